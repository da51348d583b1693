/*
 * Process-wide singleton that holds the app's shared state (login fields restored from
 * preferences, a copy of the current learning plan, export settings, word lists and a DBHelper),
 * plus static helpers for drawables, screen metrics, the keyboard, fonts, file names and dialogs.
 * Screens read and write the public fields directly through getInstance(), so a value set on one
 * screen is seen by the next. createDateArrange needs setLearningModel to have been called first.
 * It reads the table id, word count and daily count from learningModel and writes the study and
 * review schedule through dbHelper.
 */
package com.ixlevia.vocabulary.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.CellRecordModel;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.LearningModel;
import com.ixlevia.vocabulary.model.SettingModel;
import com.ixlevia.vocabulary.model.UserM;
import com.ixlevia.vocabulary.model.WordModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Public {
    //当前版本
    public static final float current_version = 1.1f;
    /**
     * Created lazily by getInstance; the constructor is private, so that is the only way to obtain
     * it.
     */
    private static Public instance = null;
    public String platformId = "1";//平台ID
    public boolean isLearned_today;//今天是否已学习
    public int lastDays = 0;//历史学习了多少天
    public boolean hasPast = false;//是否有历史计划
    public String isLogined = "0";//是否登录
    public String phone = "";//手机
    public String userId = "";//用户ID
    public String isVip = "0";//是否vip。
    /**
     * Begining and SettingDate share the value 1, so a new plan starts in the date-setting stage;
     * Learning (2) and LearnFinished (3) come after the exam date is set and after study ends.
     */
    public int learnState = Begining;//当前学习计划状态
    public static final int SettingDate = 1;//考试日期设置阶段，新建计划时阶段
    public static final int Begining = 1;//默认计划状态：未开始，即设置考试日期阶段
    public static final int Learning = 2;//设置好考试日期，进入学习状态
    public static final int LearnFinished = 3;//学习结束，考试
    public boolean backFrom_wordselect_ok=false;//选词完成返回
    public boolean isAutoRead;//是否朗读单词读音和例句读音，默认否
    public boolean learning_trigger_auto = false;//学习页自动朗读开关，默认手动
    public boolean showApps=false;//是否显示侧边栏

    public static final int NewWordBook=2;//新单词本
    public static final int ErrorBook=3;//错题本

    public UserM curr_userM;
    public int registerTyper=0;//注册来源
    public LearningModel learningModel;
    public SettingModel settingModel;

    public int word_select_tableId=-1;//进入选词界面的时候，就是从当前表中选择
    public int curr_read_index=0;//当前播放到第几个单词

    public int newWordCount;//新词数量
    public int reviewWordCount;//复习单词数量

    public int curr_pager_indentifyId = 0;

    public List<WordModel> spawArr = new ArrayList<>();

    public int lastSelectPosition = 0;

    //设置界面
    public int exportType = 1;//导出规则
    public int export_start_dateIndex = 0;//已学单词规则开始天
    public int export_end_dateIndex = 0;//已学单词规则结束天

    public boolean export_filter_familar = true;//是否记得
    public int export_yinbiao_type = 0;//音标类型
    public boolean export_explain_isShow=true;//是否含解释

    public List<WordModel> listen_randomList = new ArrayList<>();
    public boolean isFromErrorPractise=false;//是否来自错题本的练习（默认否）

    public boolean exitApp = false;

    private Public() { }
    //获取单例
    public static Public getInstance() {
        // The unsynchronized test skips locking once the instance exists, and the second test
        // inside the lock stops two threads that both saw null from each creating one.
        if(instance == null){
            synchronized (Public.class){
                if(instance==null){
                    instance =new Public();
                }
            }
        }
        return instance;
    }

    public void setLearningModel(LearningModel model){
        // Copies the listed fields into a fresh LearningModel, so later changes to the caller's
        // object do not reach the shared one; a null argument leaves the current learningModel
        // unchanged.
        if(model!=null){
            learningModel=new LearningModel();
            learningModel.setFile_name(model.getFile_name());
            learningModel.setWord_count(model.getWord_count());
            learningModel.setStage(model.getStage());

            learningModel.setName(model.getName());
            learningModel.setState(model.getState());
            learningModel.setCurr_index(model.getCurr_index());
            learningModel.setFirst_day(model.getFirst_day());
            learningModel.setTable_id(model.getTable_id());
            learningModel.setEveryday_count(model.getEveryday_count());
        }
    }

    //获取json串
    public String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = BZApplication.getContext().getAssets();
            // Lines are appended without separators, so the result is the asset's text with its
            // line breaks removed; the reader uses the platform default charset, and on
            // IOException whatever was read so far (possibly empty) is returned.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    //数据库文件名 "vocabularyDB.db"，游标工厂传 null，版本号 1
    public DBHelper dbHelper =new DBHelper(BZApplication.getContext(),"vocabularyDB.db",null,1);

    public List<WordModel> newwordList = new ArrayList<>();
    public List<DateModel> reviewDateList = new ArrayList<>();

    public Map<String,List<WordModel>> learningIndexDic =new HashMap<String,List<WordModel>>();

    public List<CellRecordModel> cellRecordList = new ArrayList<>();

    public List<WordModel> spawnList = new ArrayList<>();

    /**
     * 创建学习计划后，同时创建复习表、计划复习计划及用户相关信息
     */
    public void createDateArrange(){
        // Requires learningModel to be set. Any existing schedule rows for this table are deleted
        // first, so calling this again replaces the plan instead of adding a second copy of every
        // day.
        List<DateModel> list=getInstance().dbHelper.queryDateById(getInstance().learningModel.getTable_id());
        List<DateModel> dateList =new ArrayList<>();
        if(list.size()>0) {//避免重新设置日期，会出现数据重复
            getInstance().dbHelper.deleteDateById(getInstance().learningModel.getTable_id());
        }

        // Both counts are stored as strings, so a non-numeric value throws NumberFormatException
        // and a daily count of 0 throws ArithmeticException at the division. Example: 25 words at
        // 10 per day gives 2 full days plus 1 for the remaining 5, so studyDays is 3.
        int wordCount=Integer.valueOf(getInstance().learningModel.getWord_count());
        int day_count=Integer.valueOf(getInstance().learningModel.getEveryday_count());
        int studyDays=wordCount/day_count;
        if(wordCount%day_count!=0){//不足一天的剩余单词单独占一天
            studyDays++;
        }

        for(int i = 0 ; i < studyDays ; i++){
            String date ="";
            // Day 0 uses the current time; later days keep the same clock time shifted forward by
            // i days.
            if(i==0){
                date=getInstance().getNowTimeStamp();
            } else {
                date=getInstance().getDayFromNow(i);
            }
            //记忆曲线：第i天学习的内容在第 i+1、i+2、i+4、i+7、i+15 天复习
            int reviewLength = 5;
            Integer[] reviewDateIds = new Integer[reviewLength];
            // With curr_day = i + 1, the offsets 0, 1, 3, 6 and 14 give review days i+1, i+2, i+4,
            // i+7 and i+15; for day 0 that is [1, 2, 4, 7, 15].
            int curr_day = i+1;
            reviewDateIds[0] = curr_day;
            reviewDateIds[1] = curr_day+1;
            reviewDateIds[2] = curr_day+3;
            reviewDateIds[3] = curr_day+6;
            reviewDateIds[4] = curr_day+14;

            DateModel dateModel = new DateModel();
            dateModel.setDate(date);
            dateModel.setIndex(i);
            for(Integer index: reviewDateIds){
                dateModel.getFuxiArr_my().add(index);
            }

            dateModel.setTable_id(getInstance().learningModel.getTable_id());
            dateModel.setDate_id(i);
            // Each study day starts at everyday_count * i in the word list; for 25 words at 10 a
            // day the starts are 0, 10 and 20.
            Integer currIndex = Integer.valueOf(getInstance().learningModel.getEveryday_count()) * i;
            dateModel.setCurr_index(String.valueOf(currIndex));
            dateModel.setEveryday_count(getInstance().learningModel.getEveryday_count());
            dateModel.setIsfinish("0");
            dateModel.setPass_day("-1");

            // Trims the last day to the words that remain: on day 2 of the example, 10 + 20 > 25,
            // so its count becomes 25 - 20 = 5.
            if(Integer.valueOf(dateModel.getEveryday_count())+currIndex>wordCount){
                dateModel.setEveryday_count(String.valueOf(wordCount-currIndex));
            }
            // Only the first day is marked as in progress.
            if(i == 0){
                dateModel.setDoing("1");
            }
            else {
                dateModel.setDoing("0");
            }
            dateList.add(dateModel);//记录date

            String reviewDate = "";
            // Collects every earlier study day whose review days include day i; day 0 is skipped
            // and gets no review ids. Day 2 of the example matches day 0 ([1,2,4,...]) and day 1
            // ([2,3,5,...]), giving "0,1". A day's own entry never matches, because its review
            // days start at i+1.
            if(dateList.size()>1) {
                for (int k = 0; k < dateList.size(); k++) {
                    DateModel _dateModel = dateList.get(k);
                    for (int j = 0; j < _dateModel.getFuxiArr_my().size(); j++) {
                        int dateIndex = _dateModel.getFuxiArr_my().get(j);
                        if (dateIndex == i) {//是源date中的复习日
                            if (reviewDate.length() <= 0) {
                                reviewDate = String.valueOf(_dateModel.getDate_id());
                            } else {
                                reviewDate = reviewDate + "," + _dateModel.getDate_id();
                            }
                        }
                    }
                }
                dateModel.setReview_date_ids(reviewDate);
            }
        }

        for(int i = 0 ; i < dateList.size() ; i++){
            getInstance().dbHelper.insertDate(dateList.get(i));
        }

        // The latest review of the last study day falls on studyDays + 14, so 15 extra days cover
        // every scheduled review. With zero words, no rows are written at all.
        if(dateList.size()>=1) {//学习期结束后再追加15天只用于复习的日期
            // Review-only rows continue the date_id sequence from studyDays. They carry curr_index
            // -1 and a count of 0, so no new words are taught, and take their review ids from all
            // study days. In the 3-day example ids 3 to 17 are added: id 3 lists "1,2" and id 17
            // lists "2" (2 + 15).
            int reviewPeriod = 15;
            int firstReviewIndex = studyDays;
            for(int i = firstReviewIndex ; i < firstReviewIndex + reviewPeriod ; i++){
                String date = getInstance().getDayFromNow(i);
                DateModel dateModel = new DateModel();
                dateModel.setDate(date);
                dateModel.setTable_id(getInstance().learningModel.getTable_id());
                dateModel.setDate_id(i);
                dateModel.setCurr_index("-1");
                dateModel.setEveryday_count("0");
                dateModel.setIsfinish("0");
                dateModel.setDoing("0");
                dateModel.setPass_day("-1");

                String reviewDate = "";
                for (int k = 0; k < dateList.size(); k++) {
                    DateModel _dateModel = dateList.get(k);
                    for (int j = 0; j < _dateModel.getFuxiArr_my().size(); j++) {
                        int dateIndex = _dateModel.getFuxiArr_my().get(j);
                        if (dateIndex == i) {
                            if (reviewDate.length() <= 0) {
                                reviewDate = String.valueOf(_dateModel.getDate_id());
                            } else {
                                reviewDate = reviewDate + "," + _dateModel.getDate_id();
                            }
                        }
                    }
                }
                dateModel.setReview_date_ids(reviewDate);
                getInstance().dbHelper.insertDate(dateModel);
            }
        }
    }

    public int randomNum(int maxNum){
        Random random = new Random();
        // nextInt needs a positive bound, so maxNum <= 0 throws IllegalArgumentException; getNum
        // returns 0 in that case instead.
        int result = random.nextInt(maxNum-0)+0;  //[0,maxNum)
        return result;
    }

    public List<WordModel> getSpawArr(){
        // Queries the database only while the cache is empty, with a random first argument in
        // 0..99; an empty result leaves the cache empty, so the next call queries again.
        if(spawArr.size()<=0){
            int _num=randomNum(100);//0_99
            List<WordModel> _list=dbHelper.queryOptionWords(_num,100);
            if(_list.size()>0){
                spawArr.addAll(_list);
            }
        }
        return spawArr;
    }

    //圆角矩形
    public static GradientDrawable getRoundRectDrawable(int _cornerRadius,int _color,boolean _bgNeed,int _strokeWidth) {
        float cornerRadius = _cornerRadius;
        // GradientDrawable takes an x and a y radius for each of the four corners, hence eight
        // equal values.
        float [] radius=new float[]{
                cornerRadius,cornerRadius,cornerRadius,cornerRadius,
                cornerRadius,cornerRadius,cornerRadius,cornerRadius
        };
        GradientDrawable bubbleDrawable = new GradientDrawable();
        bubbleDrawable.setCornerRadii(radius);
        // With _bgNeed the shape is filled with the colour and has no border; otherwise it is
        // transparent with a border of _strokeWidth in that colour.
        bubbleDrawable.setColor(_bgNeed?_color: Color.TRANSPARENT);
        bubbleDrawable.setStroke(_bgNeed?0:_strokeWidth,_color);
        return bubbleDrawable;
    }

    //图标颜色修改
    public static Drawable drawColor(Drawable mDrawable, int color){
        //1、获得mDrawable的包装类DrawableCompat
        Drawable wrap = DrawableCompat.wrap(mDrawable);
        //2、设置Drawable的Mutate状态,mutate()确保这个可绘制的不与其他任何可绘制的共享状态
        //避免同一资源的其他实例的状态也会改变
        wrap.mutate();
        //3、更改Drawable的Color值
        DrawableCompat.setTint(wrap,color);
        return wrap;
    }

    public static int getNum(int n) {
        int num = 0;

        if (n > 0) {
            //创建一个随机数生成器类
            Random random = new Random();

            //返回[0,n)之间的随机数
            num = random.nextInt( n);
        }
        return num;
    }

    //时间戳
    public String getNowTimeStamp(){
        long currentTime = System.currentTimeMillis();
        // Uses the default time zone and the same yyyy-MM-dd HH:mm:ss pattern as getDayFromNow, so
        // both kinds of schedule date have the same shape.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(currentTime);
        return formatter.format(date);
    }

    public String getDayFromNow(int _day){
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries; a negative _day gives a past date.
        calendar.add(Calendar.DATE, _day);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    /**
     * 获取屏幕宽度
     * @return
     */
    public static int getScreenWidth(){
        //1、获取DisplayMetrics，这里包含了屏幕信息
        DisplayMetrics dm= BZApplication.getContext().getResources().getDisplayMetrics();
        //2、通过DisplayMetrics去拿屏幕宽度
        int width = dm.widthPixels;//widthPixels表示屏幕实际宽度像素值
        return width;
    }

    /*
     *   获取屏幕高度
     */
    public static int getScreenHeight(){
        DisplayMetrics dm = BZApplication.getContext().getResources().getDisplayMetrics();
        int ScreenHeight = dm.heightPixels;
        return ScreenHeight;
    }

    /**
     * dp的单位 转成为 px(像素) 像素密度根据屏幕来规定的
     * @param context   应用程序上下文
     * @param value  dp单位的尺寸
     * @return 获取返回px(像素)
     */
    public static int convertDp(Context context, int value) {
        Resources r = context.getResources();
        // applyDimension multiplies by the display density and the cast truncates: at density
        // 2.75, 10 dp gives 27.5 and returns 27, while dip2px rounds the same input to 28.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());

        return (int) px;
    }

    //dp转px
    public static int dip2px(Context context, float dpValue) {
        //获取屏幕信息
        final float scale = context.getResources().getDisplayMetrics().density;
        //value * scale + 0.5
        return (int) (dpValue * scale + 0.5f);
    }

    /***
     * 弹出键盘
     */
    public static void showKeyboard(final View v) {
        final InputMethodManager imm = (InputMethodManager) v
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view takes focus first because the input method shows the soft keyboard for the
            // focused view.
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }

    /***
     * 隐藏键盘
     */
    public static void hideKeyboard(final View v) {
        final InputMethodManager imm = (InputMethodManager) v
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides by the window token of the given view, so any view attached to the same window
            // can be passed.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Restores the login from the stored userInfo, "isLogined,phone,userId,isVip" (the order the
     * login and VIP callbacks write it in). Returns false when none is stored.
     */
    public static boolean restoreUserInfo(Context context) {
        String saveDate = context.getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE).getString("userInfo", "-1");
        if (saveDate.equals("-1")) {
            return false;
        }
        // Expects four comma-separated fields. split drops trailing empty fields, so a value such
        // as "0,,," yields a shorter array, and indexing past its end throws
        // ArrayIndexOutOfBoundsException.
        String[] saveData = saveDate.split(",");
        getInstance().isLogined = saveData[0];
        getInstance().phone = saveData[1];
        getInstance().userId = saveData[2];
        getInstance().isVip = saveData[3];
        return true;
    }

    /**
     * 设置中文字体，苹方细体
     * @param textView
     * @param context
     */
    public static void setTextFont_zh(TextView textView,Context context){
        // The font is loaded from assets on every call; no Typeface is kept between calls.
        Typeface typeFace =Typeface.createFromAsset(context.getAssets(),"fonts/PingFang-Regular.ttf");
        textView.setTypeface(typeFace);
    }

    /**
     * 设置英文字体，SF UI Display细体
     * @param textView
     * @param context
     */
    public static void setTextFont_en(TextView textView,Context context){
        Typeface typeFace =Typeface.createFromAsset(context.getAssets(),"fonts/SF-UI-Display-Regular.otf");
        textView.setTypeface(typeFace);
    }

    /**
     * 传递过来的字符串是否含有汉字
     * @param str
     * @return
     */
    public static boolean isContainChinese(String str) {
        // Matches any character from U+4E00 to U+9FA5, the common CJK ideograph range; find stops
        // at the first hit, so one Chinese character is enough, and a null str throws.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if (m.find())
            return true;
        return false;
    }

    /**
     * 如果宽度设置为wrap_content，通过下面的方法转换为WRAP_CONTENT,
     * ListPopupWindow也可以直接设置WRAP_CONTENT类型宽度，不用转换
     * @param desiredWidth
     * @return
     */
    public static int makeDropDownMeasureSpec(int desiredWidth) {
        int mode;
        // WRAP_CONTENT becomes UNSPECIFIED, so the view measures to its content; any other value
        // is used as an exact width.
        if (desiredWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(desiredWidth), mode);
    }

    /**
     * 去除重复数据
     * @param wordModels
     */
    public static List<WordModel> removeDuplicate(List<WordModel> wordModels){
        List<WordModel> resultList=new ArrayList<>();
        // Keeps the first occurrence of each word text and drops later ones, comparing with equals
        // in O(n²) time; a null word throws. The input list is emptied and refilled, so the
        // returned list is the caller's own object.
        for(int i=0;i<wordModels.size();i++){
            WordModel wm=wordModels.get(i);
            boolean isDuplicate;
            if(resultList.size()>0){
                isDuplicate=false;
                for(int j=0;j<resultList.size();j++){
                    WordModel _wm=resultList.get(j);
                    if(_wm.getWord().equals(wm.getWord())){//去除重复的单词
                        isDuplicate=true;
                        break;
                    }
                }
                if(!isDuplicate){
                    resultList.add(wm);
                }
            } else {
                resultList.add(wm);
            }
        }
        wordModels.clear();
        wordModels.addAll(resultList);
        return wordModels;
    }

    private List<String> audioList = new ArrayList<>();//音频文件列表
    /**
     * 判断文件是否存在
     * @param path 文件路径
     * @return 文件是否存在
     */
    public boolean fileIsExists(String path) {
        // Logs and returns false both when the path is missing and when an exception is thrown, so
        // callers cannot tell the two apart.
        try {
            File f = new File(path);
            if (f.exists()) {
                return true;
            } else {
                Log.i("测试", "没有这个文件:" + path);
                return false;
            }
        } catch (Exception e) {
            Log.i("测试", "崩溃");
            return false;
        }
    }

    /**
     * @param file 根据文件名创建文件夹
     */
    public static void makeDir(File file) {
        // Recurses up to the first existing ancestor and creates each directory on the way back
        // down; the result of mkdir is not checked.
        if (!file.getParentFile().exists()) {
            makeDir(file.getParentFile());
        }
        file.mkdir();
    }

    /**
     * 获取外部存储路径
     * @return
     */
    public String getExternalStoragePath() {
        //判断外部存储卡是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            Toast.makeText(BZApplication.getContext(), "找不到外部存储路径，读写手机存储权限被禁止，请在权限管理中心手动打开权限！", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    private boolean isFileExists(String filePath){
        // Checks only the in-memory audioList, not the file system.
        if(audioList.contains(filePath)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 去除文件后缀
     * @param file
     * @return
     */
    public static String getFileName(String file){
        String result="";
        // Cuts at the last dot, so "a.b.mp3" gives "a.b"; a name without a dot is returned as it
        // is.
        int dotIndex = file.lastIndexOf(".");
        if(dotIndex!=-1){
            result=file.substring(0,dotIndex);
        } else {
            result=file;
        }
        return result;
    }

    /**
     * 去除文件后缀、路径
     * @param file
     * @return
     */
    public static String getFileNameWithPath(String file){
        String result="";
        int slashIndex = file.lastIndexOf("/");
        int dotIndex = file.lastIndexOf(".");
        // Needs both a slash and a dot: "audio/word.mp3" gives "word", but "word.mp3" has no slash
        // and comes back unchanged with its extension. If the only dot comes before the last
        // slash, as in "a.b/c", substring throws.
        if(slashIndex!=-1&&dotIndex!=-1){
            result=file.substring(slashIndex+1,dotIndex);
        } else {
            result=file;
        }
        return result;
    }

    /**
     * This dialog stays cancelable, and the OK button only dismisses it.
     */
    public void showSingleTip(Context context,String str){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ok_only,null,false);
        //创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.setView(view).create();
        final TextView ok_btn =(TextView) view.findViewById(R.id.ok_btn);//下
        TextView dialog_title=(TextView)view.findViewById(R.id.dialog_title);//上
        dialog_title.setText(str);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
    }

    //返回：0对话框、1确定按钮、2标题
    public List<Object> showDialog_ok_only(Context context, String str){
        List<Object> list=new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ok_only,null,false);
        //创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is not cancelable and ok_btn gets no listener here, so the caller must attach
        // one to element 1 of the returned list, or the dialog cannot be closed.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.setView(view).create();
        list.add(dialog);
        final TextView ok_btn =(TextView) view.findViewById(R.id.ok_btn);//下
        TextView dialog_title=(TextView)view.findViewById(R.id.dialog_title);//上
        dialog_title.setTypeface(Typeface.createFromAsset(BZApplication.getContext().getAssets(),"fonts/PingFang-Regular.ttf"));
        list.add(ok_btn);
        list.add(dialog_title);
        dialog_title.setText(str);

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
        return list;
    }

}
