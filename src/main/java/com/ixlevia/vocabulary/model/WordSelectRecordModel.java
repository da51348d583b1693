/*
 * Plain holder with no logic of its own: each getter and setter reads or writes one field
 * unchanged, with no range checks, so the -1 meaning no selection must be stored by callers.
 */
package com.ixlevia.vocabulary.model;

/**
 * 选词页的选择记录：阶段、词表ID、在该阶段列表中的位置（未选时 table_id 与 index 为 -1）。
 */
public class WordSelectRecordModel {
    private String stage;//阶段
    private int table_id, index;//词表ID, 列表位置

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
