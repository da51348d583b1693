/*
 * Supplies rows for a list widget backed by TableModel items, reusing convertView with a
 * ViewHolder stored in the view's tag so the child views are looked up only once per inflated row.
 * Each row shows the table name and word count and marks the table whose id equals the shared
 * word_select_tableId.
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
import com.ixlevia.vocabulary.model.TableModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class Word_select_adapter extends ArrayAdapter<TableModel> {
    private Context context;
    public Word_select_adapter(Context context, int textViewResourceId, List<TableModel> objects){
        super(context,textViewResourceId,objects);
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        TableModel item = getItem(position); // 获取当前项
        View view ;
        ViewHolder viewHolder;//放具体的值如TextView ImageView 以便达到复用
        if(convertView == null){
            //convertview==null加载项布局
            view = LayoutInflater.from(getContext()).inflate(R.layout.word_select_item,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) view.findViewById(R.id.vocabulary_text);
            viewHolder.wordCountText = (TextView) view.findViewById(R.id.word_count_text);
            viewHolder.selectImg = (ImageView) view.findViewById(R.id.word_select_icon);
            view.setTag(viewHolder);
            // Fonts are applied only when a row is first inflated; a reused view keeps the
            // typeface it already has.
            Public.setTextFont_zh(viewHolder.nameText,context);
            Public.setTextFont_zh(viewHolder.wordCountText,context);
        }
        else //有布局
        {
            //取缓存里面的
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }
        //设置具体的值
        viewHolder.nameText.setText(item.getName());
        viewHolder.wordCountText.setText(item.getWord_count());
        // Both visibility branches are needed because a recycled view may carry the icon state of
        // another table; INVISIBLE keeps the icon's space so rows stay aligned.
        if (item.getTable_id() == Public.getInstance().word_select_tableId){
            viewHolder.selectImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectImg.setVisibility(View.INVISIBLE);
        }

        return view;
    }
    class ViewHolder{
        TextView nameText;
        TextView wordCountText;
        ImageView selectImg;
    }
}
