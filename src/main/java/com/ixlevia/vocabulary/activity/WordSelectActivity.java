/*
 * Lets the user pick a vocabulary table from six stage pages and, after confirmation, sets up or
 * resets learning data for that table. initViews wires the tabs and the confirm button, then calls
 * initData. initData loads the tables for stage codes "1" to "6", builds one fragment per list for
 * the pager, and records the current selection twice: as a live choice and as a starting snapshot.
 * On confirm, changeVocabulary runs updateData on a worker thread, which rewrites database rows
 * and Public's shared state. It then posts message 1 to a main-thread Handler, which closes the
 * loading dialog and finishes the screen.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.Word_select_pager_adapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.fragment.WordSelectFragment;
import com.ixlevia.vocabulary.model.BundleDataModel;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.JustLearnedDateModel;
import com.ixlevia.vocabulary.model.LearningModel;
import com.ixlevia.vocabulary.model.TableModel;
import com.ixlevia.vocabulary.model.UserM;
import com.ixlevia.vocabulary.model.WordSelectRecordModel;
import com.ixlevia.vocabulary.tools.LoadingDialogUtil;
import com.ixlevia.vocabulary.tools.Public;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for the back button, the six stage tabs and the confirm button. It is
 * also the page listener, so a swipe keeps the tab underline and the shown fragment's list in
 * step.
 */
