/*
 * Stand-in for the apps installed on the device: a few packages put into Robolectric's package
 * manager, and the device's /data/data/pe.quavevel.actionbox/xbin/pidof, which the oom_adj command
 * calls, linked to the machine's own pidof.
 */
package hosts;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;

public class InstalledApps {
	static final String[][] APPS = { { "com.example.notes", "Notes" }, { "com.example.calculator", "Calculator" },
			{ "com.example.maps", "maps" } };

	public static void install() {
		for(String[] app : APPS) {
			PackageInfo info = new PackageInfo();
			info.packageName = app[0];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = app[0];
			info.applicationInfo.nonLocalizedLabel = app[1];
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	public static void linkPidof() throws IOException, InterruptedException {
		Path link = Paths.get("/data/data/pe.quavevel.actionbox/xbin/pidof");
		Process which = new ProcessBuilder("sh", "-c", "command -v pidof").start();
		String pidof = new String(which.getInputStream().readAllBytes()).trim();
		which.waitFor();
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, Paths.get(pidof));
	}
}
