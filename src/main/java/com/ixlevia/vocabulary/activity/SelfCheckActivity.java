/*
 * Runs a listening self-check over a list of words: each row is quizzed twice, once by picking the
 * spoken word and once by picking its meaning, each from four shuffled options. The word list
 * comes from the launching intent or, failing that, from the session's new-word and review lists
 * held by the shared Public singleton. Public.curr_read_index is the shared cursor: the adapter
 * callbacks, the popups, the familiar/new buttons and the completion logic all read and move it.
 * Every pick is scored, wrong picks are written to an error table, and a summary record is stored
 * when the session ends or the user leaves.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.SelfCheckAdapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.dialog.PopWindow_SelfCheck;
import com.ixlevia.vocabulary.model.DataRecord;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the back, new-word and familiar-word buttons; the option
 * popups and adapter callbacks are wired in initContent.
 */
public class SelfCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows of the quiz; index i here lines up with index i in selectWordList and
     * selectExplainList, so removals must touch all three at the same index.
     */
    public List<WordModel> wordList=new ArrayList<>();
    SwipeRecyclerView rcyview;
    SelfCheckAdapter wordsAdater;
    LinearLayoutManager rcyviewLayoutManager;
    PopWindow_SelfCheck word_Window,explain_Window;
    ProgressBar progressBar;


    /**
     * Words moved to the familiar table this session, shown in the finish dialog.
     */
    int familarCount=0;
    /**
     * Words added to the new-word table this session, shown in the finish dialog.
     */
    int newCount = 0;


    /**
     * Per row, the four options (three random entries plus the row's own word) offered in the word
     * popup and the meaning popup respectively.
     */
    List<List<WordModel> > selectWordList=new ArrayList<>();
    List<List<WordModel> > selectExplainList=new ArrayList<>();

    /**
     * Rows that had at least one wrong word pick, or one wrong meaning pick; each row is held at
     * most once, so a later correct pick does not remove it.
     */
    List<WordModel> en_errorArr=new ArrayList<>();
    List<WordModel> explain_errorArr=new ArrayList<>();
    /**
     * Rows that have had any pick at all, right or wrong; this is the divisor for the stored
     * accuracy rates.
     */
    List<WordModel> checkedArr=new ArrayList<>();
    /**
     * Rows with both parts answered correctly; drives the progress bar.
     */
    int finishCount=0;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_selfcheck;
    }

    /**
     * Builds the screen, loads the words, and either shows the empty view or starts the quiz by
     * speaking the first word.
     */
    @Override
    protected void initViews() {


        RelativeLayout none_view= (RelativeLayout) find(R.id.none_view);
        TextView title_view=(TextView) find(R.id.selfcheck_title_view);
        Public.setTextFont_zh(title_view, this);
        title_view.getPaint().setFakeBoldText(true);
        LinearLayout back_btn=(LinearLayout)find(R.id.selfcheck_back_btn);
        back_btn.setOnClickListener(this);
        LinearLayout new_btn=(LinearLayout)find(R.id.selfcheck_new_btn);
        new_btn.setOnClickListener(this);
        LinearLayout familar_btn=(LinearLayout)find(R.id.selfcheck_familar_btn);
        familar_btn.setOnClickListener(this);
        // The intent extra is optional; when it is missing, initData falls back to the session
        // lists.
        List<WordModel> initList = (List<WordModel>) getIntent().getSerializableExtra("wordlist");
        if(initList!=null) {
            wordList.addAll(initList);
        }
        // Must run before initContent, because initData replaces the option-list fields and
        // initContent hands those exact list objects to the adapter.
        initData();
        // With no words, the buttons are disabled in the else branch, so the familiar/new handlers
        // never index into an empty list.
        if(wordList.size()>0){
            none_view.setVisibility(View.GONE);
            initContent();
            progressBar= (ProgressBar) find(R.id.progressBar);
            progressBar.setMax(wordList.size());
            progressBar.setProgress(0);

            SharedPreferences preferences = getSharedPreferences("PREFERENCES_Vocabulary",
                    MODE_PRIVATE);
            // A missing key reads as "-1", meaning the tip has never been dismissed; the tip's OK
            // handler stores "1", so the tip appears once per install.
            String isfirst_open = preferences.getString("selfcheckinit", "-1");
            if(isfirst_open.equals("-1"))
            {
                showTipView();
            }
            else{
                Public.getInstance().curr_read_index=0;
                // Waits one second before speaking the first row, resetting the cursor to row 0
                // first so speakWord scrolls to the right place.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // speakWord scrolls the list, so it runs on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WordModel wModel = wordList.get(0);
                                speakWord(wModel.getWord());
                            }
                        });
                        // Cancelling inside the task makes the timer one-shot and lets its thread
                        // end.
                        timer.cancel();
                    }
                },1000L);
            }



        }
        else{
            // The empty view stays visible and the list, progress bar and popups are never created
            // in this branch.
            none_view.setVisibility(View.VISIBLE);
            new_btn.setEnabled(false);
            familar_btn.setEnabled(false);
        }

    }


    /**
     * Shows a one-button instruction dialog; only its OK handler records that the tip was seen and
     * speaks the first word, so the quiz audio waits for the user.
     */
    private void showTipView()
    {
        List<Object> dialogList= Public.getInstance().showDialog_ok_only(this,"请根据单词读音选择正确的单词和释义！");
        AlertDialog alertdialog=(AlertDialog)dialogList.get(0);
        TextView ok_btn=(TextView)dialogList.get(1);
        ok_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                alertdialog.dismiss();

                SharedPreferences preferences = getSharedPreferences("PREFERENCES_Vocabulary",MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // commit writes synchronously, so the flag is stored before the first word is
                // spoken.
                editor.putString("selfcheckinit", "1");
                editor.commit();
                // Refreshes rows so the adapter can redraw with the cursor reset to row 0 on the
                // next line.
                wordsAdater.notifyDataSetChanged();
                Public.getInstance().curr_read_index=0;

                WordModel wModel = wordList.get(0);
                speakWord(wModel.getWord());

            }
        });

    }

    /**
     * Fills wordList from the session lists when the intent gave nothing, clears the tracking
     * lists and regenerates both option sets.
     */
    private void initData()
    {
        // Example: with two new words and two review dates holding three and zero words, the list
        // ends with five rows; dates with empty lists add nothing.
        if(wordList.size()<=0){
            wordList.addAll(Public.getInstance().newwordList);
            if(Public.getInstance().reviewDateList.size()>0)
            {
                for(int i=0;i<Public.getInstance().reviewDateList.size();i++){
                    DateModel model=Public.getInstance().reviewDateList.get(i);
                    if(model.getWordList().size()>0){
                        wordList.addAll(model.getWordList());
                    }
                }
            }

        }

        // Fresh list objects are assigned here, so any adapter built earlier would keep the old,
        // empty lists.
        selectWordList =new ArrayList<>();
        selectExplainList =new ArrayList<>();
        en_errorArr=new ArrayList<>();
        explain_errorArr=new ArrayList<>();
        checkedArr=new ArrayList<>();
        spawSelectWord();
        spawSelectExplain();

    }


    /**
     * Creates the adapter and hooks each of its callbacks to the cursor, the speech and the two
     * option popups, then creates the popups themselves.
     */
    private void initContent(){
        // The adapter gets the same list objects held in the fields, so later removals and
        // regenerations in place show up after notifyDataSetChanged.
        wordsAdater=new SelfCheckAdapter(wordList,this, selectWordList, selectExplainList,this);
        rcyview=(SwipeRecyclerView)find(R.id.selfcheck_recyclerview);
        rcyviewLayoutManager = new LinearLayoutManager(this);
        rcyview.setLayoutManager(rcyviewLayoutManager);

        // Tapping a row's play control makes that row current, replays its word and scrolls to it.
        wordsAdater.setPlayerListener(new SelfCheckAdapter.OnPlayerClickListener() {
            @Override
            public void onPlayerClick(int index) {
                Public.getInstance().curr_read_index=index;
                WordModel wModel = wordList.get(index);
                speakWord(wModel.getWord());
                wordsAdater.notifyDataSetChanged();
                rcyview.smoothScrollToPosition(index);
            }
        });

        // Tapping a row's word area makes it current, closes any open word popup and reopens it
        // anchored to that row's button with the row's word options.
        wordsAdater.setWordClickListener(new SelfCheckAdapter.OnWordLayoutClickListener() {
            @Override
            public void onClick(View view, int curr_read_index, ImageView pop_address, int[] menu_location) {
                Public.getInstance().curr_read_index=curr_read_index;
                wordsAdater.notifyDataSetChanged();
                rcyview.smoothScrollToPosition(curr_read_index);

                if(word_Window!=null){
                    word_Window.dismiss();
                }

                // The options are looked up by the adapter-supplied index, which must stay in step
                // with wordList.
                List<WordModel> op_items=selectWordList.get(curr_read_index);
                update_wordView(op_items, pop_address);

            }
        });

        rcyview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The popups are closed as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    if(word_Window!=null){
                        word_Window.dismiss();
                    }
                    if(explain_Window!=null){
                        explain_Window.dismiss();
                    }
                }

            }
        });

        wordsAdater.setExplainClickListener(new SelfCheckAdapter.OnExplainLayoutClickListener() {
            @Override
            public void onClick(View view, int curr_read_index, ImageView pop_address, int[] menu_location) {
                Public.getInstance().curr_read_index=curr_read_index;
                wordsAdater.notifyDataSetChanged();
                rcyview.smoothScrollToPosition(curr_read_index);

                if(explain_Window!=null){
                    explain_Window.dismiss();
                }

                List<WordModel> op_items=selectExplainList.get(curr_read_index);
                update_explainView(op_items,pop_address);


            }
        });


        // Lets the adapter decide which popups should be open for the current row; each flag
        // either reopens the popup with the current row's options or closes it.
        wordsAdater.setOnShowPopupListener(new SelfCheckAdapter.OnShowPopupListener() {
            @Override
            public void onShowPopup(ImageView word_btn, ImageView explain_btn, boolean word_show, boolean explain_show) {
                if(word_show){
                    if(word_Window!=null){
                        word_Window.dismiss();
                    }
                    List<WordModel> op_items=selectWordList.get(Public.getInstance().curr_read_index);
                    update_wordView(op_items, word_btn);

                }else{
                    if(word_Window!=null){
                        word_Window.dismiss();
                    }
                }

                if(explain_show){
                    if(explain_Window!=null){
                        explain_Window.dismiss();
                    }
                    List<WordModel> op_items=selectExplainList.get(Public.getInstance().curr_read_index);
                    update_explainView(op_items, explain_btn);

                }else{
                    if(explain_Window!=null){
                        explain_Window.dismiss();
                    }
                }
            }
        });

        rcyview.setAdapter(wordsAdater);
        // A blank 500dp footer extends the scroll range so the last rows can still be scrolled
        // away from the bottom of the list.
        TextView emptyView = new TextView(this);
        emptyView.setHeight(Public.convertDp(this,500));
        emptyView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        rcyview.addFooterView(emptyView);
        // Both popups exist only after this point; handlers that call dismiss without a null check
        // rely on it.
        word_Window=new PopWindow_SelfCheck(this);
        explain_Window=new PopWindow_SelfCheck(this);

    }


    /**
     * Loads the row's meaning options into the meaning popup, attaches the answer handler and
     * shows the popup below the anchor.
     */
    private void update_explainView(final List<WordModel> op_items, ImageView pop_address){
        explain_Window.setOptionItems( op_items, 1);
        explain_Window.setListener(new PopWindow_SelfCheck.PopWindow_selectedListener() {
            @Override
            public void onSelect(View view, int type) {
                // Maps the tapped option view to an index into op_items; any id other than
                // option_1..option_3 leaves 0, so the four options map to 0..3.
                int selected=0;
                switch (view.getId()){
                    case R.id.option_1:
                        selected=1;
                        break;
                    case R.id.option_2:
                        selected=2;
                        break;
                    case R.id.option_3:
                        selected=3;
                        break;
                }
                // Both the chosen option and the current row are marked as checked; a wrong pick
                // also counts the row as answered for firstUncheckedIndex.
                WordModel selectedModel=op_items.get(selected);
                selectedModel.setChecking(true);
                WordModel wordModel=wordList.get(Public.getInstance().curr_read_index);
                wordModel.setChecking(true);
                // checkedArr uses contains, so repeated picks on one row count once in the
                // accuracy divisor.
                if(!checkedArr.contains(wordModel)){
                    checkedArr.add(wordModel);
                }
                // Options are compared by word text, not by object, so the row's own entry is the
                // correct one; example: row "apple" with options pear, apple, plum, kiwi is right
                // only for index 1.
                if(selectedModel.getWord().equals(wordModel.getWord()))//判断解释选择是否正确
                {
                    wordModel.setIsExplainRight(1);
                    explain_Window.dismiss();
                    wordsAdater.notifyDataSetChanged();
                    MusicUtil.getInstance().playResult(SelfCheckActivity.this,1);
                }
                else
                {
                    MusicUtil.getInstance().playResult(SelfCheckActivity.this,0);
                    wordModel.setIsExplainRight(0);
                    if(!explain_errorArr.contains(wordModel)){
                        explain_errorArr.add(wordModel);
                    }



                    // Each wrong pick, even a repeated one on the same row, inserts a new error
                    // row tagged with reason "1" and the current learning table id.
                    WordModel bookError=new WordModel();
                    bookError.setTable_id(Public.getInstance().learningModel.getTable_id());
                    bookError.setWord(wordModel.getWord());
                    bookError.setEn(wordModel.getEn());
                    bookError.setUs(wordModel.getUs());
                    bookError.setExplain(wordModel.getExplain());
                    bookError.setError_reason("1");
                    bookError.setCreateDate(Public.getInstance().getNowTimeStamp());
                    Public.getInstance().dbHelper.insertBook_error(bookError);

                }
                // Runs after every pick, so a correct meaning pick can finish the row only if the
                // word part was already right.
                checkItemSelectSucess(wordModel);

            }
        });

        // The popup stays open after a wrong pick, so the user can try again from the same
        // options.
        PopupWindowCompat.showAsDropDown(explain_Window,pop_address,0,0, Gravity.START);
    }


    /**
     * Same flow as update_explainView but for the word options (type 0), scoring isWordRight and
     * logging errors with reason "0".
     */
    private void update_wordView(final List<WordModel> op_items, ImageView pop_address){
        word_Window.setOptionItems(op_items,0);
        word_Window.setListener(new PopWindow_SelfCheck.PopWindow_selectedListener() {
            @Override
            public void onSelect(View view, int type) {
                int selected=0;
                switch (view.getId()){
                    case R.id.option_1:
                        selected=1;
                        break;
                    case R.id.option_2:
                        selected=2;
                        break;
                    case R.id.option_3:
                        selected=3;
                        break;
                }
                // The chosen option and the row are both marked checked before scoring, matching
                // the meaning handler.
                WordModel selectedModel=op_items.get(selected);
                selectedModel.setChecking(true);
                WordModel wordModel=wordList.get(Public.getInstance().curr_read_index);

                wordModel.setChecking(true);
                if(!checkedArr.contains(wordModel)){
                    checkedArr.add(wordModel);
                }

                // A correct pick closes the popup and redraws; a wrong one leaves it open for
                // another try.
                if(selectedModel.getWord().equals(wordModel.getWord()))//判断单词选择是否正确
                {
                    wordModel.setIsWordRight(1);
                    word_Window.dismiss();
                    wordsAdater.notifyDataSetChanged();
                    MusicUtil.getInstance().playResult(SelfCheckActivity.this,1);
                }
                else
                {
                    MusicUtil.getInstance().playResult(SelfCheckActivity.this,0);
                    wordModel.setIsWordRight(0);
                    // A row enters en_errorArr at most once, which is what makes the stored rate a
                    // per-row figure.
                    if(!en_errorArr.contains(wordModel)){
                        en_errorArr.add(wordModel);
                    }


                    // Builds a separate error record instead of storing the row object, copying
                    // only the word fields plus table id, reason and timestamp.
                    WordModel bookError=new WordModel();
                    bookError.setTable_id(Public.getInstance().learningModel.getTable_id());
                    bookError.setWord(wordModel.getWord());
                    bookError.setEn(wordModel.getEn());
                    bookError.setUs(wordModel.getUs());
                    bookError.setExplain(wordModel.getExplain());
                    bookError.setError_reason("0");
                    bookError.setCreateDate(Public.getInstance().getNowTimeStamp());
                    Public.getInstance().dbHelper.insertBook_error(bookError);

                }
                // Completion is checked after both right and wrong picks, but only acts when both
                // parts of the row are right.
                checkItemSelectSucess(wordModel);

            }
        });
        PopupWindowCompat.showAsDropDown(word_Window,pop_address,0,0, Gravity.START);
    }


    /*
     *判断一次选择是否结束*/
    private void checkItemSelectSucess(WordModel wordModel){
        // A row finishes only when both its word and meaning scores are 1; example: with 3 rows
        // and row 2 just finished, the cursor becomes 3, falls out of range and jumps to the first
        // unanswered row or ends the session.
        if(wordModel.getIsWordRight()==1 && wordModel.getIsExplainRight()==1){
            Public.getInstance().lastSelectPosition=Public.getInstance().curr_read_index;
            wordList.get(Public.getInstance().curr_read_index).setChecking(true);
            finishCount++;
            progressBar.setProgress(finishCount);
            // Moves to the next row. Past the end, it falls back to the first row never answered.
            // When firstUncheckedIndex returns -1, every row has been answered and the summary is
            // shown.
            Public.getInstance().curr_read_index++;
            if(Public.getInstance().curr_read_index<wordList.size()){
                turnToCurrentWord();
                int selIndex=firstUncheckedIndex();
                if(selIndex==-1){
                    hasFinished();
                }

            }else{
                int selIndex=firstUncheckedIndex();
                if(selIndex!=-1){
                    Public.getInstance().curr_read_index=selIndex;
                    turnToCurrentWord();
                }else{
                    hasFinished();
                }
            }
        }
    }

    /*
    *判断当前练习是否已全部单词选择结束
    * */
    private int firstUncheckedIndex(){
        // Returns the first row whose checked flag is still false, or -1 when all rows have had at
        // least one pick.
        int index=-1;
        for(int i=0;i<wordList.size();i++){

            if(!wordList.get(i).isChecking()){
                index=i;
                break;
            }
        }
        return index;
    }
    /*
     *切换到当前单词继续做选择题*/
    private void turnToCurrentWord(){
        // Closes both popups and loads them with the new current row's options so they open with
        // the right choices; speaks without scrolling, unlike speakWord.
        word_Window.dismiss();
        explain_Window.dismiss();
        WordModel wModel = wordList.get(Public.getInstance().curr_read_index);
        MusicUtil.getInstance().speekWord(wModel.getWord(), SelfCheckActivity.this);
        List<WordModel> explain_items= selectExplainList.get(Public.getInstance().curr_read_index);
        explain_Window.setOptionItems(explain_items,1);
        List<WordModel> word_items=selectWordList.get(Public.getInstance().curr_read_index);
        word_Window.setOptionItems(word_items,0);
        wordsAdater.notifyDataSetChanged();
    }

    /**
     * With no answered rows it returns silently: no record is written and no summary shown.
     */
    private void hasFinished(){
        if(checkedArr.size()<=0){
            return;
        }
        // Rates are one minus the wrong-row share; example: 4 answered rows with 1 word error
        // gives 1 - 1/4 = 0.75, stored as the string "0.75".
        float en_right_rate=1-(float)en_errorArr.size()/checkedArr.size();
        float explain_right_rate=1-(float)explain_errorArr.size()/checkedArr.size();

        DataRecord dataRecord=new DataRecord();
        dataRecord.setEn_sel_right(String.valueOf(en_right_rate));
        dataRecord.setExplain_sel_right(String.valueOf(explain_right_rate));
        dataRecord.setTable_id(Public.getInstance().learningModel.getTable_id());
        dataRecord.setWrite_right("0");
        dataRecord.setType("1");
        Public.getInstance().dbHelper.insertDataRecord(dataRecord);

        // The popups are nulled after dismissal, so the null-checked handlers stop touching them.
        if(word_Window!=null)
        {
            word_Window.dismiss();
            word_Window=null;
        }
        if(explain_Window!=null){
            explain_Window.dismiss();
            explain_Window=null;
        }

        // Counts rows with a wrong word pick plus rows with a wrong meaning pick, so one row can
        // add 2.
        int error_count=en_errorArr.size()+explain_errorArr.size();


        // The dialog cannot be cancelled; its only exit is the OK button, which closes the screen.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_selfcheck_finish_result, null, false);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        AlertDialog dialog=builder.setView(view).create();
        TextView ok_btn=(TextView)view.findViewById(R.id.ok_btn);
        TextView detail_view=(TextView)view.findViewById(R.id.dialog_detail);
        detail_view.setText("错误"+error_count+"次，生词"+newCount+"个，熟词"+familarCount+"个");
        ok_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);



    }

    //生成选单词的选项数据
    private void spawSelectWord(){
        // Clears in place to keep the list object the adapter already holds.
        selectWordList.clear();
        List<WordModel> spawList= Public.getInstance().getSpawArr();

        for(int i=0;i<wordList.size();i++){
            List<WordModel> selectlist=new ArrayList<>();
            int j=0;
            // Draws random indices into the shared pool, skipping index i and any entry already
            // picked, until three distinct distractors exist; the row's own word is then added and
            // the four are shuffled.
            while(true){
                int p=Public.getInstance().randomNum(spawList.size());
                if(p!=i){
                    WordModel spawModel=spawList.get(p);
                    if(!selectlist.contains(spawModel)){
                        selectlist.add(spawModel);
                        j++;
                    }
                }
                // j only grows when a new entry is added, so exactly three distractors precede the
                // row's word.
                if(j==3){
                    WordModel myselfModel=wordList.get(i);
                    selectlist.add(myselfModel);
                    Collections.shuffle(selectlist);
                    selectWordList.add(selectlist);
                    break;
                }
            }
        }
    }

    //生成选单词释义的数据
    private void spawSelectExplain(){
        // Same generation as spawSelectWord, drawn separately so the meaning options differ from
        // the word options.
        selectExplainList.clear();
        List<WordModel> spawList= Public.getInstance().getSpawArr();
        for(int i=0;i<wordList.size();i++){
            List<WordModel> selectlist=new ArrayList<>();
            int j=0;
            while(true){
                int p=Public.getInstance().randomNum(spawList.size());
                if(p!=i){
                    WordModel spawModel=spawList.get(p);
                    if(!selectlist.contains(spawModel)){
                        selectlist.add(spawModel);
                        j++;
                    }
                }
                if(j==3){
                    WordModel myselfModel=wordList.get(i);
                    selectlist.add(myselfModel);
                    Collections.shuffle(selectlist);
                    selectExplainList.add(selectlist);
                    break;
                }
            }
        }
    }

    /**
     * Scrolls to the current cursor, not to the spoken word, so callers set curr_read_index first.
     */
    private void speakWord(String word){
        rcyview.smoothScrollToPosition(Public.getInstance().curr_read_index);
        MusicUtil.getInstance().speekWord(word, SelfCheckActivity.this);
    }



    /**
     * Handles the three header buttons; back saves a partial summary, familiar moves the current
     * row out of the quiz, new records it in the new-word table.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.selfcheck_back_btn:
                if(word_Window!=null)
                {
                    word_Window.dismiss();
                    word_Window=null;
                }
                if(explain_Window!=null){
                    explain_Window.dismiss();
                    explain_Window=null;
                }

                // Saves the same accuracy record as hasFinished when at least one row was
                // answered, then closes without a summary dialog.
                if(checkedArr.size()>0){
                    float en_right_rate=1-(float)en_errorArr.size()/checkedArr.size();
                    float explain_right_rate=1-(float)explain_errorArr.size()/checkedArr.size();

                    DataRecord dataRecord=new DataRecord();
                    dataRecord.setEn_sel_right(String.valueOf(en_right_rate));
                    dataRecord.setExplain_sel_right(String.valueOf(explain_right_rate));
                    dataRecord.setTable_id(Public.getInstance().learningModel.getTable_id());
                    dataRecord.setWrite_right("0");
                    dataRecord.setType("1");
                    Public.getInstance().dbHelper.insertDataRecord(dataRecord);
                }

                finish();
                break;
            case R.id.selfcheck_familar_btn:
                //添加到熟词表
                if(Public.getInstance().curr_read_index>=0)
                {
                    //查询是否已存在于熟词表,若不存在则添加进入数据库

                    WordModel wModel = wordList.get(Public.getInstance().curr_read_index);
                    // The row itself is stamped with the table id and time before it is queried
                    // and inserted.
                    wModel.setTable_id(Public.getInstance().learningModel.getTable_id());
                    wModel.setCreateDate(Public.getInstance().getNowTimeStamp());
                    // Inserts into the familiar table only when no match exists; otherwise the row
                    // stays and a toast says it is already there.
                    List<WordModel> sqliteList=Public.getInstance().dbHelper.queryBook_familar_has(wModel);
                    if(sqliteList.size()<=0){
                        Public.getInstance().dbHelper.insertBook_familar(wModel);
                        List<WordModel> sqliteList2=Public.getInstance().dbHelper.queryBook_newWord_has(wModel);
                        if(sqliteList2.size()>0) {
                            Public.getInstance().dbHelper.deleteBook_newWord_word(wModel);
                        }
                        // The row and its two option lists are removed at the same index to keep
                        // the three lists aligned.
                        wordList.remove(wModel);
                        selectExplainList.remove(Public.getInstance().curr_read_index);
                        selectWordList.remove(Public.getInstance().curr_read_index);
                        // Keeps the cursor in range after removing the last row; example: 3 rows,
                        // cursor 2, removal leaves 2 rows and the cursor becomes 1.
                        if(Public.getInstance().curr_read_index>=wordList.size()){
                            Public.getInstance().curr_read_index--;
                        }
                        wordsAdater.notifyDataSetChanged();
                        boolean isEnd=false;
                        // Also removes the word from the shared session lists, matched by text,
                        // checking the new-word list first and the review dates only if not found
                        // there.
                        if(Public.getInstance().newwordList.size()>0) {
                            for(int i=0;i<Public.getInstance().newwordList.size();i++) {
                                if (Public.getInstance().newwordList.get(i).getWord().equals(wModel.getWord())) {
                                    Public.getInstance().newwordList.remove(wModel);
                                    isEnd=true;
                                    break;
                                }
                            }
                        }
                        // Stops after the first review date that contains the word.
                        if(!isEnd&& Public.getInstance().reviewDateList.size()>0){
                            for(int i=0;i<Public.getInstance().reviewDateList.size();i++){
                                DateModel dateModel=Public.getInstance().reviewDateList.get(i);
                                if(dateModel.getWordList().size()<=0){
                                    continue;
                                }else{
                                    for(int j=0;j<dateModel.getWordList().size();j++){
                                        if(dateModel.getWordList().get(j).getWord().equals(wModel.getWord())){
                                            dateModel.getWordList().remove(wModel);
                                            isEnd=true;
                                            break;
                                        }
                                    }
                                }
                                if(isEnd){
                                    break;
                                }
                            }
                        }

                        // Only counted when the word was newly added to the familiar table.
                        familarCount++;
                        Toast.makeText(this, "已添加至熟词本！", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this, "熟词本中已存在该词！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "先请选择！", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.selfcheck_new_btn:
                //添加到生词表

                if(Public.getInstance().curr_read_index>=0)
                {
                    //查询是否已存在于生词表,若不存在则添加进入数据库
                    final WordModel wModel = wordList.get(Public.getInstance().curr_read_index);
                    // Stamps the row with table id and time before querying and inserting it into
                    // the new-word table; the row stays in the quiz.
                    wModel.setTable_id(Public.getInstance().learningModel.getTable_id());
                    wModel.setCreateDate(Public.getInstance().getNowTimeStamp());

                    // Adds only when absent, so newCount counts words newly added this session.
                    List<WordModel> sqliteList=Public.getInstance().dbHelper.queryBook_newWord_has(wModel);
                    if(sqliteList.size()<=0){
                        Public.getInstance().dbHelper.insertBook_newWord(wModel);
                        newCount++;
                        // The toast is posted through runOnUiThread to the main thread.
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(SelfCheckActivity.this, "已加入生词本", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(SelfCheckActivity.this, "生词本中已存在该词", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                break;
        }
    }

}
