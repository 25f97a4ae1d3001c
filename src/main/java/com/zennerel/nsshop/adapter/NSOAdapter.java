/*
 * Each row is one online plan: its type, its days with "天" appended, the lowest price, that
 * price's region name and flag, and a deal mark. getCount lets rows exist only when all six
 * columns read by getView are present. getView reuses row views through a ViewHolder kept in the
 * view's tag.
 */
package com.zennerel.nsshop.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.R;

import java.util.ArrayList;

/**
 * Online plan rows from the column-major list GetNSO stores: 0 id, 1 type, 2 days, 3 isDiscount,
 * 4 minPriceCountryCode, 5 minCUPrice. Column 0 sets the row count; the row's position is the
 * plan's index for NSOActivity.
 */
public class NSOAdapter extends CustomAdapter {
    String TAG = "NSOAdapter";
    MainActivity mContext;
    /**
     * The caller's list is held by reference, so changes made to it show here after
     * notifyDataSetChanged.
     */
    ArrayList<ArrayList<String>> date;

    public NSOAdapter(MainActivity context, ArrayList<ArrayList<String>> mdate) {
        mContext = context;
        date = mdate;
    }

    /**
     * Built once per inflated row and kept in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView title;
        TextView days;
        TextView lower_loc;
        TextView lower;
        TextView deal;
        ImageView flag;
    }

    @Override
    public int getCount() {
        // More than 5 columns means columns 0 to 5 all exist: with 6 columns and 3 plans the count
        // is 3, while a list of 5 columns gives 0 rows and getView is never reached.
        if (date != null && date.size() > 5)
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
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row layout's own root size is used as given.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_nso, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.nso_title);
            holder.days = (TextView) convertView.findViewById(R.id.nso_days);
            holder.lower_loc = (TextView) convertView.findViewById(R.id.lower_loc);
            holder.lower = (TextView) convertView.findViewById(R.id.lower);
            holder.deal = (TextView) convertView.findViewById(R.id.deal);
            holder.flag = (ImageView) convertView.findViewById(R.id.flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(date.get(1).get(position));
        holder.days.setText(date.get(2).get(position) + "天");

        // The lowest price's region: the code is shown by its Chinese name when the map knows it.
        String code = date.get(4).get(position);
        String loc = CustomApplication.getInstance().getHashMap().get(code);
        // The same name or raw code feeds mFalg below, so the flag follows whatever text is shown.
        if (loc == null)
            loc = code;
        holder.lower_loc.setText(loc);
        holder.flag.setImageResource(mFalg(loc));
        holder.lower.setText(date.get(5).get(position));

        // The mark is set in both branches, since a recycled view may still show the previous
        // plan's deal.
        if (date.get(3).get(position).equals("true"))
            holder.deal.setVisibility(View.VISIBLE);
        else
            holder.deal.setVisibility(View.INVISIBLE);

        return convertView;
    }
}
