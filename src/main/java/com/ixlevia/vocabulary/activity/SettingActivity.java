/*
 * Runs the vocabulary app's settings screen. initViews binds every row and option button, applies
 * Public's Chinese font to the texts, and paints three option groups (pronunciation, phonetic
 * display and the filter pair) from the shared Public settingModel. Tapping an option stores its
 * code string back into settingModel, repaints the whole group so only the tapped button looks
 * selected, and saves the model through Public's dbHelper. Two server calls run here: getMoreInfo
 * decides whether the moreInfo row appears, and the version button compares the server's newest
 * version with Public.current_version. Logout clears the shared login state, while account
 * deletion also wipes local tables, but only after the server accepts it.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.tools.DataCallBack;
import com.ixlevia.vocabulary.tools.LoadingDialogUtil;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.NetRequest;
import com.ixlevia.vocabulary.tools.Public;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for every row and option button, so all taps except the
 * back button go through the single onClick switch on view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shows the name of Public's current learningModel, or empty text when there is none; it is a
     * field because onResume refreshes it.
     */
    private TextView select_detail_text;
    /**
     * Pronunciation pair: fayin_en_text stands for code "1" of settingModel's all_volice_language
     * and fayin_us_text for code "2"; at start-up initViews paints any value other than 1 as the
     * second button.
     */
    TextView fayin_en_text,fayin_us_text;
    /**
     * Phonetic display triple for all_yinbiao_show codes "0", "1" and "2" in that order; a stored
     * value outside these leaves all three with their layout styling at start-up.
     */
    TextView yinbiao_both_three_text,yinbiao_english_three_text,yinbiao_us_three_text;
    /**
     * Filter pair for all_fimilar_filter, with the codes in reverse of the field order:
     * filter_english_two_text is code "1" and filter_us_two_text is code "0".
     */
    TextView filter_english_two_text,filter_us_two_text;
    /**
     * version_title_item also serves, together with select_detail_text, as the check in onResume
     * that initViews has already bound the views.
     */
    TextView version_title_item,syscloud_title_item;
    /**
     * moreInfo starts INVISIBLE and only getMoreInfo's response can make it visible; sysCloud
     * opens SysCloudActivity.
     */
    private RelativeLayout sysCloud,moreInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(version_title_item!=null&&select_detail_text!=null) {
            version_title_item.setText("当前版本：1.1");
            if(Public.getInstance().learningModel!=null){
                select_detail_text.setText(Public.getInstance().learningModel.getName());
            }else{
                select_detail_text.setText("");
            }
        }
    }

    @Override
    protected void initViews() {
        getMoreInfo();
        TextView title_view=find(R.id.title_view);
        // Draws the title bold through the paint's fake-bold flag instead of needing a bold
        // typeface.
        title_view.getPaint().setFakeBoldText(true);
        Public.setTextFont_zh(title_view,SettingActivity.this);
        LinearLayout  setting_back_btn=find(R.id.setting_back_btn);
        // The back row finishes this activity directly instead of going through onClick.
        setting_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout select_words=find(R.id.select_words);
        RelativeLayout resetPsd=find(R.id.resetPsd);
        RelativeLayout feedback=find(R.id.feedback);
        RelativeLayout curr_version=find(R.id.curr_version);
        RelativeLayout user_agree=find(R.id.user_agree);
        RelativeLayout secret_agree=find(R.id.secret_agree);
        RelativeLayout about=find(R.id.about);
        moreInfo=find(R.id.moreInfo);
        select_words.setOnClickListener(this);
        resetPsd.setOnClickListener(this);
        feedback.setOnClickListener(this);
        curr_version.setOnClickListener(this);
        user_agree.setOnClickListener(this);
        secret_agree.setOnClickListener(this);
        about.setOnClickListener(this);
        moreInfo.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the row's space in the layout while the server answer
        // is pending, so showing it later does not shift the rows around it.
        moreInfo.setVisibility(View.INVISIBLE);

        TextView loginout_btn=find(R.id.loginout_btn);
        TextView loginoff_btn=find(R.id.loginoff_btn);
        loginout_btn.setOnClickListener(this);
        loginoff_btn.setOnClickListener(this);

        TextView select_title_item=find(R.id.select_title_item);
        select_detail_text=find(R.id.select_detail_text);

        TextView fayin_title_text=find(R.id.fayin_title_text);
        fayin_en_text=find(R.id.fayin_english_two_text);
        fayin_us_text=find(R.id.fayin_us_two_text);
        
        TextView yinbiao_title_item=find(R.id.yinbiao_title_item);
        yinbiao_both_three_text=find(R.id.yinbiao_both_three_text);
        yinbiao_english_three_text=find(R.id.yinbiao_english_three_text);
        yinbiao_us_three_text=find(R.id.yinbiao_us_three_text);

        TextView filter_title_item=find(R.id.filter_title_item);
        filter_english_two_text=find(R.id.filter_english_two_text);
        filter_us_two_text=find(R.id.filter_us_two_text);
        
        TextView reset_title_item=find(R.id.reset_title_item);
        TextView feedback_title_item=find(R.id.feedback_title_item);
        version_title_item=find(R.id.version_title_item);
        
        TextView user_title_item=find(R.id.user_title_item);
        TextView secret_title_item=find(R.id.secret_title_item);
        TextView about_title_item=find(R.id.about_title_item);
        TextView more_title_item=find(R.id.more_title_item);
        TextView setting_version_btn=find(R.id.setting_version_btn);
        syscloud_title_item=find(R.id.syscloud_title_item);
        sysCloud=find(R.id.syscloud);
        // Only the row containers and the option texts get listeners; the other title texts are
        // styled and nothing more.
        setting_version_btn.setOnClickListener(this);
        yinbiao_both_three_text.setOnClickListener(this);
        yinbiao_english_three_text.setOnClickListener(this);
        yinbiao_us_three_text.setOnClickListener(this);
        filter_english_two_text.setOnClickListener(this);
        filter_us_two_text.setOnClickListener(this);
        fayin_us_text.setOnClickListener(this);
        fayin_en_text.setOnClickListener(this);
        sysCloud.setOnClickListener(this);

        // The version string 1.1 is also written in onResume; getMoreInfo and the version check
        // compare with Public.current_version. All three must change together.
        version_title_item.setText("当前版本：1.1");
        // Same learningModel lookup as onResume; an absent model shows an empty detail rather than
        // a leftover name.
        if(Public.getInstance().learningModel!=null){
            select_detail_text.setText(Public.getInstance().learningModel.getName());
        }else{
            select_detail_text.setText("");
        }
        Public.setTextFont_zh(loginout_btn,SettingActivity.this);
        Public.setTextFont_zh(loginoff_btn,SettingActivity.this);
        Public.setTextFont_zh(select_title_item,SettingActivity.this);
        Public.setTextFont_zh(select_detail_text,SettingActivity.this);
        Public.setTextFont_zh(fayin_title_text,SettingActivity.this);
        Public.setTextFont_zh(fayin_en_text,SettingActivity.this);
        Public.setTextFont_zh(fayin_us_text,SettingActivity.this);
        Public.setTextFont_zh(yinbiao_title_item,SettingActivity.this);
        Public.setTextFont_zh(yinbiao_both_three_text,SettingActivity.this);
        Public.setTextFont_zh(yinbiao_english_three_text,SettingActivity.this);
        Public.setTextFont_zh(yinbiao_us_three_text,SettingActivity.this);
        Public.setTextFont_zh(filter_title_item,SettingActivity.this);
        Public.setTextFont_zh(filter_english_two_text,SettingActivity.this);
        Public.setTextFont_zh(filter_us_two_text,SettingActivity.this);
        Public.setTextFont_zh(reset_title_item,SettingActivity.this);
        Public.setTextFont_zh(feedback_title_item,SettingActivity.this);
        Public.setTextFont_zh(version_title_item,SettingActivity.this);
        Public.setTextFont_zh(user_title_item,SettingActivity.this);
        Public.setTextFont_zh(secret_title_item,SettingActivity.this);
        Public.setTextFont_zh(about_title_item,SettingActivity.this);
        Public.setTextFont_zh(more_title_item,SettingActivity.this);
        Public.setTextFont_zh(syscloud_title_item,SettingActivity.this);
        // Integer.valueOf parses the stored code string, so a null or non-numeric value throws
        // NumberFormatException here. Code 1 paints the first button selected (#FAFAFA text on
        // #497DF6) and the second unselected (#333333 on #F7F5F6); every other number paints the
        // reverse.
        if(Integer.valueOf(Public.getInstance().settingModel.getAll_volice_language())==1){
            fayin_en_text.setTextColor(Color.parseColor("#FAFAFA"));
            // Each background is a freshly built rounded drawable whose first argument is 5 dp
            // converted to pixels by Public.dip2px, followed by the fill color; the trailing true
            // and 10 are passed the same way for every button on this screen.
            fayin_en_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
            fayin_us_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
            fayin_us_text.setTextColor(Color.parseColor("#333333"));
        }else{
            fayin_us_text.setTextColor(Color.parseColor("#FAFAFA"));
            fayin_us_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
            fayin_en_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
            fayin_en_text.setTextColor(Color.parseColor("#333333"));
        }

        // Three-way group where 0, 1 and 2 highlight both, english and us respectively. The stored
        // string is parsed again in each branch, and a value matching no branch leaves the buttons
        // as laid out.
        if(Integer.valueOf(Public.getInstance().settingModel.getAll_yinbiao_show())==0){
            yinbiao_both_three_text.setTextColor(Color.parseColor("#FAFAFA"));
            yinbiao_both_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
            yinbiao_english_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
            yinbiao_english_three_text.setTextColor(Color.parseColor("#333333"));
            yinbiao_us_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
            yinbiao_us_three_text.setTextColor(Color.parseColor("#333333"));
        }else if(Integer.valueOf(Public.getInstance().settingModel.getAll_yinbiao_show())==1){
            yinbiao_english_three_text.setTextColor(Color.parseColor("#FAFAFA"));
            yinbiao_english_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
            yinbiao_both_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
            yinbiao_both_three_text.setTextColor(Color.parseColor("#333333"));
            yinbiao_us_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
            yinbiao_us_three_text.setTextColor(Color.parseColor("#333333"));
        }else if(Integer.valueOf(Public.getInstance().settingModel.getAll_yinbiao_show())==2){
            yinbiao_us_three_text.setTextColor(Color.parseColor("#FAFAFA"));
            yinbiao_us_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
            yinbiao_english_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
            yinbiao_english_three_text.setTextColor(Color.parseColor("#333333"));
            yinbiao_both_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
            yinbiao_both_three_text.setTextColor(Color.parseColor("#333333"));
        }

        // 0 highlights filter_us_two_text and 1 highlights filter_english_two_text, matching the
        // codes the click handlers store; any other value leaves both buttons as laid out.
        if(Integer.valueOf(Public.getInstance().settingModel.getAll_fimilar_filter())==0){
            filter_us_two_text.setTextColor(Color.parseColor("#FAFAFA"));
            filter_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
            filter_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
            filter_english_two_text.setTextColor(Color.parseColor("#333333"));
        }else if(Integer.valueOf(Public.getInstance().settingModel.getAll_fimilar_filter())==1){
            filter_english_two_text.setTextColor(Color.parseColor("#FAFAFA"));
            filter_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
            filter_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
            filter_us_two_text.setTextColor(Color.parseColor("#333333"));
        }


    }

    /**
     * Shows a one-button message dialog built by Public.showDialog_ok_only. The returned list is
     * read by position, so element 0 must be the AlertDialog and element 1 the confirm TextView or
     * the casts fail. The button only dismisses the dialog.
     */
    private void showDialog_version_tip(String msg) {
        List<Object> dialogObjList = Public.getInstance().showDialog_ok_only(SettingActivity.this, msg);
        final AlertDialog dialog = (AlertDialog) dialogObjList.get(0);
        TextView ok_btn = (TextView) dialogObjList.get(1);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁弹出框
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the paraapi/para endpoint whether to offer the moreInfo row, sending no parameters.
     * Only a 200 code can change visibility; another code or a network failure leaves the row
     * invisible. With paraAdrd 1 the row shows only when the server version differs from
     * Public.current_version; any other paraAdrd shows it regardless of version.
     */
    private void getMoreInfo() {
        NetRequest.getFormRequest("paraapi/para", null, new DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    JSONObject data=jsonObject.getJSONObject("data");
                    double versionAdrd = data.getDouble("versionAdrd");
                    int paraAdrd = data.getInt("paraAdrd");
                    if(paraAdrd==1){
                        //服务器版本与当前版本一致时隐藏“更多”入口
                        float round = Math.round(versionAdrd*100)/(float)100;
                        if(round==Public.current_version){
                            // Only this branch touches the shared showApps flag in Public; the
                            // other outcomes leave it as it was.
                            Public.getInstance().showApps=false;
                            moreInfo.setVisibility(View.INVISIBLE);
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }else{
                            moreInfo.setVisibility(View.VISIBLE);
                        }
                    }else{
                        moreInfo.setVisibility(View.VISIBLE);
                    }
                }
                // Reached after both 200 and non-200 responses; a JSON parse or missing-key
                // exception thrown above skips it.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
            @Override
            public void requestFailure(Request request, IOException e) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_words://学习方案
                Intent selectlearnIntent=new Intent(SettingActivity.this, WordSelectActivity.class);
                startActivity(selectlearnIntent);
                break;
            case R.id.fayin_english_two_text:
                // The model is changed before updateSetting so the saved row holds the new choice,
                // and the "1" written here is the value initViews tests for this button.
                Public.getInstance().settingModel.setAll_volice_language("1");
                fayin_en_text.setTextColor(Color.parseColor("#FAFAFA"));
                fayin_en_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
                fayin_us_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
                fayin_us_text.setTextColor(Color.parseColor("#333333"));
                Public.getInstance().dbHelper.updateSetting(Public.getInstance().settingModel);
                // After saving, the English choice calls MusicUtil.initWordPlayer while the US
                // choice below calls destroyWordPlayer, so switching between them sets that player
                // up or tears it down.
                MusicUtil.getInstance().initWordPlayer(this);
                break;
            case R.id.fayin_us_two_text:
                Public.getInstance().settingModel.setAll_volice_language("2");
                fayin_us_text.setTextColor(Color.parseColor("#FAFAFA"));
                fayin_us_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
                fayin_en_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
                fayin_en_text.setTextColor(Color.parseColor("#333333"));
                Public.getInstance().dbHelper.updateSetting(Public.getInstance().settingModel);
                MusicUtil.getInstance().destroyWordPlayer();
                break;
            case R.id.yinbiao_both_three_text:
                // The three phonetic cases differ only in the stored code and which button is
                // highlighted; each repaints all three so no earlier highlight survives.
                Public.getInstance().settingModel.setAll_yinbiao_show("0");
                yinbiao_both_three_text.setTextColor(Color.parseColor("#FAFAFA"));
                yinbiao_both_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
                yinbiao_english_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
                yinbiao_english_three_text.setTextColor(Color.parseColor("#333333"));
                yinbiao_us_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
                yinbiao_us_three_text.setTextColor(Color.parseColor("#333333"));
                Public.getInstance().dbHelper.updateSetting(Public.getInstance().settingModel);
                break;
            case R.id.yinbiao_english_three_text:
                Public.getInstance().settingModel.setAll_yinbiao_show("1");
                yinbiao_english_three_text.setTextColor(Color.parseColor("#FAFAFA"));
                yinbiao_english_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
                yinbiao_both_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
                yinbiao_both_three_text.setTextColor(Color.parseColor("#333333"));
                yinbiao_us_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
                yinbiao_us_three_text.setTextColor(Color.parseColor("#333333"));
                Public.getInstance().dbHelper.updateSetting(Public.getInstance().settingModel);
                break;
            case R.id.yinbiao_us_three_text:
                Public.getInstance().settingModel.setAll_yinbiao_show("2");
                yinbiao_us_three_text.setTextColor(Color.parseColor("#FAFAFA"));
                yinbiao_us_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
                yinbiao_both_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
                yinbiao_both_three_text.setTextColor(Color.parseColor("#333333"));
                yinbiao_english_three_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
                yinbiao_english_three_text.setTextColor(Color.parseColor("#333333"));
                Public.getInstance().dbHelper.updateSetting(Public.getInstance().settingModel);
                break;
            case R.id.filter_english_two_text:
                // Stored codes run opposite to the field names' order: this button saves "1" and
                // filter_us_two_text saves "0", matching the checks in initViews.
                Public.getInstance().settingModel.setAll_fimilar_filter("1");
                filter_english_two_text.setTextColor(Color.parseColor("#FAFAFA"));
                filter_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
                filter_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
                filter_us_two_text.setTextColor(Color.parseColor("#333333"));
                Public.getInstance().dbHelper.updateSetting(Public.getInstance().settingModel);
                break;
            case R.id.filter_us_two_text:
                Public.getInstance().settingModel.setAll_fimilar_filter("0");
                filter_us_two_text.setTextColor(Color.parseColor("#FAFAFA"));
                filter_us_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#497DF6"), true, 10));
                filter_english_two_text.setBackground(Public.getRoundRectDrawable(Public.dip2px(SettingActivity.this, 5.0F), Color.parseColor("#F7F5F6"), true, 10));
                filter_english_two_text.setTextColor(Color.parseColor("#333333"));
                Public.getInstance().dbHelper.updateSetting(Public.getInstance().settingModel);
                break;
            case R.id.resetPsd://重置密码
                // The shared registerTyper is set to 1 before RegisterActivity starts; the
                // reset-password row is the only place in this class that writes it.
                Public.getInstance().registerTyper = 1;
                Intent resetpsdIntent=new Intent(SettingActivity.this, RegisterActivity.class);
                startActivity(resetpsdIntent);
                break;
            case R.id.about://关于
                Intent aboutIntent=new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.feedback://意见反馈
                Intent feedbackIntent=new Intent(SettingActivity.this, FeedBackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.moreInfo:
                Intent moreInfoIntent=new Intent(SettingActivity.this, MoreActivity.class);
                startActivity(moreInfoIntent);
                break;
            case R.id.setting_version_btn://版本更新提示
                //加载中Dialog
                LoadingDialogUtil.getInstance().showLoadingDialog(SettingActivity.this);
                // The versionapi/newversion response carries the newest version as a number in its
                // data field.
                NetRequest.getFormRequest("versionapi/newversion", null, new DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            double data = jsonObject.getDouble("data");
                            // Same two-decimal rounding as getMoreInfo, but here only a strictly
                            // greater server value reports an update: data 1.25 gives
                            // Math.round(125.0) = 125 and 125 / 100f = 1.25f, and if that exceeds
                            // Public.current_version the dialog quotes 1.25. An equal or lower
                            // value shows the up-to-date message instead.
                            float round = Math.round(data*100)/(float)100;
                            if(round>Public.current_version) {
                                String dialog_msg="最新版本为："+round+"，请尽快到应用商店更新版本！";
                                showDialog_version_tip(dialog_msg);
                            }else{
                                String dialog_msg="当前已是最新版本！";
                                showDialog_version_tip(dialog_msg);
                            }
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        } else {
                            // A non-200 code shows the server's own msg text as a toast rather
                            // than a dialog.
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A network failure only shows a toast; no dialog is opened.
                        Toast.makeText(SettingActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
                break;
            case R.id.user_agree:
                Intent userIntent=new Intent(SettingActivity.this, UserActivity.class);
                startActivity(userIntent);
                break;
            case R.id.secret_agree:
                Intent secretIntent=new Intent(SettingActivity.this, SecretActivity.class);
                startActivity(secretIntent);
                break;
            case R.id.syscloud:
                Intent syscloudIntent=new Intent(SettingActivity.this, SysCloudActivity.class);
                startActivity(syscloudIntent);
                break;
            case R.id.loginout_btn:
                // Logout resets the shared login fields in memory and removes four keys from the
                // PREFERENCES_Vocabulary file; the local database, settings and cached word lists
                // are kept, unlike the account deletion below.
                Public.getInstance().userId="";
                Public.getInstance().phone="";
                Public.getInstance().isLogined="0";
                Public.getInstance().isVip="0";
                SharedPreferences sharedPreferences= getSharedPreferences("PREFERENCES_Vocabulary",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                // Each remove is committed on its own, and every commit writes the preferences
                // file synchronously on the UI thread.
                editor.remove("userInfo").commit();
                editor.remove("isLogined").commit();
                editor.remove("firstLoginDate").commit();
                editor.remove("userlearnState").commit();
                Intent loginIntent=new Intent(SettingActivity.this, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing LoginActivity
                // in the task, this one included; when no LoginActivity is in the task it is
                // simply started on top.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
                break;
            case R.id.loginoff_btn:
                //注销将销毁您的所有数据，确定要注销用户吗？
                final View alertDialog = LayoutInflater.from(SettingActivity.this).inflate(R.layout.dialog_common, null, false);
                final AlertDialog logoff = new AlertDialog.Builder(SettingActivity.this).setView(alertDialog).create();
                TextView ok_btn_logoff =  alertDialog.findViewById(R.id.ok_btn);
                TextView cle_btn_logoff =  alertDialog.findViewById(R.id.cancle_btn);
                TextView logoff_title =  alertDialog.findViewById(R.id.dialog_title);
                logoff_title.setText("注销将销毁您的所有数据，确定要注销用户吗？");
                // The confirm button does not dismiss this dialog; it stays open under the loading
                // dialog while the logoff request runs, and closes once the server confirms.
                ok_btn_logoff.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        LoadingDialogUtil.getInstance().showLoadingDialog(SettingActivity.this);
                        //发送到服务器，判断是否注销成功
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", Public.getInstance().userId);//用户ID
                        params.put("platformId", Public.getInstance().platformId);//平台ID
                        // Local data is removed only after the server answers code 200; a refused
                        // code or a network failure shows a toast and closes the loading dialog,
                        // leaving the confirmation open and every table untouched.
                        NetRequest.postFormRequest("loginregister/logoff", params, new DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                // Wipe order: per-book records for the current learning model,
                                // then the all-book tables, the user row and the settings rows,
                                // then the in-memory login fields, the SharedPreferences keys and
                                // Public's cached lists and counters, and only then the dialogs
                                // close and the login screen opens.
                                if (code == 200) {
                                    //同时销毁该用户的所有数据，清空用户资料
                                    if (Public.getInstance().learningModel != null) {
                                        //销毁该词书的所有数据
                                        if(Public.getInstance().dbHelper.queryDataRecordById(Public.getInstance().learningModel.getTable_id()).size()>0){
                                            // Both lookups use the same table id from
                                            // learningModel, and each delete runs only when its
                                            // query found rows; the whole block is skipped when no
                                            // learningModel is set.
                                            Public.getInstance().dbHelper.deleteDataRecord(Public.getInstance().learningModel.getTable_id());
                                        }
                                        if(Public.getInstance().dbHelper.queryDateById(Public.getInstance().learningModel.getTable_id()).size()>0){
                                            Public.getInstance().dbHelper.deleteDateById(Public.getInstance().learningModel.getTable_id());
                                        }
                                    }
                                    //销毁所有信息，生词本,已学单词,笔记，错词网，用户信息，设置信息
                                    Public.getInstance().dbHelper.deleteBook_newWord_all();
                                    Public.getInstance().dbHelper.deleteBook_familar_all();
                                    Public.getInstance().dbHelper.deleteBook_note_all();
                                    Public.getInstance().dbHelper.deleteBook_error_all();
                                    Public.getInstance().dbHelper.delete_learning_list_all();
                                    Public.getInstance().dbHelper.delete_justLearnedDate_all();
                                    //用户资料
                                    Public.getInstance().dbHelper.deleteUser();
                                    //设置资料
                                    Public.getInstance().dbHelper.delete_setting_all();
                                    //清除用户信息
                                    Public.getInstance().userId = "";
                                    Public.getInstance().phone = "";
                                    Public.getInstance().isLogined = "0";
                                    Public.getInstance().isVip = "0";
                                    SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.remove("userInfo").commit();
                                    editor.remove("isLogined").commit();
                                    editor.remove("firstLoginDate").commit();
                                    editor.remove("userlearnState").commit();
                                    //清空首页的各个参数列表值
                                    Public.getInstance().learningIndexDic.clear();
                                    Public.getInstance().newwordList.clear();
                                    Public.getInstance().reviewDateList.clear();
                                    Public.getInstance().cellRecordList.clear();
                                    Public.getInstance().reviewWordCount = 0;
                                    Public.getInstance().newWordCount = 0;
                                    // Both dialogs close only on this success path; the failure
                                    // branches leave the confirmation open so the user can retry
                                    // or cancel.
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    logoff.dismiss();

                                    //跳出首页，返回登录界面
                                    Intent loginIntent = new Intent(SettingActivity.this, LoginActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(loginIntent);
                                } else {
                                    //提交失败，显示失败提示
                                    //隐藏加载中界面
                                    Toast.makeText(SettingActivity.this, "注销失败！", Toast.LENGTH_SHORT).show();
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                }
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                Toast.makeText(SettingActivity.this, "注销失败！", Toast.LENGTH_SHORT).show();
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });
                    }
                });

                cle_btn_logoff.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        //销毁弹出框
                        logoff.dismiss();
                    }
                });
                logoff.show();
                // Replaces the dialog window's default background with free_dialog_bg once the
                // dialog has been shown.
                logoff.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
                break;
            default:
                break;
        }
    }

}
