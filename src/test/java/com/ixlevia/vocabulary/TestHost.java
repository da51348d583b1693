package com.ixlevia.vocabulary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlevia.vocabulary.activity.LoginActivity;
import com.ixlevia.vocabulary.activity.MainActivity;
import com.ixlevia.vocabulary.activity.WordSelectActivity;
import com.ixlevia.vocabulary.server.StubServer;
import com.ixlevia.vocabulary.tools.DBHelper;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
        processEnds();
    }

    /** The app's process ends: the next screen starts with no singletons; stored data stays. */
    public static void processEnds() throws Exception {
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

    /** Stops the stand-in, as if the server were unreachable; the next server() starts it again. */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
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

    /** Posts a form to the stand-in directly, as a user elsewhere would (e.g. registering). */
    public static String post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:" + server().port() + "/" + path)
                .post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The activity the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * A user registered on the stand-in who logs in with phone and password on LoginActivity;
     * returns the home screen it opens.
     */
    public static ActivityController<MainActivity> logIn(String phone) throws Exception {
        post("loginregister/register", "phone", phone, "passWord", "secret1", "platformId", "1");
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE)
                .edit().putString("secretHasShowed", "1").putString("locadata_tip", "1").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_textView)).setText(phone);
        ((EditText) login.findViewById(R.id.psd_textView)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Chooses a book on WordSelectActivity as a user does: the stage tab, the book's row, OK, and
     * OK in the confirmation dialog when one is asked; then the home screen resumes.
     */
    public static void chooseBook(ActivityController<MainActivity> home, int stageTab, String book) {
        MainActivity main = home.get();
        main.onBtnClicked(main.findViewById(R.id.word_select_btn));
        ActivityController<WordSelectActivity> select =
                Robolectric.buildActivity(WordSelectActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        WordSelectActivity activity = select.get();
        activity.findViewById(stageTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null && f.getUserVisibleHint()) {
                list = f.getView().findViewById(R.id.word_select_listview);
            }
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (book.equals(((com.ixlevia.vocabulary.model.TableModel) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        activity.findViewById(R.id.select_ok_btn).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ok_btn) != null) {
            dialog.findViewById(R.id.ok_btn).performClick();
        }
        waitFor(activity::isFinishing);
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first TextView under the view that shows the text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
