/*
 * Lists TableModel entries as import_item rows showing each table's name, word count and the first
 * ten characters of its import date, all in the zh font set by Public. A tap hands the row
 * position to the click listener when one is set.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.TableModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class ImportAdapter extends RecyclerView.Adapter<ImportAdapter.ViewHolder>{
    /**
     * Used by reference: its size is the item count and rows read from it at bind time, so edits
     * appear after the adapter is notified.
     */
    private List<TableModel> tableList;
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tableName;
        TextView wordCount;
        TextView importTime;
        public ViewHolder(View v){
            super(v);
            tableName = (TextView) v.findViewById(R.id.table_text);
            wordCount = (TextView) v.findViewById(R.id.word_count_text);
            importTime = (TextView) v.findViewById(R.id.import_time_text);
        }
    }
    private Context context;
    public ImportAdapter(List<TableModel> tableList, Context c){
        this.tableList = tableList;
        this.context = c;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.import_item,parent,false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        TableModel tableModel = tableList.get(position);
        holder.tableName.setText(tableModel.getName());
        holder.wordCount.setText(tableModel.getWord_count());
        Public.setTextFont_zh(holder.tableName,context);
        Public.setTextFont_zh(holder.wordCount,context);
        Public.setTextFont_zh(holder.importTime,context);
        // Needs a non-null import date of at least ten characters; a shorter string throws
        // StringIndexOutOfBoundsException.
        String dateTime = tableModel.getImport_date().substring(0,10);

        holder.importTime.setText(dateTime);


        // The listener receives the position captured at this bind, so the list must be rebound
        // after entries move for taps to map to the right table.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null ){
                    listener.onClick(position);
                }
            }
        });
    };
    @Override
    public int getItemCount() {
        return  tableList.size();
    }

    /**
     * Null until set, in which case taps are ignored.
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
