/*
 * Drives the home screen. initViews finds the views, routes every button and entry to this
 * fragment's onClick, applies fonts and bold text, then asks MainActivity to update its view.
 * updateUI runs on each onResume and picks one of three panels from
 * Public.getInstance().learnState. It also fills today's date label, the new and review word
 * counts and the start button from that same shared instance. Clicks are not handled here: onClick
 * passes each one to MainActivity.onBtnClicked.
 */
package com.ixlevia.vocabulary.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.activity.MainActivity;
import com.ixlevia.vocabulary.base.BaseFragement;
import com.ixlevia.vocabulary.tools.Public;

public class HomeFragement extends BaseFragement implements View.OnClickListener{

    /**
     * These fields are assigned in initViews and reused by updateUI. updateUI looks up only the
     * three panels and the title again, so the rest must already be set by initViews.
     */
    TextView titleV,date_text;
    TextView newword_text,newword_num_text;
    TextView review_text,review_num_text;
    TextView word_only_text,word_only_num_text;
    RelativeLayout startBtn;
    TextView start_learning_text;

    LinearLayout state_finish;
    RelativeLayout finishView,initView,learningView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    /**
     * Every control registers this fragment as its listener, so a new control only needs
     * setOnClickListener(this) here, and its handling goes to MainActivity.onBtnClicked. The
     * lookups and font setup follow the registrations.
     */
    @Override
    protected void initViews() {
        ((LinearLayout)find(R.id.search_btn)).setOnClickListener(this);
        ((Button) find(R.id.word_select_btn)).setOnClickListener(this);
        ((Button) find(R.id.word_reselect_btn)).setOnClickListener(this);
        ((Button) find(R.id.word_restart_btn)).setOnClickListener(this);

        //Home words > > >

        ((LinearLayout) find(R.id.home_newword)).setOnClickListener(this);
        ((LinearLayout) find(R.id.home_note)).setOnClickListener(this);
        ((LinearLayout) find(R.id.home_familar)).setOnClickListener(this);
        ((LinearLayout) find(R.id.home_error)).setOnClickListener(this);

        //Home words < < <


        //Home learning words > > >

        ((LinearLayout) find(R.id.home_selfcheck)).setOnClickListener(this);
        ((LinearLayout) find(R.id.home_write)).setOnClickListener(this);
        ((LinearLayout) find(R.id.home_listen)).setOnClickListener(this);
        ((LinearLayout) find(R.id.home_data)).setOnClickListener(this);

        //Home learning words < < <

        ((LinearLayout) find(R.id.date_btn)).setOnClickListener(this);
        ((RelativeLayout) find(R.id.home_adjust_btn)).setOnClickListener(this);

        finishView = find(R.id.finish_view);
        initView = find(R.id.init_view);
        learningView = find(R.id.home_info);
        titleV = find(R.id.title_view);

        date_text = find(R.id.date_text);
        newword_text = find(R.id.new_word_text);
        newword_num_text = find(R.id.new_word_num_text);
        review_text = find(R.id.review_text);
        review_num_text = find(R.id.review_num_text);
        word_only_text = find(R.id.word_one_text);
        word_only_num_text = find(R.id.word_one_num_text);

        startBtn = find(R.id.start_learning_btn);
        startBtn.setOnClickListener(this);
        start_learning_text = find(R.id.start_learning_text);

        state_finish = find(R.id.home_finish_icon);

        // Kept hidden until updateUI decides; only the finished state shows it.
        state_finish.setVisibility(View.INVISIBLE);

        // setFakeBoldText draws a synthetic bold stroke on the text's paint, with no bold font
        // file needed.
        date_text.getPaint().setFakeBoldText(true);
        titleV.getPaint().setFakeBoldText(true);
        start_learning_text.getPaint().setFakeBoldText(true);

        TextView adjust_text = find(R.id.adjust_text);
        TextView finish_tip = find(R.id.finish_tip);
        TextView home_selfcheck_text = find(R.id.home_selfcheck_text);
        TextView home_write_text = find(R.id.home_write_text);
        TextView home_listen_text = find(R.id.home_listen_text);
        TextView home_data_text = find(R.id.home_data_text);
        TextView home_new_word_text = find(R.id.home_new_word_text);
        TextView home_note_text = find(R.id.home_note_text);
        TextView home_familar_text = find(R.id.home_familar_text);
        TextView home_error_text = find(R.id.home_error_text);
        TextView finish_text_view = find(R.id.finish_text_view);

        Button word_select_btn = find(R.id.word_select_btn);
        Button word_reselect_btn = find(R.id.word_reselect_btn);
        Button word_restart_btn = find(R.id.word_restart_btn);

        Public.setTextFont_zh(titleV,getContext());
        Public.setTextFont_zh(adjust_text,getContext());
        Public.setTextFont_zh(finish_tip,getContext());

        Public.setTextFont_zh(date_text,getContext());

        Public.setTextFont_zh(newword_text,getContext());
        Public.setTextFont_zh(newword_num_text,getContext());

        Public.setTextFont_zh(review_text,getContext());
        Public.setTextFont_zh(review_num_text,getContext());

        Public.setTextFont_zh(word_only_text,getContext());
        Public.setTextFont_zh(word_only_num_text,getContext());

        Public.setTextFont_zh(start_learning_text,getContext());

        Public.setTextFont_zh(home_selfcheck_text,getContext());
        Public.setTextFont_zh(home_write_text,getContext());
        Public.setTextFont_zh(home_listen_text,getContext());
        Public.setTextFont_zh(home_data_text,getContext());

        Public.setTextFont_zh(home_new_word_text,getContext());
        Public.setTextFont_zh(home_note_text,getContext());
        Public.setTextFont_zh(home_familar_text,getContext());
        Public.setTextFont_zh(home_error_text,getContext());

        Public.setTextFont_zh(word_select_btn,getContext());
        Public.setTextFont_zh(finish_text_view,getContext());
        Public.setTextFont_zh(word_reselect_btn,getContext());
        Public.setTextFont_zh(word_restart_btn,getContext());

        // The three count numbers get the same synthetic bold as the date, title and start text.
        newword_num_text.getPaint().setFakeBoldText(true);
        review_num_text.getPaint().setFakeBoldText(true);
        word_only_num_text.getPaint().setFakeBoldText(true);

        // The cast expects a MainActivity host; any other activity throws ClassCastException.
        // updateView is called last, after all views here are found and styled.
        MainActivity activity = (MainActivity) getActivity();
        activity.updateView();
    }

