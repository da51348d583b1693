/*
 * Shows the wrong-answer words of the current word book as a list, gets them from the database
 * once in initViews, and lets the user hear a word, view its details or write a note on it.
 * initViews fills wordList, then builds the list, its swipe menu and its tap listeners only when
 * wordList is not empty; otherwise it shows the empty panel and disables the practise button. A
 * tap speaks the word, a long press opens a popup, and the swipe menu opens a note dialog that
 * inserts or updates a stored note. The practise button passes wordList to ErrorPractiseActivity,
 * and onResume empties the list when that screen has set the shared isFromErrorPractise flag.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.ErrorAdapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.dialog.PopWindow_wordInfo;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErrorActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the rows the adapter draws and the indices its listeners use, so after any change to
     * it the adapter must be refreshed.
     */
    private List<WordModel> wordList = new ArrayList<>();
    /**
     * At most one word popup is kept; hiddenWindow dismisses it and sets this to null, so each new
     * popup or tap closes the previous one first.
     */
    PopWindow_wordInfo mWindow;
    ErrorAdapter wordsAdater;
    RelativeLayout error_empty_text;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before the list is cleared so that the clear runs only once per return
        // from practice, not on every later resume.
        if(Public.getInstance().isFromErrorPractise == true){
            Public.getInstance().isFromErrorPractise = false;
            wordList.clear();
            wordsAdater.notifyDataSetChanged();
            error_empty_text.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initViews() {
        LinearLayout back  = find(R.id.error_back_btn);
        back.setOnClickListener(this);
        error_empty_text = find(R.id.error_empty_text);
        TextView emptyTip = find(R.id.error_empty_tip);
        Public.setTextFont_zh(emptyTip,this);
        LinearLayout practise = find(R.id.error_practise_btn);
        practise.setOnClickListener(this);
         //初始化数据
        initData();
        //初始化内容
        initContent();
        // Each view set up below (adapter, recycler, menu, player) exists only when at least one
        // word was loaded.
        if(wordList.size()>0){
            error_empty_text.setVisibility(View.GONE);
            wordsAdater = new ErrorAdapter(wordList, this);
            rcyview = find(R.id.error_recyclerview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            rcyview.setLayoutManager(linearLayoutManager);
            View mFooterView = LayoutInflater.from(this).inflate(R.layout.footer, null);
            // The footer is added after the data rows, so the adapter positions of the word rows
            // still match the indices of wordList.
            rcyview.addFooterView(mFooterView);
            rcyview.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                    SwipeMenuItem editItem = new SwipeMenuItem(ErrorActivity.this);
                    editItem.setText("编辑笔记");
                    editItem.setTextColor(Color.parseColor("#FFFFFF"));
                    editItem.setBackgroundColor(Color.parseColor("#fe3939"));
                    editItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    editItem.setWidth(Public.convertDp(ErrorActivity.this, 80));
                    rightMenu.addMenuItem(editItem);
                    // Any open word popup is closed whenever a row's menu is built.
                    hiddenWindow();
                }

            });
            rcyview.setOnItemMenuClickListener(new OnItemMenuClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                    menuBridge.closeMenu();
                    WordModel noteModel = wordList.get(adapterPosition);
                    // A note already stored for this word is preferred, so showNoteView gets a
                    // model with a note and opens in edit mode; otherwise the error-list model is
                    // used and its own note decides the mode.
                    List<WordModel> oldNoteList = Public.getInstance().dbHelper.queryBook_note_has(noteModel);

                    if(oldNoteList.size()>0){
                        noteModel = oldNoteList.get(0);
                        showNoteView(noteModel);
                    }
                    else{
                        showNoteView(noteModel);
                    }
                }
            });
            wordsAdater.setOnItemClickListener(new ErrorAdapter.OnItemClickListener() {
                @Override
                public void onClick(int curr_read_index) {
                    // The completion callback is registered again on every tap, before speaking
                    // starts, and it clears isReading so the adapter stops showing the row as
                    // reading.
                    MusicUtil.getInstance().setSpeakCompleteListener(new MusicUtil.OnSpeakCompleteListener() {
                        @Override
                        public void speakCompletion() {
                            //切换图片
                            wordsAdater.isReading = false;
                            wordsAdater.notifyDataSetChanged();
                        }
                    });
                    // Example: tapping row 3 sets curr_read_index to 3 and isReading to true, so
                    // after the refresh the adapter can mark row 3 while the word plays.
                    wordsAdater.curr_read_index = curr_read_index;
                    wordsAdater.isReading = true;
                    wordsAdater.notifyDataSetChanged();
                    selectIndex = curr_read_index;
                    WordModel wordModel = wordList.get(curr_read_index);
                    speakWord(wordModel.getWord());
                    rcyview.smoothScrollToPosition(curr_read_index);
                    hiddenWindow();
                }
            });
            wordsAdater.setOnItemLongClickListener(new ErrorAdapter.OnItemLongClickListener() {
                @Override
                public void onLongClick(int position, TextView textView) {
                    //展示音标和释义信息
                    hiddenWindow();
                    WordModel wordModel = wordList.get(position);
                    // A new popup is built on each long press, anchored below the pressed word's
                    // TextView with a one-pixel downward offset and start gravity.
                    mWindow = new PopWindow_wordInfo(ErrorActivity.this);
                    mWindow.setWordInfo(wordModel);
                    mWindow.setListener(new PopWindow_wordInfo.PopWindow_wordInfoListener() {
                        @Override
                        public void onPopViewClicked() {
                            hiddenWindow();
                        }
                    });
                    PopupWindowCompat.showAsDropDown(mWindow, textView, 0,1, Gravity.START);
                }
            }); ;
            rcyview.setAdapter(wordsAdater);

            checkShowNewerTip();

            // The voice setting is stored as a string and parsed here, so it must hold an integer.
            int playType =  Integer.parseInt(Public.getInstance().settingModel.getAll_volice_language());
            if(playType == 1)//真人
            {
                MusicUtil.getInstance().initWordPlayer(this);
            }
            else
            {
                MusicUtil.getInstance().initSpeechTool();
            }
        }
        else{
            error_empty_text.setVisibility(View.VISIBLE);
            practise.setEnabled(false);
        }
    }

    /**
     * Closes the popup if one is shown and forgets it, which makes repeated calls harmless.
     */
    private void hiddenWindow(){
        if (mWindow != null) {
            mWindow.dismiss();
            mWindow = null;
        }
    }

    private  void checkShowNewerTip(){

        //如果是首次进入学习工具 显示长按学习工具tip
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES_Vocabulary", MODE_PRIVATE);
        // The flag is stored as a string; any value other than "1", including the "-1" default on
        // a first visit, makes the tip show.
        Integer learning_tool_tip  = Integer.valueOf(sharedPreferences.getString("learning_tool_tip", "-1"));
        if(learning_tool_tip!=1)
        {
            Public.getInstance().showSingleTip(this,"工具本中长按单词，可以查看单词释义哦！");
            // commit writes synchronously, so the tip is shown at most once even if the screen is
            // left at once.
            sharedPreferences.edit().putString("learning_tool_tip","1").commit();
        }
    }

    /**
     * Scrolls to selectIndex, which the tap listener sets before calling this, then passes the
     * word to MusicUtil to play.
     */
    private void speakWord(String word){
        rcyview.smoothScrollToPosition(selectIndex);
        MusicUtil.getInstance().speekWord(word,this);
    }

    /**
     * Loads the error words for the table id of the current learning model and appends them, so it
     * is meant to run once, before the size check in initViews.
     */
    private void initData() {
        //获取词书id 本表名
        List<WordModel> errorWordList = Public.getInstance().dbHelper.queryBook_errorById(Public.getInstance().learningModel.getTable_id());
        wordList.addAll(errorWordList);
    }
    private void initContent() {
        TextView title_view = find(R.id.error_title_view);
        Public.setTextFont_zh(title_view,this);
        title_view.getPaint().setFakeBoldText(true);
        TextView practiseTextView = find(R.id.practise_view);
        Public.setTextFont_zh(practiseTextView,this);
    }

    /**
     * Assigned only when words were loaded, so it stays null on the empty screen.
     */
    SwipeRecyclerView rcyview;
    int selectIndex;
    boolean isShowOperateView;

    /**
     * Both branches use the same dialog layout, and each closes any open popup first. With a note,
     * the text is pre-filled and OK updates the passed model in place; without one, OK inserts a
     * new note record built from the word.
     */
    private void showNoteView(WordModel wordModel){
        hiddenWindow();
        if(wordModel.getNote()!=null){//有笔记显示编辑
            View dialogView = LayoutInflater.from(ErrorActivity.this).inflate(R.layout.dialog_note, null, false);
            AlertDialog myDialog = new AlertDialog.Builder(ErrorActivity.this).setView(dialogView).create();

            TextView okBtn = dialogView.findViewById(R.id.ok_btn);
            TextView cancleBtn = dialogView.findViewById(R.id.cancle_btn);
            TextView dialog_title = dialogView.findViewById(R.id.dialog_title);
            final EditText editText = dialogView.findViewById(R.id.dialog_note);
            dialog_title.setText(wordModel.getWord());
            editText.setText(wordModel.getNote());
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    // The dialog is already dismissed, so an empty entry saves nothing and only
                    // shows a toast.
                    if(editText.getText().toString().length() > 0){
                        wordModel.setNote(editText.getText().toString());
                        String nowTimeStamp = Public.getInstance().getNowTimeStamp();
                        // Saving refreshes the create date to the current timestamp, so an edited
                        // note carries the time of its last edit.
                        wordModel.setCreateDate(nowTimeStamp);
                        Public.getInstance().dbHelper.updateBook_note(wordModel);
                        Toast.makeText(ErrorActivity.this,"保存成功！",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(ErrorActivity.this,"请输入笔记内容！",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
            // The window background is replaced after show(), once the dialog window has been
            // created.
            myDialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
        }
        else{
            View dialogView = LayoutInflater.from(ErrorActivity.this).inflate(R.layout.dialog_note, null, false);
            AlertDialog myDialog = new AlertDialog.Builder(ErrorActivity.this).setView(dialogView).create();
            TextView okBtn = dialogView.findViewById(R.id.ok_btn);
            TextView cancleBtn = dialogView.findViewById(R.id.cancle_btn);
            TextView dialog_title = dialogView.findViewById(R.id.dialog_title);
            final EditText editText = dialogView.findViewById(R.id.dialog_note);
            dialog_title.setText(wordModel.getWord());
            editText.setText("");
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    if(editText.getText().toString().length() > 0){
                        // Only the word, both pronunciations, the meaning and the current table id
                        // are copied from the list model, plus the typed note and the current
                        // timestamp.
                        WordModel noteModel = new WordModel();
                        noteModel.setNote(editText.getText().toString());
                        noteModel.setTable_id( Public.getInstance().learningModel.getTable_id());
                        String nowTimeStamp = Public.getInstance().getNowTimeStamp();
                        noteModel.setCreateDate(nowTimeStamp);
                        noteModel.setWord(wordModel.getWord());
                        noteModel.setEn(wordModel.getEn());
                        noteModel.setUs(wordModel.getUs());
                        noteModel.setExplain(wordModel.getExplain());
                        //插入数据
                        Public.getInstance().dbHelper.insertBook_note(noteModel);
                        Toast.makeText(ErrorActivity.this,"保存成功！",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(ErrorActivity.this,"请输入笔记内容！",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
            myDialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button closes the word popup before it acts.
        hiddenWindow();
        switch (v.getId()){
            case R.id.error_back_btn:{
                finish();
                break;
            }
            case R.id.error_practise_btn:{
                Intent intent = new Intent(this,ErrorPractiseActivity.class);
                // The cast holds because wordList is always an ArrayList; the practice screen gets
                // the whole current list.
                intent.putExtra("wordlist", (Serializable) wordList);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The three MusicUtil players are all released, whichever one initViews set up.
        wordList.clear();
        MusicUtil.getInstance().destroySuccessPlayer();
        MusicUtil.getInstance().destroyWordPlayer();
        MusicUtil.getInstance().destroySpeechTool();
        super.onDestroy();
    }
}
