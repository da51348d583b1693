/*
 * Binds WordModel entries to listen_item rows with the word and explanation, leaving fonts as the
 * layout defines them. The audio icon marks the row whose position equals curr_read_index on the
 * shared Public instance, not a field of this adapter, so code that updates that index must also
 * refresh this adapter for the icon to move. Taps and long presses report the bound position to
 * optional listeners.
 */
package com.ixlevia.vocabulary.adapter;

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

public class ListenAdapter extends RecyclerView.Adapter<ListenAdapter.ViewHolder>{
    private List<WordModel> wordList;
    static class  ViewHolder extends RecyclerView.ViewHolder{
        TextView word;
        TextView explain;
        ImageView playImg;
        public ViewHolder(View v){
            super(v);
            word = (TextView) v.findViewById(R.id.listen_word_text);
            explain = (TextView) v.findViewById(R.id.listen_explain_text);
            playImg = (ImageView) v.findViewById(R.id.listen_audio);
        }
    }
    public ListenAdapter(List<WordModel> wordList){
        this.wordList = wordList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listen_item,parent,false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        WordModel p = wordList.get(position);
        holder.word.setText(p.getWord());
        holder.explain.setText(p.getExplain());
        // Reset on every bind so a recycled row drops an icon left from another position; unlike
        // DateAdapter there is no isReading check, so the matching row shows the icon whenever its
        // index matches.
        holder.playImg.setVisibility(View.INVISIBLE);
        if(Public.getInstance().curr_read_index == position){
            holder.playImg.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null ){
                    listener.onClick(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if(longClickListener != null ){
                    longClickListener.onClick(position);
                }
                // Consumes the long press so the tap listener is not triggered as well.
                return true;
            }
        });
    };
    @Override
    public int getItemCount() {
        return  wordList.size();
    }

    /**
     * Null until set, in which case taps do nothing.
     */
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;

    }
    public interface OnItemClickListener{
        void onClick(int i);
    }

    private OnItemLongClickListener longClickListener;
    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        this.longClickListener = listener;

    }
    public interface OnItemLongClickListener{
        void onClick(int i);
    }

}