public class WordSelectActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    ViewPager viewPager;
    List<Fragment> fragments;
    LinearLayout bottom_line;
    /**
     * Tables for each stage code, loaded in initData with queryTablesByStage("1") through ("6").
     * The fragments and pager positions 0 to 5 follow this same order, so stage code s is always
     * at position s-1.
     */
    List<TableModel> daxueList,gaozhongList,chuzhongList,xiaoxueList,liuxueList,otherList;
    /**
     * Both are set by onItemClicked from the tapped table.
     */
    int sel_stage,sel_index;
    /**
     * selectRecordModel holds the live choice (stage string, index within that stage's list, table
     * id), which the confirm button and updateData read. initRecordModel is a copy taken at the
     * end of initData, so comparing the two table ids tells whether the user kept the starting
     * table.
     */
    WordSelectRecordModel selectRecordModel,initRecordModel;
    RelativeLayout emptyText;
    /**
     * Created on the main thread in changeVocabulary; it receives message 1 when the worker
     * finishes. onDestroy clears it and sets it to null.
     */
    Handler mHandler;
    /**
     * Wraps updateData and is the body of the worker thread started by startInitDataTask.
     */
    Runnable mRunnable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_select;
    }

    @Override
    protected void initViews() {

        // The back button is found with findViewById and the other views with find. Every view
        // registered here routes to onClick below.
        LinearLayout back_btn = findViewById(R.id.select_back_btn);
        back_btn.setOnClickListener(this);

        TextView select_title_view = find(R.id.select_title_view);
        TextView ok_view = find(R.id.ok_view);
        TextView empty_text = find(R.id.word_empty_text);
        Public.setTextFont_zh(select_title_view,this);
        Public.setTextFont_zh(ok_view,this);
        Public.setTextFont_zh(empty_text,this);
        select_title_view.getPaint().setFakeBoldText(true);

        TextView daxue_view = find(R.id.daxue_view);
        daxue_view.setOnClickListener(this);
        Public.setTextFont_zh(daxue_view,this);

        TextView gaozhong_view = find(R.id.gaozhong_view);
        gaozhong_view.setOnClickListener(this);
        Public.setTextFont_zh(gaozhong_view,this);

        TextView chuzhong_view = find(R.id.chuzhong_view);
        chuzhong_view.setOnClickListener(this);
        Public.setTextFont_zh(chuzhong_view,this);

        TextView xiaoxue_view = find(R.id.xiaoxue_view);
        xiaoxue_view.setOnClickListener(this);
        Public.setTextFont_zh(xiaoxue_view,this);

        TextView liuxue_view = find(R.id.liuxue_view);
        liuxue_view.setOnClickListener(this);
        Public.setTextFont_zh(liuxue_view,this);

        TextView other_view = find(R.id.other_view);
        other_view.setOnClickListener(this);
        Public.setTextFont_zh(other_view,this);

        RelativeLayout select_ok_btn = find(R.id.select_ok_btn);
        select_ok_btn.setOnClickListener(this);

        bottom_line = find(R.id.bottom_line);

        viewPager = findViewById(R.id.select_viewPager);

        emptyText = find(R.id.word_empty_view);
        // The empty-state view starts hidden; showEmptyTip shows or hides it later.
        emptyText.setVisibility(View.GONE);

        // initData needs viewPager and bottom_line, which are assigned above, so it runs last.
        initData();
    }

    private void initData(){
        selectRecordModel = new WordSelectRecordModel();
        initRecordModel = new WordSelectRecordModel();
        daxueList = Public.getInstance().dbHelper.queryTablesByStage("1");
        gaozhongList = Public.getInstance().dbHelper.queryTablesByStage("2");
        chuzhongList = Public.getInstance().dbHelper.queryTablesByStage("3");
        xiaoxueList = Public.getInstance().dbHelper.queryTablesByStage("4");
        liuxueList = Public.getInstance().dbHelper.queryTablesByStage("5");
        otherList = Public.getInstance().dbHelper.queryTablesByStage("6");

        fragments = new ArrayList<>();

        // Each fragment gets its stage's list, wrapped in a BundleDataModel, under the key
        // "tablelist". The six blocks differ only in the list they pass.
        WordSelectFragment wordSelectFragment = new WordSelectFragment();
        Bundle bundle = new Bundle();
        BundleDataModel bundleDataModel = new BundleDataModel(daxueList,null);
        bundle.putSerializable("tablelist",bundleDataModel);
        wordSelectFragment.setArguments(bundle);

        WordSelectFragment gaozhongselectfragment = new WordSelectFragment();
        Bundle bundle2 = new Bundle();
        BundleDataModel bundleDataModel2 = new BundleDataModel(gaozhongList,null);
        bundle2.putSerializable("tablelist",bundleDataModel2);
        gaozhongselectfragment.setArguments(bundle2);

        WordSelectFragment chuzhongselectfragment = new WordSelectFragment();
        Bundle bundle3 = new Bundle();
        BundleDataModel bundleDataModel3 = new BundleDataModel(chuzhongList,null);
        bundle3.putSerializable("tablelist",bundleDataModel3);
        chuzhongselectfragment.setArguments(bundle3);

        WordSelectFragment xiaoxueselectfragment = new WordSelectFragment();
        Bundle bundle4 = new Bundle();
        BundleDataModel bundleDataModel4 = new BundleDataModel(xiaoxueList,null);
        bundle4.putSerializable("tablelist",bundleDataModel4);
        xiaoxueselectfragment.setArguments(bundle4);

        WordSelectFragment liuxueselectfragment = new WordSelectFragment();
        Bundle bundle5 = new Bundle();
        BundleDataModel bundleDataModel5 = new BundleDataModel(liuxueList,null);
        bundle5.putSerializable("tablelist",bundleDataModel5);
        liuxueselectfragment.setArguments(bundle5);

        WordSelectFragment otherselectfragment = new WordSelectFragment();
        Bundle bundle6 = new Bundle();
        BundleDataModel bundleDataModel6 = new BundleDataModel(otherList,null);
        bundle6.putSerializable("tablelist",bundleDataModel6);
        otherselectfragment.setArguments(bundle6);

        // The add order fixes the pager positions: 0 for stage "1" up to 5 for stage "6".
        // initData, onClick and refreshView_line all depend on this order.
        fragments.add(wordSelectFragment);
        fragments.add(gaozhongselectfragment);
        fragments.add(chuzhongselectfragment);
        fragments.add(xiaoxueselectfragment);
        fragments.add(liuxueselectfragment);
        fragments.add(otherselectfragment);

        Word_select_pager_adapter adapter = new Word_select_pager_adapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        //初始化定位
        int learnState = Public.getInstance().learnState;
        // Any state other than Begining means a table is already in use. Its stage and table id
        // come from Public's learningModel, its index is found by scanning that stage's list, and
        // the pager opens on that stage.
        if(learnState!=Public.Begining){
            selectRecordModel.setStage(Public.getInstance().learningModel.getStage());
            selectRecordModel.setTable_id(Public.getInstance().learningModel.getTable_id());
            // The stored stage is a string, converted here so the switch can pick the matching
            // list in the same order as the queries above.
            int stage = Integer.valueOf(Public.getInstance().learningModel.getStage());
            List<TableModel> mList;
            switch (stage){
                case 1:
                    mList = daxueList;
                    break;
                case 2:
                    mList = gaozhongList;
                    break;
                case 3:
                    mList = chuzhongList;
                    break;
                case 4:
                    mList = xiaoxueList;
                    break;
                case 5:
                    mList = liuxueList;
                    break;
                case 6:
                    mList = otherList;
                    break;
                default:
                    mList = null;
                    break;
            }
            // A linear scan by table id; the first match sets the index. With no match, the index
            // keeps its earlier value. Example: if the current table is third in its list, the
            // index becomes 2.
            for(int i=0;i<mList.size();i++){
                if(mList.get(i).getTable_id()==Public.getInstance().learningModel.getTable_id()){
                    selectRecordModel.setIndex(i);
                    break;
                }
            }

            // Stage s maps to page s-1, so stage "3" opens page 2.
            viewPager.setCurrentItem(stage-1);
            // The chosen table id is shared through Public; -1 is stored when nothing is chosen.
            Public.getInstance().word_select_tableId = selectRecordModel.getTable_id();
        }else{
            // In the Begining state nothing is preselected: page 0, stage "1", table id and index
            // -1. The confirm button checks that -1 index to demand a choice first.
            viewPager.setCurrentItem(0);
            selectRecordModel.setStage("1");
            selectRecordModel.setTable_id(-1);
            selectRecordModel.setIndex(-1);
            Public.getInstance().word_select_tableId = -1;
        }
        // The starting selection is copied field by field, so later changes to selectRecordModel
        // leave the snapshot intact.
        initRecordModel.setIndex(selectRecordModel.getIndex());
        initRecordModel.setTable_id(selectRecordModel.getTable_id());
        initRecordModel.setStage(selectRecordModel.getStage());

    }

    /**
     * Moves the underline under a tab by giving it a start margin of 15 + 60 × position dp; for
     * example, position 3 gives 195 dp. Each case builds MarginLayoutParams from the current
     * params, which copies only width and height. It sets the margin, then wraps the result in
     * LinearLayout.LayoutParams. Positions outside 0 to 5 leave the line where it is.
     */
    private void refreshView_line(int position){

        switch (position){
            case 0:
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                layoutParams.setMarginStart(Public.convertDp(WordSelectActivity.this,15));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams);
                bottom_line.setLayoutParams(params);
                break;
            case 1:
                ViewGroup.MarginLayoutParams layoutParams2 = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                layoutParams2.setMarginStart(Public.convertDp(WordSelectActivity.this,75));
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(layoutParams2);
                bottom_line.setLayoutParams(params2);
                break;
            case 2:
                ViewGroup.MarginLayoutParams layoutParams3 = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                layoutParams3.setMarginStart(Public.convertDp(WordSelectActivity.this,135));
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(layoutParams3);
                bottom_line.setLayoutParams(params3);
                break;
            case 3:
                ViewGroup.MarginLayoutParams layoutParams4 = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                layoutParams4.setMarginStart(Public.convertDp(WordSelectActivity.this,195));
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(layoutParams4);
                bottom_line.setLayoutParams(params4);
                break;
            case 4:
                ViewGroup.MarginLayoutParams layoutParams5 = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                layoutParams5.setMarginStart(Public.convertDp(WordSelectActivity.this,255));
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(layoutParams5);
                bottom_line.setLayoutParams(params5);
                break;
            case 5:
                ViewGroup.MarginLayoutParams layoutParams6 = new ViewGroup.MarginLayoutParams(bottom_line.getLayoutParams());
                layoutParams6.setMarginStart(Public.convertDp(WordSelectActivity.this,315));
                LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(layoutParams6);
                bottom_line.setLayoutParams(params6);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_back_btn:
                finish();
                break;
            case R.id.daxue_view:
                // Each tab changes the page and also moves the underline directly, because
                // ViewPager does not call onPageSelected when the requested page is already
                // current.
                viewPager.setCurrentItem(0);
                refreshView_line(0);
                break;
            case R.id.gaozhong_view:
                viewPager.setCurrentItem(1);
                refreshView_line(1);
                break;
            case R.id.chuzhong_view:
                viewPager.setCurrentItem(2);
                refreshView_line(2);
                break;
            case R.id.xiaoxue_view:
                viewPager.setCurrentItem(3);
                refreshView_line(3);
                break;
            case R.id.liuxue_view:
                viewPager.setCurrentItem(4);
                refreshView_line(4);
                break;
            case R.id.other_view:
                viewPager.setCurrentItem(5);
                refreshView_line(5);
                break;
            case R.id.select_ok_btn:

                // Confirm picks its action from learnState and from whether the chosen table id
                // equals the snapshot. With nothing learned yet, a choice is required. A finished
                // table chosen again asks to learn it again. The current table otherwise asks to
                // restart, and any other table asks to change. Each of these confirm paths ends in
                // changeVocabulary.
                if(Public.getInstance().learnState==Public.Begining){
                    if(selectRecordModel.getIndex()==-1){
                        Toast.makeText(this, "请先选择词汇！", Toast.LENGTH_SHORT).show();
                    }else
                        changeVocabulary();
                }else if(Public.getInstance().learnState==Public.LearnFinished&&selectRecordModel.getTable_id()==initRecordModel.getTable_id()){
                    // The stage is reset to the starting one, so updateData looks up the index in
                    // that stage's list.
                    selectRecordModel.setStage(initRecordModel.getStage());
                    showDialog_learn_again_tip("确定要再学一遍吗？");
                }else{      //所有其他切换词汇
                    if(selectRecordModel.getTable_id()==initRecordModel.getTable_id()){
                        selectRecordModel.setStage(initRecordModel.getStage());
                        showDialog_restart_tip("所选词汇正在学习中，确定要重新开始吗？");
                    }else
                        showDialog_change_tip("当前的词汇学习记录会被清除，工具本中的记录将被保留，确定要更换词汇吗？");
                }

                break;
        }

    }

    /**
     * Inflates the shared dialog_common layout with the given message; both of its buttons only
     * dismiss it.
     */
    private void showDialog_select_tip(String message) {
        View dialogView = LayoutInflater.from(WordSelectActivity.this).inflate(R.layout.dialog_common, null, false);
        AlertDialog dialog = new AlertDialog.Builder(WordSelectActivity.this)
                .setView(dialogView)
                .create();

        Button cancelBtn = dialogView.findViewById(R.id.cancle_btn);
        Button okBtn = dialogView.findViewById(R.id.ok_btn);

        TextView messageTv = dialogView.findViewById(R.id.dialog_title);
        messageTv.setText(message);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
    }

    /**
     * Shown when a finished table is chosen again. Confirm dismisses this dialog before
     * changeVocabulary opens its own loading dialog.
     */
    private void showDialog_learn_again_tip(String message) {
        View dialogView = LayoutInflater.from(WordSelectActivity.this).inflate(R.layout.dialog_common, null, false);
        AlertDialog dialog = new AlertDialog.Builder(WordSelectActivity.this)
                .setView(dialogView)
                .create();

        TextView cancelBtn = dialogView.findViewById(R.id.cancle_btn);
        TextView okBtn = dialogView.findViewById(R.id.ok_btn);

        TextView messageTv = dialogView.findViewById(R.id.dialog_title);
        messageTv.setText(message);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //学习记录 重置
                changeVocabulary();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);

    }

    /**
     * Shown when the current, unfinished table is chosen again; confirm restarts it through
     * changeVocabulary.
     */
    private void showDialog_restart_tip(String message) {
        View dialogView = LayoutInflater.from(WordSelectActivity.this).inflate(R.layout.dialog_common, null, false);
        AlertDialog dialog = new AlertDialog.Builder(WordSelectActivity.this)
                .setView(dialogView)
                .create();

        TextView cancelBtn = dialogView.findViewById(R.id.cancle_btn);
        TextView okBtn = dialogView.findViewById(R.id.ok_btn);

        TextView messageTv = dialogView.findViewById(R.id.dialog_title);
        messageTv.setText(message);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //学习记录 重置
                changeVocabulary();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
    }

    /**
     * Shown when a table other than the starting one is chosen. Cancel leaves all records
     * untouched; confirm runs changeVocabulary.
     */
    private void showDialog_change_tip(String message) {
        View dialogView = LayoutInflater.from(WordSelectActivity.this).inflate(R.layout.dialog_common, null, false);
        AlertDialog dialog = new AlertDialog.Builder(WordSelectActivity.this)
                .setView(dialogView)
                .create();

        TextView cancelBtn = dialogView.findViewById(R.id.cancle_btn);
        TextView okBtn = dialogView.findViewById(R.id.ok_btn);

        TextView messageTv = dialogView.findViewById(R.id.dialog_title);
        messageTv.setText(message);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //学习记录 重置
                changeVocabulary();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
    }

    /**
     * Runs mRunnable, and so updateData, on a new plain thread; changeVocabulary must assign
     * mRunnable first.
     */
    private void startInitDataTask() {
        Thread thread = new Thread(mRunnable);
        thread.start();
    }

    /**
     * Runs off the main thread. It looks up the selected TableModel by stage and index, writes
     * user, learning-list and date rows, and resets Public's in-memory learning state. Only then
     * does it signal the main thread to close the screen.
     */
    private void updateData(){          //init_proc

        List<TableModel> mlist;
        // The same stage-to-list mapping as in initData.
        switch (Integer.valueOf(selectRecordModel.getStage())){
            case 1:
                mlist = daxueList;
                break;
            case 2:
                mlist = gaozhongList;
                break;
            case 3:
                mlist = chuzhongList;
                break;
            case 4:
                mlist = xiaoxueList;
                break;
            case 5:
                mlist = liuxueList;
                break;
            case 6:
                mlist = otherList;
                break;
            default:
                mlist = null;
                break;
        }
        // The index is a position in that stage's list, set either by onItemClicked or by
        // initData.
        TableModel selectedModel = mlist.get(selectRecordModel.getIndex());

        //学习列表、记录处理
        if(Public.getInstance().learnState==Public.Begining){
            String fileName;
            // Tables whose isimport is not 1 get their file name from updateFileName, and the name
            // is also written back to the table row. Imported tables keep the file name they
            // already have.
            if(Integer.valueOf(selectedModel.getIsimport())!=1){
                fileName = updateFileName(selectedModel);
                selectedModel.setFile_name(fileName);
                Public.getInstance().dbHelper.updateTable(selectedModel);
            }else{
                fileName = selectedModel.getFile_name();
            }
            UserM um = new UserM();
            um.setTable_id(selectedModel.getTable_id());
            um.setIsimport(selectedModel.getIsimport());
            um.setStage(selectedModel.getStage());

            Public.getInstance().dbHelper.insertUser(um);
            Public.getInstance().curr_userM = um;

            int everyday_count;      //每天学习个数初始化

            if(Integer.valueOf(selectedModel.getStage())==4){
                // The daily count is the table's word count capped by stage: 5 for stage 4, 20 for
                // stage 3, and 50 for every other stage. Example: 12 words in stage 3 gives 12;
                // 300 words in stage 1 gives 50.
                if(Integer.valueOf(selectedModel.getWord_count())>=5)
                    everyday_count = 5;
                else
                    everyday_count = Integer.valueOf(selectedModel.getWord_count());
            }else if(Integer.valueOf(selectedModel.getStage())==3){
                if(Integer.valueOf(selectedModel.getWord_count())<20)
                    everyday_count = Integer.valueOf(selectedModel.getWord_count());
                else
                    everyday_count = 20;
            }else{
                if(Integer.valueOf(selectedModel.getWord_count())>=50)
                    everyday_count = 50;
                else
                    everyday_count = Integer.valueOf(selectedModel.getWord_count());
            }

            String nowTimeStamp = Public.getInstance().getNowTimeStamp();

            // The new row starts at curr_index 0 with the current timestamp as first day. It is
            // stored both in the database and as Public's learningModel before learnState becomes
            // Learning.
            LearningModel lmodel = new LearningModel();
            lmodel.setTable_id(selectedModel.getTable_id());
            lmodel.setName(selectedModel.getName());
            lmodel.setStage(selectedModel.getStage());
            lmodel.setCurr_index(String.valueOf(0));
            lmodel.setEveryday_count(String.valueOf(everyday_count));
            lmodel.setFirst_day(nowTimeStamp);
            lmodel.setState("1");   //进行中
            lmodel.setWord_count(selectedModel.getWord_count());
            lmodel.setFile_name(fileName);

            Public.getInstance().dbHelper.insert_learning_list(lmodel);
            Public.getInstance().setLearningModel(lmodel);
            Public.getInstance().learnState = Public.Learning;    //原来是无
        }else{
            // Switching or restarting: tableId is the table being left, read from the learning
            // model before that model is replaced below.
            int tableId = Public.getInstance().learningModel.getTable_id();

            //所切换词汇的原来学习记录删除   （也可根据表名、记录存在情况来判断）
            LearningModel mlm = Public.getInstance().dbHelper.query_learning_listById(tableId);
            // If the table being left has a learning-list row, the user's whole learning list is
            // cleared, not just that row.
            if(mlm!=null){
                Public.getInstance().dbHelper.delete_learning_list_all();
            }

            // Data records, just-learned dates and dates for the old table are each deleted only
            // when a query finds rows for that table id.
            if(Public.getInstance().dbHelper.queryDataRecordById(tableId).size()>0){
                Public.getInstance().dbHelper.deleteDataRecord(tableId);
            }

            if(Public.getInstance().dbHelper.queryJustLearnedDateById(tableId).size()>0){
                Public.getInstance().dbHelper.deleteJustLearnedDate(tableId);
            }

            if(Public.getInstance().dbHelper.queryDateById(tableId).size()>0){
                Public.getInstance().dbHelper.deleteDateById(tableId);
            }

            UserM um = new UserM();
            um.setTable_id(selectedModel.getTable_id());
            um.setStage(selectedModel.getStage());
            um.setIsimport(selectedModel.getIsimport());

            // Here the existing user row is updated, instead of a new one being inserted as in the
            // first-start branch.
            Public.getInstance().dbHelper.updateUser(um);
            Public.getInstance().curr_userM = um;

            String fileName;
            if(Integer.valueOf(selectedModel.getIsimport())!=1){
                fileName = updateFileName(selectedModel);
                selectedModel.setFile_name(fileName);
                Public.getInstance().dbHelper.updateTable(selectedModel);
            }else{
                fileName = selectedModel.getFile_name();
            }

            // If a learning-list row is present for the chosen table, it is reused as is, and
            // learnState follows its state: "1" gives Learning, anything else gives LearnFinished.
            // Without such a row, a fresh one is built the same way as in the first-start branch.
            LearningModel lgmodel = Public.getInstance().dbHelper.query_learning_listById(selectedModel.getTable_id());
            if(lgmodel==null){      //更新学习列表

                int everyday_count;      //每天学习个数初始化
                if(Integer.valueOf(selectedModel.getStage())==4){
                    if(Integer.valueOf(selectedModel.getWord_count())>=5)
                        everyday_count = 5;
                    else
                        everyday_count = Integer.valueOf(selectedModel.getWord_count());
                }else if(Integer.valueOf(selectedModel.getStage())==3){
                    if(Integer.valueOf(selectedModel.getWord_count())<20)
                        everyday_count = Integer.valueOf(selectedModel.getWord_count());
                    else
                        everyday_count = 20;
                }else{
                    if(Integer.valueOf(selectedModel.getWord_count())>=50)
                        everyday_count = 50;
                    else
                        everyday_count = Integer.valueOf(selectedModel.getWord_count());
                }

                String nowTimeStamp = Public.getInstance().getNowTimeStamp();

                LearningModel lmodel = new LearningModel();
                lmodel.setTable_id(selectedModel.getTable_id());
                lmodel.setName(selectedModel.getName());
                lmodel.setStage(selectedModel.getStage());
                lmodel.setCurr_index(String.valueOf(0));
                lmodel.setEveryday_count(String.valueOf(everyday_count));
                lmodel.setFirst_day(nowTimeStamp);
                lmodel.setState("1");   //进行中
                lmodel.setWord_count(selectedModel.getWord_count());
                lmodel.setFile_name(fileName);

                Public.getInstance().dbHelper.insert_learning_list(lmodel);
                Public.getInstance().setLearningModel(lmodel);

                Public.getInstance().learnState = Public.Learning;    //原来是无

            }else{
                Public.getInstance().setLearningModel(lgmodel);
                if(Integer.parseInt(Public.getInstance().learningModel.getState())==1)
                    Public.getInstance().learnState = Public.Learning;
                else
                    Public.getInstance().learnState = Public.LearnFinished;
            }
        }
        // Both branches then empty Public's cached lists and counters. The saved "userlearnState"
        // preference is removed with commit(), which writes synchronously on this worker thread.
        Public.getInstance().reviewDateList.clear();
        Public.getInstance().newwordList.clear();
        Public.getInstance().learningIndexDic.clear();

        Public.getInstance().cellRecordList.clear();
        Public.getInstance().reviewWordCount = 0;
        Public.getInstance().newWordCount = 0;
        Public.getInstance().isLearned_today = false;

        SharedPreferences.Editor editor_userlearnState= getSharedPreferences("PREFERENCES_Vocabulary", MODE_PRIVATE).edit();
        editor_userlearnState.remove("userlearnState").commit();

        // createDateArrange runs after the learning model is set, because the query below reads
        // that model's table id.
        Public.getInstance().createDateArrange();

        // When dates exist, the first two become the current and next date ids of a new
        // just-learned record for the current user's table, with needLearn "1".
        List<DateModel> frontDates = Public.getInstance().dbHelper.queryDate_front_two(Public.getInstance().learningModel.getTable_id());
        if(frontDates.size()>0){
            DateModel curr_dm = frontDates.get(0);
            DateModel next_dm = frontDates.get(1);
            JustLearnedDateModel jm = new JustLearnedDateModel();
            jm.setTable_id(Public.getInstance().curr_userM.getTable_id());
            jm.setDate("0");    //默认否
            jm.setCurr_date_id(String.valueOf(curr_dm.getDate_id()));
            jm.setNeedLearn("1");

            jm.setNext_date_id(String.valueOf(next_dm.getDate_id()));
            Public.getInstance().dbHelper.insertJustLearnedDate(jm);
        }

        // Hands control back to the main thread, where the loading dialog is closed and the screen
        // finishes. mHandler is read there, because onDestroy on that thread sets it to null when
        // the screen has gone meanwhile.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mHandler != null){
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Must be called on the main thread. The Handler is created without a Looper argument, so it
     * binds to the calling thread's looper, where handleMessage can close the dialog and finish
     * the activity. The loading dialog opens first; then mRunnable is built and the worker is
     * started.
     */
    private void changeVocabulary() {
        LoadingDialogUtil.getInstance().showLoadingDialog(WordSelectActivity.this,"正在初始化，请等待...");

        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        mHandler.removeCallbacks(mRunnable);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        // Public's flag records that this screen closed after a completed confirm.
                        Public.getInstance().backFrom_wordselect_ok = true;
                        finish();
                        break;
                }
            }
        };

        mRunnable = new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        };

        startInitDataTask();
    }

    /**
     * Maps a fixed set of table names to file names by exact string match. A name not listed
     * returns null, and updateData stores that null as the file name.
     */
    private String updateFileName(TableModel tm){

        String result = null;
        if(tm.getName().equals("考研全部词汇"))
            result = "t_kaoyan_2022";
        else if(tm.getName().equals("六级全部词汇"))
            result = "t_liuji";
        else if(tm.getName().equals("四级全部词汇"))
            result = "t_siji";
        else if(tm.getName().equals("托福核心词汇"))
            result = "t_tuofuhexin";
        else if(tm.getName().equals("雅思核心词汇"))
            result = "t_yasihexin";
        else if(tm.getName().equals("专升本词汇"))
            result = "t_zhuanshengben";
        else if(tm.getName().equals("专四词汇"))
            result = "t_zhuansi";
        else if(tm.getName().equals("专八词汇"))
            result = "t_zhuanba";
        else if(tm.getName().equals("BEC核心词汇"))
            result = "t_bec_hexin";
        else if(tm.getName().equals("成人本科核心词汇"))
            result = "t_chengrenbenkehexin";
        else if(tm.getName().equals("高级词汇"))
            result = "t_gaokao";
        else if(tm.getName().equals("中级词汇"))
            result = "t_chuzhong";
        else if(tm.getName().equals("初级词汇"))
            result = "t_xiaoxue";
        else if(tm.getName().equals("GMAT高频词汇"))
            result = "t_gmat_gaopin";
        else if(tm.getName().equals("SAT核心词汇"))
            result = "t_sat_hexin";
        else if(tm.getName().equals("GRE核心词汇"))
            result = "t_gre_hexin";

        return result;
    }

    /**
     * Public, so another class can report a tapped table. It overwrites the stage, index and table
     * id that the confirm button reads. Example: tapping the table at index 4 of stage "2" sets
     * stage "2", index 4 and that table's id.
     */
    public void onItemClicked(TableModel tableModel) {
        sel_stage = Integer.valueOf(tableModel.getStage());
        sel_index = tableModel.getIndex();

        selectRecordModel.setStage(tableModel.getStage());
        selectRecordModel.setIndex(tableModel.getIndex());
        selectRecordModel.setTable_id(tableModel.getTable_id());
    }

    /**
     * Shows the empty-state view when isEmpty is true and hides it otherwise.
     */
    public void showEmptyTip(boolean isEmpty){
        if(isEmpty)
            emptyText.setVisibility(View.VISIBLE);
        else
            emptyText.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Clears the page fragments and table lists held by this screen.
        fragments.clear();
        daxueList.clear();
        gaozhongList.clear();
        chuzhongList.clear();
        xiaoxueList.clear();
        liuxueList.clear();
        if(otherList!=null)
            otherList.clear();
        // Dropping queued messages and setting mHandler to null lets the main-thread check at the
        // end of updateData skip sending when the worker finishes after the screen is gone.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page position indexes the fragments directly. The fragment's list is refreshed each
        // time its page is selected, whether by swipe or by tab.
        WordSelectFragment ft = (WordSelectFragment) fragments.get(position);
        ft.updateListView();

        refreshView_line(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
