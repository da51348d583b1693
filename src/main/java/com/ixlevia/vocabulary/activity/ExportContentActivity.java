/*
 * Lets the user choose what to export (a range of study days, the new-word book or the error book)
 * and shows how many words that choice covers. initData loads the current book's study days into
 * dateArr and builds a parallel list of date strings. It must run before initContent, which feeds
 * those strings to two pickers and reads the first day's count. The picker listeners keep the
 * start index at or below the end index and add up each day's word count across the range. onClick
 * switches mode, loads the book counts on first use, and on confirm writes the choice into the
 * Public singleton before finishing.
 */
package com.ixlevia.vocabulary.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.custom.PickerView;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.ArrayList;
import java.util.List;

public class ExportContentActivity extends BaseActivity implements View.OnClickListener {

    PickerView start_pickerview;
    PickerView end_pickerview;

    LinearLayout select_view; //选择区域
    LinearLayout export_content;

    //所有天数信息
    List<DateModel> dateArr = new ArrayList<>();
    /**
     * Parallel to dateArr: index i in both lists is the same study day, so a picker position can
     * index dateArr directly.
     */
    List<String> dateStrs = new ArrayList<>();
    boolean isStartMoving = false;
    boolean isEndMoving = false;

    /**
     * Current positions of the start and end pickers; both listeners restore component_one_index
     * <= component_two_index after every selection.
     */
    int component_one_index;
    int component_two_index;
    /**
     * Copied from the picker positions on every selection; only these two values are published to
     * Public when the user confirms in date mode.
     */
    int export_start_dateIndex;
    int export_end_dateIndex;

    TextView export_words_num;
    TextView dateBtn;
    TextView newWordBtn;
    TextView errorBtn;


    /**
     * Start at -1 as "not yet counted"; the new-word and error counts are queried from the
     * database on the first click of their mode. Because the check is <= 0, a book whose real
     * count is 0 is queried again on every click.
     */
    int newWord_count;
    int error_count;
    int date_count;

