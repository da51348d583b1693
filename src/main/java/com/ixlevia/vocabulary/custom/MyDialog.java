/*
 * A confirmation dialog with a title and OK and cancel buttons, built from the dialog_common
 * layout. onCreate inflates the layout, stores the three views in the public fields and attaches
 * click handlers that pass each click on to whichever listener is set. The handlers read the
 * listener fields only when clicked, so listeners may be set before or after the dialog is shown.
 */
package com.ixlevia.vocabulary.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;

public class MyDialog extends Dialog {
    private OnOkBtnClickListener  okBtnClickListener;
    private OnCancleBtnClickListener cancleBtnClickListener;

    /**
     * These three fields stay null until onCreate has run on first show, so callers can set the
     * title text through them only after that.
     */
    public TextView titleLab;
    public TextView okBtn;
    public TextView cancleBtn;

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnOkBtnClickListener(OnOkBtnClickListener okBtnClickListener) {
        this.okBtnClickListener = okBtnClickListener;
    }

    public void setOnCancleBtnClickListener(OnCancleBtnClickListener cancleBtnClickListener) {
        this.cancleBtnClickListener = cancleBtnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        //整个弹窗设置
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    /**
     * A click only notifies the listener: neither button dismisses the dialog, so the listener
     * must call dismiss itself. A button with no listener does nothing.
     */
    private void initEvent() {
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okBtnClickListener != null) {
                    okBtnClickListener.onOkBtnClicked();
                }
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancleBtnClickListener != null) {
                    cancleBtnClickListener.onCancleBtnClickListener();
                }
            }
        });
    }

    /**
     * This must run after setContentView, or findViewById finds nothing.
     */
    private void initView() {
        titleLab = findViewById(R.id.dialog_title);
        okBtn = findViewById(R.id.ok_btn);
        cancleBtn = findViewById(R.id.cancle_btn);
    }

    public interface OnOkBtnClickListener {
        void onOkBtnClicked();
    }

    public interface OnCancleBtnClickListener {
        void onCancleBtnClickListener();
    }


}
