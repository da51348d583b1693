/*
 * Presents each string of the list as its own group holding exactly one child row, whose item_text
 * view shows that string in the zh font set by Public. Only group 0 gets a header, and every group
 * except group 1 gets a footer. Both use the empty default layout and bind nothing, so they act as
 * blank spacers around the rows.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.other.GroupedRecyclerViewAdapter.BaseViewHolder;
import com.ixlevia.vocabulary.other.GroupedRecyclerViewAdapter.GroupedRecyclerViewAdapter;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class CloudAdapter extends GroupedRecyclerViewAdapter{

    private Context ctxt;
    /**
     * Read on every count call and every bind, so edits to this list show only after the adapter
     * is told to refresh.
     */
    List<String> dataList;

    public CloudAdapter(Context context, List<String> list){
        super(context);
        this.ctxt = context;
        this.dataList = list;
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        if(groupPosition == 0){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Example with four entries: groups 0, 2 and 3 get footers and group 1 does not.
        if(groupPosition == 1){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.group_adapter_default_empty_view;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.group_adapter_default_empty_view;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.cloud_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // The cloud_item layout must hold a TextView with id item_text, or this cast fails.
        TextView textView = (TextView) holder.get(R.id.item_text);
        Public.setTextFont_zh(textView,ctxt);
        // Every group's child shows that group's entry, so a recycled row never keeps old text.
        if (groupPosition == 0) {
           textView.setText(dataList.get(groupPosition));
        } else {
            textView.setText(dataList.get(groupPosition));
        }


    }
}
