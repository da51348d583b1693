/*
 * Lets the user choose export options and then go on to a content picker or to a preview. Each
 * choice is written to a field of the shared Public instance instead of being passed in an Intent,
 * so the next screens read the same singleton. initViews sets up three two-button toggles: filter,
 * phonetic type and meaning shown. It resets each to its first option, and each tap writes the
 * field and restyles both buttons. The current book name and an export-type label are shown in
 * initViews and read again in onResume.
 */
package com.ixlevia.vocabulary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.tools.Public;

public class ExportActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Kept as fields so that onResume can refresh them; the other labels are needed only in
     * initViews.
     */
    TextView curr_detail_text,export_detail_text;

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh if the views have not yet been bound, so onResume cannot touch null
        // fields.
        if(curr_detail_text!=null&& export_detail_text!=null)
        {
            String nameStr = Public.getInstance().learningModel.getName();
            curr_detail_text.setText(nameStr);
            // The literal 1 is checked before the two named constants; if exportType matches none
            // of the three, the label keeps the text it already had.
            if(Public.getInstance().exportType == 1)
                export_detail_text.setText("设定日期");
            else if(Public.getInstance().exportType == Public.NewWordBook)
                export_detail_text.setText("生词本");
            else if(Public.getInstance().exportType == Public.ErrorBook)
                export_detail_text.setText("错误本");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_export;
    }

    @Override
    protected void initViews() {

        TextView export_title_view =  find(R.id.export_title_view);
        export_title_view.getPaint().setFakeBoldText(true);
        Public.setTextFont_zh(export_title_view,this);
        export_title_view.getPaint().setFakeBoldText(true);
        LinearLayout back = find(R.id.export_back_btn);
        back.setOnClickListener(this);
        LinearLayout export = find(R.id.export_export_btn);
        export.setOnClickListener(this);
        TextView export_text = find(R.id.export_text);
        Public.setTextFont_zh(export_text,this);
        TextView curr_title_text = find(R.id.curr_title_text);
        curr_detail_text = find(R.id.curr_detail_text);
        TextView export_title_item = find(R.id.export_title_item);
        export_detail_text = find(R.id.export_detail_text);
        TextView filter_title_item = find(R.id.filter_title_item);
        final TextView filter_english_two_text = find(R.id.filter_english_two_text);
        final TextView filter_us_two_text = find(R.id.filter_us_two_text);
        TextView yinbiao_title_item = find(R.id.yinbiao_title_item);
        final TextView yinbiao_english_two_text = find(R.id.yinbiao_english_two_text);
        final TextView yinbiao_us_two_text = find(R.id.yinbiao_us_two_text);
        TextView explain_title_item = find(R.id.explain_title_item);
        final TextView explain_english_two_text = find(R.id.explain_english_two_text);
        final TextView explain_us_two_text = find(R.id.explain_us_two_text);
        TextView page_count_title_text = find(R.id.page_count_title_text);
        TextView page_count_detail_text = find(R.id.page_count_detail_text);
        TextView page_layout_title_text = find(R.id.page_layout_title_text);
        TextView page_layout_detail_text = find(R.id.page_layout_detail_text);
        TextView page_director_title_text = find(R.id.page_director_title_text);
        TextView page_director_detail_text = find(R.id.page_director_detail_text);

        Public.setTextFont_zh(curr_title_text,this);
        Public.setTextFont_zh(curr_detail_text,this);
        Public.setTextFont_zh(export_title_item,this);
        Public.setTextFont_zh(export_detail_text,this);
        Public.setTextFont_zh(filter_title_item,this);
        Public.setTextFont_zh(filter_english_two_text,this);
        Public.setTextFont_zh(filter_us_two_text,this);
        Public.setTextFont_zh(yinbiao_title_item,this);
        Public.setTextFont_zh(yinbiao_english_two_text,this);
        Public.setTextFont_zh(yinbiao_us_two_text,this);
        Public.setTextFont_zh(explain_title_item,this);
        Public.setTextFont_zh(explain_english_two_text,this);
        Public.setTextFont_zh(explain_us_two_text,this);
        Public.setTextFont_zh(page_count_title_text,this);
        Public.setTextFont_zh(page_count_detail_text,this);
        Public.setTextFont_zh(page_layout_title_text,this);
        Public.setTextFont_zh(page_layout_detail_text,this);
        Public.setTextFont_zh(page_director_title_text,this);
        Public.setTextFont_zh(page_director_detail_text,this);

        RelativeLayout export_content = find(R.id.export_content);
        export_content.setOnClickListener(this);

        // This repeats the work of onResume so that the labels are filled even when onResume runs
        // before the views are bound.
        String nameStr = Public.getInstance().learningModel.getName();
        curr_detail_text.setText(nameStr);
        if(Public.getInstance().exportType == 1)
            export_detail_text.setText("设定日期");
        else if(Public.getInstance().exportType == Public.NewWordBook)
            export_detail_text.setText("生词本");
        else if(Public.getInstance().exportType == Public.ErrorBook)
            export_detail_text.setText("错误本");


        // The shared value and the styling are set together here and in each handler, so the
        // highlighted button always matches the stored option.
        Public.getInstance().export_filter_familar = true;
        filter_english_two_text.setTextColor(Color.parseColor("#FAFAFA"));
        // The selected button has light text on a blue rounded background, and the other has dark
        // text on a pale one. Both use a 5dp corner radius converted to pixels.
        filter_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(this, 5), Color.parseColor("#497DF6"), true, 10));
        filter_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(this, 5), Color.parseColor("#F7F5F6"), true, 10));
        filter_us_two_text.setTextColor(Color.parseColor("#333333"));
        filter_english_two_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first option writes true and the second writes false.
                Public.getInstance().export_filter_familar = true;
                filter_english_two_text.setTextColor(Color.parseColor("#FAFAFA"));
                filter_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(ExportActivity.this, 5), Color.parseColor("#497DF6"), true, 10));
                filter_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(ExportActivity.this, 5), Color.parseColor("#F7F5F6"), true, 10));
                filter_us_two_text.setTextColor(Color.parseColor("#333333"));
            }
        });
        filter_us_two_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Public.getInstance().export_filter_familar = false;
                filter_us_two_text.setTextColor(Color.parseColor("#FAFAFA"));
                filter_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(ExportActivity.this, 5), Color.parseColor("#497DF6"), true, 10));
                filter_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(ExportActivity.this, 5), Color.parseColor("#F7F5F6"), true, 10));
                filter_english_two_text.setTextColor(Color.parseColor("#333333"));
            }
        });

        // This toggle stores an int: 0 for the first button and 1 for the second.
        Public.getInstance().export_yinbiao_type = 0;
        yinbiao_english_two_text.setTextColor(Color.parseColor("#FAFAFA"));
        yinbiao_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(this, 5), Color.parseColor("#497DF6"), true, 10));
        yinbiao_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(this, 5), Color.parseColor("#F7F5F6"), true, 10));
        yinbiao_us_two_text.setTextColor(Color.parseColor("#333333"));
        yinbiao_english_two_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Public.getInstance().export_yinbiao_type = 0;
                yinbiao_english_two_text.setTextColor(Color.parseColor("#FAFAFA"));
                yinbiao_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(ExportActivity.this, 5), Color.parseColor("#497DF6"), true, 10));
                yinbiao_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(ExportActivity.this, 5), Color.parseColor("#F7F5F6"), true, 10));
                yinbiao_us_two_text.setTextColor(Color.parseColor("#333333"));
            }
        });
        yinbiao_us_two_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Public.getInstance().export_yinbiao_type = 1;
                yinbiao_us_two_text.setTextColor(Color.parseColor("#FAFAFA"));
                yinbiao_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(ExportActivity.this, 5), Color.parseColor("#497DF6"), true, 10));
                yinbiao_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(ExportActivity.this, 5), Color.parseColor("#F7F5F6"), true, 10));
                yinbiao_english_two_text.setTextColor(Color.parseColor("#333333"));
            }
        });

        // Like the pairs above, every visit resets this pair to the first option.
        Public.getInstance().export_explain_isShow = true;
        explain_english_two_text.setTextColor(Color.parseColor("#FAFAFA"));
        explain_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(this, 5), Color.parseColor("#497DF6"), true, 10));
        explain_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(this, 5), Color.parseColor("#F7F5F6"), true, 10));
        explain_us_two_text.setTextColor(Color.parseColor("#333333"));
        explain_english_two_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Public.getInstance().export_explain_isShow = true;
                explain_english_two_text.setTextColor(Color.parseColor("#FAFAFA"));
                explain_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(ExportActivity.this, 5), Color.parseColor("#497DF6"), true, 10));
                explain_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(ExportActivity.this, 5), Color.parseColor("#F7F5F6"), true, 10));
                explain_us_two_text.setTextColor(Color.parseColor("#333333"));
            }
        });
        explain_us_two_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The second button hides the meanings by writing false, and the first button
                // restores true.
                Public.getInstance().export_explain_isShow = false;
                explain_us_two_text.setTextColor(Color.parseColor("#FAFAFA"));
                explain_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(ExportActivity.this, 5), Color.parseColor("#497DF6"), true, 10));
                explain_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(ExportActivity.this, 5), Color.parseColor("#F7F5F6"), true, 10));
                explain_english_two_text.setTextColor(Color.parseColor("#333333"));
            }
        });
    }

    /**
     * Neither screen is started with extras: the content picker and the preview read the option
     * fields from Public.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.export_content:
                 // Opens the picker that the export-type label describes; onResume refreshes that
                 // label on return.
                 intent = new Intent(this,ExportContentActivity.class);
                 startActivity(intent);
                break;
            case R.id.export_back_btn:
                finish();
                break;
            case R.id.export_export_btn:
                intent = new Intent(this,PreviewActivity.class);
                startActivity(intent);
                break;
        }
    }

}
