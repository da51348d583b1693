/*
 * Shows one word list in a swipeable RecyclerView and lets the user attach a personal note to any
 * word. The words arrive as a serialized BundleDataModel under the "wordlist" argument and are
 * copied into wordList, which WordsAdater renders. The fragment, the adapter and LearningActivity
 * share reading state: a tap reports the index to the activity and highlights the row, refreshView
 * moves the highlight, and finishAudio clears it. Swiping a row reveals a note button that looks
 * the word up through the global dbHelper and opens a dialog that updates or inserts a note.
 */
package com.ixlevia.vocabulary.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.activity.LearningActivity;
import com.ixlevia.vocabulary.adapter.WordsAdater;
import com.ixlevia.vocabulary.base.BaseFragement;
import com.ixlevia.vocabulary.model.BundleDataModel;
import com.ixlevia.vocabulary.model.WordModel;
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
 * 单词列表界面
 */

public class LearningFragment extends BaseFragement {

    private SwipeRecyclerView rcyview;
    /**
     * Built in initViews, so finishAudio, refreshView and updateListView must not run before the
     * view exists.
     */
    public WordsAdater wordsAdater;
    /**
     * The same list object is handed to the adapter, so clearing or refilling it changes what the
     * adapter shows once it is notified.
     */
    public List<WordModel> wordList = new ArrayList<>();
    /**
     * Kept in step with the adapter's own curr_read_index; both are set together on tap and in
     * refreshView.
     */
    private int curr_read_index;
    /**
     * Replaced in onAttach, so after recreation through the no-argument constructor it holds the
     * attached activity instead of null.
     */
    private Context context;

    /**
     * Tells the fragments of LearningActivity apart; refreshView ignores calls whose id differs
     * from this one.
     */
    public final int identifyId;

    /**
     * Used by the fragment manager to bring a page back after the activity is recreated;
     * LearningActivity drops such pages and builds its own, so no list is meant (-1).
     */
    public LearningFragment() {
        this(null, -1);
    }

    public LearningFragment(Context context, int id) {
        this.context = context;
        this.identifyId = id;
    }

    /**
     * The context is that of the activity the fragment is attached to now.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learning;
    }

    @Override
    protected void initViews() {
        //取值
        BundleDataModel bundleDataModel = (BundleDataModel) getArguments().getSerializable("wordlist");

        //填充数据
        wordList.clear();
        // If no BundleDataModel was stored under "wordlist", getWordList is called on null and
        // throws here. The list was cleared just before, so building the view again does not
        // double the words.
        wordList.addAll(bundleDataModel.getWordList());

        wordsAdater = new WordsAdater(identifyId, wordList, getContext());

        //使用recycler实现列表
        rcyview = ((SwipeRecyclerView) find(R.id.learning_recyclerview));
        LinearLayoutManager mgr = new LinearLayoutManager(context);
        rcyview.setLayoutManager(mgr);

        //补一个尾部view
        View footview = LayoutInflater.from(context).inflate(R.layout.footer, null);
        rcyview.addFooterView(footview);

        // On tap the activity is told first, then the row is marked as being read;
        // notifyDataSetChanged redraws every row, so the old highlight goes as the new one
        // appears.
        wordsAdater.setOnItemClickListener(new WordsAdater.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                ((LearningActivity) getActivity()).subCellClicked(index);
                curr_read_index = index;
                wordsAdater.curr_read_index = index;
                wordsAdater.isReading = true;
                wordsAdater.notifyDataSetChanged();
            }
        });

        wordsAdater.setOnItemLongClickListener(new WordsAdater.OnItemLongClickListener() {
            @Override
            public void onClick(int index) {
            }
        });

        // Every row gets the same single right-side item, whatever its viewType: full row height
        // and 80 dp wide, converted to pixels by Public.convertDp.
        rcyview.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

                // 创建菜单。设置菜单属性。
                SwipeMenuItem editItem = new SwipeMenuItem(context);

                editItem.setText("编辑笔记");
                editItem.setTextColor(Color.parseColor("#FFFFFF"));
                editItem.setBackgroundColor(Color.parseColor("#fe3939"));
                editItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                editItem.setWidth(Public.convertDp(context, 80));
                rightMenu.addMenuItem(editItem);
            }
        });

        // 设置菜单监听器。
        rcyview.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                // The menu is closed before the lookup so the row slides back whichever dialog
                // opens.
                menuBridge.closeMenu();

                WordModel wordModel = wordList.get(position);
                // The current learning table's id is written onto the word before the query, so
                // the note lookup is scoped to that table; this also changes the item held in the
                // shared list.
                wordModel.setTable_id(Public.getInstance().learningModel.getTable_id());
                // 检查数据库是否有笔记
                List<WordModel> noteList = Public.getInstance().dbHelper.queryBook_note_has(wordModel);
                // A stored note wins, and only the first match is shown. With none, the list's own
                // word is passed, and showNoteView takes its insert branch when that word's note
                // is null.
                if (noteList.size() > 0) {
                    WordModel wm = noteList.get(0);
                    showNoteView(wm);
                } else {
                    showNoteView(wordModel);
                }

            }
        });

        rcyview.setAdapter(wordsAdater);
    }

    /**
     * Clears only the reading flag; curr_read_index stays until a tap or refreshView sets a new
     * one.
     */
    public void finishAudio() {
        wordsAdater.isReading = false;
        wordsAdater.notifyDataSetChanged();
    }

