/*
 * Runs a phone verification screen in two modes, read once from Public's registerTyper: mode 0
 * registers a new number and any other value verifies a number for a password reset. The send
 * button checks the number with loginregister/checkphone and, when it gets the code that mode
 * expects, asks alisms/sendSms for a code, then starts a one-second countdown on the shared
 * handler that blocks resending. The next button checks the inputs, cancels the countdown and
 * posts the code to alisms/verifyCode, opening SetPsdActivity on 200. Each request shows the
 * loading dialog, and every success and failure branch closes it.
 */
package com.ixlevia.vocabulary.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phone_text;
    private EditText varify_text;
    private TextView sendVarifyBtn;
    private ImageView error_pic;
    private TextView error_text;
    private ImageView agree_img;
    InputMethodManager inputMethodManager;
    /**
     * In mode 0 the agreement controls are shown and agreement is required before either request.
     * Any other value hides them and skips that check.
     */
    public int type = 0;  // 0.注册  1. 忘记密码

    /**
     * Starts false, so in mode 0 the user must tap agree_btn once before the send or next buttons
     * will make any request.
     */
    boolean isAgree = false;

    /**
     * Becomes false once an SMS send succeeds, and the countdown sets it back to true when it
     * reaches zero or is stopped by next. While it is false, taps on the send button do nothing.
     */
    private boolean canSendSms = true;


    @Override
    protected void initViews() {
        phone_text = (EditText) find(R.id.phone_textView);
        varify_text = (EditText) find(R.id.verify_textView);
        sendVarifyBtn = (TextView) find(R.id.sendvarify_btn);
        error_pic = (ImageView) find(R.id.error_pic);
        error_text = (TextView) find(R.id.error_text);
        agree_img = (ImageView) find(R.id.agree_img);

        LinearLayout backbtn = (LinearLayout) find(R.id.register_back_btn);
        LinearLayout agree_btn = (LinearLayout) find(R.id.agree_btn);
        TextView agree_text = (TextView) find(R.id.agree_text);
        TextView agree_text2 = (TextView) find(R.id.agree_text2);
        TextView user_text = (TextView) find(R.id.user_text_btn);
        TextView secret_btn = (TextView) find(R.id.secret_text_btn);
        TextView next_btn = (TextView) find(R.id.next_btn);
        TextView titleView = (TextView) find(R.id.register_title_view);

        sendVarifyBtn.setOnClickListener(this);
        user_text.setOnClickListener(this);
        secret_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
        agree_btn.setOnClickListener(this);

        Public.setTextFont_zh(titleView,this);
        Public.setTextFont_zh(phone_text,this);
        Public.setTextFont_zh(varify_text,this);
        Public.setTextFont_zh(sendVarifyBtn,this);
        Public.setTextFont_zh(error_text,this);
        Public.setTextFont_zh(agree_text,this);
        Public.setTextFont_zh(agree_text2,this);
        Public.setTextFont_zh(user_text,this);
        Public.setTextFont_zh(secret_btn,this);
        Public.setTextFont_zh(next_btn,this);

        //加粗
        titleView.getPaint().setFakeBoldText(true);

        // The error image and text start hidden. They appear only through showTip.
        hiddenTip();
        // Only the keyboard is numeric. The 11-character length test in onClick is the only check
        // on the number's format.
        phone_text.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Kept for both request buttons, which dismiss the soft keyboard before they check any
        // input.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The mode is read only here, so a later change to registerTyper does not affect an open
        // screen. The back button resets it to 0.
        type = Public.getInstance().registerTyper;
        if (type == 0){
            // 注册
            agree_img.setVisibility(View.VISIBLE);
            agree_text.setVisibility(View.VISIBLE);
            agree_text2.setVisibility(View.VISIBLE);
            user_text.setVisibility(View.VISIBLE);
            secret_btn.setVisibility(View.VISIBLE);
            titleView.setText("注册");
        }else{
            // 忘记密码
            agree_img.setVisibility(View.INVISIBLE);
            agree_text.setVisibility(View.INVISIBLE);
            agree_text2.setVisibility(View.INVISIBLE);
            user_text.setVisibility(View.INVISIBLE);
            secret_btn.setVisibility(View.INVISIBLE);
            titleView.setText("验证手机号");
        }


        // Countdown: each run decrements secondsLeft and reposts itself after 1000 ms. It is first
        // posted 1 s after a successful send, so the button shows "59s" down to "1s". At zero it
        // restores the label, allows sending again and resets secondsLeft to 60 for the next round.
        runnable = new Runnable() {
            @Override
            public void run() {
                // Decrementing before the check means a run that starts at 1 goes straight to the
                // reset branch instead of showing "0s".
                secondsLeft--;
                if (secondsLeft <= 0){
                    //可以发验证码
                    canSendSms = true;
                    sendVarifyBtn.setText("发送验证码");
                    handler.removeCallbacks(this);
                    secondsLeft = 60;
                }else{
                    sendVarifyBtn.setText(secondsLeft + "s");
                    handler.postDelayed(this,1000);
                }
            }
        };


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so that it cannot run and update sendVarifyBtn after
        // the activity is destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View v) {
        // Every tap clears the previous error, so a message stays visible only until the next
        // click on any control.
        hiddenTip();
        switch (v.getId()){
            case R.id.register_back_btn:{
                // Puts the shared mode back to registration before closing, so the next time this
                // screen opens it is in mode 0 unless the caller sets registerTyper again.
                Public.getInstance().registerTyper = 0;
                finish();
                break;
            }
            case R.id.agree_btn:{
                // Each tap flips the flag and swaps the image, so taps alternate between agreed
                // and not agreed.
                isAgree = !isAgree;
                if (isAgree){
                    agree_img.setImageDrawable(getResources().getDrawable(R.drawable.agree));
                }else{
                    agree_img.setImageDrawable(getResources().getDrawable(R.drawable.agree_default));
                }
                break;
            }
            case R.id.user_text_btn:{
                startActivity(new Intent(this,UserActivity.class));
                break;
            }
            case R.id.secret_text_btn:{
                startActivity(new Intent(this,SecretActivity.class));
                break;
            }
            case R.id.next_btn:{
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                if (type == 0){
                    if (!isAgree){
                        showTip("请先选择同意用户隐私协议！");
                        return;
                    }
                }
                // Only the length is tested: exactly 11 characters passes and any other length
                // fails. For example, a 10-digit entry shows the tip and sends nothing.
                if (phone_text.getText().length() != 11){
                    showTip("请输入正确的手机号");
                    return;
                }
                // Any non-empty code passes this test. Whether it is correct is decided only by
                // the verifyCode response.
                if (varify_text.getText().length() <= 0){
                    showTip("请输入验证码");
                    return;
                }
                // In registration mode the number is copied into Public's phone field before the
                // verify request is sent, so it is set even when verification later fails. In the
                // other mode that field is left alone.
                if (type == 0){
                    //注册
                    Public.getInstance().phone = phone_text.getText().toString();
                }
                // Stops the resend countdown before the verify request, and allows sending again.
                handler.removeCallbacks(runnable);
                canSendSms = true;
                sendVarifyBtn.setText("发送验证码");
                secondsLeft = 60;
                // 进行网络请求，验证验证码
                LoadingDialogUtil.getInstance().showLoadingDialog(this);
                // These are sent as form fields: the typed code, the typed number and the
                // platformId from Public.
                Map<String,String> params = new HashMap<>();
                params.put("code", varify_text.getText().toString());
                params.put("phone",phone_text.getText().toString());
                params.put("platformId",Public.getInstance().platformId);
                NetRequest.postFormRequest("alisms/verifyCode", params, new DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // The response must be JSON with an integer "code". If it is not, getInt
                        // throws a JSONException that leaves this callback before the dialog is
                        // closed, since requestSuccess declares throws Exception.
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 200){
                            // This activity is not finished, so going back from SetPsdActivity
                            // returns to this screen with its fields still filled in.
                            Intent intent = new Intent(RegisterActivity.this, SetPsdActivity.class);
                            startActivity(intent);
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }else{
                            // Any code other than 200 shows the server's own "msg" text in the tip
                            // area.
                            showTip(jsonObject.getString("msg"));
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A transport failure shows a generic toast instead of using the tip area.
                        Toast.makeText(RegisterActivity.this,"请求失败！",Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
                break;
            }
            case R.id.sendvarify_btn:{
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // Returns silently while a countdown is running. No tip is shown and no request is
                // made.
                if (!canSendSms){
                    return;
                }
                if (type == 0){
                    if (!isAgree){
                        showTip("请先选择同意用户隐私协议！");
                        return;
                    }
                }
                // This is the same 11-character rule as the next button, so a number too short to
                // send is also too short to verify.
                if (phone_text.getText().length() != 11){
                    showTip("请输入正确的手机号");
                    return;
                }
                // checkphone codes mean opposite things in the two modes. Registration needs 200,
                // reports 500 as already registered and any other code with the server's "msg".
                // Forgot-password needs 500 and reports anything else as not registered.
                if (type == 0){
                    // 注册
                    LoadingDialogUtil.getInstance().showLoadingDialog(this);
                    //校验手机号
                    Map<String,String> params = new HashMap<>();
                    params.put("phone",phone_text.getText().toString());
                    params.put("platformId", Public.getInstance().platformId);
                    // The SMS request is nested inside this success callback, so sendSms is called
                    // only after checkphone returns 200. The loading dialog stays open across both
                    // calls.
                    NetRequest.postFormRequest("loginregister/checkphone", params, new DataCallBack() {
                        @Override
                        public void requestSuccess(String result) throws Exception {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // 可以发送验证码
                                Map<String,String> smsParams = new HashMap<>();
                                smsParams.put("phone", phone_text.getText().toString());
                                smsParams.put("platformId", Public.getInstance().platformId);
                                NetRequest.postFormRequest("alisms/sendSms", smsParams, new DataCallBack() {
                                    @Override
                                    public void requestSuccess(String result) throws Exception {
                                        JSONObject obj = new JSONObject(result);
                                        int code = obj.getInt("code");
                                        if (code == 200) {
                                            Toast.makeText(RegisterActivity.this,"验证码已发送",Toast.LENGTH_SHORT).show();
                                            //进入倒计时
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                            // The flag is set before the first tick, which is
                                            // posted with a 1000 ms delay. The button keeps its
                                            // "发送验证码" label for that first second, then shows
                                            // "59s".
                                            canSendSms = false;
                                            handler.postDelayed(runnable,1000);

                                        } else {
                                            // A failed send shows a fixed message instead of the
                                            // server's "msg". The countdown does not start, so the
                                            // user can retry at once.
                                            showTip("验证码发送失败");
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                        }
                                    }

                                    @Override
                                    public void requestFailure(Request request, IOException e) {
                                        Toast.makeText(RegisterActivity.this,"请求失败！",Toast.LENGTH_SHORT).show();
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    }
                                });
                            }else if (code == 500){
                                //不能发送
                                showTip("该手机号已注册");
                                // 500 closes the dialog here without calling sendSms.
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }else{
                                // Codes other than 200 and 500 show the server's "msg".
                                showTip(jsonObject.getString("msg"));
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        }

                        @Override
                        public void requestFailure(Request request, IOException e) {
                            Toast.makeText(RegisterActivity.this,"请求失败！",Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }else{
                    //忘记密码
                    LoadingDialogUtil.getInstance().showLoadingDialog(this);
                    //校验手机号
                    Map<String,String> params = new HashMap<>();
                    params.put("phone",phone_text.getText().toString());
                    params.put("platformId", Public.getInstance().platformId);
                    // This is the same endpoint and the same parameters as the registration
                    // branch, but the code that allows the next step is reversed.
                    NetRequest.postFormRequest("loginregister/checkphone", params, new DataCallBack() {
                        @Override
                        public void requestSuccess(String result) throws Exception {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // Here 500 means the number is registered, so this is the only code
                            // that goes on to request an SMS.
                            if (code == 500){
                                //发送验证码
                                Map<String,String> smsParams = new HashMap<>();
                                smsParams.put("phone", phone_text.getText().toString());
                                smsParams.put("platformId", Public.getInstance().platformId);
                                NetRequest.postFormRequest("alisms/sendSms", smsParams, new DataCallBack() {
                                    @Override
                                    public void requestSuccess(String result) throws Exception {
                                        JSONObject obj = new JSONObject(result);
                                        int code = obj.getInt("code");
                                        if (code == 200) {
                                            // This matches the registration branch except for the
                                            // toast text, and a failed send is reported by toast
                                            // instead of the tip area.
                                            Toast.makeText(RegisterActivity.this,"验证码已发送！",Toast.LENGTH_SHORT).show();
                                            canSendSms = false;
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                            handler.postDelayed(runnable,1000);
                                        }else { Toast.makeText(RegisterActivity.this,"验证码发送失败！",Toast.LENGTH_SHORT).show();
                                            LoadingDialogUtil.getInstance().closeLoadingDialog(); }
                                    }

                                    @Override
                                    public void requestFailure(Request request, IOException e) {
                                        Toast.makeText(RegisterActivity.this,"请求失败！",Toast.LENGTH_SHORT).show();
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    }
                                });
                            }else{
                                //该手机号没有注册
                                showTip("该手机号没有注册");
                                // Every code except 500, including 200, is reported as not
                                // registered.
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                        }

                        @Override
                        public void requestFailure(Request request, IOException e) {
                            Toast.makeText(RegisterActivity.this,"请求失败！",Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * INVISIBLE keeps the space the error row takes up, so hiding or showing a tip does not move
     * the rest of the form.
     */
    void hiddenTip(){
        error_text.setVisibility(View.INVISIBLE);
        error_pic.setVisibility(View.INVISIBLE);
    }

    /**
     * Only one message is shown at a time. Each call replaces the previous text.
     */
    void showTip(String tip){
        error_text.setVisibility(View.VISIBLE);
        error_pic.setVisibility(View.VISIBLE);
        error_text.setText(tip);
    }

    /**
     * Assigned in initViews. It is the single object that both the send callbacks and the next
     * button post or remove.
     */
    Runnable runnable;
    /**
     * Created by the no-argument constructor while the activity is being built, so ticks run on
     * the looper of the thread that constructs it.
     */
    final Handler handler = new Handler();
    /**
     * 60 is both the starting value and the reset value. The countdown and the next button both
     * put it back to 60.
     */
    int secondsLeft = 60;

}
