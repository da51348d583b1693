/*
 * Runs the app's main screen: a bottom navigation that swaps three fragments, and the click
 * handlers that open the study screens from the home page. On every resume it checks for a stored
 * login. Then, with the database open, it restores today's learned flag, loads settings and the
 * current book, and moves the day-by-day study plan forward by the calendar days that have passed.
 * It rebuilds the day's new-word and review lists into the shared Public singleton and tells the
 * home fragment to redraw. Two network requests follow: a VIP lookup that rewrites the stored user
 * info and can lead to the trial check, and a publisher lookup that can reveal a promotion banner
 * once per app id.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.fragment.HomeFragement;
import com.ixlevia.vocabulary.fragment.ImportexportFragement;
import com.ixlevia.vocabulary.fragment.MeFragment;
import com.ixlevia.vocabulary.model.CellRecordModel;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.JustLearnedDateModel;
import com.ixlevia.vocabulary.model.LearningModel;
import com.ixlevia.vocabulary.model.SettingModel;
import com.ixlevia.vocabulary.model.UserM;
import com.ixlevia.vocabulary.model.WordDetailModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.DataCallBack;
import com.ixlevia.vocabulary.tools.LoadingDialogUtil;
import com.ixlevia.vocabulary.tools.NetRequest;
import com.ixlevia.vocabulary.tools.Public;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.com.salsoft.sqlitestudioremote.SQLiteStudioService;

/**
 * The activity is its own bottom-navigation listener; initViews registers it, so
 * onNavigationItemSelected receives each tab tap.
 */
