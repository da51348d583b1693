package com.ixlevia.vocabulary.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevia.vocabulary.tools.Public;

/**
 * One letter button of the spelling screens. It is created in code (attrs is null), added to a
 * horizontal row of four and sized by itself (52dp x 44dp) since the row gives it WRAP_CONTENT.
 * The callers keep the toggle state in isSelected and the letter's position in the shuffled
 * list in index; the background is set by the callers.
 */
public class Write_TextView extends AppCompatTextView {

    private static final int CELL_WIDTH_DP = 52;
    private static final int CELL_HEIGHT_DP = 44;

    public boolean isSelected = false;
    public int index;

    public Write_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        setTextColor(Color.parseColor("#666666"));
        getPaint().setFakeBoldText(true);
        setIncludeFontPadding(false);
        Public.setTextFont_en(this, context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Public.dip2px(getContext(), CELL_WIDTH_DP), widthMeasureSpec);
        int height = resolveSize(Public.dip2px(getContext(), CELL_HEIGHT_DP), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setTextViewContent(String content) {
        setText(content);
    }

    //颜色字符串，例如 "#666666"
    public void setTextViewColor(String hex) {
        setTextColor(Color.parseColor(hex));
    }

    public String getTextStr() {
        return getText().toString();
    }
}
