package com.ixlevia.vocabulary.model;

/**
 * 单词 JSON（assets 中的词表 json）一项，由 Gson 按字段名填充：word, en, us, explain。
 */
public class WordDetailModel {
    private String word, en, us, explain;//单词, 英式音标, 美式音标, 释义

    public String getWord() {
        return word;
    }

    public String getEn() {
        return en;
    }

    public String getUs() {
        return us;
    }

    public String getExplain() {
        return explain;
    }
}
