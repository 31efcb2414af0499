/*
 * Stand-in for the device's root shell library: runs the command with the machine's `sh -c`
 * (no root).
 */
package root.shell.exec;

import java.util.List;

public class RootShell {
	public static List<String> run(String command) {
		return ShellOutput.read(command);
	}
}
