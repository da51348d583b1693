/*
 * Two private strings with no accessors, unreachable from outside.
 */
package com.ixlevia.vocabulary.model;

public class StageModel {
    private  String stage, //阶段
    name; //名称

}
