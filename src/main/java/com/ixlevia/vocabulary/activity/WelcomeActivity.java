/*
 * Splash screen that sends the user on to MainActivity or LoginActivity based on the stored
 * "isLogined" preference. When the activity resumes after the shared Public exitApp flag has been
 * set, it finishes and kills its own process.
 */
package com.ixlevia.vocabulary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.tools.Public;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*检查退出标志，若为true，则杀死自身进程退出*/
        if(Public.getInstance().exitApp){
            WelcomeActivity.this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void initViews() {
        TextView componyText = (TextView)find(R.id.componytext);
        TextView componyText_eng = (TextView)find(R.id.textView2);
        Public.setTextFont_zh(componyText,this);
        Public.setTextFont_zh(componyText_eng,this);
        // Uses the same preferences file that VipActivity writes userInfo to.
        SharedPreferences preferences = getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
        String secretHasShowed = preferences.getString("secretHasShowed", "-1");
        //判断登录状态
        String isLogined = preferences.getString("isLogined", "-1");
        // Only the exact string "1" counts as logged in; a missing key yields "-1" and leads to
        // the login screen.
        if (isLogined.equals("1")) {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除Activity顶端
            startActivity(intent);
        } else { //未登录
            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除Activity顶端
            startActivity(intent);
        }
    }
}
