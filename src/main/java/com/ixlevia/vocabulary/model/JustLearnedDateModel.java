/*
 * Mutable record pairing a list id with a needLearn value and the current and next date ids and a
 * date, all held as strings and returned unchanged.
 */
package com.ixlevia.vocabulary.model;

public class JustLearnedDateModel {
    private int table_id;//词表ID
    /**
     * Date ids are strings here, while DateModel keeps its date id as an Integer, so moving values
     * between them needs a conversion.
     */
    private String needLearn,curr_date_id,date,next_date_id;

    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    public String getCurr_date_id() {
        return curr_date_id;
    }

    public void setCurr_date_id(String curr_date_id) {
        this.curr_date_id = curr_date_id;
    }

    public String getNeedLearn() {
        return needLearn;
    }

    public void setNeedLearn(String needLearn) {
        this.needLearn = needLearn;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNext_date_id() {
        return next_date_id;
    }

    public void setNext_date_id(String next_date_id) {
        this.next_date_id = next_date_id;
    }
}
