package pe.quavevel.actionbox.actions;

import android.annotation.SuppressLint;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An editor that also asks a web service: ApiRequestThread calls request off the main thread and
 * handler hands the answer to handleResponse on it.
 */
public abstract class ActionFragmentBase extends ActionFragment {
	/**
	 * Suppresses the lint warning about a Handler that holds its outer fragment.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new MessageHandler(this);
	StationDatabaseHelper dbHelper;

	/**
	 * HTTP GET of the url; the body read so far, empty when the request fails.
	 */
	static String request(String url) {
		StringBuilder response = new StringBuilder();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Bounds only connecting; no read timeout is set here.
			conn.setConnectTimeout(5000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			// Every line gets a trailing newline, whatever line endings the body had.
			while((line = reader.readLine()) != null)
				response.append(line).append('\n');
			reader.close();
			conn.disconnect();
		} catch (IOException e) {
		}
		return response.toString();
	}

	protected abstract void handleResponse(String response);
}
