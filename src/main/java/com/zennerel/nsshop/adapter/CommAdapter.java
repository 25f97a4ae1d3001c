/*
 * Feeds a list view of comments, each row showing a commenter name, comment text and time taken
 * from a Comm entry. Row views are inflated once and then recycled through a ViewHolder kept in
 * the view's tag. An empty list still yields one row, filled with fixed placeholder texts.
 */
package com.zennerel.nsshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennerel.nsshop.Data.Comm;
import com.zennerel.nsshop.Data.GetWebImg;
import com.zennerel.nsshop.R;

import java.util.List;

public class CommAdapter extends BaseAdapter {
    String TAG = "ImageAdapter";
    GetWebImg ImgCache;
    Activity mContext;
    List<Comm> mCommList;

    public CommAdapter(Activity context, List<Comm> mdate) {
        mContext = context;
        ImgCache = new GetWebImg(context);
        mCommList = mdate;
    }



    public int getCount() {
        // Reports at least one row so an empty list can still show the placeholder. For example,
        // zero comments give a count of 1, and three comments give 3.
        return mCommList.size() > 0 ? mCommList.size() : 1 ;
    }

    public Object getItem(int position) {
        return mCommList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_comm, null);
            holder = new ViewHolder();
            holder.user = (TextView) convertView.findViewById(R.id.user);
            holder.comm = (TextView) convertView.findViewById(R.id.comm);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Because the count is 1 when the list is empty, position 0 lands here and the empty list
        // is never indexed.
        if (mCommList.size() == 0){
            holder.user.setText("歡迎留言");
            holder.comm.setText("若你留的文字讓大家感到不適，我們會適時的把你BAN掉喔~");
            holder.time.setText("可憐碼農敬上");
        }else {
            holder.user.setText(mCommList.get(position).getName());
            holder.comm.setText(mCommList.get(position).getComment());
            holder.time.setText(mCommList.get(position).getTime());
        }

        return convertView;
    }

    /**
     * Holds the three text views looked up once per inflated row, so a recycled row skips the
     * findViewById calls.
     */
    class ViewHolder {
        TextView user;
        TextView comm;
        TextView time;
    }
}
