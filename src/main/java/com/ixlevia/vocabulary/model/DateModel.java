/*
 * Mutable record for one study day of a word list: its id, progress, daily count, status and date
 * as strings, plus three lists of review-day ids and words. The list fields start empty and are
 * never replaced, and their setters append to the existing list instead of swapping it. Reusing
 * one instance for a second day therefore keeps the first day's entries unless callers clear the
 * lists through the getters.
 */
package com.ixlevia.vocabulary.model;

import java.util.ArrayList;
import java.util.List;

public class DateModel {
    private int index;
    /**
     * Held as a boxed Integer, so it starts as null rather than zero.
     */
    private Integer table_id;//词表ID:当前词表
    private Integer date_id;//日期ID
    private String curr_index;//当前进度
    private String everyday_count;//每日词数
    private String isfinish;//完成状态
    private String date;//学习日期
    private String review_date_ids;//复习日期ID
    private String doing;//是否正在学习或复习
    /**
     * Each list is created with the object and never reassigned, so its getter never returns null.
     */
    private List<Integer> fuxiArr_my = new ArrayList<>();//自己的复习天数ID
    private List<Integer> fuxiArr_other = new ArrayList<>();//别人的复习天数ID
    private List<WordModel> wordList = new ArrayList<>();//当天的词汇
    private String pass_day;//当前是第几天

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Integer> getFuxiArr_my() {
        // Returns the live list, so changes made through it change this model.
        return fuxiArr_my;
    }
    // 追加到已有列表，而不是替换
    public void setFuxiArr_my(List<Integer> fuxiArr_my) {
        this.fuxiArr_my.addAll(fuxiArr_my);
    }
    public List<Integer> getFuxiArr_other() {
        return fuxiArr_other;
    }
    /**
     * Same append rule as the list above: calling it with 2 ids and then with 3 leaves 5 ids, and
     * passing null makes addAll throw a NullPointerException.
     */
    public void setFuxiArr_other(List<Integer> fuxiArr_other) {
        this.fuxiArr_other.addAll(fuxiArr_other);
    }
    public List<WordModel> getWordList() {
        return wordList;
    }

    /**
     * Appends too: two calls with 10 words each leave 20 words in the list.
     */
    public void setWordList(List<WordModel> wordList) {
        this.wordList.addAll(wordList);
    }

    public String getPass_day() {
        return pass_day;
    }

    public void setPass_day(String pass_day) {
        this.pass_day = pass_day;
    }

    /**
     * Unboxes the Integer field, so call it only after setTable_id, because unboxing a null id
     * throws a NullPointerException.
     */
    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReview_date_ids() {
        return review_date_ids;
    }

    public void setReview_date_ids(String review_date_ids) {
        this.review_date_ids = review_date_ids;
    }

    public Integer getDate_id() {
        return date_id;
    }

    public void setDate_id(Integer date_id) {
        this.date_id = date_id;
    }

    public String getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(String isfinish) {
        this.isfinish = isfinish;
    }

    public String getDoing() {
        return doing;
    }

    public void setDoing(String doing) {
        this.doing = doing;
    }
}
