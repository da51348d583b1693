/*
 * Mutable, serializable record for one word: spelling, two pronunciation strings, meaning, note,
 * creation date, and per-word study state. Two constructors set either nothing or the four text
 * fields. The state is a read flag, a checking flag, a public selection flag and two int results
 * that start at -1.
 */
package com.ixlevia.vocabulary.model;

import java.io.Serializable;

public class WordModel implements Serializable {
    /**
     * Both results start at -1 until a setter assigns another value; the class gives no other
     * number a meaning.
     */
    private int table_id,isWordRight = -1,isExplainRight = -1;
    private String note,createDate;
    private boolean isRead,isChecking;//是否已读, 是否正在检查
    /**
     * Public and true by default, so a new word starts out selected and callers may change the
     * flag directly.
     */
    public boolean isSeled = true;//是否选中
    private String word,en,us,explain, error_reason;
    /**
     * Sets only the four text fields, so the id stays 0, both results stay -1 and the note, date
     * and error reason stay null.
     */
    public WordModel(String word, String en, String us, String explain){
        this.word = word;
        this.en = en;
        this.us = us;
        this.explain = explain;
    };
    /**
     * Leaves every string null, while the flags and results keep their field defaults.
     */
    public WordModel(){}
    public int getTable_id() {
        return table_id;
    }
    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Named in bean style for the boolean isRead field, so the getter is isRead() rather than
     * getIsRead().
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean checking) {
        isChecking = checking;
    }

    public int getIsWordRight() {
        return isWordRight;
    }

    public void setIsWordRight(int isWordRight) {
        this.isWordRight = isWordRight;
    }

    public int getIsExplainRight() {
        return isExplainRight;
    }

    public void setIsExplainRight(int isExplainRight) {
        this.isExplainRight = isExplainRight;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getUs() {
        return us;
    }

    public void setUs(String us) {
        this.us = us;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

}
