// Stand-in for LitePal (org.litepal:core, not served): keeps the application context the
// store stand-in (DataSupport, Connector) opens its database with.
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context context;

    /** Call once from Application.onCreate, before any DataSupport or Connector call. */
    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
