package org.quademex.xgdeviceutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs one of a fixed set of shell commands and returns what it printed.
 */
public class ExecShell {

	public enum SHELL_CMD {
		/**
		 * The array form of exec starts the program without a shell, so no shell parses the
		 * arguments.
		 */
		check_su_binary(new String[] { "/system/xbin/which", "su" });

		final String[] command;

		SHELL_CMD(String[] command) {
			this.command = command;
		}
	}

	/**
	 * Returns the lines the command printed, or null when it could not run or printed nothing.
	 */
	public ArrayList<String> executeCommand(SHELL_CMD shellCmd) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			// If the program does not exist, exec throws and the method returns null.
			Process process = Runtime.getRuntime().exec(shellCmd.command);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			// Only standard output is read; standard error is not.
			while ((line = in.readLine()) != null) {
				lines.add(line);
			}
			in.close();
		} catch (IOException e) {
			return null;
		}
		// Empty output also gives null, so a command that finds nothing reads the same as one that
		// could not run.
		return lines.isEmpty() ? null : lines;
	}
}
