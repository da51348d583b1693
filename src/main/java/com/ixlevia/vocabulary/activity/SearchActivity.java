/*
 * Searches every word table that the database helper lists for the text the user typed, gathers
 * the matches into one list shown in a RecyclerView, and speaks a word when its row is tapped. A
 * search clears the old results, queries each table that isTableOk reports as present, passing
 * whether the text contains Chinese, then removes duplicates before refreshing the list. A tap
 * sets the adapter's curr_read_index and isReading, and a completion listener clears isReading
 * when speech ends. The saved voice setting chooses which MusicUtil engine is set up, and
 * onDestroy calls its three destroy methods.
 */
package com.ixlevia.vocabulary.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.WordsAdater;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.model.TableModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    // 通过文本框输入内容查询单词
    EditText editText;
    /**
     * Holds the merged results of the last search. It is the same list object the adapter
     * displays.
     */
    List<WordModel> wordList;
    WordsAdater wordsAdater;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {

        LinearLayout search_back_btn = (LinearLayout) findViewById(R.id.search_back_btn);
        search_back_btn.setOnClickListener(this);
        editText = (EditText) find(R.id.search_edit_view);
        Button search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);

        wordList = new ArrayList<>();
        // The adapter gets this same list instance, so results reach the screen through
        // clear/addAll on wordList followed by notifyDataSetChanged.
        wordsAdater = new WordsAdater(0,wordList,this);
        RecyclerView recyclerView = findViewById(R.id.search_word_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        // 给RecyclerView加一个适配器Adapter
        recyclerView.setAdapter(wordsAdater);
        wordsAdater.setOnItemClickListener(new WordsAdater.OnItemClickListener() {
            @Override
            public void onClick(int curr_read_index) {

                // A new completion listener is registered on every tap, just before the word is
                // spoken.
                MusicUtil.getInstance().setSpeakCompleteListener(new MusicUtil.OnSpeakCompleteListener() {
                    @Override
                    public void speakCompletion() {
                        wordsAdater.isReading = false;
                        wordsAdater.notifyDataSetChanged();
                    }
                });
                // The index from the adapter is used directly on wordList, which is valid because
                // the adapter displays this same list.
                WordModel wordModel = wordList.get(curr_read_index);
                MusicUtil.getInstance().speekWord(wordModel.getWord(),SearchActivity.this);
                wordsAdater.curr_read_index = curr_read_index;
                wordsAdater.isReading = true;
                wordsAdater.notifyDataSetChanged();
            }
        });

        //初始化MusiUtil
        if (Integer.parseInt(Public.getInstance().settingModel.getAll_volice_language()) == 1){
            // A setting of 1 selects the word player. Any other number selects the speech tool.
            MusicUtil.getInstance().initWordPlayer(this);
        }else{
            MusicUtil.getInstance().initSpeechTool();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_back_btn:{
                finish();
                break;
            }
            case R.id.search_btn:{
                //开始查询
                editText.clearFocus();
                Public.hideKeyboard(editText);
                // Text that is only whitespace counts as empty and shows the prompt toast instead
                // of searching.
                if (editText.getText().toString().trim().length() > 0){
                    //清空上次的查询结果
                    if (wordList.size() > 0){
                        // The old rows are cleared and redrawn first, so a search with no matches
                        // leaves the list empty instead of showing the previous results.
                        wordList.clear();
                        wordsAdater.notifyDataSetChanged();
                    }

                    //查询所有数据库表
                    List<TableModel> tableList = Public.getInstance().dbHelper.queryTables_all();
                    // This is tested on the untrimmed text, while the query uses the trimmed text.
                    // Trimming never removes Chinese characters, so the result is the same.
                    boolean isContainChinese = Public.isContainChinese(editText.getText().toString());
                    boolean isHaveAnswer = false;
                    System.out.println("表数：" + tableList.size());
                    for (int i = 0; i < tableList.size() ; i++) {
                        TableModel tableModel = tableList.get(i);
                        // Tables that the helper lists but that isTableOk reports as missing are
                        // skipped without querying them.
                        boolean isExist = Public.getInstance().dbHelper.isTableOk(tableModel.getFile_name());
                        System.out.println("判断数据库中是否存在表：" + tableModel.getFile_name() + ":" + isExist);
                        if (isExist) {
                            String queryText = editText.getText().toString().trim();
                            List<WordModel> tempList = Public.getInstance().dbHelper.queryWordsInTable(tableModel.getFile_name(),queryText,isContainChinese);
                            System.out.println("queryText：" + queryText);
                            System.out.println("得到的单词数：" + tempList.size());
                            if (tempList.size() > 0){
                                isHaveAnswer = true;
                                // Matches are appended in the order the tables were returned, so
                                // the same word found in two tables appears twice until the
                                // deduplication step.
                                wordList.addAll(tempList);
                            }
                        }
                    }
                    if (!isHaveAnswer){
                        Toast.makeText(this,"没有该内容的相关信息！",Toast.LENGTH_SHORT).show();
                    }else{
                        //去重
                        Public.removeDuplicate(wordList);
                        // The adapter is refreshed only after deduplication, so duplicate rows are
                        // never drawn.
                        wordsAdater.notifyDataSetChanged();
                    }
                }else{
                    Toast.makeText(this,"请输入查询内容！",Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    private void queryWord(){}

    @Override
    protected void onDestroy() {
        // The list is cleared before the players are released and before super.onDestroy runs.
        wordList.clear();
        MusicUtil.getInstance().destroySuccessPlayer();
        MusicUtil.getInstance().destroyWordPlayer();
        MusicUtil.getInstance().destroySpeechTool();
        super.onDestroy();
    }
}
