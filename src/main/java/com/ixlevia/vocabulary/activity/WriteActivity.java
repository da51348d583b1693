/*
 * Runs a spelling drill. It loads a list of words and shows, for the current word, one empty cell
 * per letter, a shuffled set of buttons holding the same letters, and an EditText whose text is
 * drawn invisible. The answer can come from the keyboard, through the TextWatcher into checkInput,
 * or from taps on the letter buttons, through refreshWordView. Both paths share curr_word_index,
 * curr_word, wordTextViews and the timer. Once every cell is filled, the answer is judged: the
 * cells turn green or red and a 2 s pause follows. After the pause the screen either moves to the
 * next word or clears the attempt for a retry. After the last word, the share of distinct words
 * never missed is saved as a DataRecord and a closing dialog is shown.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.custom.Write_TextView;
import com.ixlevia.vocabulary.model.DataRecord;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the back button, the background and the audio button; the
 * letter buttons get their own listeners in createWordView.
 */
public class WriteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views bound in initViews; the three shown when the list is non-empty are filled per word by
     * initContent and createWordView.
     */
    RelativeLayout write_audio;
    TextView write_index_text;
    TextView write_title_view;
    LinearLayout write_word_view;
    EditText write_edit_text;
    TextView write_explain_text;
    LinearLayout write_option_view;

    /**
     * Swapped to R.drawable.audio when speaking starts and back to audio_0 by the speak-complete
     * listener set in initViews.
     */
    private ImageView write_audio_img;

    /**
     * Words drilled in list order, indexed by curr_word_index. Filled from the intent extra or,
     * when that gives nothing, by initData from the shared new-word and review lists.
     */
    public List<WordModel> wordList = new ArrayList<>();
    /**
     * Created in initData as a copy of wordList when still null, and cleared in onDestroy.
     */
    public List<WordModel> randomList = null;

    /**
     * Points into wordList. On a correct, non-final answer it is advanced before the 2 s pause
     * starts, so during the pause wordList.get(curr_word_index), as in the audio click, already
     * returns the next word.
     */
    private int curr_word_index;
    /**
     * Target spelling for the exact, case-sensitive comparison; its length sets how many letter
     * cells and option buttons createWordView builds.
     */
    String curr_word = "";
    String sel_word = "";
    /**
     * Distinct words answered wrong at least once; the contains checks keep duplicates out, so a
     * word missed three times counts once.
     */
    private List<WordModel> errorArr;
    /**
     * Distinct words whose cells were filled and judged; the divisor of the saved score, e.g. 2
     * wrong out of 8 judged gives 1 - 2/8 = 0.75.
     */
    private List<WordModel> writedArr;
    /**
     * One vertical wrapper per letter cell, added in createWordView.
     */
    private List<LinearLayout> wordLineLayouts = new ArrayList<>();
    /**
     * Rows of up to four option buttons, added in createWordView.
     */
    private List<LinearLayout> optionLineLayouts = new ArrayList<>();
    private List<TextView> wordTextViews = new ArrayList<>();
    /**
     * Every option button of the current word, in shuffled order; resumeOptions walks this list to
     * deselect them all.
     */
    private List<Write_TextView> optionBtns = new ArrayList<>();
    /**
     * Buttons in the order they were tapped; that order is the order of the letters in the spelled
     * answer.
     */
    private List<Write_TextView> selectBtns = new ArrayList<>();
    /**
     * Reassigned for every letter in createWordView, so these initial values are only defaults.
     * charWidth ends up in pixels, while charHeight and the margins are in dp and get converted
     * later.
     */
    int textSize = 28;
    int charWidth = 22;
    int charHeight = 36;
    int margin_left = 5;
    int margin_top = 5;
    int margin_right = 5;
    int margin_down = 5;

    /**
     * Latest full text of the hidden EditText, copied in by the TextWatcher; it stays null until
     * the first text change, and checkInput is only called after that copy.
     */
    private String inputStr = null;

    /**
     * The 2 s pause after a judged word, or null when none is pending. No word is judged while it
     * runs, and onDestroy cancels it.
     */
    private Timer timer;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_write;
    }

    /**
     * Order matters: the intent list is read first, then initData may fill the list from shared
     * state, and only then is the empty case decided. For a non-empty list it builds the first
     * word, adds the keyboard listener and picks the speech engine.
     */
    @Override
    protected void initViews() {
        ((LinearLayout)find(R.id.write_back_btn)).setOnClickListener(this);
        write_index_text = find(R.id.write_index_text);
        write_title_view = find(R.id.write_title_view);
        write_word_view = find(R.id.write_word_view);
        write_edit_text = find(R.id.write_edit_text);
        write_explain_text = find(R.id.write_explain_text);
        write_audio = find(R.id.write_audio);
        write_option_view = find(R.id.write_option_view);
        RelativeLayout no_reserves = find(R.id.none_view);
        ConstraintLayout write_view = find(R.id.write_view);
        write_view.setOnClickListener(this);
        write_audio.setOnClickListener(this);
        Public.setTextFont_zh(find(R.id.write_none_view), this);
        write_audio_img = find(R.id.write_audio_img);

        // A missing extra gives null and leaves wordList empty, which lets initData fall back to
        // the shared lists.
        List<WordModel> currWordlist = (List<WordModel>) getIntent().getSerializableExtra("wordlist");
        if(currWordlist != null){
            wordList.addAll(currWordlist);
        }

        // Must run before the size check because it may fill wordList. It also creates randomList,
        // errorArr and writedArr, which onDestroy clears even when the list stays empty.
        initData();

        // With no words, the drill views are hidden and initContent never runs, so no cells or
        // option buttons exist and no text listener is attached.
        if(wordList.size() <= 0) {
            no_reserves.setVisibility(View.VISIBLE);
            write_index_text.setVisibility(View.INVISIBLE);
            write_word_view.setVisibility(View.INVISIBLE);
            write_edit_text.setVisibility(View.INVISIBLE);
            write_explain_text.setVisibility(View.INVISIBLE);
            write_audio.setVisibility(View.INVISIBLE);
            write_option_view.setVisibility(View.INVISIBLE);
        }else{
            no_reserves.setVisibility(View.GONE);
            initContent();

            setListenerToRootView();

            // The voice setting is parsed as an int: 1 selects the word player and any other
            // number selects the speech tool; a non-numeric value makes parseInt throw.
            if(Integer.parseInt(Public.getInstance().settingModel.getAll_volice_language()) == 1) {
                MusicUtil.getInstance().initWordPlayer(this);
            }else{
                MusicUtil.getInstance().initSpeechTool();
            }
            MusicUtil.getInstance().setSpeakCompleteListener(new MusicUtil.OnSpeakCompleteListener() {
                @Override
                public void speakCompletion() {
                    write_audio_img.setImageResource(R.drawable.audio_0);
                }
            });
        }

    }

    /**
     * Falls back to shared data only when the intent supplied no words: the new words go first,
     * then each review date's words in date-list order. Words that appear in several lists are not
     * merged, so they are drilled more than once.
     */
    void initData(){
        if(wordList.size() <= 0) {
            if (Public.getInstance().newwordList.size() > 0) {
                wordList.addAll(Public.getInstance().newwordList);
            }
            if (Public.getInstance().reviewDateList.size() > 0) {
                for (int i = 0; i < Public.getInstance().reviewDateList.size(); i++) {
                    DateModel dateModel = Public.getInstance().reviewDateList.get(i);
                    if (dateModel.getWordList().size() > 0) {
                        wordList.addAll(dateModel.getWordList());
                    }
                }
            }
        }


        // The null check keeps an existing copy if initData is called again.
        if(randomList == null){
            randomList = new ArrayList<>();
            randomList.addAll(wordList);
        }

        // Fresh tallies each time, so a score covers only this screen's session.
        errorArr = new ArrayList<>();
        writedArr = new ArrayList<>();
    }

    /**
     * Sets up the first word: the counter, the cells and option buttons, the text listener and the
     * meaning text.
     */
    private void initContent(){
        Public.setTextFont_zh(write_index_text, this);
        Public.setTextFont_zh(write_title_view, this);
        write_title_view.getPaint().setFakeBoldText(true);
        // curr_word_index still holds its default 0 here, so with 12 words the counter reads "1 /
        // 12".
        write_index_text.setText((curr_word_index + 1) + " / " + wordList.size());
        curr_word_index = 0;
        WordModel wordModel = wordList.get(curr_word_index);
        curr_word = wordModel.getWord();

        createWordView();

        // Every edit, including the setText("") calls made after a pause, copies the text into
        // inputStr and reruns checkInput. An empty string just blanks the cells.
        write_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                inputStr = charSequence.toString();
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The typed text stays invisible; the letters are shown in the word views instead
        write_edit_text.setTextColor(Color.argb(0x00, 0x00, 0x00, 0x00));
        write_explain_text.setText(wordModel.getExplain());
        Public.setTextFont_zh(write_explain_text, this);
        write_explain_text.getPaint().setFakeBoldText(true);


    }

    /**
     * Keyboard path. Typed text longer than the word is ignored and leaves the cells as they were.
     * Otherwise each typed character is mirrored into its cell, e.g. "ca" for "cat" shows c, a and
     * a blank cell, and the answer is judged once the length matches.
     */
    private void checkInput(){
        if(inputStr.length() <= wordTextViews.size()){
            for(int i = 0; i < wordTextViews.size(); i++){
                TextView textView = wordTextViews.get(i);
                if(i < inputStr.length()){
                    char currChar = inputStr.charAt(i);
                    textView.setText(String.valueOf(currChar));
                }else{
                    textView.setText("");
                }
            }
            // The timer check stops judging during the 2 s pause; edits then only redraw the
            // cells.
            if(inputStr.length() == wordTextViews.size() && timer == null){
                final WordModel currWord = wordList.get(curr_word_index);
                if(!writedArr.contains(currWord)) {
                    writedArr.add(currWord);
                }
                if(inputStr.equals(curr_word)){
                    for(int i = 0; i < wordTextViews.size(); i++){
                        wordTextViews.get(i).setTextColor(getResources().getColor(R.color.green));
                    }
                    MusicUtil.getInstance().playResult(this, 1);
                    // Last word: no pause and no index change. The score is saved and the dialog
                    // opens. writedArr already holds this word, so the division never divides by
                    // zero. For example, 5 words with 2 ever missed store "0.6".
                    if(curr_word_index + 1>= wordList.size()){
                        float writeRight = 1 - (float)errorArr.size() / writedArr.size();
                        DataRecord dataRecord = new DataRecord();
                        // Saves the same record fields, type "2" and "0" for the two selection
                        // scores, as the back button does.
                        dataRecord.setEn_sel_right("0");
                        dataRecord.setExplain_sel_right("0");
                        dataRecord.setTable_id(Public.getInstance().learningModel.getTable_id());
                        dataRecord.setWrite_right(String.valueOf(writeRight));
                        dataRecord.setType("2");
                        Public.getInstance().dbHelper.insertDataRecord(dataRecord);
                        showFinishDialog();
                    }else {
                        // Advanced before scheduling so the timer callback's turnNext loads the
                        // next word.
                        curr_word_index ++;
                        timer = new Timer();
                        // TimerTask runs on the Timer's own background thread, so all view work is
                        // posted to the UI thread.
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cancelling ends the Timer's thread, and nulling it lets
                                        // the next answer be judged. turnNext rebuilds the cells
                                        // first, so the following setText("") blanks the new,
                                        // empty cells through the watcher.
                                        timer.cancel();
                                        timer = null;
                                        turnNext();
                                        write_edit_text.setText("");
                                        write_edit_text.setFocusable(true);
                                        inputStr = "";
                                        write_index_text.setText((curr_word_index + 1) + " / " + wordList.size());
                                    }
                                });
                            }
                        };
                        timer.schedule(timerTask, 2000);
                    }
                }else{
                    // A wrong keyboard answer keeps the same word and adds it to errorArr once;
                    // the red cells stay for the pause.
                    if(!errorArr.contains(currWord)) {
                        errorArr.add(currWord);
                    }
                    for(int i = 0; i < wordTextViews.size(); i++){
                        wordTextViews.get(i).setTextColor(getResources().getColor(R.color.red));
                    }
                    MusicUtil.getInstance().playResult(this, 0);

                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    timer = null;
                                    write_edit_text.setText("");
                                    write_edit_text.setFocusable(true);
                                    inputStr = "";
                                }
                            });
                            // Called from the timer thread after the clearing runnable is posted;
                            // resumeWord posts its own runnable, so input is cleared first and the
                            // cells are then blanked and turned gray again.
                            resumeWord();
                        }
                    };
                    timer = new Timer();
                    timer.schedule(timerTask, 2000);
                }

            }
        }
    }

    /**
     * Builds the views for curr_word. It needs clearView to run first when earlier views exist, as
     * turnNext does, because cells and buttons are only ever added here.
     */
    void createWordView(){
         for(int i = 0; i < curr_word.length(); i++) {
                TextView textView = new TextView(this);
                LinearLayout lineLayout = new LinearLayout(this);
                lineLayout.setOrientation(LinearLayout.VERTICAL);
                Public.setTextFont_en(textView, this);

                // Long words shrink the letter cells to fit the screen width
                if(curr_word.length() > 11){
                    int count = curr_word.length();
                    // Each cell has a 1 dp margin on either side, each rounded to pixels on its own.
                    // Worked example: a 1080 px screen at density 3 with a 12-letter word gives
                    // (1080 - 2*3*12) / 12 = 84 px per cell. Here charWidth is in pixels, while the
                    // other branch converts 22 dp.
                    int cardWidth = (Public.getScreenWidth() - Public.dip2px(this, 1) * 2 * count) / count;
                    // setTextSize takes sp here. These values are rewritten on every loop pass, so
                    // the fields keep the last word's sizing.
                    textSize = 18;
                    charHeight = 36;
                    charWidth = cardWidth;
                    margin_left = 1;
                    margin_top = 1;
                    margin_right = 1;
                    margin_down = 1;

                }else{
                    // Words of 11 letters or fewer get fixed 22 dp cells with 5 dp margins on all
                    // sides.
                    textSize = 28;
                    charHeight = 36;
                    charWidth = Public.dip2px(this, 22.0F);
                    margin_left = 5;
                    margin_top = 5;
                    margin_right = 5;
                    margin_down = 5;
                }

                // Cells start gray; judging recolors them green or red, and resumeWord restores
                // the gray.
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setTextSize(textSize);
                textView.setGravity(Gravity.CENTER);
                textView.setBackground(getResources().getDrawable(R.drawable.text_underline));
                textView.getPaint().setFakeBoldText(true);

                // The width is already in pixels, and only the height is converted from dp.
                LinearLayout.LayoutParams layoutParams
                        = new LinearLayout.LayoutParams(charWidth, Public.dip2px(this, charHeight));
                layoutParams.setMargins(Public.dip2px(this, margin_left), Public.dip2px(this, margin_top)
                        ,Public.dip2px(this, margin_right), Public.dip2px(this, margin_down));
                textView.setLayoutParams(layoutParams);
                lineLayout.addView(textView);
                wordLineLayouts.add(lineLayout);
                wordTextViews.add(textView);
                write_word_view.addView(lineLayout);
            }

            // The options are the word's own letters, so repeated letters give repeated buttons:
            // "apple" yields five buttons, two of them "p".
            List<String> charList = new ArrayList<>();
            for(int i = 0; i < curr_word.length(); i++){
                char currChar = curr_word.charAt(i);
                charList.add(String.valueOf(currChar));
            }
            // A shuffle can leave the letters in their original order.
            Collections.shuffle(charList);

            // The first row is made before the loop. addView runs before the params are read
            // because the parent LinearLayout assigns the LinearLayout.LayoutParams that the cast
            // relies on.
            LinearLayout lineLayout = new LinearLayout(this);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            lineLayout.setGravity(Gravity.CENTER);
            write_option_view.addView(lineLayout);
            optionLineLayouts.add(lineLayout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineLayout.getLayoutParams();
            layoutParams.setMargins(Public.convertDp(this, 10), Public.convertDp(this, 15),
                    Public.convertDp(this, 10), Public.convertDp(this, 5));
            lineLayout.setLayoutParams(layoutParams);


            // Four option letters per row
            for(int i = 0; i < charList.size(); i++){
                String currChar = charList.get(i);
                // Index 0 and every index not divisible by 4 go into the current row, while 4, 8
                // and so on open a new one. Nine letters give rows of indices 0–3, 4–7 and 8.
                if((i == 0 || (i % 4 != 0))){
                    Write_TextView writeTextView = new Write_TextView(this, null);
                    writeTextView.isSelected = false;
                    writeTextView.index = i;
                    writeTextView.setBackground(Public.getRoundRectDrawable(20, Color.parseColor("#FFFFFF"), true, 10));
                    // Each tap toggles the button. Selecting appends it to selectBtns and
                    // deselecting removes it, shifting later letters left. For "cat", tapping t
                    // then c shows t, c and a blank cell, and deselecting t then shows c and two
                    // blank cells.
                    writeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Write_TextView writeTextView = (Write_TextView) view;
                            writeTextView.isSelected = !writeTextView.isSelected;
                            if(writeTextView.isSelected){
                                selectBtns.add(writeTextView);
                                writeTextView.setTextViewColor("#FFFFFF");
                                writeTextView.setBackground(Public.getRoundRectDrawable(20, Color.parseColor("#999999"), true, 10));
                            }else{
                                selectBtns.remove(writeTextView);
                                writeTextView.setTextViewColor("#666666");
                                writeTextView.setBackground(Public.getRoundRectDrawable(20, Color.parseColor("#FFFFFF"), true, 10));
                            }

                            refreshWordView();
                        }
                    });
                    lineLayout.addView(writeTextView);
                    optionBtns.add(writeTextView);
                    // Read after addView for the same reason as the row params above.
                    layoutParams = (LinearLayout.LayoutParams) writeTextView.getLayoutParams();
                    layoutParams.setMargins(Public.convertDp(this, 10), Public.convertDp(this, 5),
                            Public.convertDp(this, 10), Public.convertDp(this, 5));
                    writeTextView.setLayoutParams(layoutParams);
                    writeTextView.setTextViewContent(currChar);
                }else{
                    lineLayout = new LinearLayout(this);
                    lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                    lineLayout.setGravity(Gravity.CENTER);
                    write_option_view.addView(lineLayout);
                    optionLineLayouts.add(lineLayout);
                    layoutParams = (LinearLayout.LayoutParams) lineLayout.getLayoutParams();
                    layoutParams.setMargins(Public.convertDp(this, 10), Public.convertDp(this, 15),
                            Public.convertDp(this, 10), Public.convertDp(this, 5));
                    lineLayout.setLayoutParams(layoutParams);
                    Write_TextView writeTextView = new Write_TextView(this, null);
                    writeTextView.isSelected = false;
                    writeTextView.index = i;
                    writeTextView.setBackground(Public.getRoundRectDrawable(20, Color.parseColor("#FFFFFF"), true, 10));
                    writeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Write_TextView writeTextView = (Write_TextView) view;
                            writeTextView.isSelected = !writeTextView.isSelected;
                            if(writeTextView.isSelected){
                                selectBtns.add(writeTextView);
                                writeTextView.setTextViewColor("#FFFFFF");
                                writeTextView.setBackground(Public.getRoundRectDrawable(20, Color.parseColor("#999999"), true, 10));
                            }else{
                                selectBtns.remove(writeTextView);
                                writeTextView.setTextViewColor("#666666");
                                writeTextView.setBackground(Public.getRoundRectDrawable(20, Color.parseColor("#FFFFFF"), true, 10));
                            }

                            refreshWordView();
                        }
                    });
                    lineLayout.addView(writeTextView);
                    optionBtns.add(writeTextView);
                    layoutParams = (LinearLayout.LayoutParams) writeTextView.getLayoutParams();
                    layoutParams.setMargins(Public.convertDp(this, 10), Public.convertDp(this, 5),
                            Public.convertDp(this, 10), Public.convertDp(this, 5));
                    writeTextView.setLayoutParams(layoutParams);
                    writeTextView.setTextViewContent(currChar);
                }
            }
            // Shows the meaning of the word now being spelled, so each rebuild through turnNext
            // updates it.
            WordModel wordModel = wordList.get(curr_word_index);
            write_explain_text.setText(wordModel.getExplain());
    }

    /**
     * Tap path, the counterpart of checkInput. Selected letters fill the cells in tap order and
     * build selChars. When every cell is filled and no pause is running, the answer is judged.
     */
    void refreshWordView(){
        if(selectBtns.size() <= wordTextViews.size()){
            String selChars = "";
            for(int i = 0; i < wordTextViews.size(); i++){
                TextView textView = wordTextViews.get(i);
                if(i < selectBtns.size()){
                    Write_TextView writeTextView = selectBtns.get(i);
                    String sel_char = writeTextView.getTextStr();
                    textView.setText(sel_char);
                    selChars += sel_char;
                }else{
                    textView.setText("");
                }
            }

            // The same pause guard as in checkInput: taps during the 2 s only redraw the cells.
            if(selectBtns.size() == wordTextViews.size() && timer == null){
                final WordModel currWord = wordList.get(curr_word_index);
                if(!writedArr.contains(currWord)) {
                    writedArr.add(currWord);
                }
                if(selChars.equals(curr_word)){
                    for(int i = 0; i < wordTextViews.size(); i++){
                        wordTextViews.get(i).setTextColor(getResources().getColor(R.color.green));
                    }
                    MusicUtil.getInstance().playResult(this, 1);
                    // Same final-word scoring and saving as in checkInput.
                    if(curr_word_index + 1>= wordList.size()){
                        float writeRight = 1 - (float)errorArr.size() / writedArr.size();
                        DataRecord dataRecord = new DataRecord();
                        dataRecord.setEn_sel_right("0");
                        dataRecord.setExplain_sel_right("0");
                        dataRecord.setTable_id(Public.getInstance().learningModel.getTable_id());
                        dataRecord.setWrite_right(String.valueOf(writeRight));
                        dataRecord.setType("2");
                        Public.getInstance().dbHelper.insertDataRecord(dataRecord);
                        showFinishDialog();
                    }else {
                        curr_word_index ++;
                        timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        timer.cancel();
                                        timer = null;
                                        // The EditText is not cleared on this path; turnNext's
                                        // clearView empties selectBtns along with the old views.
                                        turnNext();
                                        write_index_text.setText((curr_word_index + 1) + " / " + wordList.size());
                                    }
                                });
                            }
                        };
                        timer.schedule(timerTask, 2000);
                    }
                }else{
                    if(!errorArr.contains(currWord)) {
                        errorArr.add(currWord);
                    }
                    for(int i = 0; i < wordTextViews.size(); i++){
                        wordTextViews.get(i).setTextColor(getResources().getColor(R.color.red));
                    }
                    MusicUtil.getInstance().playResult(this, 0);
                    // A wrong tapped answer also writes an error-book row for this word with
                    // reason "2" and the current timestamp. It changes the WordModel held in
                    // wordList, and with no contains check each wrong tapped attempt inserts a
                    // row.
                    currWord.setTable_id(Public.getInstance().learningModel.getTable_id());
                    currWord.setError_reason("2");
                    currWord.setCreateDate(Public.getInstance().getNowTimeStamp());
                    Public.getInstance().dbHelper.insertBook_error(currWord);

                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted first, so the UI thread runs it before the runnables
                                    // that resumeOptions and resumeWord post next: the selection
                                    // list is cleared, then the buttons are reset, then the cells
                                    // are blanked.
                                    timer.cancel();
                                    timer = null;
                                    selectBtns.clear();
                                }
                            });
                            resumeOptions();
                            resumeWord();
                        }
                    };
                    timer = new Timer();
                    timer.schedule(timerTask, 2000);
                }
            }
        }
    }

    /**
     * Posts to the UI thread, so the timer thread can call it directly.
     */
    private void resumeWord(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < wordTextViews.size(); i++){
                    wordTextViews.get(i).setText("");
                    wordTextViews.get(i).setTextColor(Color.parseColor("#666666"));
                }
            }
        });

    }

    /**
     * Resets the look of every option button and its isSelected flag, but not selectBtns; callers
     * clear that list themselves.
     */
    private void resumeOptions(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < optionBtns.size(); i++){
                    Write_TextView currTextView = optionBtns.get(i);
                    currTextView.isSelected = false;
                    currTextView.setTextViewColor("#666666");
                    currTextView.setBackground(getResources().getDrawable(R.drawable.corner_white_bg));
                }
            }
        });

    }

    /**
     * Empties both containers and the cell, button and selection lists so createWordView can build
     * the next word from scratch.
     */
    private void clearView(){
        for(int i = 0; i < wordLineLayouts.size(); i++){
            LinearLayout lineLayout = wordLineLayouts.get(i);
            lineLayout.removeAllViews();
        }
        wordTextViews.clear();
        write_word_view.removeAllViews();

        for(int i = 0; i < optionLineLayouts.size(); i++){
            LinearLayout lineLayout = optionLineLayouts.get(i);
            lineLayout.removeAllViews();
        }
        optionBtns.clear();
        write_option_view.removeAllViews();

        selectBtns.clear();
    }

    /**
     * Expects the caller to have advanced curr_word_index already; it loads that word and rebuilds
     * the cells and options.
     */
    private void turnNext(){
        WordModel currWord = wordList.get(curr_word_index);
        curr_word = currWord.getWord();
        clearView();
        createWordView();
    }

    /**
     * The dialog cannot be cancelled, so only the OK button closes it, and that also finishes the
     * activity. The detail line shows errorArr.size(), the number of distinct words missed.
     */
    void showFinishDialog(){
        View inputView = LayoutInflater.from(this).inflate(R.layout.dialog_selfcheck_finish_result, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        final AlertDialog dialog = builder
                .setView(inputView)
                .create();
        TextView ok_btn = inputView.findViewById(R.id.ok_btn);
        TextView dialog_detail = inputView.findViewById(R.id.dialog_detail);

        Public.setTextFont_zh((TextView) inputView.findViewById(R.id.dialog_title), this);
        Public.setTextFont_zh(ok_btn, this);
        Public.setTextFont_zh(dialog_detail, this);

        dialog_detail.setText("错误" + errorArr.size() + "次");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });


        dialog.show();

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);


    }

    // Switching to keyboard input resets any letters picked from the options
    private void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener fires on every global layout pass. Each pass while the keyboard
                // counts as shown blanks the cells and drops any tapped selection.
                if (isKeyboardShown(activityRootView)) {
                    for (int i = 0; i < wordTextViews.size(); i++) {
                        wordTextViews.get(i).setText("");
                    }
                    resumeOptions();
                    selectBtns.clear();
                }
            }
        });
    }

    /**
     * Treats the keyboard as shown when the root view's bottom lies more than 100 dp below the
     * visible frame's bottom. At density 3 the threshold is 300 px, so an 800 px keyboard returns
     * true.
     */
    private boolean isKeyboardShown(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > 100 * metrics.density;
    }

    /**
     * A background tap hides the keyboard, back saves a partial score and leaves, and the audio
     * button speaks the current word.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.write_view:
                Public.hideKeyboard(write_edit_text);
                break;
            case R.id.write_back_btn:
                // Saves only if at least one word was judged, which also keeps the division away
                // from zero. With 3 judged and 1 missed it stores 1 - 1/3, about 0.667.
                if(writedArr.size() > 0){
                    float writeRight = 1 - (float)errorArr.size() / writedArr.size();
                    DataRecord dataRecord = new DataRecord();
                    dataRecord.setEn_sel_right("0");
                    dataRecord.setExplain_sel_right("0");
                    dataRecord.setTable_id(Public.getInstance().learningModel.getTable_id());
                    dataRecord.setWrite_right(String.valueOf(writeRight));
                    dataRecord.setType("2");
                    Public.getInstance().dbHelper.insertDataRecord(dataRecord);
                }
                finish();
                break;
            case R.id.write_audio:
                WordModel currWord = wordList.get(curr_word_index);
                // Any exception from the speech call is caught and dropped, and the icon stays on
                // the speaking image just set.
                try {
                    write_audio_img.setImageResource(R.drawable.audio);
                    MusicUtil.getInstance().speekWord(currWord.getWord(), this);
                }catch (Exception exception){

                }

                break;
        }
    }

    /**
     * Cancelling the timer discards a pending pause callback, so it never touches views after
     * teardown. The shared audio players and speech tool are then released.
     */
    @Override
    protected void onDestroy() {
        if(timer != null){
            timer.cancel();
        }
        wordList.clear();
        randomList.clear();
        errorArr.clear();
        writedArr.clear();
        wordLineLayouts.clear();
        optionLineLayouts.clear();
        wordTextViews.clear();
        optionBtns.clear();
        selectBtns.clear();
        MusicUtil.getInstance().destroySuccessPlayer();
        MusicUtil.getInstance().destroyWordPlayer();
        MusicUtil.getInstance().destroySpeechTool();
        super.onDestroy();
    }
}
