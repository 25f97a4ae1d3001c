/*
 * Backs a searchable list of games whose data is stored by column: each inner list is one field,
 * and a row is the same index across all of them. getView binds a row's title, prices, region
 * flag, cover and favorite heart. Covers come from a GetWebImg cache; finished downloads post to a
 * handler that redraws the list. Tapping the heart toggles the row in the shared TinyDB store,
 * keyed by the row's column-0 value. The filter narrows every column in place to the rows whose
 * column 0 contains the search text.
 */
package com.zennerel.nsshop.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.Data.GetWebImg;
import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.R;

import java.util.ArrayList;
import java.util.List;

public class WordAdapter extends CustomAdapter implements Filterable {

    int width;
    GetWebImg ImgCache;
    /**
     * Indexed as date.get(column).get(row). getView reads fixed columns up to index 40, so at
     * least 41 columns are needed, each as long as column 0, which sets the row count.
     */
    ArrayList<ArrayList<String>> date;
    public ArrayList<String[]> data_Image;
    MainActivity mContext;

    String TAG = "WordAdapter";
    //圖片下載完成後刷新列表
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    public WordAdapter(MainActivity context,ArrayList<ArrayList<String>> mdate)
    {
        date = mdate;
        ImgCache = new GetWebImg(context);
        mContext = context;
    }

    /**
     * Swaps the reference without notifying; the caller must call notifyDataSetChanged for the new
     * rows to show.
     */
    public void mChangeDate(ArrayList<ArrayList<String>> mdate)
    {
        date = mdate;
    }
    public ArrayList<ArrayList<String>> getData()
    {
        Log.i(TAG, "date :"+date.size());
        return date;
    }

    class ViewHolder
    {
        ImageView mCover;
        TextView title;
        TextView dev;
        TextView type;

        TextView differ;

        TextView ori_price_title;
        TextView ori_price;

        TextView higher_loc;
        TextView higher;

        TextView lower_loc;
        TextView lower;

        ImageView discount;
        ImageView history;

        TextView d1;
        TextView d2;

        LinearLayout mDeal_lay;
        LinearLayout ori_price_lay;

        TextView deal;

        ImageView love;

        ImageView flag;
        ProgressBar wait;
    }

    @Override
    public int getCount() {
        if(date.size() > 0)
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

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder holder;

        // Each row view has one listener, stored in the view's keyed tag so a recycled view reuses
        // it. Its position is reset at the end of every bind, so a tap acts on the row now shown.
        OnClick click;

        if(convertView == null)
        {

            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_view, null);
            holder = new ViewHolder();
            click = new OnClick();

            holder.wait = (ProgressBar)convertView.findViewById(R.id.wait);
            holder.mCover = (ImageView) convertView.findViewById(R.id.cover);
            holder.title = (TextView) convertView.findViewById(R.id.title);

            holder.differ = (TextView) convertView.findViewById(R.id.differ);
            holder.ori_price_title = (TextView) convertView.findViewById(R.id.ori_price_title);
            holder.ori_price = (TextView) convertView.findViewById(R.id.ori_price);

            holder.higher_loc = (TextView) convertView.findViewById(R.id.higher_loc);
            holder.higher = (TextView) convertView.findViewById(R.id.higher);

            holder.lower_loc = (TextView) convertView.findViewById(R.id.lower_loc);
            holder.lower = (TextView) convertView.findViewById(R.id.lower);

            holder.dev = (TextView) convertView.findViewById(R.id.dev);
            holder.discount = (ImageView) convertView.findViewById(R.id.discount);
            holder.history = (ImageView) convertView.findViewById(R.id.history);

            holder.d1 = (TextView) convertView.findViewById(R.id.d1);
            holder.d2 = (TextView) convertView.findViewById(R.id.d2);
            holder.mDeal_lay = (LinearLayout)convertView.findViewById(R.id.deal_lay);
            holder.ori_price_lay = (LinearLayout)convertView.findViewById(R.id.ori_price_lay);

            holder.deal = (TextView) convertView.findViewById(R.id.deal);

            holder.love = (ImageView) convertView.findViewById(R.id.love);
            holder.flag = (ImageView) convertView.findViewById(R.id.flag);

            convertView.setTag(holder);
            convertView.setTag(holder.love.getId(),click);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
            click = (OnClick)convertView.getTag(holder.love.getId());

        }

        holder.love.setOnClickListener(click);

        // A position past the end of column 0, for example after the filter has shrunk the
        // columns, returns the view without binding it.
        if(position + 1 > date.get(0).size())
            return convertView;

