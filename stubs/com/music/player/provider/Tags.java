/*
 * Stand-in for the music player's provider contract, which ships with the player: only the base
 * URI of its content provider.
 */
package com.music.player.provider;

import android.net.Uri;

public class Tags {
	public static final Uri BaseUri = Uri.parse("content://com.music.player.provider");
}
