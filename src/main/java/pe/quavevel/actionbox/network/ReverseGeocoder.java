/*
 * Turns a latitude/longitude string into addresses through the Google geocoding JSON service and
 * stores them, one per line, under a named variable. startFetch resolves the language, builds the
 * URL and starts an HttpThread; onResult joins the formatted addresses, limited by the maxResult
 * field that startFetch set.
 */
package pe.quavevel.actionbox.network;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.quavevel.actionbox.actions.ActionFragment;
import pe.quavevel.actionbox.R;

public class ReverseGeocoder extends HttpAction {
	/**
	 * 1 keeps only the first address; any other value keeps every result.
	 */
	private int maxResult;
	
	public void startFetch(Context context, Bundle params) {
		this.context = context;
		int langIdx = params.getInt("f113");
		
		// index 0 means: use the device language, falling back to entry 2
		if( langIdx == 0 ) {
			// The device's ISO language code is compared against LANGUAGE_CODES.
			String langcode = context.getResources().getConfiguration().locale.getLanguage();
			boolean found = false;
			
			// The first matching entry wins.
			for( int i = 0; i < ActionFragment.LANGUAGE_CODES.length; i++ )
				if( ActionFragment.LANGUAGE_CODES[i].equals(langcode) ) {
					found = true;
					langIdx = i;
					break;
				}
			if( found == false )
				langIdx = 2;
		}
		
    	String url = "http://maps.googleapis.com/maps/api/geocode/json?sensor=true&language="+ActionFragment.LANGUAGE_CODES[langIdx]+"&oe=utf8&latlng=";
    	String user = params.getString("f114");
		
		if( user != null ) name = user;
		else name = context.getString(R.string.var_AB_Address);
    	// Appended as is, so it must already be in the comma-separated form the latlng parameter
    	// takes.
    	String latlng = params.getString("f111");
    	
    	maxResult = params.getInt("f112");
    	url += latlng;
    	HttpThread ht = new HttpThread(this, url);
    	
    	ht.start();
	}

	@Override
	protected void onResult(String result) {
		String address = "";

		try {
			JSONObject jObject = new JSONObject(result);
			JSONArray jArray = jObject.getJSONArray("results");
			int maxLoop;
			
			if( maxResult == 1 )
				maxLoop = Math.min(1, jArray.length());
			else
				maxLoop = jArray.length();
			
			// Lines are joined with newlines and none follows the last: results a, b and c give
			// "a\nb\nc".
			for( int i = 0; i < maxLoop; i++ )
				if( maxLoop - i == 1 )
					address += jArray.getJSONObject(i).getString("formatted_address");
				else
					address += jArray.getJSONObject(i).getString("formatted_address")+"\n";
		} catch( JSONException e ) {
			// A missing results array or bad JSON stores the exception's text in place of an
			// address.
			address = e.toString();
		}
		setVariable(name, address);
	}
}
