/*
 * Drives WelcomeActivity under Robolectric from two starting states and checks which screen it
 * starts: with nothing stored it must reach LoginActivity showing the agreement dialog, and with
 * login data in the app's preferences it must reach MainActivity. Each test starts from
 * TestHost.freshInstall and has the stub server running.
 */
package com.ixlevia.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlevia.vocabulary.activity.LoginActivity;
import com.ixlevia.vocabulary.activity.MainActivity;
import com.ixlevia.vocabulary.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: WelcomeActivity routes a fresh install to login and a logged-in user home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Clears the Public and MusicUtil static instances left by the previous test and points
        // DBHelper at the app's databases directory before any activity is built.
        TestHost.freshInstall();
        // Starts StubServer on port 18080 once per run; later calls return the same instance.
        TestHost.server();
    }

    private static Activity follow(Activity from) {
        // If the activity started nothing, next is null and the next line fails with a
        // NullPointerException, not an assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The started intent is passed on so its extras reach the new activity, and setup
            // takes it through create, start and resume.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void freshInstallReachesLoginWithTheAgreementDialog() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity login = follow(welcome);
        assertTrue(login instanceof LoginActivity);
        // The most recently shown dialog, here the one LoginActivity shows during setup.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.dialog_tengxun_content);
        assertTrue(content.getText().toString().contains("《隐私协议》"));
    }

    @Test
    public void loggedInUserReachesTheHomeTab() {
        // Same preference file and keys the app reads; commit writes synchronously, so the values
        // are there before WelcomeActivity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE)
                .edit().putString("isLogined", "1").putString("userInfo", "1,13800000000,1,0").commit();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity main = follow(welcome);
        assertTrue(main instanceof MainActivity);
        TextView title = main.findViewById(R.id.title_view);
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.init_view).getVisibility());
    }
}
