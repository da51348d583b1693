/*
 * Works like Write_OptionAdapter but inflates write_item_word_item, with one item per character of
 * the stored word in order and taps passed to an optional listener. The word must be set with
 * setWordStr before the RecyclerView asks for the count or binds, since both read it directly.
 */
package com.ixlevia.vocabulary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;

public class Write_WordAdapter extends RecyclerView.Adapter<Write_WordAdapter.ViewHolder> {

    private OnItemClickListener listener;
    private String wordStr;

    /**
     * Only stores the word. Items already on screen keep their letters until the adapter is
     * refreshed.
     */
    public void setWordStr(String wordStr) {
        this.wordStr = wordStr;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView char_text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            char_text = itemView.findViewById(R.id.word_char_text);
        }
    }

    @NonNull
    @Override
    public Write_WordAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.write_item_word_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Write_WordAdapter.ViewHolder holder, int position) {
        // position is always below the word length because that length is the item count.
        String charStr = String.valueOf(wordStr.charAt(position));
        holder.char_text.setText(charStr);
        // The listener is looked up when the tap happens, not at bind time, so a null listener
        // simply leaves taps unhandled. The receiver gets the item view, not its index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return wordStr.length();
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    /**
     * 定义自定义条目点击监听器
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
