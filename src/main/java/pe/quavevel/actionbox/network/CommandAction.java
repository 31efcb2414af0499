package pe.quavevel.actionbox.network;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Runs a monkey script: writes f532 to the file named f531 and hands it to the monkey tool.
 */
public class CommandAction extends PluginAction {
	public void perform(Context context, Bundle extra) {
		this.context = context;

		// The script file name comes from f531 and is placed under the app's files directory.
		File script = new File(context.getFilesDir(), extra.getString("f531"));
		try {
			FileWriter writer = new FileWriter(script);
			writer.write(extra.getString("f532"));
			writer.close();
		} catch (IOException e) {
			// If the script cannot be written, the error is toasted and monkey is not started.
			showToast(e.toString());
			return;
		}
		new CommandThread(this, "monkey -f '" + script.getAbsolutePath() + "' 1").start();
	}
}