    //1：按日期，2：按生词，3：按错词
    int exportType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_export_content;
    }

    @Override
    protected void initViews() {
        // Order matters: initContent hands dateStrs to the pickers and reads dateArr.get(0), so
        // the data must be loaded first.
        initData();
        initContent();
    }

    private void initData(){
        //初始化 开始日期和结束日期
        List<DateModel> localDates = Public.getInstance().dbHelper.queryDateById(Public.getInstance().learningModel.getTable_id());
        // With no study days both lists stay empty, the pickers get empty data and the initial
        // count falls back to 0.
        if (localDates.size() > 0){
            dateArr.addAll(localDates);
            for (int i=0;i<dateArr.size();i++ ) {
                DateModel dateModel = dateArr.get(i);
                // Keeps the first ten characters of the stored date as the picker label; a stored
                // date shorter than ten characters would throw StringIndexOutOfBoundsException.
                String date = dateModel.getDate().substring(0, 10);
                dateStrs.add(date);
            }
        }
        component_one_index = 0;
        component_two_index = 0;

        export_start_dateIndex = 0;
        export_end_dateIndex = 0;

        newWord_count = -1;
        error_count = -1;
        date_count = -1;
        exportType = 1;//默认按日期导出
    }

    private void initContent(){
        start_pickerview = (PickerView)find(R.id.export_start_pickerview);
        end_pickerview = (PickerView)find(R.id.export_end_pickerview);
        select_view = (LinearLayout)find(R.id.select_view);
        export_content = (LinearLayout)find(R.id.export_content);
        export_words_num = (TextView)find(R.id.export_words_num);

        TextView title_view = (TextView)find(R.id.export_title_view);
        TextView ok_btn = (TextView)find(R.id.ok_btn);
        TextView set_date_lab = (TextView)find(R.id.set_date_lab);
        TextView set_newword_lab = (TextView)find(R.id.set_newword_lab);
        TextView set_error_lab = (TextView)find(R.id.set_error_lab);
        TextView words_lab = (TextView)find(R.id.export_words_lab);
        TextView tip_view_one = (TextView)find(R.id.adjust_date_tip);
        TextView tip_view_two = (TextView)find(R.id.adjust_day_tip);
        Public.setTextFont_zh(title_view,this);
        Public.setTextFont_zh(ok_btn,this);
        Public.setTextFont_zh(set_date_lab,this);
        Public.setTextFont_zh(set_newword_lab,this);
        Public.setTextFont_zh(set_error_lab,this);
        Public.setTextFont_zh(words_lab,this);
        Public.setTextFont_zh(tip_view_one,this);
        Public.setTextFont_zh(tip_view_two,this);
        Public.setTextFont_zh(export_words_num,this);

        LinearLayout export_ok_btn = (LinearLayout)find(R.id.export_ok_btn);
        export_ok_btn.setOnClickListener(this);
        LinearLayout backBtn = (LinearLayout)find(R.id.export_back_btn);
        backBtn.setOnClickListener(this);

        // The same views as set_date_lab, set_newword_lab and set_error_lab found above, kept in
        // fields so onClick can restyle them.
        dateBtn = (TextView)find(R.id.set_date_lab);
        newWordBtn = (TextView)find(R.id.set_newword_lab);
        errorBtn = (TextView)find(R.id.set_error_lab);
        dateBtn.setOnClickListener(this);
        newWordBtn.setOnClickListener(this);
        errorBtn.setOnClickListener(this);


        //当滚动的角标移动之后，左右两个pickerview要联动

        start_pickerview.setData(dateStrs);
        start_pickerview.setSelected(0);
        start_pickerview.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(int pos) {
                component_one_index = pos;
                //如果左边越过了右边，则把右边也移到左边的位置
                if(component_one_index >= component_two_index){
                    component_two_index = component_one_index;
                    end_pickerview.setSelected(component_two_index);
                }
                //累加左右刻度之间每天的单词数
                int end_add_count = 0;
                if (component_two_index >= component_one_index){
                    // Inclusive sum over the selected days. Example: counts "10", "20" and "5" on
                    // days 0 to 2 give 35. Integer.valueOf throws NumberFormatException on a
                    // non-numeric count string.
                    for (int i=component_one_index; i<=component_two_index; i++){
                        DateModel dateModel=dateArr.get(i);
                        end_add_count = end_add_count + Integer.valueOf(dateModel.getEveryday_count());
                    }
                }

                //取最新的左右值作为导出区间
                export_start_dateIndex = component_one_index;
                export_end_dateIndex = component_two_index;
                date_count = end_add_count;
                export_words_num.setText(String.valueOf(date_count));
            }
        });

        end_pickerview.setData(dateStrs);
        end_pickerview.setSelected(0);
        end_pickerview.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(int pos) {
                component_two_index = pos;
                //如果右边在左边的左侧，则把左边移到右边的位置
                if(component_two_index < component_one_index){
                    component_one_index = component_two_index;
                    start_pickerview.setSelected(component_one_index);
                }
                //累加左右刻度之间每天的单词数
                int end_add_count = 0;
                if (component_two_index >= component_one_index){
                    for (int i=component_one_index; i<=component_two_index; i++){
                        DateModel dateModel=dateArr.get(i);
                        end_add_count = end_add_count + Integer.valueOf(dateModel.getEveryday_count());
                    }
                }

                //取最新的左右值作为导出区间
                export_start_dateIndex = component_one_index;
                export_end_dateIndex = component_two_index;
                date_count = end_add_count;
                export_words_num.setText(String.valueOf(date_count));

            }
        });
        //默认按日期导出，显示第一天的单词数
        exportType = 1;
        // Matches the initial picker state, with both pickers at 0 and one day selected, or 0
        // when the book has no study days.
        date_count = dateArr.size() > 0 ? Integer.valueOf(dateArr.get(0).getEveryday_count()) : 0;
        export_words_num.setText(String.valueOf(date_count));
        // A blue background marks the active mode and grey marks the other two; onClick repeats
        // the same pattern for each mode.
        dateBtn.setBackground(Public.getRoundRectDrawable(Public.dip2px(this,5), Color.parseColor("#497DF6"), true, 10));
        newWordBtn.setBackground(Public.getRoundRectDrawable(Public.dip2px(this,5), Color.parseColor("#999999"), true, 10));
        errorBtn.setBackground(Public.getRoundRectDrawable(Public.dip2px(this,5), Color.parseColor("#999999"), true, 10));

    }

    /**
     * Pending scroll target, recorded by smoothMoveToPosition when the target lies beyond the last
     * visible row.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    /**
     * 滑动到指定位置
     * @param recyclerView
     * @param position
     */
    private void smoothMoveToPosition(RecyclerView recyclerView, int position) {
        // 第一个可见位置
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        // Three cases: above the first visible row, smoothScrollToPosition brings it into view;
        // among the visible rows, scrolling by that child's top offset aligns it with the top;
        // below the last visible row, the scroll starts and the target is remembered.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前，使用smoothScrollToPosition
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后，最后一个可见项之前
            // smoothScrollBy来滑动到指定位置
            int movePosition = position - firstItem;
            // Guards getChildAt, which would return null for an offset outside the attached
            // children.
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后，则先调用smoothScrollToPosition并记录目标位置
            recyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }
    //根据日期文字获得其在列表中的下标，找不到时返回0
    private int getIndexForText(String text){
        // The first match wins when dates repeat. A missing date returns the same 0 as a match on
        // the first entry.
        int index = 0;
        for (int i=0;i<dateStrs.size(); i++){
            String dateText = dateStrs.get(i);
            if (dateText.equals(text)){
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.export_back_btn:
                finish();
                break;
            // The date range is written only in date mode; in the other modes Public keeps
            // whatever range it held before, and only exportType changes.
            case R.id.export_ok_btn:
                if (exportType==1){
                    Public.getInstance().export_start_dateIndex = export_start_dateIndex;
                    Public.getInstance().export_end_dateIndex = export_end_dateIndex;
                }
                Public.getInstance().exportType = exportType;
                finish();
                break;
            case R.id.set_date_lab:
                //按照日期来练习
                select_view.setVisibility(View.VISIBLE);
                export_content.setVisibility(View.VISIBLE);
                exportType = 1;
                // date_count still holds the last picker total, so returning to date mode restores
                // the range count without recomputing it.
                export_words_num.setText(String.valueOf(date_count));
                dateBtn.setBackground(Public.getRoundRectDrawable(Public.dip2px(this,5), Color.parseColor("#497DF6"), true, 10));
                newWordBtn.setBackground(Public.getRoundRectDrawable(Public.dip2px(this,5), Color.parseColor("#999999"), true, 10));
                errorBtn.setBackground(Public.getRoundRectDrawable(Public.dip2px(this,5), Color.parseColor("#999999"), true, 10));

                break;
            case R.id.set_newword_lab:
                //按照生词来练习
                select_view.setVisibility(View.INVISIBLE);
                export_content.setVisibility(View.INVISIBLE);
                exportType = Public.NewWordBook;
                if (newWord_count<=0){
                    newWord_count = Public.getInstance().dbHelper.queryBook_newWordById(Public.getInstance().learningModel.getTable_id()).size();
                }
                export_words_num.setText(String.valueOf(newWord_count));
                newWordBtn.setBackground(Public.getRoundRectDrawable(Public.dip2px(this,5), Color.parseColor("#497DF6"), true, 10));
                dateBtn.setBackground(Public.getRoundRectDrawable(Public.dip2px(this,5), Color.parseColor("#999999"), true, 10));
                errorBtn.setBackground(Public.getRoundRectDrawable(Public.dip2px(this,5), Color.parseColor("#999999"), true, 10));
                break;
            case R.id.set_error_lab:
                //按照错词来练习
                select_view.setVisibility(View.INVISIBLE);
                export_content.setVisibility(View.INVISIBLE);
                exportType = Public.ErrorBook;
                if (error_count<=0){
                    error_count = Public.getInstance().dbHelper.queryBook_errorById(Public.getInstance().learningModel.getTable_id()).size();
                }
                export_words_num.setText(String.valueOf(error_count));
                errorBtn.setBackground(Public.getRoundRectDrawable(Public.dip2px(this,5), Color.parseColor("#497DF6"), true, 10));
                dateBtn.setBackground(Public.getRoundRectDrawable(Public.dip2px(this,5), Color.parseColor("#999999"), true, 10));
                newWordBtn.setBackground(Public.getRoundRectDrawable(Public.dip2px(this,5), Color.parseColor("#999999"), true, 10));
                break;
        }
    }
}
