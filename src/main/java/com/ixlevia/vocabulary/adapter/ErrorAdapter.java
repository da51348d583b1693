/*
 * Shows a list of WordModel entries as error_item rows: the word, the first ten characters of its
 * creation date and a Chinese label for its numeric error reason. The row at curr_read_index gets
 * the cell_sel_bg background and, while isReading is true, the audio icon; every other row gets
 * view_bg_color. Both fields are public and read during binding, so the caller changes them and
 * then refreshes the adapter. Taps report the position, and long presses also pass the row's
 * line_bottom view.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class ErrorAdapter extends RecyclerView.Adapter<ErrorAdapter.ViewHolder>{

    private List<WordModel> wordList;

    private Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView word;
        TextView time;
        TextView reason;
        ImageView playImg;

        TextView line_bottom;

        ConstraintLayout item;



        public ViewHolder(View v) {
            super(v);
            word = (TextView) v.findViewById(R.id.word_text);
            reason = (TextView) v.findViewById(R.id.reason_text);
            time = (TextView) v.findViewById(R.id.time_text);
            playImg = (ImageView) v.findViewById(R.id.audio);
            line_bottom = (TextView) v.findViewById(R.id.line_bottom);

            item = (ConstraintLayout) v.findViewById(R.id.error_item);


        }
    }
    public ErrorAdapter(List<WordModel> wordList,Context c){
        this.wordList = wordList;
        this.context = c;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.error_item,parent,false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        WordModel p = wordList.get(position);
        holder.word.setText(p.getWord());
        String createTime = p.getCreateDate();
        // Assumes a non-null date string of at least ten characters; a shorter one throws
        // StringIndexOutOfBoundsException.
        holder.time.setText(createTime.substring(0,10));

        String reason = p.getError_reason();
        // The reason must be a decimal integer string; null or other text throws
        // NumberFormatException here.
        int val = Integer.valueOf(reason);
        // Only codes 0, 1 and 2 set a label; any other value leaves whatever text the view already
        // holds.
        if(val == 0){
            holder.reason.setText("选词错误");
        }
        else if(val == 1){
            holder.reason.setText("选义错误");
        }
        else if(val == 2){
            holder.reason.setText("拼写错误");
        }
        ViewGroup.LayoutParams layoutParams = holder.time.getLayoutParams();
        // The time view is set to wrap its content on each bind, whatever width the layout
        // declares.
        layoutParams.width =ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.time.setLayoutParams(layoutParams);
        holder.playImg.setVisibility(View.INVISIBLE);
        holder.reason.setVisibility(View.VISIBLE);

        Public.setTextFont_zh(holder.time, context);

        Public.setTextFont_en(holder.word,context);

        Public.setTextFont_zh(holder.reason,context);

        // Both branches set the background, so a recycled row loses a highlight it had for another
        // position.
        if(curr_read_index == position){
            if(isReading){
                holder.playImg.setVisibility(View.VISIBLE);
            }else{
                holder.playImg.setVisibility(View.INVISIBLE);
            }

            holder.item.setBackgroundColor(context.getResources().getColor(R.color.cell_sel_bg));
        }else{
            holder.item.setBackgroundColor(context.getResources().getColor(R.color.view_bg_color));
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
                    // Hands over the row's line_bottom view along with the position.
                    longClickListener.onLongClick(position,holder.line_bottom);
                }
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
        void onLongClick(int i, TextView lineText);
    }

    /**
     * -1 matches no position, since positions start at 0, so no row is highlighted until the
     * caller sets an index.
     */
    public int curr_read_index = -1;
    public boolean isReading = false;



}
