/*
 * Shows the profile tab: a bold title, the user's phone number with its middle digits masked, and
 * a membership line that is refreshed on every resume from the global vip flag and remaining trial
 * days. Taps on the membership and settings entries open VipActivity and SettingActivity.
 */
package com.ixlevia.vocabulary.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.activity.SettingActivity;
import com.ixlevia.vocabulary.activity.VipActivity;
import com.ixlevia.vocabulary.base.BaseFragement;
import com.ixlevia.vocabulary.tools.Public;

public class MeFragment extends BaseFragement implements View.OnClickListener {
    Context context;
    /**
     * Kept as a field because onResume changes it after initViews has found it.
     */
    TextView huiyuan_state_text;

    /**
     * The context is kept for fonts and for starting activities. When the system recreates the
     * fragment from saved state it uses the no-argument constructor, and onAttach sets the context.
     */
    public MeFragment(Context context) {
        this.context = context;
    }

    public MeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A vip value of 1 hides the line; any other value shows the remaining trial days, so
        // lastDays 5 gives "试用剩余5天".
        if (Integer.valueOf(Public.getInstance().isVip)==1){
            huiyuan_state_text.setVisibility(View.GONE);
        }else {
            huiyuan_state_text.setVisibility(View.VISIBLE);
            huiyuan_state_text.setText("试用剩余"+Public.getInstance().lastDays+"天");
        }
    }

    @Override
    protected void initViews() {

        TextView me_title_view = find(R.id.me_title_view);
        TextView phone_view = find(R.id.phone_view);
        me_title_view.getPaint().setFakeBoldText(true);

        Public.setTextFont_zh(me_title_view, context);
        Public.setTextFont_zh(phone_view, context);

        // Keeps the first three characters, puts four asterisks in place of indexes 3 to 6, and
        // appends the rest from index 7, so 13800001234 becomes 138****1234. A phone shorter than
        // 7 characters makes substring throw.
        String number=Public.getInstance().phone.substring(0,3)+"****"+Public.getInstance().phone.substring(7);
        phone_view.setText(number);

        TextView huiyuan_textView = find(R.id.huiyuan_textView);
        TextView setting_textView = find(R.id.setting_textView);
        huiyuan_state_text = find(R.id.huiyuan_state_text);

        Public.setTextFont_zh(huiyuan_textView, context);
        Public.setTextFont_zh(setting_textView, context);
        Public.setTextFont_zh(huiyuan_state_text, context);

        huiyuan_textView.setOnClickListener(this);
        setting_textView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onClick(View v) {
        // Only the two entries given this listener in initViews are matched; any other id falls
        // through.
        switch (v.getId()) {
            case R.id.setting_textView:
                startActivity(new Intent(context, SettingActivity.class));
                break;
            case R.id.huiyuan_textView:
                startActivity(new Intent(context, VipActivity.class));
                break;
            default:
                break;
        }
    }
}
