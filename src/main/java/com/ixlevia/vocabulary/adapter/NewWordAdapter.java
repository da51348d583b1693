/*
 * Binds saved WordModel entries to error_item rows: the word, a phonetic line chosen by the global
 * setting, and the first ten characters of the creation date. onBindViewHolder first resets
 * per-row visibility, then applies the phonetic rule, then the reading highlight. That highlight
 * comes from the public curr_read_index and isReading fields, which the caller sets before asking
 * for a rebind. Taps and long presses are forwarded by position to the optional listeners
 * registered through the two setters.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

/**
 * Shows saved words in error_item rows with the creation date in the time_text slot. The row at
 * curr_read_index gets the selected background and, while reading, the audio icon.
 */
public class NewWordAdapter extends RecyclerView.Adapter<NewWordAdapter.ViewHolder> {

    private List<WordModel> wordList;
    private Context context;
    // 当前正在朗读的索引
    public int curr_read_index = -1;
    /**
     * Only consulted for the row at curr_read_index: true shows the audio icon there, while false
     * keeps it hidden but leaves the selected background.
     */
    public boolean isReading = false;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView word;
        TextView yinbiao;
        TextView time;
        ImageView playImg;
        TextView line_bottom;
        ConstraintLayout item;

        public ViewHolder(View view) {
            super(view);
            word = view.findViewById(R.id.word_text);
            yinbiao = view.findViewById(R.id.reason_text);
            time = view.findViewById(R.id.time_text);
            playImg = view.findViewById(R.id.audio);
            line_bottom = view.findViewById(R.id.line_bottom);
            item = view.findViewById(R.id.error_item);
        }
    }

    public NewWordAdapter(List<WordModel> wordList,Context context) {
        this.wordList = wordList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.error_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WordModel model = wordList.get(position);
        holder.word.setText(model.getWord());
        // Keeps characters 0 to 9, so getCreateDate must return at least ten characters or
        // substring throws StringIndexOutOfBoundsException.
        holder.time.setText(model.getCreateDate().substring(0, 10));
        // 使TextView的宽度变窄
        ViewGroup.LayoutParams layoutParams = holder.time.getLayoutParams();
        layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;  // 设置新的宽度
        holder.time.setLayoutParams(layoutParams);

        // 将图标隐藏
        holder.playImg.setVisibility(View.INVISIBLE);
        // Both resets are needed because rows are recycled: a holder may arrive with the yinbiao
        // line GONE or the icon shown from an earlier position.
        holder.yinbiao.setVisibility(View.VISIBLE);


        Public.setTextFont_zh(holder.time, context);
        Public.setTextFont_en(holder.word, context);
        Public.setTextFont_en(holder.yinbiao, context);

        // Becomes 0 only when en and us are both non-null and both empty; if either is null, or
        // only one of them is empty, the line stays visible.
        int yinbiao_bool = 1;
        if (model.getEn() != null && model.getUs() != null)
        {
            if (model.getEn().length() <= 0 && model.getUs().length() <= 0)
            {
                yinbiao_bool = 0;
            }
        }

        // 0：都不显示 1：显示英，2：显示美
        if (Integer.valueOf(Public.getInstance().settingModel.getAll_yinbiao_show()) == 0) {
            holder.yinbiao.setVisibility(View.GONE);
        } else if (Integer.valueOf(Public.getInstance().settingModel.getAll_yinbiao_show()) == 1) {
            holder.yinbiao.setText(model.getEn());
            if (yinbiao_bool == 0)
            {
                holder.yinbiao.setVisibility(View.GONE);
            }

        } else {
            // Any setting value other than 0 or 1, not only 2, lands here and shows the US text.
            holder.yinbiao.setText(model.getUs());
            if (yinbiao_bool == 0)
            {
                holder.yinbiao.setVisibility(View.GONE);
            }
        }

        // 当前朗读的是否是当前索引
        if (curr_read_index == position) {
            if (this.isReading) {
                holder.playImg.setVisibility(View.VISIBLE);
            } else {
                holder.playImg.setVisibility(View.INVISIBLE);
            }


            // The reading row gets the selected background whether or not isReading is true; every
            // other row gets view_bg_color, so a recycled row loses a stale highlight.
            holder.item.setBackgroundColor(context.getResources().getColor(R.color.cell_sel_bg));
        } else {
            holder.item.setBackgroundColor(context.getResources().getColor(R.color.view_bg_color));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // position is the value captured when this row was bound, so after items are
                    // inserted or removed the adapter must be notified before clicks report
                    // correct indexes.
                    listener.onClick(position);
                }
            }
        });

        // 长按事件监听
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener != null) {
                    longClickListener.onLongClick(position, holder.line_bottom);
                }
                // Returning true consumes the long press, so Android does not also deliver a
                // normal click for the same touch.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return wordList.size();
    }



    /**
     * 定义RecyclerView的点击监听事件
     */
    public interface OnItemClickListener{
        void onClick(int position);
    }
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * 定义RecyclerView的长按监听事件
     */
    public interface OnItemLongClickListener{
        void onLongClick(int position, TextView textView);
    }
    private OnItemLongClickListener longClickListener;
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

}
