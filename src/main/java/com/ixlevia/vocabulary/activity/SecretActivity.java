/*
 * Shows the privacy text from privacy.html, loaded through Public's getJson, in a WebView under a
 * bold title, with a back control that finishes the activity.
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

public class SecretActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secret;
    }

    @Override
    protected void initViews() {
        LinearLayout backBtn = (LinearLayout) find(R.id.secret_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleView = (TextView) find(R.id.title_view);
        Public.setTextFont_zh(titleView,this);
        titleView.getPaint().setFakeBoldText(true);


        String html =  Public.getInstance().getJson("privacy.html");
        WebView webView = (WebView) find(R.id.secret_content);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回false表示由当前WebView加载该链接
                return false;
            }
        });
        // The HTML string is loaded with a null base URL, so the page gets about:blank as its base
        // and relative links have no real location to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
