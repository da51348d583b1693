/*
 * Shows a calendar of study days for the current learning plan and the words for a tapped day.
 * initData loads the plan's DateModel records into dateArr before the views are built, and the
 * calendar receives that list as its selectable dates. When a day is tapped, the listener looks up
 * the matching record. For a started or finished day it refills wordList from the database, and
 * the swipe list shows those words. Tapping a row speaks the word, and the swipe menu opens a note
 * dialog that either updates or inserts a note. The year and month fields track the calendar page
 * on screen and are kept current by initContent and the month buttons.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.DateAdapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.custom.BZCalendarView;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.MusicUtil;
import com.ixlevia.vocabulary.tools.Public;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateActivity extends BaseActivity implements View.OnClickListener{
    BZCalendarView mCalendarView;
    RelativeLayout leftBtn, rightBtn, date_state_view;
    SwipeRecyclerView recyclerView;
    TextView date_month_text, date_day_text, date_state;
    TextView selectDateBtn;
    String currentDate;
    TextView date_state_text;
    /**
     * The page currently on screen, with month 1-based from Calendar.MONTH + 1, so March is 3. The
     * date listener reads them when the tapped day has no record, to strip the year-month prefix
     * from selectDate.
     */
    int year, month;
    DateAdapter dateAdater;
    /**
     * dateAdater holds this same list, so it is always cleared and refilled in place and then
     * followed by notifyDataSetChanged; replacing the list object would leave the adapter showing
     * the old rows.
     */
    private List<WordModel> wordList = new ArrayList<>();
    /**
     * Study-day records for the plan, filled once by initData, passed to the calendar by
     * setSelectDate and searched linearly by the date listener.
     */
    List<DateModel> dateArr = new ArrayList<>();
    @Override
    protected void initViews() {
        // Must run before setSelectDate below so the calendar receives a filled dateArr instead of
        // an empty list.
        initData();
        ((LinearLayout) find(R.id.date_back_btn)).setOnClickListener(this);
        mCalendarView = (BZCalendarView) find(R.id.calendarView);

        date_month_text = (TextView) find(R.id.date_text);
        date_day_text = (TextView) find(R.id.date_text2);
        date_state = (TextView) find(R.id.date_state_text);
        rightBtn = (RelativeLayout) find(R.id.date_right_btn);
        leftBtn = (RelativeLayout) find(R.id.date_left_btn);
        date_state_view = (RelativeLayout) find(R.id.date_state_view);
        date_state_text = (TextView) find(R.id.date_state_text);
        recyclerView = (SwipeRecyclerView) find(R.id.date_recyclerview);

        TextView date_title_view=(TextView) find(R.id.date_title_view);
        Public.setTextFont_zh(date_title_view,this);
        date_title_view.getPaint().setFakeBoldText(true);

        // These look up the same ids as the fields above and are final so the anonymous date
        // listener can capture them; this date_state_text hides the field of the same name inside
        // initViews.
        final TextView date_text1=(TextView) find(R.id.date_text);
        final TextView date_text2=(TextView) find(R.id.date_text2);
        final TextView date_state_text=(TextView) find(R.id.date_state_text);
        Public.setTextFont_zh(date_text1,this);
        date_text1.getPaint().setFakeBoldText(true);
        Public.setTextFont_zh(date_text2,this);
        date_text2.getPaint().setFakeBoldText(true);
        Public.setTextFont_zh(date_state_text,this);
        date_state_text.getPaint().setFakeBoldText(true);

        rightBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);

        Typeface fromAsset = Typeface.createFromAsset(getAssets(), "fonts/PingFang-Regular.ttf");

        mCalendarView.setTypeface(fromAsset);
        // isSelect false hides both the word list and the status row. isSelect true searches
        // dateArr for a record whose normalised date equals selectDate and takes either the
        // studied branch or the not-studied branch.
        mCalendarView.setOnDateChangeListener(new BZCalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(BZCalendarView view, boolean isSelect, String selectDate) {
                // The match below needs each stored date to have at least 10 characters, with
                // separators at positions 4 and 7. Leading zeros are dropped from month and day to
                // match the unpadded selectDate, so "2023-03-05" becomes "2023-3-5".
                mCalendarView.refreshView();
                // Stays -1 when no record matches, which selects the not-studied branch further
                // down; the loop stops at the first match, so duplicate dates resolve to the
                // earliest record.
                int index=-1;
                if(isSelect){
                    for(int i=0;i<dateArr.size();i++){
                        String checkDate=dateArr.get(i).getDate();
                        String year=checkDate.substring(0,4);
                        String month=checkDate.substring(5,7);
                        String day=checkDate.substring(8,10);
                        if(month.startsWith("0")){
                            month=month.substring(1,2);
                        }
                        if(day.startsWith("0")){
                            day=day.substring(1,2);
                        }
                        String curDate=year+"-"+month+"-"+day;
                        if(curDate.equals(selectDate)){
                            index=i;
                            break;
                        }
                    }
                    //已学习
                    if(index!=-1){
                        // Cleared only when a record matched; in the not-studied branch the
                        // previous words stay in wordList but the list is hidden.
                        wordList.clear();
                        DateModel dm=dateArr.get(index);
                        String tempDate=dm.getDate();
                        String month=tempDate.substring(5,7);
                        String day=tempDate.substring(8,10);
                        if(month.startsWith("0")){
                            month=month.substring(1,2);
                        }
                        if(day.startsWith("0")){
                            day=day.substring(1,2);
                        }
                        // month is reused to hold the label, so a record dated "2023-03-05" shows
                        // "3-5日".
                        month=month+"-"+day+"日";
                        date_text2.setText(month);
                        date_state_view.setVisibility(View.VISIBLE);
                        // isfinish is parsed as 1 finished, 0 not started, -1 unfinished;
                        // Integer.valueOf throws on non-numeric text. Any other number updates
                        // neither the status text nor the list visibility, even though wordList
                        // was already cleared.
                        if(Integer.valueOf(dm.getIsfinish())==1){
                            date_state_text.setText("今日计划已完成！");
                            // curr_index is passed as the start and everyday_count as the count to
                            // the query on the plan's file table. Each returned word is stamped
                            // with the plan's table id before it joins the list, and the note
                            // dialog later copies that id.
                            int start=Integer.valueOf(dm.getCurr_index());
                            List<WordModel> list_of_date=Public.getInstance().dbHelper.queryWordsFromTable(Public.getInstance().learningModel.getFile_name(),start,Integer.valueOf(dm.getEveryday_count()));
                            for(int i=0;i<list_of_date.size();i++){
                                WordModel wm=list_of_date.get(i);
                                wm.setTable_id(Public.getInstance().learningModel.getTable_id());
                                wordList.add(wm);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            dateAdater.notifyDataSetChanged();
                        }else if(Integer.valueOf(dm.getIsfinish())==0){
                            // A day not yet started keeps its date label and status, but the list
                            // is hidden and left empty after the clear above.
                            date_state_text.setText("今日计划未开始！");
                            date_state_view.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.INVISIBLE);
                        }else if(Integer.valueOf(dm.getIsfinish())==-1){
                            date_state_text.setText("今日计划未完成！");
                            int start=Integer.valueOf(dm.getCurr_index());
                            List<WordModel> list_of_date=Public.getInstance().dbHelper.queryWordsFromTable(Public.getInstance().learningModel.getFile_name(),start,Integer.valueOf(dm.getEveryday_count()));
                            for(int i=0;i<list_of_date.size();i++){
                                WordModel wm=list_of_date.get(i);
                                wm.setTable_id(Public.getInstance().learningModel.getTable_id());
                                wordList.add(wm);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            dateAdater.notifyDataSetChanged();
                        }
                        //未学习
                    }else{
                        // year and month here are the activity fields for the displayed page, not
                        // the loop's local strings. With year 2023 and month 3 the prefix "2023-3-"
                        // has length 7, so "2023-3-15" leaves "15" and the label reads "3-15日". This
                        // assumes the tapped day is on the displayed month, which initContent and
                        // the month buttons keep in step.
                        selectDate=selectDate.substring((String.valueOf(year)+"-"+String.valueOf(month)+"-").length());
                        String today=month+"-"+selectDate+"日";
                        date_text2.setText(today);
                        date_state_text.setText("今日未学习！");
                        date_state_view.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                }else{
                    // Deselecting a day hides both panels; wordList keeps its rows until the next
                    // match clears it.
                    recyclerView.setVisibility(View.INVISIBLE);
                    date_state_view.setVisibility(View.INVISIBLE);
                }
            }
        });
        mCalendarView.setSelectDate(dateArr);
        mCalendarView.setClickable(true);
        mCalendarView.setChangeDateStatus(true);


        dateAdater=new DateAdapter(wordList,DateActivity.this);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration=new DividerItemDecoration(DateActivity.this,DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.divider));
        recyclerView.addItemDecoration(decoration);
        // A tapped row marks its position in the adapter as being read and sets isReading, then
        // speaks the word. The completion callback, registered again on every tap, clears
        // isReading and refreshes the rows.
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                MusicUtil.getInstance().setSpeakCompleteListener(new MusicUtil.OnSpeakCompleteListener() {
                    @Override
                    public void speakCompletion() {
                        dateAdater.isReading=false;
                        dateAdater.notifyDataSetChanged();
                    }
                });
                dateAdater.curr_read_index=position;
                dateAdater.isReading=true;
                dateAdater.notifyDataSetChanged();
                WordModel wm=wordList.get(position);
                MusicUtil.getInstance().speekWord(wm.getWord(),DateActivity.this);
            }
        });
        // Each row gets a single right-side menu item, full row height and 80dp wide, which opens
        // the note dialog.
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem addItem = new SwipeMenuItem(DateActivity.this); // 各种文字和图标属性设置。
                addItem.setText("编辑笔记");
                addItem.setTextColor(Color.parseColor("#FFFFFF"));
                addItem.setBackgroundColor(Color.parseColor("#fe3939"));
                addItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                addItem.setWidth(Public.convertDp(DateActivity.this,80));
                rightMenu.addMenuItem(addItem); // 在Item右侧添加一个菜单。
            }
        });
        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                // The menu is closed before the dialog opens so the row is not left swiped open
                // behind it.
                menuBridge.closeMenu();

                WordModel wm=wordList.get(position);
                // If a note for this word is already stored, the first stored record is edited
                // rather than the list's word. That record carries a note, so showNoteView takes
                // its update path instead of inserting a second note.
                List<WordModel> list_has_noted=Public.getInstance().dbHelper.queryBook_note_has(wm);
                if(list_has_noted.size()>0){
                    WordModel wm_has=list_has_noted.get(0);
                    showNoteView(wm_has);
                }else{
                    showNoteView(wm);
                }
            }
        });
        recyclerView.setAdapter(dateAdater);
        // The list and status row start hidden and appear only after a day with a record is
        // tapped.
        recyclerView.setVisibility(View.INVISIBLE);

        date_state_view.setVisibility(View.INVISIBLE);
        // Sets year and month from the calendar's starting page, which the not-studied branch of
        // the listener relies on.
        initContent();
        //决定是否使用外置播放器来播放语音
        if(Integer.parseInt(Public.getInstance().settingModel.getAll_volice_language())==1){
            MusicUtil.getInstance().initWordPlayer(this);
        }else{
            MusicUtil.getInstance().initSpeechTool();
        }
    }

    /**
     * Branches on whether wm already has a note, and both branches inflate the same dialog layout.
     * For a non-null note, the field is prefilled and OK writes the new text and a fresh timestamp
     * into wm itself before calling updateBook_note. For a null note, the field starts empty and
     * OK inserts a new record. An empty-string note counts as non-null and so takes the update
     * path.
     */
    private void showNoteView(final WordModel wm) {
        if(wm.getNote()!=null){
            //有笔记
            View view_note = LayoutInflater.from(this).inflate(R.layout.dialog_note, null, false);
            final AlertDialog myDialog = new AlertDialog.Builder(this)
                    .setView(view_note)
                    .create();

            final TextView okButton = (TextView) view_note.findViewById(R.id.ok_btn);
            final TextView cancelButton = (TextView) view_note.findViewById(R.id.cancle_btn);
            final TextView titleView = (TextView) view_note.findViewById(R.id.dialog_title);
            final EditText editText = (EditText) view_note.findViewById(R.id.dialog_note);

            titleView.setText(wm.getWord());
            editText.setText(wm.getNote());
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    // The dialog is dismissed before this check, so empty input closes it, shows
                    // only a prompt and saves nothing.
                    if(editText.getText().toString().length()>0){
                        wm.setNote(editText.getText().toString());
                        String createDate=Public.getInstance().getNowTimeStamp();
                        wm.setCreateDate(createDate);
                        Public.getInstance().dbHelper.updateBook_note(wm);
                        Toast.makeText(DateActivity.this,"保存成功！",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(DateActivity.this,"请输入笔记内容！",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
            myDialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
        }else{
            //无笔记
            View view_note = LayoutInflater.from(this).inflate(R.layout.dialog_note, null, false);
            final AlertDialog myDialog = new AlertDialog.Builder(this)
                    .setView(view_note)
                    .create();

            final TextView okButton = (TextView) view_note.findViewById(R.id.ok_btn);
            final TextView cancelButton = (TextView) view_note.findViewById(R.id.cancle_btn);
            final TextView titleView = (TextView) view_note.findViewById(R.id.dialog_title);
            final EditText editText = (EditText) view_note.findViewById(R.id.dialog_note);

            titleView.setText(wm.getWord());
            editText.setText("");
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    if(editText.getText().toString().length()>0){
                        // A separate object is built for the insert, copying word, en, us and
                        // explain and adding the plan's table id and a timestamp; the list's own
                        // wm keeps its null note.
                        WordModel wm_new=new WordModel();
                        wm_new.setNote(editText.getText().toString());
                        wm_new.setTable_id(Public.getInstance().learningModel.getTable_id());
                        wm_new.setCreateDate(Public.getInstance().getNowTimeStamp());
                        wm_new.setWord(wm.getWord());
                        wm_new.setEn(wm.getEn());
                        wm_new.setUs(wm.getUs());
                        wm_new.setExplain(wm.getExplain());
                        Public.getInstance().dbHelper.insertBook_note(wm_new);
                        Toast.makeText(DateActivity.this,"保存成功！",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(DateActivity.this,"请输入笔记内容！",Toast.LENGTH_SHORT).show();
                    }

                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
            myDialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_date;
    }

    /**
     * Loads records only when a learning plan is set. Otherwise dateArr stays empty, so every
     * tapped day falls into the not-studied branch.
     */
    private void initData() {
        if(Public.getInstance().learningModel!=null){
            List<DateModel> list=Public.getInstance().dbHelper.queryDateById(Public.getInstance().learningModel.getTable_id());
            dateArr.addAll(list);
            selectDateBtn=null;
        }
    }
    private void initContent() {
        year = mCalendarView.getCalendar().get(Calendar.YEAR);
        month = mCalendarView.getCalendar().get((Calendar.MONTH))+1;
        // This local hides the currentDate field, which stays null until a month button is
        // pressed; year 2023 and month 3 give the heading "2023.3月".
        String currentDate = year + "." + month+"月";
        date_month_text.setText(currentDate);
    }
    @Override
    public void onClick(View view) {
        // Any click first hides the list and status row, so changing the month clears the previous
        // day's details.
        recyclerView.setVisibility(View.INVISIBLE);
        date_state_view.setVisibility(View.INVISIBLE);
        switch (view.getId()){
            case R.id.date_back_btn:
                // Speech is stopped before finishing so it does not carry on after the screen
                // closes.
                if(MusicUtil.getInstance().isSpeaking){
                    MusicUtil.getInstance().stopSpeak();
                }
                finish();
                break;
            case R.id.date_left_btn:
                // After the page changes, year and month are read back from the calendar. This
                // keeps the heading and the listener's prefix length in step with the page on
                // screen.
                mCalendarView.lastMonth();
                year = mCalendarView.getCalendar().get(Calendar.YEAR);
                month = mCalendarView.getCalendar().get(Calendar.MONTH)+1;
                currentDate = year + "." + month+"月";
                date_month_text.setText(currentDate);
                break;
            case R.id.date_right_btn:
                // Same as the left button but one month forward; both cases build the heading in
                // the same year.month月 form as initContent.
                mCalendarView.nextMonth();
                year = mCalendarView.getCalendar().get(Calendar.YEAR);
                month = mCalendarView.getCalendar().get(Calendar.MONTH)+1;
                currentDate = year + "." + month+"月";
                date_month_text.setText(currentDate);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // The shared lists are emptied, and all three MusicUtil players are released before the
        // base class tears the activity down, because MusicUtil is a singleton that outlives this
        // screen.
        wordList.clear();
        dateArr.clear();
        MusicUtil.getInstance().destroySuccessPlayer();
        MusicUtil.getInstance().destroyWordPlayer();
        MusicUtil.getInstance().destroySpeechTool();
        super.onDestroy();
    }

}
