/*
 * Builds the import/export screen: a bold title and two tappable rows, all given the Chinese font
 * through Public. Taps on either row are not handled here. They are passed on to the hosting
 * MainActivity, which must be the activity this fragment is attached to, or the cast in onClick
 * fails.
 */
package com.ixlevia.vocabulary.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.activity.MainActivity;
import com.ixlevia.vocabulary.base.BaseFragement;
import com.ixlevia.vocabulary.tools.Public;

public class ImportexportFragement extends BaseFragement implements View.OnClickListener {

    @Override
    protected void initViews() {
        TextView title_view=find(R.id.title_view);
        // Fake bold thickens the strokes on the paint itself rather than needing a bold typeface.
        title_view.getPaint().setFakeBoldText(true);

        TextView import_text=find(R.id.import_text);
        TextView export_text=find(R.id.export_text);

        Public.setTextFont_zh(title_view,getContext());
        Public.setTextFont_zh(import_text,getContext());
        Public.setTextFont_zh(export_text,getContext());

        RelativeLayout import_view=find(R.id.import_view);
        RelativeLayout export_view=find(R.id.export_view);

        import_view.setOnClickListener(this);
        export_view.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_imexport;
    }

    /**
     * Both rows share this listener, and the clicked view is handed over unchanged so MainActivity
     * can tell which row was tapped.
     */
    @Override
    public void onClick(View v) {
        ((MainActivity)getActivity()).onBtnClicked(v);
    }
}
