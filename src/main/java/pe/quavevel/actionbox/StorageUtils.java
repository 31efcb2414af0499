/*
 * Copies the files packed in an app asset zip into a directory on storage.
 */
package pe.quavevel.actionbox;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StorageUtils {
	/**
	 * Unpacks every file of the zip asset into dir.
	 */
	public static void unzip(Context context, String asset, String dir) {
		byte[] buffer = new byte[8192];
		try {
			// Creates the target directory first; each entry name is then used as a plain file
			// name under it, overwriting any existing file.
			new File(dir).mkdirs();
			ZipInputStream zip = new ZipInputStream(context.getAssets().open(asset));
			ZipEntry entry;
			while((entry = zip.getNextEntry()) != null) {
				FileOutputStream out = new FileOutputStream(new File(dir, entry.getName()));
				int length;
				while((length = zip.read(buffer)) > 0)
					out.write(buffer, 0, length);
				out.close();
			}
			zip.close();
		} catch (IOException e) {
			Log.e("StorageUtils", "unzip " + asset, e);
		}
	}
}
