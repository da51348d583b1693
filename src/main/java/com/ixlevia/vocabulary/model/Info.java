/*
 * Names one importable spreadsheet file. path can be set but has no getter, so only the name is
 * read back.
 */
package com.ixlevia.vocabulary.model;

/**
 * 可导入的表格文件（.xls / .xlsx）。
 */
public class Info {
    private String name, path;//文件名, 绝对路径

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
