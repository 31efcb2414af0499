/*
 * Stand-in for Tasker's TaskerIntent helper, which ships with Tasker and is not served by any
 * registry. It builds a task intent for the host: c(code) starts an action, a(...) and d(...) add
 * its arguments in order, b(priority) sets the task's priority. Written from this plug-in's callers.
 */
package net.dinglisch.android.tasker;

import android.content.Intent;
import android.os.Bundle;

public class TaskerIntent extends Intent {
	public static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
	public static final String EXTRA_TASK_NAME = "task_name";
	public static final String EXTRA_PRIORITY = "task_priority";
	/** Each action is the Bundle extra "action1", "action2"...: its "code", then "arg1", "arg2"... */
	public static final String EXTRA_ACTION_PREFIX = "action";

	private int actionCount;
	private Bundle action;

	public TaskerIntent(String taskName) {
		super(ACTION_TASK);
		putExtra(EXTRA_TASK_NAME, taskName);
	}

	public TaskerIntent c(int code) {
		action = new Bundle();
		action.putInt("code", code);
		putExtra(EXTRA_ACTION_PREFIX + (++actionCount), action);
		return this;
	}

	public TaskerIntent a(String arg) {
		action.putString(nextArg(), arg);
		return this;
	}

	public TaskerIntent a(boolean arg) {
		action.putBoolean(nextArg(), arg);
		return this;
	}

	public TaskerIntent d(int arg) {
		action.putInt(nextArg(), arg);
		return this;
	}

	public TaskerIntent b(int priority) {
		putExtra(EXTRA_PRIORITY, priority);
		return this;
	}

	private String nextArg() {
		return "arg" + action.size();
	}
}