    /**
     * Derives the whole screen from Public.getInstance(). learnState chooses the panel,
     * isLearned_today chooses plan or past-tense labels, and the signs of newWordCount and
     * reviewWordCount choose between one count, two counts or a disabled button. If learnState
     * matches none of the three constants, the panels keep their previous visibility.
     */
    public void updateUI(){
        // These four views are looked up again on every call; all other views come from the fields
        // set in initViews.
        finishView = find(R.id.finish_view);
        initView = find(R.id.init_view);
        learningView = find(R.id.home_info);
        titleV = find(R.id.title_view);

        // 1: no word book chosen, 3: book finished, 2: learning
        if(Public.getInstance().learnState==Public.Begining){
            // Begining shows only the setup panel and, unlike the other two states, leaves the
            // title unchanged.
            finishView.setVisibility(View.INVISIBLE);
            initView.setVisibility(View.VISIBLE);
            learningView.setVisibility(View.INVISIBLE);

            state_finish.setVisibility(View.INVISIBLE);
        }else if(Public.getInstance().learnState==Public.LearnFinished){
            // LearnFinished shows the finish panel and the finish icon. learningModel must be
            // non-null here and in the Learning branch, because getName is called on it.
            finishView.setVisibility(View.VISIBLE);
            initView.setVisibility(View.INVISIBLE);
            learningView.setVisibility(View.INVISIBLE);
            titleV.setText(Public.getInstance().learningModel.getName());
            state_finish.setVisibility(View.VISIBLE);
        }else if(Public.getInstance().learnState==Public.Learning){
            // Learning shows the plan panel with its counts and start button, titled again from
            // learningModel.
            learningView.setVisibility(View.VISIBLE);
            finishView.setVisibility(View.INVISIBLE);
            initView.setVisibility(View.INVISIBLE);
            System.out.println("learning name2222:"+Public.getInstance().learningModel.getName());
            titleV.setText(Public.getInstance().learningModel.getName());
            state_finish.setVisibility(View.INVISIBLE);
        }

        // Resets to the default layout before the count cases below, so labels hidden by an
        // earlier call reappear when the counts change.
        newword_text.setVisibility(View.VISIBLE);
        newword_num_text.setVisibility(View.VISIBLE);
        review_text.setVisibility(View.VISIBLE);
        review_num_text.setVisibility(View.VISIBLE);

        word_only_text.setVisibility(View.VISIBLE);
        word_only_num_text.setVisibility(View.VISIBLE);

        // The start button defaults to enabled, fully opaque and labelled "start memorizing
        // words". Only the no-word cases below change this.
        startBtn.setEnabled(true);
        start_learning_text.setText("开始记单词");
        startBtn.setAlpha(1f);

        //获取现在日期
        String today = Public.getInstance().getNowTimeStamp();
        // Takes characters 5–6 as the month and 8–9 as the day, so the stamp must be at least 10
        // characters long with the month and day at those positions. A shorter string throws
        // StringIndexOutOfBoundsException.
        String month = today.substring(5,7);
        String day = today.substring(8,10);
        // Drops a single leading zero: month "03" and day "07" become "3" and "7", giving "3.7"
        // followed by the plan suffix, while "10" stays unchanged.
        if(month.startsWith("0")){
            month = month.substring(1);
        }
        if(day.startsWith("0")){
            day = day.substring(1);
        }
        date_text.setText(month+"."+day+" 计划");

        // Not yet learned today, so the labels read as a plan. Each case tests the two counts by
        // sign, so a negative count is treated like zero.
        if(!Public.getInstance().isLearned_today){
            // Only reviews are due: the paired labels hide and the single label shows the review
            // count. For example, newWordCount 0 and reviewWordCount 15 shows one label reading
            // 15.
            if(Public.getInstance().newWordCount<=0&&Public.getInstance().reviewWordCount>0){
                newword_text.setVisibility(View.INVISIBLE);
                newword_num_text.setVisibility(View.INVISIBLE);
                review_text.setVisibility(View.INVISIBLE);
                review_num_text.setVisibility(View.INVISIBLE);

                word_only_text.setVisibility(View.VISIBLE);
                word_only_num_text.setVisibility(View.VISIBLE);
                word_only_text.setText("复习");
                word_only_num_text.setText(String.valueOf(Public.getInstance().reviewWordCount));
            }else if(Public.getInstance().newWordCount>0&&Public.getInstance().reviewWordCount<=0){
                // Only new words are due: the same single-label layout shows the new word count
                // instead.
                newword_text.setVisibility(View.INVISIBLE);
                newword_num_text.setVisibility(View.INVISIBLE);
                review_text.setVisibility(View.INVISIBLE);
                review_num_text.setVisibility(View.INVISIBLE);

                word_only_text.setVisibility(View.VISIBLE);
                word_only_num_text.setVisibility(View.VISIBLE);
                word_only_text.setText("新词");
                word_only_num_text.setText(String.valueOf(Public.getInstance().newWordCount));
            }else if(Public.getInstance().newWordCount<=0&&Public.getInstance().reviewWordCount<=0){

                // Nothing is due: both paired counts show 0, and the start button is disabled,
                // dimmed to alpha 0.8 and labelled "no words today".
                newword_text.setVisibility(View.VISIBLE);
                newword_num_text.setVisibility(View.VISIBLE);
                review_text.setVisibility(View.VISIBLE);
                review_num_text.setVisibility(View.VISIBLE);

                word_only_text.setVisibility(View.INVISIBLE);
                word_only_num_text.setVisibility(View.INVISIBLE);

                newword_num_text.setText("0");
                review_num_text.setText("0");

                startBtn.setEnabled(false);
                start_learning_text.setText("今日无单词");
                startBtn.setAlpha(0.8f);

            }else {
                // Both counts are positive: the paired labels show the new and review counts side
                // by side, and the single label hides.
                newword_text.setVisibility(View.VISIBLE);
                newword_num_text.setVisibility(View.VISIBLE);
                review_text.setVisibility(View.VISIBLE);
                review_num_text.setVisibility(View.VISIBLE);

                word_only_text.setVisibility(View.INVISIBLE);
                word_only_num_text.setVisibility(View.INVISIBLE);

                newword_text.setText("新学");
                newword_num_text.setText(String.valueOf(Public.getInstance().newWordCount));
                review_text.setText("复习");
                review_num_text.setText(String.valueOf(Public.getInstance().reviewWordCount));
            }
        }else {
            // Already learned today: the same four count cases apply with past-tense labels. The
            // button is relabelled "view words" and re-enabled, though the nothing-due case below
            // still disables it.
            start_learning_text.setText("查看单词");

            startBtn.setEnabled(true);
            startBtn.setAlpha(1f);

            if(Public.getInstance().newWordCount<=0&&Public.getInstance().reviewWordCount>0){
                newword_text.setVisibility(View.INVISIBLE);
                newword_num_text.setVisibility(View.INVISIBLE);
                review_text.setVisibility(View.INVISIBLE);
                review_num_text.setVisibility(View.INVISIBLE);

                word_only_text.setVisibility(View.VISIBLE);
                word_only_num_text.setVisibility(View.VISIBLE);
                word_only_text.setText("已复习");
                word_only_num_text.setText(String.valueOf(Public.getInstance().reviewWordCount));
            }else if(Public.getInstance().newWordCount>0&&Public.getInstance().reviewWordCount<=0){
                newword_text.setVisibility(View.INVISIBLE);
                newword_num_text.setVisibility(View.INVISIBLE);
                review_text.setVisibility(View.INVISIBLE);
                review_num_text.setVisibility(View.INVISIBLE);

                word_only_text.setVisibility(View.VISIBLE);
                word_only_num_text.setVisibility(View.VISIBLE);
                word_only_text.setText("已学");
                word_only_num_text.setText(String.valueOf(Public.getInstance().newWordCount));
            }else if(Public.getInstance().newWordCount<=0&&Public.getInstance().reviewWordCount<=0){

                newword_text.setVisibility(View.VISIBLE);
                newword_num_text.setVisibility(View.VISIBLE);
                review_text.setVisibility(View.VISIBLE);
                review_num_text.setVisibility(View.VISIBLE);

                word_only_text.setVisibility(View.INVISIBLE);
                word_only_num_text.setVisibility(View.INVISIBLE);

                newword_num_text.setText("0");
                review_num_text.setText("0");
                // With both counts zero the button stays disabled even after today's study,
                // overriding the enable just above.
                startBtn.setEnabled(false);
                start_learning_text.setText("今日无单词");
                startBtn.setAlpha(0.8f);
            }else {
                newword_text.setVisibility(View.VISIBLE);
                newword_num_text.setVisibility(View.VISIBLE);
                review_text.setVisibility(View.VISIBLE);
                review_num_text.setVisibility(View.VISIBLE);

                word_only_text.setVisibility(View.INVISIBLE);
                word_only_num_text.setVisibility(View.INVISIBLE);

                newword_text.setText("已学");
                newword_num_text.setText(String.valueOf(Public.getInstance().newWordCount));
                review_text.setText("已复习");
                review_num_text.setText(String.valueOf(Public.getInstance().reviewWordCount));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The view is passed on unchanged, so which control was tapped is decided in
        // MainActivity.onBtnClicked. A host other than MainActivity throws ClassCastException, and
        // a detached fragment gets a null activity here.
        MainActivity activity = (MainActivity) getActivity();
        activity.onBtnClicked(view);
    }
}
