/*
 * Syncs the app's local database with a server in both directions. The upload path reads the local
 * tables through the shared dbHelper on Public and turns each row into a map of string fields. It
 * nests those maps under fixed section keys, plus one key per imported word list, and posts the
 * whole JSON snapshot to db/add with the user id. The restore path fetches that snapshot from
 * db/get and replaces local tables inside one database transaction. It then rebuilds the in-memory
 * learning state on the Public singleton: counters, today's new words, review dates and cell
 * records. Each network call opens a loading dialog, which the success, non-200 and failure
 * branches of its callback close.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.model.CellRecordModel;
import com.ixlevia.vocabulary.model.DataRecord;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.JustLearnedDateModel;
import com.ixlevia.vocabulary.model.LearningModel;
import com.ixlevia.vocabulary.model.SettingModel;
import com.ixlevia.vocabulary.model.TableModel;
import com.ixlevia.vocabulary.model.UserM;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.DataCallBack;
import com.ixlevia.vocabulary.tools.LoadingDialogUtil;
import com.ixlevia.vocabulary.tools.NetRequest;
import com.ixlevia.vocabulary.tools.Public;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that both sync rows can share one handler, onClick, which
 * tells them apart by view id.
 */
public class SysCloudActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The two tappable rows. sys_words starts the upload in sysToCloud and syscloud_from starts
     * the restore in getFromCloud; initViews wires both to this activity.
     */
    private RelativeLayout sys_words,syscloud_from;
    /**
     * Labels shown on the two sync rows; initViews only sets their font and never changes their
     * text.
     */
    private TextView sys_title_to,sys_title_from;
    @Override
    protected int getLayoutId() {
        // Layout for this screen; every id that initViews looks up comes from it.
        return R.layout.activity_syscloud;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Screen title. initViews makes it bold through the paint's fake-bold flag and then applies
     * the font helper.
     */
    private TextView sys_title_view;

    @Override
    protected void initViews() {
        sys_title_view=(TextView) find(R.id.sys_title_view);
        sys_title_view.getPaint().setFakeBoldText(true);
        Public.setTextFont_zh(sys_title_view,SysCloudActivity.this);

        // The back row calls finish(). It does not cancel a request already posted by sysToCloud
        // or getFromCloud, whose callbacks still refer to this activity.
        LinearLayout cloud_back_btn=(LinearLayout) find(R.id.cloud_back_btn);
        cloud_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        sys_title_to=(TextView) find(R.id.sys_title_to);
        sys_title_from=(TextView) find(R.id.sys_title_from);
        sys_words=(RelativeLayout) find(R.id.sys_words);
        syscloud_from=(RelativeLayout) find(R.id.syscloud_from);
        // Both rows register the activity itself as listener rather than separate anonymous
        // listeners, so onClick must switch on the clicked view's id.
        sys_words.setOnClickListener(SysCloudActivity.this);
        syscloud_from.setOnClickListener(SysCloudActivity.this);
        Public.setTextFont_zh(sys_title_to,SysCloudActivity.this);
        Public.setTextFont_zh(sys_title_from,SysCloudActivity.this);
    }


    /**
     * showDialog_ok_only returns the dialog at index 0 and its OK button at index 1. The casts
     * depend on that order, and tapping OK closes the dialog.
     */
    private  void showDialog_version_tip(String msg){
        List<Object> dialogObjList =  Public.getInstance().showDialog_ok_only(SysCloudActivity.this,msg);
        AlertDialog dialog= (AlertDialog) dialogObjList.get(0);
        TextView ok_btn= (TextView) dialogObjList.get(1);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Any id other than the two sync rows falls through the switch, and the click does
        // nothing.
        switch (v.getId()){

            case R.id.sys_words://本地->云端
                sysToCloud();
                break;
            case R.id.syscloud_from://云端->本地
                getFromCloud();
                break;
        }
    }


    /**
     * Builds one JSON snapshot of the local database and posts it as the dbStr form field of
     * db/add, together with Public's userId. Every section key is written even when its table is
     * empty, as an empty array, because getData fetches all twelve keys before writing and would
     * reject a snapshot missing one. In the section rows, a null string field becomes "" and a
     * negative integer id becomes "", so those maps hold strings only.
     */
    private  void sysToCloud() {
        // Top-level snapshot map: fixed section keys (t_table, t_newword and so on), file_nameArr,
        // and one key per uploaded word list named by that list's file name. getData reads the
        // word lists back by the same names.
        Map<String,Object> db = new HashMap<String,Object>();

        // tableArr feeds the t_table section. tableModelList, from the same query, drives the
        // per-book word lists built first.
        List<TableModel> tableArr = Public.getInstance().dbHelper.queryTables_import();
        List<WordModel> newwordArr = Public.getInstance().dbHelper.queryBook_newWord_all();
        List<WordModel> familarArr = Public.getInstance().dbHelper.queryBook_familar_all();
        List<WordModel> noteArr = Public.getInstance().dbHelper.queryBook_note_all();
        List<WordModel> errorArr = Public.getInstance().dbHelper.queryBook_error_all();
        List<LearningModel> learningArr = Public.getInstance().dbHelper.query_learning_list_all();
        List<DateModel> dateArr = Public.getInstance().dbHelper.queryDate_all();
        // User rows hold the active-book selection; after a restore, initData takes the first of
        // them as curr_userM.
        List<UserM> usreArr = Public.getInstance().dbHelper.queryUser();
        List<SettingModel> settingArr = Public.getInstance().dbHelper.querySetting();
        List<JustLearnedDateModel> justLearnedArr = Public.getInstance().dbHelper.queryJustLearnedDate_all();
        List<DataRecord> dataRecordArr = Public.getInstance().dbHelper.queryDataRecord_all();
        List<TableModel> tableModelList = Public.getInstance().dbHelper.queryTables_import();

        // Names of the word lists actually written into the snapshot; getData walks this list to
        // decide which word tables to rebuild.
        List<String> file_nameArr = new ArrayList<String>();
        // With no imported tables, the else branch still stores the empty file_nameArr, so the key
        // is always present for getData.
        if (tableModelList.size() > 0){
            for (int a=0;a<tableModelList.size();a++) {
                TableModel tm = tableModelList.get(a);
                // Only tables for which isTableOk is true are uploaded. The name is added to
                // file_nameArr before its words are queried. If the query returns no words, the
                // key of that name is written as an empty list.
                if (Public.getInstance().dbHelper.isTableOk(tm.getFile_name())){
                    file_nameArr.add(tm.getFile_name());
                    // word_count is parsed with Integer.valueOf, so it must be a decimal integer
                    // string. The query is given start 0 and that count to take the whole book;
                    // for example, word_count "3500" asks for 3500 words from index 0.
                    List<WordModel> wordModelList = Public.getInstance().dbHelper.queryWordsFromTable(tm.getFile_name(), 0, Integer.valueOf(tm.getWord_count()));
                    if (wordModelList.size() > 0){
                        List<Map<String, String>> tdbArr = new ArrayList<Map<String, String>>();
                        for (int b = 0;b < wordModelList.size();b++){
                            WordModel wm = wordModelList.get(b);
                            // Word-list rows use the short keys word, en, us and explain, unlike
                            // the wordText-style keys of the book sections. getData reads them
                            // back by these same short keys.
                            Map<String, String> wobj = new HashMap<String, String>();
                            wobj.put("word",wm.getWord());
                            wobj.put("en",wm.getEn());
                            wobj.put("us",wm.getUs());
                            wobj.put("explain",wm.getExplain());
                            tdbArr.add(wobj);
                        }
                        db.put(tm.getFile_name(),tdbArr);
                    }else{
                        db.put(tm.getFile_name(),new ArrayList<Map<String, String>>());
                    }
                }
            }
            db.put("file_nameArr",file_nameArr);
        }else{
            db.put("file_nameArr",file_nameArr);
        }
        // t_table mirrors the imported-tables query row for row. table_id is an int written with
        // String.valueOf, so here it is never sent empty, unlike the ids in later sections.
        if (tableArr.size() > 0){
            List<Map<String, String>> tobjArr = new ArrayList<Map<String, String>>();
            for (int i=0;i<tableArr.size();i++){
                Map<String, String> obj_table = new HashMap<String, String>();
                TableModel tm = tableArr.get(i);
                obj_table.put("table_id",String.valueOf(tm.getTable_id()));

                // Each nullable string field is sent as "" instead of null. The same pattern
                // repeats for every field of every section below, so a restored row reads "" where
                // the original was null.
                if (tm.getName() != null){
                    obj_table.put("name",tm.getName());
                }else{
                    obj_table.put("name","");
                }
                if (tm.getFile_name() != null){
                    obj_table.put("file_name",tm.getFile_name());
                }else{
                    obj_table.put("file_name","");
                }
                if (tm.getStage() != null){
                    obj_table.put("stage",tm.getStage());
                }else{
                    obj_table.put("stage","");
                }
                if (tm.getIsimport() != null){
                    obj_table.put("isimport",tm.getIsimport());
                }else{
                    obj_table.put("isimport","");
                }
                if (tm.getImport_date() != null){
                    obj_table.put("import_date",tm.getImport_date());
                }else{
                    obj_table.put("import_date","");
                }
                if (tm.getWord_count() != null){
                    obj_table.put("word_count",tm.getWord_count());
                }else{
                    obj_table.put("word_count","");
                }
               tobjArr.add(obj_table);
            }
            db.put("t_table",tobjArr);
        }else{
            List<Map<String, String>> tobjArr = new ArrayList<Map<String, String>>();
            db.put("t_table",tobjArr);
        }
        // The four word-book sections, t_newword, t_familar, t_note and t_error, share one row
        // shape. It holds wordText, enText, usText, explainText, table_id, createDate and
        // error_reason, with note added in all but t_error.
        if (newwordArr.size() > 0){
            List<Map<String, String>> toArr = new ArrayList<Map<String, String>>();
            for (int j = 0;j < newwordArr.size();j++){

                Map<String, String> obj_newWord = new HashMap<String, String>();
                WordModel wm = newwordArr.get(j);

                if (wm.getWord() != null){
                    obj_newWord.put("wordText",wm.getWord());
                }else{
                    obj_newWord.put("wordText","");
                }
                if (wm.getEn() != null){
                    obj_newWord.put("enText",wm.getEn());
                }else{
                    obj_newWord.put("enText","");
                }
                if (wm.getUs() != null){
                    obj_newWord.put("usText",wm.getUs());
                }else{
                    obj_newWord.put("usText","");
                }
                if (wm.getExplain() != null){
                    obj_newWord.put("explainText",wm.getExplain());
                }else{
                    obj_newWord.put("explainText","");
                }
                // The id goes out as its decimal string, and getInt in getData parses such a
                // string back to an int; for example, table_id 4 is sent as "4" and restored as 4.
                if (wm.getTable_id() >= 0){
                    obj_newWord.put("table_id",String.valueOf(wm.getTable_id()));
                }else{
                    obj_newWord.put("table_id","");
                }
                if (wm.getNote() != null){
                    obj_newWord.put("note",wm.getNote());
                }else{
                    obj_newWord.put("note","");
                }
                if (wm.getCreateDate() != null){
                    obj_newWord.put("createDate",wm.getCreateDate());
                }else{
                    obj_newWord.put("createDate","");
                }
                if (wm.getError_reason() != null){
                    obj_newWord.put("error_reason",wm.getError_reason());
                }else{
                    obj_newWord.put("error_reason","");
                }
                toArr.add(obj_newWord);
            }
            db.put("t_newword",toArr);
        }else{
            List<Map<String, String>> toArr = new ArrayList<Map<String, String>>();
            db.put("t_newword",toArr);
        }
        // Familiar words are what getWordInfo later filters against, matching by exact word text,
        // so their wordText must come back from a restore unchanged for the filter to keep
        // working.
        if (familarArr.size() > 0){
            List<Map<String, String>> tfArr = new ArrayList<Map<String, String>>();
            for (int k = 0;k < familarArr.size();k++){
                Map<String, String> obj_familarWord = new HashMap<String, String>();
                WordModel wm = familarArr.get(k);

                if (wm.getWord() != null){
                    obj_familarWord.put("wordText",wm.getWord());
                }else{
                    obj_familarWord.put("wordText","");
                }
                if (wm.getEn() != null){
                    obj_familarWord.put("enText",wm.getEn());
                }else{
                    obj_familarWord.put("enText","");
                }
                if (wm.getUs() != null){
                   obj_familarWord.put("usText",wm.getUs());
                }else{
                    obj_familarWord.put("usText","");
                }
                if (wm.getExplain() != null){
                    obj_familarWord.put("explainText",wm.getExplain());
                }else{
                   obj_familarWord.put("explainText","");
                }
              if (wm.getTable_id() >= 0){
                    obj_familarWord.put("table_id",String.valueOf(wm.getTable_id()));
                }else{
                   obj_familarWord.put("table_id","");
                }
                if (wm.getNote() != null){
                    obj_familarWord.put("note",wm.getNote());
                }else{
                    obj_familarWord.put("note","");
                }
                if (wm.getCreateDate() != null){
                    obj_familarWord.put("createDate",wm.getCreateDate());
                }else{
                    obj_familarWord.put("createDate","");
                }
                if (wm.getError_reason() != null){
                    obj_familarWord.put("error_reason",wm.getError_reason());
                }else{
                    obj_familarWord.put("error_reason","");
                }
                tfArr.add(obj_familarWord);
            }
            db.put("t_familar",tfArr);
        }else{
            List<Map<String, String>> tfArr = new ArrayList<Map<String, String>>();
            db.put("t_familar",tfArr);
        }
        // Note-book rows carry the same eight keys as the new-word rows, and getData's note
        // section reads all eight back.
        if (noteArr.size() > 0){
            List<Map<String, String>> tnoteArr = new ArrayList<Map<String, String>>();
            for (int l = 0;l < noteArr.size();l++){
                Map<String, String> obj_note = new HashMap<String, String>();
                WordModel wm = noteArr.get(l);

                if (wm.getWord() != null){
                    obj_note.put("wordText",wm.getWord());
                }else{
                    obj_note.put("wordText","");
                }
                if (wm.getEn() != null){
                    obj_note.put("enText",wm.getEn());
                }else{
                    obj_note.put("enText","");
                }
                if (wm.getUs() != null){
                    obj_note.put("usText",wm.getUs());
                }else{
                    obj_note.put("usText","");
                }
                if (wm.getExplain() != null){
                    obj_note.put("explainText",wm.getExplain());
                }else{
                    obj_note.put("explainText","");
                }
                if (wm.getTable_id() >= 0){
                    obj_note.put("table_id",String.valueOf(wm.getTable_id()));
                }else{
                    obj_note.put("table_id","");
                }
                if (wm.getNote() != null){
                    obj_note.put("note",wm.getNote());
                }else{
                    obj_note.put("note","");
                }
                if (wm.getCreateDate() != null){
                    obj_note.put("createDate",wm.getCreateDate());
                }else{
                    obj_note.put("createDate","");
                }
                if (wm.getError_reason() != null){
                    obj_note.put("error_reason",wm.getError_reason());
                }else{
                    obj_note.put("error_reason","");
                }
                tnoteArr.add(obj_note);
            }
            db.put("t_note",tnoteArr);
        }else{
            List<Map<String, String>> tnoteArr = new ArrayList<Map<String, String>>();
            db.put("t_note",tnoteArr);
        }
        // Error-book rows omit the note key, and getData's error section reads no note either. A
        // field added on one side must be added to the other, or restores will throw on the
        // missing key.
        if (errorArr.size() > 0){
            List<Map<String, String>> terrorArr = new ArrayList<Map<String, String>>();
            for (int m = 0;m < errorArr.size();m++){
                Map<String, String> obj_error = new HashMap<String, String>();
                WordModel wm = errorArr.get(m);
                if (wm.getWord() != null){
                    obj_error.put("wordText",wm.getWord());
                }else{
                    obj_error.put("wordText","");
                }
                if (wm.getEn() != null){
                    obj_error.put("enText",wm.getEn());
                }else{
                    obj_error.put("enText","");
                }
                if (wm.getUs() != null){
                    obj_error.put("usText",wm.getUs());
                }else{
                    obj_error.put("usText","");
                }
                if (wm.getExplain() != null){
                    obj_error.put("explainText",wm.getExplain());
                }else{
                    obj_error.put("explainText","");
                }
                if (wm.getTable_id() >= 0){
                    obj_error.put("table_id",String.valueOf(wm.getTable_id()));
                }else{
                    obj_error.put("table_id","");
                }
                if (wm.getCreateDate() != null){
                    obj_error.put("createDate",wm.getCreateDate());
                }else{
                    obj_error.put("createDate","");
                }
                if (wm.getError_reason() != null){
                    obj_error.put("error_reason",wm.getError_reason());
                }else{
                    obj_error.put("error_reason","");
                }
                terrorArr.add(obj_error);
            }
            db.put("t_error",terrorArr);
        }else{
            List<Map<String, String>> terrorArr = new ArrayList<Map<String, String>>();
            db.put("t_error",terrorArr);
        }
        // Learning rows hold per-book progress that initData reads after a restore: state, which
        // it maps to a learn state, and word_count and file_name, which getWordInfo uses to fetch
        // words. All travel as strings.
        if (learningArr.size() > 0){
            List<Map<String, String>> tlearningArr = new ArrayList<Map<String, String>>();
            for (int n = 0;n < learningArr.size();n++){
                LearningModel lm = learningArr.get(n);
                Map<String, String> obj_learning = new HashMap<String, String>();
                if (lm.getTable_id() >= 0){
                    obj_learning.put("table_id",String.valueOf(lm.getTable_id()));
                }else{
                    obj_learning.put("table_id","");
                }
                if (lm.getName() != null){
                    obj_learning.put("name",lm.getName());
                }else{
                    obj_learning.put("name","");
                }
                if (lm.getStage() != null){
                    obj_learning.put("stage",lm.getStage());
                }else{
                    obj_learning.put("stage","");
                }
                if (lm.getEveryday_count() != null){
                    obj_learning.put("everyday_count",lm.getEveryday_count());
                }else{
                    obj_learning.put("everyday_count","");
                }
                if (lm.getFirst_day() != null){
                    obj_learning.put("first_day",lm.getFirst_day());
                }else{
                    obj_learning.put("first_day","");
                }
                if (lm.getCurr_index() != null){
                    obj_learning.put("curr_index",lm.getCurr_index());
                }else{
                    obj_learning.put("curr_index","");
                }
                if (lm.getState() != null){
                    obj_learning.put("state",lm.getState());
                }else{
                    obj_learning.put("state","");
                }
                if (lm.getWord_count() != null){
                    obj_learning.put("word_count",lm.getWord_count());
                }else{
                    obj_learning.put("word_count","");
                }
                if (lm.getFile_name() != null){
                    obj_learning.put("file_name",lm.getFile_name());
                }else{
                    obj_learning.put("file_name","");
                }

                tlearningArr.add(obj_learning);
            }
            db.put("t_learning",tlearningArr);
        }else{
            List<Map<String, String>> tlearningArr = new ArrayList<Map<String, String>> ();
            db.put("t_learning",tlearningArr);
        }
        // Date rows are written under currDate from getDate and restored with setDate from the
        // same key. date_id is written like table_id and read back with getInt.
        if (dateArr.size() > 0){
            List<Map<String, String>> tdateArr = new ArrayList<Map<String, String>> ();
            for (int k = 0;k < dateArr.size();k++){
                Map<String, String> obj_date = new HashMap<String, String>();
                DateModel dm = dateArr.get(k);

                if (dm.getTable_id() >= 0){
                    obj_date.put("table_id",String.valueOf(dm.getTable_id()));
                }else{
                  obj_date.put("table_id","");
                }
                if (dm.getDate() != null){
                   obj_date.put("currDate",dm.getDate());
                }else{
                    obj_date.put("currDate","");
                }
                if (dm.getCurr_index() != null){
                    obj_date.put("curr_index",dm.getCurr_index());
                }else{
                    obj_date.put("curr_index","");
                }
                if (dm.getEveryday_count() != null){
                    obj_date.put("everyday_count",dm.getEveryday_count());
                }else{
                    obj_date.put("everyday_count","");
                }
                // review_date_ids is copied through as one string; getWordInfo later splits it on
                // commas into the date ids it must review.
                if (dm.getReview_date_ids() != null){
                    obj_date.put("review_date_ids",dm.getReview_date_ids());
                }else{
                  obj_date.put("review_date_ids","");
                }
                if (dm.getDate_id() >= 0){
                    obj_date.put("date_id",String.valueOf(dm.getDate_id()));
                }else{
                   obj_date.put("date_id","");
                }
                if (dm.getIsfinish() != null){
                   obj_date.put("isfinish",dm.getIsfinish());
                }else{
                   obj_date.put("isfinish","");
                }
                if (dm.getDoing() != null){
                    obj_date.put("doing",dm.getDoing());
                }else{
                   obj_date.put("doing","");
                }
                if (dm.getPass_day() != null){
                    obj_date.put("pass_day",dm.getPass_day());
                }else{
                    obj_date.put("pass_day","");
                }
               tdateArr.add(obj_date);
            }
            db.put("t_date",tdateArr);
        }else{
            List<Map<String, String>> tdateArr = new ArrayList<Map<String, String>> ();
            db.put("t_date",tdateArr);
        }
        // User rows keep only table_id, stage and isimport; these are the only fields getData
        // restores for them.
        if (usreArr.size() > 0){
            List<Map<String, String>> tuserArr = new ArrayList<Map<String, String>> ();
            for (int s = 0;s < usreArr.size();s++){
                Map<String, String> obj_user = new HashMap<String, String>();
                UserM um = usreArr.get(s);

                if (um.getTable_id()>=0){
                    obj_user.put("table_id",String.valueOf(um.getTable_id()));
                }else{
                    obj_user.put("table_id","");
                }
                if (um.getStage() != null){
                    obj_user.put("stage",um.getStage());
                }else{
                   obj_user.put("stage","");
                }
                if (um.getIsimport() != null){
                  obj_user.put("isimport",um.getIsimport());
                }else{
                    obj_user.put("isimport","");
                }
                tuserArr.add(obj_user);
            }
            db.put("t_user",tuserArr);
        }else{
            List<Map<String, String>> tuserArr = new ArrayList<Map<String, String>> ();
            db.put("t_user",tuserArr);
        }
        // Setting values go out as stored strings. After a restore, getSettingInfo inserts its
        // defaults only if the settings table is still empty.
        if (settingArr.size() > 0){
            List<Map<String, String>> tsettingArr = new ArrayList<Map<String, String>> ();
            for (int t = 0;t < settingArr.size();t++){
                Map<String, String> obj_setting = new HashMap<String, String>();
                SettingModel sm = settingArr.get(t);
                if (sm.getAll_volice_language() != null){
                    obj_setting.put("all_volice_language",sm.getAll_volice_language());
                }else{
                   obj_setting.put("all_volice_language","");
                }
                if (sm.getAll_yinbiao_show() != null){
                    obj_setting.put("all_yinbiao_show",sm.getAll_yinbiao_show());
                }else{
                    obj_setting.put("all_yinbiao_show","");
                }
                if (sm.getAll_fimilar_filter() != null){
                   obj_setting.put("all_fimilar_filter",sm.getAll_fimilar_filter());
                }else{
                   obj_setting.put("all_fimilar_filter","");
                }
                if (sm.getAll_explain_show() != null){
                   obj_setting.put("all_explain_show",sm.getAll_explain_show());
                }else{
                   obj_setting.put("all_explain_show","");
                }
                if (sm.getRead_repeat_count() != null){
                 obj_setting.put("read_repeat_count",sm.getRead_repeat_count());
                }else{
                    obj_setting.put("read_repeat_count","");
                }
                if (sm.getRead_time_space() != null){
                    obj_setting.put("read_time_space",sm.getRead_time_space());
                }else{
                  obj_setting.put("read_time_space","");
                }
                if (sm.getRead_audio() != null){
                    obj_setting.put("read_audio",sm.getRead_audio());
                }else{
                   obj_setting.put("read_audio","");
                }
                if (sm.getRead_language() != null){
                   obj_setting.put("read_language",sm.getRead_language());
                }else{
                   obj_setting.put("read_language","");
                }
                if (sm.getRead_content_language() != null){
                    obj_setting.put("read_content_language",sm.getRead_content_language());
                }else{
                   obj_setting.put("read_content_language","");
                }
                if (sm.getRead_israndom() != null){
                   obj_setting.put("read_israndom",sm.getRead_israndom());
                }else{
                   obj_setting.put("read_israndom","");
                }
                tsettingArr.add(obj_setting);
            }
            db.put("t_setting",tsettingArr);
        }else{
            List<Map<String, String>> tsettingArr = new ArrayList<Map<String, String>> ();
            db.put("t_setting",tsettingArr);
        }

        // curr_date_id, next_date_id and needlearn decide what getWordInfo builds after a restore.
        // needlearn is written in lower case because that is the key getData reads.
        if (justLearnedArr.size() > 0){
            List<Map<String, String>> tjustArr = new ArrayList<Map<String, String>> ();
            for (int u = 0;u < justLearnedArr.size();u++){
                Map<String, String> obj_justlearn = new HashMap<String, String>();
                JustLearnedDateModel jm = justLearnedArr.get(u);
                if (jm.getTable_id() >= 0){
                    obj_justlearn.put("table_id",String.valueOf(jm.getTable_id()));
                }else{
                    obj_justlearn.put("table_id","");
                }
                if (jm.getDate() != null){
                    obj_justlearn.put("date",jm.getDate());
                }else{
                    obj_justlearn.put("date","");
                }
                if (jm.getCurr_date_id() != null){
                    obj_justlearn.put("curr_date_id",jm.getCurr_date_id());
                }else{
                    obj_justlearn.put("curr_date_id","");
                }
                if (jm.getNext_date_id() != null){
                   obj_justlearn.put("next_date_id",jm.getNext_date_id());
                }else{
                    obj_justlearn.put("next_date_id","");
                }
                if (jm.getNeedLearn() != null){
                    obj_justlearn.put("needlearn",jm.getNeedLearn());
                }else{
                    obj_justlearn.put("needlearn","");
                }
                tjustArr.add(obj_justlearn);
            }
            db.put("t_justlearned",tjustArr);
        }else{
            List<Map<String, String>> tjustArr = new ArrayList<Map<String, String>> ();
            db.put("t_justlearned",tjustArr);
        }

        // Data-record rows carry table_id, the three score fields and type, all of which getData
        // restores.
        if (dataRecordArr.size() > 0){
            List<Map<String, String>> tdatarecordArr = new ArrayList<Map<String, String>> ();
            for (int v = 0;v < dataRecordArr.size();v++){
                DataRecord dm = dataRecordArr.get(v);
                Map<String, String> obj_datarecord = new HashMap<String, String>();

                if (dm.getTable_id() >= 0){
                    obj_datarecord.put("table_id",String.valueOf(dm.getTable_id()));
                }else{
                    obj_datarecord.put("table_id","");
                }
                    if (dm.getEn_sel_right() != null){
                        obj_datarecord.put("en_sel_right",dm.getEn_sel_right());
                }else{
                        obj_datarecord.put("en_sel_right","");
                }
                    if (dm.getExplain_sel_right() != null){
                      obj_datarecord.put("explain_sel_right",dm.getExplain_sel_right());
                }else{
                        obj_datarecord.put("explain_sel_right","");
                }
                    if (dm.getWrite_right() != null){
                        obj_datarecord.put("write_right",dm.getWrite_right());
                }else{
                        obj_datarecord.put("write_right","");
                }
                    if (dm.getType() != null){
                       obj_datarecord.put("type",dm.getType());
                }else{
                        obj_datarecord.put("type","");
                }

                tdatarecordArr.add(obj_datarecord);
            }
            db.put("t_datarecord",tdatarecordArr);
        }else{
            List<Map<String, String>> tdatarecordArr = new ArrayList<Map<String, String>> ();
            db.put("t_datarecord",tdatarecordArr);
        }

        // Building a JSONObject from the map turns the nested lists and maps into JSON arrays and
        // objects. The whole snapshot is then sent as a single string field rather than as a JSON
        // request body.
        JSONObject jsonMap = new JSONObject(db);
        String jsonStr = jsonMap.toString();

        // The loading dialog opens only after the snapshot string is built, so an exception while
        // building it leaves no dialog open.
        LoadingDialogUtil.getInstance().showLoadingDialog(SysCloudActivity.this);
        Map<String,String> maps = new HashMap<>();
        // The snapshot is stored against Public's userId; getFromCloud fetches it back with the
        // same id.
        maps.put("userId", Public.getInstance().userId);
        maps.put("dbStr",jsonStr);
        NetRequest.postFormRequest("db/add", maps, new DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject obj = new JSONObject(result);
                // Only code 200 counts as success and shows a short success toast; any other code
                // just closes the dialog, with no message.
                int code = obj.getInt("code");
                if (code == 200){
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    Toast.makeText(SysCloudActivity.this,"同步成功！",Toast.LENGTH_SHORT).show();
                }else{
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            }
            @Override
            public void requestFailure(Request request, IOException e) {
                // On a transport failure a short failure toast is shown and the dialog closed; the
                // local database is never changed by an upload.
                Toast.makeText(SysCloudActivity.this,"请求失败！",Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

        });

    }



    /**
     * Asks db/get for the snapshot stored under this userId and hands it to getData. The local
     * database is touched only after a response with code 200.
     */
    private void getFromCloud(){

        LoadingDialogUtil.getInstance().showLoadingDialog(SysCloudActivity.this);
        Map<String,String> maps = new HashMap<>();
        maps.put("userId", Public.getInstance().userId);
        NetRequest.postFormRequest("db/get", maps, new DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject obj = new JSONObject(result);
                int code = obj.getInt("code");
                if (code == 200){
                    // The snapshot arrives as a JSON string in the msg field and is parsed again
                    // inside getData.
                    String  saveData = obj.getString("msg");
                    // getData catches its own exceptions and says whether the whole snapshot was
                    // restored; the toast tells the user which.
                    if (getData(saveData)){
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(SysCloudActivity.this,"数据恢复成功！",Toast.LENGTH_SHORT).show();
                    }else{
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(SysCloudActivity.this,"数据恢复失败！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A non-200 response closes the dialog without a toast, and the local data
                    // stays as it was.
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            }
            @Override
            public void requestFailure(Request request, IOException e) {
                // A failed request leaves both the local database and the in-memory learning state
                // as they were.
                Toast.makeText(SysCloudActivity.this,"请求失败！",Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

        });

    }


    /**
     * Restores the snapshot into the local database, then rebuilds the in-memory learning state.
     * All twelve section arrays are fetched before anything is written, so a missing section key
     * stops the restore before any local data changes. The writes run in one transaction: a
     * malformed row or missing key later on rolls every table back, and false is returned.
     */
    private boolean getData(String saveData){
        try {
            JSONObject objData = new JSONObject(saveData);
            JSONArray objtable = objData.getJSONArray("t_table");
            JSONArray objNewWordArray = objData.getJSONArray("t_newword");
            JSONArray objFamilarWordArray = objData.getJSONArray("t_familar");
            JSONArray objNoteWordArray = objData.getJSONArray("t_note");
            JSONArray objErrorWordArray = objData.getJSONArray("t_error");
            JSONArray objLearningArray = objData.getJSONArray("t_learning");
            JSONArray objDateArray = objData.getJSONArray("t_date");
            JSONArray objUserArray = objData.getJSONArray("t_user");
            JSONArray objSettingArray = objData.getJSONArray("t_setting");
            JSONArray objJustlearnedArray = objData.getJSONArray("t_justlearned");
            JSONArray objDataReocrdArray = objData.getJSONArray("t_datarecord");
            JSONArray objFileNameArray = objData.getJSONArray("file_nameArr");

            // The transaction begins on dbHelper.db after openDB. Only writes that go through this
            // same db object belong to it and are rolled back on failure.
            Public.getInstance().dbHelper.openDB();
            Public.getInstance().dbHelper.db.beginTransaction();
            if (objFileNameArray.length() > 0){
                for (int i = 0;i < objFileNameArray.length();i++){
                    String fileName = objFileNameArray.get(i).toString();
                    // A word list is rebuilt only when isTableOk reports it absent. A list that
                    // already exists locally keeps its current words, and the snapshot's copy is
                    // skipped.
                    if (!Public.getInstance().dbHelper.isTableOk(fileName)){
                        Public.getInstance().dbHelper.createTable_words(fileName);
                        // Each listed file name must also be a top-level key in the snapshot. If
                        // it is not, getJSONArray throws and the whole restore is rolled back.
                        JSONArray objwordlistArray = objData.getJSONArray(fileName);
                        if (objwordlistArray.length() > 0){
                            for (int j = 0;j < objwordlistArray.length();j++){
                                // Each word row needs all four short keys; getString throws on a
                                // missing one, and the whole restore is rolled back.
                                JSONObject wb = objwordlistArray.getJSONObject(j);
                                WordModel wm = new WordModel();
                                wm.setWord(wb.getString("word"));
                                wm.setEn(wb.getString("en"));
                                wm.setUs(wb.getString("us"));
                                wm.setExplain(wb.getString("explain"));
                                Public.getInstance().dbHelper.insertTable_words_import(fileName,wm);
                            }
                        }
                    }
                }
            }
            //1.table
            if (objtable != null && objtable.length() > 0) {
                // Each section replaces its local table only when the snapshot holds rows for it.
                // An empty array leaves the local rows untouched. The delete runs before any row
                // is parsed; an exception while reading a row rolls the delete back.
                Public.getInstance().dbHelper.deleteTable_import();
                // Rows are inserted in snapshot order, which is the order the imported-tables
                // query returned at upload time, because JSON arrays keep their element order.
                for (int i = 0; i < objtable.length(); i++) {
                    JSONObject tableObj = objtable.getJSONObject(i);
                    TableModel tm = new TableModel();
                    tm.setName(tableObj.getString("name"));
                    tm.setFile_name(tableObj.getString("file_name"));
                    tm.setStage(tableObj.getString("stage"));
                    tm.setWord_count(tableObj.getString("word_count"));
                    tm.setIsimport(tableObj.getString("isimport"));
                    Public.getInstance().dbHelper.insertTables(tm);
                }
            }
            //2.newword
            if (objNewWordArray != null && objNewWordArray.length() > 0) {
                Public.getInstance().dbHelper.deleteBook_newWord_all();
                for (int i = 0; i < objNewWordArray.length(); i++) {
                    // getString also accepts the "" that the upload wrote for a null field, so
                    // such a field comes back as an empty string rather than null.
                    JSONObject newwordObj = objNewWordArray.getJSONObject(i);
                    WordModel newwordModel = new WordModel();
                    newwordModel.setWord(newwordObj.getString("wordText"));
                    newwordModel.setUs(newwordObj.getString("usText"));
                    newwordModel.setEn(newwordObj.getString("enText"));
                    newwordModel.setExplain(newwordObj.getString("explainText"));
                    // table_id is read with getInt, so a row uploaded with an empty table_id
                    // throws here and the restore is rolled back.
                    newwordModel.setTable_id(newwordObj.getInt("table_id"));
                    newwordModel.setNote(newwordObj.getString("note"));
                    newwordModel.setCreateDate(newwordObj.getString("createDate"));
                    newwordModel.setError_reason(newwordObj.getString("error_reason"));
                    Public.getInstance().dbHelper.insertBook_newWord(newwordModel);
                }
            }
            //3.familarword
            if (objFamilarWordArray != null && objFamilarWordArray.length() > 0) {
                // Familiar rows follow the same shape as the new-word rows. Their word text is
                // what getWordInfo compares when the familiar-word filter is on.
                Public.getInstance().dbHelper.deleteBook_familar_all();
                for (int i = 0; i < objFamilarWordArray.length(); i++) {
                    JSONObject wordObj = objFamilarWordArray.getJSONObject(i);
                    WordModel familarwordModel = new WordModel();
                    familarwordModel.setWord(wordObj.getString("wordText"));
                    familarwordModel.setUs(wordObj.getString("usText"));
                    familarwordModel.setEn(wordObj.getString("enText"));
                    familarwordModel.setExplain(wordObj.getString("explainText"));
                    familarwordModel.setTable_id(wordObj.getInt("table_id"));
                    familarwordModel.setNote(wordObj.getString("note"));
                    familarwordModel.setCreateDate(wordObj.getString("createDate"));
                    familarwordModel.setError_reason(wordObj.getString("error_reason"));
                    Public.getInstance().dbHelper.insertBook_familar(familarwordModel);
                }
            }
            //4.noteword
            if (objNoteWordArray != null && objNoteWordArray.length() > 0) {
                Public.getInstance().dbHelper.deleteBook_note_all();
                for (int i = 0; i < objNoteWordArray.length(); i++) {
                    JSONObject wordObj = objNoteWordArray.getJSONObject(i);
                    WordModel wordModel = new WordModel();
                    wordModel.setWord(wordObj.getString("wordText"));
                    wordModel.setUs(wordObj.getString("usText"));
                    wordModel.setEn(wordObj.getString("enText"));
                    wordModel.setExplain(wordObj.getString("explainText"));
                    wordModel.setTable_id(wordObj.getInt("table_id"));
                    wordModel.setNote(wordObj.getString("note"));
                    wordModel.setCreateDate(wordObj.getString("createDate"));
                    wordModel.setError_reason(wordObj.getString("error_reason"));
                    Public.getInstance().dbHelper.insertBook_note(wordModel);
                }
            }
            //5.errorword
            if (objErrorWordArray != null && objErrorWordArray.length() > 0) {
                // No note is read here, matching the upload side of t_error, which never writes
                // one.
                Public.getInstance().dbHelper.deleteBook_error_all();
                for (int i = 0; i < objErrorWordArray.length(); i++) {
                    JSONObject wordObj = objErrorWordArray.getJSONObject(i);
                    WordModel wordModel = new WordModel();
                    wordModel.setWord(wordObj.getString("wordText"));
                    wordModel.setUs(wordObj.getString("usText"));
                    wordModel.setEn(wordObj.getString("enText"));
                    wordModel.setExplain(wordObj.getString("explainText"));
                    wordModel.setTable_id(wordObj.getInt("table_id"));
                    wordModel.setCreateDate(wordObj.getString("createDate"));
                    wordModel.setError_reason(wordObj.getString("error_reason"));
                    Public.getInstance().dbHelper.insertBook_error(wordModel);
                }
            }
            //6.learninglist
            if (objLearningArray != null && objLearningArray.length() > 0) {
                // Learning rows are restored before initData runs. initData then looks up the
                // active book's row by table id through query_learning_listById, so table_id must
                // survive the round trip.
                Public.getInstance().dbHelper.delete_learning_list_all();
                for (int i = 0; i < objLearningArray.length(); i++) {
                    JSONObject learninglistObj = objLearningArray.getJSONObject(i);
                    LearningModel lm = new LearningModel();
                    lm.setName(learninglistObj.getString("name"));
                    lm.setStage(learninglistObj.getString("stage"));
                    lm.setEveryday_count(learninglistObj.getString("everyday_count"));
                    lm.setFirst_day(learninglistObj.getString("first_day"));
                    lm.setTable_id(learninglistObj.getInt("table_id"));
                    lm.setCurr_index(learninglistObj.getString("curr_index"));
                    lm.setState(learninglistObj.getString("state"));
                    lm.setWord_count(learninglistObj.getString("word_count"));
                    lm.setFile_name(learninglistObj.getString("file_name"));
                    Public.getInstance().dbHelper.insert_learning_list(lm);
                }
            }
            //7.date
            if (objDateArray != null && objDateArray.length() > 0) {
                // getWordInfo later finds date rows by book id and date id. The restored date_id
                // values must therefore still match the ids named in curr_date_id and
                // review_date_ids.
                Public.getInstance().dbHelper.deleteDate_all();
                for (int i = 0; i < objDateArray.length(); i++) {
                    JSONObject dateObj = objDateArray.getJSONObject(i);
                    DateModel dm = new DateModel();
                    dm.setDate(dateObj.getString("currDate"));
                    dm.setReview_date_ids(dateObj.getString("review_date_ids"));
                    dm.setEveryday_count(dateObj.getString("everyday_count"));
                    dm.setDate_id(dateObj.getInt("date_id"));
                    dm.setTable_id(dateObj.getInt("table_id"));
                    dm.setCurr_index(dateObj.getString("curr_index"));
                    dm.setIsfinish(dateObj.getString("isfinish"));
                    dm.setDoing(dateObj.getString("doing"));
                    dm.setPass_day(dateObj.getString("pass_day"));
                    Public.getInstance().dbHelper.insertDate(dm);
                }
            }
            //8.user
            if (objUserArray != null && objUserArray.length() > 0) {
                // After the restore, initData makes the first user row curr_userM, so that row's
                // table_id selects the active book.
                Public.getInstance().dbHelper.deleteUser();
                for (int i = 0; i < objUserArray.length(); i++) {
                    JSONObject usreObj = objUserArray.getJSONObject(i);
                    UserM um = new UserM();
                    um.setIsimport(usreObj.getString("isimport"));
                    um.setStage(usreObj.getString("stage"));
                    um.setTable_id(usreObj.getInt("table_id"));
                    Public.getInstance().dbHelper.insertUser(um);
                }
            }
            //9.setting
            if (objSettingArray != null && objSettingArray.length() > 0) {
                // Snapshot settings replace the local rows only when present. With an empty array
                // the local settings remain, and getSettingInfo adds defaults only if none exist
                // at all.
                Public.getInstance().dbHelper.delete_setting_all();
                for (int i = 0; i < objSettingArray.length(); i++) {
                    JSONObject settingObj = objSettingArray.getJSONObject(i);
                    SettingModel sm = new SettingModel();
                    sm.setAll_volice_language(settingObj.getString("all_volice_language"));
                    sm.setAll_yinbiao_show(settingObj.getString("all_yinbiao_show"));
                    sm.setAll_fimilar_filter(settingObj.getString("all_fimilar_filter"));
                    sm.setAll_explain_show(settingObj.getString("all_explain_show"));
                    sm.setRead_audio(settingObj.getString("read_audio"));
                    sm.setRead_content_language(settingObj.getString("read_content_language"));
                    sm.setRead_time_space(settingObj.getString("read_time_space"));
                    sm.setRead_repeat_count(settingObj.getString("read_repeat_count"));
                    sm.setRead_language(settingObj.getString("read_language"));
                    sm.setRead_israndom(settingObj.getString("read_israndom"));
                    Public.getInstance().dbHelper.insertSetting(sm);
                }
            }
            //10.justlearned
            if (objJustlearnedArray != null && objJustlearnedArray.length() > 0) {
                // Just-learned rows decide the branch getWordInfo takes: a negative curr_date_id,
                // needlearn 1 or needlearn 0.
                Public.getInstance().dbHelper.delete_justLearnedDate_all();
                for (int i = 0; i < objJustlearnedArray.length(); i++) {
                    JSONObject justlearnedObj = objJustlearnedArray.getJSONObject(i);
                    JustLearnedDateModel jm = new JustLearnedDateModel();
                    jm.setDate(justlearnedObj.getString("date"));
                    jm.setCurr_date_id(justlearnedObj.getString("curr_date_id"));
                    jm.setNext_date_id(justlearnedObj.getString("next_date_id"));
                    jm.setTable_id(justlearnedObj.getInt("table_id"));
                    jm.setNeedLearn(justlearnedObj.getString("needlearn"));
                    Public.getInstance().dbHelper.insertJustLearnedDate(jm);
                }
            }
            //11.datarecord
            if (objDataReocrdArray != null && objDataReocrdArray.length() > 0) {
                Public.getInstance().dbHelper.deleteDataRecord_all();
                for (int i = 0; i < objDataReocrdArray.length(); i++) {
                    JSONObject datarecordObj = objDataReocrdArray.getJSONObject(i);
                    DataRecord dm = new DataRecord();
                    dm.setEn_sel_right(datarecordObj.getString("en_sel_right"));
                    dm.setExplain_sel_right(datarecordObj.getString("explain_sel_right"));
                    dm.setType(datarecordObj.getString("type"));
                    dm.setTable_id(datarecordObj.getInt("table_id"));
                    dm.setWrite_right(datarecordObj.getString("write_right"));
                    Public.getInstance().dbHelper.insertDataRecord(dm);
                }
            }
           // setTransactionSuccessful must come before endTransaction for the writes to commit.
           // initData runs only after the commit, so it reads the restored rows.
           Public.getInstance().dbHelper.db.setTransactionSuccessful();
           Public.getInstance().dbHelper.db.endTransaction();
           initData();
           return true;
        } catch (Exception e) {
            // The catch ends a transaction that is still open without marking it successful, which
            // rolls it back. If the failure came before beginTransaction, no transaction is open
            // and there is nothing to end.
            if (Public.getInstance().dbHelper.db.inTransaction()){
                Public.getInstance().dbHelper.db.endTransaction();
            }
            return false;
        }
    }

    /**
     * Rebuilds the learning state on Public from the database. It clears the counters and lists,
     * loads settings, picks the active book from the first user row, then builds today's words.
     * The order matters: getWordInfo reads all_fimilar_filter from settingModel, and the book's
     * table id, file name and word count from learningModel, so both must be set before it runs.
     */
    private void initData(){
        Public.getInstance().newWordCount = 0;
        Public.getInstance().reviewWordCount = 0;
        Public.getInstance().newwordList.clear();
        Public.getInstance().reviewDateList.clear();
        Public.getInstance().cellRecordList.clear();
        //1.获取setting信息

        getSettingInfo();
        // 2.获取当前词书
        List<UserM> userlist = Public.getInstance().dbHelper.queryUser();
        // With no user row no book is active: learnState becomes Begining, getWordInfo is skipped,
        // and curr_userM and learningModel keep whatever they held before.
        if (userlist.size() > 0) {
            Public.getInstance().curr_userM = userlist.get(0);
            LearningModel lm = Public.getInstance().dbHelper.query_learning_listById(Public.getInstance().curr_userM.getTable_id());
            if (lm != null){
                // state must parse as an integer. "1" maps to Learning and "2" to LearnFinished;
                // any other value leaves learnState unchanged. lm is stored in learningModel even
                // when the lookup returned null.
                if (Integer.valueOf(lm.getState()) == 1){
                    Public.getInstance().learnState = Public.Learning;
                }else if (Integer.valueOf(lm.getState()) == 2){
                    Public.getInstance().learnState = Public.LearnFinished;
                }
            }
            Public.getInstance().learningModel = lm;
            // 3.初始化新词、复习词
            getWordInfo();
        } else {
            //1.只导入了词书数据，未进去学习页面
            Public.getInstance().learnState = Public.Begining;
        }

    }



    /**
     * Ensures Public.settingModel is set. The first stored row is used; if the table is empty, a
     * default row is inserted and used, so later calls find it in the database.
     */
    private void getSettingInfo(){
        List<SettingModel> settingList = Public.getInstance().dbHelper.querySetting();

        if (settingList.size() <= 0){
            SettingModel sm = new SettingModel();
            sm.setAll_volice_language("1");
            sm.setAll_yinbiao_show("1");
            sm.setAll_explain_show("1");
            sm.setAll_fimilar_filter("0");
            sm.setRead_repeat_count("1");
            sm.setRead_time_space("1");
            sm.setRead_audio("0");
            sm.setRead_language("1");
            sm.setRead_content_language("1");
            sm.setRead_israndom("0");

            Public.getInstance().dbHelper.insertSetting(sm);
            Public.getInstance().settingModel = sm;
        }else{
            Public.getInstance().settingModel = settingList.get(0);
        }
    }

    private void getWordInfo(){ //初始化新词，复习词
        // Only the first just-learned row for the active book is used. With none, the lists and
        // counters stay as initData cleared them.
        List<JustLearnedDateModel> justArr = Public.getInstance().dbHelper.queryJustLearnedDateById(Public.getInstance().curr_userM.getTable_id());
        if (justArr.size() > 0){
            JustLearnedDateModel currJustLeaned = justArr.get(0);
            // A negative curr_date_id marks the whole book as finished. The learning row is moved
            // to state "2" with index "0", and every list and counter for today is emptied.
            if (Integer.valueOf(currJustLeaned.getCurr_date_id()) < 0){
                //学习完了
                //更新learning_list
                LearningModel lm =  Public.getInstance().dbHelper.query_learning_listById(currJustLeaned.getTable_id());
                // query_learning_listById must find a row for this book, because its result is
                // changed and written back directly.
                lm.setCurr_index("0");
                lm.setState("2");
                Public.getInstance().dbHelper.update_learning_list(lm);
                Public.getInstance().learnState = Public.LearnFinished;//完成视图
                Public.getInstance().learningIndexDic.clear();
                Public.getInstance().newwordList.clear();
                Public.getInstance().reviewDateList.clear();
                Public.getInstance().cellRecordList.clear();
                Public.getInstance().reviewWordCount = 0;
                Public.getInstance().newWordCount = 0;
            }else{
                // needLearn must parse as an integer. 1 builds today's new and review words, 0
                // clears them, and any other value leaves the state as initData left it.
                if (Integer.valueOf(currJustLeaned.getNeedLearn()) == 1){
                    // The date row is found by book id and curr_date_id. If none is found, nothing
                    // is built for today, and counters and lists stay empty.
                    List<DateModel> currDateArr = Public.getInstance().dbHelper.queryDateByIdAndDateId(currJustLeaned.getTable_id(),currJustLeaned.getCurr_date_id());
                    if (currDateArr.size() > 0){
                        DateModel curr_date = currDateArr.get(0);
                        // Familiar words are loaded once for the book and used both for today's
                        // new words and for every review date below.
                        List<WordModel> familarWordArr = Public.getInstance().dbHelper.queryBook_familarById(Public.getInstance().learningModel.getTable_id());
                        int curr_index = Integer.valueOf(curr_date.getCurr_index());

                        // A negative curr_index means this date has no new words. No new-word cell
                        // is added, so the review cells below start at row 0.
                        if (curr_index < 0){
                            List<WordModel> newWordArr1 =new ArrayList<WordModel>();
                            Public.getInstance().newwordList.addAll(newWordArr1);
                            Public.getInstance().newWordCount = 0;
                        }else{
                            int offset = Integer.valueOf(curr_date.getEveryday_count());
                            // The span is clamped to the book's end. For example, with word_count
                            // 100, curr_index 90 and everyday_count 20, the sum 110 exceeds 100,
                            // so offset becomes 10 and words are requested from index 90 for a
                            // count of 10.
                            if ((curr_index + offset) > Integer.valueOf(Public.getInstance().learningModel.getWord_count())){
                                offset = Integer.valueOf(Public.getInstance().learningModel.getWord_count()) - curr_index;
                            }
                            List<WordModel> newWordArr = Public.getInstance().dbHelper.queryWordsFromTable(Public.getInstance().learningModel.getFile_name(),curr_index,offset);
                            List<WordModel> familarnessList = new ArrayList<WordModel>();

                            for (int a = 0;a < newWordArr.size();a++){
                                WordModel wm = newWordArr.get(a);
                                // all_fimilar_filter must parse as an integer. When it is 1, a
                                // word whose text equals any familiar word's text is dropped;
                                // otherwise every word is kept. For example, 10 fetched words of
                                // which 3 are familiar give newWordCount 7.
                                if (Integer.valueOf(Public.getInstance().settingModel.getAll_fimilar_filter()) == 1){//过滤熟词
                                    boolean isHadFinish = false;
                                    if (familarWordArr.size() > 0){
                                        for (int b = 0;b < familarWordArr.size();b++){
                                            WordModel wm1 = familarWordArr.get(b);
                                            if (wm1.getWord().equals(wm.getWord())){
                                                isHadFinish = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!isHadFinish){
                                        familarnessList.add(wm);
                                        Public.getInstance().newWordCount++;
                                    }
                                }else{
                                    familarnessList.add(wm);
                                    Public.getInstance().newWordCount++;
                                }
                            }
                            // The new-word cell takes row 0 of section 0, when filtering left
                            // any words: LearningActivity builds that page only then.
                            if (familarnessList.size() > 0) {
                                CellRecordModel crm = new CellRecordModel();
                                crm.setRow(0);
                                crm.setSection(0);
                                crm.setFinished(false);
                                Public.getInstance().cellRecordList.add(crm);
                            }
                            // newwordList only gains the filtered words, and newWordCount rises
                            // once per word added, so the two stay equal in size within this call.
                            Public.getInstance().newwordList.addAll(familarnessList);
                        }
                        // Each comma-separated id names an earlier date row, whose own curr_index
                        // and everyday_count give the span of words to review. For example, "3,5"
                        // yields two review dates, each carrying its own filtered word list.
                        if (curr_date.getReview_date_ids() !=null  && curr_date.getReview_date_ids().length() > 0){
                            String ids  = curr_date.getReview_date_ids();
                            String[] array = ids.split(",");
                            List<DateModel> cRArr = new ArrayList<DateModel>();
                            for (int c = 0;c < array.length;c++){
                                String aId = array[c];
                                List<DateModel> dmArr1 = Public.getInstance().dbHelper.queryDateByIdAndDateId(Public.getInstance().learningModel.getTable_id(),aId);
                                // get(0) requires that every listed id has a date row for this
                                // book.
                                DateModel dm1 = dmArr1.get(0);
                                int indexOfWord = Integer.valueOf(dm1.getCurr_index());
                                List<WordModel> reviewWordArr = new ArrayList<WordModel>();
                                List<WordModel> wmArr = Public.getInstance().dbHelper.queryWordsFromTable(Public.getInstance().learningModel.getFile_name(),indexOfWord,Integer.valueOf(dm1.getEveryday_count()));
                                for (int d = 0;d < wmArr.size();d++){
                                    WordModel wm = wmArr.get(d);
                                    if (Integer.valueOf(Public.getInstance().settingModel.getAll_fimilar_filter()) == 1){//过滤熟词
                                        boolean isHadFinish = false;
                                        if (familarWordArr.size() > 0){
                                            for (int e = 0;e < familarWordArr.size();e++){
                                                WordModel wm1 = familarWordArr.get(e);
                                                if (wm.getWord().equals(wm1.getWord())){
                                                    isHadFinish = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!isHadFinish){
                                            reviewWordArr.add(wm);
                                            Public.getInstance().reviewWordCount++;
                                        }
                                    }else{
                                        reviewWordArr.add(wm);
                                        Public.getInstance().reviewWordCount++;
                                    }
                                }
                                // The filtered words are attached to the date row itself, and
                                // reviewWordCount sums them across all review dates.
                                dm1.setWordList(reviewWordArr);
                                cRArr.add(dm1);
                            }
                            Public.getInstance().reviewDateList.addAll(cRArr);
                            // Each review date gets a cell after the new-word cell. Because
                            // initData reset newWordCount, it is above zero here exactly when row
                            // 0 was taken. For example, ids "3,5" with new words give rows 1 and
                            // 2; without new words, rows 0 and 1.
                            for (int f = 0;f < cRArr.size();f++){
                                CellRecordModel crm1 = new CellRecordModel();
                                if (Public.getInstance().newWordCount>0){
                                    crm1.setRow(f+1);
                                    crm1.setSection(0);
                                }else{
                                    crm1.setRow(f);
                                    crm1.setSection(0);
                                }
                                crm1.setFinished(false);
                                Public.getInstance().cellRecordList.add(crm1);
                            }
                        }
                    }
                }else{
                    if (Integer.valueOf(currJustLeaned.getNeedLearn()) == 0){
                        //不需要学习，清空新词和复习词
                        Public.getInstance().newWordCount = 0;
                        Public.getInstance().reviewWordCount = 0;
                        // New empty lists are assigned here instead of clearing the old ones, so
                        // any code still holding the previous list objects keeps their contents.
                        Public.getInstance().newwordList = new ArrayList<WordModel>();
                        Public.getInstance().reviewDateList =  new ArrayList<DateModel>();
                        Public.getInstance().cellRecordList.clear();
                    }
                }
            }
        }

    }


}
