/*
 * Lists the word tables passed in under the "tablelist" argument and lets the user pick one. A tap
 * records the choice in the global word_select_tableId, redraws the list and hands the chosen
 * TableModel to the hosting WordSelectActivity. Each time the fragment resumes, it asks that
 * activity to show or hide its empty-list tip according to whether tableList has entries.
 */
package com.ixlevia.vocabulary.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.activity.WordSelectActivity;
import com.ixlevia.vocabulary.adapter.Word_select_adapter;
import com.ixlevia.vocabulary.base.BaseFragement;
import com.ixlevia.vocabulary.model.BundleDataModel;
import com.ixlevia.vocabulary.model.TableModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.ArrayList;
import java.util.List;

public class WordSelectFragment extends BaseFragement {
    Word_select_adapter word_select_adapter;
    private List<TableModel> tableList = new ArrayList<>();

    @Override
    protected void initViews() {
        //取值
        BundleDataModel bundleDataModel = (BundleDataModel) getArguments().getSerializable("tablelist");

        tableList.clear();
        // Cleared first so a rebuilt view does not repeat tables; the same list object is then
        // given to the adapter.
        tableList.addAll(bundleDataModel.getList());
        word_select_adapter = new Word_select_adapter(getContext(), 1, tableList);

        ListView wordlistview = find(R.id.word_select_listview);
        wordlistview.setAdapter(word_select_adapter);
        wordlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TableModel item = tableList.get(position);
                // The tapped position is stored on the item itself before it is passed on.
                item.setIndex(position);
                //更新应用全局单词学习表id
                Public.getInstance().word_select_tableId = item.getTable_id();
                // The global id is set before this redraw and the activity callback, so both run
                // with the new table already recorded.
                word_select_adapter.notifyDataSetChanged();
                ((WordSelectActivity) getActivity()).onItemClicked(item);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_word_select;
    }

    /**
     * Replaces the contents without notifying the adapter; call updateListView afterwards to show
     * them.
     */
    public void SetData(List<TableModel> tlist) {
        tableList.clear();
        tableList.addAll(tlist);
    }

    @Override
    public void onResume() {
        super.onResume();
        WordSelectActivity wordSelectActivity = (WordSelectActivity) this.getActivity();
        // An empty list, including one never filled, makes the activity show its empty tip.
        int size = tableList.size();
        if (size > 0) {
            wordSelectActivity.showEmptyTip(false);
        } else {
            wordSelectActivity.showEmptyTip(true);
        }
    }

    public void updateListView() {
        // The adapter exists only after initViews, so calls made before the view is built are
        // ignored.
        if (word_select_adapter != null)
            word_select_adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        tableList.clear();
        super.onDestroy();
    }
}
