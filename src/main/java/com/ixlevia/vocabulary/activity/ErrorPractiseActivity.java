/*
 * Runs a practice session over the error-book words passed in the "wordlist" intent extra, one
 * word at a time, and each word's error_reason picks the exercise: 0 picks the word for a shown
 * explanation, 1 picks the explanation for a shown word, and 2 spells the word with shuffled
 * letter buttons or the keyboard. updateView shows the matching panel and relayoutView fills it.
 * For the choice types spawItems supplies four options; for spelling, createWordView builds the
 * letter boxes and buttons. Each answer sets isRight and plays a result sound through MusicUtil,
 * and the audio-effect listener registered in initViews then resets the current question or moves
 * on. After the last word is answered correctly, every practised word is deleted from the error
 * book and a dialog closes the activity.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.custom.Write_TextView;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the click listener for the back button, the new-word button and the two speaker
 * buttons. The four choice options and each letter button get their own anonymous listeners.
 */
public class ErrorPractiseActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout error_practise_select, error_practise_write; // 选择类型view 和 拼写类型view
    private TextView select_title_text; // 题干
    private EditText write_edit_text; // 键盘输入框
    private TextView item_option_1, item_option_2, item_option_3, item_option_4;// 选项1~4

    /**
     * Filled once in initViews from the intent extra and indexed by curr_word_index. An absent
     * extra leaves it empty, and then no question is laid out.
     */
    private List<WordModel> wordList = new ArrayList<>();
    /**
     * curr_word_index runs from 0 up to wordList.size(), and it equals the size only once the last
     * word is answered correctly. curr_type is a copy of the current word's parsed error_reason,
     * set in updateView.
     */
    private int curr_word_index = 0, curr_type;
    /**
     * Replaced by the current word's spelling in createWordView before any spelling answer is
     * compared against it.
     */
    String curr_word = "word"; // 待背诵的词
    /**
     * Holds the four options for a choice question in shuffled order. Position i is shown on
     * item_option_(i+1) and is checked by checkOptionRight(i).
     */
    private List<WordModel> itemArr = new ArrayList<>();
    private String inputStr = null;
    private List<LinearLayout> wordLineLayouts = new ArrayList<>(), optionLineLayouts = new ArrayList<>(); //单词和输入选项的行布局
    /**
     * One box per letter of the current word, in spelling order. Its size is the length every
     * typed or tapped answer must reach before it is checked.
     */
    private List<TextView> wordTextViews = new ArrayList<>();
    /**
     * optionBtns holds every letter button built for the current word. selectBtns holds only the
     * selected ones, in the order they were tapped, and that order forms the spelled answer.
     */
    private List<Write_TextView> optionBtns = new ArrayList<>(), selectBtns = new ArrayList<>();
    LinearLayout write_word_view, write_option_view; // 显示单词的layout,输入的选项
    private ProgressBar progressBar;
    TextView write_explain_text; // 释义
    final Handler handler = new Handler();
    ScrollView error_practise_option_view;
    ImageView write_audio_img, check_player_img; // 播放单词
    Runnable runnable;
    /**
     * relayoutView runs once per spelling word, so without this flag each spelling word would
     * stack another TextWatcher on the same EditText.
     */
    private boolean textWatcherAdded = false; // 输入框监听只添加一次

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_practise;
    }

    @Override
    protected void initViews() {
        // 返回
        LinearLayout error_practice_back_btn = find(R.id.error_practise_back_btn);
        // The activity's own onClick handles this button by its id, like the other buttons
        // registered with this.
        error_practice_back_btn.setOnClickListener(this);
        TextView error_practice_title_view = find(R.id.error_title_view);
        Public.setTextFont_zh(error_practice_title_view, this);
        error_practice_title_view.getPaint().setFakeBoldText(true); // 粗体
        // 标记[生词本]
        LinearLayout error_practice_new_btn = find(R.id.error_practise_new_btn);
        error_practice_new_btn.setOnClickListener(this);

        write_word_view = find(R.id.write_word_view);
        write_option_view = find(R.id.write_option_view);
        write_explain_text = find(R.id.write_explain_text); // 解释
        error_practise_select = find(R.id.error_practise_select); // 选择
        error_practise_write = find(R.id.error_practise_write); // 拼写
        select_title_text = find(R.id.select_title_text);
        write_edit_text = find(R.id.write_edit_text);
        write_audio_img = find(R.id.write_audio_img);
        check_player_img = find(R.id.check_player_img);
        progressBar = find(R.id.progressBar);
        error_practise_option_view = find(R.id.error_practise_option_view);
        RelativeLayout err_practise_write_audio_btn = find(R.id.write_audio);
        err_practise_write_audio_btn.setOnClickListener(this);
        RelativeLayout check_player_btn = find(R.id.player);
        check_player_btn.setOnClickListener(this);

        // Both panels start hidden, and updateView reveals the one the first word needs. With an
        // empty word list both stay hidden.
        error_practise_select.setVisibility(View.INVISIBLE);
        error_practise_write.setVisibility(View.INVISIBLE);

        // 初始化构件
        item_option_1 = find(R.id.item_option_1);
        item_option_2 = find(R.id.item_option_2);
        item_option_3 = find(R.id.item_option_3);
        item_option_4 = find(R.id.item_option_4);
        item_option_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the title and the tapped option green or red, gives that option white text
                // and resets the other three backgrounds to white. Their text colours and the
                // title stay as they are until updateSelectView runs after the result sound.
                if (checkOptionRight(0)) {
                    select_title_text.setTextColor(Color.parseColor("#0a9a38"));
                    item_option_1.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#0a9a38"),
                            true, 10));
                } else {
                    select_title_text.setTextColor(Color.parseColor("#ff0000"));
                    item_option_1.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ff0000"), true, 10));
                }
                item_option_1.setTextColor(Color.parseColor("#ffffff"));
                item_option_2.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"),
                        true, 10));
                item_option_3.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"),
                        true, 10));
                item_option_4.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"),
                        true, 10));
            }
        });
        // Same handling as the first option, for index 1.
        item_option_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkOptionRight(1)) {
                    select_title_text.setTextColor(Color.parseColor("#0a9a38"));
                    item_option_2.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#0a9a38"),
                            true, 10));

                } else {
                    select_title_text.setTextColor(Color.parseColor("#ff0000"));
                    item_option_2.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ff0000"), true, 10));
                }
                item_option_2.setTextColor(Color.parseColor("#ffffff"));
                item_option_1.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"),
                        true, 10));
                item_option_3.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"),
                        true, 10));
                item_option_4.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"),
                        true, 10));
            }
        });
        // Same handling as the first option, for index 2.
        item_option_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkOptionRight(2)) {
                    select_title_text.setTextColor(Color.parseColor("#0a9a38"));
                    item_option_3.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#0a9a38"),
                            true, 10));

                } else {
                    select_title_text.setTextColor(Color.parseColor("#ff0000"));
                    item_option_3.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ff0000"),
                            true, 10));
                }
                item_option_3.setTextColor(Color.parseColor("#ffffff"));
                item_option_1.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"),
                        true, 10));
                item_option_2.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"),
                        true, 10));
                item_option_4.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"),
                        true, 10));
            }
        });
        // Same handling as the first option, for index 3.
        item_option_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkOptionRight(3)) {
                    select_title_text.setTextColor(Color.parseColor("#0a9a38"));
                    item_option_4.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#0a9a38"),
                            true, 10));
                } else {
                    select_title_text.setTextColor(Color.parseColor("#ff0000"));
                    item_option_4.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ff0000"), true, 10));
                }
                item_option_4.setTextColor(Color.parseColor("#ffffff"));
                item_option_1.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"),
                        true, 10));
                item_option_2.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"),
                        true, 10));
                item_option_3.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"),
                        true, 10));
            }
        });
        // Starting look for all four options, matching the reset that updateSelectView applies.
        item_option_1.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"), true, 10));
        item_option_2.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"), true, 10));
        item_option_3.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"), true, 10));
        item_option_4.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"), true, 10));

        // 设置字体
        Public.setTextFont_zh(select_title_text, this);
        Public.setTextFont_zh(item_option_1, this);
        Public.setTextFont_zh(item_option_2, this);
        Public.setTextFont_zh(item_option_3, this);
        Public.setTextFont_zh(item_option_4, this);

        select_title_text.getPaint().setFakeBoldText(true);
        item_option_1.getPaint().setFakeBoldText(true);
        item_option_2.getPaint().setFakeBoldText(true);
        item_option_3.getPaint().setFakeBoldText(true);
        item_option_4.getPaint().setFakeBoldText(true);

        // 获取测试单词
        List<WordModel> temp = (List<WordModel>) getIntent().getSerializableExtra("wordlist");
        // A null extra is skipped, so the session can open with no words at all.
        if (temp != null) wordList.addAll(temp);
        // Progress counts answered words: with 5 words the maximum is 5, and the bar reaches 5
        // only when curr_word_index has moved past the last word.
        progressBar.setMax(wordList.size());
        progressBar.setProgress(curr_word_index);
        updateView();

        // 设置语言播放器
        if (Integer.parseInt(Public.getInstance().settingModel.getAll_volice_language()) == 1) {
            MusicUtil.getInstance().initWordPlayer(this);
        } else {
            MusicUtil.getInstance().initSpeechTool();
        }

        // 监听合成语音结束
        MusicUtil.getInstance().setSpeakCompleteListener(new MusicUtil.OnSpeakCompleteListener() {
            @Override
            public void speakCompletion() {
                write_audio_img.setImageResource(R.drawable.audio_0);
                check_player_img.setImageResource(R.drawable.audio_0);
            }
        });

        // 监听音效播放结束
        MusicUtil.getInstance().setAudioEffectListener(new MusicUtil.OnAudioEffectListener() {
            @Override
            public void playCompletion() {
                check_player_img = find(R.id.check_player_img);
                if (isRight == 1) {
                    isRight = -1;
                    // For the choice types the index has not moved yet, so turnToNextWord both
                    // advances and lays out the next word.
                    if (curr_type == 0 || curr_type == 1) {
                        updateSelectView();
                        turnToNextWord();
                    } else if (curr_type == 2) {
                        write_edit_text.setText("");
                        write_edit_text.setFocusable(true);
                        inputStr = "";
                        selectBtns.clear();
                        resumeOptions();
                        resumeWord();
                        progressBar.setProgress(curr_word_index); // 进度
                        clearView();
                        updateView();
                    }
                } else if (isRight == 0) {
                    isRight = -1;
                    if (curr_type == 0 || curr_type == 1) {
                        updateSelectView();
                    } else if (curr_type == 2) {
                        write_edit_text.setText("");
                        write_edit_text.setFocusable(true);
                        inputStr = "";
                        selectBtns.clear();
                        resumeOptions();
                        resumeWord();
                    }
                }
            }
        });
    }

    /**
     * Returns all four options and the title to the neutral look before the next attempt or the
     * next question.
     */
    private void updateSelectView() {
        item_option_1.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"), true, 10));
        item_option_2.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"), true, 10));
        item_option_3.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"), true, 10));
        item_option_4.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#ffffff"), true, 10));
        item_option_1.setTextColor(Color.parseColor("#666666"));
        item_option_2.setTextColor(Color.parseColor("#666666"));
        item_option_3.setTextColor(Color.parseColor("#666666"));
        item_option_4.setTextColor(Color.parseColor("#666666"));
        select_title_text.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Moves to the next word for the choice types. When the index passes the end, it clears the
     * error book, shows the completion dialog and releases the audio players before the user
     * confirms.
     */
    private void turnToNextWord() {
        // 切换到下一个
        curr_word_index++;
        progressBar.setProgress(curr_word_index);
        if (curr_word_index >= wordList.size()) {
            // 1.删除数据
            deleteFromErrorBook();
            // 2.提示完成练习
            List<Object> objects = Public.getInstance().showDialog_ok_only(this, "演练完成!");
            final AlertDialog dialog = (AlertDialog) objects.get(0);
            TextView ok_btn = (TextView) objects.get(1);
            // 3.释放资源
            MusicUtil.getInstance().destroySuccessPlayer();
            MusicUtil.getInstance().destroyWordPlayer();
            MusicUtil.getInstance().destroySpeechTool();
            // 4.回到主页
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Sets a shared flag before finishing, which other screens can read to know
                    // the user came back from this practice.
                    Public.getInstance().isFromErrorPractise = true;
                    finish();
                }
            });
        } else {
            // 更新视图
            updateView();
        }
    }

    // 点击选项，判断是否正确
    private boolean checkOptionRight(int index) {
        // Compares by spelling for type 0 and by explanation for type 1. Both branches speak the
        // correct word, not the chosen one. For any other type it returns false and leaves isRight
        // unchanged, so the effect listener does nothing.
        boolean result = false;
        WordModel wordModel = wordList.get(curr_word_index); // 当前单词
        WordModel chooseModel = itemArr.get(index); // 选中单词
        if (curr_type == 0) {
            if (wordModel.getWord().equals(chooseModel.getWord())) {
                isRight = 1;
                result = true;
                MusicUtil.getInstance().playResult(this, isRight);
                MusicUtil.getInstance().speekWord(wordModel.getWord(), this);
                check_player_img.setImageResource(R.drawable.audio);
            } else {
                isRight = 0;
                MusicUtil.getInstance().playResult(this, 0);
                MusicUtil.getInstance().speekWord(wordModel.getWord(), this);
                check_player_img.setImageResource(R.drawable.audio);
            }
        } else if (curr_type == 1) {
            if (wordModel.getExplain().equals(chooseModel.getExplain())) {
                isRight = 1;
                result = true;
                MusicUtil.getInstance().playResult(this, isRight);
                MusicUtil.getInstance().speekWord(wordModel.getWord(), this);
                check_player_img.setImageResource(R.drawable.audio);
            } else {
                isRight = 0;
                MusicUtil.getInstance().playResult(this, 0);
                MusicUtil.getInstance().speekWord(wordModel.getWord(), this);
                check_player_img.setImageResource(R.drawable.audio);
            }
        }
        return result;
    }

    /**
     * Builds the four options: three distractors drawn at random from Public's pool, plus the
     * current word. A distractor is any pooled word whose spelling differs from the current word,
     * so the same distractor can be drawn twice. The pool needs at least one such word for the
     * loop to end.
     */
    private void spawItems() {
        itemArr.clear();
        WordModel wordModel = wordList.get(curr_word_index); // 当前单词
        List<WordModel> words = Public.getInstance().getSpawArr();
        int count = 0;
        while (true) {
            int randomIndex = Public.getInstance().randomNum(words.size());
            WordModel model = words.get(randomIndex);
            if (!model.getWord().equals(wordModel.getWord())) {
                itemArr.add(model);
                count++;
            }
            // This check follows every draw, including rejected ones, so the loop ends right after
            // the third accepted distractor.
            if (count == 3) { // 已产生3个干扰词，再加上right条目
                itemArr.add(wordModel); // 正确词
                break;
            }
        }
        // The correct word is appended last, and shuffling moves it to a random one of the four
        // positions.
        Collections.shuffle(itemArr);
    }


    /**
     * Lays out the question for curr_word_index and does nothing once the index has run past the
     * list.
     */
    private void updateView() {
        if (curr_word_index >= wordList.size()) return;
        WordModel wordModel = wordList.get(curr_word_index);
        String reason = wordModel.getError_reason();
        // error_reason must be a numeric string, or Integer.valueOf throws. A value other than 0,
        // 1 or 2 changes no visibility, and relayoutView lays out nothing for it.
        int type = curr_type = Integer.valueOf(reason);
        if (type == 0) {
            error_practise_select.setVisibility(View.VISIBLE); // 按词选择
            error_practise_write.setVisibility(View.INVISIBLE);
            // The letter-button area belongs only to spelling, so it is hidden for both choice
            // types.
            error_practise_option_view.setVisibility(View.INVISIBLE);
        } else if (type == 1) {
            error_practise_select.setVisibility(View.VISIBLE); // 按释义选择
            error_practise_write.setVisibility(View.INVISIBLE);
            error_practise_option_view.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            error_practise_select.setVisibility(View.INVISIBLE);
            error_practise_write.setVisibility(View.VISIBLE);
            error_practise_option_view.setVisibility(View.VISIBLE);
        }
        relayoutView(type);
    }

    /**
     * Fills the visible panel. The choice types share spawItems and differ only in which field is
     * the prompt and which fills the options. Spelling builds its views through createWordView.
     */
    private void relayoutView(int type) {
        WordModel wordModel = wordList.get(curr_word_index);
        if (type == 0) { // 按词选择
            spawItems();
            select_title_text.setText(wordModel.getExplain());
            WordModel word1 = itemArr.get(0);
            item_option_1.setText(word1.getWord());
            WordModel word2 = itemArr.get(1);
            item_option_2.setText(word2.getWord());
            WordModel word3 = itemArr.get(2);
            item_option_3.setText(word3.getWord());
            WordModel word4 = itemArr.get(3);
            item_option_4.setText(word4.getWord());

        } else if (type == 1) { // 按义选择
            // The prompt shows the word and the options show explanations, so checkOptionRight
            // compares explanations for this type.
            spawItems();
            select_title_text.setText(wordModel.getWord());
            WordModel word1 = itemArr.get(0);
            item_option_1.setText(word1.getExplain());
            WordModel word2 = itemArr.get(1);
            item_option_2.setText(word2.getExplain());
            WordModel word3 = itemArr.get(2);
            item_option_3.setText(word3.getExplain());
            WordModel word4 = itemArr.get(3);
            item_option_4.setText(word4.getExplain());
        } else if (type == 2) { // 拼写
            createWordView();
            if (!textWatcherAdded) {
                textWatcherAdded = true;
                write_edit_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Any keyboard edit drops the letter-button selection, so the two input
                        // methods never mix in one answer.
                        selectBtns.clear(); // 重置按键状态
                        resumeOptions();
                    }

                    @Override
                    public void onTextChanged(CharSequence input, int start, int before, int count) {
                        // The whole EditText content becomes the answer each time, not just the
                        // changed part.
                        inputStr = input.toString();
                        checkInput();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
            // Fully transparent text hides what is typed in the EditText; the typed letters show
            // only through the letter boxes.
            write_edit_text.setTextColor(Color.argb(0, 0, 0, 0));
        }
    }

    /**
     * Deletes every word in this session from the error book one at a time, not only the words of
     * a given type. It is called only after the last word is answered correctly.
     */
    private void deleteFromErrorBook() {
        for (int i = 0; i < wordList.size(); i++) {
            WordModel word = wordList.get(i);
            Public.getInstance().dbHelper.deleteBook_error_word(word); // 从错题本删除
        }
    }

    /**
     * Copies the typed text into the letter boxes and checks it once it is as long as the word.
     * For "cat", typing "ca" shows c, a and an empty box. Input longer than the word is ignored,
     * and the boxes keep their last content.
     */
    private void checkInput() {
        if (inputStr.length() <= wordTextViews.size()) { // 与单词长度相等或小于的情况下显示
            // 实时输入
            for (int i = 0; i < wordTextViews.size(); i++) { // 更新每个文本视图上字符
                TextView tv = wordTextViews.get(i);
                if (i < inputStr.length()) {
                    tv.setText(String.valueOf(inputStr.charAt(i)));
                } else {
                    tv.setText("");
                }
            }
            // 检测输入是否结束且正确
            if (inputStr.length() == wordTextViews.size()) { // 输入结束
                WordModel wordModel = wordList.get(curr_word_index);
                // The check is case-sensitive against curr_word, so "Cat" does not match "cat".
                if (inputStr.equals(curr_word)) {
                    for (int i = 0; i < wordTextViews.size(); i++) {
                        wordTextViews.get(i).setTextColor(getResources().getColor(R.color.green)); // 单词变绿色
                    }
                    // 显示结果
                    MusicUtil.getInstance().speekWord(wordModel.getWord(), this);
                    write_audio_img.setImageResource(R.drawable.audio);
                    MusicUtil.getInstance().playResult(this, 1);
                    Public.hideKeyboard(write_edit_text);
                    isRight = 1;
                    // Spelling advances the index here, before the result sound ends, and the
                    // effect listener then lays out the word at the new index.
                    curr_word_index++;
                    progressBar.setProgress(curr_word_index); // 进度
                    // After the last word, the dialog is shown at once and the return skips
                    // nothing further. The audio players are not released here, only in onDestroy.
                    if (curr_word_index >= wordList.size()) { // 无剩余词条
                        progressBar.setProgress(curr_word_index);
                        deleteFromErrorBook();
                        // 1.提示完成练习
                        List<Object> objects = Public.getInstance().showDialog_ok_only(this, "演练完成!");
                        final AlertDialog dialog = (AlertDialog) objects.get(0);
                        TextView ok_btn = (TextView) objects.get(1);
                        // 2.回到主页
                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Public.getInstance().isFromErrorPractise = true;
                                finish();
                            }
                        });
                        return;
                    }
                } else {
                    for (int i = 0; i < wordTextViews.size(); i++) {
                        wordTextViews.get(i).setTextColor(getResources().getColor(R.color.colorAccent)); // 单词标为错误颜色
                    }
                    // 显示结果
                    MusicUtil.getInstance().playResult(this, 0);
                    isRight = 0;
                }
            }
        }
    }

    /**
     * Rebuilds the spelling views for the word at curr_word_index after clearing the old ones.
     */
    private void turnNext() {
        curr_word = wordList.get(curr_word_index).getWord();
        clearView(); // 清空缓存数据
        createWordView();
    }

    /**
     * If the caller is already on the UI thread, runOnUiThread runs this at once; otherwise it is
     * posted to the UI thread.
     */
    private void resumeWord() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < wordTextViews.size(); i++) {
                    wordTextViews.get(i).setText("");
                    wordTextViews.get(i).setTextColor(Color.parseColor("#666666"));
                }
            }
        });
    }

    /**
     * Deselects every letter button and restores its neutral look. It does not empty selectBtns,
     * so callers clear that list as well.
     */
    private void resumeOptions() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < optionBtns.size(); i++) {
                    Write_TextView tv = optionBtns.get(i);
                    tv.isSelected = false;
                    tv.setTextViewColor("#666666");
                    tv.setBackground(getResources().getDrawable(R.drawable.corner_white_bg));
                }
            }
        });
    }

    /**
     * Removes the letter boxes and buttons of the previous word so createWordView can rebuild from
     * an empty state. The row lists keep every row added so far, and onDestroy empties them.
     */
    private void clearView() {
        if (wordLineLayouts.size() > 0) {
            for (int i = 0; i < wordLineLayouts.size(); i++) {
                wordLineLayouts.get(i).removeAllViews(); // 清除单词字符布局
            }
            wordTextViews.clear();
            write_word_view.removeAllViews();
        }
        if (optionLineLayouts.size() > 0) {
            for (int i = 0; i < optionLineLayouts.size(); i++) { // 清除输入按键布局
                optionLineLayouts.get(i).removeAllViews();
            }
            optionBtns.clear();
            write_option_view.removeAllViews();
        }
        selectBtns.clear();
    }

    /**
     * Builds one underlined box per letter in spelling order, then one button per letter in
     * shuffled order, four per centred row, and finally shows the explanation. The callers clear
     * old views first, because this method only adds to the views and lists.
     */
    void createWordView() {
        curr_word = wordList.get(curr_word_index).getWord();
        int length = curr_word.length();
        for (int i = 0; i < curr_word.length(); i++) {
            String charStr = String.valueOf(curr_word.charAt(i));
            LinearLayout line = new LinearLayout(this);
            line.setOrientation(LinearLayout.VERTICAL);
            TextView wordView = new TextView(this);
            Public.setTextFont_en(wordView, this);
            if (length > 11) {
                // Words over 11 letters share the screen width. Each box gets the width minus its two
                // 1dp margins per letter (each rounded to pixels), divided by the length, in pixels.
                // For example, 1080 px at 3 px per dp with 12 letters gives (1080 - 72) / 12 = 84 px.
                charWidth = (Public.getScreenWidth() - Public.dip2px(this, 1.0F) * 2 * length) / length;
                charHeight = 36;
                textSize = 18;
                margin_left = 1;
                margin_top = 1;
                margin_right = 1;
                margin_down = 1;
            } else {
                // Short words use a fixed 22dp box and 5dp margins, with a larger text size given
                // in sp.
                charWidth = Public.dip2px(this, 22.0F);
                charHeight = 36;
                textSize = 28;
                margin_left = 5;
                margin_top = 5;
                margin_right = 5;
                margin_down = 5;
            }
            wordView.setTextColor(Color.parseColor("#666666"));
            wordView.setTextSize(textSize);
            wordView.setGravity(Gravity.CENTER);
            wordView.setBackground(getResources().getDrawable(R.drawable.text_underline));
            wordView.getPaint().setFakeBoldText(true);
            // charWidth is already in pixels, while the height and margins are in dp and converted
            // here.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(charWidth, Public.dip2px(this, charHeight));
            params.setMargins(Public.dip2px(this, margin_left), Public.dip2px(this, margin_top)
                    , Public.dip2px(this, margin_right), Public.dip2px(this, margin_down));
            wordView.setLayoutParams(params);
            line.addView(wordView);
            wordLineLayouts.add(line); // 添加一个TextView
            wordTextViews.add(wordView);
            write_word_view.addView(line);
        }
        // 随机排放在输入区域 - 初始化
        ArrayList<String> chars = new ArrayList<>();
        for (int i = 0; i < curr_word.length(); i++) {
            chars.add(String.valueOf(curr_word.charAt(i)));
        }
        // 打乱
        Collections.shuffle(chars);
        {
            LinearLayout line = new LinearLayout(this);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER);
            write_option_view.addView(line);
            optionLineLayouts.add(line);
            // The line must be added to write_option_view first. Only then does it have
            // LinearLayout.LayoutParams to read and change, and before addView getLayoutParams
            // would return null.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
            params.setMargins(Public.convertDp(this, 10), Public.convertDp(this, 15),
                    Public.convertDp(this, 10), Public.convertDp(this, 5));
            line.setLayoutParams(params);
            for (int i = 0; i < chars.size(); i++) {
                String charStr = chars.get(i);
                // A new row starts at indices 4, 8 and so on, so 10 letters give rows of 4, 4 and
                // 2 buttons.
                if (i != 0 && i % 4 == 0) { // 每个行4个
                    line = new LinearLayout(this);
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    line.setGravity(Gravity.CENTER); // 居中
                    write_option_view.addView(line);
                    optionLineLayouts.add(line);
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) line.getLayoutParams();
                    params1.setMargins(Public.convertDp(this, 10), Public.convertDp(this, 15),
                            Public.convertDp(this, 10), Public.convertDp(this, 5));
                    line.setLayoutParams(params1);
                    // This branch and the else branch build the same button. This one only differs
                    // in placing it into the row just created.
                    Write_TextView selectView = new Write_TextView(this, null);
                    selectView.isSelected = false;
                    selectView.index = i;
                    // 设置按钮背景
                    selectView.setBackground(Public.getRoundRectDrawable(30, Color.parseColor("#FFFFFF"),
                            true, 10));
                    // Tapping toggles the button: selecting appends its letter to selectBtns and
                    // deselecting removes it, so later letters shift left in the answer.
                    selectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Write_TextView tv = (Write_TextView) view;
                            tv.isSelected = !tv.isSelected;
                            if (tv.isSelected) {
                                selectBtns.add(tv);
                                tv.setTextViewColor("#ffffff");
                                tv.setBackground(Public.getRoundRectDrawable(30, Color.parseColor("#999999"),
                                        true, 10));
                            } else {
                                selectBtns.remove(tv);
                                tv.setTextViewColor("#666666");
                                tv.setBackground(Public.getRoundRectDrawable(30, Color.parseColor("#FFFFFF"),
                                        true, 10));
                            }
                            refreshWordView(); // 检测构成单词是否正确
                        }
                    });
                    line.addView(selectView);
                    optionBtns.add(selectView);
                    // As with the rows, the button has to be in its line before its LinearLayout
                    // params can be read and given margins.
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) selectView.getLayoutParams();
                    params2.setMargins(Public.convertDp(this, 10), Public.convertDp(this, 5),
                            Public.convertDp(this, 10), Public.convertDp(this, 5));
                    selectView.setLayoutParams(params2);
                    selectView.setTextViewContent(charStr);
                } else {
                    Write_TextView selectView = new Write_TextView(this, null);
                    selectView.isSelected = false;
                    selectView.index = i;
                    // 设置按钮背景
                    selectView.setBackground(Public.getRoundRectDrawable(30, Color.parseColor("#FFFFFF"),
                            true, 10));
                    selectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Write_TextView tv = (Write_TextView) view;
                            tv.isSelected = !tv.isSelected;
                            if (tv.isSelected) {
                                selectBtns.add(tv);
                                tv.setTextViewColor("#ffffff");
                                tv.setBackground(Public.getRoundRectDrawable(30, Color.parseColor("#999999"),
                                        true, 10));
                            } else {
                                selectBtns.remove(tv);
                                tv.setTextViewColor("#666666");
                                tv.setBackground(Public.getRoundRectDrawable(30, Color.parseColor("#FFFFFF"),
                                        true, 10));
                            }
                            refreshWordView(); // 检测构成单词是否正确
                        }
                    });
                    line.addView(selectView);
                    optionBtns.add(selectView);
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) selectView.getLayoutParams();
                    params2.setMargins(Public.convertDp(this, 10), Public.convertDp(this, 5),
                            Public.convertDp(this, 10), Public.convertDp(this, 5));
                    selectView.setLayoutParams(params2);
                    selectView.setTextViewContent(charStr);
                }
            }
        }

        // 获取单词
        WordModel word = wordList.get(curr_word_index);
        write_explain_text.setText(word.getExplain());
    }

    /**
     * 检测构成单词是否正确
     */
    void refreshWordView() {
        // Fills the boxes from the selected buttons in tap order and checks the answer once every
        // box is filled. For "dog" with buttons g, o and d, tapping d, then o, then g builds
        // "dog".
        if (selectBtns.size() <= wordTextViews.size()) { // 是否低于单词长度（实时刷新输入和状态）
            String tempInput = "";
            // 更新单词视图中的字符
            for (int i = 0; i < wordTextViews.size(); i++) {
                TextView tv = wordTextViews.get(i);
                if (i < selectBtns.size()) {
                    Write_TextView write_tv = selectBtns.get(i);
                    tv.setText(write_tv.getTextStr());
                    tempInput += write_tv.getTextStr();
                } else {
                    tv.setText("");
                }
            }
            // The answer is checked only when the count of selected letters equals the word's
            // length. Selecting fewer letters just shows them.
            if (selectBtns.size() == wordTextViews.size()) { // 已输入所有字符，检测是否正确
                WordModel word = wordList.get(curr_word_index);
                if (tempInput.equals(curr_word)) { // 正确
                    for (int i = 0; i < wordTextViews.size(); i++) {
                        wordTextViews.get(i).setTextColor(getResources().getColor(R.color.green));
                    }
                    // 显示结果
                    MusicUtil.getInstance().speekWord(word.getWord(), this);
                    write_audio_img.setImageResource(R.drawable.audio);
                    MusicUtil.getInstance().playResult(this, 1);
                    isRight = 1;
                    // As in checkInput, the index moves here, and the effect listener lays out the
                    // next word after the sound.
                    curr_word_index++;
                    progressBar.setProgress(curr_word_index); // 进度
                    if (curr_word_index >= wordList.size()) { // 无剩余词条
                        progressBar.setProgress(curr_word_index);
                        deleteFromErrorBook();
                        // 返回主页
                        List<Object> result = Public.getInstance().showDialog_ok_only(this, "演练完成!");
                        final AlertDialog dialog = (AlertDialog) result.get(0);
                        TextView ok_btn = (TextView) result.get(1);
                        ok_btn.setOnClickListener(new View.OnClickListener() { // 回主页
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Public.getInstance().isFromErrorPractise = true;
                                finish();
                            }
                        });
                        return;
                    }
                } else {
                    for (int i = 0; i < wordTextViews.size(); i++) {
                        wordTextViews.get(i).setTextColor(getResources().getColor(R.color.colorAccent)); // 单词标为错误颜色
                    }
                    // 显示结果
                    MusicUtil.getInstance().speekWord(word.getWord(), this);
                    write_audio_img.setImageResource(R.drawable.audio);
                    MusicUtil.getInstance().playResult(this, 0);
                    isRight = 0;
                }
            }
        }
    }


    /**
     * The speaker buttons and the new-word button all act on the word at curr_word_index.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player: // 播放当前单词
                WordModel word0 = wordList.get(curr_word_index);
                MusicUtil.getInstance().speekWord(word0.getWord(), this);
                check_player_img.setImageResource(R.drawable.audio);
                break;
            case R.id.write_audio: // 播放当前单词
                WordModel word1 = wordList.get(curr_word_index);
                MusicUtil.getInstance().speekWord(word1.getWord(), this);
                write_audio_img.setImageResource(R.drawable.audio);
                break;
            case R.id.error_practise_back_btn: // 返回
                finish();
                break;
            case R.id.error_practise_new_btn: // 标记[生词本]
                // This changes the word object in wordList itself, setting its table id to the
                // learning model's table and its time to now, before it is stored.
                WordModel word = wordList.get(curr_word_index);
                word.setTable_id(Public.getInstance().learningModel.getTable_id()); // 设置词汇来源
                word.setCreateDate(Public.getInstance().getNowTimeStamp()); // 设置加入生词本时间
                // The word is inserted only if the duplicate query returns nothing. Otherwise a
                // toast reports that it is already in the new-word book.
                List<WordModel> similarWord= Public.getInstance().dbHelper.queryBook_newWord_has(word);
                if (similarWord.size() <= 0) {
                    Public.getInstance().dbHelper.insertBook_newWord(word);
                    Toast.makeText(this, "已加入生词本！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "生词本中已存在该词！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * -1 means no answer is waiting for its sound, 1 means the last answer was right and 0 means
     * it was wrong. The effect listener reads it and resets it.
     */
    int isRight = -1; // 回答是否正确

    @Override
    protected void onDestroy() {
        wordList.clear();
        itemArr.clear();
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

    /**
     * Layout values shared by every letter box and rewritten for each letter in createWordView.
     * charWidth is in pixels, charHeight and the margins are in dp, and textSize is in sp.
     */
    int textSize = 28, charWidth = 22, charHeight = 36, margin_left = 5, margin_top = 5, margin_right = 5, margin_down = 5;
}
