/*
 * Both lists are set only in the constructor and there are no setters, so a holder never changes
 * once built; the getters return the stored lists.
 */
package com.ixlevia.vocabulary.model;

import java.io.Serializable;
import java.util.List;

/**
 * 通过 Bundle / Intent 传递列表的包装类：词表列表（选词页）或单词列表（学习、听写页），另一项传 null。
 * 列表按引用保存，实际对象需可序列化（ArrayList 即可）。
 */
public class BundleDataModel implements Serializable {
    private List<TableModel> list;//词表列表
    private List<WordModel> wordList;//单词列表

    public BundleDataModel(List<TableModel> list, List<WordModel> wordList) {
        this.list = list;
        this.wordList = wordList;
    }

    public List<TableModel> getList() {
        return list;
    }

    public List<WordModel> getWordList() {
        return wordList;
    }
}
