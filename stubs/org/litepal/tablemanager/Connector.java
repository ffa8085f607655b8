// Stand-in for LitePal's Connector (org.litepal:core, not served): opens the app's SQLite
// database for the context given to LitePal.initialize; tables are made by DataSupport.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class Connector {

    private static SQLiteDatabase database;
    private static Context openedFor;

    /** Opens the database again when the application context changed or it was closed. */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePal.getContext();
        if (database == null || !database.isOpen() || openedFor != context) {
            // The name is fixed here; LitePal takes it from litepal.xml.
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            openedFor = context;
        }
        return database;
    }
}
