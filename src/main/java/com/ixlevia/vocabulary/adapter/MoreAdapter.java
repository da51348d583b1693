/*
 * Turns a list of MoreModel entries into more_item rows of a RecyclerView. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its four text views in a ViewHolder. It then calls
 * onBindViewHolder for each position to fill those views from moreList, and getItemCount tells it
 * how many positions exist. The list is kept by reference, so edits made by the caller appear only
 * after the adapter is notified.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.MoreModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.ViewHolder> {

    private List<MoreModel> moreList;
    private Context context;

    /**
     * Looks up the four text views once per inflated row, so rebinding a recycled row skips the
     * findViewById searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView detail;
        TextView versionText;
        TextView platText;

        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.more_name_text);
            detail = view.findViewById(R.id.detail_text);
            versionText = view.findViewById(R.id.version_text);
            platText = view.findViewById(R.id.plat_text);
        }
    }

    public MoreAdapter(List<MoreModel> moreList,Context context) {
        this.moreList = moreList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params be built for that parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MoreModel model = moreList.get(position);
        holder.nameText.setText(model.getName());
        holder.detail.setText(model.getDes());
        // The version goes through String.valueOf and gets a fixed label in front of it; the
        // platform line below is built the same way from getAppPlat.
        holder.versionText.setText("版本：" + String.valueOf(model.getVersion()));
        holder.platText.setText("适用平台：" + model.getAppPlat());

        Public.setTextFont_zh(holder.nameText, this.context);
        Public.setTextFont_zh(holder.detail, this.context);
        Public.setTextFont_zh(holder.versionText, this.context);
        Public.setTextFont_zh(holder.platText, this.context);
    }

    @Override
    public int getItemCount() {
        return moreList.size();
    }

    /**
     * 定义RecyclerView的点击监听事件
     */
    public interface OnItemClickListener{
        void onClick(RelativeLayout relativeLayout, int position);
    }
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
