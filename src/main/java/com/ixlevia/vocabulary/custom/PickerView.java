/*
 * Draws a vertical picker from a string list by binding one inflated item view per visible row and
 * translating the canvas; scrollPos in pixels is the only position state. A drag changes scrollPos
 * directly, and release hands off to the Scroller for a fling or a snap. computeScroll advances
 * the Scroller each frame; when it finishes, it rounds to a row, stores selectedIndex and reports
 * a change. setData and setSelected stop any running scroll and jump without notifying. itemHeight
 * is fixed in the constructor, so every resting position is a multiple of it.
 */
package com.ixlevia.vocabulary.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings. The middle row is the selected one; a drag or fling scrolls the
 * rows, and when the wheel settles it snaps to the nearest row and reports it through
 * onSelectListener (only for user gestures that change the row, not for setSelected).
 *
 * Rows are not child views: one item view from DefaultItemViewProvider
 * (scrollpickerview_default_item) is bound, restyled and drawn once per visible row.
 */
public class PickerView extends View implements IPickerViewOperation {

    /**
     * The default height is five item heights, and getSelectedItemOffset gives 5 / 2 = 2, the
     * middle row, as the selected one.
     */
    private static final int VISIBLE_ITEM_NUMBER = 5;

    /**
     * Only one item view exists; onDraw binds, restyles and draws it again for each visible row.
     */
    private final IViewProvider<String> viewProvider = new DefaultItemViewProvider();
    private View itemView;
    private final List<String> dataList = new ArrayList<>();

    private int itemHeight;
    // Scroll position in pixels; scrollPos == i * itemHeight puts row i in the middle.
    private float scrollPos;
    /**
     * The last settled row. computeScroll compares against it, so the listener fires only when the
     * row actually changes.
     */
    private int selectedIndex;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastY;
    private float downY;
    private boolean isDragging;
    /**
     * True only while the Scroller drives scrollPos; computeScroll ignores calls otherwise. A
     * touch-down, setData or setSelected clears it.
     */
    private boolean isSettling;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener listener;

    public interface onSelectListener {
        void onSelect(int pos);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        itemView = LayoutInflater.from(context).inflate(viewProvider.resLayout(), null, false);
        linePaint.setColor(getLineColor());
        // Line width is 1dp but never less than 1px.
        linePaint.setStrokeWidth(Math.max(1, dp(1)));
        // Height of one row: the item layout with selected styling, at least 36dp.
        viewProvider.onBindView(itemView, "0000-00-00");
        updateView(itemView, true);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemView.measure(unspecified, unspecified);
        // Example: if the bound item measures 30dp tall, itemHeight is the pixel size of 36dp.
        itemHeight = Math.max(itemView.getMeasuredHeight(), dp(36));
    }

    /**
     * Copies the given items, so later changes to the caller's list are not seen; null gives an
     * empty wheel. The wheel returns to row 0.
     */
    public void setData(List<String> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        scroller.forceFinished(true);
        isSettling = false;
        setSelected(0);
    }

