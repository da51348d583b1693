package com.ixlevia.vocabulary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixlevia.vocabulary.server.StubServer;
import com.ixlevia.vocabulary.tools.DBHelper;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: a fresh install for each test (the app's databases
 * directory, which an installed app has, and no singletons left from the previous test), the
 * server stand-in on this machine, and waiting for network callbacks that land on the main
 * thread.
 */
public final class TestHost {
    private static StubServer server;

    private TestHost() { }

    public static void freshInstall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getDatabasePath(DBHelper.SRC_DB_FILE_NAME).getParentFile();
        dir.mkdirs();
        DBHelper.DB_PATH = dir.getPath() + "/";
        forget(Public.class, "instance");
        forget(MusicUtil.class, "musicUtil");
    }

    private static void forget(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The server stand-in, started once for the whole run at the address of R.string.server_url. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(18080);
        }
        return server;
    }

    /** Runs the main looper until the condition holds (network callbacks come from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
