/*
 * Builds a full-width, content-height popup from the popwindow_listen layout holding the listening
 * controls: steppers for repeat count and spacing, a trigger button, a language choice (Chinese,
 * English or both) and an auto-read image. Each of the ten clickable controls forwards its click,
 * unchanged, to one PopWindow_listenListener, so the receiver must tell them apart by the view it
 * is handed, for example by its id. The count texts, language rows, content texts and image are
 * public so the owner can update them after a click. The popup keeps no state of its own beyond
 * the listener.
 */
package com.ixlevia.vocabulary.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;

public class PopWindow_Listen extends PopupWindow {

    /**
     * One callback is shared by all ten controls, and the popup does no work of its own on a tap,
     * so every reaction lives in the implementation.
     */
    public interface PopWindow_listenListener{
        /**
         * The argument is whichever control was tapped.
         */
        void onItemClicked(View clickedView);
    }

    /**
     * Fields without a modifier are package-visible and only serve to attach click handlers; the
     * public ones are also there for the owner to read or rewrite.
     */
    RelativeLayout listen_repeate_reduce_btn;
    public TextView listen_repeate_num_text;
    RelativeLayout listen_repeate_add_btn;
    RelativeLayout listen_space_reduce_btn;
    public TextView listen_space_num_text;
    RelativeLayout listen_space_add_btn;
    RelativeLayout listen_trigger_btn;

    public LinearLayout listen_chinese;
    public LinearLayout listen_english;
    public LinearLayout listen_both;
    public ImageView listen_read_auto_img;

    public TextView listen_content_zh ;
    public TextView listen_content_en ;
    public TextView listen_content_all ;

    private PopWindow_listenListener listener;

    public PopWindow_Listen(Context context) {
        super(context );

        // Colour value 0 is fully transparent ARGB, so only what the inflated layout draws is
        // visible.
        setBackgroundDrawable(new ColorDrawable(0));

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // With a null parent the root view's own layout params from the XML are not applied, so
        // the popup's size comes only from the setHeight and setWidth calls above.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_listen, null,false);
        setContentView(contentView);

        listen_repeate_reduce_btn = contentView.findViewById(R.id.listen_repeate_reduce_btn);
        listen_repeate_num_text = contentView.findViewById(R.id.listen_repeate_num_text);
        listen_repeate_add_btn = contentView.findViewById(R.id.listen_repeate_add_btn);
        listen_space_reduce_btn = contentView.findViewById(R.id.listen_space_reduce_btn);
        listen_space_num_text = contentView.findViewById(R.id.listen_space_num_text);
        listen_space_add_btn = contentView.findViewById(R.id.listen_space_add_btn);
        listen_trigger_btn = contentView.findViewById(R.id.listen_trigger_btn);

        listen_chinese = contentView.findViewById(R.id.listen_chinese);
        listen_english = contentView.findViewById(R.id.listen_english);
        listen_both = contentView.findViewById(R.id.listen_both);
        listen_read_auto_img = contentView.findViewById(R.id.listen_read_auto_img);

        listen_content_zh = contentView.findViewById(R.id.listen_content_zh);
        listen_content_en = contentView.findViewById(R.id.listen_content_en);
        listen_content_all = contentView.findViewById(R.id.listen_content_all);

        // Each handler reads the listener at click time, so setListener may be called any time
        // after construction. Taps before that call, or after passing null, are dropped without
        // effect.
        listen_repeate_reduce_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onItemClicked(selectV);
                }
            }
        });

        listen_repeate_num_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onItemClicked(selectV);
                }
            }
        });

        listen_repeate_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onItemClicked(selectV);
                }
            }
        });

        listen_space_reduce_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onItemClicked(selectV);
                }
            }
        });

        listen_space_num_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onItemClicked(selectV);
                }
            }
        });

        listen_space_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onItemClicked(selectV);
                }
            }
        });

        listen_trigger_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onItemClicked(selectV);
                }
            }
        });

        // The three language rows report through the same callback as the steppers; which row is
        // chosen, and how it is marked, is left to the listener.
        listen_chinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onItemClicked(selectV);
                }
            }
        });

        listen_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onItemClicked(selectV);
                }
            }
        });

        listen_both.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectV) {
                if(listener!=null){
                    listener.onItemClicked(selectV);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener, because only one receiver is kept.
     */
    public void setListener(PopWindow_listenListener listener) {
        this.listener = listener;
    }
}
