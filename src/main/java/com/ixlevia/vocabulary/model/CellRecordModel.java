/*
 * Records the state of one learning page. row, section and the checked flag can only be set;
 * isFinished is the only value that can be read back.
 */
package com.ixlevia.vocabulary.model;

/**
 * 学习页每个分页（新词页、各复习日页）的完成记录，在 Public.cellRecordList 中与分页一一对应。
 */
public class CellRecordModel {
    private int row, section;//行, 分区
    private boolean isFinished, isChecked;//是否已完成, 是否已检查

    public void setRow(int row) {
        this.row = row;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
