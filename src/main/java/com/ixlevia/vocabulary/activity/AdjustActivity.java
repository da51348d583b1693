/*
 * Lets the user change how many words the current plan covers each day, then rebuilds that plan.
 * initData reads finished days from the database, and initViews turns them into the remaining
 * days, a progress bar and a finish date. onEditorAction works out a new plan length when a daily
 * count is typed in. Confirming the adjust dialog runs updateData on a new thread. It clears the
 * shared state in Public, rewrites the plan's database rows, builds a new date arrangement and
 * sends message 1 back to mHandler. mHandler then closes the loading dialog and finishes the
 * activity.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.JustLearnedDateModel;
import com.ixlevia.vocabulary.model.LearningModel;
import com.ixlevia.vocabulary.tools.LoadingDialogUtil;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class AdjustActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * words_text holds the editable daily count; days_text only shows the plan length worked out
     * from it.
     */
    EditText words_text, days_text;

    int word_all_count;  //总词
    int word_learned_count;  //已学习词
    /**
     * initData fills both learned counters; days_learned keeps its default 0 when no finished
     * dates exist.
     */
    int days_learned;        //已学习天

    TextView bookName_icon, bookName, adjust_progress_info, adjust_progress_num, adjust_date_finish;
    ProgressBar adjust_progress_bar;

    int word_num, day_num;   //每日记单词量，计划总天数
    /**
     * Number of days from today to the planned finish date, as computed in initViews.
     */
    int day_last;

    /**
     * mHandler is created in initViews, so it belongs to the looper of the thread that runs
     * initViews; it receives the completion message from the worker thread that runs mRunnable.
     */
    Handler mHandler;
    Runnable mRunnable;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_adjust;
    }

    @Override
    protected void initViews() {
        // Must run first, because word_all_count, word_learned_count and days_learned feed every
        // calculation below.
        initData();
        LinearLayout adjust_back_btn = find(R.id.adjust_back_btn);
        adjust_back_btn.setOnClickListener(this);

        TextView plane_btn = find(R.id.plane_btn);
        plane_btn.setOnClickListener(this);

        final RelativeLayout adjust_adjust_btn = find(R.id.adjust_adjust_btn);
        adjust_adjust_btn.setOnClickListener(this);

        bookName_icon = find(R.id.book_name);
        bookName = find(R.id.adjust_book_name);

        adjust_progress_info = find(R.id.adjust_progress_info);
        adjust_progress_bar = find(R.id.adjust_progress_bar);
        adjust_progress_num = find(R.id.adjust_progress_num);
        adjust_date_finish = find(R.id.adjust_date_finish);

        words_text = find(R.id.words_textView);
        days_text = find(R.id.days_textView);

        TextView adjust_title_view = find(R.id.adjust_title_view);
        TextView adjust_progress_lab = find(R.id.adjust_progress_lab);
        TextView adjust_date_lab = find(R.id.adjust_date_lab);
        TextView adjust_date_tip = find(R.id.adjust_date_tip);
        TextView adjust_day_tip = find(R.id.adjust_day_tip);
        TextView adjust_adjust_text = find(R.id.adjust_adjust_text);

        Public.setTextFont_zh(adjust_title_view, this);
        Public.setTextFont_zh(plane_btn, this);
        Public.setTextFont_zh(bookName, this);
        Public.setTextFont_zh(adjust_progress_info, this);
        Public.setTextFont_zh(adjust_progress_info, this);
        Public.setTextFont_zh(adjust_progress_lab, this);
        Public.setTextFont_zh(adjust_progress_num, this);
        Public.setTextFont_zh(adjust_date_lab, this);
        Public.setTextFont_zh(adjust_date_finish, this);
        Public.setTextFont_zh(adjust_date_tip, this);
        Public.setTextFont_zh(adjust_day_tip, this);
        Public.setTextFont_zh(adjust_adjust_text, this);

        // An isimport value of 1 shows the fixed label as the book icon. Otherwise the first two
        // characters of the plan name are used, which needs a name at least two characters long.
        if (Integer.valueOf(Public.getInstance().curr_userM.getIsimport())==1){
            bookName_icon.setText("其他");
        }else {
            String bookName_icon_temp = Public.getInstance().learningModel.getName().substring(0, 2);
            bookName_icon.setText(bookName_icon_temp);
        }
        bookName.setText(Public.getInstance().learningModel.getName());

        // Plan length is a ceiling division plus 15. For example, 1000 words at 30 a day gives 33
        // full days plus 1 for the remainder of 10, so 34 + 15 = 49 days. With 5 days learned, 44
        // days remain. A stored daily count of 0 makes this division throw.
        word_num = Integer.valueOf(Public.getInstance().learningModel.getEveryday_count());
        int days_all = (word_all_count / word_num) + (word_all_count % word_num != 0 ? 1 : 0);
        // The same fixed 15 is added in onEditorAction, so the two lengths agree.
        days_all += 15;
        int days_last = days_all - days_learned;

        adjust_progress_info.setText("每日" + word_num + "词，剩余" + days_last + "天");
        // The float casts avoid integer division. For example, 250 of 1000 learned gives 25.0 and
        // a bar at 25. With 0 of 0 the ratio is NaN, which the int cast turns into 0.
        float tempProgress = ((float) word_learned_count / (float) word_all_count) * 100;
        adjust_progress_bar.setProgress((int) tempProgress);
        adjust_progress_num.setText(word_learned_count + " / " + word_all_count);

        // getDayFromNow is asked for the date day_last days ahead.
        day_last = days_all - days_learned;
        String adjust_date_finish_temp = Public.getInstance().getDayFromNow(day_last);
        // The fixed substrings expect the date string to have the year at 0-4, the month at 5-7
        // and the day at 8-10; they are rejoined with Chinese year, month and day markers.
        String adjust_date_finish_text = adjust_date_finish_temp.substring(0, 4) + "年" + adjust_date_finish_temp.substring(5, 7) + "月" + adjust_date_finish_temp.substring(8, 10) + "日";
        adjust_date_finish.setText(adjust_date_finish_text);

        words_text.setText(String.valueOf(word_num));
        days_text.setText(String.valueOf(days_all));
        words_text.setOnEditorActionListener(this);
        days_text.setOnEditorActionListener(this);


        // updateData sends message 1 when it finishes its database work. Closing the loading
        // dialog and finishing here keeps those UI calls off the worker thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    mHandler.removeCallbacks(mRunnable);
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    finish();

                }
            }
        };

        // startInitDataTask runs this on a new thread, so the database rewrite in updateData stays
        // off the thread that built the views.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        };

        // One-time tip: a missing key reads as "-1". Pressing OK stores "1", so the tip is not
        // shown on later visits.
        final SharedPreferences preferences = getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
        String hasShowAdjustTip = preferences.getString("hasShowAdjustTip", "-1");
        if (hasShowAdjustTip.equals("-1")) {

            // The returned list holds the dialog at index 0 and its OK view at index 1, as the
            // casts below expect.
            List<Object> mDialog = Public.getInstance().showDialog_ok_only(this, "点击单词数，可以输入数字哦！");
            final AlertDialog dialog = (AlertDialog) mDialog.get(0);
            TextView ok_btn = (TextView) mDialog.get(1);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    preferences.edit().putString("hasShowAdjustTip", "1").commit();

                }
            });
        }

        words_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {//keyCode = 66
                    System.out.println("键盘隐藏");
                    Public.hideKeyboard(words_text);
                }
                // Returning false leaves the Enter key event unconsumed after the keyboard is
                // hidden.
                return false;
            }
        });

        // Disabled so the plan length only changes through a new daily count in words_text.
        days_text.setEnabled(false);
        days_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {//keyCode = 66
                    Public.hideKeyboard(days_text);
                }
                return false;
            }
        });
    }

    /**
     * Adds up everyday_count over every date row of the current table marked finished ("1"). For
     * example, 3 finished days of 20 words give word_learned_count 60 and days_learned 3. An empty
     * list leaves the count at 0 and days_learned unchanged.
     */
    private void initData() {
        word_all_count = Integer.valueOf(Public.getInstance().learningModel.getWord_count());
        List<DateModel> finishedDates = Public.getInstance().dbHelper.queryDateByIdAndIsfinish(Public.getInstance().curr_userM.getTable_id(), "1");
        word_learned_count = 0;
        if (finishedDates.size() > 0) {
            for (int i = 0; i < finishedDates.size(); i++) {
                DateModel dateModel = finishedDates.get(i);
                word_learned_count += Integer.valueOf(dateModel.getEveryday_count());
            }
            days_learned = finishedDates.size();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any loading dialog still showing when the activity pauses.
        LoadingDialogUtil.getInstance().closeLoadingDialog();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adjust_back_btn:
                finish();
                break;
            case R.id.plane_btn:
                startActivity(new Intent(this, PlaneActivity.class));
                break;
            // Builds a confirm dialog. OK shows the loading dialog and starts the worker thread;
            // cancel only dismisses.
            case R.id.adjust_adjust_btn:
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.dialog_common, null, false);
                final AlertDialog myDialog = new AlertDialog.Builder(this).setView(view).create();

                TextView ok_btn = view.findViewById(R.id.ok_btn);
                TextView cancle_btn = view.findViewById(R.id.cancle_btn);
                TextView dialog_title = view.findViewById(R.id.dialog_title);

                dialog_title.setText("调整计划即表示重新开始学习，确定要调整吗？");

                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        LoadingDialogUtil.getInstance().showLoadingDialog(AdjustActivity.this);
                        startInitDataTask();
                    }
                });

                cancle_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                myDialog.show();
                Window window = myDialog.getWindow();
                window.setBackgroundDrawableResource(R.drawable.arrow_left);
                break;
            default:
                break;
        }
    }

    /**
     * Each call starts a fresh thread that runs the same mRunnable.
     */
    private void startInitDataTask() {
        new Thread(mRunnable).start();
    }

    /**
     * Steps run in order. First the new word_num goes into the in-memory model and Public's shared
     * lists and counters are emptied. Then the count is copied to the stored learning row, and the
     * old record and date rows are deleted. A new date arrangement is built, and the just-learned
     * pointer is reset to the first two dates. Last comes the completion message.
     */
    private void updateData() {
        Public.getInstance().learningModel.setEveryday_count(String.valueOf(word_num));

        Public.getInstance().learningIndexDic.clear();
        Public.getInstance().newwordList.clear();
        Public.getInstance().reviewDateList.clear();
        Public.getInstance().cellRecordList.clear();
        Public.getInstance().reviewWordCount = 0;
        Public.getInstance().newWordCount = 0;

        // The stored row is reloaded, and only its everyday_count is replaced before it is written
        // back; its other columns are kept.
        LearningModel learningModel = Public.getInstance().dbHelper.query_learning_listById(Public.getInstance().learningModel.getTable_id());
        if (learningModel != null) {
            learningModel.setEveryday_count(Public.getInstance().learningModel.getEveryday_count());
            Public.getInstance().dbHelper.update_learning_list(learningModel);
        }
        // Each delete is guarded by a query, so it only runs when rows exist for this table id.
        if (Public.getInstance().dbHelper.queryDataRecordById(Public.getInstance().learningModel.getTable_id()).size() > 0) {
            Public.getInstance().dbHelper.deleteDataRecord(Public.getInstance().learningModel.getTable_id());
        }

        if (Public.getInstance().dbHelper.queryDateById(Public.getInstance().learningModel.getTable_id()).size() > 0) {
            Public.getInstance().dbHelper.deleteDateById(Public.getInstance().learningModel.getTable_id());
        }

        // Runs after the old date rows for this table id are deleted. queryDate_front_two then
        // reads the first rows of the rebuilt arrangement.
        Public.getInstance().createDateArrange();
        List<DateModel> frontDates = Public.getInstance().dbHelper.queryDate_front_two(Public.getInstance().learningModel.getTable_id());
        // When any rows come back, index 1 is read too, so this expects at least two dates once
        // any exist.
        if (frontDates.size() > 0) {
            DateModel currDate = frontDates.get(0);
            DateModel nextDate = frontDates.get(1);

            JustLearnedDateModel justLearnedDateModel = new JustLearnedDateModel();
            justLearnedDateModel.setTable_id(Public.getInstance().learningModel.getTable_id());
            justLearnedDateModel.setDate("0");
            justLearnedDateModel.setCurr_date_id(String.valueOf(currDate.getDate_id()));
            justLearnedDateModel.setNeedLearn("1");
            justLearnedDateModel.setNext_date_id(String.valueOf(nextDate.getDate_id()));

            Public.getInstance().dbHelper.updateJustLearnedDate(justLearnedDateModel);

        }

        // Hands control back to mHandler to close the loading dialog and finish.
        mHandler.sendEmptyMessage(1);
    }


    /**
     * Acts only on the Done action from a non-empty words_text. A count above the book total shows
     * a toast and returns without clearing focus so it can be corrected. A count of zero or less
     * is ignored. Otherwise word_num and the plan length change; for example, 1000 words at 40 a
     * day gives 25 + 15 = 40 days. The new count reaches the model and database only when the
     * adjust dialog is confirmed and updateData runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v == words_text && v.getText().toString().length() > 0 && actionId == EditorInfo.IME_ACTION_DONE){
            int count = Integer.parseInt(v.getText().toString());
            if (count>word_all_count){
                Toast.makeText(this,"所填单词数太大！",Toast.LENGTH_SHORT).show();
                return false;
            }
            if (count <= 0) {
                v.clearFocus();
                return false;
            }
            word_num =count;
            int days = (word_all_count / count) + (word_all_count % count != 0 ? 1 : 0);
            days_text.setText(String.valueOf(days+15));
            day_num = days+15;
        }
       // Focus is cleared on every path except the too-large count. Returning false lets the input
       // method handle the action as usual.
       v.clearFocus();
        return false;
    }
}
