/*
 * Supplies the row layout and binds and restyles rows of type T.
 */
package com.ixlevia.vocabulary.custom;

import android.view.View;

public interface IViewProvider<T> {

    void onBindView(View itemView, T content);

    void updateView(View itemView, boolean selected);

    int resLayout();
}
