/*
 * Feeds a ListView with one row per Recomm: getView inflates list_view_recomm only when no
 * recycled row is offered, keeps the row's four child views in a ViewHolder stored as the row's
 * tag, and fills them from the Recomm at that position. The adapter holds a reference to the list
 * it was given, not a copy.
 */
package com.zennerel.nsshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zennerel.nsshop.Data.Recomm;
import com.zennerel.nsshop.R;

import java.util.List;

/**
 * The ratings of a game in InfoActivity's rating popup: who rated, the stars, the text and the
 * time. The list is the caller's own, refilled in place; the caller redraws.
 */
public class RecommStarAdapter extends BaseAdapter {
    String TAG = "RecommStarAdapter";
    Activity mContext;
    List<Recomm> mRecommList;

    public RecommStarAdapter(Activity context, List<Recomm> mdate) {
        mContext = context;
        mRecommList = mdate;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is drawn; getItem and getView read the list
        // directly and need it non-null whenever this returns more than zero.
        return mRecommList != null ? mRecommList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mRecommList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same Recomm gets a different id once the list is
        // refilled in another order.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row; the lookups below then run once per
        // row view instead of on every bind.
        if (convertView == null) {
            // Inflating with a null parent drops the layout params of the row's root, which is
            // what the suppressed lint warning is about.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_recomm, null);
            holder = new ViewHolder();
            holder.user = (TextView) convertView.findViewById(R.id.rec_user);
            holder.rate = (RatingBar) convertView.findViewById(R.id.rec_rate);
            holder.comm = (TextView) convertView.findViewById(R.id.rec_comm);
            holder.time = (TextView) convertView.findViewById(R.id.rec_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each call, because a recycled row still shows the previous item's
        // values.
        Recomm mRecomm = mRecommList.get(position);
        holder.user.setText(mRecomm.getName());
        holder.rate.setRating(mRecomm.getRate());
        holder.comm.setText(mRecomm.getComment());
        holder.time.setText(mRecomm.getTime());

        return convertView;
    }

    class ViewHolder {
        TextView user;
        RatingBar rate;
        TextView comm;
        TextView time;
    }
}
