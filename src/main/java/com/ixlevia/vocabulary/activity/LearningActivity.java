package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.Word_select_pager_adapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.fragment.LearningFragment;
import com.ixlevia.vocabulary.model.BundleDataModel;
import com.ixlevia.vocabulary.model.CellRecordModel;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.JustLearnedDateModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.LoadingDialogUtil;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own buttons and tab labels through onClick and to its ViewPager through
 * onPageSelected, so taps and swipes both reach the same page-switch logic in onTopBtnClicked.
 */
public class LearningActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Bottom-bar buttons plus the underline that marks the current tab; the underline is moved by
     * changing its start margin, not by animation.
     */
    LinearLayout newwordBtn, trigger_btn, familarBtn, bottom_line;
    ImageView trigger_btn_img;
    ViewPager viewPager;
    Word_select_pager_adapter viewPager_adapter;
    ProgressBar progressBar;

    /**
     * The six tab labels in display order; initUI fills labels 0 to n-1, one per page, and leaves
     * the rest invisible, so at most six pages can have a tab.
     */
    List<TextView> scrollTextList;
    /**
     * Pages of the pager in the same order as the tabs and as cellRecordList is indexed;
     * fragments.get(learning_pager_index) is the page being read.
     */
    List<Fragment> fragments;

    /**
     * isNewWord tells speakWord and the word-book buttons to read from newwordList instead of a
     * review date's list; it is kept true while the new-word page is current.
     */
    boolean isNewWord, isAuto, isTurnPage, isBeginLearning;

    /**
     * learning_pager_index is the current page and learning_word_index the position of the chosen
     * word in that page's list, with -1 meaning no word chosen yet. wordCount is the total of the
     * session's words and readCount the number read at least once, the progress bar's max and
     * value.
     */
    int totalCount_pager, learning_pager_index, autoPageIndex,
            wordCount, readCount, stepCount,
            learning_word_index = -1, finishCount;

    DateModel curr_dateModel;

    List<WordModel> reviewWords = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning;
    }

    @Override
    protected void initViews() {
        LinearLayout back = find(R.id.learning_back_btn);
        back.setOnClickListener(this);
        trigger_btn = find(R.id.trigger_btn);
        trigger_btn_img = find(R.id.trigger_btn_img);
        trigger_btn.setOnClickListener(this);
        familarBtn = find(R.id.familar_btn);
        familarBtn.setOnClickListener(this);
        newwordBtn = find(R.id.new6_btn);
        newwordBtn.setOnClickListener(this);
        scrollTextList = new ArrayList<>();
        viewPager = find(R.id.learning_viewPager);
        bottom_line = find(R.id.learning_bottom_line);
        progressBar = find(R.id.progressBar);
        fragments = new ArrayList<>();

        TextView scrollViewItem0 = find(R.id.item_view_0);
        TextView scrollViewItem1 = find(R.id.item_view_1);
        TextView scrollViewItem2 = find(R.id.item_view_2);
        TextView scrollViewItem3 = find(R.id.item_view_3);
        TextView scrollViewItem4 = find(R.id.item_view_4);
        TextView scrollViewItem5 = find(R.id.item_view_5);

        scrollTextList.add(scrollViewItem0);
        scrollTextList.add(scrollViewItem1);
        scrollTextList.add(scrollViewItem2);
        scrollTextList.add(scrollViewItem3);
        scrollTextList.add(scrollViewItem4);
        scrollTextList.add(scrollViewItem5);

        // Labels that never get a page stay invisible and get no click listener, so they can't
        // switch to a page that doesn't exist.
        scrollViewItem0.setVisibility(View.INVISIBLE);
        scrollViewItem1.setVisibility(View.INVISIBLE);
        scrollViewItem2.setVisibility(View.INVISIBLE);
        scrollViewItem3.setVisibility(View.INVISIBLE);
        scrollViewItem4.setVisibility(View.INVISIBLE);
        scrollViewItem5.setVisibility(View.INVISIBLE);

        Public.setTextFont_zh(scrollViewItem0, this);
        Public.setTextFont_zh(scrollViewItem1, this);
        Public.setTextFont_zh(scrollViewItem2, this);
        Public.setTextFont_zh(scrollViewItem3, this);
        Public.setTextFont_zh(scrollViewItem4, this);
        Public.setTextFont_zh(scrollViewItem5, this);

        RelativeLayout learning_use_tip = find(R.id.learning_use_tip);
        learning_use_tip.setVisibility(View.INVISIBLE);

        // Order matters: initData computes the counts and wordCount that initUI and the progress
        // bar use, and nextHandler must exist before the speech listener below can post to it.
        initData();
        initUI();
        createNextHandler();

        // Created on the UI thread, so it handles messages there. Message 1 comes from the
        // background task built in learnFinished once its database writes are done; the handler
        // then removes any pending posts of that task from itself.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        };

        // The max is the total number of words across all pages, so the bar fills as words are
        // read for the first time; e.g. 10 new words and two review dates of 5 words each give a
        // max of 20.
        progressBar.setMax(wordCount);
        progressBar.setProgress(0);

        // The voice-language setting is stored as a string and parsed here; 1 sets up the word
        // player, any other number the speech tool, and a non-numeric value throws
        // NumberFormatException.
        if (Integer.parseInt(Public.getInstance().settingModel.getAll_volice_language()) == 1) {
            MusicUtil.getInstance().initWordPlayer(this);
        } else {
            MusicUtil.getInstance().initSpeechTool();
        }

        // Whatever thread reports completion, the listener only posts message 2, so the page and
        // word logic runs on the UI thread where nextHandler was created.
        MusicUtil.getInstance().setSpeakCompleteListener(new MusicUtil.OnSpeakCompleteListener() {
            @Override
            public void speakCompletion() {
                System.out.println("朗读完成,继续下一个");
                Message msg = new Message();
                msg.what = 2;
                nextHandler.sendMessage(msg);
            }
        });

        checkShowNewerTip();
    }

    /**
     * mRunnable holds the database task of learnFinished and stays null until a session completes.
     */
    Runnable mRunnable;
    Handler mHandler;

    Handler nextHandler;

    /**
     * Drives auto-reading: after each spoken word it marks the current fragment's audio finished,
     * lets checkCurrPageFinish advance the page once every word on it is read, and otherwise moves
     * to the next word or back to the first unread one.
     */
    private void createNextHandler() {
        nextHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Only message 2, sent when speech completes, is handled.
                if (msg.what == 2) {
                    // The page being read is fragments.get(learning_pager_index); finishAudio runs
                    // before checkCurrPageFinish can change that index.
                    LearningFragment fragment = (LearningFragment) fragments.get(learning_pager_index);
                    fragment.finishAudio();

                    // When checkCurrPageFinish returns true it has already switched pages (and
                    // spoken word 0 there if auto mode is on) or ended the session, so nothing
                    // more happens here.
                    if (!checkCurrPageFinish()) {
                        // In manual mode a finished utterance just stops; the next word waits for
                        // a tap.
                        if (Public.getInstance().isAutoRead) {
                            // Moves to the next position; e.g. on a 5-word page, after word 3 the
                            // index becomes 4 and is spoken, and after word 4 it becomes 5, past
                            // the end, so the search below starts from the top for words skipped
                            // earlier.
                            learning_word_index++;
                            if (learning_word_index < fragment.wordList.size()) {
                                speakWord();
                            } else {
                                // Picks the first unread word of the current page with the same
                                // page-to-list mapping as checkCurrPageFinish; as that method just
                                // returned false, the search finds one.
                                if (Public.getInstance().newWordCount > 0 &&
                                        Public.getInstance().reviewWordCount <= 0) {
                                    for (int i = 0; i < Public.getInstance().newwordList.size(); i++) {
                                        WordModel wordModel = Public.getInstance().newwordList.get(i);
                                        if (!wordModel.isRead()) {
                                            learning_word_index = i;
                                            speakWord();
                                            break;
                                        }
                                    }
                                } else if (Public.getInstance().newWordCount <= 0 &&
                                        Public.getInstance().reviewWordCount > 0) {
                                    // With no new words, page i shows review date i.
                                    DateModel dateModel = Public.getInstance().reviewDateList.get(learning_pager_index);
                                    for (int i = 0; i < dateModel.getWordList().size(); i++) {
                                        WordModel wordModel = dateModel.getWordList().get(i);
                                        if (!wordModel.isRead()) {
                                            learning_word_index = i;
                                            speakWord();
                                            break;
                                        }
                                    }
                                } else
                                if (Public.getInstance().newWordCount > 0 &&
                                        Public.getInstance().reviewWordCount > 0) {
                                    // With both kinds, page 0 holds the new words and page i shows
                                    // review date i - 1.
                                    if (learning_pager_index == 0) {
                                        for (int i = 0; i < Public.getInstance().newwordList.size(); i++) {
                                            WordModel wordModel = Public.getInstance().newwordList.get(i);
                                            if (!wordModel.isRead()) {
                                                learning_word_index = i;
                                                speakWord();
                                                break;
                                            }
                                        }
                                    } else {
                                        DateModel dateModel = Public.getInstance().reviewDateList.get(learning_pager_index - 1);
                                        for (int i = 0; i < dateModel.getWordList().size(); i++) {
                                            WordModel wordModel = dateModel.getWordList().get(i);
                                            if (!wordModel.isRead()) {
                                                learning_word_index = i;
                                                speakWord();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Shows a two-step first-use overlay until the user confirms it: the stored flag defaults to
     * -1, and only the value 1 written by the last step keeps it hidden in later sessions. A
     * non-numeric stored value would make Integer.valueOf throw.
     */
    private void checkShowNewerTip() {
        SharedPreferences preferences = getSharedPreferences("PREFERENCES_Vocabulary", MODE_PRIVATE);
        String userTip = preferences.getString("learning_user_tip", "-1");
        int tipState = Integer.valueOf(userTip);
        if (tipState != 1) {
            RelativeLayout learning_use_tip = find(R.id.learning_use_tip);
            learning_use_tip.setVisibility(View.VISIBLE);

            ImageView learning_tool_tip = find(R.id.learning_tool_tip);//工具 1
            ImageView indicator_arrow = find(R.id.indicator_arrow);//三角形箭头

            TextView tip_1 = find(R.id.tip_1);
            TextView tip_2 = find(R.id.tip_2);
            TextView tip_3 = find(R.id.tip_3);
            TextView next_btn = find(R.id.next_btn);

            Public.setTextFont_zh(tip_1, this);
            Public.setTextFont_zh(tip_2, this);
            Public.setTextFont_zh(tip_3, this);
            Public.setTextFont_zh(next_btn, this);

            // Step one shows the tool tip, arrow, three texts and the next button; the views of
            // step two start hidden.
            learning_tool_tip.setVisibility(View.VISIBLE);
            indicator_arrow.setVisibility(View.VISIBLE);
            tip_1.setVisibility(View.VISIBLE);
            tip_2.setVisibility(View.VISIBLE);
            tip_3.setVisibility(View.VISIBLE);
            next_btn.setVisibility(View.VISIBLE);

            next_btn.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"), false, 3));

            ImageView note_tip = find(R.id.note_tip);
            TextView note_tip_1 = find(R.id.note_tip_1);
            TextView known_btn = find(R.id.known_btn);

            note_tip.setVisibility(View.INVISIBLE);
            note_tip_1.setVisibility(View.INVISIBLE);
            known_btn.setVisibility(View.INVISIBLE);

            known_btn.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"), false, 3));

            // Swaps step one for step two; the overlay stays up until the known button is tapped.
            next_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    note_tip.setVisibility(View.VISIBLE);
                    note_tip_1.setVisibility(View.VISIBLE);
                    known_btn.setVisibility(View.VISIBLE);

                    learning_tool_tip.setVisibility(View.INVISIBLE);
                    indicator_arrow.setVisibility(View.INVISIBLE);
                    tip_1.setVisibility(View.INVISIBLE);
                    tip_2.setVisibility(View.INVISIBLE);
                    tip_3.setVisibility(View.INVISIBLE);
                    next_btn.setVisibility(View.INVISIBLE);
                }
            });
            known_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes the flag synchronously, so it is stored before the overlay
                    // goes; GONE also removes the overlay from layout.
                    preferences.edit().putString("learning_user_tip", "1").commit();
                    learning_use_tip.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Speaks the word at learning_word_index on the current page, marks it read and asks that
     * page's fragment to refresh with the page and word positions. The index must fit the chosen
     * list: -1 is treated as 0, but a stale index past the end makes List.get throw.
     */
    private void speakWord() {
        if (learning_word_index < 0) {
            learning_word_index = 0;
        }
        DateModel dateModel = null;
        WordModel wordModel = null;

        if (isNewWord) {
            if (Public.getInstance().newwordList.size() > 0) {
                wordModel = Public.getInstance().newwordList.get(learning_word_index);
            }
        } else {
            // The offset is chosen from newWordCount, as initData and the page checks do: page 0
            // stays the new-word page even after the familiar filter has emptied it.
            if (Public.getInstance().newWordCount > 0) {
                dateModel = Public.getInstance().reviewDateList.get(learning_pager_index - 1);
            } else {
                dateModel = Public.getInstance().reviewDateList.get(learning_pager_index);
            }
            if (dateModel.getWordList().size() > 0) {
                wordModel = dateModel.getWordList().get(learning_word_index);
            }
        }

        // An empty word list (the date's, or the new words after the familiar filter took them
        // all) gives no word, and nothing is spoken or marked read.
        if (wordModel == null) return;

        boolean isRead = wordModel.isRead();
        // Progress counts distinct words: a word heard again is already marked read, so readCount
        // rises once per word; e.g. speaking word 2 twice moves the bar by one step.
        if (!isRead) {
            progressBar.setProgress(++readCount);
        }

        // The read flag set right after speaking is what checkCurrPageFinish and the unread-word
        // search in nextHandler later rely on.
        MusicUtil.getInstance().speekWord(wordModel.getWord(), this);
        wordModel.setRead(true);

        // Fragment positions equal page positions, matching the order in which initUI added the
        // pages.
        LearningFragment fragment = (LearningFragment) fragments.get(learning_pager_index);
        fragment.refreshView(learning_pager_index, learning_word_index);
    }

    /**
     * Derives the session shape from Public: totalCount_pager is 1 for new words alone, the number
     * of review dates for reviews alone, or that number plus 1 for both, and isNewWord starts true
     * whenever a new-word page sits at position 0. With neither count positive, no branch runs and
     * both fields keep their current values.
     */
    private void initData() {
        if (Public.getInstance().newWordCount > 0 && Public.getInstance().reviewWordCount <= 0) {
            totalCount_pager = 1;
            isNewWord = true;
        } else if (Public.getInstance().newWordCount <= 0 && Public.getInstance().reviewWordCount > 0) {
            totalCount_pager = Public.getInstance().reviewDateList.size();
            isNewWord = false;
        } else
        if (Public.getInstance().newWordCount > 0 && Public.getInstance().reviewWordCount > 0) {
            totalCount_pager = Public.getInstance().reviewDateList.size() + 1;
            isNewWord = true;
        }

        // Every session starts on page 0 with no word chosen and all counters reset.
        learning_pager_index = 0;
        learning_word_index = -1;
        Public.getInstance().curr_pager_indentifyId = learning_pager_index;

        isAuto = false;
        readCount = 0;
        stepCount = 0;
        wordCount = 0;
        autoPageIndex = 0;
        isTurnPage = false;
        isBeginLearning = false;

        // wordCount adds newWordCount to the size of every review date's list; e.g. 8 new words
        // and dates of 4 and 6 words give 18. New words are counted from newWordCount, review
        // words from the lists themselves.
        if (Public.getInstance().newWordCount > 0) {
            wordCount += Public.getInstance().newWordCount;
        }
        if (Public.getInstance().reviewDateList.size() > 0) {
            for (int i = 0; i < Public.getInstance().reviewDateList.size(); i++) {
                DateModel dateModel = Public.getInstance().reviewDateList.get(i);
                if (dateModel.getWordList().size() > 0) {
                    wordCount += dateModel.getWordList().size();
                }
            }
        }
    }

    /**
     * Builds one tab label and one LearningFragment per page, in the same three cases as initData,
     * handing each page its word list inside a BundleDataModel under the key wordlist, then
     * attaches the pages to the pager.
     */
    private void initUI() {
        if (Public.getInstance().newWordCount > 0 && Public.getInstance().reviewWordCount <= 0) {
            // With new words only there is a single tab and page, both at position 0.
            TextView textView = scrollTextList.get(0);
            textView.setText("新词");
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(this);

            LearningFragment fragment = new LearningFragment(this, 0);
            Bundle bundle = new Bundle();
            BundleDataModel model = new BundleDataModel(null, Public.getInstance().newwordList);
            bundle.putSerializable("wordlist", model);
            fragment.setArguments(bundle);
            fragments.add(fragment);

        } else if (Public.getInstance().newWordCount <= 0 && Public.getInstance().reviewWordCount > 0) {
            // Tab i and page i belong to review date i; more than six dates would run past the six
            // tab labels.
            for (int i = 0; i < Public.getInstance().reviewDateList.size(); i++) {
                DateModel dateModel = Public.getInstance().reviewDateList.get(i);
                TextView textView = scrollTextList.get(i);
                String dateStr = dateModel.getDate();
                // The date string is read by fixed positions, month at characters 5-6 and day at
                // 8-9 as in yyyy-MM-dd, and leading zeros are dropped; e.g. month 03 and day 12
                // show as 3.12. A string shorter than 10 characters makes substring throw.
                String month = dateStr.substring(5, 7);
                String day = dateStr.substring(8, 10);
                if (month.startsWith("0")) {
                    month = month.substring(1);
                }
                if (day.startsWith("0")) {
                    day = day.substring(1);
                }
                String date = month + "." + day;

                textView.setText(date);
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(this);

                //每一个单元格都对应一个LearningFragment
                LearningFragment fragment = new LearningFragment(this, i);
                Bundle bundle = new Bundle();
                BundleDataModel model = new BundleDataModel(null, dateModel.getWordList());
                bundle.putSerializable("wordlist", model);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        } else
        if (Public.getInstance().newWordCount > 0 && Public.getInstance().reviewWordCount > 0) {
            // With both kinds the new-word tab takes position 0 and every review date shifts one
            // to the right, so at most five dates fit the tab row.
            TextView textView = scrollTextList.get(0);
            textView.setText("新词");
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(this);

            LearningFragment fragment = new LearningFragment(this, 0);
            Bundle bundle = new Bundle();
            BundleDataModel model = new BundleDataModel(null, Public.getInstance().newwordList);
            bundle.putSerializable("wordlist", model);
            fragment.setArguments(bundle);
            fragments.add(fragment);

            for (int i = 0; i < Public.getInstance().reviewDateList.size(); i++) {
                DateModel dateModel = Public.getInstance().reviewDateList.get(i);
                TextView textView1 = scrollTextList.get(i + 1);
                String dateStr = dateModel.getDate();
                String month = dateStr.substring(5, 7);
                String day = dateStr.substring(8, 10);
                if (month.startsWith("0")) {
                    month = month.substring(1);
                }
                if (day.startsWith("0")) {
                    day = day.substring(1);
                }
                String date = month + "." + day;

                textView1.setText(date);
                textView1.setVisibility(View.VISIBLE);
                textView1.setOnClickListener(this);

                //每一个单元格都对应一个LearningFragment
                LearningFragment fragment1 = new LearningFragment(this, i + 1);
                Bundle bundle1 = new Bundle();
                BundleDataModel model1 = new BundleDataModel(null, dateModel.getWordList());
                bundle1.putSerializable("wordlist", model1);
                fragment1.setArguments(bundle1);
                fragments.add(fragment1);
            }
        }

        // A recreated activity gets its old pages back from the fragment manager. They are
        // dropped, so the pager shows the pages built above, the ones this activity calls.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            transaction.remove(restored);
        }
        // commitNow finishes the removal before the adapter is created, so the manager holds none
        // of the old pages when the adapter starts adding the new ones.
        transaction.commitNow();
        viewPager_adapter = new Word_select_pager_adapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPager_adapter);
        viewPager.addOnPageChangeListener(this);
        // If this fires onPageSelected, the position equals learning_pager_index (0 from
        // initData), so no tab switch runs.
        viewPager.setCurrentItem(0);

        progressBar.setMax(wordCount);
    }

    private void onTopBtnClicked(int i) {
        // A tab tap switches to manual mode. Auto-reading is turned off and current speech is
        // stopped before the page changes, and no word of the new page is chosen yet.
        isTurnPage = true;
        // The index is set before setCurrentItem below, so the onPageSelected it triggers sees the
        // same position and doesn't call this method again.
        learning_pager_index = i;
        learning_word_index = -1;
        Public.getInstance().curr_pager_indentifyId = learning_pager_index;
        // The shared read position restarts at 0 for the new page while this activity's own word
        // index stays at -1.
        Public.getInstance().curr_read_index = 0;
        Public.getInstance().learning_trigger_auto = false;
        Public.getInstance().isAutoRead = false;
        trigger_btn_img.setImageDrawable(getResources().getDrawable(R.drawable.trigger_handler));
        MusicUtil.getInstance().stopSpeak();

        viewPager.setCurrentItem(i);
        // These branches key on newWordCount, as initData does, so page 0 stays the new-word page
        // after the familiar filter has emptied it. If there are neither new words nor review
        // dates, only the pager moves and isNewWord is kept.
        if (Public.getInstance().newWordCount > 0 && Public.getInstance().reviewDateList.size() <= 0) {
            if (i == 0) {
                isNewWord = true;
                // Copies the current layout params so only the start margin changes.
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                marginLayoutParams.setMarginStart(Public.convertDp(this, 15));
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(marginLayoutParams);
                bottom_line.setLayoutParams(layout);
            }
        } else if (Public.getInstance().newWordCount <= 0 && Public.getInstance().reviewDateList.size() > 0) {
            isNewWord = false;
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
            // The start margin is 15 dp for tab 0 and grows by 60 dp per tab; e.g. tab 2 sits at
            // 15 + 120 = 135 dp, the same table setBottom_line_position uses.
            marginLayoutParams.setMarginStart(Public.convertDp(this, 15 + 60 * i));
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(marginLayoutParams);
            bottom_line.setLayoutParams(layout);
        } else if (Public.getInstance().newWordCount > 0 && Public.getInstance().reviewDateList.size() > 0) {
            if (i == 0) {
                isNewWord = true;
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                marginLayoutParams.setMarginStart(Public.convertDp(this, 15));
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(marginLayoutParams);
                bottom_line.setLayoutParams(layout);
            } else {
                isNewWord = false;
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                marginLayoutParams.setMarginStart(Public.convertDp(this, 15 + 60 * i));
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(marginLayoutParams);
                bottom_line.setLayoutParams(layout);
            }
        }
        trigger_btn_img.setImageDrawable(getResources().getDrawable(R.drawable.trigger_handler));
    }

    /**
     * Tells whether every word of the current page is marked read and, if so, records the page as
     * finished and moves on: to learnFinished when all pages are done, to the first unfinished
     * page when standing on the last page, and otherwise to the next page. A page with an empty
     * list counts as finished, as no loop iteration finds an unread word.
     */
    private boolean checkCurrPageFinish() {
        boolean isFinished = false;
        // The label sits on the whole if-else chain; break outer leaves the chain at the first
        // unread word, skipping the isFinished = true that follows each loop, so the result stays
        // false.
        outer:
        if (Public.getInstance().newWordCount > 0 && Public.getInstance().reviewWordCount <= 0) {
            //check new words
            for (int i = 0; i < Public.getInstance().newwordList.size(); i++) {
                WordModel wordModel = Public.getInstance().newwordList.get(i);
                if (!wordModel.isRead()) {
                    isFinished = false;
                    break outer;
                }
            }
            isFinished = true;
        } else if (Public.getInstance().newWordCount <= 0 && Public.getInstance().reviewWordCount > 0) {
            DateModel dateModel = Public.getInstance().reviewDateList.get(learning_pager_index);
            for (int i = 0; i < dateModel.getWordList().size(); i++) {
                WordModel wordModel = dateModel.getWordList().get(i);
                if (!wordModel.isRead()) {
                    isFinished = false;
                    break outer;
                }
            }
            isFinished = true;
        } else if (Public.getInstance().newWordCount > 0 && Public.getInstance().reviewWordCount > 0) {
            if (learning_pager_index == 0) {
                for (int i = 0; i < Public.getInstance().newwordList.size(); i++) {
                    WordModel wordModel = Public.getInstance().newwordList.get(i);
                    if (!wordModel.isRead()) {
                        isFinished = false;
                        break outer;
                    }
                }
                isFinished = true;
            } else {
                DateModel dateModel = Public.getInstance().reviewDateList.get(learning_pager_index - 1);
                for (int i = 0; i < dateModel.getWordList().size(); i++) {
                    WordModel wordModel = dateModel.getWordList().get(i);
                    if (!wordModel.isRead()) {
                        isFinished = false;
                        break outer;
                    }
                }
                isFinished = true;
            }
        } else {
            // With neither new nor review words there is nothing to read, so the page counts as
            // finished.
            isFinished = true;
        }

        if (isFinished) {//当前页面已完成，直接翻页吧
            // cellRecordList is indexed like the pages, so it needs an entry for every page the
            // user can reach.
            CellRecordModel model = Public.getInstance().cellRecordList.get(learning_pager_index);
            model.setFinished(true);
            model.setChecked(true);
            if (checkAllFinish()) {
                // A session run again after today's learning is already complete only resets: auto
                // mode stops, every read flag and the progress bar go back to zero, and no
                // completion data is written a second time.
                if (Public.getInstance().isLearned_today) {
                    Public.getInstance().learning_trigger_auto = false;
                    Public.getInstance().isAutoRead = false;
                    trigger_btn_img.setImageDrawable(getResources().getDrawable(R.drawable.trigger_handler));

                    //重置初始状态
                    turnBeginState();

                    return isFinished;
                }
                learnFinished();
            } else {
                // On the last page the search wraps to the first unfinished page; e.g. with pages
                // 0 to 2, finishing page 2 while page 1 is still open jumps to page 1. Since
                // checkAllFinish returned false, the loop finds such a page and returns inside it.
                if (learning_pager_index >= Public.getInstance().cellRecordList.size() - 1) {
                    for (int i = 0; i < Public.getInstance().cellRecordList.size(); i++) {
                        model = Public.getInstance().cellRecordList.get(i);
                        if (!model.isFinished()) {
                            learning_pager_index = i;
                            Public.getInstance().curr_pager_indentifyId = learning_pager_index;
                            setBottom_line_position();
                            viewPager.setCurrentItem(i);
                            // Page 0 is taken as the new-word page here, matching sessions that
                            // have one.
                            if (learning_pager_index == 0) {
                                isNewWord = true;
                            } else {
                                isNewWord = false;
                            }
                            learning_word_index = -1;
                            // In auto mode reading resumes at word 0 of the page just reached; in
                            // manual mode no word is chosen.
                            if (Public.getInstance().isAutoRead) {
                                learning_word_index = 0;
                                speakWord();
                            }
                            return isFinished;
                        }
                    }
                } else {
                    // Not on the last page, so step to the next one. Any page after 0 reached this
                    // way holds review words, hence isNewWord is false. No word of it is chosen
                    // until one is read.
                    learning_pager_index++;
                    Public.getInstance().curr_pager_indentifyId = learning_pager_index;
                    setBottom_line_position();
                    viewPager.setCurrentItem(learning_pager_index);
                    isNewWord = false;
                    learning_word_index = -1;
                    if (Public.getInstance().isAutoRead) {
                        learning_word_index = 0;
                        speakWord();
                    }
                }
            }
        }
        return isFinished;
    }

    /**
     * True when no page record is unfinished, which includes an empty cellRecordList.
     */
    private boolean checkAllFinish() {
        boolean isFinished = true;
        for (int i = 0; i < Public.getInstance().cellRecordList.size(); i++) {
            CellRecordModel model = Public.getInstance().cellRecordList.get(i);
            if (!model.isFinished()) {
                isFinished = false;
                break;
            }
        }
        return isFinished;
    }

    /**
     * Ends the session: stops auto-reading, marks today as learned, starts the database task on a
     * new thread and shows the completion dialog. isLearned_today is set first, so
     * checkCurrPageFinish and the back button treat the session as complete from here on.
     */
    private void learnFinished() {
        Public.getInstance().learning_trigger_auto = false;
        Public.getInstance().isAutoRead = false;
        Public.getInstance().isLearned_today = true;

        mRunnable = new Runnable() {
            @Override
            public void run() {

                // Stores the user id followed by ,1 under userlearnState, committed synchronously
                // on this background thread.
                getSharedPreferences("PREFERENCES_Vocabulary", MODE_PRIVATE).edit().putString("userlearnState", Public.getInstance().userId + ",1").commit();

                // Only the first just-learned record of the current table is used; when none is
                // found, no review dates are touched.
                List<JustLearnedDateModel> dateModels = Public.getInstance().dbHelper.queryJustLearnedDateById(Public.getInstance().learningModel.getTable_id());
                if (dateModels.size() > 0) {
                    JustLearnedDateModel dateModel = dateModels.get(0);
                    dateModel.setDate(Public.getInstance().getNowTimeStamp());//完成时间为当前
                    Public.getInstance().dbHelper.updateJustLearnedDate(dateModel);

                    // Review dates from the current date record on: the first is marked finished
                    // and doing with pass_day 0, and entry j is redated to getDayFromNow(j), so
                    // the dates get offsets 0, 1, 2 and so on in list order.
                    List<DateModel> reviewDateList = Public.getInstance().dbHelper.queryLastDatesFromCurrDate(Public.getInstance().learningModel.getTable_id(), dateModel.getCurr_date_id());
                    if (reviewDateList.size() > 0) {
                        for (int j = 0; j < reviewDateList.size(); j++) {
                            DateModel reviewDate = reviewDateList.get(j);
                            if (j == 0) {
                                reviewDate.setIsfinish("1");
                                reviewDate.setDoing("1");
                                reviewDate.setPass_day("0");
                            }
                            String newDate = Public.getInstance().getDayFromNow(j);
                            reviewDate.setDate(newDate);

                            Public.getInstance().dbHelper.updateDate(reviewDate);
                        }
                    }
                }

                // Tells mHandler on the UI thread that the database work is done.
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        //开始更新数据的线程
        startInitDataTask();

        // runOnUiThread runs the dialog at once when already on the UI thread, as it is when
        // reached from nextHandler or a tap, and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog_finish_tip("恭喜你，今日记忆已完成！");
            }
        });
    }

    /**
     * Starts mRunnable on a new thread each call; learnFinished must have set mRunnable first.
     */
    private void startInitDataTask() {
        new Thread(mRunnable).start();
    }

    /**
     * Routes taps of the back, trigger, tab, familiar and new-word buttons; tab labels 0 to 5 map
     * to page switches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Before today's learning is complete, leaving needs confirmation in the exit dialog,
            // which resets the review dates; afterwards the page records are cleared and the
            // screen closes at once.
            case R.id.learning_back_btn:
                if (!Public.getInstance().isLearned_today) {
                    showDialog_exit_tip("今日记忆未完成，确定要放弃吗？");
                    MusicUtil.getInstance().stopSpeak();
                } else {
                    Public.getInstance().cellRecordList.clear();
                    Public.getInstance().learning_trigger_auto = false;
                    MusicUtil.getInstance().stopSpeak();
                    finish();
                }
                break;
            case R.id.trigger_btn:
                // Toggles auto mode. isAutoRead is cleared and the manual icon set first, so
                // turning auto off leaves the next completion callback with nothing to do; turning
                // it on speaks the current word, or word 0 when none is chosen since speakWord
                // turns -1 into 0, and the completion callback carries on from there.
                Public.getInstance().learning_trigger_auto = !Public.getInstance().learning_trigger_auto;
                isBeginLearning = true;
                Public.getInstance().isAutoRead = false;
                trigger_btn_img.setImageDrawable(getResources().getDrawable(R.drawable.trigger_handler));
                if (Public.getInstance().learning_trigger_auto) {
                    trigger_btn_img.setImageDrawable(getResources().getDrawable(R.drawable.trigger_auto));

                    Public.getInstance().isAutoRead = true;
                    speakWord();
                }
                break;
            case R.id.item_view_0:
                onTopBtnClicked(0);
                break;
            case R.id.item_view_1:
                onTopBtnClicked(1);
                break;
            case R.id.item_view_2:
                onTopBtnClicked(2);
                break;
            case R.id.item_view_3:
                onTopBtnClicked(3);
                break;
            case R.id.item_view_4:
                onTopBtnClicked(4);
                break;
            case R.id.item_view_5:
                onTopBtnClicked(5);
                break;
            // Adds the chosen word to the familiar book and drops it from the new-word book if it
            // is there; a word already in the familiar book only gets a toast.
            case R.id.familar_btn:
                if (learning_word_index == -1) {
                    Toast.makeText(this, "请先选择单词！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isNewWord) {
                    WordModel wordModel = Public.getInstance().newwordList.get(learning_word_index);
                    wordModel.setTable_id(Public.getInstance().learningModel.getTable_id());
                    wordModel.setCreateDate(Public.getInstance().getNowTimeStamp());
                    List<WordModel> words = Public.getInstance().dbHelper.queryBook_familar_has(wordModel);
                    if (words.size() <= 0) {
                        Public.getInstance().dbHelper.insertBook_familar(wordModel);
                        List<WordModel> newWords = Public.getInstance().dbHelper.queryBook_newWord_has(wordModel);
                        if (newWords.size() > 0) {
                            Public.getInstance().dbHelper.deleteBook_newWord_word(wordModel);
                        }
                        // With the familiar filter set to 1 the word also leaves the session
                        // lists. The index steps back when it is at or past the new last position;
                        // e.g. removing index 4 of 5 words leaves 4 words and index 3, and
                        // removing the only word leaves -1, no word chosen.
                        if (Public.getInstance().settingModel.getAll_fimilar_filter() .equals("1")) {
                            Public.getInstance().newwordList.remove(wordModel);
                            if (learning_word_index >= Public.getInstance().newwordList.size() - 1) {
                                learning_word_index--;
                            }
                            // The fragment is found through curr_pager_indentifyId, which the
                            // page-switch code keeps equal to learning_pager_index.
                            LearningFragment fragment = (LearningFragment) fragments.get(Public.getInstance().curr_pager_indentifyId);
                            fragment.wordList.remove(wordModel);
                            updateRecycleView();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LearningActivity.this, "已添至熟词本", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(this, "熟词本中已存在该词！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // The same steps for a review word, with the date list chosen by the same
                    // newWordCount offset as speakWord.
                    WordModel wordModel = null;
                    DateModel dateModel = null;
                    if (Public.getInstance().newWordCount > 0) {
                        dateModel = Public.getInstance().reviewDateList.get(learning_pager_index - 1);
                    } else {
                        dateModel = Public.getInstance().reviewDateList.get(learning_pager_index);
                    }
                    wordModel = dateModel.getWordList().get(learning_word_index);
                    wordModel.setTable_id(Public.getInstance().learningModel.getTable_id());
                    wordModel.setCreateDate(Public.getInstance().getNowTimeStamp());
                    List<WordModel> words = Public.getInstance().dbHelper.queryBook_familar_has(wordModel);
                    if (words.size() <= 0) {
                        Public.getInstance().dbHelper.insertBook_familar(wordModel);
                        List<WordModel> newWords = Public.getInstance().dbHelper.queryBook_newWord_has(wordModel);
                        if (newWords.size() > 0) {
                            Public.getInstance().dbHelper.deleteBook_newWord_word(wordModel);
                        }
                        if (Public.getInstance().settingModel.getAll_fimilar_filter() .equals("1")) {
                            dateModel.getWordList().remove(wordModel);
                            if (learning_word_index >= dateModel.getWordList().size() - 1) {
                                learning_word_index--;
                            }
                            LearningFragment fragment = (LearningFragment) fragments.get(Public.getInstance().curr_pager_indentifyId);
                            fragment.wordList.remove(wordModel);
                            updateRecycleView();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LearningActivity.this, "已添至熟词本", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(this, "熟词本中已存在该词！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
            // Adds the chosen word to the new-word book unless it is already there; the session
            // lists stay as they are.
            case R.id.new6_btn:
                if (learning_word_index == -1) {
                    Toast.makeText(this, "请先选择单词！", Toast.LENGTH_SHORT).show();
                    return;
                }
                WordModel wordModel = null;
                if (isNewWord) {
                    wordModel = Public.getInstance().newwordList.get(learning_word_index);
                } else {
                    if (Public.getInstance().newWordCount > 0) {
                        DateModel dateModel = Public.getInstance().reviewDateList.get(learning_pager_index - 1);
                        wordModel = dateModel.getWordList().get(learning_word_index);
                    } else {
                        DateModel dateModel = Public.getInstance().reviewDateList.get(learning_pager_index);
                        wordModel = dateModel.getWordList().get(learning_word_index);
                    }
                }
                // Tags the word with the current table id and a creation time before the lookup
                // and insert.
                wordModel.setTable_id(Public.getInstance().learningModel.getTable_id());
                wordModel.setCreateDate(Public.getInstance().getNowTimeStamp());
                List<WordModel> words = Public.getInstance().dbHelper.queryBook_newWord_has(wordModel);
                if (words.size() <= 0) {
                    Public.getInstance().dbHelper.insertBook_newWord(wordModel);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LearningActivity.this, "已加入生词本", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LearningActivity.this, "生词本中已存在该词", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Picking a word by its list position turns auto mode off and speaks it, which marks it read
     * and counts it on the progress bar if it was unread.
     */
    public void subCellClicked(int index) {
        trigger_btn_img.setImageDrawable(getResources().getDrawable(R.drawable.trigger_handler));
        Public.getInstance().learning_trigger_auto = false;
        Public.getInstance().isAutoRead = false;
        isBeginLearning = true;
        learning_word_index = index;
        speakWord();
    }

    /**
     * Moves the underline under tab learning_pager_index with start margins of 15, 75, 135, 195,
     * 255 and 315 dp, i.e. 15 + 60 * index; an index above 5 leaves it where it is. It also syncs
     * curr_pager_indentifyId with the page.
     */
    private void setBottom_line_position() {
        switch (learning_pager_index) {
            case 0:
                ViewGroup.MarginLayoutParams marginLayoutParams0 = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                marginLayoutParams0.setMarginStart(Public.convertDp(this, 15));
                LinearLayout.LayoutParams layout0 = new LinearLayout.LayoutParams(marginLayoutParams0);
                bottom_line.setLayoutParams(layout0);
                break;
            case 1:
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                marginLayoutParams.setMarginStart(Public.convertDp(this, 75));
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(marginLayoutParams);
                bottom_line.setLayoutParams(layout);
                break;
            case 2:
                ViewGroup.MarginLayoutParams marginLayoutParams1 = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                marginLayoutParams1.setMarginStart(Public.convertDp(this, 135));
                LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(marginLayoutParams1);
                bottom_line.setLayoutParams(layout1);
                break;
            case 3:
                ViewGroup.MarginLayoutParams marginLayoutParams2 = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                marginLayoutParams2.setMarginStart(Public.convertDp(this, 195));
                LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(marginLayoutParams2);
                bottom_line.setLayoutParams(layout2);
                break;
            case 4:
                ViewGroup.MarginLayoutParams marginLayoutParams3 = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                marginLayoutParams3.setMarginStart(Public.convertDp(this, 255));
                LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(marginLayoutParams3);
                bottom_line.setLayoutParams(layout3);
                break;
            case 5:
                ViewGroup.MarginLayoutParams marginLayoutParams4 = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                marginLayoutParams4.setMarginStart(Public.convertDp(this, 315));
                LinearLayout.LayoutParams layout4 = new LinearLayout.LayoutParams(marginLayoutParams4);
                bottom_line.setLayoutParams(layout4);
                break;
        }
        Public.getInstance().curr_pager_indentifyId = learning_pager_index;
    }

    /**
     * Hands the current word index to the current page's adapter and redraws its list; the index
     * is read when the runnable runs, not when it is posted.
     */
    public void updateRecycleView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LearningFragment fragment = (LearningFragment) fragments.get(Public.getInstance().curr_pager_indentifyId);
                fragment.wordsAdater.curr_read_index = learning_word_index;
                fragment.wordsAdater.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears the read flag of every new and review word and zeroes readCount and the progress bar,
     * so the session can be read through again from the start.
     */
    private void turnBeginState() {
        if (Public.getInstance().newwordList.size() > 0) {
            for (int i = 0; i < Public.getInstance().newwordList.size(); i++) {
                WordModel wordModel = Public.getInstance().newwordList.get(i);
                wordModel.setRead(false);
            }
        }
        if (Public.getInstance().reviewDateList.size() > 0) {
            for (int i = 0; i < Public.getInstance().reviewDateList.size(); i++) {
                DateModel dateModel = Public.getInstance().reviewDateList.get(i);
                if (dateModel.getWordList().size() > 0) {
                    for (int j = 0; j < dateModel.getWordList().size(); j++) {
                        WordModel wordModel = dateModel.getWordList().get(j);
                        wordModel.setRead(false);
                    }
                }
            }
        }

        readCount = 0;
        progressBar.setProgress(0);
    }

    @Override
    protected void onDestroy() {
        scrollTextList.clear();
        scrollTextList = null;
        fragments.clear();
        fragments = null;
        MusicUtil.getInstance().destroySuccessPlayer();
        MusicUtil.getInstance().destroyWordPlayer();
        MusicUtil.getInstance().destroySpeechTool();
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page changes made in code set learning_pager_index first; a swipe changes the page as a
        // tab tap does. Then the list of the page now shown is refreshed.
        if (position != learning_pager_index) {
            onTopBtnClicked(position);
        }
        // Refreshes the list of the page now shown, looked up by position.
        LearningFragment fragment = (LearningFragment) fragments.get(position);
        fragment.updateListView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 展现完成提示框
     */
    private void showDialog_finish_tip(String tip) {
        // showDialog_ok_only returns the dialog at index 0 and its OK view at index 1.
        List<Object> dialog = Public.getInstance().showDialog_ok_only(this, tip);
        AlertDialog alertDialog = (AlertDialog) dialog.get(0);
        TextView okTextView = (TextView) dialog.get(1);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes this dialog and any loading dialog, then the activity.
                alertDialog.dismiss();
                LoadingDialogUtil.getInstance().closeLoadingDialog();

                finish();
            }
        });
    }

    /**
     * 展现退出提示框
     */
    private void showDialog_exit_tip(String tip) {
        // Builds the confirmation dialog from the common layout; confirming resets the dates and
        // leaves, cancelling only closes the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view);
        final AlertDialog myDialog = builder.create();

        TextView btn_ok = view.findViewById(R.id.ok_btn);
        TextView cancle_btn = view.findViewById(R.id.cancle_btn);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        dialog_title.setText(tip);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap can't run the date updates twice.
                btn_ok.setEnabled(false);

                Public.getInstance().cellRecordList.clear();
                // Mirrors the completion task of learnFinished but marks the first review date -1
                // instead of 1 and leaves the just-learned record's date unchanged; these writes
                // run here on the UI thread.
                if (!Public.getInstance().isLearned_today) {//如果未学完的话，就还原至新的
                    List<JustLearnedDateModel> dateModels = Public.getInstance().dbHelper.queryJustLearnedDateById(Public.getInstance().learningModel.getTable_id());
                    if (dateModels.size() > 0) {
                        JustLearnedDateModel dateModel = dateModels.get(0);
                        List<DateModel> reviewDateList = Public.getInstance().dbHelper.queryLastDatesFromCurrDate(Public.getInstance().learningModel.getTable_id(), dateModel.getCurr_date_id());
                        if (reviewDateList.size() > 0) {
                            for (int j = 0; j < reviewDateList.size(); j++) {
                                DateModel reviewDate = reviewDateList.get(j);
                                if (j == 0) {
                                    reviewDate.setIsfinish("-1");
                                    reviewDate.setDoing("1");
                                    reviewDate.setPass_day("0");
                                }
                                String newDate = Public.getInstance().getDayFromNow(j);
                                reviewDate.setDate(newDate);

                                Public.getInstance().dbHelper.updateDate(reviewDate);
                            }
                        }
                    }
                }
                Public.getInstance().learning_trigger_auto = false;
                Public.getInstance().isAutoRead = false;
                MusicUtil.getInstance().stopSpeak();

                myDialog.dismiss();

                finish();
            }
        });

        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.show();
        myDialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
    }
}
