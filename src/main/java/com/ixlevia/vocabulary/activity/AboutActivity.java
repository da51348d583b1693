package com.ixlevia.vocabulary.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.tools.Public;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        AuthorMe();
    }

    private void AuthorMe(){
        LinearLayout about_back_btn=find(R.id.about_back_btn);
        about_back_btn.setOnClickListener(this);

        TextView curr_version_text=find(R.id.curr_version_text);
        curr_version_text.setText("V"+Public.current_version);

        String year=Public.getInstance().getNowTimeStamp().substring(0,4);
        String company="©"+year+"  示例学习工作室";
        TextView company_text=find(R.id.company_text);
        company_text.setText(company);

        TextView title_view=find(R.id.title_view);
        TextView web_text=find(R.id.web_text);
        TextView mail_text=find(R.id.mail_text);

        Public.setTextFont_zh(title_view,this);
        Public.setTextFont_zh(web_text,this);
        Public.setTextFont_zh(mail_text,this);
        Public.setTextFont_zh(company_text,this);
        Public.setTextFont_zh(curr_version_text,this);



    }



    @Override
    public void onClick(View v) {
        // Only the back button uses this listener, so any other id falls through to the empty
        // default case.
        switch (v.getId()){
            case R.id.about_back_btn:
                finish();
                break;

            default:
                break;
        }
    }
}
