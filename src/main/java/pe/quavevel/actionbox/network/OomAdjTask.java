/*
 * On a worker thread, reads the oom_adj value of a named process. It hands the first output line
 * to the host's broadcastVariable, or null when the shell printed nothing.
 */
package pe.quavevel.actionbox.network;

import android.content.Context;

import java.util.List;

import root.shell.exec.ShellOutput;

public class OomAdjTask extends Thread {
	final ExecTask host;
	Context context;
	String processName;

	OomAdjTask(ExecTask host, Context context, String processName) {
		this.host = host;
		this.context = context;
		this.processName = processName;
	}

	@Override
	public void run() {
		// The name is single-quoted before it enters the shell line, where a pidof helper inside
		// command substitution supplies the /proc path.
		List<String> out = ShellOutput.read("cat /proc/$(" +
				"/data/data/pe.quavevel.actionbox/xbin/pidof " +
				quote(processName) + ")/oom_adj");
		if(out != null && ! out.isEmpty())
			host.broadcastVariable(context, host.variable, out.get(0));
		else host.broadcastVariable(context, host.variable, null);
	}

	private static String quote(String s) {
		if(s == null) return "''";
		// Each embedded quote becomes '\'' so it closes, escapes and reopens the quoting; a'b
		// becomes 'a'\''b'.
		return "'" + s.replace("'", "'\\''") + "'";
	}
}
