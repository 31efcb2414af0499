/*
 * Passes each received Message's obj, cast to String, to the owner's handleResponse, on the thread
 * whose looper this handler was bound to.
 */
package pe.quavevel.actionbox.actions;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final ActionFragmentBase owner;
    
    MessageHandler(ActionFragmentBase owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        owner.handleResponse((String) msg.obj);
    }
}
