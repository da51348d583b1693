/*
 * Fills a list of WordModel entries into word_select_item views for an ArrayAdapter-backed list,
 * recycling views and caching their child lookups in a ViewHolder kept in the view's tag. Each row
 * shows the word, and shows the select icon only when the entry's isSeled flag is set.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class Listen_words_adapter extends ArrayAdapter<WordModel> {
    class ViewHolder {
        TextView nameText;
        TextView wordCountText;
        ImageView selectImg;

    }
    private Context context;
    public Listen_words_adapter(Context c, int textViewResourceId,List<WordModel> objects) {
        super(c, textViewResourceId, objects);
        this.context = c;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WordModel p = getItem(position);
        ViewHolder v;
        // Fonts and the hidden word count are set only when a view is first inflated; recycled
        // views keep them, so per-item state must not be set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.word_select_item, parent, false);
            v = new ViewHolder();
            v.nameText = (TextView) convertView.findViewById(R.id.vocabulary_text);
            v.wordCountText = (TextView) convertView.findViewById(R.id.word_count_text);
            v.selectImg = (ImageView) convertView.findViewById(R.id.word_select_icon);
            convertView.setTag(v);
            Public.setTextFont_en(v.nameText,context);
            Public.setTextFont_zh(v.wordCountText,context);
            v.wordCountText.setVisibility(View.GONE);
        } else {
            v = (ViewHolder) convertView.getTag();
        }
        v.nameText.setText(p.getWord());
        // Both branches set the icon, so a recycled view never keeps another entry's selection
        // mark.
        if(p.isSeled){
            v.selectImg.setVisibility(View.VISIBLE);
        }else {
            v.selectImg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
