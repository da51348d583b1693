/*
 * Runs a listening drill over a word list: one word is shown at a time from randomList, and
 * MusicUtil speaks it; in auto-read mode each word is repeated speekCount times, with spaceTime
 * seconds between plays, before the drill moves on. initViews fills wordList from the intent extra
 * or, through initData, from the Public singleton's new-word and review lists. It then draws the
 * first word with initContent, builds mHandler and mRunnable in startTimerTask, and registers a
 * speech-completion listener that keeps the auto-read loop going. Each play posts mRunnable, which
 * speaks curr_speak_word, and each completion schedules the next play. Handler message 1 removes a
 * pending play, and every button that stops auto-read sends it. Settings edited in the popup go
 * into Public's settingModel and are written to the database when the session finishes; onResume
 * takes up a replacement list left in Public.listen_randomList.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.PopupWindowCompat;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.dialog.PopWindow_Listen;
import com.ixlevia.vocabulary.model.BundleDataModel;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Words in their first order; randomList is rebuilt from this list when the order button
     * leaves shuffle mode, and this list is what the word-list screen receives.
     */
    public List<WordModel> wordList = new ArrayList<>();
    /**
     * Display and speaking order that selectIndex points into; it stays null until initData
     * creates it, and after that its contents are replaced in place rather than the field being
     * reassigned.
     */
    public List<WordModel> randomList = null;
    private RelativeLayout listen_setting_view;
    private TextView listen_title_text;
    private TextView listen_setting_text;
    private TextView listen_index_text;
    private TextView listen_word_text;
    private TextView listen_yinbiao_text;
    private TextView listen_explain_text;
    private RelativeLayout listen_new_btn;
    private RelativeLayout listen_familar_btn;
    private RelativeLayout liste_show_btn;
    private ImageView listen_show_img;
    private RelativeLayout listen_random_btn;
    private ImageView listen_random_img;
    private RelativeLayout listen_left_btn;
    private RelativeLayout listen_right_btn;
    private RelativeLayout listen_list_btn;
    private RelativeLayout listen_play_btn;
    private ImageView listen_play_img;

    /**
     * True while randomList follows wordList's order; the order button flips it and shuffles or
     * rebuilds randomList to match.
     */
    private boolean isRightSort;
    /**
     * Starts from the read_audio setting ("0" is off, any other number is on); manual navigation
     * and playback clear it, and the completion listener continues the loop only while it is true.
     */
    private boolean isAutoRead;
    /**
     * Target number of plays per word, compared with curr_repeatCount in the completion listener;
     * the popup keeps it at 1 or more.
     */
    private int speekCount;
    /**
     * These values double as showSetting codes: 0 shows word and phonetic, 1 shows the explanation
     * in the word slot, 2 shows all three.
     */
    final int EN_GB = 0;
    final int ZH_CN = 1;
    final int ALL = 2;
    /**
     * Set from read_language: 1 gives EN_GB and 2 gives ZH_CN. Any other value leaves the field at
     * its default of 0, which equals EN_GB.
     */
    private int readLanguage;
    /**
     * Seconds between plays as shown in the popup; the completion listener reads the interval
     * again from settingModel instead of using this field.
     */
    private int spaceTime;
    /**
     * Zero-based position in randomList; the right button may push it to randomList.size(), and
     * that case ends the session.
     */
    private int selectIndex;
    /**
     * One of EN_GB, ZH_CN or ALL; it chooses which text views are visible and whether the word
     * slot holds the spelling or the explanation.
     */
    private int showSetting;
    /**
     * Created on the first settings tap and reused afterwards, so each time it opens its
     * highlights are set again from the current fields.
     */
    private PopWindow_Listen listen_dialog = null;
    private boolean isShowDialog = false;
    /**
     * False after the show button hides the text; keepInfoHidden then hides every newly drawn word
     * as well.
     */
    private boolean isShowInfo = true;
    /**
     * Plays of the current word counted so far. Paths that play a word right away set it to 1 at
     * once, so with speekCount 2 the completion listener allows exactly one more play before it
     * advances.
     */
    private int curr_repeatCount;
    /**
     * Word that mRunnable speaks when it runs. The completion listener ignores finished speech
     * while this is empty, so clearing it halts the auto-read loop.
     */
    private String curr_speak_word = "";
    Runnable mRunnable;
    /**
     * Both are null until startTimerTask runs, and an empty word list skips that step, which is
     * why several callers check mHandler before posting.
     */
    Handler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen;
    }

    @Override
    protected void onResume() {
        // Takes up a list left in Public.listen_randomList and restarts the drill on it from the
        // first word; when the shared list is empty, resuming changes nothing.
        super.onResume();
        if (Public.getInstance().listen_randomList.size()>0){
            // Clearing and refilling keeps the same list object that the other handlers and the
            // completion listener read.
            randomList.clear();
            randomList.addAll(Public.getInstance().listen_randomList);
            // Emptying the shared list means the handoff is used once, so a later resume without
            // new data keeps the current position.
            Public.getInstance().listen_randomList.clear();
            selectIndex = 0;
            curr_speak_word = "";
            curr_repeatCount = 0;
            initContent();
            if (isAutoRead){
                // The first play is posted through mHandler here, and the completion listener
                // counts it and schedules the repeats.
                final WordModel model = randomList.get(selectIndex);
                curr_speak_word = model.getWord();
                if (mHandler != null){
                    mHandler.post(mRunnable);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // Every clickable view sends its clicks to this activity's onClick, which switches on the
        // view id.
        LinearLayout back_btn = (LinearLayout) find(R.id.listen_back_btn);
        back_btn.setOnClickListener(this);
        ConstraintLayout activity_listen = (ConstraintLayout)find(R.id.activity_listen);
        activity_listen.setOnClickListener(this);
        listen_setting_view = (RelativeLayout)find(R.id.listen_setting_view);
        listen_setting_view.setOnClickListener(this);
        listen_title_text = (TextView)find(R.id.listen_title_text);
        listen_setting_text = (TextView)find(R.id.listen_setting_text);
        listen_index_text = (TextView)find(R.id.listen_index_text);
        listen_word_text = (TextView)find(R.id.listen_word_text);
        listen_yinbiao_text = (TextView)find(R.id.listen_yinbiao_text);
        listen_explain_text = (TextView)find(R.id.listen_explain_text);
        listen_new_btn = (RelativeLayout) find(R.id.listen_new_btn);
        listen_familar_btn = (RelativeLayout) find(R.id.listen_familar_btn);
        liste_show_btn = (RelativeLayout) find(R.id.liste_show_btn);
        listen_show_img = (ImageView)find(R.id.listen_show_img);
        listen_random_btn = (RelativeLayout) find(R.id.listen_random_btn);
        listen_random_img = (ImageView)find(R.id.listen_random_img);
        listen_left_btn = (RelativeLayout) find(R.id.listen_left_btn);
        listen_right_btn = (RelativeLayout) find(R.id.listen_right_btn);
        listen_list_btn = (RelativeLayout) find(R.id.listen_list_btn);
        listen_play_btn = (RelativeLayout) find(R.id.listen_play_btn);
        listen_new_btn.setOnClickListener(this);
        listen_familar_btn.setOnClickListener(this);
        liste_show_btn.setOnClickListener(this);
        listen_random_btn.setOnClickListener(this);
        listen_left_btn.setOnClickListener(this);
        listen_right_btn.setOnClickListener(this);
        listen_list_btn.setOnClickListener(this);
        listen_play_btn.setOnClickListener(this);
        listen_play_img = (ImageView)find(R.id.listen_play_img);

        // Title, setting, index and explanation use the Chinese font; the word and phonetic views
        // use the English one, and the display modes switch the word view's font again.
        listen_title_text.getPaint().setFakeBoldText(true);
        Public.setTextFont_zh(listen_title_text,this);
        Public.setTextFont_zh(listen_setting_text,this);
        Public.setTextFont_zh(listen_index_text,this);
        Public.setTextFont_en(listen_word_text,this);
        Public.setTextFont_en(listen_yinbiao_text,this);
        Public.setTextFont_zh(listen_explain_text,this);

        RelativeLayout none_view = (RelativeLayout)find(R.id.none_view);
        // Unchecked cast of the "wordlist" extra; when there is no extra it is null and initData
        // falls back to Public's lists.
        List<WordModel> extraList = (List<WordModel>)getIntent().getSerializableExtra("wordlist");
        if (extraList != null){
            wordList.addAll(extraList);
        }
        // initData must run before initContent because it creates randomList and reads the display
        // mode and repeat settings.
        initData();
        // With no words, the early return skips startTimerTask, the player setup and the listener,
        // so mHandler stays null for the rest of the activity's life.
        if (wordList.size() <= 0){
            showNoneView();
            return;
        }else {
            none_view.setVisibility(View.GONE);
        }
        initContent();
        startTimerTask();
        // A setting of 1 selects the player initialised by initWordPlayer; any other number
        // selects the speech tool. parseInt throws on a value that is not a number.
        if (Integer.parseInt(Public.getInstance().settingModel.getAll_volice_language()) == 1){
            MusicUtil.getInstance().initWordPlayer(this);
        }else {
            MusicUtil.getInstance().initSpeechTool();
        }
        MusicUtil.getInstance().setSpeakCompleteListener(new MusicUtil.OnSpeakCompleteListener() {
            @Override
            public void speakCompletion() {
                // Each completion restores the idle play icon that the play button swapped out.
                listen_play_img.setImageResource(R.drawable.audio_0);
                if (isAutoRead && curr_speak_word.length()>0){
                    // Repeat the current word until speekCount is reached, then move to the next one
                    boolean isCheckNext = false;
                    // Example with speekCount 2: the first play leaves the count at 1; the first
                    // completion raises it to 2 and queues a repeat; the second completion finds 2
                    // >= 2 and flags an advance.
                    if (curr_repeatCount>=speekCount){
                        curr_repeatCount = 0;
                        curr_speak_word = "";
                        isCheckNext = true;
                    }else {
                        curr_repeatCount++;
                        // The interval is read from the settings string on every repeat and
                        // converted to milliseconds, so "3" delays the next play by 3000 ms.
                        int spaceTime = Integer.valueOf(Public.getInstance().settingModel.getRead_time_space());
                        if (mHandler != null){
                            mHandler.postDelayed(mRunnable, spaceTime*1000);
                        }
                    }
                    if (isAutoRead && isCheckNext == true){
                        // Advancing happens only after the last repeat of a word has finished, so
                        // a word is never cut short by the next one.
                        selectIndex++;
                        if (selectIndex < randomList.size()){
                            // The delayed play of the next word counts as its first, which is why
                            // the count is set back to 0 and then raised to 1 straight after
                            // scheduling.
                            curr_repeatCount = 0;
                            final WordModel model = randomList.get(selectIndex);
                            curr_speak_word = model.getWord();
                            int spaceTime = Integer.valueOf(Public.getInstance().settingModel.getRead_time_space());
                            if (mHandler != null){
                                mHandler.postDelayed(mRunnable, spaceTime*1000);
                            }
                            curr_repeatCount++;
                            // MusicUtil decides which thread this callback runs on, so view
                            // updates are sent through runOnUiThread; that call runs at once when
                            // already on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listen_word_text.setText(model.getWord());
                                    listen_yinbiao_text.setText(model.getEn());
                                    listen_explain_text.setText(model.getExplain());
                                    if (showSetting == EN_GB){
                                        Public.setTextFont_en(listen_word_text,ListenActivity.this);
                                        listen_word_text.setVisibility(View.VISIBLE);
                                        listen_yinbiao_text.setVisibility(View.VISIBLE);
                                        listen_explain_text.setVisibility(View.INVISIBLE);
                                    }else if (showSetting == ZH_CN){
                                        // In ZH_CN mode the word slot shows the explanation, so it
                                        // is switched to the Chinese font before the text is
                                        // replaced.
                                        Public.setTextFont_zh(listen_word_text,ListenActivity.this);
                                        listen_word_text.setVisibility(View.VISIBLE);
                                        listen_yinbiao_text.setVisibility(View.INVISIBLE);
                                        listen_explain_text.setVisibility(View.INVISIBLE);
                                        listen_word_text.setText(model.getExplain());
                                    }else if (showSetting == ALL){
                                        Public.setTextFont_en(listen_word_text,ListenActivity.this);
                                        listen_word_text.setVisibility(View.VISIBLE);
                                        listen_yinbiao_text.setVisibility(View.VISIBLE);
                                        listen_explain_text.setVisibility(View.VISIBLE);
                                    }
                                    keepInfoHidden();
                                    // The index label is one-based: selectIndex 4 of a 10-word
                                    // list shows "5 / 10".
                                    listen_index_text.setText(selectIndex+1+" / "+randomList.size());
                                }
                            });
                        }else {
                            // Running past the last word stores the in-memory settings through
                            // dbHelper and then shows the completion dialog on the UI thread.
                            curr_repeatCount = 0;
                            Public.getInstance().dbHelper.updateSetting(Public.getInstance().settingModel);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listenFinished();
                                }
                            });
                        }
                    }
                }
            }
        });
    }
    private void startTimerTask(){
        // The runnable reads curr_speak_word when it runs, not when it is posted, so changing the
        // field before a delayed play changes what gets spoken.
        mRunnable = new Runnable() {
            @Override
            public void run(){
                speakWord(curr_speak_word);
            }
        };
        // The no-argument Handler binds to the Looper of the thread that creates it. Message 1
        // removes queued plays of mRunnable, and any other message code is ignored.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        // Cancelling through a message means the removal takes place on a later
                        // turn of the handler's queue, not inside the click that sends it.
                        cancelRunnable();
                        break;
                }
            }
        };
    }
    /**
     * While the show button has hidden the text, a newly shown word or mode stays hidden too.
     */
    private void keepInfoHidden() {
        // Called after every visibility switch, so hidden text wins over whatever the current mode
        // just made visible.
        if (!isShowInfo){
            listen_word_text.setVisibility(View.INVISIBLE);
            listen_yinbiao_text.setVisibility(View.INVISIBLE);
            listen_explain_text.setVisibility(View.INVISIBLE);
        }
    }
    /*无单词时只显示空视图*/
    private void showNoneView() {
        // Only the empty view stays visible; the settings view is hidden as well, and an invisible
        // view gets no clicks, so the popup cannot be opened.
        RelativeLayout none_view = (RelativeLayout)find(R.id.none_view);
        none_view.setVisibility(View.VISIBLE);
        listen_setting_view.setVisibility(View.INVISIBLE);
        RelativeLayout listen_content = (RelativeLayout) find(R.id.listen_content);
        listen_content.setVisibility(View.INVISIBLE);
        RelativeLayout listen_tool_bar = (RelativeLayout) find(R.id.listen_tool_bar);
        listen_tool_bar.setVisibility(View.INVISIBLE);
        RelativeLayout listen_bottomBar = (RelativeLayout) find(R.id.listen_bottomBar);
        listen_bottomBar.setVisibility(View.INVISIBLE);
        RelativeLayout listen_index_view = (RelativeLayout) find(R.id.listen_index_view);
        listen_index_view.setVisibility(View.INVISIBLE);
    }
    private void cancelRunnable(){
        // Removes only plays still waiting in the queue; speech that has already started is
        // stopped separately by MusicUtil.stopSpeak in the button handlers.
        if (mRunnable != null){
            mHandler.removeCallbacks(mRunnable);
        }
    }
    void initData() {
        // With no words from the intent, the session collects Public's new words first and then
        // each review date's words in list order; repeated words are not merged.
        if (wordList.size() <= 0){
            if (Public.getInstance().newwordList.size()>0){
                wordList.addAll(Public.getInstance().newwordList);
            }
            if (Public.getInstance().reviewDateList.size()>0){
                for (int i = 0; i < Public.getInstance().reviewDateList.size(); i++) {
                    DateModel dateModel = Public.getInstance().reviewDateList.get(i);
                    if (dateModel.getWordList().size()>0){
                        wordList.addAll(dateModel.getWordList());
                    }
                }
            }
        }
        // randomList is created only once, so later calls keep its current order and contents.
        if (randomList == null){
            randomList = new ArrayList<>();
            randomList.addAll(wordList);
        }
        selectIndex = 0;
        isShowInfo = true;
        // Integer.valueOf throws on a setting that is not a number; that applies to every setting
        // parsed below.
        if (Integer.valueOf(Public.getInstance().settingModel.getRead_audio()) == 0){
            isAutoRead = false;
        }else {
            isAutoRead = true;
        }
        isRightSort = true;
        isShowDialog = false;
        speekCount = Integer.valueOf(Public.getInstance().settingModel.getRead_repeat_count());
        spaceTime = Integer.valueOf(Public.getInstance().settingModel.getRead_time_space());
        if (Integer.valueOf(Public.getInstance().settingModel.getRead_language()) == 1){
            readLanguage = EN_GB;
        }else if (Integer.valueOf(Public.getInstance().settingModel.getRead_language()) == 2){
            readLanguage = ZH_CN;
        }
        // Content codes match what the popup writes: "0" gives ALL, "1" gives EN_GB, "2" gives
        // ZH_CN. Any other value leaves showSetting unchanged.
        if (Integer.valueOf(Public.getInstance().settingModel.getRead_content_language()) == 0){
            showSetting = ALL;
        }else if (Integer.valueOf(Public.getInstance().settingModel.getRead_content_language()) == 1){
            showSetting = EN_GB;
        }else if (Integer.valueOf(Public.getInstance().settingModel.getRead_content_language()) == 2){
            showSetting = ZH_CN;
        }
        curr_repeatCount = 0;
        spaceTime = Integer.valueOf(Public.getInstance().settingModel.getRead_time_space());
        // With no words there is nothing to speak; initViews then shows the empty view.
        if (isAutoRead && randomList.size() > 0){
            // The first word is spoken at once and counted as play 1, so the completion listener's
            // repeat check begins from there.
            WordModel model = randomList.get(selectIndex);
            curr_speak_word = model.getWord();
            speakWord(model.getWord());
            curr_repeatCount++;
        }

    }

    private void initContent() {
        // Requires a non-empty randomList and an in-range selectIndex; randomList.get throws
        // otherwise, which is why callers check for emptiness first.
        listen_index_text.setText(selectIndex+1+" / "+randomList.size());
        WordModel model = randomList.get(selectIndex);
        listen_word_text.setText(model.getWord());
        listen_yinbiao_text.setText(model.getEn());
        listen_explain_text.setText(model.getExplain());

        listen_word_text.setText(model.getWord());
        listen_yinbiao_text.setText(model.getEn());
        listen_explain_text.setText(model.getExplain());
        // The word view is given its font on each draw because ZH_CN mode changes it to the
        // Chinese font to show the explanation.
        if (showSetting == EN_GB){
            Public.setTextFont_en(listen_word_text,ListenActivity.this);
            listen_word_text.setVisibility(View.VISIBLE);
            listen_yinbiao_text.setVisibility(View.VISIBLE);
            listen_explain_text.setVisibility(View.INVISIBLE);
        }else if (showSetting == ZH_CN){
            Public.setTextFont_zh(listen_word_text,ListenActivity.this);
            listen_word_text.setVisibility(View.VISIBLE);
            listen_yinbiao_text.setVisibility(View.INVISIBLE);
            listen_explain_text.setVisibility(View.INVISIBLE);
            listen_word_text.setText(model.getExplain());
        }else if (showSetting == ALL){
            Public.setTextFont_en(listen_word_text,ListenActivity.this);
            listen_word_text.setVisibility(View.VISIBLE);
            listen_yinbiao_text.setVisibility(View.VISIBLE);
            listen_explain_text.setVisibility(View.VISIBLE);
        }
        keepInfoHidden();
    }
    private void speakWord(String word){
        // Only passes the word on; callers that want the auto-read loop to continue must set
        // curr_speak_word themselves, since the runnable reads that field.
        MusicUtil.getInstance().speekWord(word,this);
    }

    private void listenFinished() {
        // The Public helper returns the dialog at index 0 and its OK button at index 1, and this
        // code depends on that order.
        List<Object> list = Public.getInstance().showDialog_ok_only(ListenActivity.this,"恭喜，听力已完成");
        final AlertDialog dialog = (AlertDialog) list.get(0);
        TextView okBtn = (TextView) list.get(1);
        // Audio resources are released as soon as the dialog appears, so nothing plays behind it.
        MusicUtil.getInstance().destroySuccessPlayer();
        MusicUtil.getInstance().destroyWordPlayer();
        MusicUtil.getInstance().destroySpeechTool();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Removes any queued play before the activity finishes.
                mHandler.sendEmptyMessage(1);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.listen_back_btn:{
                // The popup is dismissed before finishing when it is open.
                if (isShowDialog){
                    listen_dialog.dismiss();
                }
                // mHandler is null when the word list was empty, so the cancel message is sent
                // only when a handler exists.
                if (mHandler != null){
                    mHandler.sendEmptyMessage(1);
                }
                finish();
            }break;
            case R.id.listen_setting_view:{
                // Clearing the word and removing queued plays pauses the auto-read loop while the
                // popup is open; it resumes when the popup closes.
                curr_speak_word = "";
                mHandler.sendEmptyMessage(1);
                if (listen_dialog == null){
                    listen_dialog = new PopWindow_Listen(this);
                    // The popup starts from the current field values; later edits update the
                    // fields and settingModel together.
                    listen_dialog.listen_repeate_num_text.setText(String.valueOf(speekCount));
                    listen_dialog.listen_space_num_text.setText(String.valueOf(spaceTime));
                    listen_dialog.setListener(new PopWindow_Listen.PopWindow_listenListener() {
                        @Override
                        public void onItemClicked(View view) {
                            switch (view.getId()){
                                case R.id.listen_repeate_reduce_btn:{
                                    // The repeat count cannot go below 1. The add button has no
                                    // upper limit.
                                    if (speekCount > 1){
                                        speekCount = speekCount - 1;
                                        listen_dialog.listen_repeate_num_text.setText(String.valueOf(speekCount));
                                        // Only the in-memory setting changes here; in this class
                                        // it is written to the database only when the session
                                        // finishes.
                                        Public.getInstance().settingModel.setRead_repeat_count(String.valueOf(speekCount));
                                    }
                                }break;
                                case R.id.listen_repeate_add_btn:{
                                    speekCount = speekCount + 1;
                                    listen_dialog.listen_repeate_num_text.setText(String.valueOf(speekCount));
                                    Public.getInstance().settingModel.setRead_repeat_count(String.valueOf(speekCount));
                                }break;
                                case R.id.listen_space_reduce_btn:{
                                    // The interval cannot go below 1 second, which keeps the delay
                                    // in the completion listener above zero.
                                    if (spaceTime > 1){
                                        spaceTime = spaceTime - 1;
                                        listen_dialog.listen_space_num_text.setText(String.valueOf(spaceTime));
                                        Public.getInstance().settingModel.setRead_time_space(String.valueOf(spaceTime));
                                    }
                                }break;
                                case R.id.listen_space_add_btn:{
                                    spaceTime = spaceTime + 1;
                                    listen_dialog.listen_space_num_text.setText(String.valueOf(spaceTime));
                                    Public.getInstance().settingModel.setRead_time_space(String.valueOf(spaceTime));
                                }break;
                                case R.id.listen_english:{
                                    // Picking a mode highlights its button in blue with white text
                                    // and resets the other two to white with dark text; the word
                                    // display is redrawn only when the popup closes.
                                    showSetting = EN_GB;
                                    listen_dialog.listen_english.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#3478F6"),true,10));
                                    listen_dialog.listen_content_en.setTextColor(Color.parseColor("#ffffff"));

                                    listen_dialog.listen_both.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#ffffff"),true,10));
                                    listen_dialog.listen_content_all.setTextColor(Color.parseColor("#333333"));

                                    listen_dialog.listen_chinese.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#ffffff"),true,10));
                                    listen_dialog.listen_content_zh.setTextColor(Color.parseColor("#333333"));
                                    // "1" is the content code that initData maps back to EN_GB.
                                    Public.getInstance().settingModel.setRead_content_language("1");
                                }break;
                                case R.id.listen_chinese:{
                                    showSetting = ZH_CN;
                                    listen_dialog.listen_chinese.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#3478F6"),true,10));
                                    listen_dialog.listen_content_zh.setTextColor(Color.parseColor("#ffffff"));

                                    listen_dialog.listen_both.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#ffffff"),true,10));
                                    listen_dialog.listen_content_all.setTextColor(Color.parseColor("#333333"));

                                    listen_dialog.listen_english.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#ffffff"),true,10));
                                    listen_dialog.listen_content_en.setTextColor(Color.parseColor("#333333"));

                                    // "2" is the content code that initData maps back to ZH_CN.
                                    Public.getInstance().settingModel.setRead_content_language("2");
                                }break;
                                case R.id.listen_both:{
                                    showSetting = ALL;
                                    listen_dialog.listen_both.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#3478F6"),true,10));
                                    listen_dialog.listen_content_all.setTextColor(Color.parseColor("#ffffff"));

                                    listen_dialog.listen_chinese.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#ffffff"),true,10));
                                    listen_dialog.listen_content_zh.setTextColor(Color.parseColor("#333333"));

                                    listen_dialog.listen_english.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#ffffff"),true,10));
                                    listen_dialog.listen_content_en.setTextColor(Color.parseColor("#333333"));
                                    // "0" is the content code that initData maps back to ALL.
                                    Public.getInstance().settingModel.setRead_content_language("0");
                                }break;
                                case R.id.listen_trigger_btn:{
                                    // Turning auto-read on here starts no playback by itself; the
                                    // close branch starts speaking when the popup is dismissed.
                                    isAutoRead = !isAutoRead;
                                    if (isAutoRead){
                                        listen_dialog.listen_read_auto_img.setImageResource(R.drawable.trigger_on);
                                        Public.getInstance().settingModel.setRead_audio("1");
                                    }else {
                                        listen_dialog.listen_read_auto_img.setImageResource(R.drawable.trigger_off);
                                        Public.getInstance().settingModel.setRead_audio("0");
                                    }
                                }break;
                            }
                        }
                    });
                }
                // The same tap opens and closes the popup; isShowDialog records which of the two
                // it was.
                isShowDialog = !isShowDialog;
                if (isShowDialog){
                    // Shown as a drop-down under the settings view with no offset; the trigger
                    // icon and mode highlights are then synced because the popup object is reused.
                    PopupWindowCompat.showAsDropDown(listen_dialog,listen_setting_view,0,0,Gravity.START);
                    if (isAutoRead){
                        listen_dialog.listen_read_auto_img.setImageResource(R.drawable.trigger_on);
                    }else {
                        listen_dialog.listen_read_auto_img.setImageResource(R.drawable.trigger_off);
                    }
                    if (showSetting == EN_GB){
                        listen_dialog.listen_english.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#3478F6"),true,10));
                        listen_dialog.listen_content_en.setTextColor(Color.parseColor("#ffffff"));

                        listen_dialog.listen_both.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#ffffff"),true,10));
                        listen_dialog.listen_content_all.setTextColor(Color.parseColor("#333333"));

                        listen_dialog.listen_chinese.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#ffffff"),true,10));
                        listen_dialog.listen_content_zh.setTextColor(Color.parseColor("#333333"));
                    }else if (showSetting == ZH_CN){
                        listen_dialog.listen_chinese.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#3478F6"),true,10));
                        listen_dialog.listen_content_zh.setTextColor(Color.parseColor("#ffffff"));

                        listen_dialog.listen_both.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#ffffff"),true,10));
                        listen_dialog.listen_content_all.setTextColor(Color.parseColor("#333333"));

                        listen_dialog.listen_english.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#ffffff"),true,10));
                        listen_dialog.listen_content_en.setTextColor(Color.parseColor("#333333"));
                    }else if (showSetting == ALL){
                        listen_dialog.listen_both.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#3478F6"),true,10));
                        listen_dialog.listen_content_all.setTextColor(Color.parseColor("#ffffff"));

                        listen_dialog.listen_chinese.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#ffffff"),true,10));
                        listen_dialog.listen_content_zh.setTextColor(Color.parseColor("#333333"));

                        listen_dialog.listen_english.setBackground(Public.getRoundRectDrawable(10,Color.parseColor("#ffffff"),true,10));
                        listen_dialog.listen_content_en.setTextColor(Color.parseColor("#333333"));
                    }
                }else {
                    // The close path matches the root-layout tap branch below, so the two should
                    // be changed together.
                    listen_dialog.dismiss();
                    mHandler.sendEmptyMessage(1);
                    if (isAutoRead){
                        // Restarts the loop on the current word: it is spoken at once and the
                        // count is raised by one.
                        WordModel model = randomList.get(selectIndex);
                        curr_speak_word = model.getWord();
                        speakWord(model.getWord());
                        curr_repeatCount++;
                    }
                    // The word slot is reset to the English font and spelling because an earlier
                    // ZH_CN draw may have left the explanation there; the phonetic and explanation
                    // texts are untouched because the word has not changed.
                    Public.setTextFont_en(listen_word_text,this);
                    WordModel model = randomList.get(selectIndex);
                    listen_word_text.setText(model.getWord());
                    if (showSetting == EN_GB){
                        Public.setTextFont_en(listen_word_text,this);
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.VISIBLE);
                        listen_explain_text.setVisibility(View.INVISIBLE);
                    }else if (showSetting == ZH_CN){
                        Public.setTextFont_zh(listen_word_text,this);
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.INVISIBLE);
                        listen_explain_text.setVisibility(View.INVISIBLE);
                        listen_word_text.setText(model.getExplain());
                    }else if (showSetting == ALL){
                        Public.setTextFont_en(listen_word_text,this);
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.VISIBLE);
                        listen_explain_text.setVisibility(View.VISIBLE);
                    }
                    keepInfoHidden();
                    if (mHandler != null){
                        // Also queues a play of whatever curr_speak_word holds when the runnable
                        // runs.
                        mHandler.post(mRunnable);
                    }
                }
            }break;
            case R.id.listen_new_btn:{
                WordModel model = randomList.get(selectIndex);
                // Table id and timestamp are written onto the shared WordModel itself before the
                // lookup and insert.
                model.setTable_id(Public.getInstance().learningModel.getTable_id());
                model.setCreateDate(Public.getInstance().getNowTimeStamp());
                // A non-empty result means the word is already in the new-word book, so only a
                // notice is shown and nothing is inserted.
                List<WordModel> tmpList = Public.getInstance().dbHelper.queryBook_newWord_has(model);
                if (tmpList.size()>0){
                    Toast.makeText(this,"生词本中已存在该词",Toast.LENGTH_SHORT).show();
                }else {
                    Public.getInstance().dbHelper.insertBook_newWord(model);
                    Toast.makeText(this,"已加入生词本",Toast.LENGTH_SHORT).show();
                }
            }break;
            case R.id.listen_familar_btn:{
                boolean isHas = false;
                WordModel model = randomList.get(selectIndex);
                model.setTable_id(Public.getInstance().learningModel.getTable_id());
                model.setCreateDate(Public.getInstance().getNowTimeStamp());
                // A word already in the familiar book ends the handler early, and the word stays
                // in the session.
                List<WordModel> tmpList = Public.getInstance().dbHelper.queryBook_familar_has(model);
                if (tmpList.size()>0){
                    Toast.makeText(this,"熟词本中已存在该词！",Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    Public.getInstance().dbHelper.insertBook_familar(model);
                }
                // A word moved to the familiar book is also removed from the new-word book when it
                // is there.
                tmpList = Public.getInstance().dbHelper.queryBook_newWord_has(model);
                if (tmpList.size()>0){
                    Public.getInstance().dbHelper.deleteBook_newWord_word(model);
                }
                // Only randomList loses the word; selectIndex is clamped. Example: 5 words at
                // index 4 leave 4 words, and the index becomes 3.
                randomList.remove(model);
                if (selectIndex >= randomList.size()){
                    selectIndex--;
                }
                // Once the last word is familiar too, only the empty view is left, as with no words.
                if (randomList.size() > 0){
                    initContent();
                }else {
                    showNoneView();
                }

                // Drop the word from the in-memory new word list, otherwise from the first review list holding it
                for (int i = 0; i < Public.getInstance().newwordList.size(); i++) {
                    // Entries are matched by spelling; the first match stops the search.
                    WordModel wordModel = Public.getInstance().newwordList.get(i);
                    if (wordModel.getWord().equals(model.getWord())){
                        Public.getInstance().newwordList.remove(model);
                        isHas = true;
                        break;
                    }
                }
                if (isHas == false){
                    // Review dates are searched in order, and only the first matching entry in the
                    // first date that holds the word is removed.
                    for (int i = 0; i < Public.getInstance().reviewDateList.size(); i++) {
                        DateModel dateModel = Public.getInstance().reviewDateList.get(i);
                        if (dateModel.getWordList().size() <=0){
                            continue;
                        }
                        int reduceIndex = -1;
                        for (int j = 0; j < dateModel.getWordList().size(); j++) {
                            WordModel wordModel = dateModel.getWordList().get(j);
                            if (wordModel.getWord().equals(model.getWord())){
                                reduceIndex = j;
                                break;
                            }
                        }
                        if (reduceIndex > -1){
                            dateModel.getWordList().remove(reduceIndex);
                            break;
                        }
                    }
                }
                Toast.makeText(this,"已添加至熟词",Toast.LENGTH_SHORT).show();
            }break;
            case R.id.liste_show_btn:{
                // Showing again restores visibility by mode; here ZH_CN makes the explanation view
                // visible instead of the word slot.
                isShowInfo = !isShowInfo;
                if (isShowInfo){
                    listen_show_img.setImageResource(R.drawable.show);
                    if (showSetting == EN_GB){
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.VISIBLE);
                        listen_explain_text.setVisibility(View.INVISIBLE);
                    }else if (showSetting == ZH_CN){
                        listen_word_text.setVisibility(View.INVISIBLE);
                        listen_yinbiao_text.setVisibility(View.INVISIBLE);
                        listen_explain_text.setVisibility(View.VISIBLE);
                    }else if (showSetting == ALL){
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.VISIBLE);
                        listen_explain_text.setVisibility(View.VISIBLE);
                    }
                }else {
                    listen_show_img.setImageResource(R.drawable.unshow);
                    listen_word_text.setVisibility(View.INVISIBLE);
                    listen_yinbiao_text.setVisibility(View.INVISIBLE);
                    listen_explain_text.setVisibility(View.INVISIBLE);
                }
            }break;
            case R.id.listen_random_btn:{
                isRightSort = !isRightSort;
                // Any speech in progress is stopped before the order changes, so the word being
                // heard matches the word shown.
                MusicUtil.getInstance().stopSpeak();
                if (!isRightSort){
                    listen_random_img.setImageResource(R.drawable.order);
                    // Shuffling reorders randomList in place and restarts from the first word;
                    // only the texts are replaced here, and mode visibility is left as it was.
                    Collections.shuffle(randomList);
                    curr_repeatCount = 0;
                    selectIndex = 0;
                    listen_index_text.setText(selectIndex+1+" / "+randomList.size());
                    WordModel model = randomList.get(selectIndex);
                    listen_word_text.setText(model.getWord());
                    listen_yinbiao_text.setText(model.getEn());
                    listen_explain_text.setText(model.getExplain());
                    Public.getInstance().settingModel.setRead_israndom("1");
                }else {
                    listen_random_img.setImageResource(R.drawable.random);
                    randomList.clear();
                    // Returning to the first order rebuilds randomList from wordList and restarts
                    // from the first word.
                    randomList.addAll(wordList);
                    Public.getInstance().settingModel.setRead_israndom("0");
                    curr_repeatCount = 0;
                    selectIndex = 0;
                    listen_index_text.setText(selectIndex+1+" / "+randomList.size());
                    WordModel model = randomList.get(selectIndex);
                    listen_word_text.setText(model.getWord());
                    listen_yinbiao_text.setText(model.getEn());
                    listen_explain_text.setText(model.getExplain());
                }
                // Changing the order also turns auto-read off in the field and in the setting and
                // removes any queued play.
                if (isAutoRead){
                    isAutoRead = false;
                    Public.getInstance().settingModel.setRead_audio("0");
                    mHandler.sendEmptyMessage(1);
                }
            }break;
            case R.id.listen_left_btn:{
                MusicUtil.getInstance().stopSpeak();
                if (isAutoRead){
                    isAutoRead = false;
                    Public.getInstance().settingModel.setRead_audio("0");
                    mHandler.sendEmptyMessage(1);
                }
                // Going back stops at 0; from index 3 it moves to 2.
                if (selectIndex > 0){
                    selectIndex = selectIndex - 1;
                }
                isAutoRead = false;
                if (selectIndex>=0){
                    curr_repeatCount = 0;
                    WordModel model = randomList.get(selectIndex);
                    curr_speak_word = model.getWord();
                    // Plays the word once. Auto-read is off, so the completion listener does not
                    // repeat it.
                    speakWord(model.getWord());
                    listen_index_text.setText(selectIndex+1+" / "+randomList.size());
                    listen_word_text.setText(model.getWord());
                    listen_yinbiao_text.setText(model.getEn());
                    listen_explain_text.setText(model.getExplain());
                    if (showSetting == EN_GB){
                        Public.setTextFont_en(listen_word_text,ListenActivity.this);
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.VISIBLE);
                        listen_explain_text.setVisibility(View.INVISIBLE);
                    }else if (showSetting == ZH_CN){
                        Public.setTextFont_zh(listen_word_text,ListenActivity.this);
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.INVISIBLE);
                        listen_explain_text.setVisibility(View.INVISIBLE);
                        listen_word_text.setText(model.getExplain());
                    }else if (showSetting == ALL){
                        Public.setTextFont_en(listen_word_text,ListenActivity.this);
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.VISIBLE);
                        listen_explain_text.setVisibility(View.VISIBLE);
                    }
                    keepInfoHidden();
                    // The notice appears whenever the resulting index is 0, including after
                    // stepping back from 1.
                    if (selectIndex == 0){
                        Toast.makeText(this,"已是初始位置！",Toast.LENGTH_SHORT).show();
                    }
                }
            }break;
            case R.id.listen_play_btn:{
                MusicUtil.getInstance().stopSpeak();
                if (isAutoRead){
                    isAutoRead = false;
                    Public.getInstance().settingModel.setRead_audio("0");
                    mHandler.sendEmptyMessage(1);
                }
                curr_repeatCount = 0;
                // Shows the playing icon until the completion listener puts the idle one back.
                listen_play_img.setImageResource(R.drawable.audio);
                WordModel model = randomList.get(selectIndex);
                curr_speak_word = model.getWord();
                // A single manual play of the current word; auto-read stays off afterwards, both
                // in the field and in the setting.
                speakWord(model.getWord());
                isAutoRead = false;
                Public.getInstance().settingModel.setRead_audio("0");
            }break;
            case R.id.listen_right_btn:{
                MusicUtil.getInstance().stopSpeak();
                if (isAutoRead){
                    isAutoRead = false;
                    Public.getInstance().settingModel.setRead_audio("0");
                    mHandler.sendEmptyMessage(1);
                }
                // The index may reach randomList.size(). Example: with 10 words, index 9 becomes
                // 10 and the else branch ends the session.
                if (selectIndex < randomList.size()){
                    selectIndex = selectIndex + 1;
                }
                isAutoRead = false;
                if (selectIndex < randomList.size()){
                    curr_repeatCount = 0;
                    WordModel model = randomList.get(selectIndex);
                    curr_speak_word = model.getWord();
                    // Plays the new word once, with no repeats, since auto-read has been turned
                    // off.
                    speakWord(model.getWord());
                    listen_index_text.setText(selectIndex+1+" / "+randomList.size());
                    listen_word_text.setText(model.getWord());
                    listen_yinbiao_text.setText(model.getEn());
                    listen_explain_text.setText(model.getExplain());
                    if (showSetting == EN_GB){
                        Public.setTextFont_en(listen_word_text,ListenActivity.this);
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.VISIBLE);
                        listen_explain_text.setVisibility(View.INVISIBLE);
                    }else if (showSetting == ZH_CN){
                        Public.setTextFont_zh(listen_word_text,ListenActivity.this);
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.INVISIBLE);
                        listen_explain_text.setVisibility(View.INVISIBLE);
                        listen_word_text.setText(model.getExplain());
                    }else if (showSetting == ALL){
                        Public.setTextFont_en(listen_word_text,ListenActivity.this);
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.VISIBLE);
                        listen_explain_text.setVisibility(View.VISIBLE);
                    }
                    keepInfoHidden();
                }else {
                    // Past the last word: save settings and finish the session
                    curr_repeatCount = 0;
                    // As at the end of auto-read, settings are written to the database before the
                    // completion dialog is shown.
                    Public.getInstance().dbHelper.updateSetting(Public.getInstance().settingModel);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listenFinished();
                        }
                    });
                }
            }break;
            case R.id.listen_list_btn:{
                // Auto-read and speech stop before the word-list screen opens; onResume later
                // takes up any list left in Public.listen_randomList.
                if (isAutoRead){
                    isAutoRead = false;
                    Public.getInstance().settingModel.setRead_audio("0");
                    mHandler.sendEmptyMessage(1);
                }
                MusicUtil.getInstance().stopSpeak();
                Intent intent = new Intent(ListenActivity.this,ListenWordsActivity.class);
                // The word list goes to ListenWordsActivity inside a BundleDataModel, with null as
                // the first argument.
                intent.putExtra("wordlist",new BundleDataModel(null,wordList));
                startActivity(intent);
            }break;
            case R.id.activity_listen:{
                // A tap on the background does something only while the popup is open, and then it
                // follows the same close path as the settings tap.
                if (isShowDialog){
                    isShowDialog = false;
                    listen_dialog.dismiss();
                    mHandler.sendEmptyMessage(1);
                    if (isAutoRead){
                        WordModel model = randomList.get(selectIndex);
                        curr_speak_word = model.getWord();
                        speakWord(model.getWord());
                        curr_repeatCount++;
                    }
                    // The word slot is reset to the English spelling before the mode is applied,
                    // since ZH_CN may have left the explanation in it.
                    Public.setTextFont_en(listen_word_text,this);
                    WordModel model = randomList.get(selectIndex);
                    listen_word_text.setText(model.getWord());
                    if (showSetting == EN_GB){
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.VISIBLE);
                        listen_explain_text.setVisibility(View.INVISIBLE);
                    }else if (showSetting == ZH_CN){
                        Public.setTextFont_zh(listen_word_text,this);
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.INVISIBLE);
                        listen_explain_text.setVisibility(View.INVISIBLE);
                        listen_word_text.setText(model.getExplain());
                    }else if (showSetting == ALL){
                        listen_word_text.setVisibility(View.VISIBLE);
                        listen_yinbiao_text.setVisibility(View.VISIBLE);
                        listen_explain_text.setVisibility(View.VISIBLE);
                    }
                    keepInfoHidden();
                    if (mHandler != null){
                        mHandler.post(mRunnable);
                    }
                }
            }break;
        }
    }

    @Override
    protected void onDestroy() {
        // The shared MusicUtil player, word player and speech tool are released when the activity
        // is destroyed.
        wordList.clear();
        MusicUtil.getInstance().destroySuccessPlayer();
        MusicUtil.getInstance().destroyWordPlayer();
        MusicUtil.getInstance().destroySpeechTool();
        super.onDestroy();
    }
}
