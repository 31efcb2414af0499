/*
 * Stand-in for the device's root shell library: runs the command with the machine's `sh -c`
 * (no root) and returns what it prints.
 */
package root.shell.exec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ShellOutput {
	/** The command's standard output, a line an entry; null when the shell can't be run. */
	public static List<String> read(String command) {
		List<String> lines = new ArrayList<String>();
		try {
			Process process = new ProcessBuilder("sh", "-c", command).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while((line = reader.readLine()) != null) lines.add(line);
			process.waitFor();
		} catch (IOException | InterruptedException e) {
			return null;
		}
		return lines;
	}
}
