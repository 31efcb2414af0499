/*
 * Runs one shell command through RootShell on a separate thread, so the caller does not wait.
 */
package pe.quavevel.actionbox.network;

import root.shell.exec.RootShell;

public class CommandThread extends Thread {
	final CommandAction host;
	String command;

	CommandThread(CommandAction host, String command) {
		this.host = host;
		this.command = command;
	}

	@Override
	public void run() {
		RootShell.run(command);
	}
}
