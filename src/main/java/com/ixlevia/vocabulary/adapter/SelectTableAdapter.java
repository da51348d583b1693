/*
 * Shows a list of Info entries as selectable rows, each labelled with the file name that Public
 * derives from the entry's name and marked with a check icon when its position equals selectIndex.
 * Clicks are not handled here but reported by position to the listener set through setListener, so
 * moving the mark requires the caller to change selectIndex and notify the adapter.
 */
package com.ixlevia.vocabulary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.Info;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class SelectTableAdapter extends RecyclerView.Adapter<SelectTableAdapter.ViewHolder> {

    private List<Info> infoList;
    /**
     * Position of the marked row; -1 matches no position, so no row shows the icon. Changing it
     * has no visible effect until the affected rows are rebound.
     */
    public int selectIndex = -1;
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView wordCountText;
        ImageView selectImg;
        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.vocabulary_text);
            wordCountText = view.findViewById(R.id.word_count_text);
            selectImg = view.findViewById(R.id.word_select_icon);
        }
    }
    public SelectTableAdapter(List<Info> infoList) {
        this.infoList = infoList;
    }
    @Override
    public SelectTableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.word_select_item, parent, false);
        SelectTableAdapter.ViewHolder holder = new SelectTableAdapter.ViewHolder(view);

        return holder;
    }
    @Override
    public void onBindViewHolder(SelectTableAdapter.ViewHolder holder, final int position) {
        Info info = infoList.get(position);
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout is the same whether
        // or not it is marked; both branches are set because holders are reused across rows.
        if (selectIndex == position) {
            holder.selectImg.setVisibility(View.VISIBLE);
        } else {
            holder.selectImg.setVisibility(View.INVISIBLE);
        }
        String title = Public.getFileName(info.getName());
        holder.nameText.setText(title);

        // The position captured at bind time is reported, so it matches the data only while the
        // list is unchanged since this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
