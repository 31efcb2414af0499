/*
 * Opens general.db at version 1 for the owner. onCreate adds nothing, and onUpgrade uses
 * StorageUtils to unzip general.zip, with the owner's activity as context, into the app's
 * databases directory.
 */
package pe.quavevel.actionbox.actions;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pe.quavevel.actionbox.StorageUtils;

class StationDatabaseHelper extends SQLiteOpenHelper {
    final ActionFragmentBase owner;
    
    public StationDatabaseHelper(ActionFragmentBase owner, Context context) {
        super(context, "general.db", null, 1);
        this.owner = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StorageUtils.unzip(owner.getActivity(), "general.zip", "/data/data/pe.quavevel.actionbox/databases");
    }
}
