/*
 * Receives a spreadsheet opened with ACTION_VIEW, copies it into the app's external files
 * directory, reads its first sheet into WordModel items and lists them. On request it imports
 * those items into a new word table. initViews drives the path: getFilePathFromURI uses
 * getFileName, isInsideDir and copyFile to make a local copy, then readExcel fills wordList. The
 * adapter shows that list, and onClick later writes it to the database. fileName, taken from the
 * copied path, becomes the imported book's display name. getFPUriToPath and replace resolve
 * FileProvider content URIs through reflection and escape the resulting path.
 */
package com.ixlevia.vocabulary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.ShareAdapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.model.TableModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ShareReceiveActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Filled by readExcel in row order and shared with ShareAdapter and with the import in
     * onClick. It stays empty when reading fails or the file extension is not recognised.
     */
    List<WordModel> wordList=new ArrayList<>();
    String fileName;

    @Override
    protected void initViews() {
        //获取文件路径
        Intent intent = getIntent();
        Uri uri = null;
        String action = intent.getAction();
        // Only ACTION_VIEW is handled. Any other launch returns before the RecyclerView gets an
        // adapter and before the import listener is attached.
        if (Intent.ACTION_VIEW.equals(action)) {
            uri = intent.getData();
        } else {
            return;
        }
        // 获取文件的绝对路径
        String infoPath = getFilePathFromURI(this,uri);
        if (infoPath == null) {
            Toast.makeText(this,"文件读取失败！",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Runs synchronously before the adapter is created, so the list is complete when it is
        // first shown.
        readExcel(infoPath);
        //设置RecyclerView
        ShareAdapter adapter = new ShareAdapter(wordList, this);
        RecyclerView recyclerView = (RecyclerView) find(R.id.share_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        //设置标题
        TextView titleView= (TextView) find(R.id.share_title_view);
        TextView import_text= (TextView) find(R.id.import_text);
        Public.setTextFont_zh(titleView,this);
        Public.setTextFont_zh(import_text,this);
        titleView.getPaint().setFakeBoldText(true);
        fileName = Public.getFileNameWithPath(infoPath);
        titleView.setText(fileName );
        //导入
        import_text.setOnClickListener(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_receive;
    }
    /**
     * Picks the POI workbook type from the text after the last dot: "words.xls" uses HSSF and
     * "words.xlsx" uses XSSF. Any other suffix reads nothing, and that includes "WORDS.XLS"
     * because the comparison is case-sensitive. Both branches do the same work on the first sheet
     * only. I/O errors are printed, and any rows already added stay in wordList.
     */
    public void readExcel(String filePath) {
        try (FileInputStream myxls = new FileInputStream(filePath)) {
            DataFormatter formatter = new DataFormatter();
            String ext= filePath.substring(filePath.lastIndexOf(".")+1);
            if(ext.equals("xls")){
                HSSFWorkbook wb = new HSSFWorkbook(myxls);
                HSSFSheet sheet = wb.getSheetAt(0);// 读取第一个sheet
                // 总行数
                int rowT = sheet.getLastRowNum() + 1;
                for (int r = 0; r < rowT; r++) {// 循环行Row
                    // 根据行索引获取行对象
                    Row row = sheet.getRow(r);
                    if (row == null) {// 空行
                        continue;
                    }
                    // 总列数
                    int columnT = row.getLastCellNum();
                    //初始化一个对象
                    WordModel w=new WordModel();
                    // getLastCellNum is one past the last cell, so every present column is
                    // visited. Only column 0 (word) and column 1 (explanation) are kept, and later
                    // columns are ignored. A row with no cells still adds a WordModel with nothing
                    // set.
                    for (int c = 0; c < columnT; c++) {// 循环列Cell
                        final Cell cell = row.getCell(c);
                        // DataFormatter renders the cell as text the way it would be displayed, so
                        // numbers and dates come back as strings; a missing cell gives an empty
                        // string.
                        String cellData=formatter.formatCellValue(cell);
                        if(c==0){
                            w.setWord(cellData);
                        }else if(c==1){
                            w.setExplain(cellData);
                        }
                    }
                    wordList.add(w);
                }
            }else if(ext.equals("xlsx")){
                XSSFWorkbook wb = new XSSFWorkbook(myxls);
                XSSFSheet sheet = wb.getSheetAt(0);// 读取第一个sheet
                // 总行数
                int rowT = sheet.getLastRowNum() + 1;
                for (int r = 0; r < rowT; r++) {// 循环行Row
                    // 根据行索引获取行对象
                    Row row = sheet.getRow(r);
                    if (row == null) {// 空行
                        continue;
                    }
                    // 总列数
                    int columnT = row.getLastCellNum();
                    //初始化一个对象
                    WordModel w=new WordModel();
                    // Same row and column handling as the xls branch above.
                    for (int c = 0; c < columnT; c++) {// 循环列Cell
                        final Cell cell = row.getCell(c);
                        String cellData=formatter.formatCellValue(cell);
                        if(c==0){
                            w.setWord(cellData);
                        }else if(c==1){
                            w.setExplain(cellData);
                        }
                    }
                    wordList.add(w);
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //获取文件路径
    public String getFilePathFromURI(Context context, Uri contentUri) {
        // 指定文件保存路径，保存到应用外部私有目录下
        File outputDir = context.getExternalFilesDir(null);
        // The copy is named after the last segment of the URI path. A path ending in a slash gives
        // an empty name, and the method returns null.
        String file_name=getFileName(contentUri);
        if(!TextUtils.isEmpty(file_name)){
            File outputFile = new File(outputDir+File.separator+file_name);
            // Both paths are canonicalised before comparing. A name of ".." therefore resolves to
            // the parent of outputDir and is refused before anything is written.
            if (!isInsideDir(new File(String.valueOf(outputDir)), outputFile)) {
                return null;
            }
            // A file of the same name already in outputDir is overwritten by the copy.
            if (!copyFile(context, contentUri, outputFile)) {
                return null;
            }
            return outputFile.getAbsolutePath();
        }
        return null;
    }
    /**
     * The separator is appended before the prefix test so that a sibling such as "files2" does not
     * count as inside "files". Any I/O error while resolving the paths counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Returns the text after the last '/' of the decoded URI path; for example,
     * "/storage/words.xlsx" gives "words.xlsx". It returns null for a null URI or for a path with
     * no slash.
     */
    public String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }
    // 复制文件
    public static boolean copyFile(Context context, Uri sourceUri, File destFile) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(sourceUri);
            if (inputStream == null) return false;
            OutputStream outputStream = new FileOutputStream(destFile);
            copyStream(inputStream, outputStream);
            inputStream.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    //复制流
    public static int copyStream(InputStream input, OutputStream output)
            throws Exception, IOException {
        final int BUFFER_SIZE = 2048;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // Ignore
            }
            try {
                in.close();
            } catch (IOException e) {
                // Ignore
            }
        }
        return count;
    }

    //通过反射调用FileProvider内部的PathStrategy，把content://地址转换为文件路径
    public String getFPUriToPath(Context mContext, Uri uri) {
        try {
            List<PackageInfo> packInfo = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packInfo != null) {
                String cls= FileProvider.class.getName();
                for (PackageInfo info : packInfo) {
                    ProviderInfo[] providers = info.providers;
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            if (uri.getAuthority().equals(provider.authority)) {
                                // The provider name is compared, ignoring case, with the
                                // FileProvider class name, so providers registered under a
                                // subclass name are passed over.
                                if (provider.name.equalsIgnoreCase(cls)) {
                                    try {
                                        Method getPathStrategy = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                        getPathStrategy.setAccessible(true);
                                        Object pathStrategy = getPathStrategy.invoke(null, mContext, uri.getAuthority());
                                        if (pathStrategy != null) {
                                            Class<?> pathClass = Class.forName(FileProvider.class.getName() + "$PathStrategy");
                                            Method getFileForUri = pathClass.getDeclaredMethod("getFileForUri", Uri.class);
                                            getFileForUri.setAccessible(true);
                                            Object resolved = getFileForUri.invoke(pathStrategy, uri);
                                            if (resolved instanceof File) {
                                                File file= (File) resolved;
                                                String absolutePath = file.getAbsolutePath();
                                                return replace(absolutePath);
                                            }
                                        }
                                    } catch (NoSuchMethodException e) {
                                        e.printStackTrace();
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The inner loop stops at the first provider with a matching
                                // authority, whether or not resolution worked, and the scan moves
                                // on to the next package.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //转义路径中的特殊字符
    public String replace(String str){
        if (str.contains("%")) {
            str = str.replace("%", "%25");
        }

        if (str.contains("#")) {
            str = str.replace("#", "%23");
        }

        if (str.contains("&")) {
            str = str.replace("&", "%26");
        }

        if (str.contains("?")) {
            str = str.replace("?", "%3F");
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.import_text:
                //导入文件
                if(wordList.size()<=0){
                    Toast.makeText(this,"文件没有内容，导入失败！",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Opened while the app was not running, no session is restored yet: restore it
                // from the stored userInfo as MainActivity.initV does, so the book is the user's.
                if (Public.getInstance().userId.length() <= 0) {
                    Public.restoreUserInfo(this);
                }
                //创建表
                String file_name= UUID.randomUUID().toString().replaceAll("-","");
                file_name="t_"+file_name;
                System.out.println("-------------------------:"+file_name);
                // The table is created and filled only when isTableOk returns false; otherwise
                // nothing is written and a toast is shown.
                boolean isOK= Public.getInstance().dbHelper.isTableOk(file_name);
                if(!isOK){
                    //创建表
                    Public.getInstance().dbHelper.createTable_words(file_name);
                    //把数据添加到数据库
                    for(int i=0;i<wordList.size();i++){
                        WordModel wordModel= wordList.get(i);
                        // Imported words get empty en and us values before insertion, because the
                        // sheet supplies only the word and its explanation.
                        wordModel.setEn("");
                        wordModel.setUs("");
                        Public.getInstance().dbHelper.insertTable_words_import(file_name,wordModel);
                    }
                    //绑表
                    TableModel tableModel=new TableModel();
                    // Links the display name taken from the file to the generated table.
                    // word_count is the size of wordList, so it includes rows whose cells were
                    // blank.
                    tableModel.setIsimport("1");//标识导入的表
                    tableModel.setName(fileName);//导入文件名称
                    tableModel.setFile_name(file_name);//表名称
                    tableModel.setStage("6");//阶段
                    tableModel.setWord_count(String.valueOf(wordList.size()));//单词总数
                    Public.getInstance().dbHelper.insertTables(tableModel);
                    //导入成功
                    Toast.makeText(this,"文件导入成功！",Toast.LENGTH_SHORT).show();
                    //启动MainActivity
                    Intent intent=new Intent(this,MainActivity.class);
                    // finish() removes this preview after MainActivity is started, so going back
                    // does not return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(this,"文件已存在！",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

}
