/*
 * Stand-in for SQLiteStudioService of the SQLiteStudio remote plugin (a service that lets the
 * SQLiteStudio desktop tool inspect the app's databases over the network). No registry serves
 * that library, so this project's own placeholder keeps the call in MainActivity compiling:
 * start(Context) does nothing here and no port is opened.
 */
package pl.com.salsoft.sqlitestudioremote;

import android.content.Context;

public class SQLiteStudioService {

    private static final SQLiteStudioService INSTANCE = new SQLiteStudioService();

    private SQLiteStudioService() {
    }

    public static SQLiteStudioService instance() {
        return INSTANCE;
    }

    /**
     * Does nothing: the remote inspection service is not part of this build.
     */
    public void start(Context context) {
    }
}
