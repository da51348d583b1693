/*
 * Shows and edits the notes of the table in Public.learningModel. initViews loads them once from
 * dbHelper into noteList, and the handlers use positions from the adapter and the swipe menu as
 * indexes into that list. The list, its handlers and the word player or speech tool are built only
 * when notes exist. A tap stores selectIndex, which the delete button later uses. Almost every
 * action first closes the meaning popup through hiddenWindow, and onDestroy releases the MusicUtil
 * players.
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
import com.ixlevia.vocabulary.adapter.NoteAdapter;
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

/**
 * Lists the notes of the current table's note book, each row showing the word and its note.
 * Tapping a row speaks the word, a long press shows its meaning, a right swipe edits the note, and
 * delete removes the note of the last tapped word.
 */
public class NoteActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled only by initData; row positions from the adapter and the swipe menu are used directly
     * as indexes into this list.
     */
    private List<WordModel> noteList = new ArrayList<WordModel>();
    NoteAdapter noteAdapter;

    SwipeRecyclerView rcyview;
    PopWindow_wordInfo mWindow;
    /**
     * Index of the last tapped row, or -1 when none is tapped yet or the tapped row was just
     * deleted; the delete button refuses to act while it is -1.
     */
    int selectIndex = -1;

    RelativeLayout note_empty_text;
    LinearLayout note_delete_btn;

    @Override
    protected void initViews() {
        LinearLayout backBtn = (LinearLayout)find(R.id.note_back_btn);
        backBtn.setOnClickListener(this);

        note_empty_text = (RelativeLayout) find(R.id.note_empty_text);
        note_delete_btn = (LinearLayout) find(R.id.note_delete_btn);
        note_delete_btn.setOnClickListener(this);

        // initData has to run before the size check below, because that check decides whether the
        // list, the handlers and the player are built at all.
        initData();
        initContent();

        // As in FamilarActivity, the list, listeners and player are set up only when there are
        // notes; otherwise the empty view shows and delete is disabled.
        if (noteList.size()>0){
            note_empty_text.setVisibility(View.GONE);
            noteAdapter = new NoteAdapter(noteList,NoteActivity.this);
            rcyview = (SwipeRecyclerView) find(R.id.note_recyclerview);
            rcyview.setLayoutManager(new LinearLayoutManager(NoteActivity.this));
            View footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
            rcyview.addFooterView(footerView);

            // The tap marks the row as reading through curr_read_index and isReading, and the
            // speak-complete callback clears isReading again; that callback is registered anew on
            // the MusicUtil singleton on every tap.
            noteAdapter.setOnItemClickListener(new NoteAdapter.OnItemClickListener() {
                @Override
                public void onClick(int pos) {
                    MusicUtil.getInstance().setSpeakCompleteListener(new MusicUtil.OnSpeakCompleteListener() {
                        @Override
                        public void speakCompletion() {
                            noteAdapter.isReading = false;
                            noteAdapter.notifyDataSetChanged();
                        }
                    });
                    noteAdapter.curr_read_index = pos;
                    noteAdapter.isReading = true;
                    noteAdapter.notifyDataSetChanged();
                    // Set before speakWord, which scrolls to it; also the row delete removes.
                    selectIndex = pos;
                    //播放当前被点击的单词
                    speakWord(noteList.get(pos).getWord());
                    hiddenWindow();
                }
            });
            // Any open popup is closed first, then a new one is anchored just below the row's text
            // view (x offset 0, y offset 1), so at most one meaning popup is open.
            noteAdapter.setOnItemLongClickListener(new NoteAdapter.OnItemLongClickListener() {
                @Override
                public void onLongClick(int pos, TextView lineText) {
                    hiddenWindow();
                    mWindow = new PopWindow_wordInfo(NoteActivity.this);
                    mWindow.setWordInfo(noteList.get(pos));
                    mWindow.setListener(new PopWindow_wordInfo.PopWindow_wordInfoListener() {
                        @Override
                        public void onPopViewClicked() {
                            hiddenWindow();
                        }
                    });
                    PopupWindowCompat.showAsDropDown(mWindow, lineText, 0, 1, Gravity.START);
                }
            });

            // Every row gets the same single right-side edit item, 80dp wide and as tall as the
            // row; building a row's menu also closes the meaning popup.
            rcyview.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
                    SwipeMenuItem editItem = new SwipeMenuItem(NoteActivity.this);
                    editItem.setText("编辑笔记");
                    editItem.setTextColor(Color.parseColor("#FFFFFF"));
                    editItem.setBackgroundColor(Color.parseColor("#fe3939"));
                    editItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    editItem.setWidth(Public.convertDp(NoteActivity.this,80));
                    swipeRightMenu.addMenuItem(editItem);

                    //隐藏单词释义弹窗
                    hiddenWindow();
                }
            });
            // The menu is closed before the dialog opens, and adapterPosition picks the WordModel
            // that the dialog edits.
            rcyview.setOnItemMenuClickListener(new OnItemMenuClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                    menuBridge.closeMenu();
                    showNoteView(noteList.get(adapterPosition));
                }
            });

            rcyview.setAdapter(noteAdapter);

            checkShowNewerTip();

            // The voice-language setting is parsed as an integer: 1 sets up the word player and
            // any other number the speech tool; a non-numeric value makes parseInt throw.
            if (Integer.parseInt(Public.getInstance().settingModel.getAll_volice_language()) == 1){
                MusicUtil.getInstance().initWordPlayer(NoteActivity.this);
            }else{
                MusicUtil.getInstance().initSpeechTool();
            }
        }else{
            note_empty_text.setVisibility(View.VISIBLE);
            // In this branch rcyview and noteAdapter stay null, and the disabled delete button is
            // what keeps onClick from reaching them.
            note_delete_btn.setEnabled(false);
        }
    }

    /**
     * Dismisses the popup and drops the reference, so repeated calls do nothing until a long press
     * creates a new popup.
     */
    private void hiddenWindow(){
        if (mWindow!=null){
            mWindow.dismiss();
            mWindow = null;
        }
    }

    private void checkShowNewerTip(){
        // Same one-time tip and flag as the other word books.
        SharedPreferences settings = getSharedPreferences("PREFERENCES_Vocabulary", MODE_PRIVATE);
        // The flag is kept as a string: any value other than "1", including the default "-1",
        // shows the tip and then stores "1", so the tip appears once. commit writes it
        // synchronously.
        String learning_tool_tip = settings.getString("learning_tool_tip", "-1");
        if(Integer.valueOf(learning_tool_tip)!=1){
            Public.getInstance().showSingleTip(this,"工具本中长按单词，可以查看单词释义哦！");
            settings.edit().putString("learning_tool_tip", "1").commit();
        }
    }

    private void initData(){
        // Looks up the notes by the current learning model's table id and appends them to
        // noteList, which starts out empty.
        List<WordModel> list = Public.getInstance().dbHelper.queryBook_noteById(Public.getInstance().learningModel.getTable_id());
        noteList.addAll(list);
    }

    private void initContent(){
        // Applies the Chinese font to the title and the empty tip, and draws the title as fake
        // bold.
        TextView title_view = (TextView)find(R.id.note_title_view);
        Public.setTextFont_zh(title_view,this);
        title_view.getPaint().setFakeBoldText(true);

        TextView note_empty_tip = (TextView)find(R.id.note_empty_tip);
        Public.setTextFont_zh(note_empty_tip,this);
    }

    /**
     * Edits an existing note in place (updateBook_note matches it by table id and word).
     */
    private void showNoteView(final WordModel wordModel){
        // The dialog changes the passed WordModel object itself, so after a save the same object
        // in noteList carries the new note and time stamp.
        hiddenWindow();
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_note, null, false);
        final AlertDialog myDialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();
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
                // The dialog is already dismissed at this point. Empty input keeps the old note
                // and only shows a prompt, while whitespace-only text counts as content and is
                // saved.
                if (dialog_note.getText().toString().length()>0){
                    wordModel.setNote(dialog_note.getText().toString());
                    wordModel.setCreateDate(Public.getInstance().getNowTimeStamp());
                    Public.getInstance().dbHelper.updateBook_note(wordModel);
                    // The row shows the note, so it is redrawn with the new text.
                    noteAdapter.notifyDataSetChanged();
                    Toast.makeText(NoteActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(NoteActivity.this, "请输入笔记内容！", Toast.LENGTH_SHORT).show();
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

    //滚动到指定位置，并播放该条目单词
    private void speakWord(final String word){
        rcyview.smoothScrollToPosition(selectIndex);
        // Any exception from playback is caught and ignored, so a failed speak shows nothing to
        // the user.
        try {
            MusicUtil.getInstance().speekWord(word, NoteActivity.this);
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        // The popup is closed for both buttons, before the switch.
        hiddenWindow();
        switch (v.getId()) {
            case R.id.note_back_btn://退出
                finish();
                break;
            case R.id.note_delete_btn:
                // Deletion removes the stored note through dbHelper and then removes the same
                // WordModel from noteList.
                if(selectIndex>=0){
                    WordModel wordModel = noteList.get(selectIndex);
                    Public.getInstance().dbHelper.deleteBook_note_word(wordModel);
                    noteList.remove(wordModel);
                    // The reading highlight belonged to the removed row.
                    noteAdapter.curr_read_index = -1;
                    noteAdapter.isReading = false;
                    noteAdapter.notifyDataSetChanged();

                    Toast.makeText(NoteActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    selectIndex = -1;
                    if (noteList.size() > 0) {
                        // When rows remain, the empty view is set INVISIBLE, not GONE as in
                        // initViews.
                        note_empty_text.setVisibility(View.INVISIBLE);
                        note_delete_btn.setEnabled(true);
                    } else {
                        note_empty_text.setVisibility(View.VISIBLE);
                        note_delete_btn.setEnabled(false);
                    }
                }else{
                    // Reached when no row has been tapped since the screen opened or since the
                    // last delete.
                    Toast.makeText(NoteActivity.this, "请先选择单词！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // All three MusicUtil resources are destroyed, whichever one initViews set up, before
        // super.onDestroy runs.
        noteList.clear();
        MusicUtil.getInstance().destroySuccessPlayer();
        MusicUtil.getInstance().destroyWordPlayer();
        MusicUtil.getInstance().destroySpeechTool();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note;
    }
}
