/*
 * Shows the current book's familiar words in a swipeable list. Tapping a row highlights it, speaks
 * it and marks it for deletion; long-pressing opens a popup with the word's details; swiping
 * reveals an edit-note action. The words are loaded once from the database, and selectIndex links
 * the tap handler to the delete button. mWindow holds at most one popup, and hiddenWindow
 * dismisses it before most other actions. A note is edited in place when one already exists for
 * the word and inserted otherwise, and onDestroy releases the audio resources.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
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
import com.ixlevia.vocabulary.adapter.FamilarAdapter;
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

import java.util.ArrayList;
import java.util.List;

public class FamilarActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Backing list handed to FamilarAdapter; deletions remove from this list and then notify the
     * adapter.
     */
    private List<WordModel> wordList = new ArrayList<WordModel>();
    FamilarAdapter wordsAdater;

    SwipeRecyclerView rcyview;
    PopWindow_wordInfo mWindow;
    /**
     * Position of the last tapped word, or -1 when nothing is selected; the delete button acts on
     * it.
     */
    int selectIndex = -1;

    RelativeLayout familar_empty_text;
    LinearLayout familar_delete_btn;

    @Override
    protected void initViews() {
        LinearLayout backBtn = (LinearLayout)find(R.id.familar_back_btn);
        backBtn.setOnClickListener(this);

        familar_empty_text = (RelativeLayout) find(R.id.familar_empty_text);
        familar_delete_btn = (LinearLayout) find(R.id.familar_delete_btn);
        familar_delete_btn.setOnClickListener(this);

        initData();
        initContent();

        // rcyview and wordsAdater are created only in this branch, so they stay null for an empty
        // book. The delete button is disabled in that case.
        if (wordList.size()>0){
            familar_empty_text.setVisibility(View.GONE);
            wordsAdater = new FamilarAdapter(wordList,FamilarActivity.this);
            rcyview = (SwipeRecyclerView) find(R.id.familar_recyclerview);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(FamilarActivity.this);
            rcyview.setLayoutManager(linearLayoutManager);
            View footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
            rcyview.addFooterView(footerView);

            wordsAdater.setOnItemClickListener(new FamilarAdapter.OnItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // Re-registered on every tap so the callback clears the reading highlight of
                    // the adapter currently shown.
                    MusicUtil.getInstance().setSpeakCompleteListener(new MusicUtil.OnSpeakCompleteListener() {
                        @Override
                        public void speakCompletion() {
                            wordsAdater.isReading = false;
                            wordsAdater.notifyDataSetChanged();
                        }
                    });
                    // The adapter draws its reading highlight from curr_read_index and isReading,
                    // so both are set before the refresh.
                    wordsAdater.curr_read_index = pos;
                    wordsAdater.isReading = true;
                    wordsAdater.notifyDataSetChanged();
                    // Set before speakWord, which scrolls to selectIndex.
                    selectIndex = pos;
                    WordModel wordModel = wordList.get(pos);
                    //播放当前被点击的单词
                    speakWord(wordModel.getWord());
                    hiddenWindow();
                }
            });
            wordsAdater.setOnItemLongClickListener(new FamilarAdapter.OnItemLongClickListener() {
                @Override
                public void onLongClick(int pos, TextView lineText) {
                    // Dismissed first so that only one word-info popup is ever open.
                    hiddenWindow();
                    WordModel wordModel = wordList.get(pos);
                    mWindow = new PopWindow_wordInfo(FamilarActivity.this);
                    mWindow.setWordInfo(wordModel);
                    mWindow.setListener(new PopWindow_wordInfo.PopWindow_wordInfoListener() {
                        @Override
                        public void onPopViewClicked() {
                            hiddenWindow();
                        }
                    });
                    // Anchored under the pressed row's text, one pixel down, aligned to the start
                    // edge.
                    PopupWindowCompat.showAsDropDown(mWindow, lineText, 0, 1, Gravity.START);
                }
            });

            rcyview.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {

                    // Each row gets one 80dp item on its right-side swipe menu, used to add or
                    // edit that word's note.
                    SwipeMenuItem editItem = new SwipeMenuItem(FamilarActivity.this);
                    editItem.setText("编辑笔记");
                    editItem.setTextColor(Color.parseColor("#FFFFFF"));
                    editItem.setBackgroundColor(Color.parseColor("#fe3939"));
                    editItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    editItem.setWidth(Public.convertDp(FamilarActivity.this,80));
                    swipeRightMenu.addMenuItem(editItem);

                    //隐藏单词释义弹窗
                    hiddenWindow();
                }
            });
            rcyview.setOnItemMenuClickListener(new OnItemMenuClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                    // 先关闭菜单
                    menuBridge.closeMenu();
                    // adapterPosition indexes wordList. An existing note record for the word is
                    // opened for editing; otherwise the familiar word itself is passed, and
                    // showNoteView picks the new-note branch when its note is null.
                    WordModel wordModel = wordList.get(adapterPosition);
                    List<WordModel> noteList = Public.getInstance().dbHelper.queryBook_note_has(wordModel);
                    if (noteList.size()>0){
                        WordModel note = noteList.get(0);
                        showNoteView(note);
                    }else {
                        showNoteView(wordModel);
                    }
                }
            });

            rcyview.setAdapter(wordsAdater);

            checkShowNewerTip();

            // The voice setting is stored as a string. "1" selects the word player and anything
            // else the speech tool; a non-numeric value throws NumberFormatException.
            if (Integer.parseInt(Public.getInstance().settingModel.getAll_volice_language()) == 1){
                MusicUtil.getInstance().initWordPlayer(FamilarActivity.this);
            }else{
                MusicUtil.getInstance().initSpeechTool();
            }
        }else{
            familar_empty_text.setVisibility(View.VISIBLE);
            familar_delete_btn.setEnabled(false);
        }

    }
    /**
     * Clears the reference after dismissing, so repeated calls do nothing.
     */
    private void hiddenWindow(){
        if (mWindow!=null){
            mWindow.dismiss();
            mWindow = null;
        }
    }

    /**
     * Shows the long-press tip only once: the flag defaults to "-1" and is set to "1" with a
     * synchronous commit after the first display.
     */
    private void checkShowNewerTip(){
        SharedPreferences settings = getSharedPreferences("PREFERENCES_Vocabulary", MODE_PRIVATE);
        String learning_tool_tip = settings.getString("learning_tool_tip", "-1");
        int learning_tool_tip_int = Integer.valueOf(learning_tool_tip);
        if(learning_tool_tip_int!=1){
            Public.getInstance().showSingleTip(this,"工具本中长按单词，可以查看单词释义哦！");
            settings.edit().putString("learning_tool_tip", "1").commit();
        }

    }

    private void initData(){
        List<WordModel> list = Public.getInstance().dbHelper.queryBook_familarById(Public.getInstance().learningModel.getTable_id());
        wordList.addAll(list);
    }

    private void initContent(){
        TextView title_view = (TextView)find(R.id.familar_title_view);
        Public.setTextFont_zh(title_view,this);
        title_view.getPaint().setFakeBoldText(true);

        TextView familar_empty_tip = (TextView)find(R.id.familar_empty_tip);
        Public.setTextFont_zh(familar_empty_tip,this);

    }


    /**
     * The branch depends on whether the model already carries a note. The edit branch updates that
     * note record; the other builds a new note record from the word's fields.
     */
    private void showNoteView(final WordModel wordModel){
        hiddenWindow();
        if (wordModel.getNote()!=null) {
            //编辑笔记
            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.dialog_note, null, false);
            final AlertDialog myDialog = new AlertDialog.Builder(this)
                    .setView(dialogView)
                    .create();
            //找到text
            final TextView ok_btn = (TextView)dialogView.findViewById(R.id.ok_btn);
            final TextView cancle_btn = (TextView)dialogView.findViewById(R.id.cancle_btn);
            TextView dialog_title = (TextView)dialogView.findViewById(R.id.dialog_title);
            final EditText dialog_note = (EditText) dialogView.findViewById(R.id.dialog_note);
            dialog_title.setText(wordModel.getWord());
            dialog_note.setText(wordModel.getNote());
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    // Empty input is not saved. The dialog is already dismissed, so the user has
                    // to swipe again to retry.
                    if (dialog_note.getText().toString().length()>0){
                        String noteText = dialog_note.getText().toString();
                        // Mutates the passed note model, giving it a fresh timestamp, before
                        // updateBook_note persists it.
                        wordModel.setNote(noteText);
                        String createDate = Public.getInstance().getNowTimeStamp();
                        wordModel.setCreateDate(createDate);
                        Public.getInstance().dbHelper.updateBook_note(wordModel);
                        Toast.makeText(FamilarActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(FamilarActivity.this, "请输入笔记内容！", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            cancle_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
            // The dialog window's background is replaced only after show().
            myDialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
        }else{
            //新增笔记
            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.dialog_note, null, false);
            final AlertDialog myDialog = new AlertDialog.Builder(this)
                    .setView(dialogView)
                    .create();
            //找到text
            final TextView ok_btn = (TextView)dialogView.findViewById(R.id.ok_btn);
            final TextView cancle_btn = (TextView)dialogView.findViewById(R.id.cancle_btn);
            TextView dialog_title = (TextView)dialogView.findViewById(R.id.dialog_title);
            final EditText dialog_note = (EditText) dialogView.findViewById(R.id.dialog_note);
            dialog_title.setText(wordModel.getWord());
            dialog_note.setText("");
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    if (dialog_note.getText().toString().length()>0){
                        String noteText = dialog_note.getText().toString();
                        // The new note copies the word, its two pronunciation fields and its
                        // explanation from the familiar word, and is tied to the current book's
                        // table id.
                        WordModel noteModel = new WordModel();
                        noteModel.setNote(noteText);
                        noteModel.setTable_id(Public.getInstance().learningModel.getTable_id());
                        String createDate = Public.getInstance().getNowTimeStamp();
                        noteModel.setCreateDate(createDate);
                        noteModel.setWord(wordModel.getWord());
                        noteModel.setEn(wordModel.getEn());
                        noteModel.setUs(wordModel.getUs());
                        noteModel.setExplain(wordModel.getExplain());
                        Public.getInstance().dbHelper.insertBook_note(noteModel);
                        Toast.makeText(FamilarActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(FamilarActivity.this, "请输入笔记内容！", Toast.LENGTH_SHORT).show();
                    }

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

    //滚动到指定位置，并播放该条目 单词或短句
    private void speakWord(final String word){
        // Scrolls to the tapped row; any exception from speaking is swallowed, so playback
        // failures are silent.
        rcyview.smoothScrollToPosition(selectIndex);
        try {
            MusicUtil.getInstance().speekWord(word, FamilarActivity.this);
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        // Any button click first closes an open word popup.
        hiddenWindow();
        switch (v.getId()) {
            case R.id.familar_back_btn://退出
                finish();
                break;
            case R.id.familar_delete_btn:
                if(selectIndex>=0){
                    WordModel wordModel = wordList.get(selectIndex);
                    // Removed from the database before the list; List.remove(Object) drops the
                    // first element equal to wordModel.
                    Public.getInstance().dbHelper.deleteBook_familar_word(wordModel);
                    wordList.remove(wordModel);
                    wordsAdater.notifyDataSetChanged();

                    Toast.makeText(FamilarActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // Reset so that a second delete click cannot remove whichever word has shifted
                    // into the same index.
                    selectIndex = -1;
                    if (wordList.size() > 0) {
                        familar_empty_text.setVisibility(View.INVISIBLE);
                        familar_delete_btn.setEnabled(true);
                    } else {
                        familar_empty_text.setVisibility(View.VISIBLE);
                        familar_delete_btn.setEnabled(false);

                    }
                }else{
                    Toast.makeText(FamilarActivity.this, "请先选择单词！", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the word player, the speech tool and the success player before the base class
        // finishes destroying the activity.
        wordList.clear();
        MusicUtil.getInstance().destroySuccessPlayer();
        MusicUtil.getInstance().destroyWordPlayer();
        MusicUtil.getInstance().destroySpeechTool();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_familar;
    }
}