public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {


    /**
     * Promotion banner views, looked up in initViews and filled in by the publisher/list callback
     * in initV; note_tip only gets its font set here.
     */
    TextView app_name,app_des_tip,note_tip;
    RelativeLayout newApp_tip;
    RelativeLayout tip_close;
    /**
     * The order is fixed: 0 home, 1 import/export, 2 me. switchFragment indexes into this array
     * and updateInfoView casts index 0 to HomeFragement, so reordering it breaks both.
     */
    private Fragment[] fragments;
    /**
     * Index of the fragment now visible; it starts at 0 because initViews adds only the home
     * fragment.
     */
    private int lastFragmentIndex = 0;

    /**
     * Returns the layout that must contain main_frame, the bottom navigation and every banner view
     * looked up in initViews.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * initV runs on every resume, not only on creation, so coming back from a study or plan screen
     * recomputes the plan and the home page counts.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initV();

    }

    /**
     * Order matters here: the login check must pass first, and all database work (the flag restore
     * and updateView) sits between openDB and closeDB; the network requests and the sync reminder
     * come after.
     */
    void initV(){
        //加载数据
        if (Public.getInstance().userId.length() <= 0) {
            // 获取存储的用户信息
            // Without it, the login screen opens and nothing else runs.
            if (!Public.restoreUserInfo(this)) {
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing LoginActivity
                // in the task. Leaving before openDB means no closeDB is owed on this path.
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            }
        }
        //加载数据库数据
        Public.getInstance().dbHelper.openDB();
        if (Public.getInstance().userId.length() > 0) {
            // The userlearnState preference holds "userId,flag"; the default "-1" stands for no
            // saved state.
            SharedPreferences sp = getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
            String saveDate = sp.getString("userlearnState", "-1");
            if (!saveDate.equals("-1")) {
                // 存有今日已学习状态
                String[] saveData = saveDate.split(",");
                // The saved value must hold at least two comma-separated parts, the user id first
                // and the flag second.
                String uId = saveData[0];
                String uLearnState = saveData[1];
                // The flag counts only for the user who saved it, so another account's state on
                // the same device is ignored. This block only ever sets the flag to true;
                // judgeDate may later set it to false.
                if (Public.getInstance().userId.equals(uId) && Integer.valueOf(uLearnState).intValue() == 1) {
                    // 今日已经学过
                    Public.getInstance().isLearned_today = true;
                }
            }
        }
        // Must run while the database is open, because initData, judgeDate and getWordInfo all
        // query dbHelper.
        updateView();
        //查询VIP状态
        if (Public.getInstance().isVip.equals("0")) {
            if (Public.getInstance().userId != null) {
                Map<String, String> params = new HashMap<>();
                params.put("platformId", Public.getInstance().platformId);
                params.put("userId", Public.getInstance().userId);
                // A response code of 200 is taken to mean the user has a VIP pay record; any other
                // code leaves the user non-VIP.
                NetRequest.postFormRequest("vippayrecord/list", params, new DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            Public.getInstance().isVip = "1";
                            // 存储到SP
                            String user = Public.getInstance().isLogined + "," + Public.getInstance().phone + "," + Public.getInstance().userId + "," + Public.getInstance().isVip;
                            // The stored userInfo string is rebuilt in the order isLogined, phone,
                            // userId, isVip with the new flag, and commit writes it synchronously
                            // before the callback returns.
                            SharedPreferences sp = getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
                            sp.edit().putString("userInfo", user).commit();
                        } else {
                            // A non-200 code stores "0" and only then runs checkPastDate, so the
                            // trial check never runs for a VIP or when the request fails.
                            Public.getInstance().isVip = "0";
                            // 存储到SP
                            String user = Public.getInstance().isLogined + "," + Public.getInstance().phone + "," + Public.getInstance().userId + "," + Public.getInstance().isVip;
                            SharedPreferences sp = getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
                            sp.edit().putString("userInfo", user).commit();
                            // 判断试用是否过期
                            checkPastDate();
                        }
                    }

                    // Failures are ignored: isVip keeps its value and no trial check runs, so the
                    // next resume tries again.
                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
            }
        }
        // Closed once the synchronous work is done; the network callbacks in this method do not
        // use dbHelper.
        Public.getInstance().dbHelper.closeDB();

        // 提示同步
        SharedPreferences sp = getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
        // Pressing OK in showDialog_locdata_tip stores "1", so until then the sync reminder comes
        // back on every resume.
        String locdata_tip = sp.getString("locadata_tip", "-1");
        if (locdata_tip.equals("-1")) {
            showDialog_locdata_tip("更新/删除软件时，请先在“设置”中将本地数据同步到云，否则本地学习记录会丢失的哦！");
        }


        // 新应用促销提示
        Map<String, String> params = new HashMap<>();
        params.put("platformId", Public.getInstance().platformId);
        params.put("userId", Public.getInstance().userId);
        // Only the first element of the reply's data array drives the banner, so that array must
        // hold at least one element.
        NetRequest.getFormRequest("publisher/list", null, new DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    JSONArray array = jsonObject.getJSONArray("data");
                    JSONObject obj = array.getJSONObject(0);
                    // A paraControl of 0 turns on the banner logic; any other value leaves the
                    // banner as it is.
                    if (obj.getInt("paraControl") == 0) {
                            Integer newAppId = obj.getInt("id");
                            String newAppName = obj.getString("appName");
                            String newAppDescribe = obj.getString("appDes");
                            obj.getString("appPlat");
                            Integer state = obj.getInt("isPublishing");

                            SharedPreferences sp = getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
                            // newAppId keeps the id of the last app the banner was shown for, with
                            // "-1" meaning none yet; the stored value must parse as an integer.
                            String saveDate = sp.getString("newAppId", "-1");
                            Integer isShowed = Integer.valueOf(saveDate);
                            // On the first run the banner appears only if the app is publishing
                            // (isPublishing 1), and its id is then saved so the same app is not
                            // shown again.
                            if (isShowed.intValue() == -1) {
                                if (state.intValue() == 1) {
                                    // The id is saved only when the banner view exists, so a
                                    // skipped show leaves the preference unchanged and a later
                                    // resume can try again.
                                    if (newApp_tip != null) {
                                        newApp_tip.setVisibility(View.VISIBLE);
                                        app_name.setText(newAppName);
                                        app_des_tip.setText(newAppDescribe);
                                        sp.edit().putString("newAppId", String.valueOf(newAppId)).commit();
                                    }

                                }
                            } else {
                                // Integer.equals compares values, so the banner comes back only
                                // for a different publishing app. With 3 stored, a reply with id 4
                                // shows it and stores 4, while a reply with id 3 does nothing.
                                if (!isShowed.equals(newAppId) && state.intValue() == 1 ) {
                                    // 显示过其他app，现在换了一个，所以提示一下
                                    if (newApp_tip != null) {
                                        newApp_tip.setVisibility(View.VISIBLE);
                                        app_name.setText(newAppName);
                                        app_des_tip.setText(newAppDescribe);
                                        sp.edit().putString("newAppId", String.valueOf(newAppId)).commit();
                                    }

                                }
                            }
                    }
                }
            }

            // On failure the banner stays hidden.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Sets up the navigation, the three fragments and the banner views; the publisher callback in
     * initV shows the banner only once newApp_tip has been set here.
     */
    @Override
    protected void initViews() {

        BottomNavigationView bottomNavigationView = findViewById(R.id.main_bottom_navigation);
        //监听事件
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        //添加fragment
        fragments = new Fragment[]{
                new HomeFragement(),
                new ImportexportFragement(),
                new MeFragment(MainActivity.this)
        };
        // Only the home fragment is added up front, which matches lastFragmentIndex starting at 0.
        // The others are added the first time they are selected. Fragments the system restored
        // (after a rotation or process death) are removed first, so only these three are used.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        // commitNow applies the transaction at once instead of queuing it, so the home fragment is
        // attached when this method returns.
        transaction.add(R.id.main_frame,fragments[0]).commitNow();

        // 数据库可视化
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // The SQLiteStudio remote service starts only in debuggable builds.
            SQLiteStudioService.instance().start(this);
        }


        //添加提示
        newApp_tip = (RelativeLayout) find(R.id.newApp_tip);
        // Hidden until the publisher/list reply decides to show it.
        newApp_tip.setVisibility(View.INVISIBLE);
        app_name = (TextView) find(R.id.app_name);
        app_des_tip = (TextView) find(R.id.app_des_tip);
        tip_close = (RelativeLayout) find(R.id.tip_close);
        note_tip = (TextView) find(R.id.note_tip);

        Public.setTextFont_zh(app_name,this);
        Public.setTextFont_zh(app_des_tip,this);
        Public.setTextFont_zh(note_tip,this);

        // Fake bold draws the app name in bold without needing a bold font file.
        app_name.getPaint().setFakeBoldText(true);

        // Closing only hides the view; the saved newAppId stays, so the same app is not offered
        // again.
        tip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newApp_tip.setVisibility(View.INVISIBLE);

            }
        });

        RelativeLayout app = (RelativeLayout) find(R.id.tip_close);
        app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                newApp_tip.setVisibility(View.INVISIBLE);

            }
        });
    }
    //首页数据
    private void initData() {
        // The counters and lists in Public are reset first because updateView runs on every resume
        // and every home-tab tap; without this, getWordInfo would append to the previous run's
        // lists and counts.
        Public.getInstance().newWordCount = 0;
        Public.getInstance().reviewWordCount = 0;
        Public.getInstance().newwordList.clear();
        Public.getInstance().reviewDateList.clear();
        Public.getInstance().cellRecordList.clear();
        //加载配置表
        getSettingInfo();
        //加载书籍信息
        List<UserM> users = Public.getInstance().dbHelper.queryUser();
        // Only the first user row is used, and its table id identifies the book being studied.
        // With no row the state becomes Begining, and onBtnClicked then asks the user to choose a
        // vocabulary.
        if(users.size()>0){
            Public.getInstance().curr_userM = users.get(0);
            LearningModel learningModel = Public.getInstance().dbHelper.query_learning_listById(Public.getInstance().curr_userM.getTable_id());
            if (learningModel != null) {
                // State "1" maps to Learning and "2" to LearnFinished; any other value, or no
                // learning row, leaves learnState as an earlier call set it.
                if (Integer.valueOf(learningModel.getState()).intValue() == 1) {
                    // 正在学习的
                    Public.getInstance().learnState = Public.Learning;
                } else if (Integer.valueOf(learningModel.getState()).intValue() == 2) {
                    // 已完成的
                    Public.getInstance().learnState = Public.LearnFinished;
                }
            }
            // Stored even when null; judgeDate and getWordInfo read the table id, file name and
            // word count from this shared model.
            Public.getInstance().setLearningModel(learningModel);
            // judgeDate runs first because it may move the plan's current day forward in the
            // database; getWordInfo then builds today's lists from the updated row.
            judgeDate();
            getWordInfo();
        }else{
            Public.getInstance().learnState = Public.Begining;
        }
    }

    /**
     * Reads the liuji_all.json word list through Public.getJson and parses it as a JSON array into
     * WordDetailModel objects with Gson. It then inserts 200 consecutive entries, from a start
     * index given by Public.getNum, as option words for choice questions.
     */
    void createOptionWords(){
        String temp = Public.getInstance().getJson("liuji_all.json");
        Gson gson = new Gson();
        JsonParser parse = new JsonParser();  //创建json解析器
        JsonElement json = parse.parse(temp);  //创建jsonElement
        JsonArray jsonArry = null;
        if (json.isJsonArray()) {
            jsonArry = json.getAsJsonArray();
        }

        List<WordDetailModel> list = new ArrayList<>();
        for (JsonElement el : jsonArry) {
            WordDetailModel m = gson.fromJson(el, WordDetailModel.class);
            list.add(m);
        }

        //生成选择题的选项
        //从随机位置开始取200个
        int start = Public.getNum(5143);
        // Indexes start through start + 199 are read, so the parsed list must hold more than start
        // + 199 entries.
        for( int i = start;i < start + 200;i++){
            WordDetailModel detail = list.get(i);
            Public.getInstance().dbHelper.insertOptionWords(detail);
        }

    }

    //刷新视图
    public void updateView(){
        // Called from initV, when the home tab is selected and at the end of learnAgain; all
        // shared day data is rebuilt before the home fragment redraws from it.
        initData();
        updateInfoView();
    }

    //判断日期
    private void judgeDate() {
        // The row for the current book tracks progress. curr_date_id is the plan day in progress
        // (-1 once the plan is used up), next_date_id is the day after it (or -1), needLearn says
        // whether that day still has work, and date is either "0" or a timestamp starting with
        // yyyy-MM-dd.
        List<JustLearnedDateModel> dates = Public.getInstance().dbHelper.queryJustLearnedDateById(Public.getInstance().curr_userM.getTable_id());
        if (dates.size() > 0) {
            JustLearnedDateModel dateModel = dates.get(0);
            // A day that still needs learning and has no date is kept as it is, however many days
            // have passed, so missed days never skip pending work.
            if (Integer.valueOf(dateModel.getNeedLearn()).intValue() == 1 && dateModel.getDate().equals("0")) {
                // 今天还需要学习
                Public.getInstance().isLearned_today = false;
                //刷新界面
                updateInfoView();
                return;
            }
            // 记录了最近一天学习的日期
            String lastDateStr = dateModel.getDate();
            // The substrings assume a yyyy-MM-dd prefix, with separators at index 4 and 7. The
            // three parts are joined into an eight-digit yyyyMMdd date.
            String last_year = lastDateStr.substring(0, 4);
            String last_month = lastDateStr.substring(5, 7);
            String last_day = lastDateStr.substring(8, 10);
            lastDateStr = last_year + last_month + last_day;

            // 当前日期
            String currDate = Public.getInstance().getNowTimeStamp();
            // getNowTimeStamp is cut the same way, so both strings must start with yyyy-MM-dd.
            String current_year = currDate.substring(0, 4);
            String current_month = currDate.substring(5, 7);
            String current_day = currDate.substring(8, 10);
            currDate = current_year + current_month + current_day;

            //差：相隔的天数，按日历计算，跨月、跨年也对
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
            // The millisecond difference is divided by 86400000 (milliseconds per day) and
            // rounded, which gives whole calendar days even when a daylight-saving change makes a
            // day 23 or 25 hours long: 23 hours gives 0.958, which rounds to 1.
            int addDate = Math.round((dayFormat.parse(currDate, new ParsePosition(0)).getTime()
                    - dayFormat.parse(lastDateStr, new ParsePosition(0)).getTime()) / 86400000f);
            //上次已经学完，今天还没学习
            if (addDate >= 1) {
                // A current day id of -1 means the plan has no days left, which goes straight to
                // vocabularyFinished.
                if (Integer.valueOf(dateModel.getCurr_date_id()).intValue() != -1) {
                    Public.getInstance().isLearned_today = false;
                    // The day being left behind is closed with isfinish "1", doing "2" and
                    // pass_day "1".
                    List<DateModel> dateModels = Public.getInstance().dbHelper.queryDateByIdAndDateId(Public.getInstance().learningModel.getTable_id(), dateModel.getCurr_date_id());
                    if (dateModels.size() > 0) {
                        DateModel date = dateModels.get(0);
                        date.setIsfinish("1");
                        date.setDoing("2");
                        date.setPass_day("1");
                        Public.getInstance().dbHelper.updateDate(date);
                    }
                    int tempDaycount = addDate;
                    // 这里需要扣除今天的
                    tempDaycount = tempDaycount - 1;
                    // tempDaycount counts the days skipped between the last study day and today. A
                    // gap of 3 walks two plan days starting at next_date_id, while a gap of 1
                    // takes the else branch and just moves to the next day.
                    if (tempDaycount > 0) {
                        // Plan day ids are treated as consecutive integers, here and wherever the
                        // next id is computed by adding 1.
                        int dated = Integer.valueOf(dateModel.getNext_date_id()).intValue();
                        for (int i = 0; i < tempDaycount; i++) {
                            String curDateStr = String.valueOf(dated);
                            List<DateModel> dateList = Public.getInstance().dbHelper.queryDateByIdAndDateId(Public.getInstance().learningModel.getTable_id(), curDateStr);
                            //往后的日期有数据
                            if (dateList.size() > 0) {
                                DateModel tmp_date = dateList.get(0);
                                // A day with a positive curr_index or any review ids has work, so
                                // it becomes today's day. It gets needLearn "1" and date "0", and
                                // next_date_id becomes its id plus 1 when that row exists, else
                                // "-1". The row is saved and judgeDate ends there.
                                if (Integer.valueOf(tmp_date.getCurr_index()).intValue() > 0 || tmp_date.getReview_date_ids().length() > 0) {
                                    dateModel.setCurr_date_id(curDateStr);
                                    dateModel.setNeedLearn("1");
                                    dateModel.setDate("0");
                                    // 直接update
                                    String next_date = String.valueOf(Integer.valueOf(curDateStr).intValue() + 1);
                                    List<DateModel> next_dates = Public.getInstance().dbHelper.queryDateByIdAndDateId(Public.getInstance().learningModel.getTable_id(), next_date);
                                    if (next_dates.size() > 0) {
                                        dateModel.setNext_date_id(next_date);
                                    } else {
                                        dateModel.setNext_date_id("-1");
                                    }
                                    Public.getInstance().dbHelper.updateJustLearnedDate(dateModel);
                                    return;
                                } else {
                                    // A day with no work is closed like the one left behind, and
                                    // the pointer moves to the following day before the loop goes
                                    // on.
                                    tmp_date.setIsfinish("1");
                                    tmp_date.setDoing("2");
                                    tmp_date.setPass_day("1");
                                    Public.getInstance().dbHelper.updateDate(tmp_date);
                                    dated++;
                                    // When ids are consecutive, this is the same id that dated now
                                    // holds.
                                    String tmp_date_str = String.valueOf(Integer.valueOf(tmp_date.getDate_id()).intValue() + 1);
                                    List<DateModel> new_dates = Public.getInstance().dbHelper.queryDateByIdAndDateId(Public.getInstance().learningModel.getTable_id(), tmp_date_str);
                                    if (new_dates.size() > 0) {
                                        dateModel.setCurr_date_id(tmp_date_str);
                                        DateModel new_date = new_dates.get(0);
                                        // The following day becomes current. With no new words and
                                        // no reviews it is marked as needing no learning and
                                        // stamped with today's time; otherwise it is left open
                                        // with needLearn "1" and date "0".
                                        if (Integer.valueOf(new_date.getCurr_index()).intValue() <= 0 && new_date.getReview_date_ids().length() <= 0) {
                                            dateModel.setNeedLearn("0");
                                            dateModel.setDate(Public.getInstance().getNowTimeStamp());
                                        } else {
                                            dateModel.setNeedLearn("1");
                                            dateModel.setDate("0");
                                        }
                                        String tmpNdDate = String.valueOf(Integer.valueOf(tmp_date_str).intValue() + 1);
                                        List<DateModel> next_dates = Public.getInstance().dbHelper.queryDateByIdAndDateId(Public.getInstance().learningModel.getTable_id(), tmpNdDate);
                                        if (next_dates.size() > 0) {
                                            dateModel.setNext_date_id(tmpNdDate);
                                        } else {
                                            dateModel.setNext_date_id("-1");
                                        }
                                        Public.getInstance().dbHelper.updateJustLearnedDate(dateModel);
                                    } else {
                                        // With no following day, the pointer is set to -1 with
                                        // today's timestamp, and the loop goes on with the next
                                        // dated value.
                                        dateModel.setCurr_date_id("-1");
                                        dateModel.setNeedLearn("0");
                                        dateModel.setDate(Public.getInstance().getNowTimeStamp());
                                        dateModel.setNext_date_id("-1");
                                        Public.getInstance().dbHelper.updateJustLearnedDate(dateModel);
                                    }
                                }
                                // 只有这一种情况能继续循环
                            } else {
                                // No row for this day id means the plan is used up, so the pointer
                                // is cleared and the book is marked finished.
                                dateModel.setCurr_date_id("-1");
                                dateModel.setNeedLearn("0");
                                dateModel.setNext_date_id("-1");
                                Public.getInstance().dbHelper.updateJustLearnedDate(dateModel);
                                vocabularyFinished();
                                return;
                            }
                        }
                    } else {
                        // 往第二天推进
                        List<DateModel> dateList = Public.getInstance().dbHelper.queryDateByIdAndDateId(Public.getInstance().learningModel.getTable_id(), dateModel.getNext_date_id());
                        // For a gap of exactly one day, next_date_id becomes current. needLearn
                        // and date are set from whether that day has work, and next_date_id moves
                        // one id further, or to "-1".
                        if (dateList.size() > 0) {
                            dateModel.setCurr_date_id(dateModel.getNext_date_id());
                            DateModel date1 = dateList.get(0);
                            if (Integer.valueOf(date1.getCurr_index()).intValue() <= 0 && date1.getReview_date_ids().length() <= 0) {
                                dateModel.setNeedLearn("0");
                                dateModel.setDate(Public.getInstance().getNowTimeStamp());
                            } else {
                                dateModel.setNeedLearn("1");
                                dateModel.setDate("0");
                            }
                            String next_date = String.valueOf(Integer.valueOf(dateModel.getCurr_date_id()).intValue() + 1);
                            List<DateModel> next_dates = Public.getInstance().dbHelper.queryDateByIdAndDateId(Public.getInstance().learningModel.getTable_id(), next_date);
                            if (next_dates.size() > 0) {
                                dateModel.setNext_date_id(next_date);
                            } else {
                                dateModel.setNext_date_id("-1");
                            }
                            Public.getInstance().dbHelper.updateJustLearnedDate(dateModel);
                        } else {
                            // Without a next day the plan is used up.
                            dateModel.setCurr_date_id("-1");
                            dateModel.setNeedLearn("0");
                            dateModel.setNext_date_id("-1");
                            Public.getInstance().dbHelper.updateJustLearnedDate(dateModel);
                            vocabularyFinished();
                            return;
                        }
                    }
                } else {
                    // A curr_date_id of "-1" with at least one day passed also finishes the book.
                    vocabularyFinished();
                }
            }
        }
    }
    //完成词汇学习
    private void vocabularyFinished() {
        // Reloads the stored learning row for the current book and sets its index back to 0 and
        // its state to "2". It then clears all of today's shared lists and counts, so the home
        // page shows the finished state.
        LearningModel learningModel = Public.getInstance().dbHelper.query_learning_listById(Public.getInstance().learningModel.getTable_id());
        learningModel.setCurr_index("0");
        learningModel.setState("2");// 打勾了
        Public.getInstance().dbHelper.update_learning_list(learningModel);
        Public.getInstance().learnState = Public.LearnFinished;
        Public.getInstance().learningIndexDic.clear();
        Public.getInstance().newwordList.clear();
        Public.getInstance().reviewDateList.clear();
        Public.getInstance().cellRecordList.clear();
        Public.getInstance().reviewWordCount = 0;
        Public.getInstance().newWordCount = 0;
        Public.getInstance().learnState = Public.LearnFinished;
        updateInfoView();
    }
    //刷新页面信息
    private void updateInfoView() {
        // Relies on the home fragment staying at index 0; updateUI is called whether or not that
        // fragment is visible.
        HomeFragement homeFragement = (HomeFragement) fragments[0];
        homeFragement.updateUI();
    }

    /**
     * Builds today's work into Public: newwordList and newWordCount from the current day's range,
     * reviewDateList and reviewWordCount from the days listed for review, and one cellRecordList
     * entry per block. It relies on initData having cleared these first.
     */
    private void getWordInfo() {
        List<JustLearnedDateModel> dates = Public.getInstance().dbHelper.queryJustLearnedDateById(Public.getInstance().curr_userM.getTable_id());
        if (dates.size() > 0) {
            JustLearnedDateModel dateModel = dates.get(0);
            // A negative curr_date_id means the plan is used up; the book is marked finished as in
            // vocabularyFinished, but through the table id stored in this row.
            if (Integer.valueOf(dateModel.getCurr_date_id()).intValue() < 0) {
                LearningModel learningModel = Public.getInstance().dbHelper.query_learning_listById(dateModel.getTable_id());
                learningModel.setCurr_index("0");
                learningModel.setState("2");
                Public.getInstance().dbHelper.update_learning_list(learningModel);
                Public.getInstance().learnState = Public.LearnFinished;
                Public.getInstance().learningIndexDic.clear();
                Public.getInstance().newwordList.clear();
                Public.getInstance().reviewDateList.clear();
                Public.getInstance().cellRecordList.clear();
                Public.getInstance().reviewWordCount = 0;
                Public.getInstance().newWordCount = 0;
                updateInfoView();
                return;
            }
            if (Integer.valueOf(dateModel.getNeedLearn()).intValue() == 1) {
                // When the current day row is missing, nothing is loaded and the lists stay empty.
                List<DateModel> dateArr1 = Public.getInstance().dbHelper.queryDateByIdAndDateId(dateModel.getTable_id(), dateModel.getCurr_date_id());
                if (dateArr1.size() > 0) {
                    DateModel dateM = dateArr1.get(0);
                    // Words of the current book already marked as familiar; they are used only
                    // when the familiar filter setting is on.
                    List<WordModel> oldFamilarWords = Public.getInstance().dbHelper.queryBook_familarById(Public.getInstance().learningModel.getTable_id());
                    int curr_index = Integer.valueOf(dateM.getCurr_index()).intValue();
                    // A negative curr_index means the day has no new words, so only reviews can
                    // follow.
                    if (curr_index < 0) {
                        List<WordModel> wordList = new ArrayList<>();
                        Public.getInstance().newwordList.addAll(wordList);
                        Public.getInstance().newWordCount = 0;
                    } else {
                        // Example of the clipping: word_count 1000, curr_index 980 and
                        // everyday_count 30 give 1000 - 980 = 20 words, rows 980 to 999.
                        int everyDay = Integer.valueOf(dateM.getEveryday_count()).intValue();
                        // 超出总词数时只取剩余的单词
                        if (curr_index + everyDay > Integer.valueOf(Public.getInstance().learningModel.getWord_count()).intValue()) {
                            everyDay = Integer.valueOf(Public.getInstance().learningModel.getWord_count()).intValue() - curr_index;
                        }
                        // Reads everyDay words from the book's word table, starting at curr_index.
                        List<WordModel> newWordList = Public.getInstance().dbHelper.queryWordsFromTable(Public.getInstance().learningModel.getFile_name(), curr_index, everyDay);
                        List<WordModel> wordList = new ArrayList<>();
                        for (int i = 0; i < newWordList.size(); i++) {
                            WordModel wordModel = newWordList.get(i);
                            // With all_fimilar_filter "1", a word whose spelling equals any
                            // familiar word is dropped and not counted. The default from
                            // getSettingInfo is "0", which keeps every word.
                            if (Integer.valueOf(Public.getInstance().settingModel.getAll_fimilar_filter()).intValue() == 1) {
                                boolean isfound = false;
                                if (oldFamilarWords.size() > 0) {
                                    for (int m = 0; m < oldFamilarWords.size(); m++) {
                                        WordModel old_fwm = oldFamilarWords.get(m);
                                        if (old_fwm.getWord().equals(wordModel.getWord())) {
                                            isfound = true;
                                            break;
                                        }
                                    }
                                }
                                if (isfound != true) {
                                    wordList.add(wordModel);
                                    Public.getInstance().newWordCount = Public.getInstance().newWordCount + 1;
                                }
                            } else {
                                wordList.add(wordModel);
                                Public.getInstance().newWordCount = Public.getInstance().newWordCount + 1;
                            }
                        }
                        // One cell record for the new-word block, at row 0, section 0, when
                        // filtering kept any words: LearningActivity builds that page only then.
                        if (wordList.size() > 0) {
                            CellRecordModel record = new CellRecordModel();
                            record.setRow(0);
                            record.setSection(0);
                            record.setFinished(false);
                            Public.getInstance().cellRecordList.add(record);
                        }
                        Public.getInstance().newwordList.addAll(wordList);

                    }
                    // review_date_ids is a comma-separated list of plan day ids. Each day's words
                    // are reloaded from its own curr_index and everyday_count, without the
                    // clipping used for new words, and filtered the same way.
                    if (dateM.getReview_date_ids() != null && dateM.getReview_date_ids().length() > 0) {
                        String[] dateIds = dateM.getReview_date_ids().split(",");
                        List<DateModel> dateModelList = new ArrayList<>();
                        for (int i = 0; i < dateIds.length; i++) {
                            String date_id = dateIds[i];
                            // Each listed day must exist in the date table, since the first result
                            // is taken without a size check.
                            DateModel review_m = Public.getInstance().dbHelper.queryDateByIdAndDateId(Public.getInstance().learningModel.getTable_id(), date_id).get(0);
                            int review_curr_index = Integer.valueOf(review_m.getCurr_index()).intValue();
                            List<WordModel> wordList = new ArrayList<>();
                            List<WordModel> wordListR = Public.getInstance().dbHelper.queryWordsFromTable(Public.getInstance().learningModel.getFile_name(), review_curr_index, Integer.valueOf(review_m.getEveryday_count()).intValue());
                            for (int j = 0; j < wordListR.size(); j++) {
                                WordModel wordModel = wordListR.get(j);
                                if (Integer.valueOf(Public.getInstance().settingModel.getAll_fimilar_filter()).intValue() == 1) {
                                    boolean isfound = false;
                                    if (oldFamilarWords.size() > 0) {
                                        for (int m = 0; m < oldFamilarWords.size(); m++) {
                                            WordModel old_fwm = oldFamilarWords.get(m);
                                            if (wordModel.getWord().equals(old_fwm.getWord())) {
                                                isfound = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isfound != true) {
                                        wordList.add(wordModel);
                                        Public.getInstance().reviewWordCount = Public.getInstance().reviewWordCount + 1;
                                    }
                                } else {
                                    wordList.add(wordModel);
                                    Public.getInstance().reviewWordCount = Public.getInstance().reviewWordCount + 1;
                                }
                            }
                            // The filtered words are attached to that day's model, so each entry
                            // in reviewDateList carries its own word list.
                            review_m.setWordList(wordList);
                            dateModelList.add(review_m);
                        }
                        Public.getInstance().reviewDateList.addAll(dateModelList);
                        // One cell record is added per review day, even when filtering left that
                        // day empty. Rows follow the new-word record when there is one: 15 new
                        // words and two review days give rows 0 (new words), 1 and 2, and no new
                        // words gives rows 0 and 1. newWordCount equals the size of the new-word
                        // list, so this matches the check made when that record was added.
                        for (int k = 0; k < dateModelList.size(); k++) {
                            CellRecordModel record = new CellRecordModel();
                            if (Public.getInstance().newWordCount > 0) {
                                record.setRow(k + 1);
                                record.setSection(0);
                            } else {
                                record.setRow(k);
                                record.setSection(0);
                            }
                            record.setFinished(false);
                            Public.getInstance().cellRecordList.add(record);
                        }
                    }
                }
            } else if (Integer.valueOf(dateModel.getNeedLearn()).intValue() == 0) {
                // A day already done gets empty lists and zero counts; new list objects replace
                // the old ones instead of clearing them.
                Public.getInstance().newWordCount = 0;
                Public.getInstance().reviewWordCount = 0;
                Public.getInstance().newwordList = new ArrayList<>();
                Public.getInstance().reviewDateList = new ArrayList<>();
                Public.getInstance().cellRecordList.clear();
            }
        }
    }

    private void showDialog_locdata_tip(String info) {
        // showDialog_ok_only returns the dialog, its OK button and its message view in that order,
        // and the casts below rely on it.
        List<Object> list = Public.getInstance().showDialog_ok_only(MainActivity.this, info);

        AlertDialog myDialog = (AlertDialog) list.get(0);
        TextView ok_btn = (TextView) list.get(1);
        TextView dialog_info = (TextView) list.get(2);
        dialog_info.setTextSize(16);
        SharedPreferences sp = getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK dismisses the reminder, closes any loading dialog and stores "1", so initV
                // stops showing it.
                myDialog.dismiss();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                sp.edit().putString("locadata_tip", "1").commit();
            }
        });
    }
    //获取配置表
    private void getSettingInfo() {
        // On the first run, default settings are inserted and used; later runs take the first
        // stored row. The default filter "0" keeps familiar words in today's lists.
        List<SettingModel> models = Public.getInstance().dbHelper.querySetting();
        if (models.size() <= 0) {
            // 插入
            SettingModel settingModel = new SettingModel();
            settingModel.setAll_volice_language("1");
            settingModel.setAll_yinbiao_show("1");
            settingModel.setAll_explain_show("1");
            settingModel.setAll_fimilar_filter("0");
            settingModel.setRead_repeat_count("1");
            settingModel.setRead_time_space("1");
            settingModel.setRead_audio("0");
            settingModel.setRead_language("1");
            settingModel.setRead_content_language("1");
            settingModel.setRead_israndom("0");
            Public.getInstance().dbHelper.insertSetting(settingModel);
            Public.getInstance().settingModel = settingModel;
        } else {
            Public.getInstance().settingModel = models.get(0);
        }
    }

    // 判断试用是否过期
    private void checkPastDate() {
        // Runs only from the VIP request's non-200 path. The firstLoginDate preference holds
        // comma-separated parts with a yyyy-MM-dd-prefixed date in the second; "-1" means no date
        // is stored and nothing happens.
        int vipPay = Integer.valueOf(Public.getInstance().isVip).intValue();
        if (vipPay == 0) {
            // 非VIP用户
            SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
            String dateTimeStr = sharedPreferences.getString("firstLoginDate", "-1");
            if (!dateTimeStr.equals("-1")) {
                String[] dates = dateTimeStr.split(",");
                String date = dates[1];
                // 开始使用日期
                String last_year = date.substring(0, 4);
                String last_month = date.substring(5, 7);
                String last_day = date.substring(8, 10);
                date = last_year + last_month + last_day;

                // 当前日期
                String currDate = Public.getInstance().getNowTimeStamp();
                String current_year = currDate.substring(0, 4);
                String current_month = currDate.substring(5, 7);
                String current_day = currDate.substring(8, 10);
                currDate = current_year + current_month + current_day;

                int currData_back_Int = Integer.valueOf(currDate).intValue();
                int last_date_back_Int = Integer.valueOf(date).intValue();
                // Both dates become yyyyMMdd integers and are subtracted, and lastDays is 10 minus
                // that difference. Within one month, a start on day 05 and today on day 08 give 3,
                // so lastDays is 7.
                int addDate_Int = currData_back_Int - last_date_back_Int;
                Public.getInstance().lastDays = 10 - addDate_Int;
                // hasPast is set and the dialog shown only when the difference reaches 1000.
                if (addDate_Int >= 1000) {
                    Public.getInstance().hasPast = true;
                    // 提示
                    showPastDialog();
                }
            }

        }
    }
