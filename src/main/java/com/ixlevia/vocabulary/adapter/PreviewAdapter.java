/*
 * Binds WordModel entries to preview_item rows showing the word, one phonetic form and the
 * explanation. Two fields on the Public singleton, read at each bind, choose the phonetic form and
 * whether the explanation shows. A change to either field therefore takes effect once the rows are
 * rebound.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ViewHolder> {

    private List<WordModel> wordList;
    private Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView word;
        TextView yinbiao;
        TextView explain;

        public ViewHolder(View view) {
            super(view);
            word = view.findViewById(R.id.word_text);
            yinbiao = view.findViewById(R.id.yinbiao_text);
            explain = view.findViewById(R.id.explain_text);
        }
    }

    /**
     * Keeps the caller's list reference; getItemCount and onBindViewHolder read it directly.
     */
    public PreviewAdapter(List<WordModel> wordList, Context context) {
        this.wordList = wordList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_item, parent, false);

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WordModel model = wordList.get(position);
        holder.word.setText(model.getWord());
        holder.explain.setText(model.getExplain());

        // 0 selects getEn; any other value of export_yinbiao_type selects getUs.
        if(Public.getInstance().export_yinbiao_type == 0)
        {
            holder.yinbiao.setText(model.getEn());
        }
        else
        {
            holder.yinbiao.setText(model.getUs());
        }

        if(!Public.getInstance().export_explain_isShow)
        {
            // GONE removes the explanation from layout so the row shrinks.
            holder.explain.setVisibility(View.GONE);
        }
        else
        {
            // Set explicitly because a recycled row may still have the explanation GONE from an
            // earlier bind.
            holder.explain.setVisibility(View.VISIBLE);
        }


        // Fonts are applied after the text is set: the explanation goes through the zh variant,
        // and the word and phonetic lines through the en variant.
        Public.setTextFont_zh(holder.explain, this.context);
        Public.setTextFont_en(holder.word, this.context);
        Public.setTextFont_en(holder.yinbiao, this.context);
    }

    @Override
    public int getItemCount() {
        return wordList.size();
    }
}
