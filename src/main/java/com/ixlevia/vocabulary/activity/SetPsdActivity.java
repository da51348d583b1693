/*
 * Shows a two-field password form that either registers a new account or resets an existing
 * password. The choice comes from Public.getInstance().registerTyper, which initViews copies into
 * type. A commit click checks the input locally, hides the keyboard, shows the loading dialog and
 * posts a form request. The request callback closes the dialog and either reveals the success
 * panel or shows a toast. The success panel's button clears registerTyper and opens LoginActivity
 * after a registration or SettingActivity after a reset.
 */
package com.ixlevia.vocabulary.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * 设置密码
 */
public class SetPsdActivity extends BaseActivity implements View.OnClickListener {
    private TextView error_text;
    private EditText psdTextView;
    private EditText repsdTextView;
    private TextView success_text;
    private ImageView error_pic;
    private RelativeLayout sucessView;
    /**
     * Read once from the shared registerTyper in initViews. It keeps its value after the success
     * button clears the shared flag, so it can still pick the right destination screen.
     */
    public int type=0;//0注册 非0修改密码
    @Override
    protected void initViews() {
        //返回按钮
        LinearLayout backBtn = (LinearLayout) find(R.id.setpsd_back_btn);
        backBtn.setOnClickListener(this);
        //提交按钮
        TextView commitBtn = (TextView) find(R.id.commit_btn);
        commitBtn.setOnClickListener(this);
        error_pic=(ImageView)find(R.id.error_pic);
        error_text=(TextView)find(R.id.error_text);
        psdTextView = (EditText) find(R.id.psd_textView);
        repsdTextView = (EditText) find(R.id.repsd_textView);
        success_text=(TextView)find(R.id.success_text);
        sucessView=(RelativeLayout)find(R.id.success_view);
        // Hidden until a request returns code 200, so success_btn inside it can only be pressed
        // after a successful reply.
        sucessView.setVisibility(View.INVISIBLE);
        TextView successBtn=(TextView)find(R.id.success_btn);
        successBtn.setOnClickListener(this);
        //设置字体
        TextView title_view=(TextView)find(R.id.setpsd_title_view);
        Public.setTextFont_zh(title_view,this);
        Public.setTextFont_zh(commitBtn,this);
        Public.setTextFont_zh(error_text,this);
        Public.setTextFont_zh(psdTextView,this);
        Public.setTextFont_zh(repsdTextView,this);
        Public.setTextFont_zh(success_text,this);
        Public.setTextFont_zh(successBtn,this);
        title_view.getPaint().setFakeBoldText(true);//加粗
        //初始状态
        hiddenTip();
        // Kept in a field because onClick uses it to close the soft keyboard before the request
        // starts.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any nonzero value means reset and 0 means register; the title text follows that choice.
        type= Public.getInstance().registerTyper;
        if(type==0){
            title_view.setText("设置密码");
        }else{
            title_view.setText("重置密码");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setpsd;
    }

    @Override
    public void onClick(View v) {
        // Each click first clears the previous error, so a visible tip always belongs to the
        // latest commit attempt.
        hiddenTip();
        switch (v.getId()){
            case R.id.setpsd_back_btn:
                finish();
                break;
            case R.id.commit_btn:
                // Length is counted in characters of the first field only, and the second field
                // just has to match it exactly. For example, "12345" fails here, while "123456"
                // typed twice passes both checks.
                if(psdTextView.getText().length()<6){
                    showTip("密码至少6位");
                    break;
                }
                if(!psdTextView.getText().toString().equals(repsdTextView.getText().toString())){
                    showTip("密码不一致");
                    break;
                }
                // The keyboard is closed and the loading dialog opened only after both checks
                // pass. Each callback branch below then closes the dialog again.
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                LoadingDialogUtil.getInstance().showLoadingDialog(this);
                if(type==0){
                    //注册操作
                    Map<String,String> params=new HashMap<String,String>();
                    // Registration sends the phone and platformId held in Public with the password
                    // under the key passWord. The reset branch sends the same fields but names the
                    // password newPassWord.
                    params.put("phone", Public.getInstance().phone);
                    params.put("passWord",psdTextView.getText().toString());
                    params.put("platformId", Public.getInstance().platformId);
                    NetRequest.postFormRequest("loginregister/register", params, new DataCallBack() {
                        @Override
                        public void requestSuccess(String result)throws Exception{
                            //请求成功
                            JSONObject object=new JSONObject(result);
                            // Only code 200 counts as success. Any other code in a parsable JSON
                            // reply shows a failure toast and leaves the form open for another
                            // try.
                            int code=object.getInt("code");
                            System.out.println("注册返回值："+object);
                            if(code==200){
                                sucessView.setVisibility(View.VISIBLE);
                                success_text.setText("恭喜您，注册成功！");
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }else{
                                //注册失败
                                Toast.makeText(SetPsdActivity.this,"注册失败",Toast.LENGTH_SHORT).show();
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        }
                        // Network-level failures land here instead and show a generic toast rather
                        // than the register-specific one.
                        @Override
                        public void requestFailure(Request request, IOException e) {
                            //请求失败
                            Toast.makeText(SetPsdActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });

                }else{
                    //修改密码
                    Map<String,String> params=new HashMap<String,String>();
                    params.put("phone",Public.getInstance().phone);
                    params.put("newPassWord",psdTextView.getText().toString());
                    params.put("platformId",Public.getInstance().platformId);
                    // Reset posts to a different endpoint but handles the reply the same way; only
                    // the texts differ.
                    NetRequest.postFormRequest("loginregister/resetpsd", params, new DataCallBack() {
                        @Override
                        public void requestSuccess(String result)throws Exception{
                            //请求成功
                            JSONObject object=new JSONObject(result);
                            int code=object.getInt("code");
                            if(code==200){
                                sucessView.setVisibility(View.VISIBLE);
                                success_text.setText("重置密码成功！");
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }else{
                                //重置密码失败
                                Toast.makeText(SetPsdActivity.this,"重置密码失败",Toast.LENGTH_SHORT).show();
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        }
                        @Override
                        public void requestFailure(Request request, IOException e) {
                            //请求失败
                            Toast.makeText(SetPsdActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }
                break;
                case R.id.success_btn:
                    //注册成功或者重置密码成功，清除掉标识,并跳转
                    Public.getInstance().registerTyper=0;
                    // The shared flag is cleared first so the next opening of this screen defaults
                    // to registration. CLEAR_TOP closes any activities stacked above an existing
                    // instance of the target, and finish removes this screen.
                    if(type==0){
                        Intent intentLogin=new Intent(SetPsdActivity.this, LoginActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentLogin);
                        finish();
                    }else{
                        Intent intentSetting=new Intent(SetPsdActivity.this, SettingActivity.class);
                        intentSetting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentSetting);
                        finish();
                    }


                    break;

        }
    }
    /**
     * Uses INVISIBLE rather than GONE, so the tip keeps its space and the form does not shift when
     * an error appears.
     */
    void hiddenTip(){
        error_text.setVisibility(View.INVISIBLE);
        error_pic.setVisibility(View.INVISIBLE);
    }
    /**
     * Shows the error icon and the message text together; only the commit checks in onClick call
     * it.
     */
    void showTip(String tip){
        error_text.setVisibility(View.VISIBLE);
        error_pic.setVisibility(View.VISIBLE);
        error_text.setText(tip);
    }
    /**
     * Assigned in initViews; onClick relies on that assignment when it hides the keyboard.
     */
    InputMethodManager inputMethodManager;

}
