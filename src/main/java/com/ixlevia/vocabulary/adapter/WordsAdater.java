/*
 * Shows a word list with word, phonetic text and explanation, and highlights the word being read
 * aloud. Several instances can exist, each tagged with identifyId; a row is highlighted only when
 * the shared curr_pager_indentifyId names this adapter and the row equals curr_read_index, and its
 * play icon shows only while isReading is true. Which phonetic spelling appears comes from the
 * shared setting all_yinbiao_show. Taps and long presses are forwarded by position to separate
 * listeners.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class WordsAdater extends RecyclerView.Adapter<WordsAdater.ViewHolder> {

    /**
     * Both fields are read during binding, so the caller must notify the adapter after changing
     * them for the highlight or play icon to move.
     */
    public boolean isReading = false;
    public int curr_read_index = -1;
    /**
     * Compared against the shared curr_pager_indentifyId to decide whether this list is the one
     * currently being read.
     */
    private final int identifyId;
    private List<WordModel> wordList;

    public interface OnItemClickListener {
        public void onClick(int position);
    }

    public interface OnItemLongClickListener {
        public void onClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView word;
        TextView yinbiao;
        TextView explain;
        ImageView playImg;

        public ViewHolder(View view) {
            super(view);
            word = view.findViewById(R.id.word_text);
            yinbiao = view.findViewById(R.id.yinbiao_text);
            explain = view.findViewById(R.id.explain_text);
            playImg = view.findViewById(R.id.audio);
        }
    }

    private Context context;
    public WordsAdater(int identifyId,List<WordModel> wordList,Context context) {
        this.identifyId = identifyId;
        this.wordList = wordList;
        this.context = context;

    }
    @Override
    public WordsAdater.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.word_item, parent, false);
        WordsAdater.ViewHolder holder = new WordsAdater.ViewHolder(view);

        return holder;
    }
    @Override
    public void onBindViewHolder(WordsAdater.ViewHolder holder, final int position) {
        WordModel wordModel = wordList.get(position);

        holder.word.setText(wordModel.getWord());
        holder.explain.setText(wordModel.getExplain());
        holder.playImg.setVisibility(View.INVISIBLE);
        // Reset to visible on every bind because a recycled holder may have been set to GONE for
        // an earlier word.
        holder.yinbiao.setVisibility(View.VISIBLE);

        Public.setTextFont_en(holder.word,context);
        Public.setTextFont_en(holder.yinbiao,context);
        Public.setTextFont_zh(holder.explain,context);

        // 英式和美式音标都为空时不显示音标
        boolean isShowYinbiao = true;
        // Hidden only when both spellings are non-null and empty; if either is null the flag stays
        // true and the view stays visible with whatever text is set.
        if (wordModel.getEn() != null && wordModel.getUs() != null && wordModel.getEn().length() <= 0 && wordModel.getUs().length() <= 0) {
            isShowYinbiao = false;
        }

        // 0 hides the phonetic line, 1 shows the British spelling from getEn, and any other value
        // shows the American spelling from getUs.
        if (Integer.valueOf(Public.getInstance().settingModel.getAll_yinbiao_show()) == 0) {
            holder.yinbiao.setVisibility(View.GONE);
        }else if (Integer.valueOf(Public.getInstance().settingModel.getAll_yinbiao_show()) == 1){
            holder.yinbiao.setText(wordModel.getEn());
            if (isShowYinbiao == false){
                holder.yinbiao.setVisibility(View.GONE);
            }
        } else {
            holder.yinbiao.setText(wordModel.getUs());
            if (isShowYinbiao == false){
                holder.yinbiao.setVisibility(View.GONE);
            }
        }

        //是当前浏览的单词表
        if (Public.getInstance().curr_pager_indentifyId == identifyId) {
            if (curr_read_index == position) {
                if (isReading == true){
                    holder.playImg.setVisibility(View.VISIBLE);
                }   else {
                    holder.playImg.setVisibility(View.INVISIBLE);
                }
                // Every branch sets a background, because recycled rows would otherwise keep the
                // highlight colour of a previous word.
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cell_sel_bg));
            }   else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.view_bg_color));
            }
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.view_bg_color));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onClick(position);
                }
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire for the same gesture.
                return true;
            }
        });

    }
    @Override
    public int getItemCount() {
        return wordList.size();
    }

    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemLongClickListener longClickListener;
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