        // The title falls back from column 2 to 3 to 1, treating "" and "null" as missing; if all
        // three are missing, it is cleared.
        if(!date.get(2).get(position).equals("") && !date.get(2).get(position).equals("null"))
            holder.title.setText(date.get(2).get(position));
        else if(!date.get(3).get(position).equals("") && !date.get(3).get(position).equals("null"))
            holder.title.setText(date.get(3).get(position));
        else if(!date.get(1).get(position).equals("") && !date.get(1).get(position).equals("null"))
            holder.title.setText(date.get(1).get(position));
        else
            holder.title.setText("");

        holder.differ.setText(date.get(25).get(position));

        //上方列表資料
        holder.ori_price.setText(date.get(12).get(position));
        holder.ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.ori_price_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        holder.lower_loc.setText(date.get(7).get(position));//最低價區域

        // A lowest price of exactly "0" shows the free string in yellow; any other value is shown
        // as it is, in red.
        if(date.get(6).get(position).equals("0")){

            holder.lower.setTextColor(mContext.getResources().getColorStateList(R.color.new_yellow));
            holder.lower.setText(mContext.getResources().getString(R.string.free));
        }
        else {

            holder.lower.setTextColor(mContext.getResources().getColorStateList(R.color.new_red));
            holder.lower.setText(date.get(6).get(position));
        }

        // An empty column 23 shows a grey fixed label saying Chinese is not supported; anything
        // else is shown in red.
        if(date.get(23).get(position).equals("")) {
            holder.d2.setTextColor(Color.GRAY);
            holder.d2.setText("不支援中文");
        }
        else {
            holder.d2.setTextColor(Color.RED);
            holder.d2.setText(date.get(23).get(position));
        }

        // The flag image resource comes from mFalg given the column-7 region text, the same text
        // shown beside the lowest price.
        holder.flag.setImageResource(mFalg(date.get(7).get(position)));//地區

        // If columns 4, 33, 37 and 40 are all empty, the URL stays "", and that empty string is
        // what gets checked and loaded.
        String CoverURL = "";

        //依序取第一個不為空的圖片網址
        if(!date.get(4).get(position).equals(""))//local KV
            CoverURL = date.get(4).get(position);//local KV
        else if(!date.get(33).get(position).equals(""))
            CoverURL = date.get(33).get(position);
        else if(!date.get(37).get(position).equals(""))
            CoverURL = date.get(37).get(position);
        else if(!date.get(40).get(position).equals(""))
            CoverURL = date.get(40).get(position);
        // Every bind hides the cover and shows the spinner, so a recycled view never shows the
        // previous row's image. Only a cached, successful download swaps them back. If a URL is
        // cached but IsDownLoadFine is false, the spinner stays.
        holder.mCover.setVisibility(View.INVISIBLE);//圖片要先停留在透明階段
        holder.wait.setVisibility(View.VISIBLE);

        // An uncached URL starts a download that later messages h; the redraw this triggers
        // reaches the cached branch.
        if(!ImgCache.IsCache(CoverURL)) {
            ImgCache.LoadUrlPic(CoverURL, h);//開始下載
        }
        else
        {
            if(ImgCache.IsDownLoadFine(CoverURL)) {
                BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), ImgCache.getImg(CoverURL));

