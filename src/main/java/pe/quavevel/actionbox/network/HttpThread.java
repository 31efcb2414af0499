/*
 * Performs one HTTP call for an HttpAction: it posts when a JSON body was given and fetches
 * otherwise. The result text goes as a Message to the host's handler, so onResult runs on that
 * handler's thread.
 */
package pe.quavevel.actionbox.network;

import android.os.Message;

import org.json.JSONObject;

public class HttpThread extends Thread {
	final HttpAction host;
	String url;
	JSONObject json;

	HttpThread(HttpAction host, String url) {
		this.host = host;
		this.url = url;
	}

	HttpThread(HttpAction host, String url, JSONObject json) {
		this.host = host;
		this.url = url;
		this.json = json;
	}

	@Override
	public void run() {
		final String result;
		if(json != null) result = HttpAction.postJson(url, json);
		else result = HttpAction.fetchText(url);
		Message message = host.handler.obtainMessage();
		message.obj = result;
		host.handler.sendMessage(message);
	}
}
