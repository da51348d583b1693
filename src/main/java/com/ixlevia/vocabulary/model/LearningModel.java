/*
 * Mutable snapshot of one word list being studied: id, name, file name, stage, progress, daily
 * count, first day, state and word count. Every field except the id is a string stored and
 * returned unchanged, with no checks or defaults, so unset fields read back as null.
 */
package com.ixlevia.vocabulary.model;

public class LearningModel {
    private int table_id;//词表ID
    private String name;//学习词汇名称
    private String file_name;//文件名
    private String stage;//当前阶段
    /**
     * Progress, daily count and word count are strings, so any ordering or arithmetic on them
     * needs parsing first, because text comparison puts "9" after "10".
     */
    private String curr_index;//当前进度
    private String everyday_count;//每日词数
    private String first_day;//第一天
    private String state;//学习状态
    private String word_count;//当前书包含词数

    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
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

    public String getCurr_index() {
        return curr_index;
    }

    public void setCurr_index(String curr_index) {
        this.curr_index = curr_index;
    }

    public String getEveryday_count() {
        return everyday_count;
    }

    public void setEveryday_count(String everyday_count) {
        this.everyday_count = everyday_count;
    }

    public String getFirst_day() {
        return first_day;
    }

    public void setFirst_day(String first_day) {
        this.first_day = first_day;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getWord_count() {
        return word_count;
    }

    public void setWord_count(String word_count) {
        this.word_count = word_count;
    }
}
