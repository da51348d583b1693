/*
 * Shows a study statistics screen for the current user and the word book being learned. initViews
 * wires the back button, then runs initData before initContent, because initContent only formats
 * the counts and rates that initData leaves in the fields. initData reads finished study days,
 * new-word and familiar-word lists and per-session answer records from the shared database helper
 * in Public. initContent turns those numbers into percentage texts and bar heights.
 */
package com.ixlevia.vocabulary.activity;

import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.model.DataRecord;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.ArrayList;
import java.util.List;

public class DataShowActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Words learned so far: the sum of everyday_count over every date record flagged as finished.
     */
    private int wordCount;

    private int newWordCount;

    private int familarCount;

    /**
     * Mean of the en_sel_right values over selection records, kept as a fraction so it can scale a
     * bar height directly.
     */
    private float wordRightRate;

    private float explainRightRate;

    private float writeRightRate;

    /**
     * Combined correctness of whichever answer kinds have records. initData does not reset this
     * field or errorRate, so with no records they keep their prior values, which are 0 on the
     * first call.
     */
    private float effectRate;

    /**
     * Complement of effectRate, used only for the overall error text.
     */
    private float errorRate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_show;
    }

    @Override
    protected void initViews() {
        LinearLayout backbtn = find(R.id.data_back_btn);
        backbtn.setOnClickListener(this);

        initData();

        initContent();
    }

    private void initData(){

        // Counters are reset so the totals below start from zero.
        wordCount = 0;
        newWordCount = 0;
        familarCount = 0;
        wordRightRate = 0.0F;
        explainRightRate = 0.0F;
        writeRightRate = 0.0F;

        // Dates are queried by the user's table id, while the answer records below are queried by
        // the learning model's table id. A non-numeric everyday_count makes Integer.valueOf throw
        // NumberFormatException.
        List<DateModel> dates = Public.getInstance().dbHelper.queryDateByIdAndIsfinish(Public.getInstance().curr_userM.getTable_id() , "1");
        if(dates.size() > 0){
            for (int i = 0;i < dates.size();i++){
                DateModel dateModel = dates.get(i);
                int everydayCount = Integer.valueOf(dateModel.getEveryday_count());

                wordCount = wordCount + everydayCount;
            }
        }

        List<WordModel> newWords = Public.getInstance().dbHelper.queryBook_newWordById(Public.getInstance().curr_userM.getTable_id());
        if(newWords.size() > 0){
            // Left at 0 when the list is empty. Otherwise it is the list size.
            newWordCount = newWords.size();
        }

        List<WordModel> familarWords = Public.getInstance().dbHelper.queryBook_familarById(Public.getInstance().curr_userM.getTable_id());
        if(familarWords.size() > 0){
            familarCount = familarWords.size();
        }

        List<DataRecord> dataRecords = Public.getInstance().dbHelper.queryDataRecordById(Public.getInstance().learningModel.getTable_id());

        if(dataRecords.size() > 0){
            List<DataRecord> selRecords = new ArrayList<DataRecord>();
            List<DataRecord> writeRecords = new ArrayList<DataRecord>();

            // A type of exactly 1 marks a selection record, and every other type is treated as a
            // writing record.
            for (int i = 0;i < dataRecords.size();i++){
                DataRecord dataRecord = dataRecords.get(i);

                if(Integer.valueOf(dataRecord.getType()) == 1){
                    selRecords.add(dataRecord);
                }else{
                    writeRecords.add(dataRecord);
                }
            }

            float word_sel = 0.0F;
            float explain_sel = 0.0F;
            if(selRecords.size() > 0){

                for (int i = 0;i < selRecords.size();i++){
                    DataRecord dataRecord = selRecords.get(i);

                    // Each record holds fractions stored as strings. Selection records with
                    // en_sel_right 0.8 and 0.6 sum to 1.4, which gives a wordRightRate of 0.7.
                    word_sel = word_sel + Float.valueOf(dataRecord.getEn_sel_right());
                    explain_sel = explain_sel + Float.valueOf(dataRecord.getExplain_sel_right());
                }
            }

            float write = 0.0F;
            if(writeRecords.size() > 0){
                for (int i = 0;i < writeRecords.size();i++){
                    DataRecord dataRecord = writeRecords.get(i);

                    write = write + Float.valueOf(dataRecord.getWrite_right());
                }
            }

            // The size checks keep the averages from dividing by zero when one kind of record is
            // absent.
            if(selRecords.size() > 0){
                wordRightRate = word_sel / selRecords.size();
                explainRightRate = explain_sel / selRecords.size();
            }else{
                wordRightRate = 0.0F;
                explainRightRate = 0.0F;
            }

            if(writeRecords.size() > 0){
                writeRightRate = write / writeRecords.size();
            }else{
                writeRightRate = 0.0F;
            }

            // Only the kinds present are averaged. For example, rates of 0.7, 0.5 and 0.9 give an
            // effectRate of 0.7 and an errorRate of 0.3. With no writing records, 0.7 and 0.5 give
            // 0.6.
            if(selRecords.size() > 0 && writeRecords.size() > 0){
                effectRate = (wordRightRate + explainRightRate + writeRightRate) / 3;
                errorRate = 1 - effectRate;
            }else{
                if(selRecords.size() > 0 && writeRecords.size() <= 0){
                    effectRate = (wordRightRate + explainRightRate) / 2;
                    errorRate = 1 - effectRate;
                }else{
                    if (selRecords.size() <= 0 && writeRecords.size() > 0){
                        effectRate = writeRightRate;
                        errorRate = 1 - effectRate;
                    }else{
                        if(selRecords.size() <= 0 && writeRecords.size() <= 0){
                            effectRate = 0.0F;
                            errorRate = 0.0F;
                        }
                    }
                }
            }
        }
    }

    private void initContent(){
        TextView title = find(R.id.data_title_view);
        TextView word_count = find(R.id.data_word_count);
        TextView day_count = find(R.id.data_day_count);
        TextView everyday_count = find(R.id.data_everyday_count);
        TextView new_rate = find(R.id.data_new_rate);
        TextView familar_rate = find(R.id.data_familar_rate);
        TextView error_rate = find(R.id.data_error_rate);

        TextView word_sel_pic = find(R.id.data_word_sel_pic);
        TextView word_sel_num = find(R.id.data_word_sel_num);
        TextView explain_sel_pic = find(R.id.data_explain_sel_pic);
        TextView explain_sel_num = find(R.id.data_explain_sel_num);
        TextView write_rate_pic = find(R.id.data_write_rate_pic);
        TextView write_rate_num = find(R.id.data_write_rate_num);
        TextView error_rate_pic = find(R.id.data_error_rate_pic);
        TextView error_rate_num = find(R.id.data_error_rate_num);

        TextView vocabular_name = find(R.id.data_vocabular_name);
        TextView show_tip = find(R.id.data_show_tip);

        TextView word_sel_lab = find(R.id.data_word_sel_lab);
        TextView explain_sel_lab = find(R.id.data_explain_sel_lab);
        TextView write_rate_lab = find(R.id.data_write_rate_lab);
        TextView error_rate_lab = find(R.id.data_error_rate_lab);

        Public.setTextFont_zh(title, this);
        Public.setTextFont_zh(word_count, this);
        Public.setTextFont_zh(day_count, this);
        Public.setTextFont_zh(everyday_count, this);
        Public.setTextFont_zh(new_rate, this);
        Public.setTextFont_zh(familar_rate, this);
        Public.setTextFont_zh(error_rate, this);

        Public.setTextFont_zh(word_sel_num, this);
        Public.setTextFont_zh(explain_sel_num, this);
        Public.setTextFont_zh(write_rate_num, this);
        Public.setTextFont_zh(error_rate_num, this);

        Public.setTextFont_zh(vocabular_name, this);
        Public.setTextFont_zh(show_tip, this);

        Public.setTextFont_zh(word_sel_lab, this);
        Public.setTextFont_zh(explain_sel_lab, this);
        Public.setTextFont_zh(write_rate_lab, this);
        Public.setTextFont_zh(error_rate_lab, this);

        // Fake bold makes the paint draw the title text thicker without needing a bold typeface.
        TextPaint paint = title.getPaint();
        paint.setFakeBoldText(true);

        vocabular_name.setText(Public.getInstance().learningModel.getName());
        // learningModel supplies the book's totals, while wordCount is the sum computed in
        // initData.
        word_count.setText("总词数：" + Public.getInstance().learningModel.getWord_count());
        day_count.setText("已学单词：" + wordCount);
        everyday_count.setText("每日单词：" + Public.getInstance().learningModel.getEveryday_count());

        // Guarding on wordCount avoids a zero divisor. The rate string is cut one character after
        // the decimal point, so it truncates rather than rounds: 3 of 7 gives 42.857143, which
        // shows as 42.8.
        if(wordCount > 0){
            String rate = String.valueOf(((float)newWordCount / (float)wordCount) * 100);

            new_rate.setText(rate.substring(0,rate.indexOf(".") + 2) + "%：" + "生词率");
        }else{
            new_rate.setText("0%：" + "生词率");
        }

        if(wordCount > 0){
            String rate = String.valueOf(((float)familarCount / (float)wordCount) * 100);

            familar_rate.setText(rate.substring(0,rate.indexOf(".") + 2) + "%：" + "熟词率");
        }else{
            familar_rate.setText("0%：" + "熟词率");
        }

        // No guard is needed here because errorRate is already a fraction.
        String rate = String.valueOf(errorRate * 100);
        error_rate.setText(rate.substring(0,rate.indexOf(".") + 2) + "%：" + "错误率");


        // Full bar height is 168 dp converted to pixels. Each bar is that height times its rate,
        // so a rate of 0.5 gives half the height.
        float all_h = Public.dip2px(this,168);

        float word_sel_h = wordRightRate * all_h;
        float explain_sel_h = explainRightRate * all_h;
        float write_rate_h = writeRightRate * all_h;
        float error_rate_h = effectRate * all_h;

        if(word_sel_h == 0.0F){
            word_sel_h = 0.01F;
        }
        ViewGroup.LayoutParams params = word_sel_pic.getLayoutParams();
        // The height is truncated by the int cast. setHeight on the TextView also fixes the view
        // to exactly that many pixels.
        params.height = (int) word_sel_h;
        word_sel_pic.setLayoutParams(params);
        word_sel_pic.setHeight((int) word_sel_h);

        String word_sel_rate = String.valueOf(wordRightRate * 100);
        word_sel_num.setText(word_sel_rate.substring(0,word_sel_rate.indexOf(".") + 2) +  "%");

        // A zero height becomes 1 px before being applied to the layout params.
        if(explain_sel_h == 0.0F){
            explain_sel_h = 1.0F;
        }
        ViewGroup.LayoutParams params2 = explain_sel_pic.getLayoutParams();
        params2.height = (int) explain_sel_h;
        explain_sel_pic.setLayoutParams(params2);

        String explain_sel_rate = String.valueOf(explainRightRate * 100);
        explain_sel_num.setText(explain_sel_rate.substring(0,explain_sel_rate.indexOf(".") + 2) + "%");

        if(write_rate_h == 0.0F){
            write_rate_h = 1.0F;
        }
        ViewGroup.LayoutParams params3 = write_rate_pic.getLayoutParams();
        params3.height = (int) write_rate_h;
        write_rate_pic.setLayoutParams(params3);

        // Formatting matches the other percentages, with one truncated decimal place.
        String write_rate = String.valueOf(writeRightRate * 100);
        write_rate_num.setText(write_rate.substring(0,write_rate.indexOf(".") + 2)  + "%");

        // The fourth bar and its number are sized and labelled from effectRate, not errorRate.
        if(error_rate_h == 0.0F){
            error_rate_h = 1.0F;
        }
        ViewGroup.LayoutParams params4 = error_rate_pic.getLayoutParams();
        params4.height = (int) error_rate_h;
        error_rate_pic.setLayoutParams(params4);

        String effect_rate = String.valueOf(effectRate * 100);
        error_rate_num.setText(effect_rate.substring(0,effect_rate.indexOf(".") + 2)  + "%");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back button is the only view registered with this listener, and it closes the
        // screen.
        if(id == R.id.data_back_btn){
            finish();
        }
    }
}
