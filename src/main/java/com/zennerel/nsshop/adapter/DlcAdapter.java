/*
 * Feeds a list view from a column-major table, in which row i reads column c at
 * date.get(c).get(i). getView fills the titles, texts and flag from fixed column numbers. It shows
 * a cover image from GetWebImg and starts a load when that image is not cached. The Handler passed
 * to the load refreshes the whole list, so rows redraw and pick up finished images.
 */
package com.zennerel.nsshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennerel.nsshop.Data.GetWebImg;
import com.zennerel.nsshop.R;

import java.util.ArrayList;

public class DlcAdapter extends CustomAdapter {
    String TAG = "DlcAdapter";
    GetWebImg ImgCache;
    Activity mContext;

    /**
     * Column 0 sets the row count; columns 1, 2 and 4 give the title, 3 the second line, 5 the
     * image key, 8 the lower text and 9 the location. Every column needs at least getCount()
     * entries.
     */
    ArrayList<ArrayList<String>> date;
    ViewHolder holder;

    public DlcAdapter(Activity context, ArrayList<ArrayList<String>> mdate) {
        mContext = context;
        date = mdate;
        ImgCache = new GetWebImg(context);
    }

    class ViewHolder {
        ImageView _cover_info;
        TextView _t1;
        TextView _t2;
        ImageView _flag;
        TextView _lower;
        ProgressBar _wait_info;
    }

    /**
     * Built without a looper argument, so it binds to the looper of the thread that creates the
     * adapter. Each message only calls notifyDataSetChanged.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DlcAdapter.this.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    /**
     * Returns the same list the adapter reads rather than a copy, and the logged size counts
     * columns, not rows.
     */
    public ArrayList<ArrayList<String>> getData() {
        Log.i(TAG, "date :" + date.size());
        return date;
    }

    @Override
    public int getCount() {
        // The row count comes only from the length of column 0. A null table, or one with no
        // columns, gives zero rows.
        if (date != null && date.size() > 0)
            return date.get(0).size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return date.get(0).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_dlc, null);
            holder = new ViewHolder();
            holder._cover_info = convertView
                    .findViewById(R.id.cover);
            holder._wait_info = convertView
                    .findViewById(R.id.wait);
            holder._t1 = convertView.findViewById(R.id.ti_1);
            holder._t2 = convertView.findViewById(R.id.ti_2);
            holder._flag = convertView.findViewById(R.id.flag);
            holder._lower = convertView.findViewById(R.id.lower);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String getimg;
        getimg = date.get(5).get(position);

        // The cover is hidden behind the spinner on every bind, so a recycled row never shows the
        // previous row's image while its own is pending.
        holder._cover_info.setVisibility(View.INVISIBLE);
        holder._wait_info.setVisibility(View.VISIBLE);
        if (!ImgCache.IsCache(getimg)) {
            ImgCache.LoadUrlPic(getimg, mHandler);

        } else {
            // A cached entry whose download is not finished keeps the spinner until a later
            // refresh binds the row again.
            if (ImgCache.IsDownLoadFine(getimg)) {
                BitmapDrawable drawable_cover = new BitmapDrawable(
                        mContext.getResources(), ImgCache.getImg(getimg));
                holder._cover_info.setImageDrawable(drawable_cover);
                holder._wait_info.setVisibility(View.GONE);
                holder._cover_info.setVisibility(View.VISIBLE);
            }
        }

        // The title falls back from column 4 to 1 to 2. The literal text "null" marks a missing
        // value; with all three missing the title is cleared.
        if (!date.get(4).get(position).equals("null")) {
            holder._t1.setText(date.get(4).get(position));
        } else if (!date.get(1).get(position).equals("null")) {
            holder._t1.setText(date.get(1).get(position));
        } else if (!date.get(2).get(position).equals("null")) {
            holder._t1.setText(date.get(2).get(position));
        } else {
            holder._t1.setText("");
        }
        holder._t2.setText(date.get(3).get(position));
        holder._lower.setText(date.get(8).get(position));
        // The location goes through the inherited mFalg lookup, so an unknown value shows its
        // fallback flag.
        holder._flag.setImageResource(mFalg(date.get(9).get(position)));
        return convertView;
    }

}
