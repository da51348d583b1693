/*
 * Small mutable record linking a list id to a stage and an import flag, both strings stored
 * unchanged.
 */
package com.ixlevia.vocabulary.model;

public class UserM {
    private int table_id;
    private String stage,isimport;

    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getIsimport() {
        return isimport;
    }

    public void setIsimport(String isimport) {
        this.isimport = isimport;
    }
}
