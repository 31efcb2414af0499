/*
 * Runs ActionFragmentBase.request for the query on this worker thread, then sends the result, as a
 * Message's obj, to the owner's handler to be handled on that handler's thread.
 */
package pe.quavevel.actionbox.actions;

import android.os.Message;

public class ApiRequestThread extends Thread {
    final ActionFragmentBase owner;
    String query;

    ApiRequestThread(ActionFragmentBase owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public void run() {
        // The message comes from the owner's handler, so sendMessage delivers it back to that same
        // handler.
        Message msg = owner.handler.obtainMessage();
        msg.obj = ActionFragmentBase.request(query);
        owner.handler.sendMessage(msg);
    }
}
