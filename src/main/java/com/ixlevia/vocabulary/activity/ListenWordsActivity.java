/*
 * Lets the user choose which words from a passed-in list to use for listening practice. initViews
 * copies the words from the wordlist intent extra into randomList and shows them through
 * Listen_words_adapter; tapping a row flips that word's isSeled flag. The select-all toggle sets
 * every word at once. The confirm button appends the selected words to Public's listen_randomList
 * and closes the screen, or shows an OK-only dialog when no word is chosen.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.Listen_words_adapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.model.BundleDataModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListenWordsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds references to the same WordModel objects as the passed list, so changing isSeled here
     * changes those objects directly.
     */
    public List<WordModel> randomList = new ArrayList<WordModel>();
    private Listen_words_adapter listen_word_adapter;
    private TextView listen_words_unsel_text;
    /**
     * Tracks only the select-all toggle. It starts false, so the first tap clears every word and
     * relabels the control 全选.
     */
    private boolean isAll_no = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen_words;
    }

    @Override
    protected void initViews() {
        LinearLayout listen_words_back_btn = (LinearLayout) find(R.id.listen_words_back_btn);
        TextView listen_word_title_view = (TextView) find(R.id.listen_word_title_view);
        RelativeLayout listen_words_unsel_view = (RelativeLayout) find(R.id.listen_words_unsel_view);
        RelativeLayout listen_words_ok_view = (RelativeLayout) find(R.id.listen_words_ok_view);
        listen_words_unsel_text = (TextView) find(R.id.listen_words_unsel_text);


        listen_words_back_btn.setOnClickListener(this);
        listen_words_unsel_view.setOnClickListener(this);
        listen_words_ok_view.setOnClickListener(this);

        //字体
        Public.setTextFont_zh(listen_word_title_view, this);
        listen_word_title_view.getPaint().setFakeBoldText(true);

        Serializable wordListModel = getIntent().getSerializableExtra("wordlist");
        // Any other or missing extra leaves randomList empty, and the screen shows an empty list.
        if (wordListModel instanceof BundleDataModel) {
            BundleDataModel bean = (BundleDataModel) wordListModel;
            randomList.addAll(bean.getWordList());
        }

        listen_word_adapter = new Listen_words_adapter(this, 1, randomList);
        final ListView listen_words_listview = (ListView) find(R.id.listen_words_listview);
        listen_words_listview.setAdapter(listen_word_adapter);
        listen_words_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is stored on the word objects, and notifyDataSetChanged redraws the
                // rows after the flip.
                randomList.get(position).isSeled = !randomList.get(position).isSeled;
                listen_word_adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listen_words_back_btn:
                finish();
                break;
            case R.id.listen_words_unsel_view:
                // The label names the action the next tap will take: 全选 after clearing, 全不选 after
                // selecting all.
                isAll_no = !isAll_no;
                if (isAll_no) {
                    listen_words_unsel_text.setText("全选");
                    for (int i = 0; i < randomList.size(); i++) {
                        randomList.get(i).isSeled = false;
                    }
                } else {
                    listen_words_unsel_text.setText("全不选");
                    for (int i = 0; i < randomList.size(); i++) {
                        randomList.get(i).isSeled = true;
                    }
                }
                listen_word_adapter.notifyDataSetChanged();
                break;
            case R.id.listen_words_ok_view:
                // For example, five words with two selected give a two-word list that is appended
                // to listen_randomList, not put in its place. With none selected, the dialog
                // branch runs and the screen stays open.
                List<WordModel> randomListTemp = new ArrayList<>();
                for (int i = 0; i < randomList.size(); i++) {
                    WordModel wordModel = randomList.get(i);
                    if (wordModel.isSeled) randomListTemp.add(wordModel);
                }

                if (randomListTemp.size() >= 1) {
                    Public.getInstance().listen_randomList.addAll(randomListTemp);
                    finish();
                } else {
                    final List<Object> list = Public.getInstance().showDialog_ok_only(this, "至少要选择1个单词！");
                    // The helper returns its dialog at index 0 and the OK text view at index 1.
                    // The OK handler only dismisses the dialog and leaves the selection as it was.
                    final AlertDialog dialog = (AlertDialog) list.get(0);
                    TextView text_ok = (TextView) list.get(1);

                    text_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            default:
                break;
        }

    }
}
