/*
 * A text view that paints a one-pixel outline in a colour given as a hex string, redrawn when
 * changeBorderColor is called.
 */
package com.ixlevia.vocabulary.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class BorderTextView extends AppCompatTextView {

    private int stroke_width = 1;
    String colorStr="#666666";
    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public BorderTextView(Context context) {
        super(context);
        // Only this constructor centres the text; the XML constructor keeps the layout's settings.
        setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //边框颜色
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(colorStr));
        //画上/左/右/下边框
        canvas.drawLine(0, 0, getWidth() - stroke_width, 0, paint);
        canvas.drawLine(0, 0, 0, getHeight() - stroke_width, paint);
        canvas.drawLine(getWidth() - stroke_width, 0, getWidth() - stroke_width, getHeight() - stroke_width, paint);
        canvas.drawLine(0, getHeight() - stroke_width, getWidth() - stroke_width, getHeight() - stroke_width, paint);

        // Text is drawn a second time, over the border lines.
        super.onDraw(canvas);
    }

    //修改边框颜色
    public void changeBorderColor(String color){
        this.colorStr = color;
        invalidate();
    }
}
