/*
 * Base for activities that set their layout and views in onCreate through two abstract hooks, and
 * that close themselves on a horizontal swipe. Every touch reaches dispatchTouchEvent before any
 * child view. The down position is stored, each move is checked against it together with the
 * vertical speed from a VelocityTracker, and the tracker is released when the finger lifts. Each
 * event is then passed on to the normal dispatch.
 */
package com.ixlevia.vocabulary.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    // 速度
    private static final int YSPEED_MIN = 1000;
    // 最小距离
    private static final int XDISTANCE_MIN = 50;
    /**
     * Allowed vertical drift in either direction, in raw screen pixels.
     */
    private static final int YDISTANCE_MIN = 66;

    /**
     * Raw screen coordinates, so they do not depend on which child view the touch lands on.
     */
    private float xDown, yDown, xMove, yMove;

    private VelocityTracker mVelocityTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs before initViews, so subclasses can call find inside initViews.
        setContentView(getLayoutId());
        initViews();
    }

    protected <T extends View> T find(int resId) {
        return findViewById(resId);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * 创建VelocityTracker对象，并将触摸事件加入到VelocityTracker当中。
     *
     * @param event 触摸事件
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            // The tracker is created lazily, so the first event after a recycle starts a new one.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker对象。
     */
    private void recycleVelocityTracker() {
        // Called only on ACTION_UP, after createVelocityTracker has added that event, so the
        // tracker is not null here.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 获取当前手指的滑动速度。
     *
     * @return 滑动速度，以每秒钟移动了多少像素值为单位。
     */
    private int getScrollVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        // Only the vertical speed counts, with its direction dropped.
        int velocity = Math.abs((int) mVelocityTracker.getYVelocity());
        return velocity;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event, the down event included, is fed to the tracker so the velocity covers the
        // whole gesture.
        createVelocityTracker(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = ev.getRawX();
                yDown = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                xMove = ev.getRawX();
                yMove = ev.getRawY();
                //滑动的距离
                int distanceX = (int) (xMove - xDown);
                int distanceY = (int) (yMove - yDown);
                //获取顺时速度
                int ySpeed = getScrollVelocity();
                //关闭Activity需满足以下条件：
                //1.x轴滑动的距离>XDISTANCE_MIN
                //2.y轴滑动的距离在YDISTANCE_MIN范围内
                //3.y轴上（即上下滑动的速度)<YSPEED_MIN，如果大于，则认为用户是想上下滑动而非左滑结束Activity
                if (distanceX > XDISTANCE_MIN && (distanceY < YDISTANCE_MIN && distanceY > -YDISTANCE_MIN)
                        && ySpeed < YSPEED_MIN) {
                    // distanceX is positive when the finger moves right. Example: a down at (100,
                    // 500) and a move to (160, 540) at 300 px/s give dx 60 > 50, dy 40 inside ±66
                    // and a speed under 1000, so the activity finishes.
                    finish();
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }

        // Even after finish, the event still goes through the normal dispatch, so child views
        // receive every touch.
        return super.dispatchTouchEvent(ev);
    }

}
