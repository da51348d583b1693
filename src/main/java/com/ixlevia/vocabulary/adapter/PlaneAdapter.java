/*
 * Lays out a schedule table in plane_item rows, one PlaneModel per row: a 1-based row number, a
 * shortened date and up to five review numbers. onBindViewHolder builds the date label from fixed
 * character positions of getDate. It marks the row whose date equals curr_date_id with a red
 * border and text, and fills the five review cells from getReviewList, raising each value by one.
 * curr_date_id is set only by the constructor, so highlighting a different date needs a new
 * adapter.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.PlaneModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class PlaneAdapter extends RecyclerView.Adapter<PlaneAdapter.ViewHolder> {

    private List<PlaneModel> dateList;
    /**
     * Compared with equals against each model's full date string, so it must use exactly the same
     * format to match.
     */
    private String curr_date_id;
    private Context context;
    // 当前正在朗读的索引
    public int curr_read_index = -1;
    public boolean isReading = false;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView sort_number;
        TextView date_num;
        TextView fuxi1;
        TextView fuxi2;
        TextView fuxi3;
        TextView fuxi4;
        TextView fuxi5;

        public ViewHolder(View view) {
            super(view);
            sort_number = view.findViewById(R.id.sort_number);
            date_num = view.findViewById(R.id.date_num);
            fuxi1 = view.findViewById(R.id.fuxi1);
            fuxi2 = view.findViewById(R.id.fuxi2);
            fuxi3 = view.findViewById(R.id.fuxi3);
            fuxi4 = view.findViewById(R.id.fuxi4);
            fuxi5 = view.findViewById(R.id.fuxi5);
        }
    }

    public PlaneAdapter(List<PlaneModel> dateList, Context context, String curr_date_id) {
        this.dateList = dateList;
        this.curr_date_id = curr_date_id;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plane_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlaneModel model = dateList.get(position);

        // Public.setTextFont_zh is applied to all seven cells on each bind, before any text is
        // set.
        Public.setTextFont_zh(holder.sort_number, context);
        Public.setTextFont_zh(holder.date_num, context);
        Public.setTextFont_zh(holder.fuxi1, context);
        Public.setTextFont_zh(holder.fuxi2, context);
        Public.setTextFont_zh(holder.fuxi3, context);
        Public.setTextFont_zh(holder.fuxi4, context);
        Public.setTextFont_zh(holder.fuxi5, context);

        // Positions are 0-based, so the first row shows 1.
        holder.sort_number.setText(String.valueOf(position + 1));
        // Takes characters 5 to 9 of the date; for a value shaped like YYYY-MM-DD this is MM-DD,
        // and the date needs at least ten characters or substring throws.
        String date_val = model.getDate().substring(5, 10);
        // A date ending in 12-31 is relabeled as its first four characters plus -1, e.g.
        // YYYY-12-31 shows as YYYY-1; every other date shows its MM-DD part.
        if (date_val.equals("12-31")) {
            String year_curr = model.getDate().substring(0, 4);
            holder.date_num.setText(year_curr + "-1");
        } else {
            holder.date_num.setText(date_val);
        }

        // Both branches set the background and the text color, so a recycled row does not keep the
        // red marking from another date.
        if (model.getDate().equals(curr_date_id)) {
            holder.date_num.setBackground(context.getResources().getDrawable(R.drawable.plane_border_red));
            holder.date_num.setTextColor(Color.parseColor("#FF0000"));
        } else {
            holder.date_num.setBackground(context.getResources().getDrawable(R.drawable.plane_border_bg));
            holder.date_num.setTextColor(Color.parseColor("#333333"));
        }

        List<String> review_list = model.getReviewList();
        // Each handled size from 0 to 5 writes all five cells and blanks the unused ones, so stale
        // numbers from a recycled row do not remain.
        switch (review_list.size()) {
            case 5:
                // Each entry is parsed as an integer and shown one higher, e.g. "0" becomes 1; a
                // non-numeric entry throws NumberFormatException.
                holder.fuxi1.setText(String.valueOf(Integer.valueOf(review_list.get(0)) + 1));
                holder.fuxi2.setText(String.valueOf(Integer.valueOf(review_list.get(1)) + 1));
                holder.fuxi3.setText(String.valueOf(Integer.valueOf(review_list.get(2)) + 1));
                holder.fuxi4.setText(String.valueOf(Integer.valueOf(review_list.get(3)) + 1));
                holder.fuxi5.setText(String.valueOf(Integer.valueOf(review_list.get(4)) + 1));
                break;
            case 4:
                holder.fuxi1.setText(String.valueOf(Integer.valueOf(review_list.get(0)) + 1));
                holder.fuxi2.setText(String.valueOf(Integer.valueOf(review_list.get(1)) + 1));
                holder.fuxi3.setText(String.valueOf(Integer.valueOf(review_list.get(2)) + 1));
                holder.fuxi4.setText(String.valueOf(Integer.valueOf(review_list.get(3)) + 1));
                holder.fuxi5.setText("");
                break;
            case 3:
                holder.fuxi1.setText(String.valueOf(Integer.valueOf(review_list.get(0)) + 1));
                holder.fuxi2.setText(String.valueOf(Integer.valueOf(review_list.get(1)) + 1));
                holder.fuxi3.setText(String.valueOf(Integer.valueOf(review_list.get(2)) + 1));
                holder.fuxi4.setText("");
                holder.fuxi5.setText("");
                break;
            case 2:
                holder.fuxi1.setText(String.valueOf(Integer.valueOf(review_list.get(0)) + 1));
                holder.fuxi2.setText(String.valueOf(Integer.valueOf(review_list.get(1)) + 1));
                holder.fuxi3.setText("");
                holder.fuxi4.setText("");
                holder.fuxi5.setText("");
                break;
            case 1:
                holder.fuxi1.setText(String.valueOf(Integer.valueOf(review_list.get(0)) + 1));
                holder.fuxi2.setText("");
                holder.fuxi3.setText("");
                holder.fuxi4.setText("");
                holder.fuxi5.setText("");
                break;
            case 0:
                holder.fuxi1.setText("");
                holder.fuxi2.setText("");
                holder.fuxi3.setText("");
                holder.fuxi4.setText("");
                holder.fuxi5.setText("");
                break;

        }

    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }

}