    /**
     * Moves the wheel to pos at once, without calling onSelectListener.
     */
    public void setSelected(int pos) {
        // An empty list keeps index 0 and position 0. Example with 10 items: pos 15 becomes 9, and
        // scrollPos becomes 9 * itemHeight.
        if (dataList.isEmpty()) {
            selectedIndex = 0;
        } else {
            selectedIndex = Math.max(0, Math.min(pos, dataList.size() - 1));
        }
        scroller.forceFinished(true);
        isSettling = false;
        scrollPos = selectedIndex * itemHeight;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getVisibleItemNumber() {
        return VISIBLE_ITEM_NUMBER;
    }

    @Override
    public int getLineColor() {
        return Color.parseColor("#DDDDDD");
    }

    @Override
    public int getSelectedItemOffset() {
        return VISIBLE_ITEM_NUMBER / 2;
    }

    @Override
    public void updateView(View itemView, boolean selected) {
        viewProvider.updateView(itemView, selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 120dp wide and five rows tall; resolveSize lets an exact or smaller parent
        // spec override these values.
        int width = resolveSize(dp(120), widthMeasureSpec);
        int height = resolveSize(itemHeight * getVisibleItemNumber(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Top of the middle band between the two lines. Example: itemHeight 100 and view height
        // 500 give middleTop 200.
        float middleTop = (getHeight() - itemHeight) / 2f;
        canvas.drawLine(0, middleTop, width, middleTop, linePaint);
        canvas.drawLine(0, middleTop + itemHeight, width, middleTop + itemHeight, linePaint);
        if (dataList.isEmpty()) {
            return;
        }
        // Example with h=100, middleTop=200 and scrollPos=250: middleIndex = round(2.5) = 3, first
        // = floor(0.5) = 0, last = ceil(5.5) = 6 (capped at the last item). The range covers every
        // row that overlaps the view.
        int middleIndex = Math.round(scrollPos / itemHeight);
        int first = Math.max(0, (int) Math.floor((scrollPos - middleTop) / itemHeight));
        int last = Math.min(dataList.size() - 1, (int) Math.ceil((scrollPos + middleTop + itemHeight) / itemHeight));
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for (int i = first; i <= last; i++) {
            viewProvider.onBindView(itemView, dataList.get(i));
            // Only the row nearest the middle gets the selected styling; the item view is sized to
            // width x itemHeight and then moved to its row by the translate.
            updateView(itemView, i == middleIndex);
            itemView.measure(widthSpec, heightSpec);
            itemView.layout(0, 0, width, itemHeight);
            float top = middleTop + i * itemHeight - scrollPos;
            canvas.save();
            canvas.translate(0, top);
            itemView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are not consumed and go on to other views.
        if (dataList.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                isSettling = false;
                lastY = event.getY();
                downY = lastY;
                isDragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // A drag starts only after the finger moves more than touchSlop from the down
                // point; a release before that is handled as a tap.
                if (!isDragging && Math.abs(y - downY) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Moving the finger down (y grows) lowers scrollPos and brings earlier rows
                    // into view; clamp keeps the value within 0..maxScroll.
                    scrollPos = clamp(scrollPos - (y - lastY));
                    invalidate();
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Velocity is measured in pixels per second and capped; it is negated below
                    // because scrollPos moves opposite to the finger.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        scroller.fling(0, (int) scrollPos, 0, -velocityY, 0, 0, 0, maxScroll());
                        // Snap the fling's end to a row boundary.
                        int finalIndex = Math.round((float) scroller.getFinalY() / itemHeight);
                        scroller.setFinalY(finalIndex * itemHeight);
                        isSettling = true;
                        postInvalidateOnAnimation();
                    } else {
                        smoothScrollToIndex(Math.round(scrollPos / itemHeight));
                    }
                } else {
                    // A tap on a row above or below the middle scrolls it into the middle.
                    float middleTop = (getHeight() - itemHeight) / 2f;
                    // Example with middleTop=200 and scrollPos=300: a tap at y=50 gives floor(1.5)
                    // = 1, so row 1 scrolls to the middle. Values outside the list are clamped by
                    // smoothScrollToIndex.
                    int tapped = (int) Math.floor((event.getY() - middleTop + scrollPos) / itemHeight);
                    smoothScrollToIndex(tapped);
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest row instead of stopping between rows.
                smoothScrollToIndex(Math.round(scrollPos / itemHeight));
                recycleVelocityTracker();
                break;
        }
        // The gesture is consumed so that later move and up events keep arriving.
        return true;
    }

    @Override
    public void computeScroll() {
        if (!isSettling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollPos = clamp(scroller.getCurrY());
            postInvalidateOnAnimation();
        } else {
            isSettling = false;
            // The final index is clamped and scrollPos is set to that row exactly, which removes
            // any rounding left by the Scroller.
            int index = Math.round(scrollPos / itemHeight);
            index = Math.max(0, Math.min(index, dataList.size() - 1));
            scrollPos = index * itemHeight;
            invalidate();
            // The callback fires after drags, flings and taps that land on a new row; setSelected
            // never reaches here because it clears isSettling.
            if (index != selectedIndex) {
                selectedIndex = index;
                if (listener != null) {
                    listener.onSelect(index);
                }
            }
        }
    }

    /**
     * Duration is 100ms plus 1ms per pixel, capped at 400ms. Example: dy=-150 takes 250ms and
     * dy=500 takes 400ms. With dy=0 the scroll still runs and settles normally.
     */
    private void smoothScrollToIndex(int index) {
        index = Math.max(0, Math.min(index, dataList.size() - 1));
        int start = (int) scrollPos;
        int dy = index * itemHeight - start;
        scroller.startScroll(0, start, 0, dy, Math.min(400, 100 + Math.abs(dy)));
        isSettling = true;
        postInvalidateOnAnimation();
    }

    /**
     * The largest scrollPos, which puts the last row in the middle; it is 0 for an empty or
     * one-item list.
     */
    private int maxScroll() {
        return Math.max(0, (dataList.size() - 1) * itemHeight);
    }

    private float clamp(float pos) {
        return Math.max(0, Math.min(pos, maxScroll()));
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Rounds to the nearest pixel. Example: density 1.5 turns 1dp into (int)(1.5 + 0.5) = 2.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
