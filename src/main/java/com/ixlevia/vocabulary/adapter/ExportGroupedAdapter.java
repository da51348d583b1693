/*
 * A grouped adapter that reports zero groups and no headers, footers or children, so any list it
 * drives stays empty and its bind methods have nothing to fill. Its one addition is a no-argument
 * callback for export content clicks, stored through a setter.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;

import com.ixlevia.vocabulary.other.GroupedRecyclerViewAdapter.BaseViewHolder;
import com.ixlevia.vocabulary.other.GroupedRecyclerViewAdapter.GroupedRecyclerViewAdapter;

import java.util.List;

public class ExportGroupedAdapter extends GroupedRecyclerViewAdapter {

    public ExportGroupedAdapter(Context context, List<List<String>> allBatches) {
        super(context);
    }

    @Override
    public int getGroupCount() {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {

    }

    /**
     * Takes no arguments, so a listener learns that export content was clicked but not which item.
     */
    public interface  onExportContentClickListen {

        void onExportContentClicked();
    }

    private onExportContentClickListen listen;
    public void setOnExportContentClickeListen(onExportContentClickListen listen) {
        this.listen = listen;
    }
}
