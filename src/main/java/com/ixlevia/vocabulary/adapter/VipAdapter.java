/*
 * Lists VipModel membership cards with name, description and a price label, and forwards taps with
 * the row's background layout and position to an OnItemClickListener. The price label depends on
 * the shared isVip value rather than on the card: when it equals 1 every row reads as purchased in
 * blue, otherwise each row shows its own price with a yen sign in red. Each bind resets the
 * background to the normal cell drawable, so a background the listener applies to vip_item_bg
 * lasts only until that row is rebound.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.VipModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.ViewHolder> {

    private List<VipModel> wordList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout vip_item_bg;
        TextView vipName;
        TextView detail;
        TextView priceLab;
        public ViewHolder(View view) {
            super(view);
            vipName = view.findViewById(R.id.vip_name_text);
            detail = view.findViewById(R.id.detail_text);
            priceLab = view.findViewById(R.id.price_text);
            vip_item_bg = view.findViewById(R.id.vip_item_bg);
        }
    }

    private Context context;
    public VipAdapter(List<VipModel> wordList,Context context) {
        this.wordList = wordList;
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        VipModel wordmodel = wordList.get(position);
        //设置内容
        holder.vipName.setText(wordmodel.getCardName().toString());
        holder.detail.setText(wordmodel.getCardDes().toString());

        //设置价格
        if (Integer.valueOf(Public.getInstance().isVip).intValue() == 1 ) {
            holder.priceLab.setText("已购买");
            holder.priceLab.setTextColor(Color.parseColor("#497df6"));
        } else {
            holder.priceLab.setText("¥"+wordmodel.getPrice().toString());
            holder.priceLab.setTextColor(Color.parseColor("#FF0000"));
        }

        //设置字体
        Public.setTextFont_zh(holder.vipName,context);
        Public.setTextFont_zh(holder.detail,context);
        Public.setTextFont_en(holder.priceLab,context);
        //背景
        holder.vip_item_bg.setBackground(context.getResources().getDrawable(R.drawable.vip_cell_normal));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passing vip_item_bg lets the caller change the tapped card's background
                    // directly.
                    listener.onClick(holder.vip_item_bg, position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return wordList.size();
    }

    public interface OnItemClickListener {
        void onClick(RelativeLayout vip_item_bg, int position);
    }
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
