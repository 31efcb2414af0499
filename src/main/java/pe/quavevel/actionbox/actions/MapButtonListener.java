/*
 * Handles two buttons on GeocodingFragment, both using the trimmed text of its addressInput field.
 * One URL-encodes the text into a Google Geocoding API JSON request and hands the URL to a new
 * ApiRequestThread. The other builds an OPEN_MAP TaskerIntent from the text and fixed values and
 * broadcasts it from the fragment's activity.
 */
package pe.quavevel.actionbox.actions;

import android.net.Uri;
import android.view.View;

import net.dinglisch.android.tasker.TaskerIntent;

import pe.quavevel.actionbox.R;

class MapButtonListener implements View.OnClickListener {
    final GeocodingFragment fragment;

    MapButtonListener(GeocodingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final String enteredQuery = fragment.addressInput.getText().toString().trim();

        switch (v.getId()) {
            // geocode via the google geocoding api
            case R.id.f12_button1:
                // build rest of query
                String request;

                // Uri.encode escapes spaces and reserved characters, so "1 Main St" becomes
                // "1%20Main%20St" before it is appended after address=.
                String encodedQuery = Uri.encode(enteredQuery);

                request = "http://maps.googleapis.com/maps/api/geocode/json?&sensor=true&address="; // json
                request += encodedQuery;

                // start the thread...
                new ApiRequestThread(fragment, request).start();

                break;

            // open map
            case R.id.f12_button2:
                TaskerIntent i;

                final int OM_CENTREMAP = 119;
                final int OM_PINTYPE_NONE = 0;
                final int OM_ZOOM = 14;
                final int OM_TRACK_LOCATION = 10;
                final boolean allowTrack = true;

                // The query text is passed as an argument, along with the fixed constants above,
                // in the order the calls appear.
                i = new TaskerIntent("OPEN_MAP");

                i.c(OM_CENTREMAP);
                i.d(OM_PINTYPE_NONE);
                i.a(enteredQuery); // query string
                i.a("");
                i.d(OM_ZOOM);
                i.a(Boolean.toString(allowTrack));
                i.b(OM_TRACK_LOCATION);

                fragment.getActivity().sendBroadcast(i);

                break;
        }
    }
}
