/*
 * Looks up coordinates for an address through the Google geocoding JSON service and stores the
 * first result as "lat,lng" under a named variable. startFetch builds the URL and starts an
 * HttpThread; onResult parses the reply.
 */
package pe.quavevel.actionbox.network;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.quavevel.actionbox.R;

public class Geocoder extends HttpAction {
	
	public void startFetch(Context context, Bundle params) {
		this.context = context;
		
		String user = params.getString("f122");
		
		if( user != null ) name = user;
		else name = context.getString(R.string.var_AB_Geocode);
    	String query = params.getString("f121");
    	String url = "http://maps.googleapis.com/maps/api/geocode/json?&sensor=true&language=ko&address=";
    	
    	// Encoding escapes spaces and non-ASCII text so the address fits in the query string.
    	query = Uri.encode(query);
    	url += query;
    	HttpThread ht = new HttpThread(this, url);
    	
    	ht.start();
	}

	@Override
	protected void onResult(String result) {
		String coord = "";
		
		try {
			JSONObject jObject = new JSONObject(result);
			JSONArray jArray = jObject.getJSONArray("results");
			
			// No results store an empty string; a JSON error stores the exception's text instead.
			if( jArray.length() > 0 ) {
				JSONObject location = jArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
				
				coord += location.getString("lat") + "," + location.getString("lng");
			}
		} catch( JSONException e ) {
			coord = e.toString();
		}
		setVariable(name, coord);
	}
}
