/*
 * Checks, through TestHost and the Public singleton, the plan schedule a book choice writes, the
 * per-user scoping of the stored books, and the outcomes of LoginActivity's request to the server.
 * Public holds the state the tests share: `userId`, `learningModel` and `dbHelper`. The tests
 * switch users either by logging in another phone through `logInOnly` or by setting `userId`
 * directly, then query again to compare what each user sees.
 */
package com.ixlevia.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.activity.LearningActivity;
import com.ixlevia.vocabulary.activity.LoginActivity;
import com.ixlevia.vocabulary.activity.MainActivity;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.TableModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The foundation: the plan schedule, the books per user, and requests to the server. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Before
    public void setUp() throws Exception {
        TestHost.freshInstall();
    }

    /** Choosing 中级词汇 (50 words, 20 a day) writes 3 study days and 15 review-only days. */
    @Test
    public void newPlanWritesTheReviewSchedule() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900003001");
        TestHost.chooseBook(home, R.id.chuzhong_view, "中级词汇");
        assertEquals("50", Public.getInstance().learningModel.getWord_count());
        List<DateModel> days = Public.getInstance().dbHelper.queryDateById(Public.getInstance().learningModel.getTable_id());
        // The rows are sorted by date_id here, so the checks below do not depend on the order the
        // query returns.
        days.sort(Comparator.comparingInt(DateModel::getDate_id));
        // 50 words at 20 a day fill study days 0 to 2 with 20, 20 and 10 words. The last review is
        // study day 2 plus 15, so there are days 0 to 17, 18 rows.
        assertEquals(18, days.size());
        // The offsets after a study day on which its words come up again.
        int[] gaps = {1, 2, 4, 7, 15};
        for (int i = 0; i < days.size(); i++) {
            DateModel day = days.get(i);
            assertEquals(i, (int) day.getDate_id());
            assertTrue(day.getDate(), day.getDate().startsWith(LocalDate.now().plusDays(i).toString()));
            assertEquals(i < 3 ? String.valueOf(20 * i) : "-1", day.getCurr_index());
            assertEquals(i < 2 ? "20" : i == 2 ? "10" : "0", day.getEveryday_count());
            assertEquals(i == 0 ? "1" : "0", day.getDoing());
            assertEquals("0", day.getIsfinish());
            // Collects the study days j whose review falls on day i, in ascending j. Day 4 gets
            // "0,2" (0 + 4 and 2 + 2), and day 3 gets "1,2".
            List<String> due = new ArrayList<>();
            for (int j = 0; j < 3; j++) {
                for (int gap : gaps) {
                    if (j + gap == i) {
                        due.add(String.valueOf(j));
                    }
                }
            }
            // Only day 0 stores null. Days 10 to 14 have nothing due, and the expected value for
            // them is the empty string from String.join.
            if (i == 0) {
                assertNull(day.getReview_date_ids());
            } else {
                assertEquals("day " + i, String.join(",", due), day.getReview_date_ids());
            }
        }
    }

    /** The new-word button files the tapped word once, in the book of the user who added it. */
    @Test
    public void newWordBookKeepsAWordOncePerUser() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900003002");
        TestHost.chooseBook(home, R.id.xiaoxue_view, "初级词汇");
        String userA = Public.getInstance().userId;
        int tableId = Public.getInstance().learningModel.getTable_id();
        home.get().onBtnClicked(home.get().findViewById(R.id.start_learning_btn));
        LearningActivity learning = TestHost.next(home.get(), LearningActivity.class);
        // Idling the main looper lets the list bind its rows before the first one is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = learning.findViewById(R.id.learning_recyclerview);
        View row = list.getChildAt(0);
        String word = ((TextView) row.findViewById(R.id.word_text)).getText().toString();
        // Tapping the row picks the word, and the new-word button then files it. The second press
        // shows a different toast and adds no row.
        row.performClick();
        learning.findViewById(R.id.new6_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已加入生词本", ShadowToast.getTextOfLatestToast());
        learning.findViewById(R.id.new6_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("生词本中已存在该词", ShadowToast.getTextOfLatestToast());
        List<WordModel> book = Public.getInstance().dbHelper.queryBook_newWordById(tableId);
        assertEquals(1, book.size());
        assertEquals(word, book.get(0).getWord());

        // Registers and logs in a second phone, which replaces Public's userId.
        logInOnly("13900003003", "secret1");
        assertTrue(!userA.equals(Public.getInstance().userId));
        assertEquals(0, Public.getInstance().dbHelper.queryBook_newWord_all().size());
        // Setting userId back with no login shows that the book query scopes its rows by the
        // current userId on each call.
        Public.getInstance().userId = userA;
        assertEquals(1, Public.getInstance().dbHelper.queryBook_newWord_all().size());
    }

    /**
     * Clearing the error book (account deletion, a cloud download) and replacing the imported
     * books (a cloud download) remove the current user's rows only; another user's stay.
     */
    @Test
    public void clearingABookLeavesOtherUsersRows() throws Exception {
        TestHost.logIn("13900003005");
        String userA = Public.getInstance().userId;
        WordModel word = new WordModel();
        word.setTable_id(1);
        word.setWord("apple");
        word.setError_reason("1");
        Public.getInstance().dbHelper.insertBook_error(word);
        TableModel imported = new TableModel();
        imported.setName("我的词表");
        imported.setFile_name("t_import_a");
        imported.setStage("6");
        imported.setWord_count("1");
        imported.setIsimport("1");
        Public.getInstance().dbHelper.insertTables(imported);

        logInOnly("13900003006", "secret1");
        assertTrue(!userA.equals(Public.getInstance().userId));
        // The second user holds the same error word. The deletes below remove only that user's row
        // and that user's imports, and the first user's rows stay.
        Public.getInstance().dbHelper.insertBook_error(word);
        Public.getInstance().dbHelper.deleteBook_error_all();
        Public.getInstance().dbHelper.deleteTable_import();
        assertEquals(0, Public.getInstance().dbHelper.queryBook_error_all().size());

        Public.getInstance().userId = userA;
        assertEquals(1, Public.getInstance().dbHelper.queryBook_error_all().size());
        assertEquals(1, Public.getInstance().dbHelper.queryTables_import().size());
    }

    /** Login through NetRequest: success, a wrong password's message, and an unreachable server. */
    @Test
    public void loginRequestsReachTheServerOrFail() throws Exception {
        // `logInOnly` registers the phone with "secret1", so the password "wrong" is refused and
        // the error text is shown.
        LoginActivity wrong = logInOnly("13900003004", "wrong");
        TextView error = wrong.findViewById(R.id.error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("密码错误", error.getText().toString());
        assertTrue(!wrong.isFinishing());

        LoginActivity right = logInOnly("13900003004", "secret1");
        assertTrue(right.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Public.getInstance().userId.length() > 0);
        // The stored userInfo string carries the phone and the new userId. The test compares it as
        // a whole.
        assertEquals("1," + "13900003004," + Public.getInstance().userId + ",0", right
                .getSharedPreferences("PREFERENCES_Vocabulary", 0).getString("userInfo", null));

        TestHost.stopServer();
        try {
            // Resetting the toasts lets the wait below see only a toast that the offline attempt
            // raised.
            ShadowToast.reset();
            // This calls `login`, not `logInOnly`, because registering needs the server and the
            // offline attempt never shows the error text that `logInOnly` waits for.
            LoginActivity offline = login("13900003004", "secret1");
            TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("请求失败！", ShadowToast.getTextOfLatestToast());
            assertTrue(!offline.isFinishing());
        } finally {
            // The server is restarted even if an assertion above fails.
            TestHost.server();
        }
    }

    /** Types phone and password on a new LoginActivity, taps login and waits for the answer. */
    private static LoginActivity logInOnly(String phone, String password) throws Exception {
        // Registers the phone with the fixed password "secret1" before every login attempt.
        TestHost.post("loginregister/register", "phone", phone, "passWord", "secret1", "platformId", "1");
        LoginActivity login = login(phone, password);
        // Stops waiting once the activity finishes (accepted) or the error text becomes visible
        // (refused).
        TestHost.waitFor(() -> login.isFinishing()
                || login.findViewById(R.id.error_text).getVisibility() == View.VISIBLE);
        return login;
    }

    /**
     * Fills in the phone and password on a fully set-up LoginActivity and taps login without
     * waiting. The answer arrives later.
     */
    private static LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_textView)).setText(phone);
        ((EditText) login.findViewById(R.id.psd_textView)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }
}
