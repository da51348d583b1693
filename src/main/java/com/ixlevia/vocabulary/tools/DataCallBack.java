/*
 * Callback pair: requestSuccess gets the result string and may throw, while requestFailure gets
 * the okhttp Request and its IOException.
 */
package com.ixlevia.vocabulary.tools;

import java.io.IOException;

import okhttp3.Request;

public interface DataCallBack {
    public void requestSuccess(String result) throws Exception;
    public void requestFailure(Request request, IOException e);
}
