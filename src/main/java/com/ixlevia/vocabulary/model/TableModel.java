/*
 * Serializable record of one word list entry: a position index, a list id, and import date, stage,
 * name, file name, import flag and word count as strings. Making it Serializable lets instances be
 * written as a whole together with their values.
 */
package com.ixlevia.vocabulary.model;

import java.io.Serializable;

public class TableModel implements Serializable {
    /**
     * Fields have package access, so classes in this package can read or change them without the
     * accessors.
     */
    int index,table_id;// 词表ID
    String import_date,stage,name,file_name,isimport,word_count;//导入时间, 阶段, 名称, 文件名, 是否已导入, 词数

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    public String getImport_date() {
        return import_date;
    }

    public void setImport_date(String import_date) {
        this.import_date = import_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getWord_count() {
        return word_count;
    }

    public void setWord_count(String word_count) {
        this.word_count = word_count;
    }

    public String getIsimport() {
        return isimport;
    }

    public void setIsimport(String isimport) {
        this.isimport = isimport;
    }
}
