/*
 * getView shows the image for a position from the GetWebImg cache, and the handler redraws the
 * whole list each time a download finishes. On each redraw getView runs again, and a finished
 * image is then shown in place of the spinner. An image that is cached but not finished leaves the
 * spinner showing until a later redraw.
 */
package com.zennerel.nsshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zennerel.nsshop.Data.GetWebImg;
import com.zennerel.nsshop.R;

/**
 * One screenshot per row, from the image URLs given. Images come through GetWebImg: a row shows
 * its spinner until the download has finished, and each finished download redraws the list. A
 * null array gives no rows.
 */
public class NewImageAdapter extends BaseAdapter {
    String TAG = "NewImageAdapter";
    Activity mContext;
    String[] data;
    /**
     * One cache per adapter, shared by all rows, so a URL is looked up by the same instance that
     * started its download.
     */
    GetWebImg ImgCache;

    //圖片下載完成後刷新列表
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message redraws every visible row, whichever image finished, so one handler
            // serves all downloads.
            NewImageAdapter.this.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    public NewImageAdapter(Activity context, String[] mdata) {
        mContext = context;
        data = mdata;
        // The Handler above was created with no Looper argument, so the adapter must be built on a
        // thread with a Looper.
        ImgCache = new GetWebImg(context);
    }

    class ViewHolder {
        ImageView screenshot;
        ProgressBar wait;
    }

    @Override
    public int getCount() {
        return data != null ? data.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_screenshot, null);
            holder = new ViewHolder();
            holder.screenshot = (ImageView) convertView.findViewById(R.id.screenshot);
            holder.wait = (ProgressBar) convertView.findViewById(R.id.wait);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String url = data[position].trim();

        // A recycled row never shows the previous row's image: hidden until this one is ready.
        holder.screenshot.setVisibility(View.INVISIBLE);
        // A blank entry, such as "  " trimmed to "", shows neither image nor spinner and starts no
        // download.
        if (url.equals("")) {
            holder.wait.setVisibility(View.GONE);
            return convertView;
        }
        holder.wait.setVisibility(View.VISIBLE);

        // Only a URL missing from the cache starts a download; one that is cached but not finished
        // keeps its spinner until the handler redraws the list.
        if (!ImgCache.IsCache(url)) {
            ImgCache.LoadUrlPic(url, mHandler);//開始下載
        } else if (ImgCache.IsDownLoadFine(url)) {
            holder.screenshot.setImageDrawable(new BitmapDrawable(mContext.getResources(), ImgCache.getImg(url)));
            holder.wait.setVisibility(View.GONE);
            holder.screenshot.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
