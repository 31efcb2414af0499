/*
 * Base for plugin actions. Subclasses set the context field in perform before calling showToast,
 * showToastRes or setVariable, which all read it; broadcastVariable takes its context as an
 * argument instead.
 */
package pe.quavevel.actionbox.network;

import android.content.Context;
import android.widget.Toast;

import net.dinglisch.android.tasker.TaskerIntent;

public abstract class PluginAction {
	protected Context context;

	protected void showToastRes(int resId) {
		Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
	}

	protected void broadcastVariable(Context context, String name, String value) {
		// A null, empty or whitespace-only value is sent as the text NULL, so a value is always
		// sent.
		if(value == null || value.trim().length() <= 0) value = "NULL";
		TaskerIntent i = new TaskerIntent("[Plugin:Action Box] Set Variable: " + name);
		i.c(547)
		.a(name)
		.a(value)
		.a(false)
		.a(false)
		.b(10);
		context.sendBroadcast(i);
	}

	protected void setVariable(String name, String value) {
		if(value == null || value.trim().length() <= 0) value = "NULL";
		TaskerIntent i = new TaskerIntent("[Plugin:Action Box] Set Variable: " + name);
		i.c(547)
		.a(name)
		.a(value)
		.a(false)
		.a(false)
		.b(10);
		context.sendBroadcast(i);
	}

	protected void showToast(String result) {
		Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
	}
}