                holder.mCover.setImageDrawable(drawable);
                holder.wait.setVisibility(View.GONE);
                holder.mCover.setVisibility(View.VISIBLE);//載入新圖
            }
        }

        //是否已收藏
        if(CustomApplication.getInstance().getmTinyDB().getListString(date.get(0).get(position)).size() < 1)
            holder.love.setBackgroundResource(R.drawable.love_1);
        else
            holder.love.setBackgroundResource(R.drawable.love_2);

        // Only the exact string "false" in column 8 hides the deal text, badge and struck-through
        // original price. Any other value shows them, with column 25 as the deal text.
        if(date.get(8).get(position).equals("false"))
        {//沒有打折
            holder.deal.setText("");//折扣
            holder.mDeal_lay.setVisibility(View.INVISIBLE);
            holder.discount.setVisibility(View.INVISIBLE);
            holder.ori_price.setVisibility(View.INVISIBLE);
            holder.ori_price_lay.setVisibility(View.INVISIBLE);

        }
        else
        {//有
            holder.deal.setText(date.get(25).get(position));//折扣
            holder.mDeal_lay.setVisibility(View.VISIBLE);
            holder.discount.setVisibility(View.VISIBLE);
            holder.ori_price.setVisibility(View.VISIBLE);
            holder.ori_price_lay.setVisibility(View.VISIBLE);
        }

        // Only the exact string "true" in column 19 shows the history icon.
        if(date.get(19).get(position).equals("true"))
        {
            holder.history.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.history.setVisibility(View.INVISIBLE);
        }

        click.setPosition(position);

        return convertView;
    }


    /**
     * Toggles the favorite of the row at position. Adding appends the column-0 value to the
     * "title_new" list and stores the whole row, built by saveArrayList, under that value.
     * Removing drops the first matching entry from "title_new" and deletes the key. Rows that
     * share a column-0 value share one record.
     */
    class OnClick implements View.OnClickListener
    {

        int position;
        public void setPosition(int _position) {
            position = _position;
        }

        @Override
        public void onClick(View v) {

            Log.i(TAG, "onClick :"+date.get(0).get(position));
            Log.i(TAG, "onClick getmTinyDB:"+CustomApplication.getInstance().getmTinyDB().getListString(date.get(0).get(position)).size());

            ImageView loveView = (ImageView)v;

            if(CustomApplication.getInstance().getmTinyDB().getListString(date.get(0).get(position)).size() < 1)
            {
                ArrayList<String> favTitles;
                if(CustomApplication.getInstance().getmTinyDB().getListString("title_new").size() < 1)
                {
                    favTitles = new ArrayList<String>();
                }
                else 
                {
                    favTitles = CustomApplication.getInstance().getmTinyDB().getListString("title_new");
                }

                favTitles.add(date.get(0).get(position));
                CustomApplication.getInstance().getmTinyDB().putListString("title_new",favTitles);
                CustomApplication.getInstance().getmTinyDB().putListString(date.get(0).get(position),saveArrayList(date,position));

                loveView.setBackgroundResource(R.drawable.love_2);
            }
            else
            {
                ArrayList<String> favTitles;

                if(CustomApplication.getInstance().getmTinyDB().getListString("title_new").size() < 1)
                    favTitles = new ArrayList<String>();
                else
                    favTitles = CustomApplication.getInstance().getmTinyDB().getListString("title_new");

                favTitles.remove(date.get(0).get(position));
                loveView.setBackgroundResource(R.drawable.love_1);
                CustomApplication.getInstance().getmTinyDB().putListString("title_new",favTitles);
                CustomApplication.getInstance().getmTinyDB().remove(date.get(0).get(position));
            }

            // Rebinds the visible rows so every heart matches the stored state.
            notifyDataSetChanged();

            Log.i(TAG, "onClick 總數:"+CustomApplication.getInstance().getmTinyDB().getListString("title_new").size());
        }

    }

    /**
     * Takes entry pos from each column, in column order: columns [[a,b],[x,y]] with pos 1 give
     * [b,y]. Every column must have more than pos entries.
     */
    public ArrayList<String> saveArrayList(ArrayList<ArrayList<String>> mData,int pos)
    {
        ArrayList<String> tmp = new ArrayList<>();
        for(int i = 0; i < mData.size(); i++ ){
            tmp.add(mData.get(i).get(pos));
        }
        return tmp;
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread; the
        // two pass a list of row indices between them.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Each column is swapped for one with just the matched rows, so a row stays one
                // item and the lists the columns came from keep theirs. Each pass searches the
                // current column 0, so a later, wider search cannot bring back rows an earlier
                // pass dropped.
                List<Integer> tmpList = (List<Integer>) results.values;

                // Every column must be at least as long as the largest kept index.
                for (int c = 0; c < date.size(); c++) {
                    ArrayList<String> kept = new ArrayList<>();
                    for (int row : tmpList) {
                        kept.add(date.get(c).get(row));
                    }
                    date.set(c, kept);
                }

                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();

                // A null constraint yields no indices, so publishResults empties every column; an
                // empty string keeps every row.
                if (constraint != null) {

                    String srchStr = constraint.toString().toLowerCase();

                    if (srchStr == null || srchStr.toString().length() <= 0) {
                        // every row, by index
                        List<Integer> tmpList = new ArrayList<>();
                        for (int i = 0; i < date.get(0).size(); i++) {
                            tmpList.add(i);
                        }
                        oReturn.values = tmpList;
                        oReturn.count = date.get(0).size();
                    }
                    else {
                        List<Integer> tmpList = new ArrayList<>();

                        for (int i = 0; i < date.get(0).size(); i++) {
                            // Case-insensitive substring match on column 0 only, lowercased with
                            // the default locale. With column 0 ["Kite","Lamp","kiln"], "ki" keeps
                            // rows 0 and 2.
                            if (date.get(0).get(i).toLowerCase().contains(srchStr)) {
                                tmpList.add(i);
                            }
                        }

                        oReturn.values = tmpList;
                        oReturn.count = tmpList.size();

                    }

                }
                else {
                    oReturn.values = new ArrayList<Integer>();
                    oReturn.count = 0;
                }

                return oReturn;

            }
        };

        return filter;
    }

}