//展示试用没权限弹窗
    void showPastDialog() {
        // Builds the dialog from dialog_common. The OK button opens VipActivity, and the cancel
        // button, labelled as log out, goes to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP; neither
        // clears stored user info here.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null, false);
        AlertDialog myDialog = new AlertDialog.Builder(this).setView(view).create();

        TextView ok_btn = view.findViewById(R.id.ok_btn);

        TextView dialog_title = view.findViewById(R.id.dialog_title);

        TextView cancle_btn = view.findViewById(R.id.cancle_btn);
        dialog_title.setText("试用10天已过，更长时间使用请购买畅享VIP！");
        ok_btn.setText("去购买");
        cancle_btn.setText("登出");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, VipActivity.class);
                startActivity(intent);
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });



        myDialog.show();

        // The background drawable is set on the dialog's window after show.
        myDialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // The item is checked by hand because the listener returns false, which tells
        // BottomNavigationView not to mark the selection itself.
        item.setChecked(true);
        switch (item.getItemId()) {
            case R.id.bottom_home:
                switchFragment(0);
                // updateView runs on every home tap, including reselecting home when
                // switchFragment returns early, so the home data is rebuilt each time.
                updateView();
                break;
            case R.id.bottom_import:
                switchFragment(1);
                break;
            case R.id.bottom_me:
                switchFragment(2);
                break;
        }
        return false;
    }
    //切换fragment
    private void switchFragment(int index) {
        if (lastFragmentIndex == index) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each fragment is added on its first selection and is only shown or hidden after that, so
        // fragments keep their state across tab switches.
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.main_frame, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }

        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // at the cost that the change may not be restored with that state.
        transaction.hide(fragments[lastFragmentIndex]).commitAllowingStateLoss();

        lastFragmentIndex = index;
    }
    //设置响应事件
    public void onBtnClicked(View view){
        //跳转单词选择页面
        if (view.getId() == R.id.word_select_btn || view.getId() == R.id.word_reselect_btn) {
            // Shared click handler for the home page views. The checks run in order: word
            // selection, restart, the plan screen and import work in every state, the rest need a
            // chosen book, and once the book is finished only search still works among them.
            startActivity(new Intent(MainActivity.this, WordSelectActivity.class));
            return;
        }
        if (view.getId() == R.id.word_restart_btn) {
            // learnAgain can be reached in any learning state.
            learnAgain();
            return;
        } if (view.getId() == R.id.date_btn) {
            startActivity(new Intent(MainActivity.this, DateActivity.class));
            return;
        }
        if(view.getId() == R.id.import_view){
            startActivity(new Intent(MainActivity.this, ImportActivity.class));
            return;
        }
        // Before any book is chosen, every remaining button shows this dialog instead of opening a
        // screen.
        if (Public.getInstance().learnState == Public.Begining) {
            // 初学
            List<Object> list = Public.getInstance().showDialog_ok_only(MainActivity.this, "请先选择词汇！");
            AlertDialog myDialog = (AlertDialog) list.get(0);
            TextView ok_btn = (TextView) list.get(1);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            return;
        }

        if (view.getId() == R.id.search_btn) {
            startActivity(new Intent(MainActivity.this, SearchActivity.class));
            return;
        }
        // A finished book leaves only search and the earlier buttons working.
        if (Public.getInstance().learnState == Public.LearnFinished) {
            return;
        }

        // Reached only when learnState is neither Begining nor LearnFinished.
        switch (view.getId()) {
            case R.id.home_familar:
                // 熟悉词汇
                startActivity(new Intent(MainActivity.this, FamilarActivity.class));
                break;
            case R.id.home_newword:
                // 新词学习
                startActivity(new Intent(MainActivity.this, NewWordActivity.class));
                break;
            case R.id.home_note:
                // 单词笔记
                startActivity(new Intent(MainActivity.this, NoteActivity.class));
                break;
            case R.id.date_btn:
                // 学习计划
                startActivity(new Intent(MainActivity.this, DateActivity.class));
                break;
            case R.id.home_data:
                // 数据统计
                startActivity(new Intent(MainActivity.this, DataShowActivity.class));
                break;
            case R.id.home_error:
                startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                break;
            case R.id.home_selfcheck:
                // 自我检测
                startActivity(new Intent(MainActivity.this, SelfCheckActivity.class));
                break;
            case R.id.home_adjust_btn:
                // 调整
                startActivity(new Intent(MainActivity.this, AdjustActivity.class));
                break;
            case R.id.home_write:
                // 默写
                startActivity(new Intent(MainActivity.this, WriteActivity.class));
                break;
            case R.id.search_btn:
                // 查询
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                break;
            case R.id.word_select_btn:
                startActivity(new Intent(MainActivity.this, WordSelectActivity.class));
                break;
            case R.id.word_reselect_btn:
                startActivity(new Intent(MainActivity.this, WordSelectActivity.class));
                break;
            case R.id.start_learning_btn:
                startActivity(new Intent(MainActivity.this, LearningActivity.class));
                break;
            case R.id.home_listen:
                startActivity(new Intent(MainActivity.this, ListenActivity.class));
                break;
            case R.id.export_view:
                startActivity(new Intent(MainActivity.this, ExportActivity.class));
                break;
            default:
                break;
        }

    }
    /**
     * Restarts the current book from its first word. It clears the shared day state, resets the
     * stored learning row, deletes the book's data records and plan days, and runs
     * createDateArrange. A new progress row then points at the first plan day before updateView
     * rebuilds the home page, all under a loading dialog.
     */
    private void learnAgain() {
        // 这里是需要删除数据表的
        Public.getInstance().learnState = Public.Learning;
        // The clearing matches vocabularyFinished, but the state goes back to Learning and
        // isLearned_today becomes false.
        Public.getInstance().learningIndexDic.clear();
        Public.getInstance().newwordList.clear();
        Public.getInstance().reviewDateList.clear();
        Public.getInstance().cellRecordList.clear();
        Public.getInstance().reviewWordCount = 0;
        Public.getInstance().newWordCount = 0;
        Public.getInstance().isLearned_today = false;
        LoadingDialogUtil.getInstance().showLoadingDialog(MainActivity.this);
        // 所有都删除了，不管是否在学习
        LearningModel learningModel = Public.getInstance().dbHelper.query_learning_listById(Public.getInstance().learningModel.getTable_id());
        //更新学习信息
        if (learningModel != null) {
            // curr_index goes back to 0 and first_day to now. everyday_count is copied from the
            // in-memory model, so the daily amount held in Public.learningModel is kept.
            learningModel.setCurr_index("0");
            learningModel.setFirst_day(Public.getInstance().getNowTimeStamp());
            learningModel.setState("1");
            learningModel.setEveryday_count(Public.getInstance().learningModel.getEveryday_count());
            Public.getInstance().dbHelper.update_learning_list(learningModel);
            // Public.learningModel is replaced so the deletes and queries below use the refreshed
            // row.
            Public.getInstance().setLearningModel(learningModel);
        }
        // Data records are deleted only when some exist for this book.
        if (Public.getInstance().dbHelper.queryDataRecordById(Public.getInstance().learningModel.getTable_id()).size() > 0) {
            Public.getInstance().dbHelper.deleteDataRecord(Public.getInstance().learningModel.getTable_id());
        }
        List<DateModel> dateModels = Public.getInstance().dbHelper.queryDateById(Public.getInstance().learningModel.getTable_id());
        // Old plan days are deleted before createDateArrange runs, and the first rows of the new
        // plan are read afterwards.
        if (dateModels.size() > 0) {
            // 有日期的记录
            Public.getInstance().dbHelper.deleteDateById(Public.getInstance().learningModel.getTable_id());
        }
        //生成新词时间安排
        // 查表date表中前两条记录
        Public.getInstance().createDateArrange();
        // queryDate_front_two gives up to two rows: the first becomes the current day and the
        // second, if present, the next day.
        List<DateModel> frontDates = Public.getInstance().dbHelper.queryDate_front_two(Public.getInstance().learningModel.getTable_id());
        //更新学习记录
        if (frontDates.size() > 0) {
            DateModel dateModel1 = frontDates.get(0);
            // The new progress row starts open, with date "0" and needLearn "1", so getWordInfo
            // loads the first day's words.
            JustLearnedDateModel justLearnedDateModel = new JustLearnedDateModel();
            justLearnedDateModel.setTable_id(Public.getInstance().learningModel.getTable_id());
            justLearnedDateModel.setDate("0");
            justLearnedDateModel.setCurr_date_id(String.valueOf(dateModel1.getDate_id()));
            justLearnedDateModel.setNeedLearn("1");
            // 只有一天的安排时没有下一天
            if (frontDates.size() > 1) {
                DateModel dateModel2 = frontDates.get(1);
                justLearnedDateModel.setNext_date_id(String.valueOf(dateModel2.getDate_id()));
            } else {
                justLearnedDateModel.setNext_date_id("-1");
            }
            Public.getInstance().dbHelper.updateJustLearnedDate(justLearnedDateModel);
        }
        // Rebuilds the lists from the new plan; the loading dialog closes only after that.
        updateView();
        LoadingDialogUtil.getInstance().closeLoadingDialog();
    }
}
