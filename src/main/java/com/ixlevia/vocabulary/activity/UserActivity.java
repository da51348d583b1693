/*
 * Shows a fixed HTML page in a WebView under a bold title, with a back button that closes the
 * screen. The markup is the string Public.getJson returns for "user.html".
 */
package com.ixlevia.vocabulary.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.tools.Public;

public class UserActivity extends BaseActivity {

    @Override
    protected void initViews() {
        TextView title_view=(TextView) find(R.id.title_view);
        title_view.getPaint().setFakeBoldText(true);
        Public.setTextFont_zh(title_view,this);
        LinearLayout backBtn=(LinearLayout)find(R.id.user_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The page is loaded with a null base URL, so relative links in it have nothing to resolve
        // against.
        String html=Public.getInstance().getJson("user.html");
        //设置webview
        WebView webView=(WebView)find(R.id.user_content);
        // Returning false for every URL keeps any followed link inside this same WebView.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使用本WebView加载URL
                return false;
            }
        });
        //设置html内容
        webView.loadDataWithBaseURL(null,html,"text/html","utf-8",null);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }
}
