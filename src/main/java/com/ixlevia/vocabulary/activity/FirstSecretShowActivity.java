/*
 * Shows the privacy statement from the bundled privacy.html in a WebView and asks the user to
 * agree or refuse. Agreeing opens LoginActivity and stores a secretHasShowed value of "1" in the
 * PREFERENCES_Vocabulary preferences. Refusing sets Public's exitApp flag and closes this screen.
 */
package com.ixlevia.vocabulary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.tools.Public;

//第一次打开显示隐私声明
public class FirstSecretShowActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_secret_show;
    }

    @Override
    protected void initViews() {
        TextView title_view = (TextView) find(R.id.title_view);
        Public.setTextFont_zh(title_view, this);
        title_view.getPaint().setFakeBoldText(true);

        TextView agree_btn = (TextView) find(R.id.agree_btn);
        TextView disagree_btn = (TextView) find(R.id.disagree_btn);
        Public.setTextFont_zh(agree_btn, this);
        Public.setTextFont_zh(disagree_btn, this);
        agree_btn.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#497df6"), true, 10));
        disagree_btn.setBackground(Public.getRoundRectDrawable(10, Color.parseColor("#FF0000"), true, 10));

        String html = Public.getInstance().getJson("privacy.html");
        WebView secret_content = (WebView) find(R.id.secret_content);
        // Returning false lets the WebView load tapped links itself instead of handing them to
        // another app.
        secret_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // The page comes from the string already read, not from a URL; with a null base URL,
        // relative links in it have no location to resolve against.
        secret_content.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        //同意
        agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FirstSecretShowActivity.this, LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task;
                // this screen is not finished in this handler.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                //保存到偏好设置
                SharedPreferences preferences = getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
                // commit writes the value synchronously before returning, unlike apply.
                preferences.edit().putString("secretHasShowed", "1").commit();
            }
        });
        //不同意
        disagree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Public.getInstance().exitApp = true;
                finish();
            }
        });
    }

}
