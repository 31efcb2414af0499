/*
 * Answers one lookup and writes the answer to the Tasker variable named by f563. The source under
 * f561 picks package name to label, label to package name, phone number to contact name, or
 * contact name to numbers, and f562 holds the query. No match is stored as NULL by
 * PluginAction.setVariable.
 */
package pe.quavevel.actionbox.network;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.util.List;

public class LookupAction extends PluginAction {
	public void perform(Context context, Bundle extra) {

		this.context = context;

		int source = extra.getInt("f561");
		String query = extra.getString("f562");
		String var = extra.getString("f563");

		String result = "";

		switch(source) {
		case 0: // lookup_package_name
			try {
				final PackageManager pm = context.getPackageManager();
				// An unknown package leaves result empty, which setVariable stores as NULL.
				ApplicationInfo ai = pm.getApplicationInfo(query, 0);
				result = pm.getApplicationLabel(ai).toString();
			} catch (final PackageManager.NameNotFoundException e) {}
			setVariable(var, result);
			break;
		case 1: // lookup_package_label
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			// Every installed package is scanned, stopping at the first whose label equals the
			// query exactly, so with duplicate labels the first listed package wins.
			for(int i = 0; i < packages.size(); ++i) {
				PackageInfo p = packages.get(i);
				if(query.equals(p.applicationInfo.loadLabel(pm).toString())) {
					setVariable(var, p.packageName);
					return;
				}
			}
			setVariable(var, null);
			break;
		case 2: // lookup_number_name
			// Dashes are removed from both sides before comparing, so 555-1234 matches 5551234;
			// other inner characters must match exactly.
			query = query.replace("-", "").trim();
			ContentResolver cr = context.getContentResolver();
			Cursor phones = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] {
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			// Every phone row is read. The first number that matches and whose contact has a name
			// row gives the answer, and both cursors are closed before returning.
			while(phones.moveToNext()) {
				String phoneNumber = phones.getString(1).replace("-", "");
				if(phoneNumber.equals(query)) {
					String id = phones.getString(0);
					Cursor cursor = cr.query(
							ContactsContract.Contacts.CONTENT_URI,
							new String[] {ContactsContract.Contacts.DISPLAY_NAME},
							"(" + ContactsContract.Contacts._ID + " = ?)",
							new String[] {id}, null);
					if(cursor.moveToNext()) {
						result = cursor.getString(0);
						phones.close();
						cursor.close();
						setVariable(var, result);
						return;
					}
					cursor.close();
				}
			}
			phones.close();
			setVariable(var, null);
			break;
		case 3: // lookup_name_number(s)
			cr = context.getContentResolver();
			Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI,
					new String[] {ContactsContract.Contacts._ID},
					"(" + ContactsContract.Contacts.DISPLAY_NAME + " = ?)",
					new String[] {query}, null);
			while(c.moveToNext()) {
				String id = c.getString(0);
				Cursor contactPhones = cr.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						"(" + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?)",
						new String[] {id}, null);
				int phoneNumberIndex = contactPhones.getColumnIndex(
						ContactsContract.CommonDataKinds.Phone.NUMBER);
				while(contactPhones.moveToNext()) {
					String phoneNumber = contactPhones.getString(phoneNumberIndex).replace("-", "");
					// A number is added only if it is not already there. The leading "|" makes the
					// check match whole entries, so result "111|" blocks another 111 but not 11.
					if(!("|" + result).contains("|" + phoneNumber + "|"))
						result = result.concat(phoneNumber + "|");
				}
				contactPhones.close();
				result = result.concat("|"); // separator between contacts
			}
			c.close();
			int l = result.length();
			// Contacts with numbers 111, and 222 and 333, build 111||222|333||. Cutting the last
			// two characters leaves 111||222|333, with "|" between numbers and "||" between
			// contacts.
			if(l - 2 > 0) result = result.substring(0, l - 2); // strip trailing "||"
			else result = null; // empty
			setVariable(var, result);
			break;
		default:
		}
	}
}
