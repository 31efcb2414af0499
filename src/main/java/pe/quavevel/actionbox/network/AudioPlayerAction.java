/*
 * Turns a plugin Bundle into one request to an external audio player. The int under f611 picks the
 * request, and for several requests the int under f615 picks a variant. Every request except the
 * status query is an explicit Intent with action API_COMMAND and an int cmd extra, sometimes with
 * a mode extra, started as a service in the player's package. The status query instead reads the
 * player's last sticky TRACK_CHANGED broadcast and writes the track fields to a Tasker variable
 * through the inherited setVariable.
 */
package pe.quavevel.actionbox.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

public class AudioPlayerAction extends PluginAction {

	/**
	 * Each call sends at most one request. An unknown command or sub-mode ends in a default branch
	 * and sends nothing. A missing int key reads as 0, so a Bundle without f611 acts as a status
	 * query.
	 */
	public void perform(Context context, Bundle extra) {
		// This is set first because setVariable and showToast in PluginAction read this field.
		this.context = context;

		int command = extra.getInt("f611");
		int playMode = extra.getInt("f615");

		Intent startIntent;
		switch(command) {
		case 0: // get_status
			IntentFilter iFilter = new IntentFilter("com.maxmpz.audioplayer.TRACK_CHANGED");
			// Registering a null receiver listens for nothing. It only returns the current sticky
			// broadcast for the filter, or null if none has been sent.
			Intent audioplayerIntent = context.getApplicationContext().registerReceiver(null, iFilter);
			String result = null;
			String var = extra.getString("f612");
			String separator = extra.getString("f613");
			if(audioplayerIntent != null) {
				Bundle audioplayerBundle = audioplayerIntent.getBundleExtra("track");
				if(audioplayerBundle != null) {
					// Eight fields are joined by the caller's separator. With "|" this gives
					// path|artist|album|title|codec|bitRate|sampleRate|channels. A missing int
					// shows as -1 and a missing string as the text null.
					StringBuilder b = new StringBuilder();
					b.append(audioplayerBundle.getString("path")).append(separator);
					b.append(audioplayerBundle.getString("artist")).append(separator);
					b.append(audioplayerBundle.getString("album")).append(separator);
					b.append(audioplayerBundle.getString("title")).append(separator);
					b.append(audioplayerBundle.getString("codec")).append(separator);
					b.append(audioplayerBundle.getInt("bitRate", -1)).append(separator);
					b.append(audioplayerBundle.getInt("sampleRate", -1)).append(separator);
					b.append(audioplayerBundle.getInt("channels", -1));
					result = b.toString();
				}
			}
			if(result == null) setVariable(var, null);
			else setVariable(var, result);
			break;
		case 1: // transport_control
			// Each f615 value maps to a fixed cmd code, passed on as it stands; values above 5
			// send nothing.
			switch(playMode) {
			case 0:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 1);
				// setPackage makes the Intent explicit, which startService requires on newer
				// Android, and limits delivery to the player's package.
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 1:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 2);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 2:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 5);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 3:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 4);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 4:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 7);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 5:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 6);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			default:
			}
			break;
		case 2: // open_file
			String absolute_path = extra.getString("f614");
			startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
			.putExtra("cmd", 20)
			.setData(Uri.parse("file://" + absolute_path));
			context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
			break;
		case 3: // open_list
			// Unlike open_file, the f617 text is parsed as a complete URI, with no scheme added.
			Uri uri = Uri.parse(extra.getString("f617"));
			startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
			.putExtra("cmd", 20)
			.setData(uri);
			context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
			break;
		case 4: // repeat
			// Repeat values do not follow sub-mode order: sub-modes 0 to 2 send 1 to 3, and
			// sub-mode 3 sends 0.
			switch(playMode) {
			case 0:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 8)
				.putExtra("repeat", 1);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 1:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 8)
				.putExtra("repeat", 2);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 2:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 8)
				.putExtra("repeat", 3);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 3:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 8)
				.putExtra("repeat", 0);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			default:
			}
			break;
		case 5: // shuffle
			// Shuffle values are reordered too: sub-modes 0, 1, 2, 3, 4 send 1, 3, 2, 4, 0 under
			// cmd 9.
			switch(playMode) {
			case 0:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 9)
				.putExtra("shuffle", 1);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 1:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 9)
				.putExtra("shuffle", 3);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 2:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 9)
				.putExtra("shuffle", 2);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 3:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 9)
				.putExtra("shuffle", 4);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 4:
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 9)
				.putExtra("shuffle", 0);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			default:
			}
			break;
		case 6: // audio_effects
			// Sub-modes 0 to 3 set a boolean extra, equ or tone, under cmd 53; sub-modes 4 and 5
			// share one path.
			switch(playMode) {
			case 0: // enable_effects
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 53)
				.putExtra("equ", true);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 1: // disable_effects
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 53)
				.putExtra("equ", false);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 2: // enable_tone_effects
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 53)
				.putExtra("tone", true);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 3: // disable_tone_effects
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 53)
				.putExtra("tone", false);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			case 4: // boost_bass
			case 5: // boost_treble
				String effectControl = (playMode == 4) ? "bass=" : "treble=";
				double boostValue = 0;
				try {
					// The f618 text is divided by 100, so "50" becomes 0.5 and the extra reads
					// bass=0.5 or treble=0.5. Unparseable text shows the exception as a toast and
					// sends 0.0.
					boostValue = Double.parseDouble(extra.getString("f618")) / 100;
				} catch(NumberFormatException e) {
					showToast(e.toString());
				}
				startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
				.putExtra("cmd", 51)
				.putExtra("value", effectControl + boostValue);
				context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
				break;
			default:
			}
			break;
		case 7: // add_id_to_play
			// A missing f616 key reads as 0; the boxed value goes out as the id extra under cmd
			// 50.
			Long id = extra.getLong("f616");
			startIntent = new Intent("com.maxmpz.audioplayer.API_COMMAND")
			.putExtra("cmd", 50)
			.putExtra("id", id);
			context.startService(startIntent.setPackage("com.maxmpz.audioplayer"));
			break;
		default:
		}
	}
}
