/*
 * Collects free-text feedback and posts it to the server. initViews binds the views, applies the
 * Chinese font and wires the back and submit buttons to onClick. onClick either closes the screen
 * or checks the text and sends it. Sending shows a loading dialog first, and each callback branch
 * closes it again. Only a reply whose JSON code is 200 closes the screen; on any other reply or a
 * network failure the user stays here with the typed text kept.
 */
package com.ixlevia.vocabulary.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.tools.DataCallBack;
import com.ixlevia.vocabulary.tools.LoadingDialogUtil;
import com.ixlevia.vocabulary.tools.NetRequest;
import com.ixlevia.vocabulary.tools.Public;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Kept as a field because onClick reads its text at submit time; the other views are only
     * needed while binding in initViews.
     */
    private EditText feedback_text;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initViews() {
        LinearLayout feedback_back_btn = (LinearLayout) find(R.id.feedback_back_btn);
        TextView feedback_title_view = (TextView) find(R.id.feedback_title_view);
        TextView feedback_tip = (TextView) find(R.id.feedback_tip);
        feedback_text = (EditText) find(R.id.feedback_text);
        TextView feedback_commit = (TextView) find(R.id.feedback_commit);

        feedback_back_btn.setOnClickListener(this);

        Public.setTextFont_zh(feedback_title_view, this);
        feedback_title_view.getPaint().setFakeBoldText(true);

        Public.setTextFont_zh(feedback_tip, this);
        Public.setTextFont_zh(feedback_text, this);

        Public.setTextFont_zh(feedback_commit, this);
        feedback_commit.setOnClickListener(this);
        feedback_commit.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#497DF6"), true, 10));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back_btn:
                finish();
                break;
            case R.id.feedback_commit:
                // Only an empty field is rejected; text made only of spaces passes this check and
                // is sent.
                if (feedback_text.getText().length() <= 0) {
                    Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
                    return;
                }

                //提交数据到服务器
                Map<String, String> params = new HashMap<>();
                // The form carries the typed text plus the user and platform ids held on the
                // Public singleton, all as strings.
                params.put("content", feedback_text.getText().toString());
                params.put("userId", Public.getInstance().userId);
                params.put("platformId", Public.getInstance().platformId);
                LoadingDialogUtil.getInstance().showLoadingDialog(this);
                // The callback reports either a server reply to parse or an I/O failure, and both
                // branches close the loading dialog opened just above.
                NetRequest.postFormRequest("feedback/add", params, new DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        // A well-formed reply with any other code, for example 500, takes the else
                        // branch: a failure toast, the dialog closed, and the screen left open for
                        // another try.
                        if (jsonObject.getInt("code") == 200) {
                            Toast.makeText(FeedBackActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            finish();
                        } else {
                            Toast.makeText(FeedBackActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    }


                    @Override
                    public void requestFailure(Request request, IOException e) {
                        Toast.makeText(FeedBackActivity.this, "请求失败！", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });

                break;
        }
    }
}
