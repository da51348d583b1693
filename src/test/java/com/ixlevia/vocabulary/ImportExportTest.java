/*
 * Robolectric tests that drive the app's spreadsheet import and word-list export screens from end
 * to end, checking both what the screens show and the database rows the app writes. Each test
 * starts from the fresh state that setUp builds and logs in through TestHost. It then makes
 * spreadsheets with POI (.xlsx) or jxl (.xls) in the app's own directories and opens them with an
 * ACTION_VIEW intent, as another app would. Navigation clicks the Import/Export tab and follows
 * the next started activity, and swipes and picker taps are built from raw MotionEvents that are
 * settled by drawing frames. Results are read back through raw queries on the app's database
 * handle and through Robolectric shadows for toasts, permissions and started intents.
 */
package com.ixlevia.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.activity.ExportActivity;
import com.ixlevia.vocabulary.activity.ExportContentActivity;
import com.ixlevia.vocabulary.activity.ImportActivity;
import com.ixlevia.vocabulary.activity.ImportIntroduceActivity;
import com.ixlevia.vocabulary.activity.MainActivity;
import com.ixlevia.vocabulary.activity.PreviewActivity;
import com.ixlevia.vocabulary.activity.SelectTableActivity;
import com.ixlevia.vocabulary.activity.ShareReceiveActivity;
import com.ixlevia.vocabulary.custom.PickerView;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Import and export jobs: open a spreadsheet with the app, imported lists, export. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

    /**
     * Runs before every test. The FileProvider path cache is a static map, so it outlives a single
     * test unless it is cleared here.
     */
    @Before
    public void setUp() throws Exception {
        // Resets app state first, so that nothing read afterwards (the user, the chosen book,
        // imported tables) carries over from an earlier test.
        TestHost.freshInstall();
        // A fresh process has no FileProvider roots cached from an earlier test's data directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible, and get(null) reads it
        // with no instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * A shared .xlsx is previewed, imported, stored as a book owned by the logged-in user, and can
     * then be chosen for study from the home screen.
     */
    @Test
    public void openingASpreadsheetImportsABookThatCanBeLearned() throws Exception {
        // The import attributes the new t_tables row to whoever is logged in, which is why
        // table[4] is later compared with Public's userId.
        TestHost.logIn("13900090001");
        // The arguments alternate word and meaning, so six strings make three rows: apple, river,
        // window.
        File file = xlsx("旅行词汇.xlsx", "apple", "苹果", "river", "河流", "window", "窗户");

        ShareReceiveActivity share = open(file);
        // The title shows the file name without its ".xlsx" extension.
        assertEquals("旅行词汇", text(share, R.id.share_title_view));
        RecyclerView list = share.findViewById(R.id.share_recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        // Adapter position 1 is the second spreadsheet row, so it holds river and 河流.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("river", text(row.itemView, R.id.date_word_text));
        assertEquals("河流", text(row.itemView, R.id.date_explain_text));

        share.findViewById(R.id.import_text).performClick();
        assertEquals("文件导入成功！", ShadowToast.getTextOfLatestToast());
        // The tableRow columns are file_name, stage, isimport, word_count and user_id. Here the
        // expected values are stage "6", isimport "1" and three words.
        String[] table = tableRow("旅行词汇");
        assertEquals("6", table[1]);
        assertEquals("1", table[2]);
        assertEquals("3", table[3]);
        assertFalse(table[4].isEmpty());
        assertEquals(Public.getInstance().userId, table[4]);
        // file_name names the table that holds the words, and index 2 of the comma list is the
        // third row in rowid order.
        assertEquals("window|窗户", words(table[0]).split(",")[2]);
        // A successful import closes the share screen and starts the home screen, which is built
        // next from that started intent.
        assertTrue(share.isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(share).getNextStartedActivity()).setup();
        TestHost.chooseBook(main, R.id.other_view, "旅行词汇");
        assertEquals("旅行词汇", Public.getInstance().learningModel.getName());
        // After the imported book is chosen, the home screen's count field shows the book's three
        // words.
        assertEquals("3", text(main.get(), R.id.word_one_num_text));
    }

    /**
     * Covers a share that arrives after the process has ended, so the share screen runs without
     * the home screen having run first in that process.
     */
    @Test
    public void aSpreadsheetOpenedWhileTheAppIsNotRunningIsImportedForTheLoggedInUser() throws Exception {
        TestHost.logIn("13900090003");
        String user = Public.getInstance().userId;
        // The home screen's VIP check lands first (it rewrites userInfo from the live session).
        TestHost.waitFor(() -> Public.getInstance().lastDays != 0);
        // The user id is captured before this call, so the assertion below checks that the same
        // user survives the restart.
        TestHost.processEnds();
        ShareReceiveActivity share = open(xlsx("出行.xlsx", "train", "火车"));
        share.findViewById(R.id.import_text).performClick();
        assertEquals("文件导入成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(user, tableRow("出行")[4]);
    }

    /**
     * Covers an empty .xls, which is refused without closing the screen or adding a table,
     * followed by a two-row .xls that imports normally.
     */
    @Test
    public void xlsFilesImportAndAFileWithNoRowsIsRefused() throws Exception {
        TestHost.logIn("13900090002");
        ShareReceiveActivity empty = open(xls("空表.xls"));
        empty.findViewById(R.id.import_text).performClick();
        assertEquals("文件没有内容，导入失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        // queryTables_import lists imported books, so an empty list proves that the refused file
        // left no t_tables row.
        assertEquals(0, Public.getInstance().dbHelper.queryTables_import().size());

        ShareReceiveActivity share = open(xls("考试词汇.xls", "abandon", "放弃", "ability", "能力"));
        assertEquals("考试词汇", text(share, R.id.share_title_view));
        share.findViewById(R.id.import_text).performClick();
        assertEquals("文件导入成功！", ShadowToast.getTextOfLatestToast());
        String[] table = tableRow("考试词汇");
        assertEquals("2", table[3]);
        // The two rows keep their sheet order in the created word table.
        assertEquals("abandon|放弃,ability|能力", words(table[0]));
    }

    /**
     * A blank row between words must be skipped, and a numeric third column must be ignored, for
     * both .xlsx and .xls.
     */
    @Test
    public void spreadsheetsWithAnEmptyRowAndANumberColumnImportEveryWord() throws Exception {
        TestHost.logIn("13900090010");
        // A word list typed by hand: word, meaning, unit number, with a blank line after the first.
        File xlsx = new File(app().getFilesDir(), "单元词汇.xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            XSSFSheet sheet = wb.createSheet("words");
            XSSFRow row = sheet.createRow(0);
            row.createCell(0).setCellValue("apple");
            row.createCell(1).setCellValue("苹果");
            row.createCell(2).setCellValue(1);
            // Row index 2 leaves row 1 undefined, which creates the blank line between the two
            // words.
            row = sheet.createRow(2);
            row.createCell(0).setCellValue("river");
            row.createCell(1).setCellValue("河流");
            row.createCell(2).setCellValue(2);
            wb.write(out);
        }
        ShareReceiveActivity share = open(xlsx);
        // Only two rows are listed even though the sheet spans three row indexes.
        assertEquals(2, ((RecyclerView) share.findViewById(R.id.share_recyclerview)).getAdapter().getItemCount());
        share.findViewById(R.id.import_text).performClick();
        assertEquals("文件导入成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("apple|苹果,river|河流", words(tableRow("单元词汇")[0]));

        File xls = new File(app().getCacheDir(), "单元词汇二.xls");
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("words", 0);
        sheet.addCell(new Label(0, 0, "cloud"));
        sheet.addCell(new Label(1, 0, "云"));
        // jxl's Number is written fully qualified because a plain Number would mean
        // java.lang.Number here.
        sheet.addCell(new jxl.write.Number(2, 0, 1));
        sheet.addCell(new Label(0, 2, "stone"));
        sheet.addCell(new Label(1, 2, "石头"));
        sheet.addCell(new jxl.write.Number(2, 2, 2));
        book.write();
        book.close();
        share = open(xls);
        share.findViewById(R.id.import_text).performClick();
        assertEquals("文件导入成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("cloud|云,stone|石头", words(tableRow("单元词汇二")[0]));

        // A link to a folder names no file: the screen says so and closes.
        Intent folder = new Intent(Intent.ACTION_VIEW, Uri.parse(Uri.fromFile(app().getFilesDir()) + "/"));
        // The folder Uri ends in "/", so it has no file name; building the activity is enough to
        // produce the failure toast.
        share = Robolectric.buildActivity(ShareReceiveActivity.class, folder).setup().get();
        assertEquals("文件读取失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    /**
     * The table-choice screen lists files in the "data" folder on external storage once its
     * permission request is granted, and shows its empty text when storage is unmounted.
     */
    @Test
    public void tableChoiceListsTheDataFolderOnceStorageIsAllowedAndOpensWithoutStorage() throws Exception {
        // Mounting the shadow external storage makes getExternalStorageDirectory usable and lets
        // the screen see the folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File data = new File(Environment.getExternalStorageDirectory(), "data");
        data.mkdirs();
        // The spreadsheet is made in filesDir and then moved into the folder the screen scans.
        xlsx("单词表.xlsx", "apple", "苹果").renameTo(new File(data, "单词表.xlsx"));
        SelectTableActivity select = Robolectric.buildActivity(SelectTableActivity.class).setup().get();
        // The permissions the screen actually asked for are granted both in the shadow application
        // and through the callback, with request code 100 and one GRANTED per requested
        // permission.
        String[] asked = shadowOf(select).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(asked);
        select.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        RecyclerView list = select.findViewById(R.id.table_recyclerview);
        // The RecyclerView lays out its rows only when frames are drawn, so getChildCount is 0
        // before this call.
        frames(list);
        assertEquals(1, list.getChildCount());
        assertEquals(View.GONE, select.findViewById(R.id.import_empty_text).getVisibility());

        // A new screen built while storage is unmounted finds no files and reports this with both
        // a toast and the visible empty text.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        select = Robolectric.buildActivity(SelectTableActivity.class).setup().get();
        assertEquals("无可导入文件", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, select.findViewById(R.id.import_empty_text).getVisibility());
    }

    /**
     * Books can be deleted from the imported list except the one currently being learned, and
     * deleting a book also removes its rows from t_learning_list and t_date.
     */
    @Test
    public void importedListShowsBooksAndDeletesAllButTheOneBeingLearned() throws Exception {
        TestHost.logIn("13900090003");
        importFile(xlsx("甲词表.xlsx", "apple", "苹果", "river", "河流", "window", "窗户"));
        ActivityController<MainActivity> home = importFile(xlsx("乙词表.xlsx", "cloud", "云", "stone", "石头"));
        // Choosing 甲词表 first creates its t_date rows, so the later delete can be seen to remove
        // them.
        TestHost.chooseBook(home, R.id.other_view, "甲词表");
        int first = Integer.parseInt(tableId("甲词表"));
        assertTrue(count("t_date where table_id = " + first) > 0);
        // Choosing 乙词表 afterwards makes it the book being learned, which is the one the delete
        // must refuse.
        TestHost.chooseBook(home, R.id.other_view, "乙词表");

        ImportActivity imports = openImports(home.get());
        assertEquals(View.GONE, imports.findViewById(R.id.import_empty_text).getVisibility());
        RecyclerView list = imports.findViewById(R.id.import_recyclerview);
        // Both imports are listed, with 甲词表 at position 0 because it was imported first.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("甲词表", text(row, R.id.table_text));
        assertEquals("3", text(row, R.id.word_count_text));
        // The import time shows today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.import_time_text));

        // Position 1 is 乙词表, the book being learned, so the delete is refused with a toast and the
        // list keeps both rows.
        swipeAndDelete(list, 1);
        assertEquals("乙词表正在学习中，不能被删除！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());

        // Deleting 甲词表 must clear its rows in three tables, while the row of the book being
        // learned stays in t_learning_list.
        swipeAndDelete(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("乙词表", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.table_text));
        assertEquals(0, count("t_tables where name = '甲词表'"));
        assertEquals(0, count("t_learning_list where table_id = " + first));
        assertEquals(0, count("t_date where table_id = " + first));
        assertEquals(1, count("t_learning_list where name = '乙词表'"));

        imports.findViewById(R.id.import_introduce_btn).performClick();
        ImportIntroduceActivity introduce = TestHost.next(imports, ImportIntroduceActivity.class);
        WebView web = introduce.findViewById(R.id.import_introduce_content);
        // The introduction screen loads its help text through loadDataWithBaseURL, and the shadow
        // records that data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("如何导入单词表"));
    }

    /**
     * Deleting must also work while no book has been chosen, that is, while learningModel is still
     * null.
     */
    @Test
    public void deletingAnImportedBookBeforeAnyBookWasChosen() throws Exception {
        ActivityController<MainActivity> first = TestHost.logIn("13900090004");
        // Before any import the imported list is empty and shows its empty text.
        ImportActivity empty = openImports(first.get());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.import_empty_text).getVisibility());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.import_recyclerview)).getAdapter().getItemCount());

        ActivityController<MainActivity> home = importFile(xlsx("丙词表.xlsx", "apple", "苹果"));
        assertNull(Public.getInstance().learningModel);
        ImportActivity imports = openImports(home.get());
        RecyclerView list = imports.findViewById(R.id.import_recyclerview);
        swipeAndDelete(list, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, count("t_tables where name = '丙词表'"));
    }

    /**
     * Covers the export settings screen: it names the current book, reflects the content choice,
     * and stores each pair of toggles in Public.
     */
    @Test
    public void exportSettingsShowTheBookAndTheChoicesThatWillBeExported() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900090005");
        TestHost.chooseBook(home, R.id.chuzhong_view, "中级词汇");
        ActivityController<ExportActivity> controller = openExport(home.get());
        ExportActivity export = controller.get();
        assertEquals("中级词汇", text(export, R.id.curr_detail_text));
        // Before any content choice, the detail text shows the date-range option.
        assertEquals("设定日期", text(export, R.id.export_detail_text));

        export.findViewById(R.id.export_content).performClick();
        ExportContentActivity content = TestHost.next(export, ExportContentActivity.class);
        content.findViewById(R.id.set_newword_lab).performClick();
        content.findViewById(R.id.export_ok_btn).performClick();
        assertTrue(content.isFinishing());
        // The detail text is refreshed only when the settings screen resumes, so it is paused and
        // resumed after the content screen closes.
        controller.pause().resume();
        assertEquals("生词本", text(export, R.id.export_detail_text));

        // Each click picks the second choice of a pair and is checked both in Public's export
        // fields and in the highlight.
        export.findViewById(R.id.filter_us_two_text).performClick();
        export.findViewById(R.id.yinbiao_us_two_text).performClick();
        export.findViewById(R.id.explain_us_two_text).performClick();
        assertFalse(Public.getInstance().export_filter_familar);
        assertEquals(1, Public.getInstance().export_yinbiao_type);
        assertFalse(Public.getInstance().export_explain_isShow);
        assertTrue(chosen(export, R.id.explain_us_two_text));

        // A new visit highlights the first choice of each pair, and that is what gets exported.
        export.finish();
        ExportActivity again = openExport(home.get()).get();
        // The && checks both the highlight and the matching Public value, so either one failing
        // fails the assertion.
        assertTrue(chosen(again, R.id.filter_english_two_text) && Public.getInstance().export_filter_familar);
        assertTrue(chosen(again, R.id.yinbiao_english_two_text) && Public.getInstance().export_yinbiao_type == 0);
        assertTrue(chosen(again, R.id.explain_english_two_text) && Public.getInstance().export_explain_isShow);
        assertFalse(chosen(again, R.id.explain_us_two_text));
        // Unlike the three toggles, the content choice (new-word book) survives a new visit to the
        // screen.
        assertEquals("生词本", text(again, R.id.export_detail_text));
    }

    /**
     * The content screen counts words for a day range chosen on two pickers, or for the new-word
     * or error book, and saves the choice in Public.
     */
    @Test
    public void exportContentPicksADateRangeOrABookAndCountsItsWords() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900090006");
        TestHost.chooseBook(home, R.id.chuzhong_view, "中级词汇");
        // The inserted entries use the current book's table id, so they count toward this book's
        // new-word and error books.
        int tableId = Public.getInstance().learningModel.getTable_id();
        for (int i = 0; i < 2; i++) {
            Public.getInstance().dbHelper.insertBook_newWord(bookWord(tableId, "word" + i));
        }
        for (int i = 0; i < 3; i++) {
            Public.getInstance().dbHelper.insertBook_error(bookWord(tableId, "error" + i));
        }
        ActivityController<ExportActivity> export = openExport(home.get());
        export.get().findViewById(R.id.export_content).performClick();
        ExportContentActivity content = TestHost.next(export.get(), ExportContentActivity.class);
        PickerView start = content.findViewById(R.id.export_start_pickerview);
        PickerView end = content.findViewById(R.id.export_end_pickerview);
        assertEquals("20", text(content, R.id.export_words_num));   // the first day: 20 of 50 words

        // Each tapRow with direction 1 moves a picker one day later, so two taps move the end from
        // day 1 to day 3.
        tapRow(end, 1);
        tapRow(end, 1);
        assertEquals("50", text(content, R.id.export_words_num));   // days 1-3: 20 + 20 + 10
        // Two taps move the start from day 1 to day 3, leaving only day 3's 10 new words.
        tapRow(start, 1);
        tapRow(start, 1);
        assertEquals("10", text(content, R.id.export_words_num));   // day 3 only
        tapRow(start, 1);                                           // the end follows the start
        assertEquals("0", text(content, R.id.export_words_num));    // day 4: review only
        // Two taps moving the end earlier take it from day 4 back to day 2, and the start is
        // pulled back to match.
        tapRow(end, -1);
        tapRow(end, -1);                                            // the start follows the end
        assertEquals("20", text(content, R.id.export_words_num));   // day 2 only
        content.findViewById(R.id.export_ok_btn).performClick();
        // exportType 1 is the date range, and indexes 1 to 1 are zero-based, so both mean day 2.
        assertEquals(1, Public.getInstance().exportType);
        assertEquals(1, Public.getInstance().export_start_dateIndex);
        assertEquals(1, Public.getInstance().export_end_dateIndex);

        content = reopenContent(export);
        content.findViewById(R.id.set_newword_lab).performClick();
        // The counts follow the inserted entries: two new words and three error words.
        assertEquals("2", text(content, R.id.export_words_num));
        content.findViewById(R.id.set_error_lab).performClick();
        assertEquals("3", text(content, R.id.export_words_num));
        content.findViewById(R.id.export_ok_btn).performClick();
        // The error book is saved as exportType 3, and the resumed settings screen names it.
        assertEquals(3, Public.getInstance().exportType);
        export.pause().resume();
        assertEquals("错误本", text(export.get(), R.id.export_detail_text));
    }

    /**
     * The preview lists day 1's words minus the familiar ones, and once permission is granted it
     * writes an .xls and opens it through a content Uri.
     */
    @Test
    public void previewListsTheSelectedWordsAndExportsThemAsXls() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900090007");
        TestHost.chooseBook(home, R.id.chuzhong_view, "中级词汇");
        // The second word of 中级词汇 is marked familiar, so the default date export (day 1, familiar
        // words filtered) shows 19 of its 20 words.
        String[] second = bookRow(1);
        Public.getInstance().dbHelper.insertBook_familar(
                bookWord(Public.getInstance().learningModel.getTable_id(), second[0]));
        ActivityController<ExportActivity> export = openExport(home.get());
        export.get().findViewById(R.id.export_export_btn).performClick();
        PreviewActivity preview = TestHost.next(export.get(), PreviewActivity.class);

        RecyclerView list = preview.findViewById(R.id.preview_recyclerview);
        assertEquals(19, list.getAdapter().getItemCount());   // day 1's 20 words less the familiar one
        String[] first = bookRow(0);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(first[0], text(row, R.id.word_text));
        assertEquals(first[1], text(row, R.id.yinbiao_text));
        assertEquals(first[3], text(row, R.id.explain_text));
        assertEquals(View.GONE, preview.findViewById(R.id.preview_empty_text).getVisibility());

        preview.findViewById(R.id.preview_export_btn).performClick();
        // Clicking export asks for storage permission with request code 100, and the file is
        // written only after the callback below.
        assertEquals(100, shadowOf(preview).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(preview).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(asked);
        preview.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The export is written to a jnbzh folder under the cache directory and named after the
        // book.
        File xls = new File(app().getCacheDir(), "jnbzh/中级词汇.xls");
        Workbook book = Workbook.getWorkbook(xls);
        Sheet sheet = book.getSheet(0);
        // 20 rows are one header row plus the 19 words.
        assertEquals(20, sheet.getRows());
        assertEquals("单词|音标|释义", cells(sheet, 0));
        // The default phonetic choice writes the en column (index 1 of bookRow), not the us one.
        assertEquals(first[0] + "|" + first[1] + "|" + first[3], cells(sheet, 1));
        book.close();
        Intent view = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer receives a FileProvider content Uri under the "export" path with the encoded
        // file name, plus a read grant.
        assertEquals("content://fileprovider/export/" + Uri.encode("中级词汇.xls"), view.getData().toString());
        assertEquals("application/vnd.ms-excel", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * An end day saved for an 18-day book is used on a book with fewer days, and the preview still
     * shows all the words the shorter book has.
     */
    @Test
    public void aDayRangeChosenForALongerBookPreviewsTheDaysTheNextBookHas() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900090012");
        TestHost.chooseBook(home, R.id.chuzhong_view, "中级词汇");
        ActivityController<ExportActivity> export = openExport(home.get());
        ExportContentActivity content = reopenContent(export);
        PickerView end = content.findViewById(R.id.export_end_pickerview);
        // 17 taps move the end index from 0 to 17, the last of the 18 days.
        for (int i = 0; i < 17; i++) {
            tapRow(end, 1);   // to the last of 18 days: 3 study days and 15 for review
        }
        content.findViewById(R.id.export_ok_btn).performClick();
        assertEquals(17, Public.getInstance().export_end_dateIndex);

        // A two-word book has 16 days: the range runs past them.
        home = importFile(xlsx("短词表.xlsx", "apple", "苹果", "river", "河流"));
        TestHost.chooseBook(home, R.id.other_view, "短词表");
        export = openExport(home.get());
        export.get().findViewById(R.id.export_export_btn).performClick();
        PreviewActivity preview = TestHost.next(export.get(), PreviewActivity.class);
        RecyclerView list = preview.findViewById(R.id.preview_recyclerview);
        // Both words of the two-word book are listed, in file order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("river", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.word_text));
    }

    /**
     * The error book exports each word once, even when it was recorded twice, with the us phonetic
     * column and without meanings.
     */
    @Test
    public void errorBookExportsEachWordOnceWithUsPhoneticAndNoMeanings() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900090008");
        TestHost.chooseBook(home, R.id.chuzhong_view, "中级词汇");
        int tableId = Public.getInstance().learningModel.getTable_id();
        String[] a = bookRow(0);
        String[] b = bookRow(1);
        // Word a is inserted twice, so the export must remove the duplicate and keep the order of
        // first appearance (a, then b).
        for (String[] w : new String[][]{a, b, a}) {   // a word answered wrong twice
            WordModel m = bookWord(tableId, w[0]);
            m.setEn(w[1]);
            m.setUs(w[2]);
            m.setExplain(w[3]);
            Public.getInstance().dbHelper.insertBook_error(m);
        }
        ActivityController<ExportActivity> export = openExport(home.get());
        ExportContentActivity content = reopenContent(export);
        content.findViewById(R.id.set_error_lab).performClick();
        content.findViewById(R.id.export_ok_btn).performClick();
        export.pause().resume();
        export.get().findViewById(R.id.yinbiao_us_two_text).performClick();
        export.get().findViewById(R.id.explain_us_two_text).performClick();
        // The permissions are granted in advance, so clicking export in the preview writes the
        // file without a permission callback.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        export.get().findViewById(R.id.export_export_btn).performClick();
        PreviewActivity preview = TestHost.next(export.get(), PreviewActivity.class);

        RecyclerView list = preview.findViewById(R.id.preview_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The us phonetic (index 2) is shown, and the meaning view is hidden because
        // explain_us_two_text was chosen.
        assertEquals(a[2], text(row, R.id.yinbiao_text));
        assertEquals(View.GONE, row.findViewById(R.id.explain_text).getVisibility());

        preview.findViewById(R.id.preview_export_btn).performClick();
        Workbook book = Workbook.getWorkbook(new File(app().getCacheDir(), "jnbzh/中级词汇.xls"));
        Sheet sheet = book.getSheet(0);
        assertEquals("单词|音标", cells(sheet, 0));
        assertEquals(a[0] + "|" + a[2], cells(sheet, 1));
        assertEquals(b[0] + "|" + b[2], cells(sheet, 2));
        // Three rows are one header and two unique words; the header has no meaning column.
        assertEquals(3, sheet.getRows());
        book.close();
        assertEquals("application/vnd.ms-excel", shadowOf(preview).getNextStartedActivity().getType());
    }

    /**
     * An empty selection skips both the permission request and the write, and denied permission
     * writes nothing and opens no viewer.
     */
    @Test
    public void previewWritesNothingWithoutWordsOrWithoutPermission() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900090009");
        TestHost.chooseBook(home, R.id.chuzhong_view, "中级词汇");
        ActivityController<ExportActivity> export = openExport(home.get());
        ExportContentActivity content = reopenContent(export);
        // Nothing was added to the new-word book, so the preview is empty and its export button
        // does nothing.
        content.findViewById(R.id.set_newword_lab).performClick();
        content.findViewById(R.id.export_ok_btn).performClick();
        export.get().findViewById(R.id.export_export_btn).performClick();
        PreviewActivity empty = TestHost.next(export.get(), PreviewActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.preview_empty_text).getVisibility());
        empty.findViewById(R.id.preview_export_btn).performClick();
        assertEquals(null, shadowOf(empty).getLastRequestedPermission());
        File xls = new File(app().getCacheDir(), "jnbzh/中级词汇.xls");
        assertFalse(xls.exists());

        content = reopenContent(export);
        // Switching back to the date range gives the preview words, so the export click reaches
        // the permission request.
        content.findViewById(R.id.set_date_lab).performClick();
        content.findViewById(R.id.export_ok_btn).performClick();
        export.get().findViewById(R.id.export_export_btn).performClick();
        PreviewActivity preview = TestHost.next(export.get(), PreviewActivity.class);
        preview.findViewById(R.id.preview_export_btn).performClick();
        String[] asked = shadowOf(preview).getLastRequestedPermission().requestedPermissions;
        // Both permissions are denied through the callback, which must show the warning toast and
        // leave the file unwritten.
        preview.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("读写手机存储权限被禁止，请在权限管理中心手动打开权限!", ShadowToast.getTextOfLatestToast());
        assertFalse(xls.exists());
        assertNotEquals(Intent.ACTION_VIEW, shadowOf(preview).getNextStartedActivity().getAction());
    }

    // ---- helpers ----

    /** The Import/Export tab, then its 导出 entry. */
    private static ActivityController<ExportActivity> openExport(MainActivity main) {
        // Switches to the Import/Export tab. The main looper is idled so the tab's posted work
        // runs before export_view is clicked, and the returned controller is already set up from
        // the intent MainActivity started.
        main.findViewById(R.id.bottom_import).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.export_view).performClick();
        return Robolectric.buildActivity(ExportActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Taps the export content row; the settings screen resumes when the content screen is left. */
    private static ExportContentActivity reopenContent(ActivityController<ExportActivity> export) {
        // Resumes the settings screen before the click, because callers may have left it paused,
        // and pauses it again afterwards as if the content screen covered it. A caller must resume
        // it later to see the refreshed detail text.
        export.resume();
        export.get().findViewById(R.id.export_content).performClick();
        ExportContentActivity content = TestHost.next(export.get(), ExportContentActivity.class);
        export.pause();
        return content;
    }

    /** A choice button is highlighted when its text is white on blue. */
    private static boolean chosen(android.app.Activity a, int id) {
        // Compares the current text colour with #FAFAFA. An unchosen button has another colour, so
        // this returns false for it.
        return ((TextView) a.findViewById(id)).getCurrentTextColor() == Color.parseColor("#FAFAFA");
    }

    /** Taps the row above (-1) or below (1) a picker's middle row and lets the wheel settle. */
    private static void tapRow(PickerView picker, int direction) {
        // Places the tap 40 dp above or below the centre. For example, a 300-pixel-high picker at
        // density 1 with direction 1 gives y = 150 + 40 = 190.
        float y = picker.getHeight() / 2f + direction * 40 * picker.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag, and frames
        // then lets the wheel's scroll finish.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
        frames(picker);
    }

    /** word, en, us, explain_text of a row of 中级词汇 (t_chuzhong) in study order. */
    private static String[] bookRow(int index) {
        // Reads the row at position index of t_chuzhong in rowid order; the index is expected to
        // be within the table's size.
        try (Cursor c = Public.getInstance().dbHelper.db.rawQuery(
                "select word, en, us, explain_text from t_chuzhong order by rowid limit 1 offset " + index, null)) {
            c.moveToFirst();
            return new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)};
        }
    }

    private static WordModel bookWord(int tableId, String word) {
        // Only the word and table id are set, with empty en, us and meaning and the current
        // timestamp, which is enough for the insert helpers called in the tests.
        WordModel m = new WordModel(word, "", "", "");
        m.setTable_id(tableId);
        m.setCreateDate(Public.getInstance().getNowTimeStamp());
        return m;
    }

    private static String cells(Sheet sheet, int row) {
        // Joins one row's cell contents with "|". For the export header this gives "单词|音标|释义", or
        // "单词|音标" when meanings are hidden.
        StringBuilder sb = new StringBuilder();
        for (Cell cell : sheet.getRow(row)) {
            sb.append(sb.length() > 0 ? "|" : "").append(cell.getContents());
        }
        return sb.toString();
    }

    /** Opens the file with the app and taps 导入; returns the home screen it opens. */
    private static ActivityController<MainActivity> importFile(File file) {
        // A successful import starts MainActivity, which is built and set up from that intent so
        // later steps can choose the new book.
        ShareReceiveActivity share = open(file);
        share.findViewById(R.id.import_text).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(share).getNextStartedActivity()).setup();
    }

    /** The Import/Export tab, then its 导入 entry. */
    private static ImportActivity openImports(MainActivity main) {
        // Same tab switch as openExport, but follows import_view to the imported-books list.
        main.findViewById(R.id.bottom_import).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.import_view).performClick();
        return TestHost.next(main, ImportActivity.class);
    }

    /** Swipes the row to the left with a finger, then taps the 删除 item the menu offers. */
    private static void swipeAndDelete(RecyclerView list, int position) {
        // The swipe starts 10 px from the list's right edge and moves left 40 px every 30 ms for
        // ten steps, which is 400 px, then lifts at 330 ms. frames settles the menu animation
        // before the menu is asserted open.
        SwipeMenuLayout row = (SwipeMenuLayout) list.findViewHolderForAdapterPosition(position).itemView;
        int y = row.getTop() + row.getHeight() / 2;
        int right = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, right - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, right - 400, y, 0));
        frames(list);
        assertTrue(row.isRightMenuOpen());
        ((View) TestHost.findText(row, "删除").getParent()).performClick();
        frames(list);
    }

    /** The screen's part: draws frames for a second so running scroll animations settle. */
    private static void frames(View view) {
        // Draws 60 frames 16 ms apart, about 0.96 s of animation time, into an offscreen bitmap
        // the size of the view. The view must already have a nonzero width and height, or
        // createBitmap throws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.getRootView().draw(canvas);
        }
    }

    private static String tableId(String name) {
        // Returns the id as a string, or null when no book has that name.
        return query("select id from t_tables where name = ?", name);
    }

    private static int count(String from) {
        // The argument is appended after "from", so count("t_tables where name = '甲词表'") runs
        // "select count(*) from t_tables where name = '甲词表'".
        return Integer.parseInt(query("select count(*) from " + from));
    }

    private static String query(String sql, String... args) {
        // Returns the first column of the first row, or null when the query returns no rows; the
        // cursor is closed by try-with-resources.
        try (Cursor c = Public.getInstance().dbHelper.db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A .xlsx made with POI, words in column 0 and meanings in column 1. */
    private static File xlsx(String name, String... cells) throws Exception {
        // Arguments are word and meaning pairs, so pair i/2 goes to row i/2: six strings fill rows
        // 0 to 2. An odd count throws on cells[i + 1].
        File file = new File(app().getFilesDir(), name);
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            XSSFSheet sheet = wb.createSheet("words");
            for (int i = 0; i < cells.length; i += 2) {
                XSSFRow row = sheet.createRow(i / 2);
                row.createCell(0).setCellValue(cells[i]);
                row.createCell(1).setCellValue(cells[i + 1]);
            }
            wb.write(out);
        }
        return file;
    }

    /** A .xls made with jxl, words in column 0 and meanings in column 1. */
    private static File xls(String name, String... cells) throws Exception {
        // Written to the cache directory. With no pairs the sheet has no cells, which is how the
        // empty-file case is built.
        File file = new File(app().getCacheDir(), name);
        WritableWorkbook wb = Workbook.createWorkbook(file);
        WritableSheet sheet = wb.createSheet("words", 0);
        for (int i = 0; i < cells.length; i += 2) {
            // jxl's Label takes column, then row, then text.
            sheet.addCell(new Label(0, i / 2, cells[i]));
            sheet.addCell(new Label(1, i / 2, cells[i + 1]));
        }
        wb.write();
        wb.close();
        return file;
    }

    /** Another app opens the file with this one (ACTION_VIEW on a file:// Uri). */
    private static ShareReceiveActivity open(File file) {
        // The main looper is idled after setup so that work the screen posts is done before the
        // caller checks its views.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        ShareReceiveActivity share = Robolectric.buildActivity(ShareReceiveActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** file_name, stage, isimport, word_count, user_id of the book in t_tables. */
    private static String[] tableRow(String name) {
        // Fails the test with the book's name if t_tables has no row for it, instead of returning
        // nulls.
        try (Cursor c = Public.getInstance().dbHelper.db.rawQuery(
                "select file_name, stage, isimport, word_count, user_id from t_tables where name = ?",
                new String[]{name})) {
            assertTrue(name + " not in t_tables", c.moveToFirst());
            return new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)};
        }
    }

    /** The word table's rows as "word|meaning", comma separated, in rowid order. */
    private static String words(String table) {
        StringBuilder sb = new StringBuilder();
        // The table name goes straight into the SQL. When the table has no rows the result is an
        // empty string.
        try (Cursor c = Public.getInstance().dbHelper.db.rawQuery(
                "select word, explain_text from " + table + " order by rowid", null)) {
            while (c.moveToNext()) {
                sb.append(sb.length() > 0 ? "," : "").append(c.getString(0)).append('|').append(c.getString(1));
            }
        }
        return sb.toString();
    }
}
