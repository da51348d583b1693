/*
 * Builds and fills Excel files with the jxl library. initExcel first calls format to build the
 * shared static fonts and cell formats, then writes a workbook with one sheet whose row 0 holds
 * the column headers. writeObjListToExcel then reads that file back, copies it into a writable
 * workbook at the same path, and appends the list below the header, one row per element. The
 * static formats are shared state, and writeObjListToExcel reads arial10format and arial12format
 * without building them, so format (through initExcel) has to run first.
 */
package com.ixlevia.vocabulary.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * excel 表格工具类
 */
public class ExcelUtils {

    /**
     * These six font and format fields stay null until format runs, and every call to format
     * replaces them with new objects.
     */
    public static WritableFont arial14font = null;
    public static WritableCellFormat arial14format = null;
    public static WritableFont arial10font = null;
    public static WritableCellFormat arial10format = null;
    public static WritableFont arial12font = null;
    public static WritableCellFormat arial12format = null;
    /**
     * Passed to the WorkbookSettings in writeObjListToExcel.
     */
    public final static String UTF8_ENCODING = "UTF-8";
    public final static String GBK_ENCODING = "GBK";

    /**
     * 单元格的格式设置 字体大小 颜色 对齐方式、背景颜色等..
     */
    public static void format() {
        // A WriteException stops the sequence where it happens, so the formats after that point
        // stay null or only partly set, and the error is only printed.
        try {
            arial14font = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
            arial14font.setColour(Colour.LIGHT_BLUE);
            arial14format = new WritableCellFormat(arial14font);
            arial14format.setAlignment(Alignment.CENTRE);
            arial14format.setBorder(Border.ALL, BorderLineStyle.THIN);
            arial14format.setBackground(Colour.VERY_LIGHT_YELLOW);
            arial10font = new WritableFont(WritableFont.ARIAL, 10);
            arial10format = new WritableCellFormat(arial10font);
            arial10format.setAlignment(Alignment.CENTRE);
            arial10format.setVerticalAlignment(VerticalAlignment.CENTRE);
            arial10format.setBorder(Border.ALL, BorderLineStyle.THIN);
            arial12font = new WritableFont(WritableFont.ARIAL, 12);
            arial12format = new WritableCellFormat(arial12font);
            arial12format.setAlignment(Alignment.CENTRE);
            arial12format.setVerticalAlignment(VerticalAlignment.CENTRE);
            arial12format.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Excel
     *
     * @param fileName  excel文件路径
     * @param colName   表对应字段数组
     */
    public static void initExcel(String fileName, String sheetName,String[] colName) {
        // Builds the formats here so that arial12format exists before the header cells use it.
        format();
        WritableWorkbook workbook = null;
        try {
            File file = new File(fileName);
            // Workbook.createWorkbook(file) writes a new workbook to this path, so any existing
            // content is replaced once write runs.
            if (!file.exists()) {
                file.createNewFile();
            }
            workbook = Workbook.createWorkbook(file);
            // 创建一个工作表
            WritableSheet sheet = workbook.createSheet(sheetName, 0);
            //创建要显示的内容,创建一个单元格，第一个参数为列坐标，第二个参数为行坐标，第三个参数为内容
            for (int col = 0; col < colName.length; col++) {
                // Label takes the column first and the row second, so header i goes to column i of
                // row 0.
                sheet.addCell(new Label(col, 0, colName[col],arial12format));
            }
            // jxl row heights are in twentieths of a point, so 500 makes the header row 25 points
            // tall.
            sheet.setRowView(0, 500);
            // write must come before close, and close runs in the finally block.
            workbook.write();

        } catch (Exception e) {
            // Failures are only printed, and the caller gets no signal that the file was not
            // written.
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将对象list数据插入到excel
     *
     * @param objList 数据List
     * @param fileName 路径
     * @param context
     * @param <T>
     */
    @SuppressWarnings("deprecation")
    public static <T> void writeObjListToExcel(List<T> objList, String fileName, Context context) {
        // A null or empty list returns at once and leaves the file untouched.
        if (objList != null && objList.size() > 0) {
            WritableWorkbook writebook = null;
            InputStream in = null;
            try {
                WorkbookSettings setEncode = new WorkbookSettings();
                setEncode.setEncoding(UTF8_ENCODING);
                in = new FileInputStream(new File(fileName));
                // Reads the existing file, normally the one initExcel wrote, so the copy made
                // below keeps the sheet and its header row.
                Workbook workbook = Workbook.getWorkbook(in);
                writebook = Workbook.createWorkbook(new File(fileName), workbook);
                // Sheet 0 is the sheet initExcel created, and data rows start under its header at
                // row 1.
                WritableSheet sheet = writebook.getSheet(0);
                for (int j = 0; j < objList.size(); j++) {
                    //每一行的数据
                    ArrayList data = (ArrayList) objList.get(j);
                    // 首先创建一个单元格，第一个参数为列坐标，第二个参数为行坐标，第三个参数为内容
                    for (int i = 0; i < data.size(); i++) {
                        // Column 1 uses the 10-point format and the other columns use the 12-point
                        // format.
                        if (i == 1) {
                            sheet.addCell(new Label(i, j + 1, (String) data.get(i), arial10format));
                        } else {
                            sheet.addCell(new Label(i, j + 1, (String) data.get(i), arial12format));
                        }
                        // Column width is the text length plus 80 for column 2 and plus 15
                        // elsewhere, so "apple" in column 0 gives 20. The width is set again for
                        // every row, so the last row's text decides the final width.
                        if (i == 2) {
                            sheet.setColumnView(i, ((String) data.get(i)).length() + 80);
                        } else {
                            sheet.setColumnView(i, ((String) data.get(i)).length() + 15);
                        }
                    }
                    //设置当前行的高度
                    sheet.setRowView(j + 1, 600);
                }
                // write puts the copied workbook and the new rows to the file before close runs in
                // the finally block.
                writebook.write();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The writable workbook is closed before the input stream it was copied from.
                if (writebook != null) {
                    try {
                        writebook.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
