package com.ixlevia.vocabulary.tools;

import java.util.Locale;

/**
 * 文件扩展名与 MIME 类型对照，用于用其他应用打开导出的表格文件。
 */
public class MapTable {

    //根据文件路径的扩展名获取 MIME 类型，未知类型返回 "*/*"
    public static String getMIMEType(String path) {
        if (path == null) {
            return "*/*";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return "*/*";
        }
        // Locale.ROOT makes "XLSX" lowercase to "xlsx" under every device locale.
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            default:
                return "*/*";
        }
    }
}
