/*
 * Base for actions that do HTTP work off the calling thread. HttpThread calls postJson or
 * fetchText and sends the returned text, error text included, to the handler; ResultHandler then
 * hands it to the subclass's onResult on the handler's thread. setVariable stores text in a Tasker
 * variable and needs the context field set first.
 */
package pe.quavevel.actionbox.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import net.dinglisch.android.tasker.TaskerIntent;

import org.json.JSONObject;

abstract class HttpAction {

	protected Context context;
	protected String name;
	@SuppressLint("HandlerLeak")
	protected Handler handler = new ResultHandler(this);

	/**
	 * Returns the response body with each line ended by a carriage return. If anything fails, it
	 * returns the exception's text in place of a body.
	 */
	protected static String postJson(String urlString, JSONObject json) {
		String error = null;
		HttpURLConnection conn = null;
		try {
			final URL url = new URL(urlString);
			conn = (HttpURLConnection)
					url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// Only connecting is limited to five seconds; no read timeout is set here.
			conn.setConnectTimeout(5000);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			OutputStreamWriter osw =
					new OutputStreamWriter(conn.getOutputStream());
			osw.write(json.toString());
			osw.flush();
			osw.close();
			InputStream is = conn.getInputStream();
			BufferedReader reader =
					new BufferedReader(new InputStreamReader(is));
			StringBuffer buffer = new StringBuffer();
			String value;
			while((value = reader.readLine()) != null) {
				buffer.append(value);
				buffer.append('\r');
			}
			reader.close();
			return buffer.toString();
		} catch (Exception e) {
			error = e.toString();
		} finally {
			if(conn != null) conn.disconnect();
		}
		return error;
	}

	/**
	 * Returns the body with a newline after each line. A non-200 status leaves the body empty and
	 * retries, up to three attempts in all. Any exception returns its text at once.
	 */
	protected static String fetchText(String urlString) {
		StringBuilder response = new StringBuilder();
		// up to three attempts, until a non-empty response arrives
		for(int i = 1; i < 4; ++i) {
			try {
				final URL url = new URL(urlString);
				final HttpURLConnection conn = (HttpURLConnection)
						url.openConnection();
				if(conn != null) {
					conn.setConnectTimeout(5000);
					conn.setUseCaches(false);
					if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));
						String line;
						while((line = reader.readLine()) != null)
							response.append(line + "\n");
						reader.close();
					}
					conn.disconnect();
				}
			} catch (Exception e) {
				return e.toString();
			}
			if(response.toString().length() > 0) break;
		}
		return response.toString();
	}

	protected abstract void onResult(String result);

	protected void setVariable(String name, String value) {
		// Null or empty values are sent as the text NULL. Whitespace-only text is sent as it is,
		// unlike PluginAction's version.
		if(value == null || value.length() == 0) value = "NULL";
		TaskerIntent i = new TaskerIntent("[Plugin:Action Box] Set Variable: " + name);
		i.c(547)
		.a(name)
		.a(value)
		.a(false)
		.a(false)
		.b(10);
		context.sendBroadcast(i);
	}
}
