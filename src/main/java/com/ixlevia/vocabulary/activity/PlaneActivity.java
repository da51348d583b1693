/*
 * Shows the study-day schedule of the current book as one tall PlaneView. initViews wires the back
 * button and styles the title, then runs initData before layoutView, because layoutView reads the
 * dateList and curr_date_id that initData fills. initData reads the day rows for learningModel's
 * table id from dbHelper and turns each row's comma-separated review ids into a list. It also
 * takes the current day id from the first just-learned row.
 */
package com.ixlevia.vocabulary.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.custom.PlaneView;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.JustLearnedDateModel;
import com.ixlevia.vocabulary.model.PlaneModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.ArrayList;
import java.util.List;

public class PlaneActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled only by initData, with one PlaneModel per day row in the order the query returns
     * them; PlaneView draws one row per entry.
     */
    List<PlaneModel> dateList = new ArrayList<>();
    private int dayLength;
    /**
     * Stays null when the just-learned query returns no rows, and PlaneView then receives null.
     */
    private String curr_date_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plane;
    }

    @Override
    protected void initViews() {
        LinearLayout backView = find(R.id.plane_back_btn);
        backView.setOnClickListener(this);

        TextView titleView = find(R.id.plane_title_view);
        Public.setTextFont_zh(titleView,this);
        titleView.getPaint().setFakeBoldText(true);
        initData();
        layoutView();
    }

    private void layoutView(){
        PlaneView planeView = find(R.id.plane_content);
        // Set before setSelectDate so the view knows which day is current when it gets its data.
        planeView.curr_date_id = this.curr_date_id;
        // The view's height grows with the number of days, e.g. 12 days give 12 × PlaneView.Height
        // dp, converted to pixels for this screen's density.
        planeView.getLayoutParams().height = Public.dip2px(this, PlaneView.Height * dateList.size());
        planeView.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/PingFang-Regular.ttf"));
        planeView.setSelectDate(dateList);
    }

    private void initData(){
        List<DateModel> arr = Public.getInstance().dbHelper.queryDateById(Public.getInstance().learningModel.getTable_id());
        if(arr.size() > 0){
            for(int i=0;i<arr.size();i++){
                DateModel dm = arr.get(i);
                List<String> reviewList = new ArrayList<>();
                // A null or empty id string gives an empty list. Splitting "" would instead give a
                // list holding one empty id.
                if(dm.getReview_date_ids() != null && dm.getReview_date_ids().length() > 0){
                    // For example "3,5,9" gives three ids; String.split drops trailing empty
                    // pieces, so "3,5," gives two.
                    String[] reviews = dm.getReview_date_ids().split(",");
                    for(int j=0;j<reviews.length;j++){
                        String d_id = reviews[j];
                        reviewList.add(d_id);
                    }
                }
                PlaneModel pm = new PlaneModel();
                pm.setDate(dm.getDate());
                pm.setDate_id(dm.getDate_id());
                pm.setReviewList(reviewList);
                dateList.add(pm);
            }
        }
        this.dayLength = dateList.size();
        List<JustLearnedDateModel> dateModels = Public.getInstance().dbHelper.queryJustLearnedDateById(Public.getInstance().learningModel.getTable_id());
        if(dateModels.size() > 0){
            JustLearnedDateModel model = dateModels.get(0);
            this.curr_date_id = model.getCurr_date_id();
        }
    }

    @Override
    public void onClick(View view) {
        int gid = view.getId();
        if(gid == R.id.plane_back_btn){
            finish();
        }
    }

    private void loadView(){

    }
}
