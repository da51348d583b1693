/*
 * Drives a self-check list of WordModel rows in which a word or its explanation becomes visible
 * only once it is marked correct (value 1), leaving blank cells otherwise. On each bind it also
 * checks whether the row is the one at the shared curr_read_index: that row shows the play icon
 * and, if neither its word nor its explanation is correct yet, asks the popup listener to show a
 * popup tied to the row's two line images. Taps on the word area, explanation area and play icon
 * are forwarded with the row position, and the two area taps also carry the matching line image
 * and its window coordinates so the caller can place UI over it.
 */
package com.ixlevia.vocabulary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.model.WordModel;
import com.ixlevia.vocabulary.tools.Public;

import java.util.List;

public class SelfCheckAdapter extends RecyclerView.Adapter<SelfCheckAdapter.ViewHolder> {

    private List<WordModel> wordList;

    /**
     * Receives the tapped view, the row position, the line image under that area and the image's
     * window x and y in a two-element array.
     */
    public interface OnWordLayoutClickListener {
        public void onClick(View view, int position, ImageView line,int[] layout);
    }

    public interface OnExplainLayoutClickListener {
        public void onClick(View view, int position, ImageView line,int[] layout);
    }

    public interface OnPlayerClickListener {
        public void onPlayerClick(int position);
    }

    public interface OnShowPopupListener {
        public void onShowPopup(ImageView word_line,ImageView explain_line,boolean isWordRight,boolean isExplainRight);
    }

    private boolean isInit = true;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView word;
        TextView explain;
        ImageView playImg;
        public ImageView line_word;
        public ImageView line_explain;
        RelativeLayout word_layout;
        RelativeLayout explain_layout;

        public ViewHolder(View view) {
            super(view);
            word = view.findViewById(R.id.word_text);
            explain = view.findViewById(R.id.explain_text);
            playImg = view.findViewById(R.id.audio);
            word_layout = view.findViewById(R.id.word_layout);
            explain_layout = view.findViewById(R.id.explain_layout);
            line_word = view.findViewById(R.id.selfcheck_line);
            line_explain = view.findViewById(R.id.explain_selfcheck_line);

        }
    }

    private Context context;
    public SelfCheckAdapter(List<WordModel> wordList,Context context,List<List<WordModel>> mlist, List<List<WordModel>> list,Context mContext) {
        this.wordList = wordList;
        // The Context used for fonts in onBindViewHolder is the last constructor argument.
        this.context = mContext;
        this.isInit = true;

    }
    @Override
    public SelfCheckAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selfcheck_item, parent, false);
        SelfCheckAdapter.ViewHolder holder = new SelfCheckAdapter.ViewHolder(view);

        return holder;
    }
    @Override
    public void onBindViewHolder(SelfCheckAdapter.ViewHolder holder, final int position) {
        WordModel wm = wordList.get(position);
        Public.setTextFont_en(holder.word,context);
        Public.setTextFont_zh(holder.explain,context);

        int isWordRight = wm.getIsWordRight();
        int isExplainRight = wm.getIsExplainRight();
        // 1表示正确，正确时才显示内容
        if (isWordRight == 1) {
            holder.word.setText(wm.getWord());
        } else {
            // Clearing the text matters because a recycled holder may still show a previous row's
            // answer.
            holder.word.setText("");
        }
        if (isExplainRight == 1) {
            holder.explain.setText(wm.getExplain());
        } else {
            holder.explain.setText("");
        }
        // Hidden first so a reused holder does not keep the icon after the read index has moved to
        // another row.
        holder.playImg.setVisibility(View.INVISIBLE);
        // 读到当前单词了
        if (Public.getInstance().curr_read_index == position) {
            holder.playImg.setVisibility(View.VISIBLE);
            boolean isWordWrong = false;
            boolean isExplainWrong = false;
            if (wm.getIsWordRight() != 1) {
                isWordWrong = true;
            }
            if (wm.getIsExplainRight() != 1) {
                isExplainWrong =true;
            }
            // The popup fires only when both parts are wrong, so both flags passed are always
            // true; it is raised again each time this row is rebound, for example after a notify
            // or a scroll.
            if (showPopupListener != null && isWordWrong == true && isExplainWrong == true) {
                showPopupListener.onShowPopup(holder.line_word,holder.line_explain,isWordWrong,isExplainWrong);
            }

        }


        holder.word_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLocationInWindow fills index 0 with x and index 1 with y, in pixels
                    // relative to the window.
                    int x_y[] = new int[2];
                    //获取该view在窗口内的坐标
                    holder.line_word.getLocationInWindow(x_y);
                    // position is the value captured when this row was bound, so it is accurate
                    // only while the list has not changed since then.
                    listener.onClick(v,position,holder.line_word,x_y);
                }

            }
        });
        holder.explain_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (explainClickListener != null) {
                    int x_y[] = new int[2];
                    //获取该view在窗口内的坐标
                    holder.line_explain.getLocationInWindow(x_y);
                    explainClickListener.onClick(v,position,holder.line_explain,x_y);
                }
            }
        });
        holder.playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null) {
                    playerListener.onPlayerClick(position);
                }

            }
        });
    }
    @Override
    public int getItemCount() {
        return wordList.size();
    }
    private OnWordLayoutClickListener listener;
    public void setWordClickListener(OnWordLayoutClickListener listener) {
        this.listener = listener;
    }

    private OnExplainLayoutClickListener explainClickListener;
    public void setExplainClickListener(OnExplainLayoutClickListener explainClickListener) {
        this.explainClickListener = explainClickListener;
    }

    private OnShowPopupListener showPopupListener;
    public void setOnShowPopupListener(OnShowPopupListener showPopupListener) {
        this.showPopupListener = showPopupListener;
    }
    private OnPlayerClickListener playerListener;
    public void setPlayerListener(OnPlayerClickListener playerListener) {
        this.playerListener = playerListener;
    }
}
