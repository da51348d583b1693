/*
 * Binds WordModel entries to error_item rows showing the word, a phonetic line picked by the
 * global setting, and the word's note in the time_text slot. Each bind resets visibility, applies
 * the phonetic rule and then the reading highlight. The highlight comes from the public
 * curr_read_index and isReading fields, which the caller changes before requesting a rebind. Row
 * taps and long presses reach the optional listeners set through the two setters, identified by
 * the position captured at bind time.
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
 * Uses the same error_item layout as NewWordAdapter, but the time_text slot shows the word's note
 * instead of a date. Highlighting and listeners follow the same rules.
 */
public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.ViewHolder> {

    private List<WordModel> wordList;
    private Context context;
    // 当前正在朗读的索引
    public int curr_read_index = -1;
    public boolean isReading = false;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView word;
        TextView yinbiao;
        TextView note;
        ImageView playImg;
        TextView line_bottom;
        ConstraintLayout item;

        public ViewHolder(View view) {
            super(view);
            word = view.findViewById(R.id.word_text);
            yinbiao = view.findViewById(R.id.reason_text);
            // The note reuses the time_text view; unlike NewWordAdapter, this adapter leaves that
            // view's width as error_item defines it.
            note = view.findViewById(R.id.time_text);
            playImg = view.findViewById(R.id.audio);
            line_bottom = view.findViewById(R.id.line_bottom);
            item = view.findViewById(R.id.error_item);
        }
    }

    public NoteAdapter(List<WordModel> wordList,Context context) {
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
        holder.note.setText(model.getNote());

        // Reset on every bind because holders are recycled; without it a row could keep a GONE
        // phonetic line or a visible icon from its previous position.
        holder.playImg.setVisibility(View.INVISIBLE);
        holder.yinbiao.setVisibility(View.VISIBLE);

        Public.setTextFont_zh(holder.note, context);
        Public.setTextFont_en(holder.word, context);
        Public.setTextFont_en(holder.yinbiao, context);

        // Set to 0 only when en and us are both non-null and empty, e.g. en "" and us ""; a null
        // value or a single empty string leaves the line visible.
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
            // Reached for every setting value other than 0 and 1, so unexpected values fall back
            // to the US text.
            holder.yinbiao.setText(model.getUs());
            if (yinbiao_bool == 0)
            {
                holder.yinbiao.setVisibility(View.GONE);
            }
        }

        // 当前朗读的是否是当前索引
        if (curr_read_index == position) {
            // isReading only toggles the audio icon; the selected background below depends solely
            // on the index match.
            if (this.isReading) {
                holder.playImg.setVisibility(View.VISIBLE);
            } else {
                holder.playImg.setVisibility(View.INVISIBLE);
            }

            holder.item.setBackgroundColor(context.getResources().getColor(R.color.cell_sel_bg));
        } else {
            // Non-matching rows are repainted explicitly, so a recycled holder does not keep the
            // selected color.
            holder.item.setBackgroundColor(context.getResources().getColor(R.color.view_bg_color));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Reports the position from this bind; after the list changes, the adapter has
                    // to be notified so rows rebind with current indexes.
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
                // Returning true marks the long press as handled, which keeps the regular click
                // from firing as well.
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
