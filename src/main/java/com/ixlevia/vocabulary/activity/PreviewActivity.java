/*
 * Collects the words to export for the current book, shows them in a list and writes them to an
 * .xls file in the app cache, then opens that file in a viewer app. initData picks the source from
 * Public's exportType: a range of study days (optionally without familiar words), the new-word
 * book, or the error book with repeats removed. initContent shows the list or the empty tip.
 * Export goes through a storage-permission step on API 23 and up, then always runs writeExcel
 * before exportNow, because exportNow opens the path that writeExcel stores in excelFilePath. The
 * export flags in Public shape both the header in initViews and the rows in getWordRows.
 */
package com.ixlevia.vocabulary.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.PreviewAdapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.ExcelUtils;
import com.ixlevia.vocabulary.tools.MapTable;
import com.ixlevia.vocabulary.tools.Public;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled once by initData; the adapter displays it and getWordRows turns it into sheet rows.
     */
    List<WordModel> dataArr = new ArrayList<>();
    /**
     * Empty until writeExcel sets it, and also left empty if the cache path is null.
     */
    private String excelFilePath = "";
    private String sheetName = "单词汇";
    /**
     * Header cells; their count must match the cells per row that getWordRows builds.
     */
    private String[] colNames = {"单词", "音标", "释义"};
    String excelFileName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initViews() {
        LinearLayout backBtn = (LinearLayout)find(R.id.preview_back_btn);
        backBtn.setOnClickListener(this);

        TextView titleView = (TextView)find(R.id.preview_title_view);
        Public.setTextFont_zh(titleView, this);

        TextView export_text = (TextView)find(R.id.export_text);
        Public.setTextFont_zh(export_text, this);

        TextView empty_tip = (TextView)find(R.id.preview_empty_tip);
        Public.setTextFont_zh(empty_tip, this);
        initData();
        initContent();
        // The explanation column is dropped under the same flag that makes getWordRows skip
        // explanations, so the header and row widths stay equal.
        if(Public.getInstance().export_explain_isShow == false){
            colNames = new String[]{"单词", "音标"};
        }
    }

    private void initData(){
        // The file is named after the book, e.g. a book called "CET4" gives "CET4.xls", placed
        // under the cache's jnbzh folder.
        excelFileName = Public.getInstance().dbHelper.queryTableById(Public.getInstance().learningModel.getTable_id()).getName() + ".xls";
        if(Public.getInstance().exportType == 1){
            List<DateModel> allDateArr = Public.getInstance().dbHelper.queryDateById(Public.getInstance().learningModel.getTable_id());
            int start_index = 0;
            // Word offset of the first exported day, the sum of the daily counts of earlier days,
            // e.g. start index 2 with counts 30 and 40 gives offset 70.
            for(int i=0;i<Public.getInstance().export_start_dateIndex && i<allDateArr.size();i++){
                DateModel dateModel = allDateArr.get(i);
                // Integer.valueOf throws NumberFormatException if a stored daily count is not a
                // number.
                int everyday_count = Integer.valueOf(dateModel.getEveryday_count());
                start_index += everyday_count;
            }
            int position = Public.getInstance().export_start_dateIndex;
            int length = 0;
            // The end index is inclusive, e.g. start 2 and end 3 with counts 30 and 25 give length
            // 55. Days past the end of allDateArr (a range chosen for another book, or a book with
            // no days) are left out.
            while(position <= Public.getInstance().export_end_dateIndex && position < allDateArr.size()){
                DateModel dateModel = allDateArr.get(position);
                int everyday_count = Integer.valueOf(dateModel.getEveryday_count());
                length += everyday_count;
                position += 1;
            }
            // Reads length words starting at start_index from the book's own word table, so the
            // day range maps to a contiguous block of words.
            List<WordModel> wordArr = Public.getInstance().dbHelper.queryWordsFromTable(Public.getInstance().learningModel.getFile_name(), start_index, length);//将时间内的单词，都取出来
            int i=0;
            while(i < wordArr.size()){
                WordModel wm = wordArr.get(i);
                dataArr.add(wm);
                i++;
            }
            // Familiar words are matched by word text, not by object.
            if(Public.getInstance().export_filter_familar){//需要将familiar中的单词过滤掉
                List<WordModel> newDataArr = new ArrayList<>();
                List<WordModel> familarArr = Public.getInstance().dbHelper.queryBook_familarById(Public.getInstance().learningModel.getTable_id());//获取familiar_arr;
                if(dataArr.size()>0 && familarArr.size()>0){//如果要导出的单词数量 大于 0，且 familar 单词本数量大于 0
                    int j=0;
                    // Matches are gathered first and removed afterwards, so dataArr is not changed
                    // while it is being indexed.
                    while(j < dataArr.size()){//外循环
                        int k = 0;
                        WordModel newWord = dataArr.get(j);
                        boolean flag = false;
                        while(k < familarArr.size()){//内循环
                            WordModel familarWord = familarArr.get(k);
                            if(newWord.getWord().equals(familarWord.getWord())){//比较两个单词，看是否相同
                                flag = true;
                                break;
                            }
                            k++;
                        }
                        if(flag == true){
                            newDataArr.add(newWord);
                        }
                        j++;
                    }
                    if(newDataArr.size() > 0){//去掉熟词
                        dataArr.removeAll(newDataArr);
                    }
                }
            }
        }else if(Public.getInstance().exportType == Public.NewWordBook){
            List<WordModel> wordArr = Public.getInstance().dbHelper.queryBook_newWordById(Public.getInstance().learningModel.getTable_id());
            if(wordArr.size() > 0){
                dataArr.addAll(wordArr);
            }
        }else if(Public.getInstance().exportType == Public.ErrorBook){
            // The error book can hold the same word more than once, so it is reduced to unique
            // words below.
            List<WordModel> wordArr = Public.getInstance().dbHelper.queryBook_errorById(Public.getInstance().learningModel.getTable_id());
            if(wordArr.size() > 0){
                List<WordModel> newWordArr = new ArrayList<>();//用于去重
                List<String> newWords = new ArrayList<>();
                int i=0;
                while(i < wordArr.size())
                {
                    WordModel wModel = wordArr.get(i);
                    // Compared by word text (WordModel has no equals). The first occurrence is kept
                    // and the original order is preserved.
                    if(newWords.contains(wModel.getWord()) == false)//去重
                    {
                        newWords.add(wModel.getWord());
                        newWordArr.add(wModel);
                    }
                    i++;
                }
                dataArr.addAll(newWordArr);
            }
        }
    }

    /**
     * The export button gets its listener only when there are words, so an empty preview offers no
     * export.
     */
    private void initContent(){
        RelativeLayout emptyLayout = (RelativeLayout)find(R.id.preview_empty_text);
        SwipeRecyclerView recyclerView = (SwipeRecyclerView)find(R.id.preview_recyclerview);
        LinearLayout exportBtn = (LinearLayout)find(R.id.preview_export_btn);
        if(dataArr.size() > 0){
            emptyLayout.setVisibility(View.GONE);
            PreviewAdapter adapter = new PreviewAdapter(dataArr, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            exportBtn.setOnClickListener(this);
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void export(){
        // The runtime permission path runs only when both the app's target and the device are API
        // 23 or higher; otherwise the file is written and opened straight away.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        }else{
            writeExcel();
            exportNow();
        }
    }

    /**
     * Request code 100 used here must match the check in onRequestPermissionsResult.
     */
    String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private void requestPermission(){

        if (checkPermission() == false) {
            // The answer arrives later in onRequestPermissionsResult, which continues the export
            // there.
            ActivityCompat.requestPermissions(this, storagePermissions,100);
        } else {
            writeExcel();
            exportNow();
        }
    }

    private boolean checkPermission(){
        for (String permission: storagePermissions) {
            // Returns false at the first permission not yet granted.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            boolean granted = true;
            // Any denied entry blocks the export. An empty grantResults leaves granted true.
            for (int grantResult: grantResults){
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted == true) {
                //权限申请成功
                writeExcel();
                exportNow();
            } else {
                //权限申请失败
                Toast.makeText(this, "读写手机存储权限被禁止，请在权限管理中心手动打开权限!", Toast.LENGTH_LONG).show();
            }
            return;
        }
    }

    /**
     * Rebuilds the sheet from scratch each time, so a repeated export reflects current data.
     */
    private void writeExcel(){
        String cachePath = getCachePath();
        if (cachePath == null)
            return;
        excelFilePath = cachePath + "/jnbzh/" + excelFileName;
        // An earlier file with the same name is removed so initExcel starts a new workbook rather
        // than meeting an old one.
        if (checkFile(excelFilePath) == true) {deleteByPath(excelFilePath);}

        File fileDir = new File(cachePath + "/jnbzh");
        if (fileDir.exists() == false) {
            fileDir.mkdirs();
        }

        // The header is written first; the rows are then appended to the same path.
        ExcelUtils.initExcel(excelFilePath, sheetName, colNames);
        ExcelUtils.writeObjListToExcel(getWordRows(), excelFilePath, this);
        // Asks the media scanner to index the output folder so other apps can see it.
        String[] paths = {fileDir.getAbsolutePath(),};
        MediaScannerConnection.scanFile(this, paths, null, null);
        Uri contentUri = Uri.fromFile(fileDir);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        sendBroadcast(intent);
    }


    /**
     * Builds one row per word: the word, then the phonetic (the en value when export_yinbiao_type
     * is 0, otherwise us), then the explanation only when export_explain_isShow is true. With
     * explanations off a row has two cells, matching the two-column header.
     */
    public ArrayList<ArrayList<String>> getWordRows(){
        ArrayList<ArrayList<String>> dataList = new ArrayList<>();

        for(int i=0;i<dataArr.size();i++){
            WordModel wordModel = dataArr.get(i);
            ArrayList<String> data = new ArrayList<>();
            data.add(wordModel.getWord());
            if(Public.getInstance().export_yinbiao_type == 0){
                data.add(wordModel.getEn());
            }else{
                data.add(wordModel.getUs());
            }
            if(Public.getInstance().export_explain_isShow){
                data.add(wordModel.getExplain());
            }
            dataList.add(data);
        }

        return dataList;
    }


    /**
     * The file lies in private cache, so it is shared through a FileProvider uri with authority
     * "fileprovider", with read and write grants for the receiving app.
     */
    private void exportNow(){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // 设置intent的action为ACTION_VIEW
        intent.setAction(Intent.ACTION_VIEW);
        // 获取文件file的MIME类型
        String type = MapTable.getMIMEType(excelFilePath);
        // 设置intent的data和Type属性。
        Uri excelUri = FileProvider.getUriForFile(this, "fileprovider", new File(excelFilePath));
        intent.setDataAndType(excelUri, type);
        // 跳转
        startActivity(intent);
    }


    /**
     * Creates missing parent folders first by recursion, then this folder.
     */
    public static void makeDir(File dir){
        if(!dir.getParentFile().exists()){
            makeDir(dir.getParentFile());
        }
        dir.mkdir();
    }

    private String getCachePath(){
        return getCacheDir().getPath();
    }

    /**
     * Returns the external storage root when it is mounted, otherwise the app cache folder, and
     * creates the folder if it does not exist.
     */
    public String getExternalStoragePath(){
        String dirPath;

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdCardExist == true){
            dirPath = Environment.getExternalStorageDirectory().getPath();
        }else{
            dirPath = getCacheDir().getPath();
        }
        File fileDir = new File(dirPath);
        if(fileDir.exists() == false){
            fileDir.mkdirs();
        }

        return dirPath;
    }

    /**
     * True only for an existing regular file; a folder with the same name gives false.
     */
    private boolean checkFile(String path){
        File file = new File(path);
        if(file.exists() && file.isFile()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Deletes only an existing regular file; the result of delete is not checked.
     */
    private void deleteByPath(String path){
        File file = new File(path);
        if(file.exists() && file.isFile()){
            file.delete();
        }
    }

    /**
     * Export is only reachable when initContent attached this listener to the export button.
     */
    @Override
    public void onClick(View view) {
        int gid = view.getId();
        if(gid == R.id.preview_back_btn){
            finish();
        }else if(gid == R.id.preview_export_btn){
            export();
        }
    }
}
