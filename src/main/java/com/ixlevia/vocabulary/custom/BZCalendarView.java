/*
 * Draws one month as a grid of seven columns and as many rows as the days need, colouring each day
 * by a finish state looked up in the list given to setSelectDate. onDraw builds one DateDrawModel
 * per day after a reset, fills mDays with each cell's day number, then paints every model.
 * onTouchEvent maps a tap to a cell using mDays and the sizes from the last draw. onClick reports
 * the date and, when status changes are on, toggles a single selected day. nextMonth, lastMonth,
 * setCalendar and setSelectDate clear the models so the next draw rebuilds them.
 */
package com.ixlevia.vocabulary.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.DateDrawModel;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.tools.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * calendar
 */
public class BZCalendarView extends View {

    /**
     * Dates with their finish flag, copied in by setSelectDate; onDraw reads each date by fixed
     * positions as a four-digit year, then a two-digit month and day, like "yyyy-MM-dd".
     */
    private List<DateModel> mSelectDate;
    /**
     * One model per day of the shown month, in day order, holding cell, text position, finish
     * state and selection; cleared whenever the month or mSelectDate changes.
     */
    private List<DateDrawModel> mDayModels;
    private OnDateChangeListener mChangeListener;
    private OnDataClickListener mOnDataClickListener;
    private Drawable mDayBackground, mDay_default, mSelect_day_default;
    private Drawable mSelectDayBackground, mDayBackground_un, mSelectDayBackground_un;
    private int mSelectTextColor, mTextColor;
    private float mSelectTextSize, mTextSize;
    /**
     * mCalendar holds the shown month; mSelectCalendar is only scratch space for getFormatDate.
     */
    private Calendar mSelectCalendar, mCalendar;
    private Paint mPaint;
    /**
     * Movement of this many pixels or more between down and up on either axis cancels a tap.
     */
    private int mSlop;
    private static final String DATE_FORMAT_PATTERN = "yyyyMMdd";
    private SimpleDateFormat mDateFormat;
    private Typeface mTypeface;
    private boolean mIsChangeDateStatus;
    private String mDateFormatPattern;
    /**
     * Set by onDraw and read by onTouchEvent and drawBackground; they stay 0 until the first draw.
     */
    private int mColumnWidth;
    private int mRowHeight;
    private boolean isSelected = false;
    /**
     * Row index of the last day placed, so after onDraw's first pass row + 1 is the number of rows
     * the month needs.
     */
    private int row;
    /**
     * The model selected by the latest tap, kept so a tap on another day can clear it and leave
     * one selection.
     */
    DateDrawModel lastSelDateModel = null;

    // 每个格子对应的日期（行 x 列）
    private int[][] mDays = new int[6][7];

    /**
     * Once true, onDraw reuses mDayModels instead of rebuilding them. nextMonth, lastMonth,
     * setCalendar and setSelectDate reset it, so mSelectDate is matched against days only when a
     * month's models are built.
     */
    private boolean isAddData = false;

