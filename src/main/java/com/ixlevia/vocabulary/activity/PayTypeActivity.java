package com.ixlevia.vocabulary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.tools.Public;

/**
 * Stand-in for the payment screen. The real one hands the chosen VIP card to a billing service,
 * which cannot be had here, so this screen only shows the card id that VipActivity passes (Bundle
 * extra "vipCardId" holding "cardId") and its pay button always answers unpaid: nothing is sent
 * to the server and nothing is marked as paid (Public.isVip is left alone).
 */
public class PayTypeActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_type;
    }

    @Override
    protected void initViews() {
        String cardId = "";
        Bundle bundle = getIntent().getBundleExtra("vipCardId");
        if (bundle != null && bundle.getString("cardId") != null) {
            cardId = bundle.getString("cardId");
        }

        TextView title_view = (TextView)find(R.id.pay_title_view);
        Public.setTextFont_zh(title_view,this);
        title_view.getPaint().setFakeBoldText(true);

        TextView card_text = (TextView)find(R.id.pay_card_text);
        Public.setTextFont_zh(card_text,this);
        card_text.setText("会员卡：" + cardId);

        TextView tip_text = (TextView)find(R.id.pay_tip_text);
        Public.setTextFont_zh(tip_text,this);

        TextView pay_btn = (TextView)find(R.id.pay_btn);
        Public.setTextFont_zh(pay_btn,this);
        pay_btn.setOnClickListener(this);

        LinearLayout backBtn = (LinearLayout)find(R.id.pay_back_btn);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_back_btn:
                finish();
                break;
            case R.id.pay_btn:
                // No billing service here: the purchase is never made.
                Toast.makeText(PayTypeActivity.this, "支付服务不可用，未支付", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