    /**
     * Chooses between editing and creating by whether wm carries a note: non-null means the record
     * exists and is updated in place, null means a new note row is inserted. Both branches inflate
     * the same dialog layout and dismiss it on either button before checking input, so an empty
     * note closes the dialog with only a warning toast and nothing saved.
     */
    private void showNoteView(WordModel wm) {
        if (wm.getNote() != null) {// 有笔记
            AlertDialog myDialog;
            View item_dialog = LayoutInflater.from(context).inflate(R.layout.dialog_note, null, false);
            myDialog = new AlertDialog.Builder(context).setView(item_dialog).create();

            TextView ok_btn = item_dialog.findViewById(R.id.ok_btn);
            TextView cancle_btn = item_dialog.findViewById(R.id.cancle_btn);
            TextView dialog_title = item_dialog.findViewById(R.id.dialog_title);
            EditText editText = item_dialog.findViewById(R.id.dialog_note);

            dialog_title.setText(wm.getWord());
            editText.setText(wm.getNote());

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    // 更新笔记
                    if (editText.getText().toString().length() > 0) {
                        // The WordModel from the query is changed and saved with a fresh
                        // timestamp, so updateBook_note stores the new text and date for that
                        // record.
                        wm.setNote(editText.getText().toString());
                        String nowTimeStamp = Public.getInstance().getNowTimeStamp();
                        wm.setCreateDate(nowTimeStamp);
                        Public.getInstance().dbHelper.updateBook_note(wm);
                        Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "请输入笔记内容！", Toast.LENGTH_SHORT).show();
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
            // The background drawable is applied to the dialog's window once it is shown.
            myDialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
        } else {// 没有笔记
            AlertDialog myDialog;
            View item_dialog = LayoutInflater.from(context).inflate(R.layout.dialog_note, null, false);
            myDialog = new AlertDialog.Builder(context).setView(item_dialog).create();

            TextView ok_btn = item_dialog.findViewById(R.id.ok_btn);
            TextView cancle_btn = item_dialog.findViewById(R.id.cancle_btn);
            TextView dialog_title = item_dialog.findViewById(R.id.dialog_title);
            EditText editText = item_dialog.findViewById(R.id.dialog_note);

            dialog_title.setText(wm.getWord());
            editText.setText("");

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    //插入数据库
                    if (editText.getText().toString().length() > 0) {
                        // A fresh model is built rather than reusing wm, copying only the word,
                        // its en and us fields and explanation, plus the current table id and
                        // time.
                        WordModel noteModel = new WordModel();
                        noteModel.setNote(editText.getText().toString());
                        noteModel.setTable_id(Public.getInstance().learningModel.getTable_id());
                        noteModel.setCreateDate(Public.getInstance().getNowTimeStamp());
                        noteModel.setWord(wm.getWord());
                        noteModel.setEn(wm.getEn());
                        noteModel.setUs(wm.getUs());
                        noteModel.setExplain(wm.getExplain());
                        Public.getInstance().dbHelper.insertBook_note(noteModel);
                        Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "请输入笔记内容！", Toast.LENGTH_SHORT).show();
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

    /**
     * Called with the id of the list being read. Example: refreshView(2, 7) on the fragment with
     * id 2 scrolls to row 7 and highlights it, while the fragment with id 3 does nothing.
     */
    public void refreshView(int identifyId, int readIndex) {
        if (this.identifyId == identifyId) {
            rcyview.smoothScrollToPosition(readIndex);
            curr_read_index = readIndex;
            wordsAdater.curr_read_index = curr_read_index;
            wordsAdater.isReading = true;
            wordsAdater.notifyDataSetChanged();
        }
    }

    public void updateListView() {
        // Redraws from wordList as it stands, for changes made outside this fragment.
        wordsAdater.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Emptying wordList also empties what the adapter holds, since both refer to the same
        // list.
        wordList.clear();
        super.onDestroy();
    }
}
