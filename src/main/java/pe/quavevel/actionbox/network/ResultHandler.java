/*
 * Passes each message's text from HttpThread to the host's onResult on the handler's thread.
 */
package pe.quavevel.actionbox.network;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
	final HttpAction host;

	ResultHandler(HttpAction host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		host.onResult((String) msg.obj);
	}
}