    public BZCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BZCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Both calendars start at the current time, so the view first shows the current month.
        mSelectCalendar = Calendar.getInstance(Locale.CHINA);
        mCalendar = Calendar.getInstance(Locale.CHINA);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectDate = new ArrayList<>();
        mDayModels = new ArrayList<>();
        setClickable(true);
        initAttrs(attrs);
    }

    public BZCalendarView(Context context) {
        this(context, null);
    }

    private void initAttrs(AttributeSet attrs) {
        // With attrs null, as from the one-argument constructor, each read falls back to its
        // default and the drawable setters ignore the nulls.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.BZCalendarView);

        setTextColor(arr.getColor(R.styleable.BZCalendarView_mTextColor, Color.parseColor("#333333")));
        setSelectTextColor(arr.getColor(R.styleable.BZCalendarView_mSelectTextColor, Color.parseColor("#ffffff")));
        // Both text sizes default to 14sp converted to pixels.
        setTextSize(arr.getDimension(R.styleable.BZCalendarView_mTextSize, sp2px(14f)));
        setSelectTextSize(arr.getDimension(R.styleable.BZCalendarView_mSelectTextSize, sp2px(14f)));

        setDayBackground(arr.getDrawable(R.styleable.BZCalendarView_mDayBackground));
        setSelectDayBackground(arr.getDrawable(R.styleable.BZCalendarView_mSelectDayBackground));

        //没打卡
        setDayBackground_un(arr.getDrawable(R.styleable.BZCalendarView_mDayBackground_un));
        //打卡失败
        setmSelectDayBackground_undo(arr.getDrawable(R.styleable.BZCalendarView_mSelectDayBackground_un));


        //打卡 触及今天（未完成）
        setmSelect_day_default(arr.getDrawable(R.styleable.BZCalendarView_mSelect_day_default));
        //打卡（未完成）默认
        setmDay_default(arr.getDrawable(R.styleable.BZCalendarView_mDay_default));

        setDateFormatPattern(arr.getString(R.styleable.BZCalendarView_mDateFormatPattern));
        setChangeDateStatus(arr.getBoolean(R.styleable.BZCalendarView_mIsChangeDateStatus, false));
        arr.recycle();
    }

    public void refreshView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division, so leftover pixels at the right edge belong to no column, e.g. width
        // 1000 gives 142 per column and 6 spare pixels.
        mColumnWidth = getWidth() / 7;

        mPaint.setTextSize(mTextSize);
        boolean needNewRow = false;
        int year = mCalendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added for DateUtils and for the date strings.
        int month = mCalendar.get(Calendar.MONTH) + 1;

        int days = DateUtils.getMonthDays(year, month);
        int week = DateUtils.getFirstDayWeek(year, month);

        // First pass only counts rows; position is the cell index offset by week. needNewRow stays
        // false until some day lands in row 0, and until then each row is moved up by one, so with
        // week 7 day 1 has position 7, row 1, and is drawn in row 0. Positions grow with i, so
        // either every day is shifted or none is.
        for (int i = 1; i <= days; i++) {
            int position = i + week - 1;
            int columnIndex = position % 7;
            int rowIndex = position / 7;
            if (rowIndex == 0) {
                needNewRow = true;
            }
            if (needNewRow == false) {
                rowIndex--;
            }
            row = rowIndex;
        }

        // row now holds the last day's row, e.g. 31 days with week 5 end at position 35, row 5, so
        // the height is split into 6 rows.
        mRowHeight = getHeight() / (row + 1);
        // 清空上个月的格子，空白格子为 0
        mDays = new int[6][7];

        // Same row math again; needNewRow carries over from the first pass but gives the same
        // rows, since it became true in both passes or in neither.
        for (int i = 1; i <= days; i++) {
            int position = i + week - 1;
            int columnIndex = position % 7;
            int rowIndex = position / 7;
            if (rowIndex == 0) {
                needNewRow = true;
            }
            if (needNewRow == false) {
                rowIndex--;
            }
            row = rowIndex;
            mDays[row][columnIndex] = i;
            // x centres the number in its column and y puts the text's vertical middle on the
            // row's centre from the paint's ascent and descent at mTextSize; selected days reuse
            // these positions at mSelectTextSize.
            String text = String.valueOf(i);
            //数字的宽度
            float textWidth = mPaint.measureText(text);
            //x轴绘制起点
            int left = (int) (columnIndex * mColumnWidth + (mColumnWidth - textWidth) / 2);
            //y轴绘制起点
            int top = (int) (row * mRowHeight + mRowHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2);

            //需要判断的数据
            String finalDate = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(i);

            // Models are built only on the first draw after a reset; later draws go straight to
            // painting, so selection flags set by onClick survive.
            if (!isAddData) {
                DateDrawModel drawModel = new DateDrawModel();
                drawModel.setColumn(columnIndex);
                drawModel.setRow(row);
                drawModel.setDayStr(text);
                drawModel.setDate(finalDate);
                drawModel.setSelected(false);
                drawModel.setX(left);
                drawModel.setY(top);
                boolean noEntry = true;
                for (int j = 0; j < mSelectDate.size(); j++) {
                    DateModel dateModel = mSelectDate.get(j);
                    String date = dateModel.getDate();
                    // Each entry needs at least ten characters with zero-padded month and day;
                    // stripping leading zeros makes "Y-03-05" compare equal to this view's
                    // unpadded "Y-3-5".
                    String yearStr = date.substring(0, 4);
                    String monthStr = date.substring(5, 7);
                    String dayStr = date.substring(8, 10);
                    if (monthStr.startsWith("0")) {
                        monthStr = monthStr.substring(1, 2);
                    }
                    if (dayStr.startsWith("0")) {
                        dayStr = dayStr.substring(1, 2);
                    }
                    // No break, so if several entries match one day the last one's state wins;
                    // getIsfinish must be an integer string or parseInt throws.
                    if ((yearStr + "-" + monthStr + "-" + dayStr).equals(finalDate)) {
                        drawModel.setFinishState(Integer.parseInt(dateModel.getIsfinish()));
                        noEntry = false;
                    }
                }
                // Days with no entry get state 0, the same as a check-in not yet finished.
                if (noEntry) {
                    drawModel.setFinishState(0);
                }

                mDayModels.add(drawModel);
            }
        }
        // Set only once a model was added, so a draw that built nothing tries again next time.
        if (mDayModels.size() > 0) {
            isAddData = true;
        }
        // 完成状态：-1 没打卡；0 打卡还没完成；1 打卡已完成
        for (int i = 0; i < mDayModels.size(); i++) {
            DateDrawModel drawModel = mDayModels.get(i);
            // States 1, 0 and -1 each pick their own drawable, with the selected set plus select
            // colour and size used for a selected model; any other state draws neither background
            // nor number.
            if (!drawModel.isSelected()) {
                if (drawModel.getFinishState() == 1) {

                    drawBackground(canvas, mDayBackground, drawModel.getColumn(), drawModel.getRow());
                    drawText(canvas, drawModel.getDayStr(), mTextColor, mTextSize, drawModel.getX(), drawModel.getY());
                } else if (drawModel.getFinishState() == 0) {

                    drawBackground(canvas, mDay_default, drawModel.getColumn(), drawModel.getRow());
                    drawText(canvas, drawModel.getDayStr(), mTextColor, mTextSize, drawModel.getX(), drawModel.getY());
                } else if (drawModel.getFinishState() == -1) {

                    drawBackground(canvas, mDayBackground_un, drawModel.getColumn(), drawModel.getRow());
                    drawText(canvas, drawModel.getDayStr(), mTextColor, mTextSize, drawModel.getX(), drawModel.getY());
                }
            } else {
                if (drawModel.getFinishState() == 1) {

                    drawBackground(canvas, mSelectDayBackground, drawModel.getColumn(), drawModel.getRow());
                    drawText(canvas, drawModel.getDayStr(), mSelectTextColor, mSelectTextSize, drawModel.getX(), drawModel.getY());
                } else if (drawModel.getFinishState() == 0) {

                    drawBackground(canvas, mSelect_day_default, drawModel.getColumn(), drawModel.getRow());
                    drawText(canvas, drawModel.getDayStr(), mSelectTextColor, mSelectTextSize, drawModel.getX(), drawModel.getY());
                } else if (drawModel.getFinishState() == -1) {

                    drawBackground(canvas, mSelectDayBackground_un, drawModel.getColumn(), drawModel.getRow());
                    drawText(canvas, drawModel.getDayStr(), mSelectTextColor, mSelectTextSize, drawModel.getX(), drawModel.getY());
                }
            }
        }
    }

    /**
     * Centres the drawable at its intrinsic size in the cell; its bounds start at (0,0), so the
     * translate alone positions it, and save and restore keep that translate from shifting later
     * cells. A null drawable leaves the cell bare.
     */
    private void drawBackground(Canvas canvas, Drawable background, int columnIndex, int rowIndex) {
        //如果背景不为空
        if (background != null) {
            //保存状态
            canvas.save();
            //将要绘制的背景通过translate到x,y轴位置
            canvas.translate(columnIndex * mColumnWidth + mColumnWidth / 2 - background.getIntrinsicWidth() / 2,
                    rowIndex * mRowHeight + mRowHeight / 2 - background.getIntrinsicHeight() / 2);
            //绘制内容
            background.draw(canvas);
            //恢复状态
            canvas.restore();
        }
    }

    //text 文字内容；color 文字颜色；textSize 文字大小；
    private void drawText(Canvas canvas, String text, int color, float textSize, int left, int top) {
        //设置画笔颜色
        mPaint.setColor(color);
        //设置画笔大小
        mPaint.setTextSize(textSize);
        // Applied only when set, so after setTypeface(null) the paint keeps the last typeface it
        // was given.
        if (null != mTypeface) {
            mPaint.setTypeface(mTypeface);
        }
        // left is the text's left edge and top its baseline, as computed in onDraw.
        canvas.drawText(text, left, top, mPaint);
    }

    private int mDownX = 0, mDownY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            // Nothing is consumed while the view is not clickable.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();

                // Returning true on down is what makes the matching up event arrive here.
                return true;

            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();

                int distanceX = Math.abs(upX - mDownX);
                int distanceY = Math.abs(upY - mDownY);

                // Movement on either axis at or above the slop counts as a drag, and no day is
                // clicked.
                if (distanceX >= mSlop || distanceY >= mSlop) {
                    break;
                }

                // Integer division maps pixels to cells, e.g. x 300 with column width 142 is
                // column 2.
                int clickColumn = upX / mColumnWidth;
                int clickRow = upY / mRowHeight;

                // 点击位置超出日期格子（如右侧/底部的剩余像素）不做处理
                if (clickColumn < 0 || clickRow < 0 || clickRow >= mDays.length || clickColumn >= mDays[clickRow].length) {
                    break;
                }

                // 0 marks a blank cell before day 1, after the last day, or in an unused row;
                // onClick drops it.
                int day = mDays[clickRow][clickColumn];

                onClick(day);

                break;
        }


        // Up events, drags and taps outside the grid all still reach the View's own handling.
        return super.onTouchEvent(event);

    }

    /**
     * Builds the same unpadded "year-month-day" string the models hold, always reports it to the
     * click listener, and only when mIsChangeDateStatus is on toggles that day's selection.
     */
    private void onClick(int day) {
        if (day < 1) {
            return;//点击的空白区域不做处理
        }
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;

        String date = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day);
        if (null != mOnDataClickListener) {
            mOnDataClickListener.onDataClick(this, date);
        }

        int index = -1;
        for (int i = 0; i < mDayModels.size(); i++) {
            DateDrawModel dateDrawModel = mDayModels.get(i);
            if (dateDrawModel.getDate().equals(date)) {
                index = i;
                break;
            }
        }

        if (mIsChangeDateStatus == true) {
            if (index > -1) {
                DateDrawModel selDateDrawModel = mDayModels.get(index);
                // Clearing the previous model keeps at most one day selected; tapping the same day
                // again turns it off and reports false.
                if (lastSelDateModel != null && lastSelDateModel != selDateDrawModel) {
                    lastSelDateModel.setSelected(false);
                }
                lastSelDateModel = selDateDrawModel;
                if (selDateDrawModel.isSelected()) {
                    selDateDrawModel.setSelected(false);
                    if (null != mChangeListener) {
                        mChangeListener.onSelectedDayChange(this, false, date);
                    }
                } else {
                    selDateDrawModel.setSelected(true);
                    if (null != mChangeListener) {
                        mChangeListener.onSelectedDayChange(this, true, date);
                    }
                }
            }
            // Repaints even when no model matched, but only while status changes are on.
            invalidate();
        }
    }

    /**
     * Copies the entries into the view's own list and makes the next draw rebuild every day's
     * finish state.
     */
    public void setSelectDate(List<DateModel> dates) {
        mSelectDate.clear();
        mSelectDate.addAll(dates);
        mDayModels.clear();
        isAddData = false;
        invalidate();
    }

    /**
     * Returns the internal list; edits to it show only after the models are rebuilt by a month
     * change or setSelectDate.
     */
    public List<DateModel> getSelectDate() {
        return mSelectDate;
    }

    /**
     * 下一月
     */
    public void nextMonth() {
        // Calendar.add rolls the year, so moving past the last month gives the first month of the
        // next year; lastMonth does the same backwards.
        mCalendar.add(Calendar.MONTH, 1);
        mDayModels.clear();
        isAddData = false;
        invalidate();
    }

    /**
     * 前一个月
     */
    public void lastMonth() {
        mCalendar.add(Calendar.MONTH, -1);
        mDayModels.clear();
        isAddData = false;
        invalidate();
    }

    public int getYear() {
        return mCalendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        // Zero-based, one less than the month in the date strings.
        return mCalendar.get(Calendar.MONTH);
    }

    /**
     * Keeps the caller's instance, so nextMonth and lastMonth change the caller's Calendar too.
     */
    public void setCalendar(Calendar calendar) {
        mCalendar = calendar;
        mDayModels.clear();
        isAddData = false;
        invalidate();
    }

    public Calendar getCalendar() {
        return mCalendar;
    }

    /**
     * The colour and size setters do not repaint; their values apply at the next draw.
     */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setSelectTextColor(int selectTextColor) {
        mSelectTextColor = selectTextColor;
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    public void setSelectTextSize(float selectTextSize) {
        mSelectTextSize = selectTextSize;
    }

    /**
     * Null is ignored, so a background cannot be removed once set; a new drawable gets bounds at
     * its intrinsic size for drawBackground.
     */
    public void setDayBackground(Drawable dayBackground) {
        if (dayBackground != null) {
            if (mDayBackground != dayBackground) {
                mDayBackground = dayBackground;
                setCompoundDrawablesWithIntrinsicBounds(mDayBackground);
            }
        }
    }

    public void setmDayBackground_undo(Drawable drawable) {
    }

    public void setSelectDayBackground(Drawable selectDayBackground) {
        if (selectDayBackground != null) {
            if (mSelectDayBackground != selectDayBackground) {
                mSelectDayBackground = selectDayBackground;
                setCompoundDrawablesWithIntrinsicBounds(mSelectDayBackground);
            }
        }
    }

    public void setDayBackground_un(Drawable mDayBackground_un) {
        if (mDayBackground_un != null) {
            if (this.mDayBackground_un != mDayBackground_un) {
                this.mDayBackground_un = mDayBackground_un;
                setCompoundDrawablesWithIntrinsicBounds(mDayBackground_un);
            }

        }
    }

    public void setmSelectDayBackground_undo(Drawable mSelectDayBackground_un) {
        if (mSelectDayBackground_un != null) {
            if (this.mSelectDayBackground_un != mSelectDayBackground_un) {
                this.mSelectDayBackground_un = mSelectDayBackground_un;
                setCompoundDrawablesWithIntrinsicBounds(mSelectDayBackground_un);
            }

        }
    }

    public void setmSelect_day_default(Drawable mSelect_day_default) {
        if (null != mSelect_day_default) {
            if (this.mSelect_day_default != mSelect_day_default) {
                this.mSelect_day_default = mSelect_day_default;
                setCompoundDrawablesWithIntrinsicBounds(mSelect_day_default);
            }

        }
    }

    public void setmDay_default(Drawable mDay_default) {
        if (null != mDay_default) {
            if (this.mDay_default != mDay_default) {
                this.mDay_default = mDay_default;
                setCompoundDrawablesWithIntrinsicBounds(mDay_default);
            }

        }
    }

    /**
     * Empty or null falls back to yyyyMMdd; the formatter is used only by getFormatDate.
     */
    public void setDateFormatPattern(String dateFormatPattern) {
        if (!TextUtils.isEmpty(dateFormatPattern)) {
            mDateFormatPattern = dateFormatPattern;
        } else {
            mDateFormatPattern = DATE_FORMAT_PATTERN;
        }
        mDateFormat = new SimpleDateFormat(mDateFormatPattern, Locale.CHINA);
    }

    public String getDateFormatPattern() {
        return mDateFormatPattern;
    }

    public void setTypeface(Typeface tf) {
        mTypeface = tf;
        invalidate();
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setChangeDateStatus(boolean changeDateStatus) {
        mIsChangeDateStatus = changeDateStatus;
    }

    public boolean isChangeDateStatus() {
        return mIsChangeDateStatus;
    }

    public void setOnDataClickListener(OnDataClickListener listener) {
        this.mOnDataClickListener = listener;
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * Called on every tap on a day of the month, before any selection change.
     */
    public interface OnDataClickListener {
        //点击事件
        void onDataClick(BZCalendarView view, String date);

    }

    /**
     * Called only when status changes are on and the tapped day's selection flips.
     */
    public interface OnDateChangeListener {
        //选中日期改变事件
        void onSelectedDayChange(BZCalendarView view, boolean isSelect, String date);
    }

    /**
     * month is zero-based, as Calendar.set takes it, so 0 means January; with the default pattern
     * the result is eight digits, year then month then day.
     */
    public String getFormatDate(int year, int month, int day) {
        mSelectCalendar.set(year, month, day);
        return mDateFormat.format(mSelectCalendar.getTime());
    }

    /**
     * 设置drawable的边界
     */
    private void setCompoundDrawablesWithIntrinsicBounds(Drawable drawable) {
        // Bounds sit at (0,0) at intrinsic size; drawBackground then moves the canvas to the cell.
        if (drawable != null)
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * Converts sp to pixels with the display's scaled density, truncated to an int.
     */
    private int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getContext().getResources().getDisplayMetrics());
    }
}
