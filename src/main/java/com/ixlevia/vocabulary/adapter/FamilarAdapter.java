/*
 * Shows a list of WordModel entries as rows of the shared error_item layout: the word, the first
 * ten characters of its creation date, and yinbiao text placed in the view that layout names
 * reason_text. Which yinbiao text appears depends on the global all_yinbiao_show setting held by
 * Public, read on each bind. Highlighting, the audio icon and the click and long-press callbacks
 * follow the public curr_read_index and isReading fields in the same way as in ErrorAdapter.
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

public class FamilarAdapter extends RecyclerView.Adapter<FamilarAdapter.ViewHolder>{

    private List<WordModel> wordList;

    private Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView word;
        TextView time;
        TextView yinbiao;
        ImageView playImg;

        TextView line_bottom;

        ConstraintLayout item;



        public ViewHolder(View v) {
            super(v);
            word = (TextView) v.findViewById(R.id.word_text);
            // Bound to reason_text because this adapter inflates the error_item layout.
            yinbiao = (TextView) v.findViewById(R.id.reason_text);
            time = (TextView) v.findViewById(R.id.time_text);
            playImg = (ImageView) v.findViewById(R.id.audio);
            line_bottom = (TextView) v.findViewById(R.id.line_bottom);

            item = (ConstraintLayout) v.findViewById(R.id.error_item);


        }
    }
    public FamilarAdapter(List<WordModel> wordList, Context c){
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
        // Throws StringIndexOutOfBoundsException if the date string is shorter than ten
        // characters.
        holder.time.setText(createTime.substring(0,10));
        ViewGroup.LayoutParams layoutParams = holder.time.getLayoutParams();
        layoutParams.width =ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.time.setLayoutParams(layoutParams);
        holder.playImg.setVisibility(View.INVISIBLE);
        // Made visible first so a row hidden on an earlier bind shows again; the setting check
        // below may hide it.
        holder.yinbiao.setVisibility(View.VISIBLE);

        Public.setTextFont_zh(holder.time, context);

        Public.setTextFont_en(holder.word,context);

        Public.setTextFont_en(holder.yinbiao,context);

        boolean hasYinbiao=true;
        // hasYinbiao turns false only when both strings are non-null and empty. Example: en "" and
        // us "" give false, but en null and us "" keep it true, so the view is not hidden on this
        // account.
        if((p.getEn()!=null && p.getUs()!=null) && (p.getEn().length()<=0 && p.getUs().length()<=0)){
            hasYinbiao=false;
        }

        // The setting string is parsed as an integer and must be numeric: 0 hides the view, 1
        // shows getEn, and any other number, such as 2, shows getUs.
        if(Integer.valueOf(Public.getInstance().settingModel.getAll_yinbiao_show()) == 0){
            holder.yinbiao.setVisibility(View.GONE);
        } else if(Integer.valueOf(Public.getInstance().settingModel.getAll_yinbiao_show()) == 1){
            holder.yinbiao.setText(p.getEn());
            if(hasYinbiao == false){
                holder.yinbiao.setVisibility(View.GONE);
            }
        }else{
            holder.yinbiao.setText(p.getUs());
            if(hasYinbiao == false){
                holder.yinbiao.setVisibility(View.GONE);
            }
        }



        // Both branches set the background, so recycled rows drop a highlight meant for another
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
                    // Passes the row's line_bottom view with the position to the long-press
                    // listener.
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
     * -1 matches no row, so nothing is highlighted until the caller sets an index.
     */
    public int curr_read_index = -1;
    public boolean isReading = false;



}
