/*
 * Drives the study screens under Robolectric for a user logged in on the 初级词汇 book, tapping home
 * tools, following the activities they start, and checking views, toasts, dialogs, spoken text and
 * database rows. Each test logs in a different phone number through TestHost. State is shared
 * through the Public singleton (dbHelper, learningModel, settingModel, userId), which the helpers
 * read for the database and current table id, and tests seed or inspect the word books directly
 * through DBHelper. Clicks usually post work to the main looper, hence the many idle calls.
 */
package com.ixlevia.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.activity.DataShowActivity;
import com.ixlevia.vocabulary.activity.FamilarActivity;
import com.ixlevia.vocabulary.activity.LearningActivity;
import com.ixlevia.vocabulary.activity.ListenActivity;
import com.ixlevia.vocabulary.activity.MainActivity;
import com.ixlevia.vocabulary.activity.NewWordActivity;
import com.ixlevia.vocabulary.activity.NoteActivity;
import com.ixlevia.vocabulary.activity.SearchActivity;
import com.ixlevia.vocabulary.activity.SelfCheckActivity;
import com.ixlevia.vocabulary.activity.WriteActivity;
import com.ixlevia.vocabulary.fragment.LearningFragment;
import com.ixlevia.vocabulary.model.DataRecord;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.DBHelper;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Study jobs on 初级词汇 (today: apple, banana, orange, book, pen): today's session, the new-word,
 * familiar and note books, search and statistics. The device's part for speech: the engine
 * finishes initialising when the test says so, then ends each utterance (ShadowTextToSpeech).
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    /**
     * Runs before every test and clears the Public and MusicUtil static instances left by the
     * previous one; the server is not started here, TestHost.logIn starts it through post.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.freshInstall();
        // Registers US English as available in ShadowTextToSpeech, so a language query for
        // Locale.US on the shadow engine is not answered as unsupported.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
    }

    @Test
    public void todaysSessionReadsEveryWordFilesBooksAndCompletesTheDay() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900007101");
        LearningActivity learn = open(home, R.id.start_learning_btn, LearningActivity.class);
        // First day on the book: only the new-word tab is shown, and the progress bar's maximum is
        // the five words of the day.
        assertEquals("新词", text(learn, R.id.item_view_0));
        assertEquals(View.INVISIBLE, learn.findViewById(R.id.item_view_1).getVisibility());
        ProgressBar progress = learn.findViewById(R.id.progressBar);
        assertEquals(5, progress.getMax());
        // No word has been read yet, so filing as familiar is refused with a toast and nothing is
        // written.
        learn.findViewById(R.id.familar_btn).performClick();
        assertEquals("请先选择单词！", ShadowToast.getTextOfLatestToast());

        RecyclerView today = page(learn, 0);
        // The tap on apple comes before the engine has finished initialising; the shadow records
        // apple as spoken only once engineReady runs, and progress counts that one read word.
        row(today, 0).performClick();
        engineReady();
        assertEquals("[apple]", spokenList());
        assertEquals(1, progress.getProgress());
        learn.findViewById(R.id.new6_btn).performClick();
        assertEquals("已加入生词本", ShadowToast.getTextOfLatestToast());
        assertEquals("[apple]", words(db().queryBook_newWordById(tableId())));
        // Filing as familiar moves apple: it is in the familiar book and the new-word book is
        // empty again.
        learn.findViewById(R.id.familar_btn).performClick();
        assertEquals("已添至熟词本", ShadowToast.getTextOfLatestToast());
        assertEquals("[apple]", words(db().queryBook_familarById(tableId())));
        assertEquals("[]", words(db().queryBook_newWordById(tableId())));
        // Without the familiar filter the filed word stays in today's list and all five rows
        // remain; with the filter on, as in the later tests, its row is removed.
        assertEquals(5, count(today));

        // Editing the same word's note twice leaves one note, holding the latest text.
        editNote(row(today, 1), "banana", "fruit");
        assertEquals("[banana fruit]", notes());
        editNote(row(today, 1), "banana", "yellow");
        assertEquals("[banana yellow]", notes());

        // Leaving before the day is done asks for confirmation; cancel keeps the session open.
        learn.findViewById(R.id.learning_back_btn).performClick();
        assertEquals("今日记忆未完成，确定要放弃吗？", dialogText(R.id.dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn).performClick();
        assertFalse(learn.isFinishing());

        // Auto-reading starts from the top, so apple is spoken again: one from the tap plus five
        // from the run gives six entries, while progress stops at five, one per word.
        learn.findViewById(R.id.trigger_btn).performClick();
        idle();
        assertEquals("[apple, apple, banana, orange, book, pen]", spokenList());
        assertEquals(5, progress.getProgress());
        assertEquals("恭喜你，今日记忆已完成！", dialogText(R.id.dialog_title));
        // The stored results may appear only after callbacks from other threads, so the test polls
        // until userlearnState holds the user id followed by ",1" and the just-learned date is no
        // longer "0".
        TestHost.waitFor(() -> (Public.getInstance().userId + ",1").equals(prefs().getString("userlearnState", ""))
                && !"0".equals(db().queryJustLearnedDateById(tableId()).get(0).getDate()));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(learn.isFinishing());

        // Pausing and resuming the home screen makes it show the finished day: five learned words
        // and a button that now offers viewing them.
        home.pause().resume();
        idle();
        assertEquals("已学", text(home.get(), R.id.word_one_text));
        assertEquals("5", text(home.get(), R.id.word_one_num_text));
        assertEquals("查看单词", text(home.get(), R.id.start_learning_text));
    }

    /**
     * The next day reviews yesterday's words; with the familiar filter on and every new word of
     * the day already familiar there is no new-word page, and the session still completes.
     */
    @Test
    public void aDayOfOnlyFamiliarNewWordsCompletesOnItsReviewPage() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900007102");
        // Offset 5, count 5 of t_xiaoxue: the words after the first day's five (pencil to chair,
        // as the next test shows), put in the familiar book beforehand so that, with the filter
        // on, no new word is left for the next day.
        for (WordModel word : db().queryWordsFromTable("t_xiaoxue", 5, 5)) {
            word.setTable_id(tableId());
            word.setCreateDate(Public.getInstance().getNowTimeStamp());
            db().insertBook_familar(word);
        }
        nextDayWithFamiliarFilter(home);
        // The home tab now counts only the five review words.
        assertEquals("复习", text(home.get(), R.id.word_one_text));
        assertEquals("5", text(home.get(), R.id.word_one_num_text));

        LearningActivity learn = open(home, R.id.start_learning_btn, LearningActivity.class);
        // One tab only; page 0 here holds the review words.
        assertEquals(View.VISIBLE, learn.findViewById(R.id.item_view_0).getVisibility());
        assertEquals(View.INVISIBLE, learn.findViewById(R.id.item_view_1).getVisibility());
        RecyclerView today = page(learn, 0);
        row(today, 0).performClick();
        engineReady();
        learn.findViewById(R.id.familar_btn).performClick();
        assertEquals("已添至熟词本", ShadowToast.getTextOfLatestToast());
        // With the filter on, filing apple as familiar removes its row: five becomes four.
        assertEquals(4, count(today));
        // Rows 0 to 3 of the shortened list are banana to pen; reading them after apple completes
        // the day with each word spoken once.
        for (int i = 0; i < 4; i++) {
            row(today, i).performClick();
            idle();
        }
        assertEquals("[apple, banana, orange, book, pen]", spokenList());
        assertEquals("恭喜你，今日记忆已完成！", dialogText(R.id.dialog_title));
    }

    /**
     * With the filter on, filing every new word as familiar empties page 0: auto-reading there,
     * back by its tab, has nothing to speak; the review page still works.
     */
    @Test
    public void filingEveryNewWordFamiliarLeavesTheReviewPageWorking() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900007108");
        nextDayWithFamiliarFilter(home);
        // Five new words and five review words are due.
        assertEquals("5", text(home.get(), R.id.new_word_num_text));
        assertEquals("5", text(home.get(), R.id.review_num_text));
        LearningActivity learn = open(home, R.id.start_learning_btn, LearningActivity.class);
        assertEquals("新词", text(learn, R.id.item_view_0));
        RecyclerView newWords = page(learn, 0);
        row(newWords, 0).performClick();
        engineReady();
        // Row 0 is tapped each time because filing removes it and the next word moves up; five
        // rounds file pencil, ruler, bag, desk and chair in that order.
        for (int i = 0; i < 5; i++) {
            row(newWords, 0).performClick();
            learn.findViewById(R.id.familar_btn).performClick();
        }
        idle();
        assertEquals(0, count(newWords));
        assertEquals("[pencil, ruler, bag, desk, chair]", words(db().queryBook_familarById(tableId())));
        // Auto-reading on the empty page 0 speaks nothing, which the spoken list below confirms.
        learn.findViewById(R.id.item_view_0).performClick();
        learn.findViewById(R.id.trigger_btn).performClick();
        idle();

        // The second tab is shown and a third is not.
        assertEquals(View.VISIBLE, learn.findViewById(R.id.item_view_1).getVisibility());
        assertEquals(View.INVISIBLE, learn.findViewById(R.id.item_view_2).getVisibility());
        learn.findViewById(R.id.item_view_1).performClick();
        RecyclerView review = page(learn, 1);
        for (int i = 0; i < 5; i++) {
            row(review, i).performClick();
            idle();
        }
        // Trace: pencil from the first tap, pencil again in the first filing round, ruler to
        // chair, nothing from the empty page, then the five review words: eleven entries.
        assertEquals("[pencil, pencil, ruler, bag, desk, chair, apple, banana, orange, book, pen]", spokenList());
        assertEquals("恭喜你，今日记忆已完成！", dialogText(R.id.dialog_title));
    }

    /**
     * A review tab tapped first: when the review page is done the session turns back to the new
     * words, with none of them chosen yet; they can then be tapped (the current one highlighted) and filed until the day is
     * complete; self-check after the session speaks without the closed session's listener.
     */
    @Test
    public void afterTheReviewTabTheNewWordsCompleteTheDayAndSelfCheckSpeaksAfterIt() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900007109");
        nextDayWithFamiliarFilter(home);
        home.get().findViewById(R.id.start_learning_btn).performClick();
        // The controller is kept, not only the activity as open returns it, so the session can be
        // destroyed before self-check.
        ActivityController<LearningActivity> session = org.robolectric.Robolectric.buildActivity(
                LearningActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        LearningActivity learn = session.get();
        learn.findViewById(R.id.item_view_1).performClick();
        RecyclerView review = page(learn, 1);
        row(review, 0).performClick();
        engineReady();
        for (int i = 0; i < 5; i++) {
            row(review, i).performClick();
            idle();
        }
        // Once the review page is done, the pager is back on page 0.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) learn.findViewById(R.id.learning_viewPager)).getCurrentItem());
        // Turning back chooses no word, so filing is refused.
        learn.findViewById(R.id.new6_btn).performClick();
        assertEquals("请先选择单词！", ShadowToast.getTextOfLatestToast());

        RecyclerView newWords = page(learn, 0);
        row(newWords, 0).performClick();
        idle();
        // The tapped row is drawn on the selected colour and the others on the normal background.
        assertEquals(learn.getColor(R.color.cell_sel_bg), shownColor(row(newWords, 0).findViewById(R.id.word_text)));
        assertEquals(learn.getColor(R.color.view_bg_color), shownColor(row(newWords, 1).findViewById(R.id.word_text)));
        // Filing as a new word keeps the row, so rows 1 to 4 are still there to read afterwards.
        learn.findViewById(R.id.new6_btn).performClick();
        assertEquals("[pencil]", words(db().queryBook_newWordById(tableId())));
        for (int i = 1; i < 5; i++) {
            row(newWords, i).performClick();
            idle();
        }
        assertEquals("恭喜你，今日记忆已完成！", dialogText(R.id.dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The session is destroyed before self-check opens, so speech there is checked with no
        // session alive.
        session.destroy();

        SelfCheckActivity check = open(home, R.id.home_selfcheck, SelfCheckActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Initialisation is fired again on the engine MusicUtil holds at this point.
        engineReady();
        RecyclerView rows = check.findViewById(R.id.selfcheck_recyclerview);
        // The audio button of self-check row 1 speaks ruler, the second of the day's new words.
        row(rows, 1).findViewById(R.id.audio).performClick();
        idle();
        assertEquals("ruler", spoken());
    }

    /**
     * A word read on one page is not the chosen word of a page reached by its tab or by finishing
     * the page before it; a page reached by a swipe reads and files its own words.
     */
    @Test
    public void aPageReachedByTabOrSwipeReadsAndFilesItsOwnWords() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900007110");
        nextDayWithFamiliarFilter(home);
        LearningActivity learn = open(home, R.id.start_learning_btn, LearningActivity.class);
        RecyclerView newWords = page(learn, 0);
        // Row 3 of the new words is desk.
        row(newWords, 3).performClick();
        engineReady();
        assertEquals("desk", spoken());
        // Moving to the review tab drops the chosen word, so familiar is refused and the familiar
        // book stays empty.
        learn.findViewById(R.id.item_view_1).performClick();
        learn.findViewById(R.id.familar_btn).performClick();
        assertEquals("请先选择单词！", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", words(db().queryBook_familarById(tableId())));

        // A leftward swipe from the new words to the review page (a rightward one closes the screen).
        learn.findViewById(R.id.item_view_0).performClick();
        ((androidx.viewpager.widget.ViewPager) learn.findViewById(R.id.learning_viewPager)).setCurrentItem(1);
        // Row 1 of the review page is banana; it becomes the chosen word and new6 files it.
        row(page(learn, 1), 1).performClick();
        idle();
        assertEquals("banana", spoken());
        learn.findViewById(R.id.new6_btn).performClick();
        assertEquals("[banana]", words(db().queryBook_newWordById(tableId())));

        learn.findViewById(R.id.item_view_0).performClick();
        // Row 3 was read already; reading 0, 1, 2 and 4 finishes the page, and the pager moves to
        // page 1 without pen becoming the chosen word there.
        for (int i : new int[]{0, 1, 2, 4}) {
            row(newWords, i).performClick();
            idle();
        }
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) learn.findViewById(R.id.learning_viewPager)).getCurrentItem());
        learn.findViewById(R.id.familar_btn).performClick();
        assertEquals("请先选择单词！", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", words(db().queryBook_familarById(tableId())));
    }

    /** The screen turned (recreated) mid-session: its pages read and file words as before. */
    @Test
    public void aTurnedSessionScreenReadsAndFilesWords() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900007111");
        home.get().findViewById(R.id.start_learning_btn).performClick();
        ActivityController<LearningActivity> session = org.robolectric.Robolectric.buildActivity(
                LearningActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        row(page(session.get(), 0), 0).performClick();
        engineReady();
        // recreate rebuilds the activity inside the same controller, so the activity must be
        // fetched again from session.get() afterwards.
        session.recreate();
        LearningActivity learn = session.get();
        row(page(learn, 0), 1).performClick();
        // Initialisation is fired again on the engine MusicUtil holds after the rebuild.
        engineReady();
        assertEquals("banana", spoken());
        learn.findViewById(R.id.new6_btn).performClick();
        assertEquals("[banana]", words(db().queryBook_newWordById(tableId())));
    }

    @Test
    public void newWordBookListsSpeaksShowsNotesDeletesAndPractises() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900007103");
        // Rows 0 and 1 of t_xiaoxue are apple and banana.
        addTo(true, 0, 1);
        NewWordActivity book = open(home, R.id.home_newword, NewWordActivity.class);
        // The first opening shows a tip dialog that is dismissed before the list is used.
        assertEquals("工具本中长按单词，可以查看单词释义哦！", dialogText(R.id.dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        RecyclerView list = book.findViewById(R.id.newword_recyclerview);
        assertEquals(2, count(list));
        book.findViewById(R.id.newword_delete_btn).performClick();
        assertEquals("请先选择单词！", ShadowToast.getTextOfLatestToast());

        // A long press opens a popup with the word, phonetic and meaning, which
        // getLatestPopupWindow returns.
        row(list, 1).performLongClick();
        View info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("banana [bəˈnɑːnə] n. 香蕉", text(info, R.id.word_text) + " " + text(info, R.id.yinbiao_text)
                + " " + text(info, R.id.explain_text));
        editNote(row(list, 1), "banana", "yellow");
        assertEquals("[banana yellow]", notes());

        // A tap chooses and speaks the word; delete then removes it from the database at once, and
        // the list shrinks after idle.
        row(list, 1).performClick();
        assertEquals("banana", spoken());
        book.findViewById(R.id.newword_delete_btn).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[apple]", words(db().queryBook_newWordById(tableId())));
        idle();
        assertEquals(1, count(list));

        book.findViewById(R.id.newword_yanlian_btn).performClick();
        assertEquals(View.VISIBLE, book.findViewById(R.id.yanlian_view).getVisibility());
        // The three practice tools and the screens they must start, paired by index.
        int[] tools = {R.id.selfcheck, R.id.listen, R.id.write};
        Class<?>[] screens = {SelfCheckActivity.class, ListenActivity.class, WriteActivity.class};
        for (int i = 0; i < tools.length; i++) {
            book.findViewById(tools[i]).performClick();
            Intent intent = shadowOf(book).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each screen receives the book's remaining words as a serialized list under
            // "wordlist".
            @SuppressWarnings("unchecked")
            List<WordModel> passed = (List<WordModel>) intent.getSerializableExtra("wordlist");
            assertEquals("[apple]", words(passed));
        }
    }

    @Test
    public void familiarBookListsSpeaksShowsAndDeletesTheSelectedWord() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900007104");
        // Rows 2 and 3 are orange and book.
        addTo(false, 2, 3);
        FamilarActivity book = open(home, R.id.home_familar, FamilarActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        RecyclerView list = book.findViewById(R.id.familar_recyclerview);
        assertEquals("orange", text(row(list, 0), R.id.word_text));
        book.findViewById(R.id.familar_delete_btn).performClick();
        assertEquals("请先选择单词！", ShadowToast.getTextOfLatestToast());
        row(list, 1).performLongClick();
        View info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // This popup is checked on word and meaning only.
        assertEquals("book n. 书 v. 预订", text(info, R.id.word_text) + " " + text(info, R.id.explain_text));
        row(list, 1).performClick();
        assertEquals("book", spoken());
        book.findViewById(R.id.familar_delete_btn).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[orange]", words(db().queryBook_familarById(tableId())));
        idle();
        assertEquals(1, count(list));
    }

    @Test
    public void noteBookListsTheCurrentBooksNotesWithTheirText() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900007105");
        // Row 4 is pen.
        addTo(false, 4);
        FamilarActivity familiar = open(home, R.id.home_familar, FamilarActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        editNote(row(familiar.findViewById(R.id.familar_recyclerview), 0), "pen", "to write with");
        WordModel other = new WordModel("cat", "[kæt]", "[kæt]", "n. 猫");
        // A table id one above the current book marks a note of another book; the single row below
        // shows only the current book's notes are listed.
        other.setTable_id(tableId() + 1);
        other.setNote("another book");
        other.setCreateDate(Public.getInstance().getNowTimeStamp());
        db().insertBook_note(other);

        NoteActivity notes = open(home, R.id.home_note, NoteActivity.class);
        RecyclerView list = notes.findViewById(R.id.note_recyclerview);
        assertEquals(1, count(list));
        // The row's time_text view shows the note text.
        assertEquals("pen to write with", text(row(list, 0), R.id.word_text) + " " + text(row(list, 0), R.id.time_text));
    }

    @Test
    public void searchFindsWordsAndMeaningsInEveryBookAndSpeaksAResult() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900007106");
        SearchActivity search = open(home, R.id.search_btn, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.search_word_recyclerview);
        search(search, "");
        assertEquals("请输入查询内容！", ShadowToast.getTextOfLatestToast());
        // Part of a word matches it.
        search(search, "pple");
        assertEquals(1, count(list));
        assertEquals("apple", text(row(list, 0), R.id.word_text));
        // A meaning matches too.
        search(search, "香蕉");
        assertEquals("banana", text(row(list, 0), R.id.word_text));
        // A miss shows a toast and empties the list.
        search(search, "qqzx");
        assertEquals("没有该内容的相关信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(list));
        search(search, "accel"); // in 四级, 六级 and 专升本
        // The word held by three books appears as one row.
        assertEquals(1, count(list));
        assertEquals("accelerate", text(row(list, 0), R.id.word_text));
        row(list, 0).performClick();
        assertEquals("accelerate", spoken());
    }

    @Test
    public void statisticsShowCountsRatesAndTheFourBars() throws Exception {
        ActivityController<MainActivity> home = homeWithBook("13900007107");
        // Marks day 0 finished for this user, as a completed session would.
        db().db.execSQL("update t_date set isfinish = '1' where date_id = 0 and user_id = ?",
                new Object[]{Public.getInstance().userId});
        addTo(true, 0);
        addTo(false, 1, 2);
        // Two records of type "1" and one of type "2": selection rates come from the type "1"
        // records and the writing rate from the type "2" one.
        record("1", "0.8", "0.6", "0");
        record("1", "0.6", "0.4", "0");
        record("2", "0", "0", "0.5");
        DataShowActivity data = open(home, R.id.home_data, DataShowActivity.class);
        assertEquals("初级词汇 总词数：55 已学单词：5 每日单词：5", text(data, R.id.data_vocabular_name) + " "
                + text(data, R.id.data_word_count) + " " + text(data, R.id.data_day_count) + " "
                + text(data, R.id.data_everyday_count));
        // With five learned words, one new word gives 1/5 = 20.0% and two familiar words give 2/5
        // = 40.0%.
        assertEquals("20.0%：生词率 40.0%：熟词率 43.3%：错误率", text(data, R.id.data_new_rate) + " "
                + text(data, R.id.data_familar_rate) + " " + text(data, R.id.data_error_rate));
        // Trace: word selection (0.8+0.6)/2 = 0.7, meaning (0.6+0.4)/2 = 0.5, writing 0.5, and the
        // fourth value their mean 1.7/3 ≈ 0.567, shown as 56.6%; the error rate above is its
        // complement, 1.3/3 ≈ 43.3%.
        assertEquals("70.0% 50.0% 50.0% 56.6%", text(data, R.id.data_word_sel_num) + " "
                + text(data, R.id.data_explain_sel_num) + " " + text(data, R.id.data_write_rate_num) + " "
                + text(data, R.id.data_error_rate_num));
        // Each bar is its rate times the full height of 168 dp in pixels, cast to int; the fourth
        // uses 1.7/3.
        float full = Public.dip2px(data, 168);
        assertEquals((int) (0.7f * full), data.findViewById(R.id.data_word_sel_pic).getLayoutParams().height);
        assertEquals((int) (0.5f * full), data.findViewById(R.id.data_explain_sel_pic).getLayoutParams().height);
        assertEquals((int) (0.5f * full), data.findViewById(R.id.data_write_rate_pic).getLayoutParams().height);
        assertEquals((int) (1.7f / 3 * full), data.findViewById(R.id.data_error_rate_pic).getLayoutParams().height);
    }

    // --- helpers ---

    private static ActivityController<MainActivity> homeWithBook(String phone) throws Exception {
        // Registers the phone on the stub server, logs in and returns the home controller.
        ActivityController<MainActivity> home = TestHost.logIn(phone);
        TestHost.chooseBook(home, R.id.xiaoxue_view, "初级词汇");
        return home;
    }

    /** The familiar filter is turned on and yesterday's session is over: the home tab shows the next day. */
    private static void nextDayWithFamiliarFilter(ActivityController<MainActivity> home) {
        // The filter is saved through updateSetting as well as in memory.
        Public.getInstance().settingModel.setAll_fimilar_filter("1");
        db().updateSetting(Public.getInstance().settingModel);
        // Moving the just-learned date back one day makes the stored session yesterday's; pause
        // and resume then reload the home tab.
        db().db.execSQL("update t_justlearned_date set date = ? where user_id = ?",
                new Object[]{Public.getInstance().getDayFromNow(-1), Public.getInstance().userId});
        home.pause().resume();
        idle();
    }

    /** Taps a home tool and follows the screen it opens. */
    private static <T extends Activity> T open(ActivityController<MainActivity> home, int tool, Class<T> type) {
        home.get().findViewById(tool).performClick();
        // Throws if the tool started any other screen.
        T activity = TestHost.next(home.get(), type);
        idle();
        return activity;
    }

    /** The word list of the session's page. */
    private static RecyclerView page(LearningActivity learn, int index) {
        // Pages are found by identifyId, not by their order in the fragment manager; a missing
        // index fails with "no page".
        for (Fragment f : learn.getSupportFragmentManager().getFragments()) {
            if (f instanceof LearningFragment && ((LearningFragment) f).identifyId == index) {
                return f.getView().findViewById(R.id.learning_recyclerview);
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** Words of 初级词汇 at the given rows, put in the new-word (or familiar) book. */
    private static void addTo(boolean newWords, int... rows) {
        for (int row : rows) {
            // One word at the given offset of t_xiaoxue, tied to the current book with the current
            // time stamp.
            WordModel word = db().queryWordsFromTable("t_xiaoxue", row, 1).get(0);
            word.setTable_id(tableId());
            word.setCreateDate(Public.getInstance().getNowTimeStamp());
            if (newWords) {
                db().insertBook_newWord(word);
            } else {
                db().insertBook_familar(word);
            }
        }
    }

    /**
     * Inserts a DataRecord for the current book, with the type and rates as strings.
     */
    private static void record(String type, String word, String explain, String write) {
        DataRecord record = new DataRecord();
        record.setTable_id(tableId());
        record.setType(type);
        record.setEn_sel_right(word);
        record.setExplain_sel_right(explain);
        record.setWrite_right(write);
        db().insertDataRecord(record);
    }

    /** Opens a row's "编辑笔记" swipe item, types the note and confirms. */
    private static void editNote(View row, String word, String note) {
        // If the row shows no such text, findText returns null and the next line throws; otherwise
        // the walk climbs to the first ancestor with a click listener.
        View menu = TestHost.findText(row, "编辑笔记");
        while (!menu.hasOnClickListeners()) {
            menu = (View) menu.getParent();
        }
        menu.performClick();
        idle();
        // The dialog title is the word whose note is edited.
        assertEquals(word, dialogText(R.id.dialog_title));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_note)).setText(note);
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
    }

    private static void search(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_edit_view)).setText(text);
        search.findViewById(R.id.search_btn).performClick();
        idle();
    }

    /** The speech engine finishes initialising; from then on it ends each utterance it speaks. */
    private static void engineReady() {
        // Calls the shadow's stored init listener with SUCCESS.
        shadowOf(MusicUtil.getInstance().speech_tool).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
    }

    private static String spoken() {
        // Reads the shadow of the engine MusicUtil holds at the moment of the call.
        return shadowOf(MusicUtil.getInstance().speech_tool).getLastSpokenText();
    }

    private static String spokenList() {
        return shadowOf(MusicUtil.getInstance().speech_tool).getSpokenTextList().toString();
    }

    /**
     * Reduces models to their words, in list order, as a bracket string such as "[apple]".
     */
    private static String words(List<WordModel> list) {
        List<String> words = new ArrayList<>();
        for (WordModel word : list) {
            words.add(word.getWord());
        }
        return words.toString();
    }

    private static String notes() {
        List<String> notes = new ArrayList<>();
        // Notes of the current book only, as "word note" strings.
        for (WordModel word : db().queryBook_noteById(tableId())) {
            notes.add(word.getWord() + " " + word.getNote());
        }
        return notes.toString();
    }

    /**
     * Measuring and laying out at 1080 by 1920 makes the list bind its visible rows; a position
     * not bound gives null and a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The colour a row's text is seen on: that of the nearest view that paints a background. */
    private static int shownColor(View view) {
        // Climbs until a view with a background is found; a background that is not a ColorDrawable
        // throws ClassCastException.
        while (view.getBackground() == null) {
            view = (View) view.getParent();
        }
        return ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor();
    }

    /** The rows of a list, without a word book's footer. */
    private static int count(RecyclerView list) {
        // SwipeRecyclerView's adapter wraps the origin one and adds the footer, so counting the
        // origin adapter leaves the footer out.
        return list instanceof SwipeRecyclerView ? ((SwipeRecyclerView) list).getOriginAdapter().getItemCount()
                : list.getAdapter().getItemCount();
    }

    private static String dialogText(int id) {
        // Fails unless the latest dialog is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static android.content.SharedPreferences prefs() {
        // Same preference file the app reads and writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
    }

    private static DBHelper db() {
        return Public.getInstance().dbHelper;
    }

    private static int tableId() {
        // The current book's table id, read from Public's learningModel.
        return Public.getInstance().learningModel.getTable_id();
    }

    private static void idle() {
        // Runs only tasks already queued on the main looper; work on other threads needs
        // TestHost.waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
