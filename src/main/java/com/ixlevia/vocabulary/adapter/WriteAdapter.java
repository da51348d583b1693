/*
 * Builds each row of a word spelling list, one row per WordModel. A row shows a cell for every
 * letter of the word, the same letters shuffled into Write_TextView tiles in rows of four, and the
 * word's explanation. All cells and tiles are created in code on every bind, so the inflated row
 * only supplies the two containers, the explanation text and the edit field. The list given to the
 * constructor is read directly at count and bind time rather than copied.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.custom.Write_TextView;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WriteAdapter extends RecyclerView.Adapter<WriteAdapter.ViewHolder> {

    private Context context;
    /**
     * Read on every bind and count, so what it holds at that moment decides what each row shows.
     */
    private List<WordModel> wordList;

    /**
     * Caches the four views found in write_item so each bind can skip the lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout write_word_view;
        LinearLayout write_option_view;

        TextView explain_text;
        EditText editText;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            write_word_view = itemView.findViewById(R.id.write_word_view);
            write_option_view = itemView.findViewById(R.id.write_option_view);
            explain_text = itemView.findViewById(R.id.write_explain_text);
            editText = itemView.findViewById(R.id.write_edit_text);
        }
    }

    public WriteAdapter(Context context, List<WordModel> wordList) {
        this.context = context;
        this.wordList = wordList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.write_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WriteAdapter.ViewHolder holder, int position) {
        // RecyclerView only passes positions from 0 to getItemCount() - 1. A null word would throw
        // at length().
        WordModel wordModel = wordList.get(position);
        String wordStr = wordModel.getWord();

        // Row views are recycled, so the previous word's letter slots and option rows are removed
        // before new ones are built.
        holder.write_word_view.removeAllViews();
        holder.write_option_view.removeAllViews();
        // Each character gets one vertical cell holding the letter above a thin gray bar of the
        // same width that acts as its underline. For "cat", three cells are added from left to
        // right.
        for (int i = 0; i < wordStr.length(); i++) {

            String charStr = String.valueOf(wordStr.charAt(i));

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView textView = new TextView(context);
            textView.setWidth(Public.dip2px(context, 22));
            textView.setHeight(Public.dip2px(context, 36));
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setText(charStr);
            // The single-argument setTextSize takes scaled pixels, so this size follows the user's
            // font scale.
            textView.setTextSize(26);
            textView.setGravity(Gravity.CENTER);
            TextPaint textPaint = textView.getPaint();
            textPaint.setFakeBoldText(true);
            linearLayout.addView(textView);
            // The cast holds only after addView, because the LinearLayout parent then gives the
            // child LinearLayout.LayoutParams. Before that, getLayoutParams returns null. These
            // margins are plain pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.setMargins(10, 5, 10, 2);
            textView.setLayoutParams(layoutParams);

            TextView textView1 = new TextView(context);
            textView1.setWidth(Public.dip2px(context, 22));
            textView1.setHeight(Public.dip2px(context, 2));
            textView1.setBackgroundColor(Color.parseColor("#666666"));
            linearLayout.addView(textView1);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) textView1.getLayoutParams();
            layoutParams1.setMargins(10, 15, 10, 2);
            textView1.setLayoutParams(layoutParams1);

            holder.write_word_view.addView(linearLayout);
        }

        // Each character is added on its own, so repeated letters keep their count: "apple" gives
        // five tiles, two of them p.
        List<String> writeList = new ArrayList<>();
        for (int i = 0; i < wordStr.length(); i++) {
            writeList.add(String.valueOf(wordStr.charAt(i)));
        }
        // The order is random on every bind, so a row rebound after scrolling can show its tiles
        // in a new order.
        Collections.shuffle(writeList);

        // The first tile row is made before the loop so tiles 0 to 3 have a parent. An empty word
        // leaves only this empty row.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        holder.write_option_view.addView(linearLayout);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams1.setMargins(Public.convertDp(context, 5), Public.convertDp(context, 15), Public.convertDp(context, 5), 5);
        linearLayout.setLayoutParams(layoutParams1);

        // Options are laid out in rows of four
        for (int i = 0; i < writeList.size(); i++) {
            String charStr = writeList.get(i);
            // i == 0 keeps the first tile in the row made above, since 0 % 4 is also 0. Each later
            // multiple of four opens a new row. A six-letter word puts tiles 0 to 3 in the first
            // row and tiles 4 and 5 in a second row.
            if (i == 0 || i % 4 != 0) {
                Write_TextView write_textView = new Write_TextView(context, null);
                linearLayout.addView(write_textView);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) write_textView.getLayoutParams();
                layoutParams.setMargins(Public.convertDp(context, 5), 0, Public.convertDp(context, 5), 0);
                write_textView.setLayoutParams(layoutParams);
                write_textView.setTextViewContent(charStr);
            } else {
                // Reassigning the local variable makes the next tiles, those with i % 4 != 0, go
                // into this new row.
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                holder.write_option_view.addView(linearLayout);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                layoutParams2.setMargins(Public.convertDp(context, 5), Public.convertDp(context, 15), Public.convertDp(context, 5), 5);
                linearLayout.setLayoutParams(layoutParams2);

                Write_TextView write_textView = new Write_TextView(context, null);
                linearLayout.addView(write_textView);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) write_textView.getLayoutParams();
                layoutParams.setMargins(Public.convertDp(context, 5), 0, Public.convertDp(context, 5), 0);
                write_textView.setLayoutParams(layoutParams);
                write_textView.setTextViewContent(charStr);
            }
        }

        String explainStr = wordModel.getExplain();
        holder.explain_text.setText(explainStr);

        holder.write_word_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    @Override
    public int getItemCount() {
        // One row per word in the list held by the adapter.
        return wordList.size();
    }

}
