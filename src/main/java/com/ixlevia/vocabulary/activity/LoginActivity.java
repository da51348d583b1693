/*
 * Lets a user sign in by phone number with either a password or an SMS code. initViews wires the
 * widgets and builds the resend countdown. Until the agreement has been accepted once, it also
 * shows an agreement dialog that cannot be cancelled. onClick handles every button. The mode
 * toggle sets loginType and swaps the visible input. Send-code first asks
 * loginregister/checkphone; isRegisterCallBack then calls alisms/sendSms only for a number treated
 * as registered and starts the countdown. Login posts to loginregister/login and, on success,
 * saves the user to Public and to the PREFERENCES_Vocabulary store before opening MainActivity in
 * a cleared task.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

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

/**
 * The activity is its own click listener, so one onClick handles the toggle, login, register and
 * send-code buttons registered in initViews.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private EditText phone_editText;
    private EditText psd_editText;
    private EditText verify_editText;
    private ImageView error_pic;
    private ImageView psd_pic;
    private ImageView verify_pic;
    private TextView error_text;
    /**
     * Selected login mode: 1 means password and 2 means SMS code. onClick maps it to the "type"
     * form field ("1" or "2") and uses it to pick the input that fills passWord.
     */
    private int loginType=1;
    TextView sendVerifyBtn;
    TextView changeBtn;
    /**
     * Tracks which input the toggle last showed. It starts false to match the password layout set
     * in initViews, and each toggle click flips it.
     */
    private boolean isShowVarifyView=false;
    /**
     * Blocks repeat send-code clicks. It is cleared after a sendSms reply with code 200, and set
     * back to true when the countdown reaches zero or when login or register stop it.
     */
    private boolean canSendSms=true;
    /**
     * One handler schedules every countdown tick, so removeCallbacks(runnable) in login, register
     * and onDestroy can cancel whatever tick is pending.
     */
    final Handler handler=new Handler();
    Runnable runnable;
    /**
     * Seconds left before another SMS may be requested. The runnable counts it down and puts it
     * back to 60 when it reaches zero; login and register put it back when they stop it.
     */
    int secondsLeft=60;
    TextView dialog_btn;
    /**
     * In-layout notice about user data. It is hidden at start and shown only after the agreement
     * is accepted while hasShowUserInfoTip is still "-1".
     */
    private RelativeLayout dataTipDialog;
    InputMethodManager inputMethodManager;
    @Override
    protected void initViews() {
        this.phone_editText=find(R.id.phone_textView);
        this.psd_editText=find(R.id.psd_textView);
        this.verify_editText=find(R.id.verify_textView);
        this.error_pic=find(R.id.error_pic);
        this.psd_pic=find(R.id.lock_pic);
        this.verify_pic=find(R.id.verify_pic);
        error_text=find(R.id.error_text);
        sendVerifyBtn=find(R.id.sendvarify_btn);
        TextView loginBtn=find(R.id.login_btn);
        changeBtn=find(R.id.change_btn);
        TextView registerBtn=find(R.id.register_btn);

        TextView dialogContent=find(R.id.dialog_content);
        TextView dialogTitle=find(R.id.dialog_title);
        dialog_btn=find(R.id.login_dialog_btn);
        Public.setTextFont_zh(dialogContent,this);
        Public.setTextFont_zh(dialogTitle,this);
        Public.setTextFont_zh(dialog_btn,this);

        Public.setTextFont_zh(phone_editText,this);
        Public.setTextFont_zh(psd_editText,this);
        Public.setTextFont_zh(verify_editText,this);
        Public.setTextFont_zh(error_text,this);
        Public.setTextFont_zh(sendVerifyBtn,this);
        Public.setTextFont_zh(loginBtn,this);
        Public.setTextFont_zh(changeBtn,this);
        Public.setTextFont_zh(registerBtn,this);
        // Limits the phone keyboard to numbers; the empty and 11-character checks in onClick are
        // still done separately.
        this.phone_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        sendVerifyBtn.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);

        // The screen starts in password mode, matching loginType 1 and isShowVarifyView false; the
        // code input, send button and error tip start hidden.
        psd_pic.setVisibility(View.VISIBLE);
        psd_editText.setVisibility(View.VISIBLE);
        verify_editText.setVisibility(View.INVISIBLE);
        verify_pic.setVisibility(View.INVISIBLE);
        error_pic.setVisibility(View.INVISIBLE);
        error_text.setVisibility(View.INVISIBLE);
        changeBtn.setText("验证码登陆");
        sendVerifyBtn.setVisibility(View.INVISIBLE);
        dataTipDialog=find(R.id.dataTipDialog);
        dataTipDialog.setVisibility(View.INVISIBLE);
        inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        SharedPreferences sharedPreferences=getSharedPreferences("PREFERENCES_Vocabulary",MODE_PRIVATE);
        // The default "-1" means the agreement has never been accepted; only the value "1",
        // written by the agree button, skips the dialog.
        String secretHasShowed = sharedPreferences.getString("secretHasShowed", "-1");
        // SMS resend countdown, needed whether or not the privacy dialog is shown first
        runnable = new Runnable() {
            @Override
            public void run() {
                // Each tick runs one second after the previous one. Starting from 60, the first
                // tick shows "59s". The tick that reaches 0 puts back the send label, sets
                // canSendSms to true and resets secondsLeft to 60, about 60 seconds after the code
                // was sent.
                secondsLeft--;
                if (secondsLeft <= 0) {
                    canSendSms=true;
                    sendVerifyBtn.setText("发送验证码");
                    // This branch does not re-post, and the removal also drops any other pending
                    // copy of the runnable.
                    handler.removeCallbacks(this);
                    secondsLeft=60;
                } else {
                    sendVerifyBtn.setText(secondsLeft+"s");
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // Shown on every start until "1" is stored, so declining and then reopening the screen
        // shows it again.
        if(!secretHasShowed.equals("1")){
            showDialog_tengxun_tip();
        }
    }

    /**
     * Builds the agreement dialog with two tappable titles inline in its text. Because
     * setCancelable(false) stops back presses and outside taps from closing it, only agree or
     * decline ends it.
     */
    private void showDialog_tengxun_tip() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_tenxun, null, false);
        //设置对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        AlertDialog dialog = builder
                .setView(dialogView)
                .create();
        TextView tipText=dialogView.findViewById(R.id.dialog_tengxun_content);
        TextView ok_btn=dialogView.findViewById(R.id.dialog_tengxun_ok_btn);
        TextView cancel_btn=dialogView.findViewById(R.id.dialog_tengxun_cancle_btn);
        // Each span covers the whole bracketed title (0 to length) and opens UserActivity or
        // SecretActivity when tapped.
        SpannableString yonghu = new SpannableString("《用户协议》");
        yonghu.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {   //对样式进行操作
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#235DEA"));   //超链接文本颜色
                ds.setUnderlineText(false);     //去掉超链接的下划线
            }
            @Override
            public void onClick(@NonNull View widget) {  //点击文字触发事件
                Intent intent = new Intent(LoginActivity.this,UserActivity.class);
                startActivity(intent);
            }
        }, 0, yonghu.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Spannable.SPAN_EXCLUSIVE_EXCLUSIVE声明span边界
        SpannableString yinsi = new SpannableString("《隐私协议》");
        yinsi.setSpan(new ClickableSpan() {
            //对样式进行操作
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#235DEA"));   //超链接文本颜色
                ds.setUnderlineText(false);     //去掉超链接的下划线

            }
            //点击文字触发事件
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, SecretActivity.class);
                startActivity(intent);
            }
        }, 0, yinsi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Spannable.SPAN_EXCLUSIVE_EXCLUSIVE声明span边界
        tipText.setText("请你务必审慎阅读、充分理解");
        tipText.append(yonghu);
        tipText.append("和");
        tipText.append(yinsi);
        tipText.append("中各项条款。如你同意，请点击“同意”开始我们的服务。");
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // titles would not open their pages.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.free_dialog_bg);
        SharedPreferences sharedPreferences=getSharedPreferences("PREFERENCES_Vocabulary",MODE_PRIVATE);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Agreeing stores secretHasShowed = "1" with commit, so the next start skips
                    // the dialog. The data notice is then shown only if it was never acknowledged,
                    // and its button writes hasShowUserInfoTip = "1" and hides it.
                    dialog.dismiss();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    sharedPreferences.edit().putString("secretHasShowed","1").commit();
                    String hasShowUserInfoTip = sharedPreferences.getString("hasShowUserInfoTip", "-1");
                    if(hasShowUserInfoTip.equals("-1")){
                        dataTipDialog.setVisibility(View.VISIBLE);
                        dialog_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sharedPreferences.edit().putString("hasShowUserInfoTip","1").commit();
                                dataTipDialog.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining sets Public's exitApp flag and closes this screen without storing
                // consent.
                Public.getInstance().exitApp=true;
                finish();
            }
        });
    }
    /**
     * Handles the checkphone reply. Code 500 is taken as the number being registered and leads to
     * a sendSms request; any other code shows the not-registered tip. Every branch closes the
     * loading dialog opened in onClick, and a reply without an integer "code" makes getInt throw
     * out of the method.
     */
    private void isRegisterCallBack(String bodyStr) throws Exception{
        JSONObject jsonObject=new JSONObject(bodyStr);
        int code=jsonObject.getInt("code");
        if(code==500){
            Map<String, String> map = new HashMap<String, String>();
            map.put("phone",phone_editText.getText().toString());
            map.put("platformId", Public.getInstance().platformId);
            NetRequest.postFormRequest("alisms/sendSms", map, new DataCallBack() {
                @Override
                public void requestSuccess(String bodyStr) throws Exception{
                    JSONObject jsonObject=new JSONObject(bodyStr);
                    int code=jsonObject.getInt("code");
                    if(code==200){
                        Toast.makeText(LoginActivity.this,"验证码已发送",Toast.LENGTH_SHORT).show();
                        // On a 200 reply, send-code is locked and the first countdown tick is
                        // queued one second later.
                        canSendSms=false;
                        handler.postDelayed(runnable, 1000);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }else{
                        showTip(jsonObject.getString("msg"));
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                }
                @Override
                public void requestFailure(Request request, IOException e) {
                    Toast.makeText(LoginActivity.this,"请求失败！", Toast.LENGTH_SHORT).show();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }else{
            showTip("该手机号未注册，请先注册！");
            LoadingDialogUtil.getInstance().closeLoadingDialog();
        }
    }
    @Override
    public void onClick(View view) {
        // Every click clears the previous error tip first.
        hiddenTip();
        switch (view.getId()){
            case R.id.change_btn:
                isShowVarifyView=!isShowVarifyView;
                if(isShowVarifyView){
                    // Each branch sets loginType and swaps the inputs, icons, send button and
                    // toggle label together, so the visible mode and loginType always agree.
                    loginType=2;
                    psd_pic.setVisibility(View.INVISIBLE);
                    psd_editText.setVisibility(View.INVISIBLE);
                    verify_editText.setVisibility(View.VISIBLE);
                    verify_pic.setVisibility(View.VISIBLE);
                    sendVerifyBtn.setVisibility(View.VISIBLE);
                    changeBtn.setText("密码登陆");
                }else {
                    loginType=1;
                    psd_pic.setVisibility(View.VISIBLE);
                    psd_editText.setVisibility(View.VISIBLE);
                    verify_editText.setVisibility(View.INVISIBLE);
                    verify_pic.setVisibility(View.INVISIBLE);
                    sendVerifyBtn.setVisibility(View.INVISIBLE);
                    changeBtn.setText("验证码登陆");
                }
                break;
            case R.id.login_btn:
                hiddenTip();
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
                // The phone must be exactly 11 characters; an empty field gets its own message
                // before the length check.
                if(phone_editText.getText().length()<=0){
                    showTip("手机号不能为空");
                    return;
                }
                if(phone_editText.getText().length()!=11){
                    showTip("手机号位数不对");
                    return;
                }
                // Once the phone passes validation, any running countdown is stopped and reset,
                // even if the password or code check below then fails.
                canSendSms=true;
                handler.removeCallbacks(runnable);
                sendVerifyBtn.setText("发送验证码");
                secondsLeft=60;
                // In code mode, type is "2" and the SMS code travels in the passWord field; in
                // password mode, type is "1" with the typed password.
                String type="1";
                String passWord;
                if(loginType==1){
                    //密码登陆
                    if(psd_editText.getText().length()<=0){
                        showTip("密码不能为空");
                        return;
                    }
                    passWord=psd_editText.getText().toString();
                }else {
                    type="2";
                    //验证码登陆
                    if(verify_editText.getText().length()<=0){
                        showTip("验证码不能为空");
                        return;
                    }
                    passWord =verify_editText.getText().toString();
                }
                LoadingDialogUtil.getInstance().showLoadingDialog(this);
                Map<String, String> map = new HashMap<String, String>();
                map.put("type",type);
                map.put("passWord",passWord);
                map.put("phone", phone_editText.getText().toString());
                map.put("platformId", Public.getInstance().platformId);
                NetRequest.postFormRequest("loginregister/login", map, new DataCallBack() {
                    @Override
                    public void requestSuccess(String bodyStr) throws Exception {
                        JSONObject jsonObject=new JSONObject(bodyStr);
                        int code=jsonObject.getInt("code");
                        if(code==200){
                            handler.removeCallbacks(runnable);
                            Public.getInstance().isLogined="1";
                            Public.getInstance().phone=phone_editText.getText().toString();
                            Public.getInstance().userId=jsonObject.getJSONObject("user").getString("id");
                            Public.getInstance().isVip="0";
                            SharedPreferences sharedPreferences=getSharedPreferences("PREFERENCES_Vocabulary",MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // userInfo is a comma-joined string of the logged-in flag, phone, user
                            // id and VIP flag, for example "1,<phone>,<id>,0"; isVip is always
                            // reset to "0" here.
                            String userInfo = "1"+","+Public.getInstance().phone+","+Public.getInstance().userId+","+Public.getInstance().isVip;
                            editor.putString("userInfo", userInfo).commit();
                            editor.putString("isLogined","1").commit();
                            // firstLoginDate holds "phone,date". If "A,d1" is stored, a login by A
                            // keeps d1, while a login by B replaces it with "B," plus the server's
                            // firstLoginDate. With nothing stored ("-1"), the server value is
                            // always written.
                            String firstLoginDateStr = sharedPreferences.getString("firstLoginDate", "-1");
                            if(!firstLoginDateStr.equals("-1")){
                                // stored as "phone,date"; only replace it for a different phone
                                String[] arr = firstLoginDateStr.split(",");
                                if(!arr[0].equals(Public.getInstance().phone)){
                                    firstLoginDateStr=jsonObject.getJSONObject("user").getString("firstLoginDate");
                                    editor.putString("firstLoginDate",Public.getInstance().phone+","+firstLoginDateStr).commit();
                                }
                            }else {
                                firstLoginDateStr=jsonObject.getJSONObject("user").getString("firstLoginDate");
                                editor.putString("firstLoginDate",Public.getInstance().phone+","+firstLoginDateStr).commit();
                            }
                            Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops this screen and everything
                            // beneath it, so pressing back in MainActivity does not return to
                            // login.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            LoginActivity.this.finish();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }else{
                            // On a code other than 200, the server's "msg" is shown; if "msg" is
                            // absent, getString throws.
                            showTip(jsonObject.getString("msg"));
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    }
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        Toast.makeText(LoginActivity.this,"请求失败！", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
                break;
            case R.id.register_btn:
                // Leaving for registration stops and resets the countdown, so the send button is
                // usable on return. registerTyper is set to 0 before RegisterActivity opens.
                canSendSms=true;
                handler.removeCallbacks(runnable);
                sendVerifyBtn.setText("发送验证码");
                secondsLeft=60;
                Public.getInstance().registerTyper=0;
                startActivity(new Intent(this,RegisterActivity.class));
                break;
            case R.id.sendvarify_btn:
                // Ignored while the countdown runs; validation and the loading dialog happen only
                // when sending is allowed.
                if(!canSendSms){
                    return;
                }
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                hiddenTip();
                if(phone_editText.getText().length()<=0){
                    showTip("手机号不能为空");
                    return;
                }
                if(phone_editText.getText().length()!=11){
                    showTip("手机号位数不对");
                    return;
                }
                LoadingDialogUtil.getInstance().showLoadingDialog(this);
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put("phone", phone_editText.getText().toString());
                map2.put("platformId", Public.getInstance().platformId);
                // Sending takes two steps: checkphone runs first, and its reply goes to
                // isRegisterCallBack, which decides whether sendSms is called.
                NetRequest.postFormRequest("loginregister/checkphone", map2, new DataCallBack() {
                    @Override
                    public void requestSuccess(String bodyStr) throws Exception {
                        isRegisterCallBack(bodyStr);
                    }
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        Toast.makeText(LoginActivity.this,"请求失败！", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
                break;
            // Same effect as the listener set on dialog_btn in the agree handler: record the
            // notice as seen and hide it.
            case R.id.login_dialog_btn:
                SharedPreferences sharedPreferences=getSharedPreferences("PREFERENCES_Vocabulary",MODE_PRIVATE);
                sharedPreferences.edit().putString("hasShowUserInfoTip","1").commit();
                dataTipDialog.setVisibility(View.INVISIBLE);
                break;
        }
    }
    /**
     * Hides the error text and its icon together; showTip below shows both again.
     */
    void hiddenTip(){
        error_text.setVisibility(View.INVISIBLE);
        error_pic.setVisibility(View.INVISIBLE);
    }
    /**
     * Shows str in the error line with its icon; the text stays until hiddenTip or the next
     * showTip.
     */
    void showTip(String str){
        error_text.setVisibility(View.VISIBLE);
        error_pic.setVisibility(View.VISIBLE);
        error_text.setText(str);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the countdown from touching sendVerifyBtn after the
        // activity is gone.
        handler.removeCallbacks(runnable);
    }
}
