package pe.quavevel.actionbox.network;

import android.content.Context;
import android.os.Bundle;

/**
 * Sets the variable f552 to the oom_adj of the process f551.
 */
public class ExecTask extends PluginAction {
	String variable;

	public void perform(Context context, Bundle extra) {
		this.context = context;
		// Stored before the task starts, since the task gets this action to work with.
		variable = extra.getString("f552");
		new OomAdjTask(this, context, extra.getString("f551")).start();
	}
}
