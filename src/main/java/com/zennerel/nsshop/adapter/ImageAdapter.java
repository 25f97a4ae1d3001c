/*
 * Binds a column-major price table to list_view_info items. date_price holds one list per field,
 * each indexed by row position, so the length of column 0 sets the row count. getView fills a
 * cached ViewHolder with a 1-based rank, a location, a flag and two prices. mChangeData selects
 * which price columns are read and which zero text, "0.0" or "0", the prices are compared with.
 */
package com.zennerel.nsshop.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    /**
     * Column-major: date_price.get(c).get(position) is field c of row position. getView reads
     * columns 0 to 6, so each column it reads needs at least as many entries as column 0.
     */
    ArrayList<ArrayList<String>> date_price = new ArrayList<ArrayList<String>>();
    Activity mContext;
    /**
     * Chooses the price columns in getView; stays false until ChangeData(true) is called.
     */
    boolean mChangeData;
    String TAG = "ImageAdapter";

    public ImageAdapter(Activity context, ArrayList<ArrayList<String>> _prices) {
        mContext = context;
        date_price = _prices;


    }

    /**
     * Only sets the flag; rows change at the next getView, so the caller has to trigger a redraw.
     */
    public void ChangeData(boolean _c) {
        mChangeData = _c;
    }


    @Override
    public int getCount() {

        // The row count is the length of column 0; a null table or a table with no columns gives
        // 0.
        return date_price != null ? (date_price.size() > 0 ? date_price.get(0).size() : 0) : 0;
    }

    @Override
    public Object getItem(int position) {
        return date_price.get(0).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.list_view_info, null);

            holder = new ViewHolder();

            holder.index = (TextView) convertView.findViewById(R.id.index);
            holder.info_loc = (TextView) convertView.findViewById(R.id.info_loc);
            holder.info_falg = (ImageView) convertView.findViewById(R.id.info_falg);

            holder.info_money = (TextView) convertView.findViewById(R.id.info_money);
            holder.info_moneydeal = (TextView) convertView.findViewById(R.id.info_moneydeal);

            holder.doller = (TextView) convertView.findViewById(R.id.doller);
            holder.delet_line = convertView.findViewById(R.id.delet_line);
            holder.fea = (ImageView) convertView.findViewById(R.id.fea);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }


        // The trophy state is reset on every bind, because recycled views keep their previous
        // visibility.
        mTrophy(holder, position);


        // The rank shown is 1-based: position 0 shows 1.
        holder.index.setText(String.valueOf(position + 1));

        // With mChangeData, prices are compared with "0.0". Column 2 decides between the free
        // string and column 6's text. A non-zero column 4 turns the index and price red and shows
        // the diss string. The strike line stays hidden in both cases.
        if (mChangeData) {
            holder.doller.setVisibility(View.INVISIBLE);
            // 原價
            if (date_price.get(2).get(position).equals("0.0")) {
                holder.delet_line.setVisibility(View.INVISIBLE);
                holder.info_money.setTextColor(mContext.getResources().getColorStateList(R.color.new_yellow));
                holder.info_money.setText(mContext.getResources().getString(R.string.free));

            } else {
                holder.delet_line.setVisibility(View.INVISIBLE);
                holder.info_money.setText(date_price.get(6).get(position));
                holder.info_money.setTextColor(Color.BLACK);
            }
            // 現價
            if (date_price.get(4).get(position).equals("0.0")) {
                holder.index.setTextColor(Color.BLACK);
                holder.info_moneydeal.setText("");

            } else {
                holder.index.setTextColor(mContext.getResources().getColorStateList(R.color.new_red));
                holder.info_moneydeal.setText(mContext.getResources().getString(R.string.diss));
                holder.info_money.setTextColor(mContext.getResources().getColorStateList(R.color.new_red));
            }
        } else {

            // Otherwise, column 3 is both the test and the shown price. A column 5 other than "0"
            // is shown as the deal price, with the strike line over the original.
            holder.doller.setVisibility(View.VISIBLE);
            // 原價
            if (date_price.get(3).get(position).equals("0")) {
                holder.info_money.setTextColor(mContext.getResources().getColorStateList(R.color.new_yellow));
                holder.info_money.setText(mContext.getResources().getString(R.string.free));

            } else {
                holder.info_money.setText(date_price.get(3).get(position));
                holder.info_money.setTextColor(Color.BLACK);
            }
            // 現價
            if (date_price.get(5).get(position).equals("0")) {
                holder.index.setTextColor(Color.BLACK);
                holder.delet_line.setVisibility(View.INVISIBLE);
                holder.info_moneydeal.setText("");

            } else {
                holder.index.setTextColor(mContext.getResources().getColorStateList(R.color.new_red));
                holder.delet_line.setVisibility(View.VISIBLE);
                holder.info_moneydeal.setText(date_price.get(5).get(position));
            }

        }
        // Column 0 is the key into the application's HashMap, and the value found there goes to
        // All_mFalg to pick the flag.
        holder.info_falg.setImageResource(CustomApplication.getInstance().All_mFalg(CustomApplication.getInstance().getHashMap().get(date_price.get(0).get(position))));


        holder.info_loc.setText(date_price.get(1).get(position));


        return convertView;
    }

    class ViewHolder {
        TextView index;
        TextView info_loc;
        ImageView info_falg;
        TextView info_money, info_moneydeal;
        TextView doller;
        View delet_line;
        ImageView fea;

        Bitmap blurBitmap;


    }

    /**
     * Only position 0 gets the trophy image; every other position hides the icon.
     */
    public void mTrophy(ViewHolder mHolder, int mSort) {
        // 第一名顯示獎盃圖示
        if (mSort != 0) {
            mHolder.fea.setVisibility(View.INVISIBLE);

        } else {

            mHolder.fea.setImageDrawable(mContext.getResources().getDrawable(R.drawable.trophy));
            mHolder.fea.setVisibility(View.VISIBLE);
        }


    }


}
