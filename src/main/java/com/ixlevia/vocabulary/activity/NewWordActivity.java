/*
 * Shows the saved new-word list for the current learning table, loaded from `dbHelper` into
 * `wordList`, and lets the user hear, inspect, annotate, practise and delete those words. Tapping
 * a row speaks the word and makes it the selected word (`selectIndex`). A long press opens a
 * word-info popup. Swiping a row shows a single menu item that opens a note dialog, which either
 * updates a saved note or inserts a new one. A toggle button shows a panel that starts one of
 * three practice activities with the whole list. The delete button removes the selected word. The
 * popup (`mWindow`) and the panel (`isShowYanlianView`) are shared state that most handlers close
 * before acting.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.NewWordAdapter;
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

public class NewWordActivity extends BaseActivity implements View.OnClickListener {

    SwipeRecyclerView rcyview;
    NewWordAdapter wordsAdater;
    private List<WordModel> wordList = new ArrayList<>();
    /**
     * Index in `wordList` of the word last tapped, or -1 when none is selected. Only the row click
     * sets it; a successful delete resets it to -1.
     */
    int selectIndex = -1;
    RelativeLayout newword_empty_text;
    /**
     * Tracks whether `yanlian_view` is shown. It must change together with that view's visibility,
     * as `hiddenYanlianView` and the toggle button do.
     */
    private boolean isShowYanlianView = false;
    RelativeLayout yanlian_view;
    LinearLayout newword_yanlian_btn;
    LinearLayout newword_delete_btn;
    boolean isShowOperateView;
    /**
     * At most one info popup is kept here. `hiddenWindow` dismisses it and nulls the field, so
     * calling it twice is harmless.
     */
    PopWindow_wordInfo mWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newword;
    }

    @Override
    protected void initViews() {
        LinearLayout backBtn = (LinearLayout) find(R.id.newword_back_btn);
        backBtn.setOnClickListener(this);
        newword_empty_text = (RelativeLayout) find(R.id.newword_empty_text);
        TextView empty_tip = (TextView) find(R.id.newword_empty_tip);
        TextView title_view = (TextView) find(R.id.newword_title_view);
        Public.setTextFont_zh(title_view, this);
        Public.setTextFont_zh(empty_tip, this);
        newword_yanlian_btn = (LinearLayout) find(R.id.newword_yanlian_btn);
        newword_delete_btn = (LinearLayout) find(R.id.newword_delete_btn);
        newword_yanlian_btn.setOnClickListener(this);
        newword_delete_btn.setOnClickListener(this);
        yanlian_view = (RelativeLayout) find(R.id.yanlian_view);
        yanlian_view.setVisibility(View.INVISIBLE);
        TextView selfcheck = (TextView) find(R.id.selfcheck);
        TextView listen = (TextView) find(R.id.listen);
        TextView write = (TextView) find(R.id.write);
        selfcheck.setOnClickListener(this);
        listen.setOnClickListener(this);
        write.setOnClickListener(this);

        // `initData` must run before the size check below, because that check decides whether the
        // list, adapter and swipe menu get built at all. When the list is empty, `rcyview` and
        // `wordsAdater` stay null and the action buttons are disabled.
        initData();
        initContent();

        if (wordList.size() > 0) {
            newword_empty_text.setVisibility(View.GONE);
            wordsAdater = new NewWordAdapter(wordList, this);
            rcyview = (SwipeRecyclerView) find(R.id.newword_recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rcyview.setLayoutManager(layoutManager);
            View footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
            rcyview.addFooterView(footerView);
            // Any scroll closes the practice panel and the info popup, so neither stays floating
            // over rows that have moved.
            rcyview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    hiddenYanlianView();
                    hiddenWindow();
                }
            });
            wordsAdater.setOnItemClickListener(new NewWordAdapter.OnItemClickListener() {
                @Override
                public void onClick(int curr_read_index) {
                    hiddenYanlianView();
                    // The completion listener is registered before speech starts, so the reading
                    // highlight is cleared and the list redrawn once speaking ends.
                    MusicUtil.getInstance().setSpeakCompleteListener(new MusicUtil.OnSpeakCompleteListener() {
                        @Override
                        public void speakCompletion() {
                            wordsAdater.isReading = false;
                            wordsAdater.notifyDataSetChanged();
                        }
                    });
                    // The adapter draws its reading highlight from `curr_read_index` and
                    // `isReading`. It needs a full refresh to show the change.
                    wordsAdater.curr_read_index = curr_read_index;
                    wordsAdater.isReading = true;
                    wordsAdater.notifyDataSetChanged();
                    // Selecting also happens here: this index is what the delete button later
                    // removes and what `speakWord` scrolls to.
                    selectIndex = curr_read_index;
                    WordModel wm = wordList.get(curr_read_index);
                    speakWord(wm.getWord());
                    hiddenWindow();
                }
            });
            wordsAdater.setOnItemLongClickListener(new NewWordAdapter.OnItemLongClickListener() {
                @Override
                public void onLongClick(int position, TextView textView) {
                    hiddenYanlianView();
                    // Any earlier popup is dismissed first, so opening a second one never leaves
                    // the first one orphaned.
                    hiddenWindow();
                    WordModel model = wordList.get(position);
                    mWindow = new PopWindow_wordInfo(NewWordActivity.this);
                    mWindow.setWordInfo(model);
                    mWindow.setListener(new PopWindow_wordInfo.PopWindow_wordInfoListener() {
                        @Override
                        public void onPopViewClicked() {
                            hiddenWindow();
                        }
                    });
                    // The popup is anchored under the long-pressed text view with x offset 0, y
                    // offset 1 and START gravity.
                    PopupWindowCompat.showAsDropDown(mWindow, textView, 0, 1, Gravity.START);
                }
            });

            //滑动菜单
            SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu mLeftMenu, SwipeMenu mRightMenu, int position) {
                    hiddenYanlianView();
                    SwipeMenuItem editItem = new SwipeMenuItem(NewWordActivity.this); // 各种文字和图标属性设置。
                    editItem.setText("编辑笔记");
                    editItem.setTextColor(Color.parseColor("#FFFFFF")); // 菜单文字颜色。
                    editItem.setBackgroundColor(Color.parseColor("#fe3939")); // 菜单背景色。
                    editItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    editItem.setWidth(Public.convertDp(NewWordActivity.this, 80));
                    mRightMenu.addMenuItem(editItem);
                    hiddenWindow();
                }
            };
            rcyview.setSwipeMenuCreator(mSwipeMenuCreator);
            OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                    // The menu is closed before the dialog opens, so the row does not stay swiped
                    // open behind it.
                    menuBridge.closeMenu();
                    WordModel wm = wordList.get(adapterPosition);
                    // A stored note for this word takes priority. Its first row replaces the list
                    // model, so the dialog edits that note (non-null `getNote`) rather than
                    // creating another one. With no match, the list model is passed, and whether
                    // it is edited or inserted depends on its own note field.
                    List<WordModel> wordExists = Public.getInstance().dbHelper.queryBook_note_has(wm);
                    if (wordExists.size() > 0) {
                        wm = wordExists.get(0);
                        showNoteView(wm);
                    } else {
                        showNoteView(wm);
                    }
                }
            };
            rcyview.setOnItemMenuClickListener(mItemMenuClickListener);
            rcyview.setAdapter(wordsAdater);
            // The first-use tip is only checked when there are words to long-press.
            checkShowNewerTip();
            // The voice setting is stored as a string. `parseInt` throws `NumberFormatException`
            // if it is not numeric. A value of 1 prepares the word player; any other number
            // prepares the speech tool.
            if (Integer.parseInt(Public.getInstance().settingModel.getAll_volice_language()) == 1) {
                MusicUtil.getInstance().initWordPlayer(this);
            } else {
                MusicUtil.getInstance().initSpeechTool();
            }
        } else {
            newword_empty_text.setVisibility(View.VISIBLE);
            newword_yanlian_btn.setEnabled(false);
            newword_delete_btn.setEnabled(false);
        }
    }

    private void hiddenWindow() {
        if (mWindow != null) {
            mWindow.dismiss();
            mWindow = null;
        }
    }

    private void checkShowNewerTip() {
        // The flag is read with a default of "-1", so on first use the tip is shown. "1" is then
        // written with `commit()`, which saves synchronously, and the tip never shows again.
        SharedPreferences sp = getSharedPreferences("PREFERENCES_Vocabulary", android.content.Context.MODE_PRIVATE);
        String firstInit_learning_tool = sp.getString("learning_tool_tip", "-1");
        if (Integer.valueOf(firstInit_learning_tool) != 1) {
            Public.getInstance().showSingleTip(this, "工具本中长按单词，可以查看单词释义哦！");
            sp.edit().putString("learning_tool_tip", "1").commit();
        }
    }

    private void initData() {
        // The local list shadows the field. Its rows are appended to `wordList`, not swapped in,
        // so the field keeps the same list object the adapter receives.
        List<WordModel> wordList = Public.getInstance().dbHelper.queryBook_newWordById(Public.getInstance().learningModel.getTable_id());
        this.wordList.addAll(wordList);
    }

    private void initContent() {
        // The title view is fetched again here to make it bold, on top of the font already applied
        // in `initViews`.
        TextView title_view = (TextView) find(R.id.newword_title_view);
        Public.setTextFont_zh(title_view, this);
        title_view.getPaint().setFakeBoldText(true);
    }

    /**
     * There are two dialog flows on the same layout. A non-null note means an existing row: its
     * text is edited, stamped with the current time and saved through `updateBook_note` on the
     * same model. A null note starts from an empty box and saves through `insertBook_note`.
     */
    private void showNoteView(final WordModel wm) {
        hiddenYanlianView();
        if (wm.getNote() != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.dialog_note, null, false);
            final AlertDialog myDialog = new AlertDialog.Builder(NewWordActivity.this)
                    .setView(v)
                    .create();
            TextView okbtn = (TextView) v.findViewById(R.id.ok_btn);
            TextView cancelbtn = (TextView) v.findViewById(R.id.cancle_btn);
            TextView top_title = (TextView) v.findViewById(R.id.dialog_title);
            final EditText ed = (EditText) v.findViewById(R.id.dialog_note);
            top_title.setText(wm.getWord()); //显示title
            ed.setText(wm.getNote()); //显示已保存的笔记
            //添加监听
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the text is checked. An empty entry only
                    // shows a toast, and the user has to reopen the dialog to try again.
                    myDialog.dismiss();
                    if (ed.getText().toString().length() > 0) {
                        wm.setNote(ed.getText().toString());
                        String creat_time = Public.getInstance().getNowTimeStamp();
                        wm.setCreateDate(creat_time);
                        Public.getInstance().dbHelper.updateBook_note(wm);
                        Toast.makeText(NewWordActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewWordActivity.this, "请输入笔记内容！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
            // The rounded background is applied to the dialog window after `show()`.
            myDialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.dialog_note, null, false);
            final AlertDialog myDialog = new AlertDialog.Builder(NewWordActivity.this).setView(v).create();
            TextView okbtn = (TextView) v.findViewById(R.id.ok_btn);
            TextView cancelbtn = (TextView) v.findViewById(R.id.cancle_btn);
            TextView top_title = (TextView) v.findViewById(R.id.dialog_title);
            final EditText ed = (EditText) v.findViewById(R.id.dialog_note);
            top_title.setText(wm.getWord()); //显示title
            ed.setText("");
            //添加监听
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    if (ed.getText().toString().length() > 0) {
                        // A fresh model is built so that only the word, pronunciation fields,
                        // explanation, note, timestamp and current table id are written for the
                        // insert.
                        WordModel note_item = new WordModel();
                        note_item.setNote(ed.getText().toString());
                        note_item.setTable_id(Public.getInstance().learningModel.getTable_id());
                        String creat_time = Public.getInstance().getNowTimeStamp();
                        note_item.setCreateDate(creat_time);
                        note_item.setWord(wm.getWord());
                        note_item.setEn(wm.getEn());
                        note_item.setUs(wm.getUs());
                        note_item.setExplain(wm.getExplain());
                        Public.getInstance().dbHelper.insertBook_note(note_item);
                        Toast.makeText(NewWordActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewWordActivity.this, "请输入笔记内容！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
            myDialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
        }
    }

    private void speakWord(String word) {
        // `selectIndex` already holds the tapped row here, so the list scrolls to the word being
        // spoken before playback starts.
        rcyview.smoothScrollToPosition(selectIndex);
        MusicUtil.getInstance().speekWord(word, NewWordActivity.this);
    }

    private void hiddenYanlianView() {
        yanlian_view.setVisibility(View.INVISIBLE);
        isShowYanlianView = false;
    }

    @Override
    public void onClick(View v) {
        // Every click first closes the info popup, whichever button was pressed.
        hiddenWindow();
        switch (v.getId()) {
            case R.id.selfcheck:
                hiddenYanlianView();
                Intent mintent = new Intent(NewWordActivity.this, SelfCheckActivity.class);
                // The whole current list is passed. The cast is valid because `wordList` is an
                // `ArrayList`, which is `Serializable`.
                mintent.putExtra("wordlist", (Serializable) wordList);
                startActivity(mintent);
                break;
            case R.id.write:
                hiddenYanlianView();
                Intent intent2 = new Intent(NewWordActivity.this, WriteActivity.class);
                intent2.putExtra("wordlist", (Serializable) wordList);
                startActivity(intent2);
                break;
            case R.id.listen:
                hiddenYanlianView();
                Intent intent3 = new Intent(NewWordActivity.this, ListenActivity.class);
                intent3.putExtra("wordlist", (Serializable) wordList);
                startActivity(intent3);
                break;
            case R.id.newword_back_btn:
                finish();
                break;
            case R.id.newword_yanlian_btn:
                // This toggles the panel. Other handlers only ever hide it, through
                // `hiddenYanlianView`.
                isShowYanlianView = !isShowYanlianView;
                if (isShowYanlianView) {
                    yanlian_view.setVisibility(View.VISIBLE);
                } else {
                    yanlian_view.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.newword_delete_btn:
                hiddenYanlianView();
                // `selectIndex` is only non-negative after a row tap, which exists only when the
                // adapter was created, so `wordsAdater` is non-null here.
                if (selectIndex >= 0) {
                    WordModel wm = wordList.get(selectIndex);
                    Public.getInstance().dbHelper.deleteBook_newWord_word(wm);
                    // The word is removed by object after the database delete, and the adapter is
                    // refreshed.
                    wordList.remove(wm);
                    wordsAdater.notifyDataSetChanged();
                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                    // The selection is cleared, so pressing delete again without tapping a new row
                    // shows the prompt toast instead of deleting the next word.
                    selectIndex = -1;
                    // The empty-state view and buttons follow the new size. For example, deleting
                    // the last of 1 word leaves size 0, so the empty view shows and both buttons
                    // are disabled.
                    if (wordList.size() <= 0) {
                        newword_empty_text.setVisibility(View.VISIBLE);
                        newword_delete_btn.setEnabled(false);
                        newword_yanlian_btn.setEnabled(false);
                    } else {
                        newword_empty_text.setVisibility(View.INVISIBLE);
                        newword_delete_btn.setEnabled(true);
                        newword_yanlian_btn.setEnabled(true);
                    }
                } else {
                    Toast.makeText(this, "请先选择单词！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The list is cleared and all three `MusicUtil` players are released before the base class
        // finishes teardown.
        wordList.clear();
        MusicUtil.getInstance().destroySuccessPlayer();
        MusicUtil.getInstance().destroyWordPlayer();
        MusicUtil.getInstance().destroySpeechTool();
        super.onDestroy();
    }
}
