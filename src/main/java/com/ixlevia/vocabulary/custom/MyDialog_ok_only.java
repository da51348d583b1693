/*
 * A single-button version of the same pattern. onCreate inflates dialog_ok_only, turns off
 * dismissal by touching outside, binds the title and OK views and passes OK clicks on to the
 * listener from setOnBtnClickListener, which is read at click time.
 */
package com.ixlevia.vocabulary.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;

public class MyDialog_ok_only extends Dialog {
    private OnOkBtnClickListener  okBtnClickListener;

    /**
     * titleLab and okBtn stay null until onCreate has run.
     */
    public TextView titleLab;
    public TextView okBtn;

    public MyDialog_ok_only(Context context) {
        super(context);
    }

    public void setOnBtnClickListener(OnOkBtnClickListener okBtnClickListener) {
        this.okBtnClickListener = okBtnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ok_only);
        //整个弹窗设置
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    /**
     * The OK click never dismisses the dialog by itself, and with no listener set it does nothing.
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
    }


    private void initView() {
        titleLab = findViewById(R.id.dialog_title);
        okBtn = findViewById(R.id.ok_btn);

    }

    public interface OnOkBtnClickListener {
        void onOkBtnClicked();
    }


}
