/*
 * Drives the app under Robolectric as a user would, through taps on real views, to check the
 * settings screen, the cloud upload and restore, and the screens filled from server answers:
 * version check, more apps, feedback, about and the home banner. Each test starts from
 * TestHost.freshInstall and logs in under its own user id. It then checks results in three places:
 * the SQLite tables behind Public's DBHelper, the data the TestHost server has received, and the
 * toasts and dialogs shown. The rows and dump helpers turn tables into sorted strings so that
 * states before and after a sync compare with plain equality. Answers from the server arrive
 * asynchronously, so tests wait on TestHost.waitFor conditions, or on settle where the expected
 * effect is that nothing changes.
 */
package com.ixlevia.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.activity.AboutActivity;
import com.ixlevia.vocabulary.activity.FeedBackActivity;
import com.ixlevia.vocabulary.activity.MainActivity;
import com.ixlevia.vocabulary.activity.MoreActivity;
import com.ixlevia.vocabulary.activity.SearchActivity;
import com.ixlevia.vocabulary.activity.SecretActivity;
import com.ixlevia.vocabulary.activity.SettingActivity;
import com.ixlevia.vocabulary.activity.SysCloudActivity;
import com.ixlevia.vocabulary.activity.UserActivity;
import com.ixlevia.vocabulary.activity.WordSelectActivity;
import com.ixlevia.vocabulary.model.DataRecord;
import com.ixlevia.vocabulary.model.TableModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.DBHelper;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Year;
import java.util.ArrayList;
import java.util.List;

