/*
 * Robolectric tests that drive the word-book plan through the real activities and check both the
 * screens and the rows the app writes to its SQLite tables. Every test logs a user in through
 * TestHost and has a book chosen, either by a TestHost helper or through the selection screen.
 * Some tests then move time by rewriting stored plan dates with studiedDaysAgo, and pause and
 * resume the home activity so it reloads the plan. All helpers share the one database reached
 * through Public.getInstance(), and q reads it for the current user unless another id is given,
 * which lets tests show that one user's changes leave another user's rows alone. Dialogs, toasts,
 * started activities and the main looper are read through Robolectric shadows, so most steps idle
 * the looper after a click before asserting.
 */
package com.ixlevia.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.ixlevia.vocabulary.activity.AdjustActivity;
import com.ixlevia.vocabulary.activity.DataShowActivity;
import com.ixlevia.vocabulary.activity.DateActivity;
import com.ixlevia.vocabulary.activity.ErrorActivity;
import com.ixlevia.vocabulary.activity.FamilarActivity;
import com.ixlevia.vocabulary.activity.LearningActivity;
import com.ixlevia.vocabulary.activity.ListenActivity;
import com.ixlevia.vocabulary.activity.MainActivity;
import com.ixlevia.vocabulary.activity.NewWordActivity;
import com.ixlevia.vocabulary.activity.NoteActivity;
import com.ixlevia.vocabulary.activity.PlaneActivity;
import com.ixlevia.vocabulary.activity.SearchActivity;
import com.ixlevia.vocabulary.activity.SelfCheckActivity;
import com.ixlevia.vocabulary.activity.SettingActivity;
import com.ixlevia.vocabulary.activity.WordSelectActivity;
import com.ixlevia.vocabulary.activity.WriteActivity;
import com.ixlevia.vocabulary.custom.BZCalendarView;
import com.ixlevia.vocabulary.model.TableModel;
import com.ixlevia.vocabulary.tools.DateUtils;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Plan jobs: choosing a word book, the home screen, days passing, adjusting the plan, the calendar. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; each test then logs in users with ids of its own, so rows can be
        // told apart by user_id.
        TestHost.freshInstall();
    }

    @Test
    public void choosingABookCreatesThePlanAndTheHomeTabShowsIt() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900000101");
        MainActivity main = home.get();
        // Before any book is chosen the home tab shows init_view; the plan views checked after the
        // choice are shown instead of it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.init_view).getVisibility());
        WordSelectActivity select = openSelect(main, main.findViewById(R.id.word_select_btn));

        // names reads the adapter's TableModel items, so this checks the adapter's contents and
        // order, not what the list happens to draw.
        assertEquals("[考研全部词汇, 六级全部词汇, 四级全部词汇, 专升本词汇, 专四词汇, 专八词汇, 成人本科核心词汇]",
                names(tab(select, R.id.daxue_view)).toString());
        assertEquals("[高级词汇]", names(tab(select, R.id.gaozhong_view)).toString());
        assertEquals("[中级词汇]", names(tab(select, R.id.chuzhong_view)).toString());
        assertEquals("[托福核心词汇, 雅思核心词汇, GMAT高频词汇, SAT核心词汇, GRE核心词汇]",
                names(tab(select, R.id.liuxue_view)).toString());
        assertEquals("[BEC核心词汇]", names(tab(select, R.id.other_view)).toString());
        ListView xiaoxue = tab(select, R.id.xiaoxue_view);
        assertEquals("[初级词汇]", names(xiaoxue).toString());

        // Pressing OK with nothing picked must only toast and keep the selection screen open.
        select.findViewById(R.id.select_ok_btn).performClick();
        assertEquals("请先选择词汇！", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        pick(xiaoxue, "初级词汇");
        // A first choice has no plan to replace, so no titled dialog appears and confirm returns
        // null; back then waits for the selection screen to finish and resumes home so it reloads.
        assertNull(confirm(select));
        back(home, select);

        // t_user records the same table_id and stage that t_learning_list stores for the chosen
        // book.
        assertEquals("13|4|0", q("select table_id, stage, isimport from t_user where user_id=?"));
        assertEquals("13|4|初级词汇|t_xiaoxue|0|5|1|55",
                q("select table_id, stage, name, file_name, curr_index, everyday_count, state, word_count"
                        + " from t_learning_list where user_id=?"));
        // 55 words at 5 a day: 11 study days and 15 review days; day 1 reviews day 0.
        assertEquals("26", q("select count(*) from t_date where table_id=13 and user_id=?"));
        // Day 1 starts at word index 5, after day 0's five words, and its review list is the
        // single id "0".
        assertEquals("5|5|0", q("select curr_index, everyday_count, review_date_ids from t_date"
                + " where date_id=1 and user_id=?"));
        // The pointer starts on day 0, needing learning, with date 0 because nothing has been
        // studied yet, and day 1 next.
        assertEquals("13|0|1|0|1", q("select table_id, curr_date_id, needlearn, date, next_date_id"
                + " from t_justlearned_date where user_id=?"));
        assertEquals("初级词汇", text(main, R.id.title_view));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_info).getVisibility());
        assertEquals("新词", text(main, R.id.word_one_text));
        assertEquals("5", text(main, R.id.word_one_num_text));
        Calendar now = Calendar.getInstance();
        // Built from Calendar fields with no zero padding, so on March 7 the expected text is "3.7
        // 计划".
        assertEquals((now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.DAY_OF_MONTH) + " 计划",
                text(main, R.id.date_text));
    }

    @Test
    public void leavingTheBookChoiceWhileThePlanIsPreparedLeavesTheAppRunning() throws Exception {
        MainActivity main = TestHost.logIn("13900000121").get();
        // The device's part: an exception that no thread catches ends the app.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the process-wide handler so a crash on any thread is recorded instead of ending
        // the run; finally puts the previous handler back even when an assertion fails.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            main.findViewById(R.id.word_select_btn).performClick();
            ActivityController<WordSelectActivity> select = Robolectric.buildActivity(
                    WordSelectActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            pick(tab(select.get(), R.id.xiaoxue_view), "初级词汇");
            assertNull(confirm(select.get()));
            // The selection screen is destroyed right after confirming, while the plan may still
            // be being built, so any later work must not fail on the dead activity.
            select.pause().stop().destroy(); // turned or closed by the system meanwhile
            // The pointer row is the sign that the plan has been written; the extra 500 ms lets
            // any callback that follows it run before crashes is checked.
            TestHost.waitFor(() -> !q("select table_id from t_justlearned_date where user_id=?").isEmpty());
            long end = System.currentTimeMillis() + 500;
            TestHost.waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void switchingRestartingAndLearningAFinishedBookAgainEachAskAndRebuild() throws Exception {
        // Another user on this device has a plan of their own.
        TestHost.chooseBook(TestHost.logIn("13900000108"), R.id.daxue_view, "四级全部词汇");
        // Read while the other user is still the current one, before the next login.
        String other = Public.getInstance().userId;
        ActivityController<MainActivity> home = TestHost.logIn("13900000102");
        TestHost.chooseBook(home, R.id.xiaoxue_view, "初级词汇");
        MainActivity main = home.get();

        // This time through Settings on the "me" tab.
        BottomNavigationView tabs = main.findViewById(R.id.main_bottom_navigation);
        tabs.setSelectedItemId(R.id.bottom_me);
        // Idling runs the tab switch so the "me" page and its setting_textView exist before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setting_textView).performClick();
        ActivityController<SettingActivity> settings =
                Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("初级词汇", text(settings.get(), R.id.select_detail_text));
        WordSelectActivity select = openSelect(settings.get(), settings.get().findViewById(R.id.select_words));
        pick(tab(select, R.id.chuzhong_view), "中级词汇");
        // Switching away from a book in progress asks before clearing its learning records.
        assertEquals("当前的词汇学习记录会被清除，工具本中的记录将被保留，确定要更换词汇吗？", confirm(select));
        ok();
        TestHost.waitFor(select::isFinishing);
        // Pausing and resuming Settings makes it read the new choice back.
        settings.pause().resume();
        assertEquals("中级词汇", text(settings.get(), R.id.select_detail_text));
        settings.pause().stop().destroy();
        tabs.setSelectedItemId(R.id.bottom_home);
        back(home, select);
        // None of the old book's plan days remain for this user; the new book has 50 words at 20 a
        // day, 3 study days plus 15 review days, 18 in all.
        assertEquals("0", q("select count(*) from t_date where table_id=13 and user_id=?"));
        assertEquals("18", q("select count(*) from t_date where table_id=12 and user_id=?"));
        assertEquals("12|20|1", q("select table_id, everyday_count, state from t_learning_list where user_id=?"));
        // The other user's plan still points at book 3, so the rebuild only touched the current
        // user's rows.
        assertEquals("3", q("select table_id from t_learning_list where user_id=?", other));
        assertEquals("12|0|1", q("select table_id, curr_date_id, next_date_id from t_justlearned_date where user_id=?"));
        assertEquals("中级词汇", text(main, R.id.title_view));
        assertEquals("20", text(main, R.id.word_one_num_text));

        studiedDaysAgo(1);
        home.pause().resume();
        // One day later, day 1 reviews the 20 words of day 0.
        assertEquals("20", text(main, R.id.review_num_text));

        select = openSelect(main, main.findViewById(R.id.word_select_btn));
        // Picking the same book while it is in progress asks whether to start over; after OK the
        // pointer is back on day 0.
        assertEquals("所选词汇正在学习中，确定要重新开始吗？", confirm(select));
        ok();
        back(home, select);
        assertEquals("12|0|1|0|1", q("select table_id, curr_date_id, needlearn, date, next_date_id"
                + " from t_justlearned_date where user_id=?"));
        // Any value other than '0', such as '1' for a finished day, would count here; none may
        // remain after starting over.
        assertEquals("0", q("select count(*) from t_date where isfinish<>'0' and user_id=?"));
        assertEquals("新词", text(main, R.id.word_one_text));
        assertEquals("20", text(main, R.id.word_one_num_text));

        finishBook(home);
        home.pause().resume(); // later, the plan is read back from the database
        // Once the book is finished, the reselect button opens the selection screen.
        select = openSelect(main, main.findViewById(R.id.word_reselect_btn));
        // The finished book is still found in its own stage tab.
        assertEquals(2, ((ViewPager) select.findViewById(R.id.select_viewPager)).getCurrentItem());
        // Learning a finished book again keeps its stage and sets state back to 1, as the next
        // query checks.
        assertEquals("确定要再学一遍吗？", confirm(select));
        ok();
        back(home, select);
        assertEquals("12|3|1", q("select table_id, stage, state from t_learning_list where user_id=?"));
        assertEquals("中级词汇", text(main, R.id.title_view));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_info).getVisibility());
        assertEquals("20", text(main, R.id.word_one_num_text));

        // The system recreates the home screen (a rotation, or the process coming back) while the
        // "me" tab is open: it starts again on the home tab with the plan, and the "me" tab opens.
        main.findViewById(R.id.bottom_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity, so again is a new instance and main is not
        // used after this.
        home.recreate();
        MainActivity again = home.get();
        assertEquals("中级词汇", text(again, R.id.title_view));
        again.findViewById(R.id.bottom_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // setting_textView exists only once the "me" page is shown, so finding it proves that tab
        // opened after recreation.
        assertNotNull(again.findViewById(R.id.setting_textView));
    }

    @Test
    public void homeToolsAskForABookFirstAndThenOpenTheirScreens() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900000103");
        MainActivity main = home.get();
        int[] tools = {R.id.search_btn, R.id.home_newword, R.id.home_note, R.id.home_familar, R.id.home_error,
                R.id.home_selfcheck, R.id.home_write, R.id.home_listen, R.id.home_data};
        for (int id : tools) {
            main.findViewById(id).performClick();
            // Each tool must show a dialog asking for a book first; ok dismisses it.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("请先选择词汇！", dialogTitle());
            ok();
            // getNextStartedActivity consumes the intent it returns, so null here means this click
            // started nothing.
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        TestHost.chooseBook(home, R.id.xiaoxue_view, "初级词汇");
        // Pairs of button id and the activity class its click must start once a book is chosen.
        Object[][] screens = {{R.id.search_btn, SearchActivity.class}, {R.id.home_newword, NewWordActivity.class},
                {R.id.home_note, NoteActivity.class}, {R.id.home_familar, FamilarActivity.class},
                {R.id.home_error, ErrorActivity.class}, {R.id.home_selfcheck, SelfCheckActivity.class},
                {R.id.home_write, WriteActivity.class}, {R.id.home_listen, ListenActivity.class},
                {R.id.home_data, DataShowActivity.class}, {R.id.home_adjust_btn, AdjustActivity.class},
                {R.id.date_btn, DateActivity.class}, {R.id.start_learning_btn, LearningActivity.class}};
        for (Object[] screen : screens) {
            main.findViewById((Integer) screen[0]).performClick();
            // Because each check consumes the started intent, one click's intent is never seen by
            // the next pair.
            assertEquals(((Class<?>) screen[1]).getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void daysPassingMoveThePlanOnUntilTheBookIsFinishedAndTheRestartButtonStartsItAgain() throws Exception {
        // 中级词汇: 50 words at 20 a day, so days 0-2 bring new words, days 3-17 reviews, days 10-14 nothing.
        ActivityController<MainActivity> home = TestHost.logIn("13900000104");
        TestHost.chooseBook(home, R.id.chuzhong_view, "中级词汇");
        MainActivity main = home.get();

        studiedDaysAgo(1);
        home.pause().resume();
        // One day on, the pointer sits on day 1 with day 2 next, learning needed and the date
        // stamp back to 0; day 0 is marked finished, not doing, with pass_day 1.
        assertEquals("1|2|1|0", pointer());
        assertEquals("1|2|1", q("select isfinish, doing, pass_day from t_date where date_id=0 and user_id=?"));
        assertEquals("新学", text(main, R.id.new_word_text));
        assertEquals("20", text(main, R.id.new_word_num_text));
        // Day 1 brings the second 20 new words and reviews day 0's 20.
        assertEquals("20", text(main, R.id.review_num_text));

        // Three days away: the missed days do not skip day 2, the last 10 new words with days 0 and 1 to review.
        studiedDaysAgo(3);
        home.pause().resume();
        // Day 2 brings the last 50 - 40 = 10 words and reviews 20 + 20 = 40 from days 0 and 1.
        assertEquals("2|3|1|0", pointer());
        assertEquals("10", text(main, R.id.new_word_num_text));
        assertEquals("40", text(main, R.id.review_num_text));

        // Eight more single days take the pointer from day 2 to day 10, the first day with nothing
        // planned, so needlearn is 0 and the start button is disabled.
        for (int day = 2; day < 10; day++) {
            studiedDaysAgo(1);
            home.pause().resume();
        }
        assertTrue(pointer().startsWith("10|11|0|"));
        assertEquals("今日无单词", text(main, R.id.start_learning_text));
        assertFalse(main.findViewById(R.id.start_learning_btn).isEnabled());
        // Days with nothing to learn are passed over up to today (day 13) ...
        studiedDaysAgo(3);
        home.pause().resume();
        assertTrue(pointer().startsWith("13|14|0|"));
        // Days 0 through 12 are finished, 13 rows.
        assertEquals("13", q("select count(*) from t_date where isfinish='1' and user_id=?"));
        // ... and up to the next day with words (day 15 reviews day 0).
        studiedDaysAgo(2);
        home.pause().resume();
        assertEquals("15|16|1|0", pointer());
        assertEquals("复习", text(main, R.id.word_one_text));
        assertEquals("20", text(main, R.id.word_one_num_text));

        finishBook(home);
        // After the last day both day ids are -1; substring(0, 7) keeps the first three columns
        // and drops the date stamp.
        assertEquals("-1|-1|0", pointer().substring(0, 7));
        // The book keeps stage 3 and its state becomes 2, finished.
        assertEquals("3|2", q("select stage, state from t_learning_list where user_id=?"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_finish_icon).getVisibility());
        assertEquals("中级词汇", text(main, R.id.title_view));
        main.findViewById(R.id.home_newword).performClick();
        // With the book finished the new-word tool starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Restarting rebuilds in place: curr_index back to 0, the pointer on day 0, and all 18
        // days unfinished again.
        main.findViewById(R.id.word_restart_btn).performClick();
        assertEquals("3|1|0", q("select stage, state, curr_index from t_learning_list where user_id=?"));
        assertEquals("0|1|1|0", pointer());
        assertEquals("18", q("select count(*) from t_date where isfinish='0' and user_id=?"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_info).getVisibility());
        assertEquals("新词", text(main, R.id.word_one_text));
        assertEquals("20", text(main, R.id.word_one_num_text));
    }

    @Test
    public void adjustingTheDailyCountRebuildsThePlanAndThePlanTableShowsIt() throws Exception {
        // Another user on this device left a day unfinished in the same book.
        TestHost.chooseBook(TestHost.logIn("13900000105"), R.id.xiaoxue_view, "初级词汇");
        // Marks that user's day 0 of the same book 13 as '-1'; the count for that user below then
        // shows the current user's rebuild left it alone.
        db().execSQL("update t_date set isfinish='-1' where date_id=0 and user_id=?",
                new Object[] {Public.getInstance().userId});
        // No other login has happened since that user's choice, so the current id is still theirs.
        String other = Public.getInstance().userId;

        ActivityController<MainActivity> home = TestHost.logIn("13900000106");
        TestHost.chooseBook(home, R.id.xiaoxue_view, "初级词汇");
        MainActivity main = home.get();
        AdjustActivity adjust = adjust(main);
        // AdjustActivity opens with a hint dialog that must be dismissed before its views are
        // read.
        assertEquals("点击单词数，可以输入数字哦！", dialogTitle());
        ok();
        assertEquals("初级", text(adjust, R.id.book_name));
        // 26 remaining days at 5 a day, and 0 of 55 words because nothing has been learned yet.
        assertEquals("每日5词，剩余26天", text(adjust, R.id.adjust_progress_info));
        assertEquals("0 / 55", text(adjust, R.id.adjust_progress_num));
        assertEquals("26", text(adjust, R.id.days_textView));

        EditText words = adjust.findViewById(R.id.words_textView);
        words.setText("56");
        // The count is applied on IME_ACTION_DONE; 56 is more than the book's 55 words, so it is
        // refused with a toast and the days stay 26.
        words.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("所填单词数太大！", ShadowToast.getTextOfLatestToast());
        assertEquals("26", text(adjust, R.id.days_textView));
        // Zero is refused too, leaving the day count unchanged.
        words.setText("0");
        words.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("26", text(adjust, R.id.days_textView));
        words.setText("10");
        words.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Ten a day: 55 words need 6 study days, the last with 5 words, plus the same 15 review
        // days, 21 in all.
        assertEquals("21", text(adjust, R.id.days_textView));
        adjust.findViewById(R.id.adjust_adjust_btn).performClick();
        // Adjusting asks first because it restarts learning; after OK the adjust screen finishes
        // and home is resumed to reload.
        assertEquals("调整计划即表示重新开始学习，确定要调整吗？", dialogTitle());
        ok();
        TestHost.waitFor(adjust::isFinishing);
        home.pause().resume();

        assertEquals("13|10", q("select table_id, everyday_count from t_learning_list where user_id=?"));
        assertEquals("21", q("select count(*) from t_date where user_id=?"));
        // The other user's 26 days remain, including the day marked '-1'.
        assertEquals("26", q("select count(*) from t_date where user_id=?", other));
        assertEquals("0|1|1|0", pointer());
        assertEquals("10", text(main, R.id.word_one_num_text));

        adjust = adjust(main);
        assertEquals("每日10词，剩余21天", text(adjust, R.id.adjust_progress_info));
        assertEquals("0 / 55", text(adjust, R.id.adjust_progress_num));
        adjust.findViewById(R.id.plane_btn).performClick();
        PlaneActivity plane = TestHost.next(adjust, PlaneActivity.class);
        View table = plane.findViewById(R.id.plane_content);
        // Each of the 21 days takes a 40 dp row, converted to pixels with dip2px.
        assertEquals(Public.dip2px(plane, 40 * 21), table.getHeight());
        // drawnText lists the strings the table draws, in drawing order.
        List<String> drawn = drawnText(table);
        // Row 0 is day 0 (no reviews); row 1 is day 1, which reviews day 0; row 4 reviews days 0, 2 and 3.
        assertEquals("0", drawn.get(0));
        assertEquals("1", drawn.get(2));
        assertEquals("0", drawn.get(4));
        // Row 4 is drawn as its day number, its MM-dd date, the reviewed days 0, 2 and 3, then 5.
        assertTrue(String.join(" ", drawn).contains(" 4 " + dayMonth(4) + " 0 2 3 5 "));
        // One MM-dd date string per planned day, so 21 of them.
        assertEquals(21, drawn.stream().filter(s -> s.matches("\\d\\d-\\d\\d")).count());
        // Drawn again (a scroll or a relayout), the table shows the same.
        assertEquals(drawn, drawnText(table));
    }

    @Test
    public void theCalendarShowsEachPlannedDayWithItsWordsSpeaksThemAndKeepsNotes() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900000107");
        TestHost.chooseBook(home, R.id.xiaoxue_view, "初级词汇");
        MainActivity main = home.get();
        studiedDaysAgo(1);
        // Day 0 is now yesterday and done; today is day 1, not yet started.
        home.pause().resume();

        main.findViewById(R.id.date_btn).performClick();
        DateActivity date = TestHost.next(main, DateActivity.class);
        Calendar month = Calendar.getInstance();
        // The month title is the year, a dot, the unpadded month and 月.
        assertEquals(month.get(Calendar.YEAR) + "." + (month.get(Calendar.MONTH) + 1) + "月", text(date, R.id.date_text));
        date.findViewById(R.id.date_right_btn).performClick();
        month.add(Calendar.MONTH, 1);
        assertEquals(month.get(Calendar.YEAR) + "." + (month.get(Calendar.MONTH) + 1) + "月", text(date, R.id.date_text));
        // Back to the current month so the taps below start from it.
        date.findViewById(R.id.date_left_btn).performClick();

        tapDay(date, 0);
        // Today, day 1: the plan is not started and the word list is hidden.
        assertEquals("今日计划未开始！", text(date, R.id.date_state_text));
        assertEquals(View.INVISIBLE, date.findViewById(R.id.date_recyclerview).getVisibility());
        // Two days ago lies before the plan began and shows as not studied.
        tapDay(date, -2);
        assertEquals("今日未学习！", text(date, R.id.date_state_text));
        tapDay(date, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals((yesterday.get(Calendar.MONTH) + 1) + "-" + yesterday.get(Calendar.DAY_OF_MONTH) + "日",
                text(date, R.id.date_text2));
        assertEquals("今日计划已完成！", text(date, R.id.date_state_text));
        RecyclerView list = date.findViewById(R.id.date_recyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // relayout lays the rows out so getChildAt returns a view.
        relayout(list);
        // Yesterday was day 0, with the book's first 5 words, apple first.
        assertEquals(5, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("apple", ((TextView) row.findViewById(R.id.date_word_text)).getText().toString());

        ((ViewGroup) row.findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        TextToSpeech speech = MusicUtil.getInstance().speech_tool;
        assertEquals("apple", shadowOf(speech).getLastSpokenText());
        relayout(list);
        // The audio icon shows while the word is being spoken.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.date_audio).getVisibility());
        // The test delivers init success and the end of the utterance itself through the shadow's
        // listeners; after that the icon must be hidden.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(speech).getUtteranceProgressListener().onDone("wordId");
        relayout(list);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.date_audio).getVisibility());

        // An empty note is refused with a toast and writes no row.
        editNote(list, "");
        assertEquals("请输入笔记内容！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", q("select count(*) from t_note_book where user_id=?"));
        editNote(list, "fruit");
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // The saved note carries book 13 and the word it was written for.
        assertEquals("13|apple|fruit", q("select table_id, word, note from t_note_book where user_id=?"));

        // A plan day stored on November 5 is not taken for January 15 of the same year.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        db().execSQL("update t_date set date=? where date_id=0 and user_id=?",
                new Object[] {year + "-11-05 08:00:00", Public.getInstance().userId});
        date.findViewById(R.id.date_back_btn).performClick();
        main.findViewById(R.id.date_btn).performClick();
        date = TestHost.next(main, DateActivity.class);
        // A negative offset from today back to January 15 of that year; tapDay turns the months
        // back to reach it.
        tapDay(date, (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(year, 1, 15)));
        assertEquals("1-15日", text(date, R.id.date_text2));
        // No plan day matches January 15, so it shows as not studied.
        assertEquals("今日未学习！", text(date, R.id.date_state_text));
    }

    // --- helpers ---

    private static WordSelectActivity openSelect(Activity from, View button) {
        // Clicks the button and returns the WordSelectActivity that the click started.
        button.performClick();
        return TestHost.next(from, WordSelectActivity.class);
    }

    private static ListView tab(WordSelectActivity select, int tab) {
        // After the tab click and an idle, the shown page is the fragment that is resumed, has a
        // view and has the user-visible hint; other pages may also be resumed, so the hint picks
        // the shown one.
        select.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : select.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null && f.getUserVisibleHint()) {
                return f.getView().findViewById(R.id.word_select_listview);
            }
        }
        // Reached when no page qualifies, so the test fails at the tab rather than later.
        throw new AssertionError("no visible tab");
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TableModel) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void pick(ListView list, String book) {
        // indexOf gives -1 for a missing book; the row must be laid out for getChildAt, and both
        // position and id are passed as the index.
        int i = names(list).indexOf(book);
        list.performItemClick(list.getChildAt(i), i, i);
    }

    /** Taps OK on the word selection; returns the confirmation asked, or null when none is. */
    private static String confirm(WordSelectActivity select) {
        // Remembers the latest dialog before the click; if it is still the latest afterwards, the
        // click opened no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.select_ok_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A new dialog without dialog_title is not a confirmation either, and also gives null.
        return dialog == before || dialog.findViewById(R.id.dialog_title) == null ? null : dialogTitle();
    }

    private static String dialogTitle() {
        // Reads the title of the latest dialog, which must have a dialog_title view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Idling runs whatever the OK click posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(ActivityController<MainActivity> home, Activity from) {
        // Waits until the child screen finishes, then pauses and resumes home so it reloads, and
        // idles its posted work.
        TestHost.waitFor(from::isFinishing);
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AdjustActivity adjust(MainActivity main) {
        main.findViewById(R.id.home_adjust_btn).performClick();
        return TestHost.next(main, AdjustActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static android.database.sqlite.SQLiteDatabase db() {
        return Public.getInstance().dbHelper.db;
    }

    /** Rows of a query on the current user (or the given one), columns joined by "|", rows by ";". */
    private static String q(String sql, String... user) {
        StringBuilder out = new StringBuilder();
        // Only the first extra argument is used, so each query must have exactly one placeholder,
        // the user id.
        try (Cursor c = db().rawQuery(sql, new String[] {user.length > 0 ? user[0] : Public.getInstance().userId})) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // A row's first column is preceded by ";" only when output exists and later
                    // columns by "|": two rows of two columns give "a|b;c|d", no rows give "", and
                    // a SQL NULL becomes "null" because append of a null String writes that word.
                    out.append(i == 0 ? (out.length() > 0 ? ";" : "") : "|").append(c.getString(i));
                }
            }
        }
        return out.toString();
    }

    /** The plan pointer: current day, next day, whether today needs learning, and when it was done. */
    private static String pointer() {
        // Read as "current|next|needlearn|date", for example "1|2|1|0" on day 1 with day 2 next.
        return q("select curr_date_id, next_date_id, needlearn, date from t_justlearned_date where user_id=?");
    }

    /**
     * Today's study was done (LearningActivity stamps the pointer with the time) and the given
     * days have passed since: every stored plan date moves back by that much.
     */
    private static void studiedDaysAgo(int days) {
        String user = Public.getInstance().userId;
        // datetime(date, '-1 days') moves every plan date one day earlier, which the app sees as a
        // day having passed; the modifier is built as -days + " days".
        db().execSQL("update t_date set date=datetime(date, ?) where user_id=?", new Object[] {-days + " days", user});
        // The pointer's date becomes getDayFromNow(-days), so the last study looks that many days
        // old.
        db().execSQL("update t_justlearned_date set date=? where user_id=?",
                new Object[] {Public.getInstance().getDayFromNow(-days), user});
    }

    /** Studies every remaining day, one day passing after each, until the home tab shows the book finished. */
    private static void finishBook(ActivityController<MainActivity> home) {
        // Stops as soon as finish_view shows; the 40-day bound ends a plan that never finishes,
        // and the assertion after the loop then fails.
        for (int day = 0; day < 40 && home.get().findViewById(R.id.finish_view).getVisibility() != View.VISIBLE; day++) {
            studiedDaysAgo(1);
            home.pause().resume();
        }
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.finish_view).getVisibility());
    }

    private static String dayMonth(int daysFromNow) {
        // Keeps characters 5 through 9 of the date string, the MM-dd part the plan table draws.
        return Public.getInstance().getDayFromNow(daysFromNow).substring(5, 10);
    }

    private static List<String> drawnText(View view) {
        // At least 700 wide so a view not yet laid out still draws; the height comes from the
        // layout params, which must hold an explicit pixel height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 700), view.getLayoutParams().height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        List<String> out = new ArrayList<>();
        // The shadow canvas records each drawText call, read back in order.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            out.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return out;
    }

    /** Taps the calendar cell of today plus the given days, turning the month with the arrows first. */
    private static void tapDay(DateActivity date, int daysFromNow) {
        BZCalendarView calendar = date.findViewById(R.id.calendarView);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromNow);
        // Months compare as year * 12 + month: March 2024 is 24290 and January 2025 is 24300, so
        // the left arrow is pressed while the calendar shows a later month.
        while (calendar.getYear() * 12 + calendar.getMonth() > day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH)) {
            date.findViewById(R.id.date_left_btn).performClick();
        }
        while (calendar.getYear() * 12 + calendar.getMonth() < day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH)) {
            date.findViewById(R.id.date_right_btn).performClick();
        }
        // Drawn as the screen draws it; then the tap at the middle of the day's cell.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The calendar keeps its month 0-based while DateUtils is called with a 1-based month.
        int week = DateUtils.getFirstDayWeek(calendar.getYear(), calendar.getMonth() + 1);
        // Rows for the month grid: 31 days with week 3 give (31 + 3 - 1) / 7 + 1 = 5.
        int rows = (DateUtils.getMonthDays(calendar.getYear(), calendar.getMonth() + 1) + week - 1) / 7 + 1;
        // Cell index in the grid: day 1 with week 3 is cell 3, column 3 of row 0; x and y are that
        // cell's center, with width / 7 taken as an integer.
        int position = day.get(Calendar.DAY_OF_MONTH) + week - 1;
        float x = (position % 7 + 0.5f) * (calendar.getWidth() / 7);
        float y = (position / 7 + 0.5f) * (calendar.getHeight() / rows);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make the tap; the idle then runs what it
        // posted.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void relayout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        // Measures at the current width and at least 1000 pixels tall, so a list with no height
        // yet still gets room to lay out its rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(view.getHeight(), 1000), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + Math.max(view.getHeight(), 1000));
    }

    /** Opens the first word's "编辑笔记" swipe menu item, types the note and confirms. */
    private static void editNote(RecyclerView list, String note) {
        relayout(list);
        View menu = TestHost.findText(list.getChildAt(0), "编辑笔记");
        // Walks up from the label to the first ancestor with a click listener, which takes the
        // menu click.
        while (!menu.hasOnClickListeners()) {
            menu = (View) menu.getParent();
        }
        menu.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The note dialog is titled with the word it belongs to.
        assertEquals("apple", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_note)).setText(note);
        dialog.findViewById(R.id.ok_btn).performClick();
        // The dialog closes on OK even for an empty note; the toast tells whether it was saved.
        assertFalse(dialog.isShowing());
    }
}
