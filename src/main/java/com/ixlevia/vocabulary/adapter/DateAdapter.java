/*
 * Binds a list of WordModel entries to date_item rows showing the word in the en font and its
 * explanation in the zh font. The caller drives playback feedback through the public isReading and
 * curr_read_index fields, which are read only at bind time, so the audio icon changes only when
 * rows are rebound. Taps and long presses hand the row position to whichever listener has been
 * set, and do nothing when none is.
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

public class DateAdapter  extends  RecyclerView.Adapter<DateAdapter.ViewHolder>{
    private List<WordModel> wordList;
    static class  ViewHolder extends RecyclerView.ViewHolder{
        TextView word;
        TextView explain;
        ImageView playImg;


        public ViewHolder(View v){
            super(v);
            word = (TextView) v.findViewById(R.id.date_word_text);
            explain = (TextView) v.findViewById(R.id.date_explain_text);
            playImg = (ImageView) v.findViewById(R.id.date_audio);

        }
    }
    private Context context;
    public DateAdapter(List<WordModel> wordList, Context context){
        this.wordList = wordList;
        this.context = context;
    }
    @Override
    public DateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_item,parent,false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DateAdapter.ViewHolder holder, final int position) {
        WordModel wordModel = wordList.get(position);
        holder.word.setText(wordModel.getWord());
        holder.explain.setText(wordModel.getExplain());
        Public.setTextFont_en(holder.word,context);
        Public.setTextFont_zh(holder.explain,context);

        // Hidden first on every bind because holders are recycled; without this a reused row could
        // keep the icon of the row it showed before.
        holder.playImg.setVisibility(View.INVISIBLE);
        // Example: with curr_read_index 3 and isReading true, only row 3 shows the icon; with
        // isReading false no row does.
        if(curr_read_index == position){
            if(isReading){
                holder.playImg.setVisibility(View.VISIBLE);
            }else{
                holder.playImg.setVisibility(View.INVISIBLE);
            }
        }
        // The position is captured at bind time, so the listener gets the index this row had when
        // it was last bound.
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
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
    };
    @Override
    public int getItemCount() {
        return  wordList.size();
    }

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


    public boolean isReading = false;
    /**
     * Defaults to 0, so setting isReading alone marks the first row.
     */
    public int curr_read_index;

}
