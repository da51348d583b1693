/*
 * Runs each drill screen against today's words after logging in and choosing 初级词汇, then checks its
 * views, toasts, dialogs, spoken words, played sounds and database rows. setUp tells the two
 * result sounds apart by their asset offsets, so ShadowMediaPlayer's info provider can record each
 * prepared sound by name in `sounds` and give it a 300 ms length. Most helpers idle the main
 * looper after a click, so work posted by the click has run before the next assertion. `soundEnds`
 * moves the clock by exactly that 300 ms so that playback completes.
 */
package com.ixlevia.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.activity.ErrorActivity;
import com.ixlevia.vocabulary.activity.ErrorPractiseActivity;
import com.ixlevia.vocabulary.activity.ListenActivity;
import com.ixlevia.vocabulary.activity.ListenWordsActivity;
import com.ixlevia.vocabulary.activity.MainActivity;
import com.ixlevia.vocabulary.activity.SelfCheckActivity;
import com.ixlevia.vocabulary.activity.WriteActivity;
import com.ixlevia.vocabulary.custom.Write_TextView;
import com.ixlevia.vocabulary.model.DataRecord;
import com.ixlevia.vocabulary.model.SettingModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.DBHelper;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drill jobs on today's five words of 初级词汇 (apple, banana, orange, book, pen): self-check,
 * the error book and its practice, spelling and listening. The device's part: result sounds end
 * after 300 ms (ShadowMediaPlayer), the speech engine reports ready (onInit) and then finishes
 * each utterance (ShadowTextToSpeech).
 */
@RunWith(RobolectricTestRunner.class)
public class DrillTest {
    /**
     * Index-aligned with OPTION_TEXTS: the row at index i is the one to click for the text at
     * index i. `choose` depends on this pairing.
     */
    private static final int[] OPTION_ROWS = {R.id.option_0, R.id.option_1, R.id.option_2, R.id.option_3};
    private static final int[] OPTION_TEXTS =
            {R.id.selfcheck_option_0, R.id.selfcheck_option_1, R.id.selfcheck_option_2, R.id.selfcheck_option_3};
    private static final int[] PRACTISE_OPTIONS =
            {R.id.item_option_1, R.id.item_option_2, R.id.item_option_3, R.id.item_option_4};

