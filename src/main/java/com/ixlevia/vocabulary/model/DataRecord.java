/*
 * Plain mutable holder for one list's results: an int id and four strings, stored and returned
 * unchanged without checks, so unset strings read back as null and an unset id as zero.
 */
package com.ixlevia.vocabulary.model;

public class DataRecord {
    private int table_id;//词表ID:  en_sel_right explain_sel_right write_right type
    /**
     * All four are held as strings, and the class does no parsing or checking of their content.
     */
    private String en_sel_right,explain_sel_right,write_right,type;

    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    public String getEn_sel_right() {
        return en_sel_right;
    }

    public void setEn_sel_right(String en_sel_right) {
        this.en_sel_right = en_sel_right;
    }

    public String getExplain_sel_right() {
        return explain_sel_right;
    }

    public void setExplain_sel_right(String explain_sel_right) {
        this.explain_sel_right = explain_sel_right;
    }

    public String getWrite_right() {
        return write_right;
    }

    public void setWrite_right(String write_right) {
        this.write_right = write_right;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
