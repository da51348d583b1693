/*
 * Lists the imported word tables from the database in a swipe-to-delete list and removes a table,
 * with its related learning data, on request. initViews loads tableList, hides or shows the
 * empty-state view, builds ImportAdapter on that list and installs the click, swipe-menu and
 * menu-click listeners. Tapping a row stores its position in Public's curr_read_index and redraws
 * the list. Swiping a row reveals a single delete item. Its handler refuses the table currently
 * being learned; otherwise it clears the table's stored records, deletes the table and drops it
 * from tableList. The back button closes the screen, and the help button opens
 * ImportIntroduceActivity.
 */
package com.ixlevia.vocabulary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.ImportAdapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.model.TableModel;
import com.ixlevia.vocabulary.tools.Public;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ImportActivity extends BaseActivity implements View.OnClickListener {

    // 滑动删除列表视图
    SwipeRecyclerView rcyview;
    int selectIndex;
    RelativeLayout import_empty_text;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_import;
    }

    @Override
    protected void initViews() {
        LinearLayout import_back_btn = (LinearLayout) find(R.id.import_back_btn);
        LinearLayout import_introduce_btn = (LinearLayout) find(R.id.import_introduce_btn);
        import_empty_text = (RelativeLayout) find(R.id.import_empty_text);
        TextView import_empty_tip = (TextView) find(R.id.import_empty_tip);
        import_back_btn.setOnClickListener(this);
        import_introduce_btn.setOnClickListener(this);

        //字体
        Public.setTextFont_zh(import_empty_tip, this);

        // initData must run before the size check and the adapter creation below. Both read
        // tableList, and the adapter holds this same list instance, so later removals show up in
        // it.
        initData();
        initContent();

        // Deleting the last table shows the empty-state view again (see the menu listener).
        if (tableList.size() > 0) {
            import_empty_text.setVisibility(View.GONE);
        }

        //单词适配器
        final ImportAdapter importAdapter = new ImportAdapter(tableList, this);

        rcyview = (SwipeRecyclerView) find(R.id.import_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rcyview.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        rcyview.addItemDecoration(decoration);
        rcyview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int curr_read_index) {
                // The tapped position is kept on the Public singleton rather than in this
                // activity, and notifyDataSetChanged redraws every row once the shared value has
                // changed.
                Public.getInstance().curr_read_index = curr_read_index;
                importAdapter.notifyDataSetChanged();
            }
        });

        //创建菜单
        rcyview.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftSwipeMenu, SwipeMenu rightSwipeMenu, int viewType){
                SwipeMenuItem deleteItem = new SwipeMenuItem(ImportActivity.this);
                deleteItem.setText("删除");
                deleteItem.setTextColor(Color.parseColor("#FFFFFF"));
                deleteItem.setBackgroundColor(Color.parseColor("#fe3939"));
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 全部高度
                deleteItem.setWidth(Public.convertDp(ImportActivity.this, 80));
                rightSwipeMenu.addMenuItem(deleteItem);
            }
        });

        rcyview.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The menu is closed before any early return, so it also shuts when the deletion
                // is refused.
                menuBridge.closeMenu();
                // adapterPosition indexes tableList directly, which works because the adapter was
                // built on this same list in the same order.
                TableModel tableModel = tableList.get(adapterPosition);
                //正在学习的词库不能被删除
                if (Public.getInstance().learningModel != null && Public.getInstance().learningModel.getName().equals(tableModel.getName())) {
                    String warn_info = tableModel.getName() + "正在学习中，不能被删除！";
                    Toast.makeText(ImportActivity.this, warn_info, Toast.LENGTH_SHORT).show();
                    return;
                }

                //先删除该单词表的学习portion
                if (Public.getInstance().dbHelper.query_learning_listById(tableModel.getTable_id()) != null) {
                    Public.getInstance().dbHelper.delete_learning_modelById(tableModel.getTable_id());
                }
                //先删除该单词表的DataRecord数据
                if (Public.getInstance().dbHelper.queryDataRecordById(tableModel.getTable_id()).size() > 0) {
                    Public.getInstance().dbHelper.deleteDataRecord(tableModel.getTable_id());
                }
                //先删除该单词表的justLearnedDate数据
                if (Public.getInstance().dbHelper.queryJustLearnedDateById(tableModel.getTable_id()).size() > 0) {
                    Public.getInstance().dbHelper.deleteJustLearnedDate(tableModel.getTable_id());
                }

                //先删除该单词表的学习记录
                if (Public.getInstance().dbHelper.queryDateById(tableModel.getTable_id()).size() > 0) {
                    Public.getInstance().dbHelper.deleteDateById(tableModel.getTable_id());
                }

                if (Public.getInstance().dbHelper.queryTableById(tableModel.getTable_id()) != null) {
                    Public.getInstance().dbHelper.deleteDateById(tableModel.getTable_id());
                }

                // The table row is deleted last, then the same object is removed from tableList.
                // This keeps the adapter list in step with the database.
                Public.getInstance().dbHelper.deleteTableById(tableModel.getTable_id());
                // The entry is removed by object rather than by index, using the element read at
                // adapterPosition.
                tableList.remove(tableModel);
                importAdapter.notifyDataSetChanged();
                // For example, with one table left, removing it leaves size 0 and the empty-state
                // view is shown again.
                if (tableList.size() <= 0) {
                    import_empty_text.setVisibility(View.VISIBLE);
                }
            }
        });

        rcyview.setAdapter(importAdapter);

    }

    /**
     * Holds the tables shown in the list; deletions remove entries from it after their database
     * rows are gone.
     */
    private List<TableModel> tableList = new ArrayList<TableModel>();

    private void initData() {
        // Rows come from dbHelper.queryTables_import and are appended to what tableList already
        // holds; the list starts empty, and initData is called once from initViews.
        List<TableModel> tablesTemp = Public.getInstance().dbHelper.queryTables_import();
        tableList.addAll(tablesTemp);
    }

    private void initContent() {
        TextView import_title_view = (TextView) find(R.id.import_title_view);
        TextView introduce_view = (TextView) find(R.id.introduce_view);
        //字体
        Public.setTextFont_zh(import_title_view, this);
        Public.setTextFont_zh(introduce_view, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.import_back_btn:
                finish();
                break;
            case R.id.import_introduce_btn:
                //前往导入文件的说明界面
                Intent intent = new Intent(this, ImportIntroduceActivity.class);
                startActivity(intent);
                break;
        }

    }
}
