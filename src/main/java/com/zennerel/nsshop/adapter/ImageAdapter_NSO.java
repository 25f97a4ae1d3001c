package com.zennerel.nsshop.adapter;

import android.app.Activity;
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

/**
 * One online plan's price per country, like ImageAdapter. The data is one of GetNSO's price
 * tables, column-major: 0 countryCode, 1 countryName, 2 usdPrice, 3 cuPrice, 4 usdDiscountPrice,
 * 5 cuDiscountPrice, 6 localPrice, 7 isDiscount. Column 0 sets the row count.
 */
public class ImageAdapter_NSO extends BaseAdapter {
    ArrayList<ArrayList<String>> date_price = new ArrayList<ArrayList<String>>();
    Activity mContext;
    boolean mChangeData;
    String TAG = "ImageAdapter_NSO";

    public ImageAdapter_NSO(Activity context, ArrayList<ArrayList<String>> _prices) {
        mContext = context;
        date_price = _prices;
    }

    /**
     * true shows the local price (column 6), false the converted price (columns 3 and 5). The new
     * mode only shows after the list re-binds.
     */
    public void ChangeData(boolean _c) {
        mChangeData = _c;
    }

    @Override
    public int getCount() {
        return date_price != null ? (date_price.size() > 7 ? date_price.get(0).size() : 0) : 0;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_nso_price, null);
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

        mTrophy(holder, position);

        // Displayed rank is 1-based: position 0 shows "1".
        holder.index.setText(String.valueOf(position + 1));

        // A plan is on sale only when its isDiscount column says so.
        boolean discount = date_price.get(7).get(position).equals("true");

        if (mChangeData) {
            holder.doller.setVisibility(View.INVISIBLE);
            holder.delet_line.setVisibility(View.INVISIBLE);
            // 當地價格
            holder.info_money.setText(date_price.get(6).get(position));
            if (discount) {
                holder.index.setTextColor(mContext.getResources().getColorStateList(R.color.new_red));
                holder.info_moneydeal.setText(mContext.getResources().getString(R.string.diss));
                holder.info_money.setTextColor(mContext.getResources().getColorStateList(R.color.new_red));
            } else {
                holder.index.setTextColor(Color.BLACK);
                holder.info_moneydeal.setText("");
                holder.info_money.setTextColor(Color.BLACK);
            }
        } else {
            holder.doller.setVisibility(View.VISIBLE);
            holder.info_money.setTextColor(Color.BLACK);
            // 原價
            holder.info_money.setText(date_price.get(3).get(position));
            // 現價
            if (discount) {
                holder.index.setTextColor(mContext.getResources().getColorStateList(R.color.new_red));
                holder.delet_line.setVisibility(View.VISIBLE);
                holder.info_moneydeal.setText(date_price.get(5).get(position));
            } else {
                holder.index.setTextColor(Color.BLACK);
                holder.delet_line.setVisibility(View.INVISIBLE);
                holder.info_moneydeal.setText("");
            }
        }

        // The country code is looked up in the application's map to get a region name, and that
        // name selects the flag; an unknown code falls back to its own text.
        String loc = CustomApplication.getInstance().getHashMap().get(date_price.get(0).get(position));
        holder.info_falg.setImageResource(CustomApplication.getInstance().All_mFalg(loc != null ? loc : date_price.get(0).get(position)));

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
    }

    /**
     * Only the first row shows the trophy; the others hide it, because row views are recycled.
     */
    public void mTrophy(ViewHolder mHolder, int mSort) {
        if (mSort != 0) {
            mHolder.fea.setVisibility(View.INVISIBLE);
        } else {
            mHolder.fea.setImageDrawable(mContext.getResources().getDrawable(R.drawable.trophy));
            mHolder.fea.setVisibility(View.VISIBLE);
        }
    }
}
