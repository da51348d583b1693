/*
 * Lists Excel workbooks (.xls or .xlsx) found under the data folder at the root of external
 * storage, shows them in a selectable RecyclerView, and then opens one fixed workbook in that
 * folder and walks the rows of its first sheet. initViews drives the flow: importExcel fills
 * infoList, either at once or after the storage permission callback, and the empty-list hint
 * follows the list size. The adapter is built over that same infoList, so entries added later
 * appear once notifyDataSetChanged is called. A tapped item's index is stored in both the activity
 * and the adapter.
 */
package com.ixlevia.vocabulary.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.SelectTableAdapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.model.Info;
import com.ixlevia.vocabulary.tools.Public;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 选择数据库
 */
public class SelectTableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by getImportableFiles, which appends to it, and by the adapter, which holds the same
     * list object.
     */
    private List<Info> infoList = new ArrayList<Info>();  // 可导入的表格文件列表
    /**
     * Checked one at a time in checkPermission and requested together under request code 100.
     */
    String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,};
    /**
     * Stays -1 until an item is tapped; the value is copied into the adapter so it can mark the
     * chosen row.
     */
    public int selectIndex = -1;   // 当前选择的序号

    SelectTableAdapter table_select_adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_table;
    }

    @Override
    protected void initViews() {
        LinearLayout btn_back = (LinearLayout) find(R.id.table_back_btn);   //  返回按钮
        btn_back.setOnClickListener(this);

        RelativeLayout import_empty_text = (RelativeLayout) find(R.id.import_empty_text); // 导入为空提示文本
        TextView import_empty_tip = (TextView) find(R.id.import_empty_tip); // “导入为空”
        Public.setTextFont_zh(import_empty_tip, this);

        TextView table_title_view = (TextView) find(R.id.table_title_view);  //  标题
        Public.setTextFont_zh(table_title_view, this);
        TextPaint titlePaint = table_title_view.getPaint();
        titlePaint.setFakeBoldText(true);

        TextView table_ok_view = (TextView) find(R.id.table_ok_view);  //  ”确定“
        Public.setTextFont_zh(table_ok_view, this);

        // 导入本地数据库
        importExcel();

        // This reflects only files found synchronously; when permission still has to be asked for,
        // the list is empty here and the hint is hidden later in onRequestPermissionsResult.
        if (infoList.size() > 0) {
            import_empty_text.setVisibility(View.GONE);
        } else {
            import_empty_text.setVisibility(View.VISIBLE);
        }


        // 单词本（可选择的）列表
        table_select_adapter = new SelectTableAdapter(infoList);
        RecyclerView table_recyclerview = (RecyclerView) find(R.id.table_recyclerview);
        table_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        table_recyclerview.setAdapter(table_select_adapter);

        table_select_adapter.setListener(new SelectTableAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int index) {
                // Both copies are updated and the whole list is redrawn, so the previously marked
                // row loses its mark.
                selectIndex = index;
                table_select_adapter.selectIndex = selectIndex;
                table_select_adapter.notifyDataSetChanged();
            }
        });


        // Runs whether or not storage permission has been granted; a missing or unreadable file is
        // caught inside.
        readExcel();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.table_back_btn) {
            finish();  //结束Activity
        }

    }

    /******************************************  导入本地数据库 ***********************************************/

    // 权限申请
    private void importExcel() {
        // Runtime permission prompts apply only when the app targets API 23 or later and the
        // device also runs API 23 or later; in every other case storage access comes with
        // installation, so files are listed straight away.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //版本号大于等于6.0
            requestPermission();
        } else {
            //版本号小于6.0
            getImportableFiles();
        }
    }

    private void requestPermission() {
        boolean ok = checkPermission();
        if (!ok) {
            // The request is asynchronous; the list is filled later in onRequestPermissionsResult,
            // not here.
            ActivityCompat.requestPermissions(this, storagePermissions, 100);
        } else {
            getImportableFiles();
        }
    }

    private boolean checkPermission() {
        for (String permission : storagePermissions) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            // Returns at the first permission not held, so true means every permission in
            // storagePermissions is granted.
            if (result != PackageManager.PERMISSION_GRANTED) {
                // 有权限没有通过，需要申请
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            //权限回调
            boolean granted = true;
            // A single denial makes granted false. An empty grantResults array leaves it true.
            for (int grantResult : grantResults) {
                granted = granted && (grantResult == PackageManager.PERMISSION_GRANTED);
            }
            if (granted) {
                //全部授权了
                getImportableFiles();
                // The result is delivered after initViews has returned, so the adapter already
                // exists, and this refresh shows the files just added to the shared list.
                table_select_adapter.notifyDataSetChanged();
                if (infoList.size() > 0) {
                    find(R.id.import_empty_text).setVisibility(View.GONE);
                }
            } else {
                //有权限被用户禁止了
                // 注意： 这里给出提示，告诉用户需要在手机设置里面找到本应用，并且吧读写手机存储的权限手动打开
                Toast.makeText(this, "读写手机存储权限被禁止，请在权限管理中心手动打开权限!", Toast.LENGTH_LONG).show();
            }
        }
    }

    // 导入单词本
    private List<Info> getImportableFiles() {
        String sdCardPath = getSDCardPath();
        String databasePath = sdCardPath + "/data"; // 外部存储根目录下的 data 文件夹
        File file = new File(databasePath);

        // Scanning needs mounted storage and an existing data folder; otherwise a toast is shown,
        // null is returned, and infoList is left unchanged.
        if (sdCardPath != null && file.exists()) {
            getFilePath(infoList, file); //遍历文档中的数据文档，如果失败，请获取相应的权限
        } else {
            Toast.makeText(this, "无可导入文件", Toast.LENGTH_SHORT).show();
            return null;
        }

        return infoList;
    }

    // 获取安卓SD卡路径，未挂载时返回null
    private String getSDCardPath() {
        File sdCardDir = null;
        // getExternalStorageDirectory is consulted only while the state is MEDIA_MOUNTED, so any
        // other state yields null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdCardDir = Environment.getExternalStorageDirectory(); //获取根目录
        }
        return sdCardDir == null ? null : sdCardDir.toString();
    }


    private void getFilePath(final List<Info> list, File file) {
        // Matches are gathered by adding to list from inside accept, and subfolders are searched
        // recursively during the same filtering pass.
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String s = file.getName();
                // Only the text from the last dot on is compared, so "a.b.xlsx" yields ".xlsx".
                // Directories, dotted or not, fall to the directory branch.
                int i = file.isDirectory() ? -1 : s.lastIndexOf('.');
                if (i != -1) {
                    s = s.substring(i);
                    // For example, "Words.XLSX" matches because case is ignored, while "notes.txt"
                    // and "book.xlsm" do not.
                    if (s.equalsIgnoreCase(".xls") || s.equalsIgnoreCase(".xlsx")) {
                        String filepath = file.getAbsolutePath();
                        String filename = file.getName();
                        Info info = new Info();
                        info.setName(filename);
                        info.setPath(filepath);
                        list.add(info);
                        System.out.println("xls:" + filename);
                        return true;
                    }
                } else {
                    // Directories are searched recursively, and their matches go into the same
                    // list.
                    if (file.isDirectory()) {
                        //文件夹循环调用
                        getFilePath(list, file);
                    }
                }
                // Entries with no dot, and directories after their recursive search, are reported
                // as non-matches.
                return false;
            }
        });

    }

    // 遍历第一个工作表的行和单元格
    public void readExcel() {
        String sdCardPath = getSDCardPath();
        if (sdCardPath == null) {
            return;
        }
        String databasePath = sdCardPath + "/data"; // 外部存储根目录下的 data 文件夹
        // Only this one fixed file name in the data folder is read, not the entry the user
        // selected in the list.
        String filePath = new File(databasePath, "单词测试" + ".xlsx").getAbsolutePath();
        System.out.println("--------------------------------------------------------filePath:" + filePath);
        // try-with-resources closes the workbook and then the stream, even when reading throws.
        try (FileInputStream inputStream = new FileInputStream(filePath);
             XSSFWorkbook wb = new XSSFWorkbook(inputStream)) {
            XSSFSheet sheet = wb.getSheetAt(0);
            int rows = sheet.getPhysicalNumberOfRows();
            wb.getCreationHelper().createFormulaEvaluator();
            for (int row = 0; row < rows; row++) {
                XSSFRow r = sheet.getRow(row);
                // Rows that were never written come back null from getRow and are skipped.
                if (r == null) {
                    continue;
                }
                int cells = r.getPhysicalNumberOfCells();
                for (int col = 0; col < cells; col++) {
                }
            }
        } catch (FileNotFoundException e) {
            // A missing file is handled here first, because FileNotFoundException is a subclass of
            // IOException and would otherwise fall to the next catch.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
