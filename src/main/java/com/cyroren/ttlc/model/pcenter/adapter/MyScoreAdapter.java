/*
 * Adapter that shows a list of Score records as rows with points, a reason and a time. updateList
 * swaps the backing list and triggers a redraw. getView reuses rows through a ViewHolder stored as
 * the view's tag and formats the points, and setText turns a numeric reason code into a string
 * resource.
 */
package com.cyroren.ttlc.model.pcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.pcenter.bean.Score;

import java.util.ArrayList;

public class MyScoreAdapter extends BaseAdapter {

    private ArrayList<Score> mList;

    private Context mContext;

    public MyScoreAdapter(Context context, ArrayList<Score> scores) {
        mContext = context;
        mList = scores;
    }

    public void updateList(ArrayList<Score> scores) {
        mList = scores;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        // With no list, an empty Score is returned instead of null.
        return mList != null ? mList.get(index) : new Score();
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Views are looked up once per inflated row and cached in the holder; recycled rows reuse
        // that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score, null);
            holder.mScore = (TextView) convertView.findViewById(R.id.iscore_score);
            holder.mText = (TextView) convertView.findViewById(R.id.iscore_text);
            holder.mTime = (TextView) convertView.findViewById(R.id.iscore_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Score mScore = mList.get(position);
        // Scores without a minus sign are passed as the argument of the score_text1 template, for
        // example "20"; values such as "-20" are shown as they are.
        if (mScore != null && !mScore.getmScore().contains("-")) {
            holder.mScore.setText(mContext.getString(R.string.score_text1, mScore.getmScore()));
        } else {
            holder.mScore.setText(mScore.getmScore());
        }

        setText(mScore.getmText(), holder.mText);
        holder.mTime.setText(mScore.getmTime());

        return convertView;
    }

    class ViewHolder {

        private TextView mScore, mText, mTime;
    }

    /**
     * Codes "1" to "6" select score_text3 to score_text8. Any other value, including null, clears
     * the text, so a recycled row does not keep an old reason.
     */
    private void setText(String mText, TextView textView) {

        if ("1".equals(mText)) {
            textView.setText(R.string.score_text3);
        } else if ("2".equals(mText)) {
            textView.setText(R.string.score_text4);
        } else if ("3".equals(mText)) {
            textView.setText(R.string.score_text5);
        } else if ("4".equals(mText)) {
            textView.setText(R.string.score_text6);
        } else if ("5".equals(mText)) {
            textView.setText(R.string.score_text7);
        } else if ("6".equals(mText)) {
            textView.setText(R.string.score_text8);
        } else {
            textView.setText("");
        }
    }
}
