/*
 * Shows at most one modal progress dialog at a time through one shared instance. Each show first
 * closes the dialog it holds, then builds in code a rounded, mostly opaque black panel with a
 * spinner and a message. It keeps the new dialog only if show() succeeds. Closing takes the held
 * dialog and clears the field before dismissing it, so a second close, or a close after a failed
 * or skipped show, does nothing.
 */
package com.ixlevia.vocabulary.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹窗（单例）。同一时间只显示一个；关闭时没有弹窗或重复关闭都不会出错。
 * 视图在代码中构建，不依赖布局文件；点击外部和返回键都不能取消。
 */
public class LoadingDialogUtil {
    private static final String TAG = "LoadingDialogUtil";
    private static LoadingDialogUtil instance = null;
    /**
     * Set only after show() returns without throwing, and cleared by every close.
     */
    private Dialog loadingDialog;

    private LoadingDialogUtil() { }

    //获取单例
    public static LoadingDialogUtil getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogUtil.class) {
                if (instance == null) {
                    instance = new LoadingDialogUtil();
                }
            }
        }
        return instance;
    }

    public void showLoadingDialog(Context context) {
        showLoadingDialog(context, "加载中...");
    }

    public void showLoadingDialog(Context context, String msg) {
        //先关闭上一个，避免叠加
        closeLoadingDialog();
        // Checked after closing, so a null or finishing Activity still clears the previous dialog
        // but gets no new one; showing a dialog on a finishing Activity's window can fail.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        int pad = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // An alpha of CC is 204 of 255, about 80% opaque black behind the white text.
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(dp(context, 10));
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);

        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp(context, 10), 0, 0);
        layout.addView(textView);

        Dialog dialog = new Dialog(context);
        // This must come before setContentView, because Android rejects window feature requests
        // once content is set.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the rounded panel visible.
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
        try {
            dialog.show();
            loadingDialog = dialog;
        } catch (Exception e) {
            Log.e(TAG, "show failed", e);
        }
    }

    public void closeLoadingDialog() {
        Dialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                //所属 Activity 已销毁时 dismiss 可能抛异常，忽略
                Log.e(TAG, "dismiss failed", e);
            }
        }
    }

    /**
     * The pixel value is truncated: 10 dp at density 1.75 gives 17.5, which is returned as 17.
     */
    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
