/*
 * A TextView subclass that paints a table of PlaneModel rows in place of its own text.
 * setSelectDate stores the list and asks for a redraw. onDraw splits the width into seven equal
 * columns and, for each row, draws the row index, a slice of the row's date (in red when its date
 * id equals curr_date_id), each review string in the columns after it, and a line under the row.
 * The overridden colour, size and typeface setters only store values for onDraw.
 */
package com.ixlevia.vocabulary.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.PlaneModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class PlaneView extends AppCompatTextView {
    private Paint mPaint;
    private int mColumnWidth;
    /**
     * This is the row height in dp, converted to pixels on every draw. Because it is static,
     * changing it affects every PlaneView.
     */
    public static int Height = 40;
    private float mTextSize = 16;
    private int mTextColor = Color.parseColor("#333333");
    private Drawable mDayBackground;
    private List<PlaneModel> mSelectDate;
    public String curr_date_id;
    private int mRowHeight = Height;
    private boolean isDrawed = true;
    private static final String DATE_FORMAT_PATTERN = "yyyyMMdd";
    private Typeface mTypeface;


    public PlaneView(Context context) {
        this(context, null);
    }

    public PlaneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the colour, size and background from the PlaneView styleable, falling back to #333333
     * and 14sp, then recycles the TypedArray.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.PlaneView);
        setTextColor(typedArray.getColor(R.styleable.PlaneView_planeTextColor, Color.parseColor("#333333")));
        setTextSize(typedArray.getDimension(R.styleable.PlaneView_planeTextSize, sp2px(14)));
        setDayBackground(typedArray.getDrawable(R.styleable.PlaneView_planeDayBackground));
        typedArray.recycle();
    }


    public void refreshView() {
        invalidate();
    }

    private int mDownX = 0;
    private int mDownY = 0;
    int upX = 0;
    int upY = 0;

    private void onClick(float y){
        return;

    }


    /**
     * 绘制文本
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first setSelectDate call: isDrawed starts true and
        // setSelectDate clears it. After that every redraw paints the list again.
        if (isDrawed == true) {
            return;
        }
        // setSelectDate must have been given a non-null list; an empty list draws nothing.
        if (mSelectDate.size() <= 0) {
            return;
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //绘制单位宽度：父控件宽度/7
        mColumnWidth = getWidth() / 7;
        //设置填充
        mPaint.setStyle(Paint.Style.FILL);
        //设置文字大小
        mPaint.setTextSize(sp2px(mTextSize));
        //设置文字颜色
        mPaint.setColor(mTextColor);
        //设置字体
        mPaint.setTypeface(mTypeface);

        mRowHeight = Public.dip2px(getContext(), Height);

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();

        boolean isColor = false; //绘制文本时：判断当前日期是否需要改变画笔颜色

        for (int row = 0; row < mSelectDate.size(); row++) {
            PlaneModel planeModel = mSelectDate.get(row);

            String text_date_id = String.valueOf(row);
            float textWidth = mPaint.measureText(text_date_id);
            //根据公式算出绘制序号时的x,y坐标
            int x = (int) (mColumnWidth * 0 + (mColumnWidth - textWidth) / 2);
            // This centres the text vertically in the row: the row's middle minus half of ascent
            // plus descent (ascent is negative) puts the text's middle there. For a 120px row at
            // row 2 the baseline is 240 + 60 - (ascent + descent) / 2.
            int y = (int) (mRowHeight * row + mRowHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2);
            //绘制行序号
            canvas.drawText(text_date_id, x, y, mPaint);

            //判断绘制的日期是否为选择日期
            String date = planeModel.getDate().substring(5, 10);
            float dateWidth = mPaint.measureText(date);//获取长度
            int dateX = (int) (mColumnWidth * 1 + (mColumnWidth - dateWidth) / 2);
            int dateY = (int) (mRowHeight * row + mRowHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2);
            // curr_date_id must parse as an int; null or non-numeric text throws
            // NumberFormatException during drawing.
            if (Integer.parseInt(curr_date_id) == planeModel.getDate_id()) {
                mPaint.setColor(Color.parseColor("#ff0000"));
                isColor = true;
            }
            //绘制日期
            canvas.drawText(date, dateX, dateY, mPaint);

            //绘制完成后将字体恢复为黑色
            if (isColor) {
                // Restores the text colour so the reviews and the separator line are not drawn red.
                mPaint.setColor(mTextColor);
                isColor = false;
            }


            //根据个数绘制x列坐标
            if (planeModel.getReviewList().size() > 0) {
                // k starts at 1 and goes up before each use, so review i lands in column i + 2,
                // after the index and date columns.
                int k = 1;
                for (int i = 0; i < planeModel.getReviewList().size(); i++) {
                    String review = planeModel.getReviewList().get(i);
                    k++;
                    float reviewWidth = mPaint.measureText(review);//获取长度
                    int reviewX = (int) (mColumnWidth * k + (mColumnWidth - reviewWidth) / 2);
                    int reviewY = (int) (mRowHeight * row + mRowHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2);
                    canvas.drawText(review, reviewX, reviewY, mPaint);

                }
            }

            //绘制行分隔线
            canvas.drawLine(0, mRowHeight * (row + 1), canvas.getWidth(), 0.5f + mRowHeight * (row + 1), mPaint);


        }

    }


    /**
     * 设置选中日期(PlaneView)
     */
    public void setSelectDate(List<PlaneModel> mSelectDate) {
        // Clears the guard so onDraw paints this list.
        this.isDrawed = false;
        this.mSelectDate = mSelectDate;
        invalidate();
    }

    /**
     * 设置文本颜色
     */
    @Override
    public void setTextColor(int textColor) {
        // This replaces TextView's behaviour: it only stores the colour for onDraw and does not
        // invalidate, so call refreshView to repaint.
        this.mTextColor = textColor;
    }

    /**
     * 设置文本大小
     */
    @Override
    public void setTextSize(float textSize) {
        // The stored value is treated as sp, because onDraw converts it with sp2px.
        this.mTextSize = textSize;
    }


    /**
     * set the background to the drawable.
     */
    public void setDayBackground(Drawable drawable) {
        // A null drawable and the one already set are both ignored; a new drawable gets its bounds
        // set to its intrinsic size.
        if (drawable != null) {
            if (mDayBackground != drawable) {
                mDayBackground = drawable;
                setCompoundDrawablesWithIntrinsicBounds(mDayBackground);
            }
        }
    }

    /**
     * set the type face to the TextView.
     */
    @Override
    public void setTypeface(Typeface typeface) {
        this.mTypeface = typeface;
        invalidate();
    }


    /**
     * This one-argument private helper only sets the drawable's bounds and attaches nothing to the
     * view.
     */
    private void setCompoundDrawablesWithIntrinsicBounds(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
        }
    }


    /**
     * Converts sp to pixels using the display's scaling, truncating toward zero.
     */
    private int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getContext().getResources().getDisplayMetrics());
    }
}
