/*
 * Displays a read-only list of WordModel rows, each showing the word in the English font and its
 * explanation in the Chinese font set through Public. The play icon in each row is always hidden
 * and no click handling is attached, so the list only presents the words.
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

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {

    private List<WordModel> wordList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView word;
        TextView explain;
        ImageView playImg;

        public ViewHolder(View view) {
            super(view);
            word = view.findViewById(R.id.date_word_text);
            explain = view.findViewById(R.id.date_explain_text);
            playImg = view.findViewById(R.id.date_audio);
        }
    }

    private Context context;
    /**
     * The list is kept by reference, so later changes to it appear only after the adapter is
     * notified.
     */
    public ShareAdapter(List<WordModel> wordList,Context context) {
        this.wordList = wordList;
        this.context = context;
    }
    @Override
    public ShareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_item, parent, false);
        ShareAdapter.ViewHolder holder = new ShareAdapter.ViewHolder(view);

        return holder;
    }
    @Override
    public void onBindViewHolder(ShareAdapter.ViewHolder holder, final int position) {
        WordModel wordModel = wordList.get(position);

        holder.word.setText(wordModel.getWord());
        holder.explain.setText(wordModel.getExplain());
        Public.setTextFont_en(holder.word,context);
        Public.setTextFont_zh(holder.explain,context);

        // Set on every bind, so no row shows the audio icon regardless of the holder's previous
        // state.
        holder.playImg.setVisibility(View.INVISIBLE);

    }
    @Override
    public int getItemCount() {
        return wordList.size();
    }
}
