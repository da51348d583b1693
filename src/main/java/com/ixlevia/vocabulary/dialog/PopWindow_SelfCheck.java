/*
 * Shows a narrow popup of four self-check answer options, sized from Public.convertDp for 120,
 * with each option text in the English font. The owner first calls setOptionItems with the
 * candidate words and a display mode, which fills the four texts and wires the four option rows. A
 * tap then reports the tapped row and that same mode to the PopWindow_selectedListener given
 * through setListener.
 */
package com.ixlevia.vocabulary.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class PopWindow_SelfCheck extends PopupWindow {

    /**
     * type echoes the tempType passed to setOptionItems, telling the receiver whether the options
     * showed words (0) or explanations (any other value).
     */
    public interface PopWindow_selectedListener{
        void onSelect(View selectV,int type);
    }

    LinearLayout option_layout1;
    LinearLayout option_layout2;
    LinearLayout option_layout3;
    LinearLayout option_layout4;

    TextView item1;
    TextView item2;
    TextView item3;
    TextView item4;

    private PopWindow_selectedListener listener;

    public PopWindow_SelfCheck(Context context) {
        super(context );

        setBackgroundDrawable(new ColorDrawable(0));

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(Public.convertDp(context,120));

        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_selfcheck, null,false);
        setContentView(contentView);

        // Field numbers run one above the layout id numbers: option_layout1 is option_0 and item1
        // is selfcheck_option_0.
        option_layout1 = contentView.findViewById(R.id.option_0);
        option_layout2 = contentView.findViewById(R.id.option_1);
        option_layout3 = contentView.findViewById(R.id.option_2);
        option_layout4 = contentView.findViewById(R.id.option_3);
        item1 = contentView.findViewById(R.id.selfcheck_option_0);
        item2 = contentView.findViewById(R.id.selfcheck_option_1);
        item3 = contentView.findViewById(R.id.selfcheck_option_2);
        item4 = contentView.findViewById(R.id.selfcheck_option_3);

        Public.setTextFont_en(item1,context);
        Public.setTextFont_en(item2,context);
        Public.setTextFont_en(item3,context);
        Public.setTextFont_en(item4,context);
    }

    /**
     * options must hold at least four entries, or get throws IndexOutOfBoundsException; only
     * indexes 0 to 3 are read and any extras are ignored. The rows have no click handlers until
     * this is first called, and each call replaces them, so the latest tempType is the one
     * reported.
     */
    public void setOptionItems(List<WordModel> options,final int tempType){
        if(tempType==0){
            item1.setText(options.get(0).getWord());
            item2.setText(options.get(1).getWord());
            item3.setText(options.get(2).getWord());
            item4.setText(options.get(3).getWord());
        }else{
            item1.setText(options.get(0).getExplain());
            item2.setText(options.get(1).getExplain());
            item3.setText(options.get(2).getExplain());
            item4.setText(options.get(3).getExplain());
        }

        // tempType is final so the anonymous handlers can capture it. The listener, by contrast,
        // is read at click time, and a null listener drops the tap.
        option_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onSelect(selectV,tempType);
                }
            }
        });

        option_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onSelect(selectV,tempType);
                }
            }
        });

        option_layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onSelect(selectV,tempType);
                }
            }
        });

        option_layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onSelect(selectV,tempType);
                }
            }
        });
    }

    public void setListener(PopWindow_selectedListener listener) {
        this.listener = listener;
    }
}
