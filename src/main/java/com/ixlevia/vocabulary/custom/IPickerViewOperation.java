/*
 * Settings and per-row restyling that a scroll picker asks of its host.
 */
package com.ixlevia.vocabulary.custom;

import android.view.View;

public interface IPickerViewOperation {

    int getVisibleItemNumber();

    int getLineColor();

    int getSelectedItemOffset();

    void updateView(View itemView, boolean selected);
}
