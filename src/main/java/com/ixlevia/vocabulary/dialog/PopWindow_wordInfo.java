/*
 * Shows one word's details in a full-width popup: setWordInfo copies the word, getEn and the
 * explanation from a WordModel into three texts, the first two in the English font and the
 * explanation in the Chinese one. A tap anywhere on the content view calls onPopViewClicked on the
 * listener, if one is set.
 */
package com.ixlevia.vocabulary.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

public class PopWindow_wordInfo extends PopupWindow {

    /**
     * The callback carries no view or word, so the receiver must already know which word the popup
     * is showing.
     */
    public interface PopWindow_wordInfoListener{
        void onPopViewClicked();
    }

    TextView word_text;
    TextView yinbiao_text;
    TextView explain_text;

    public PopWindow_wordInfo(Context context) {
        super(context );

        setBackgroundDrawable(new ColorDrawable(0));

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_wordinfo, null,false);
        setContentView(contentView);

        word_text = contentView.findViewById(R.id.word_text);
        yinbiao_text = contentView.findViewById(R.id.yinbiao_text);
        explain_text = contentView.findViewById(R.id.explain_text);

        Public.setTextFont_en(word_text,context);
        Public.setTextFont_en(yinbiao_text,context);
        Public.setTextFont_zh(explain_text,context);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onPopViewClicked();
                }
            }
        });
    }

    /**
     * Can be called repeatedly on the same popup; each call overwrites all three texts, and a null
     * word throws NullPointerException.
     */
    public void setWordInfo(WordModel word){
        word_text.setText(word.getWord());
        yinbiao_text.setText(word.getEn());
        explain_text.setText(word.getExplain());
    }

    private PopWindow_wordInfoListener listener;
    public void setListener(PopWindow_wordInfoListener listener) {
        this.listener = listener;
    }
}