    /** The result sounds played, in order: "fail" or "success". */
    private final List<String> sounds = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.freshInstall();
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // Each wav asset has its own start offset inside the packaged assets, and that offset
        // identifies which sound a descriptor points at.
        long fail = assets.openFd("result_effect/fail.wav").getStartOffset();
        long success = assets.openFd("result_effect/success.wav").getStartOffset();
        // Maps a descriptor and offset to the data source name "fail" or "success". Any other
        // asset keeps a distinct "fd@offset" name.
        DataSource.setFileDescriptorTransform((fd, offset) ->
                offset == fail ? "fail" : offset == success ? "success" : fd + "@" + offset);
        // Runs once for each source the player is given, recording its name, then reports a 300 ms
        // duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source.equals(DataSource.toDataSource("fail")) ? "fail"
                    : source.equals(DataSource.toDataSource("success")) ? "success" : "other");
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    /**
     * Runs SelfCheckActivity on the five words: each row's halves stay blank until answered right,
     * each wrong half is booked as an error, banana moves to the familiar book, and the closing
     * dialog and stored record reflect the run.
     */
    @Test
    public void selfCheckRevealsRightChoicesBooksWrongOnesAndRecordsTheResult() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900008101");
        SelfCheckActivity check = open(home, R.id.home_selfcheck, SelfCheckActivity.class).get();
        assertEquals("请根据单词读音选择正确的单词和释义！", dialogText(R.id.dialog_title));
        clickDialogOk();
        assertEquals("apple", spoken());
        RecyclerView rows = check.findViewById(R.id.selfcheck_recyclerview);
        // A row's word and meaning stay blank until that half is answered right.
        assertEquals("", text(row(rows, 0), R.id.word_text));
        assertEquals("", text(row(rows, 0), R.id.explain_text));

        choose(rows, 0, R.id.word_layout, false, "apple");
        assertEquals("", text(row(rows, 0), R.id.word_text));
        choose(rows, 0, R.id.word_layout, true, "apple");
        assertEquals("apple", text(row(rows, 0), R.id.word_text));
        choose(rows, 0, R.id.explain_layout, false, "n. 苹果");
        choose(rows, 0, R.id.explain_layout, true, "n. 苹果");
        assertEquals("n. 苹果", text(row(rows, 0), R.id.explain_text));
        // Each wrong pick plays "fail" and each right one plays "success".
        assertEquals(Arrays.asList("fail", "success", "fail", "success"), sounds);
        // One error row per wrong half: reason 0 from the word half, reason 1 from the meaning
        // half.
        assertEquals("[apple 0, apple 1]", errorBook());

        assertEquals("banana", spoken());
        check.findViewById(R.id.selfcheck_new_btn).performClick();
        assertEquals("已加入生词本", ShadowToast.getTextOfLatestToast());
        assertEquals("banana", db().queryBook_newWordById(tableId()).get(0).getWord());
        // Marking banana familiar also takes it out of the new-word book, which the assertion
        // below checks.
        check.findViewById(R.id.selfcheck_familar_btn).performClick();
        assertEquals("已添加至熟词本！", ShadowToast.getTextOfLatestToast());
        assertEquals("banana", db().queryBook_familarById(tableId()).get(0).getWord());
        assertEquals(0, db().queryBook_newWordById(tableId()).size());
        // Banana's row is gone after it is marked familiar, so orange is now at position 1 and
        // four rows remain.
        answer(rows, 1, "orange", "n. 橙子；橘子 adj. 橙色的");
        answer(rows, 2, "book", "n. 书 v. 预订");
        answer(rows, 3, "pen", "n. 钢笔");

        assertEquals("错误2次，生词1个，熟词1个", dialogText(R.id.dialog_detail));
        DataRecord record = db().queryDataRecordById(tableId()).get(0);
        // 0.75 matches 3 of those four rows answered right first time in each half, since apple
        // failed once in each.
        assertEquals("1 0.75 0.75", record.getType() + " " + record.getEn_sel_right() + " " + record.getExplain_sel_right());
        clickDialogOk();
        assertTrue(check.isFinishing());
    }

    /**
     * Answers only the last row and checks that the drill returns to apple, the first unanswered
     * row, rather than showing the result dialog.
     */
    @Test
    public void selfCheckGoesBackToTheFirstUnansweredRowWhenTheLastIsDone() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900008102");
        SelfCheckActivity check = open(home, R.id.home_selfcheck, SelfCheckActivity.class).get();
        clickDialogOk();
        RecyclerView rows = check.findViewById(R.id.selfcheck_recyclerview);
        answer(rows, 4, "pen", "n. 钢笔");
        assertEquals("apple", spoken());
        // The audio mark is visible on apple's row, the row now being played.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.audio).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens ErrorActivity on three booked errors, checks each row's reason text, speaks a tapped
     * row, saves a note through the note dialog, and opens practice with the three words.
     */
    @Test
    public void errorBookListsReasonsSpeaksSavesANoteAndOpensPractice() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900008103");
        addErrors("0", "1", "2");
        ErrorActivity book = open(home, R.id.home_error, ErrorActivity.class).get();
        assertEquals("工具本中长按单词，可以查看单词释义哦！", dialogText(R.id.dialog_title));
        clickDialogOk();
        RecyclerView rows = book.findViewById(R.id.error_recyclerview);
        String[] reasons = {"apple 选词错误", "banana 选义错误", "orange 拼写错误"};
        for (int i = 0; i < 3; i++) {
            // Reasons 0, 1 and 2 show as three different texts, one for each way a word can fail.
            assertEquals(reasons[i], text(row(rows, i), R.id.word_text) + " " + text(row(rows, i), R.id.reason_text));
        }
        row(rows, 1).performClick();
        assertEquals("banana", spoken());

        ((View) TestHost.findText(row(rows, 0), "编辑笔记").getParent()).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("apple", ((TextView) note.findViewById(R.id.dialog_title)).getText().toString());
        ((EditText) note.findViewById(R.id.dialog_note)).setText("red fruit");
        // The note is saved for apple under the current table id, and the query below reads it
        // back.
        note.findViewById(R.id.ok_btn).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        WordModel saved = db().queryBook_noteById(tableId()).get(0);
        assertEquals("apple red fruit", saved.getWord() + " " + saved.getNote());

        book.findViewById(R.id.error_practise_btn).performClick();
        ErrorPractiseActivity practise = TestHost.next(book, ErrorPractiseActivity.class);
        // All three error words are passed in the "wordlist" extra.
        assertEquals(3, ((List<?>) practise.getIntent().getSerializableExtra("wordlist")).size());
        // Apple has reason 0, so its question shows the meaning and asks for the word.
        assertEquals("n. 苹果", text(practise, R.id.select_title_text));
    }

    /**
     * Works through ErrorPractiseActivity, whose question form depends on each word's reason: a
     * wrong answer repeats the same word, and when all three are done the error book is empty.
     */
    @Test
    public void errorPractiseAsksByReasonRetriesWrongAnswersAndEmptiesTheBook() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900008104");
        addErrors("0", "1", "2");
        ActivityController<ErrorActivity> book = open(home, R.id.home_error, ErrorActivity.class);
        clickDialogOk();
        book.get().findViewById(R.id.error_practise_btn).performClick();
        ErrorPractiseActivity practise = TestHost.next(book.get(), ErrorPractiseActivity.class);

        assertEquals("n. 苹果", text(practise, R.id.select_title_text));
        pick(practise, false, "apple");
        // A wrong pick keeps the same question. Only a right one moves on.
        assertEquals("n. 苹果", text(practise, R.id.select_title_text));
        pick(practise, true, "apple");
        // Banana has reason 1, so the word is shown and the meaning is the choice.
        assertEquals("banana", text(practise, R.id.select_title_text));
        pick(practise, false, "n. 香蕉");
        pick(practise, true, "n. 香蕉");

        // Orange has reason 2, which brings up the spelling panel.
        assertEquals(View.VISIBLE, practise.findViewById(R.id.error_practise_write).getVisibility());
        assertEquals("n. 橙子；橘子 adj. 橙色的", text(practise, R.id.write_explain_text));
        tapLetters(practise, "egnaro");
        assertEquals("egnaro", cells(practise));
        // The cells are still filled until the 300 ms fail sound has finished.
        soundEnds();
        assertEquals("", cells(practise));
        type(practise, "orange");
        assertEquals(Arrays.asList("fail", "success", "fail", "success", "fail", "success"), sounds);
        assertEquals("演练完成!", dialogText(R.id.dialog_title));
        assertEquals("[]", errorBook());
        clickDialogOk();
        assertTrue(practise.isFinishing());
        // Pausing and resuming makes the error screen run its resume step again, and it then shows
        // its empty text.
        book.pause().resume();
        assertEquals(View.VISIBLE, book.get().findViewById(R.id.error_empty_text).getVisibility());
    }

    /**
     * Runs WriteActivity over the five words: a wrong spelling turns the cells red and is booked
     * with reason 2, a right one turns them green, and the stored record gives the share right
     * first time.
     */
    @Test
    public void spellingFillsTheCellsJudgesEachWordAndRecordsTheResult() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900008105");
        WriteActivity write = open(home, R.id.home_write, WriteActivity.class).get();
        assertEquals("1 / 5", text(write, R.id.write_index_text));
        assertEquals("n. 苹果", text(write, R.id.write_explain_text));
        assertEquals(5, ((ViewGroup) write.findViewById(R.id.write_word_view)).getChildCount());

        tapLetters(write, "elppa");
        assertEquals("elppa", cells(write));
        // A wrong spelling colours the letters red, plays "fail" and books the word with reason 2.
        assertEquals(write.getResources().getColor(R.color.red), cell(write, 0).getCurrentTextColor());
        assertEquals(Arrays.asList("fail"), sounds);
        assertEquals("[apple 2]", errorBook());
        TestHost.waitFor(() -> cells(write).isEmpty());

        type(write, "apple");
        assertEquals(write.getResources().getColor(R.color.green), cell(write, 0).getCurrentTextColor());
        String[] rest = {"banana", "orange", "book"};
        // Each word is typed only after the index shows that the screen has moved on to it.
        for (int i = 0; i < rest.length; i++) {
            String index = (i + 2) + " / 5";
            TestHost.waitFor(() -> index.equals(text(write, R.id.write_index_text)));
            type(write, rest[i]);
        }
        TestHost.waitFor(() -> "5 / 5".equals(text(write, R.id.write_index_text)));
        assertEquals("n. 钢笔", text(write, R.id.write_explain_text));
        type(write, "pen");

        assertEquals("错误1次", dialogText(R.id.dialog_detail));
        DataRecord record = db().queryDataRecordById(tableId()).get(0);
        // 0.8 is 4 of 5 words right first time, apple having failed once.
        assertEquals("2 0.8", record.getType() + " " + record.getWrite_right());
        clickDialogOk();
        assertTrue(write.isFinishing());

        // Leaving during the pause after a right word: the screen closes and nothing follows.
        ActivityController<WriteActivity> again = open(home, R.id.home_write, WriteActivity.class);
        // A right word starts a pause before the next word. The screen is closed during that
        // pause.
        type(again.get(), "apple");
        again.get().findViewById(R.id.write_back_btn).performClick();
        again.pause().stop().destroy();
        // Waits 2.5 s after the screen is destroyed, so any step delayed from the pause has time
        // to run.
        long end = System.currentTimeMillis() + 2500;
        TestHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Steps through ListenActivity, then checks: the hide and shuffle toggles, the new-word and
     * familiar books, choosing words on the list screen, and a settings popup whose values are
     * stored and drive automatic playback to its closing dialog.
     */
    @Test
    public void listeningStepsThroughWordsKeepsItsSettingsAndPlaysTheChosenWords() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900008106");
        ActivityController<ListenActivity> controller = open(home, R.id.home_listen, ListenActivity.class);
        ListenActivity listen = controller.get();
        assertEquals("1 / 5 apple [ˈæpl]", listenText(listen));
        assertEquals(View.INVISIBLE, listen.findViewById(R.id.listen_explain_text).getVisibility());

        listen.findViewById(R.id.listen_left_btn).performClick();
        assertEquals("已是初始位置！", ShadowToast.getTextOfLatestToast());
        assertEquals("apple", spoken());
        ShadowTextToSpeech tts = shadowOf(MusicUtil.getInstance().speech_tool);
        // The shadow engine reports ready only when its init listener is called, so the test calls
        // it by hand.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        listen.findViewById(R.id.listen_right_btn).performClick();
        assertEquals("2 / 5 banana [bəˈnɑːnə]", listenText(listen));
        assertEquals("banana", spoken());
        listen.findViewById(R.id.liste_show_btn).performClick();
        assertEquals(View.INVISIBLE, listen.findViewById(R.id.listen_word_text).getVisibility());
        listen.findViewById(R.id.listen_right_btn).performClick();
        assertEquals(View.INVISIBLE, listen.findViewById(R.id.listen_word_text).getVisibility());
        listen.findViewById(R.id.liste_show_btn).performClick();
        assertEquals(View.VISIBLE, listen.findViewById(R.id.listen_word_text).getVisibility());
        // Shuffling restarts at index 1, and pressing it again brings back the original order
        // starting with apple.
        listen.findViewById(R.id.listen_random_btn).performClick();
        assertTrue(listenText(listen).startsWith("1 / 5 "));
        listen.findViewById(R.id.listen_random_btn).performClick();
        assertEquals("1 / 5 apple [ˈæpl]", listenText(listen));

        listen.findViewById(R.id.listen_new_btn).performClick();
        assertEquals("已加入生词本", ShadowToast.getTextOfLatestToast());
        listen.findViewById(R.id.listen_familar_btn).performClick();
        assertEquals("已添加至熟词", ShadowToast.getTextOfLatestToast());
        // Marking apple familiar drops it from the run, so 1 / 4 is now banana.
        assertEquals("1 / 4 banana [bəˈnɑːnə]", listenText(listen));
        assertEquals("apple", db().queryBook_familarById(tableId()).get(0).getWord());
        assertEquals(0, db().queryBook_newWordById(tableId()).size());

        listen.findViewById(R.id.listen_list_btn).performClick();
        ListenWordsActivity words = TestHost.next(listen, ListenWordsActivity.class);
        words.findViewById(R.id.listen_words_unsel_view).performClick();
        assertEquals("全选", text(words, R.id.listen_words_unsel_text));
        words.findViewById(R.id.listen_words_ok_view).performClick();
        assertEquals("至少要选择1个单词！", dialogText(R.id.dialog_title));
        clickDialogOk();
        ListView list = words.findViewById(R.id.listen_words_listview);
        // Picking positions 2 and 4 gives the two-word run starting at orange that is asserted
        // after resume.
        list.performItemClick(list.getChildAt(2), 2, 2);
        list.performItemClick(list.getChildAt(4), 4, 4);
        words.findViewById(R.id.listen_words_ok_view).performClick();
        assertTrue(words.isFinishing());
        controller.pause().resume();
        assertEquals("1 / 2 orange [ˈɒrɪndʒ]", listenText(listen));

        listen.findViewById(R.id.listen_setting_view).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.listen_repeate_add_btn).performClick();
        popup.findViewById(R.id.listen_space_add_btn).performClick();
        popup.findViewById(R.id.listen_chinese).performClick();
        popup.findViewById(R.id.listen_trigger_btn).performClick();
        // Each plus button raised its count from 1 to 2.
        assertEquals("2 2", text(popup, R.id.listen_repeate_num_text) + " " + text(popup, R.id.listen_space_num_text));
        listen.findViewById(R.id.listen_setting_view).performClick();
        idle();
        assertEquals("n. 橙子；橘子 adj. 橙色的", text(listen, R.id.listen_word_text));
        assertEquals("orange", spoken());
        // Only what is spoken from here on counts. Orange has already been spoken once.
        int before = tts.getSpokenTextList().size();
        // Advances the clock in 2 s steps, for at most 20 s, until the closing dialog shows.
        for (int i = 0; i < 10 && !dialogShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        List<String> played = tts.getSpokenTextList();
        // With a repeat count of 2, orange is spoken once more and pen twice.
        assertEquals(Arrays.asList("orange", "pen", "pen"), played.subList(before, played.size()));
        assertEquals("恭喜，听力已完成", dialogText(R.id.dialog_title));
        SettingModel kept = db().querySetting().get(0);
        assertEquals("2 2 2 1", kept.getRead_repeat_count() + " " + kept.getRead_time_space() + " "
                + kept.getRead_content_language() + " " + kept.getRead_audio());
        clickDialogOk();
        assertTrue(listen.isFinishing());
    }

    /**
     * Covers two empty cases: every word marked familiar one at a time, and the familiar filter
     * saved before the screen opens. In both, the empty view shows and its back button closes the
     * screen.
     */
    @Test
    public void listeningShowsTheEmptyViewWhenNoWordIsLeftAndItsBackButtonCloses() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900008107");
        ListenActivity listen = open(home, R.id.home_listen, ListenActivity.class).get();
        // Every word marked familiar, the last one too: the empty view is left.
        for (int i = 0; i < 5; i++) {
            listen.findViewById(R.id.listen_familar_btn).performClick();
        }
        assertEquals(View.VISIBLE, listen.findViewById(R.id.none_view).getVisibility());
        // After the last word goes, the bottom bar is hidden as well.
        assertEquals(View.INVISIBLE, listen.findViewById(R.id.listen_bottomBar).getVisibility());
        listen.findViewById(R.id.listen_back_btn).performClick();
        assertTrue(listen.isFinishing());

        // With the familiar filter on, today's words are all filtered out: the screen opens empty,
        // with auto-read saved on as well.
        Public.getInstance().settingModel.setAll_fimilar_filter("1");
        Public.getInstance().settingModel.setRead_audio("1");
        db().updateSetting(Public.getInstance().settingModel);
        // Pausing and resuming home makes it run its resume step again with the saved setting
        // before listening is reopened.
        home.pause().resume();
        listen = open(home, R.id.home_listen, ListenActivity.class).get();
        assertEquals(View.VISIBLE, listen.findViewById(R.id.none_view).getVisibility());
        listen.findViewById(R.id.listen_back_btn).performClick();
        assertTrue(listen.isFinishing());
    }

    // --- helpers -------------------------------------------------------------------------

    private static ActivityController<MainActivity> homeWithBook(String phone) throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn(phone);
        TestHost.chooseBook(home, R.id.xiaoxue_view, "初级词汇");
        return home;
    }

    /** Taps a home tool and follows the screen it opens. */
    private static <T extends Activity> ActivityController<T> open(
            ActivityController<MainActivity> home, int tool, Class<T> type) {
        // The screen is built from the intent home actually started, so its extras reach it, and
        // the class is checked first.
        home.get().findViewById(tool).performClick();
        android.content.Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    private static DBHelper db() {
        return Public.getInstance().dbHelper;
    }

    private static int tableId() {
        return Public.getInstance().learningModel.getTable_id();
    }

    /** Error-book rows for today's first words, one reason each, as the drills write them. */
    private static void addErrors(String... reasons) {
        for (int i = 0; i < reasons.length; i++) {
            // Takes the first reasons.length words of Public's newwordList, so reasons[i] belongs
            // to the i-th of today's words.
            WordModel word = Public.getInstance().newwordList.get(i);
            WordModel error = new WordModel(word.getWord(), word.getEn(), word.getUs(), word.getExplain());
            error.setTable_id(tableId());
            error.setError_reason(reasons[i]);
            error.setCreateDate(Public.getInstance().getNowTimeStamp());
            db().insertBook_error(error);
        }
    }

    /**
     * Gives "[word reason, ...]" in query order, or "[]" for an empty book.
     */
    private static String errorBook() {
        List<String> rows = new ArrayList<>();
        for (WordModel word : db().queryBook_errorById(tableId())) {
            rows.add(word.getWord() + " " + word.getError_reason());
        }
        return rows.toString();
    }

    /**
     * Reads the speech tool owned by the MusicUtil singleton, as a shadow, and returns the last
     * text it was asked to speak.
     */
    private static String spoken() {
        return shadowOf(MusicUtil.getInstance().speech_tool).getLastSpokenText();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device plays the result sound to its end. */
    private static void soundEnds() {
        // 300 ms matches the duration the info provider gives each sound, so a sound started
        // before this call reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static boolean dialogShowing() {
        // No dialog may exist yet, hence the null check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static String dialogText(int id) {
        // A dismissed dialog fails this check, so the text is never read from a stale one.
        assertTrue(dialogShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void clickDialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rows, int position) {
        // Idles first so the list has laid out. A position with no bound holder yields null, and
        // `.itemView` then throws.
        idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Self-check: taps one half of a row, then the choice that is (or is not) the answer. */
    private static void choose(RecyclerView rows, int position, int half, boolean right, String answer) {
        // Tapping a half opens a popup with four options. The answer must be among them.
        row(rows, position).findViewById(half).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> shown = new ArrayList<>();
        for (int id : OPTION_TEXTS) {
            shown.add(text(popup, id));
        }
        assertTrue(shown.contains(answer));
        for (int i = 0; i < 4; i++) {
            // With right = true this clicks the answer; with false it clicks the first option that
            // is not the answer.
            if (shown.get(i).equals(answer) == right) {
                popup.findViewById(OPTION_ROWS[i]).performClick();
                idle();
                return;
            }
        }
    }

    /** Self-check: both halves of a row answered right. */
    private static void answer(RecyclerView rows, int position, String word, String meaning) {
        choose(rows, position, R.id.word_layout, true, word);
        choose(rows, position, R.id.explain_layout, true, meaning);
    }

    /** Error practice: taps the option that is (or is not) the answer, and the sound ends. */
    private static void pick(Activity practise, boolean right, String answer) {
        for (int id : PRACTISE_OPTIONS) {
            if (text(practise, id).equals(answer) == right) {
                practise.findViewById(id).performClick();
                // Right turns the title to the colour given as "#0a9a38", and wrong turns it to
                // "#ff0000".
                assertEquals(Color.parseColor(right ? "#0a9a38" : "#ff0000"),
                        ((TextView) practise.findViewById(R.id.select_title_text)).getCurrentTextColor());
                soundEnds();
                return;
            }
        }
    }

    /** Taps the shuffled letter buttons in the order of the given letters. */
    private static void tapLetters(Activity activity, String letters) {
        ViewGroup options = activity.findViewById(R.id.write_option_view);
        for (char letter : letters.toCharArray()) {
            boolean tapped = false;
            for (int r = 0; r < options.getChildCount() && !tapped; r++) {
                ViewGroup line = (ViewGroup) options.getChildAt(r);
                for (int i = 0; i < line.getChildCount() && !tapped; i++) {
                    Write_TextView button = (Write_TextView) line.getChildAt(i);
                    // Skipping selected buttons makes a repeated letter, such as the second p in
                    // "apple", use a different button.
                    if (!button.isSelected && button.getTextStr().equals(String.valueOf(letter))) {
                        button.performClick();
                        tapped = true;
                    }
                }
            }
            // Fails if no free button carries the letter.
            assertTrue(tapped);
        }
    }

    /** Types the word into the (invisible) input, letter by letter. */
    private static void type(Activity activity, String word) {
        EditText input = activity.findViewById(R.id.write_edit_text);
        for (char letter : word.toCharArray()) {
            // Appending one letter at a time gives a separate text change for each letter, as
            // typing would.
            input.append(String.valueOf(letter));
        }
        idle();
    }

    private static TextView cell(Activity activity, int i) {
        // Each cell is a ViewGroup whose first child is the letter's TextView.
        return (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.write_word_view)).getChildAt(i)).getChildAt(0);
    }

    private static String cells(Activity activity) {
        StringBuilder letters = new StringBuilder();
        ViewGroup word = activity.findViewById(R.id.write_word_view);
        for (int i = 0; i < word.getChildCount(); i++) {
            // The letters are joined in cell order. When every cell has been cleared the result is
            // "".
            letters.append(cell(activity, i).getText());
        }
        return letters.toString();
    }

    private static String listenText(Activity listen) {
        // Index, word and phonetic joined by spaces, for example "1 / 5 apple [ˈæpl]".
        return text(listen, R.id.listen_index_text) + " " + text(listen, R.id.listen_word_text) + " "
                + text(listen, R.id.listen_yinbiao_text);
    }
}
