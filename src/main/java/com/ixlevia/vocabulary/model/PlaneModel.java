/*
 * Holds one day of the study plan: its date string, its numeric date ID and the date IDs it
 * reviews.
 */
package com.ixlevia.vocabulary.model;

import java.util.List;

/**
 * 学习计划表中的一天：日期、日期ID 及当天要复习的日期ID列表。
 */
public class PlaneModel {
    private String date;//日期，"yyyy-MM-dd..."
    private int date_id;//日期ID
    /**
     * The review IDs are strings while date_id is an int, so matching them needs a conversion; the
     * list is stored and returned as given.
     */
    private List<String> reviewList;//复习日期ID列表

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDate_id() {
        return date_id;
    }

    public void setDate_id(int date_id) {
        this.date_id = date_id;
    }

    public List<String> getReviewList() {
        return reviewList;
    }

    public void setReviewList(List<String> reviewList) {
        this.reviewList = reviewList;
    }
}
