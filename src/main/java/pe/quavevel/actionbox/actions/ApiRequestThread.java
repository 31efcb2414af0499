package pe.quavevel.actionbox.actions;

import android.os.Message;

/**
 * Runs the request off the calling thread and posts the result through owner.handler, so
 * handleResponse runs on the handler's thread.
 */
public class ApiRequestThread extends Thread {
    final ActionFragmentBase owner;
    String query;

    ApiRequestThread(ActionFragmentBase owner, String query) {
        super();
        this.owner = owner;
        this.query = query;
    }

    @Override
    public void run() {
        String responseString = ActionFragmentBase.request(query);
        Message msg = owner.handler.obtainMessage();
        msg.obj = responseString;
        owner.handler.sendMessage(msg);
    }
}
