/*
 * Shows a two-group list of backup actions with a back button that finishes the activity. The
 * groups are built in a fixed order, and onChildClick relies on that order: a tap in group 0 shows
 * the loading dialog and calls synToCloud, and a tap in group 1 shows it and calls getFromCloud.
 * CloudAdapter renders the list on a vertical RecyclerView, with a divider drawable between rows.
 */
package com.ixlevia.vocabulary.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.CloudAdapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.other.GroupedRecyclerViewAdapter.BaseViewHolder;
import com.ixlevia.vocabulary.other.GroupedRecyclerViewAdapter.GroupedRecyclerViewAdapter;
import com.ixlevia.vocabulary.tools.LoadingDialogUtil;
import com.ixlevia.vocabulary.tools.Public;

import java.util.ArrayList;
import java.util.List;

/*备份恢复到cloud*/
public class CloudActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud;
    }

    @Override
    protected void initViews() {
        // The list order must match the group indexes checked in onChildClick: index 0 is sync,
        // index 1 is restore.
        List<String> groups = new ArrayList<>();
        groups.add("同步数据至Cloud");
        groups.add("从Cloud恢复数据");

        TextView cloud_title_view=find(R.id.cloud_title_view);
        // Fake bold draws the title bold through its Paint, without changing the typeface that
        // setTextFont_zh applies next.
        cloud_title_view.getPaint().setFakeBoldText(true);
        Public.setTextFont_zh(cloud_title_view,this);

        LinearLayout cloud_back_btn = find(R.id.cloud_back_btn);
        cloud_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView cloud_recyclerview=find(R.id.cloud_recyclerview);
        cloud_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The divider drawable replaces the default line between vertical rows.
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.divider));
        cloud_recyclerview.addItemDecoration(dividerItemDecoration);
        CloudAdapter cloudAdapter=new CloudAdapter(this,groups);
        cloud_recyclerview.setAdapter(cloudAdapter);

        cloudAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // Only the group index picks the action; childPosition is not used, so every child
                // in a group acts the same.
                if (groupPosition == 0){
                    LoadingDialogUtil.getInstance().showLoadingDialog(CloudActivity.this);
                    synToCloud();
                }else if (groupPosition == 1){
                    LoadingDialogUtil.getInstance().showLoadingDialog(CloudActivity.this);
                    getFromCloud();
                }
            }
        });





    }

    /**
     * Called from onChildClick for group 1 after the loading dialog is shown.
     */
    private void getFromCloud() {

    }

    /**
     * Called from onChildClick for group 0 after the loading dialog is shown.
     */
    private void synToCloud() {

    }
}
