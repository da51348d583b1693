/*
 * Shows the import instructions from the bundled introduce.html in a WebView, with a back button
 * that closes the screen.
 */
package com.ixlevia.vocabulary.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.tools.Public;

public class ImportIntroduceActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_import_introduce;
    }

    @Override
    protected void initViews() {
        LinearLayout import_introduce_back_btn = (LinearLayout) find(R.id.import_introduce_back_btn);
        import_introduce_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView import_introduce_content = (WebView) find(R.id.import_introduce_content);
        String html = Public.getInstance().getJson("introduce.html");

        // Returning false keeps link taps inside this WebView instead of passing them to another
        // app.
        import_introduce_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // The HTML is loaded from the string read above with a null base URL and is declared as
        // UTF-8 text/html.
        import_introduce_content.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