/** Settings, cloud sync and the server-fed screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCloudTest {
    /**
     * SELECTED is the text colour the settings screen gives the chosen option of a group, and
     * PLAIN is the colour of the others; tests compare getCurrentTextColor against these two
     * values.
     */
    private static final int SELECTED = Color.parseColor("#FAFAFA");
    private static final int PLAIN = Color.parseColor("#333333");

    /**
     * Runs before every test, so each test begins from TestHost.freshInstall rather than from what
     * an earlier test left in the database or preferences.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.freshInstall();
    }

    /** Me tab, then its setting row, as a user taps them. */
    private static SettingActivity openSettings(ActivityController<MainActivity> home) {
        // Taps the Me tab and idles the main looper so the tab switch's posted work has run before
        // the setting row is looked up and clicked; TestHost.next then yields the SettingActivity
        // that click started.
        MainActivity main = home.get();
        main.findViewById(R.id.bottom_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setting_textView).performClick();
        return TestHost.next(main, SettingActivity.class);
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so successive calls in a
     * loop each see only the screen opened by the latest click.
     */
    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static int color(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Takes a root view rather than an activity so the same helper reads decor views, dialog
     * windows and recycler children.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static DBHelper db() {
        return Public.getInstance().dbHelper;
    }

    /** Rows of a query as text, one string per row, columns joined with '|' (null as "", as uploaded). */
    private static List<String> rows(String sql, String... args) {
        // A null column becomes "" and every column, the last included, is followed by '|', so
        // three values 1, 1 and 0 read "1|1|0|"; the cursor is closed by try-with-resources even
        // when an assertion is not reached.
        List<String> out = new ArrayList<>();
        try (Cursor c = db().db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(c.isNull(i) ? "" : c.getString(i)).append('|');
                }
                out.add(row.toString());
            }
        }
        return out;
    }

    /** This user's rows of each table (sorted), then the imported books without id and date. */
    private static List<List<String>> dump(String[] tables, String user) {
        List<List<String>> out = new ArrayList<>();
        for (String t : tables) {
            // Table names are concatenated into the SQL and come only from the test's own arrays;
            // sorting each list makes the comparison independent of the order rows were inserted
            // or restored in.
            List<String> r = rows("select * from " + t + " where user_id=?", user);
            java.util.Collections.sort(r);
            out.add(r);
        }
        // This last list is neither filtered by user nor sorted, so it follows the query's row
        // order and is always the element after the per-table lists.
        out.add(rows("select name, file_name, stage, isimport, word_count from t_tables where isimport='1'"));
        return out;
    }

    /** Lets the main looper run for a while, for an answer whose effect is that nothing changes. */
    private static void settle() throws InterruptedException {
        // Twenty-five rounds of idle plus a 20 ms sleep, about half a second, give background
        // requests time to post their results; waitFor cannot be used when the expected outcome is
        // that nothing appears.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void layOut(View view) {
        // Measures and lays out at exactly 1080 by 1920 so a RecyclerView binds its child views;
        // without this, getChildAt(0) on the list returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Every word built here gets the same creation timestamp, so rows made from it differ only in
     * the word fields passed in.
     */
    private static WordModel word(int table, String word, String en, String us, String explain) {
        WordModel m = new WordModel();
        m.setTable_id(table);
        m.setWord(word);
        m.setEn(en);
        m.setUs(us);
        m.setExplain(explain);
        m.setCreateDate("2026-12-01 10:00:00");
        return m;
    }

    @Test
    public void optionsHighlightSaveAndDriveTheListsAndRowsOpenTheirScreens() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900000101");
        TestHost.chooseBook(home, R.id.xiaoxue_view, "初级词汇");
        // A word of today's lesson the user already knows.
        db().insertBook_familar(word(13, "apple", "[ˈæpl]", "[ˈæpl]", "n. 苹果"));
        SettingActivity settings = openSettings(home);
        assertEquals("初级词汇", text(settings.getWindow().getDecorView(), R.id.select_detail_text));
        String me = Public.getInstance().userId;
        String setting = "select all_volice_language, all_yinbiao_show, all_fimilar_filter from t_setting where user_id=?";
        // A fresh user's setting row holds 1, 1 and 0 in these three columns.
        assertEquals(List.of("1|1|0|"), rows(setting, me));

        // One click per option group; each choice is written at once, giving 2|2|1 without any
        // save button, and recolours only its own group.
        settings.findViewById(R.id.fayin_us_two_text).performClick();
        settings.findViewById(R.id.yinbiao_us_three_text).performClick();
        settings.findViewById(R.id.filter_english_two_text).performClick();
        assertEquals(List.of("2|2|1|"), rows(setting, me));
        assertEquals(SELECTED, color(settings, R.id.fayin_us_two_text));
        assertEquals(PLAIN, color(settings, R.id.fayin_english_two_text));
        assertEquals(SELECTED, color(settings, R.id.yinbiao_us_three_text));
        assertEquals(PLAIN, color(settings, R.id.yinbiao_english_three_text));
        assertEquals(PLAIN, color(settings, R.id.yinbiao_both_three_text));
        assertEquals(SELECTED, color(settings, R.id.filter_english_two_text));
        assertEquals(PLAIN, color(settings, R.id.filter_us_two_text));

        // Parallel arrays: clicking rowIds[i] must start screens[i], so both arrays must keep the
        // same order and length.
        int[] rowIds = {R.id.select_words, R.id.user_agree, R.id.secret_agree, R.id.feedback, R.id.about};
        Class<?>[] screens = {WordSelectActivity.class, UserActivity.class, SecretActivity.class,
                FeedBackActivity.class, AboutActivity.class};
        for (int i = 0; i < rowIds.length; i++) {
            settings.findViewById(rowIds[i]).performClick();
            assertEquals(screens[i].getName(), opened(settings));
        }
        settings.findViewById(R.id.setting_back_btn).performClick();
        assertTrue(settings.isFinishing());

        // The home tab filters the familiar word out of today's five new words.
        home.pause().resume();
        MainActivity main = home.get();
        main.findViewById(R.id.bottom_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count reads 4 only because all_fimilar_filter was set to 1 above: five new words for
        // today, less the familiar apple.
        assertEquals("4", text(main.getWindow().getDecorView(), R.id.word_one_num_text));

        // A word list shows the US phonetic and a tap speaks the word.
        main.findViewById(R.id.search_btn).performClick();
        SearchActivity search = TestHost.next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_edit_view)).setText("banana");
        search.findViewById(R.id.search_btn).performClick();
        RecyclerView list = search.findViewById(R.id.search_word_recyclerview);
        layOut(list);
        View first = list.getChildAt(0);
        assertEquals("banana", text(first, R.id.word_text));
        // The bracketed phonetic shown is the US one because the yinbiao_us_three option was
        // chosen earlier in this test.
        assertEquals("[bəˈnænə]", text(first, R.id.yinbiao_text));
        first.performClick();
        // speech_tool is a TextToSpeech under Robolectric's shadow, which records the last text
        // passed to speak.
        assertEquals("banana", shadowOf(MusicUtil.getInstance().speech_tool).getLastSpokenText());
    }

    @Test
    public void versionCheckSaysTheAppIsCurrentOrNamesTheNewerVersion() throws Exception {
        SettingActivity settings = openSettings(TestHost.logIn("13900000102"));
        assertEquals("当前版本：1.1", text(settings.getWindow().getDecorView(), R.id.version_title_item));
        // The dialog shown before the click is kept so the wait recognises a new dialog; requiring
        // ok_btn keeps another dialog without that button from satisfying the condition.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.setting_version_btn).performClick();
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("当前已是最新版本！", text(tip.getWindow().getDecorView(), R.id.dialog_title));
        tip.findViewById(R.id.ok_btn).performClick();
        assertFalse(tip.isShowing());

        // The server publishes 1.2: the stand-in restarts with a catalogue that says so.
        java.io.File newer = java.io.File.createTempFile("catalogue", ".properties");
        // The copy differs from the default catalogue only if it holds the exact line
        // versionapi.newversion=1.1, which becomes 1.2.
        java.nio.file.Files.writeString(newer.toPath(), java.nio.file.Files.readString(
                java.nio.file.Path.of("stubs/server/catalogue.properties")).replace("versionapi.newversion=1.1", "versionapi.newversion=1.2"));
        // The server is stopped and started again because it reads the catalogue named by the
        // stub.catalogue property when it starts.
        TestHost.stopServer();
        System.setProperty("stub.catalogue", newer.getPath());
        try {
            TestHost.server();
            settings.findViewById(R.id.setting_version_btn).performClick();
            TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != tip
                    && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
            assertEquals("最新版本为：1.2，请尽快到应用商店更新版本！",
                    text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title));
        } finally {
            // Runs even when an assertion fails, so later tests get a server started from the
            // default catalogue again.
            TestHost.stopServer();
            System.clearProperty("stub.catalogue");
            TestHost.server();
        }
    }

    @Test
    public void moreAppsRowIsShownByTheServerAndListsItsApps() throws Exception {
        SettingActivity settings = openSettings(TestHost.logIn("13900000103"));
        View more = settings.findViewById(R.id.moreInfo);
        // paraAdrd 0 in the server's answer shows the row.
        TestHost.waitFor(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        MoreActivity apps = TestHost.next(settings, MoreActivity.class);
        RecyclerView list = apps.findViewById(R.id.more_recyclerview);
        // The list is filled from an asynchronous answer, so the test waits for both items before
        // laying it out and reading its rows.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        View first = list.getChildAt(0);
        assertEquals("语法练习", text(first, R.id.more_name_text));
        assertEquals("英语语法系统学习，配套练习随时巩固", text(first, R.id.detail_text));
        assertEquals("版本：1.2", text(first, R.id.version_text));
        assertEquals("适用平台：Android", text(first, R.id.plat_text));
        assertEquals("听力练习", text(list.getChildAt(1), R.id.more_name_text));
        assertEquals("版本：1.0", text(list.getChildAt(1), R.id.version_text));
    }

    @Test
    public void feedbackRejectsEmptyTextThenPostsAndCloses() throws Exception {
        SettingActivity settings = openSettings(TestHost.logIn("13900000104"));
        settings.findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = TestHost.next(settings, FeedBackActivity.class);
        // The server's feedback list may already hold entries, so the test counts it first and
        // then expects exactly one more.
        int kept = TestHost.server().feedback().size();
        // Submitting with empty text shows a toast and keeps the screen open, with nothing posted.
        feedback.findViewById(R.id.feedback_commit).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        String content = "希望增加词根词缀讲解 13900000104";
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText(content);
        feedback.findViewById(R.id.feedback_commit).performClick();
        // The screen finishes only after the server has answered, which is also when the success
        // toast appears.
        TestHost.waitFor(feedback::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        List<String> received = TestHost.server().feedback();
        assertEquals(kept + 1, received.size());
        assertTrue(received.contains(content));
    }

    @Test
    public void aboutShowsVersionAndStudioYear() throws Exception {
        SettingActivity settings = openSettings(TestHost.logIn("13900000105"));
        settings.findViewById(R.id.about).performClick();
        AboutActivity about = TestHost.next(settings, AboutActivity.class);
        View root = about.getWindow().getDecorView();
        assertEquals("V1.1", text(root, R.id.curr_version_text));
        // Year.now makes the expected text follow the clock's current year.
        assertEquals("©" + Year.now() + "  示例学习工作室", text(root, R.id.company_text));
    }

    @Test
    public void uploadThenRestoreBringsBackTheUploadedData() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900000106");
        TestHost.chooseBook(home, R.id.xiaoxue_view, "初级词汇");
        // The user's own data beside the plan: an imported book and the four word books.
        db().createTable_words("t_sync_import");
        // The import table is created first and then gets two words; their insertion order fixes
        // rain at index 1 in the uploaded JSON array.
        db().insertTable_words_import("t_sync_import", word(0, "cloud", "[klaʊd]", "[klaʊd]", "n. 云"));
        db().insertTable_words_import("t_sync_import", word(0, "rain", "[reɪn]", "[reɪn]", "n. 雨"));
        TableModel book = new TableModel();
        book.setName("同步词书");
        book.setFile_name("t_sync_import");
        book.setStage("6");
        book.setIsimport("1");
        book.setWord_count("2");
        // Registered in t_tables with isimport 1, so the last query in dump picks the book up.
        db().insertTables(book);
        db().insertBook_newWord(word(13, "pear", "[peə(r)]", "[per]", "n. 梨"));
        db().insertBook_familar(word(13, "apple", "[ˈæpl]", "[ˈæpl]", "n. 苹果"));
        WordModel note = word(13, "orange", "[ˈɒrɪndʒ]", "[ˈɔːrɪndʒ]", "n. 橙子");
        note.setNote("橙色也是它");
        db().insertBook_note(note);
        WordModel error = word(13, "banana", "[bəˈnɑːnə]", "[bəˈnænə]", "n. 香蕉");
        error.setError_reason("1");
        db().insertBook_error(error);
        DataRecord record = new DataRecord();
        record.setTable_id(13);
        record.setEn_sel_right("3");
        record.setExplain_sel_right("2");
        record.setWrite_right("1");
        record.setType("1");
        // A learning record for table 13, with counts in three of its columns, so t_data_record
        // also has a row to upload and restore.
        db().insertDataRecord(record);
        String me = Public.getInstance().userId;
        String[] tables = {"t_newword_book", "t_familar_book", "t_note_book", "t_error_book", "t_learning_list",
                "t_date", "t_user", "t_setting", "t_justlearned_date", "t_data_record"};
        // State captured before any sync; it is the reference for both the successful restore and
        // the failed one.
        List<List<String>> uploaded = dump(tables, me);

        SettingActivity settings = openSettings(home);
        settings.findViewById(R.id.syscloud).performClick();
        SysCloudActivity cloud = TestHost.next(settings, SysCloudActivity.class);
        cloud.findViewById(R.id.sys_words).performClick();
        TestHost.waitFor(() -> "同步成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The snapshot is the JSON the server stored for this user, with one array per uploaded
        // table, keyed for instance t_error, t_note, t_learning, t_date and the import table's own
        // name.
        JSONObject snapshot = new JSONObject(TestHost.server().snapshot(me));
        JSONArray errors = snapshot.getJSONArray("t_error");
        assertEquals(1, errors.length());
        assertEquals("banana", errors.getJSONObject(0).getString("wordText"));
        assertEquals("1", errors.getJSONObject(0).getString("error_reason"));
        assertEquals("橙色也是它", snapshot.getJSONArray("t_note").getJSONObject(0).getString("note"));
        assertEquals("rain", snapshot.getJSONArray("t_sync_import").getJSONObject(1).getString("word"));
        assertEquals(1, snapshot.getJSONArray("t_learning").length());
        assertEquals("初级词汇", snapshot.getJSONArray("t_learning").getJSONObject(0).getString("name"));

        // Local changes after the upload: another phonetic choice, the word books emptied and
        // today's list gone from memory.
        settings.findViewById(R.id.yinbiao_both_three_text).performClick();
        // Everything after the upload changes local state only, so a correct restore must undo it.
        db().deleteBook_error_all();
        db().deleteBook_note_all();
        db().insertBook_note(word(13, "book", "[bʊk]", "[bʊk]", "n. 书"));
        Public.getInstance().newwordList.clear();
        Public.getInstance().newWordCount = 0;
        // Index 7 is t_setting in the tables array; this proves the phonetic click changed the
        // row, so the later equality really shows a restore.
        assertNotEquals(uploaded.get(7), dump(new String[] {"t_setting"}, me).get(0));

        // The settings activity stays alive under the cloud screen, which is why its view could
        // still be clicked above.
        cloud.findViewById(R.id.syscloud_from).performClick();
        TestHost.waitFor(() -> "数据恢复成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<List<String>> restored = dump(tables, me);
        for (int i = 0; i < uploaded.size(); i++) {
            // Each table's name is the assertion message, and the index after the last table
            // stands for the t_tables list.
            assertEquals(i < tables.length ? tables[i] : "t_tables", uploaded.get(i), restored.get(i));
        }
        // The restore also rebuilds today's list in memory, five words starting with apple, after
        // it was cleared above.
        assertEquals(5, Public.getInstance().newWordCount);
        assertEquals("apple", Public.getInstance().newwordList.get(0).getWord());
        // The in-memory setting is reloaded from the uploaded t_setting, not left at the phonetic
        // option chosen after the upload.
        assertEquals("1", Public.getInstance().settingModel.getAll_yinbiao_show());

        // A stored snapshot whose last plan day lacks a key: the restore says it failed and
        // leaves the local data as it was.
        JSONArray days = snapshot.getJSONArray("t_date");
        // Only the last day loses pass_day, so the failure must come while reading t_date, after
        // earlier tables could already have been read.
        days.getJSONObject(days.length() - 1).remove("pass_day");
        // Posting to db/add replaces the snapshot the server holds for this user, so the next
        // restore downloads the broken one.
        TestHost.post("db/add", "userId", me, "dbStr", snapshot.toString(), "platformId", "1");
        cloud.findViewById(R.id.syscloud_from).performClick();
        TestHost.waitFor(() -> "数据恢复失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The data already equals the upload after the first restore, so equality here shows the
        // failed restore wrote nothing partial.
        assertEquals(uploaded, dump(tables, me));
    }

    @Test
    public void homeBannerShowsOnceAndTheSyncReminderUntilOk() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900000107");
        MainActivity main = home.get();
        View banner = main.findViewById(R.id.newApp_tip);
        // The banner becomes visible only once the server's app list has arrived.
        TestHost.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("语法练习", text(banner, R.id.app_name));
        assertEquals("英语语法系统学习，配套练习随时巩固", text(banner, R.id.app_des_tip));
        main.findViewById(R.id.tip_close).performClick();
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // A user who has not yet confirmed the sync reminder (TestHost.logIn confirms it).
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
        // Removing locadata_tip makes the next resume show the sync reminder again.
        prefs.edit().remove("locadata_tip").commit();
        home.pause().resume();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertEquals("更新/删除软件时，请先在“设置”中将本地数据同步到云，否则本地学习记录会丢失的哦！",
                text(reminder.getWindow().getDecorView(), R.id.dialog_title));
        // After waiting, the banner closed earlier is still hidden, although the screen was
        // resumed.
        settle();
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // The reminder was not confirmed, so another resume shows a new dialog instance.
        home.pause().resume();
        assertNotEquals(reminder, ShadowDialog.getLatestDialog());
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.ok_btn).performClick();
        assertFalse(again.isShowing());
        assertEquals("1", prefs.getString("locadata_tip", "-1"));
        // Once locadata_tip holds "1", resuming shows no dialog, so the latest one is still the
        // dialog confirmed above.
        home.pause().resume();
        settle();
        assertEquals(again, ShadowDialog.getLatestDialog());
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }
}
