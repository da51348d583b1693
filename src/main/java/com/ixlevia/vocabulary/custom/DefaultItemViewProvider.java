/*
 * Binds a string into a picker row's tv_content and restyles it by selection: 18sp in a highlight
 * colour when selected, 14sp black otherwise.
 */
package com.ixlevia.vocabulary.custom;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixlevia.vocabulary.R;

public class DefaultItemViewProvider implements IViewProvider<String> {

        @Override
        public void onBindView(View itemView, String content) {
            TextView textView = itemView.findViewById(R.id.tv_content);
            textView.setText(content);
            // The tag holds the content so callers can read a row's value from its view.
            itemView.setTag(content);
            textView.setTextSize(18);
        }

        @Override
        public void updateView(View itemView, boolean selected) {
            TextView textView = itemView.findViewById(R.id.tv_content);
            textView.setTextSize(selected ? 18 : 14);
            textView.setTextColor(Color.parseColor(selected ? "#ED5275" : "#000000"));
        }

        @Override
        public int resLayout() {
            return R.layout.scrollpickerview_default_item;
        }
    }
