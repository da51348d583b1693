/*
 * Mutable bag of user settings in two groups, general options and reading options, each kept as a
 * string and passed through its getter and setter unchanged. Nothing here fixes allowed values,
 * defaults or units, so an unset option reads back as null and any meaning comes from the code
 * that fills or reads it.
 */
package com.ixlevia.vocabulary.model;

public class SettingModel {
    // 所有设置
    private String all_volice_language,all_yinbiao_show,all_explain_show,all_fimilar_filter;

    // 阅读设置
    private String read_language,read_audio,read_content_language,read_repeat_count,read_time_space,read_israndom;

    /**
     * Accessor names follow the field spellings exactly, so code that maps them by name must use
     * the same spelling.
     */
    public String getAll_volice_language() {
        return all_volice_language;
    }

    public void setAll_volice_language(String all_volice_language) {
        this.all_volice_language = all_volice_language;
    }

    public String getAll_yinbiao_show() {
        return all_yinbiao_show;
    }

    public void setAll_yinbiao_show(String all_yinbiao_show) {
        this.all_yinbiao_show = all_yinbiao_show;
    }

    public String getAll_explain_show() {
        return all_explain_show;
    }

    public void setAll_explain_show(String all_explain_show) {
        this.all_explain_show = all_explain_show;
    }

    public String getAll_fimilar_filter() {
        return all_fimilar_filter;
    }

    public void setAll_fimilar_filter(String all_fimilar_filter) {
        this.all_fimilar_filter = all_fimilar_filter;
    }

    /**
     * The repeat count is text, so it has to be parsed before use as a number, and a null or
     * non-numeric value fails at that parse step.
     */
    public String getRead_repeat_count() {
        return read_repeat_count;
    }

    public void setRead_repeat_count(String read_repeat_count) {
        this.read_repeat_count = read_repeat_count;
    }

    /**
     * The time spacing is stored as text too, with no unit recorded here.
     */
    public String getRead_time_space() {
        return read_time_space;
    }

    public void setRead_time_space(String read_time_space) {
        this.read_time_space = read_time_space;
    }

    public String getRead_audio() {
        return read_audio;
    }

    public void setRead_audio(String read_audio) {
        this.read_audio = read_audio;
    }

    public String getRead_language() {
        return read_language;
    }

    public void setRead_language(String read_language) {
        this.read_language = read_language;
    }

    public String getRead_content_language() {
        return read_content_language;
    }

    public void setRead_content_language(String read_content_language) {
        this.read_content_language = read_content_language;
    }

    /**
     * Any yes or no value this holds is a string rather than a boolean, so it is compared by text.
     */
    public String getRead_israndom() {
        return read_israndom;
    }

    public void setRead_israndom(String read_israndom) {
        this.read_israndom = read_israndom;
    }
}
