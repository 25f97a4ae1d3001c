/*
 * Fills a single detail row for one title from two sources: a flat list of strings given at
 * construction and, optionally, lists of lists passed later through GetData. getView always writes
 * the three titles, the developer and the DLC flag from the flat list. When GetData has supplied a
 * non-empty list, the date, language and player texts are built from it; otherwise they also come
 * from the flat list. Nothing here triggers a redraw after GetData, so the caller must call it
 * before the row is drawn, or notify afterwards.
 */
package com.zennerel.nsshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TextAdapter extends BaseAdapter {
    String TAG = "TextAdapter";
    Activity mContext;

    /**
     * Read by fixed index 0 to 8 in getView, so it needs at least nine entries; the literal string
     * "null" marks a missing value and leaves the matching view as it was.
     */
    ArrayList<String> date = new ArrayList<>();
    /**
     * Lists matched by position: index 0 holds region codes with dates at the same positions in
     * index 1; index 2 holds region codes with language text in index 3; index 4 holds player
     * counts.
     */
    ArrayList<ArrayList<String>> data_new = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<String>> data_langs = new ArrayList<ArrayList<String>>();

    public TextAdapter( Activity context, ArrayList<String> _text)
    {
        mContext = context;
        date = _text;

    }

    /**
     * Both overloads swap the references and do not call notifyDataSetChanged.
     */
    public void GetData(ArrayList<ArrayList<String>> _data, ArrayList<ArrayList<String>> _data_lang){
        data_new = _data;
        data_langs = _data_lang;
    }

    public void GetData(ArrayList<ArrayList<String>> _data){
        data_new = _data;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Any non-empty flat list gives exactly one row; its entries are fields of that row, not
        // separate items.
        if(date != null && date.size() > 0)
        {
            return 1;
        }
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return date.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder
    {
        TextView _info_titletw;
        TextView _info_titleen;
        TextView _info_titlejp;

        TextView _info_date;

        TextView _info_lang;

        TextView _info_dev;

        TextView _info_num;

        TextView _dlc;


    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder holder;
        if(convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_view_info_text, null);
            holder = new ViewHolder();

            holder._info_titletw = (TextView) convertView.findViewById(R.id.info_titletw);
            holder._info_titleen = (TextView) convertView.findViewById(R.id.info_titleen);
            holder._info_titlejp = (TextView) convertView.findViewById(R.id.info_titlejp);

            holder._info_date = (TextView) convertView.findViewById(R.id.info_date);

            holder._info_lang = (TextView) convertView.findViewById(R.id.info_lang);

            holder._info_dev = (TextView) convertView.findViewById(R.id.info_dev);

            holder._info_num = (TextView) convertView.findViewById(R.id.info_num);

            holder._dlc = (TextView) convertView.findViewById(R.id._dlc);

            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        if(!date.get(0).equals("null"))
            holder._info_titletw.setText(date.get(0));

        if(!date.get(1).equals("null"))
            holder._info_titleen.setText(date.get(1));

        if(!date.get(2).equals("null"))
            holder._info_titlejp.setText(date.get(2));

        //補資料
        if(data_new.size() > 0)
        {

            //補日期
            String real_date = "";
            // One "(region) date" entry per non-empty region code, with a newline between entries.
            // For example, codes ["1","2"] and dates ["d1","d2"] give "(R1) d1\n(R2) d2", where R1
            // and R2 are what region returns for 1 and 2. Codes must parse as integers or parseInt
            // throws.
            for(int i = 0; i < data_new.get(0).size(); i++)
            {
                //補區域
                if(data_new.get(0).get(i).equals("")){
                    real_date += "";

                }
                else
                {
                    if(i == data_new.get(0).size() - 1)
                        real_date += "("+ CustomApplication.getInstance().region(Integer.parseInt(data_new.get(0).get(i)))+")"+" "+data_new.get(1).get(i);
                    else
                        real_date += "("+ CustomApplication.getInstance().region(Integer.parseInt(data_new.get(0).get(i)))+")"+" "+data_new.get(1).get(i)+"\n";
                }

            }

            holder._info_date.setText(real_date);

            String real_lang = "";
            // Each entry starts with a newline, then the region name and a colon, then the
            // language text; entries before the last also end with a newline, so entries are split
            // by a blank line.
            for(int i = 0; i < data_new.get(2).size(); i++)
            {
                //補區域
                real_lang += "\n"+ CustomApplication.getInstance().region(Integer.parseInt(data_new.get(2).get(i)))+":";

                //補語言
                if(i == data_new.get(2).size() - 1)
                    real_lang += data_new.get(3).get(i);
                else
                    real_lang += data_new.get(3).get(i)+"\n";
            }

            // Strips JSON-array punctuation: a language value of ["en","ja"] becomes " en,ja"
            // after the colon.
            real_lang = real_lang.replace("["," ");
            real_lang = real_lang.replace("\"","");
            real_lang = real_lang.replace("]","");

            // Text longer than 200 characters drops to size 8, in scaled pixels, the default unit
            // of setTextSize, so it fits the layout.
            if(real_lang.length() > 200)//for實際文字數大過版面多少動態調整字寬
                holder._info_lang.setTextSize(8);

            holder._info_lang.setText(real_lang);

            String real_player = "";

            //判斷是否存在GameBox中
            if(data_new.get(4).toString().contains("GameBox")) {//有GameBox的資訊

            }

            // Needs at least six counts, read as three pairs for local, single-player and online
            // play: index 1 with 0, 3 with 2, and 5 with 4. When both values of a pair are equal,
            // one number is shown; otherwise both are, as "2 ~ 8" for index 1 "2" and index 0 "8".
            // A "null" first value skips that line.
            if(data_new.get(4).size() > 5) {
                if (!(data_new.get(4).get(1).equals("null"))) {//區域網路
                    if (data_new.get(4).get(1).equals(data_new.get(4).get(0)))
                        real_player += "本地連線 :" + data_new.get(4).get(1) + "人(藍芽 or Wifi連線)\n";
                    else
                        real_player += "本地連線 :" + data_new.get(4).get(1) + " ~ " + data_new.get(4).get(0) + "人(藍芽 or Wifi連線)\n";
                }

                if (!(data_new.get(4).get(3).equals("null"))) {/*單機*/
                    if (data_new.get(4).get(3).equals(data_new.get(4).get(2)))
                        real_player += "單機遊玩 :" + data_new.get(4).get(3) + "人\n";
                    else
                        real_player += "單機遊玩 :" + data_new.get(4).get(3) + " ~ " + data_new.get(4).get(2) + "人\n";
                }

                if (!(data_new.get(4).get(5).equals("null")))
                {/*線上*/
                    if (data_new.get(4).get(5).equals(data_new.get(4).get(4)))
                        real_player += "線上遊玩 :" + data_new.get(4).get(5) + "人";
                    else
                        real_player += "線上遊玩 :" + data_new.get(4).get(5) + " ~ " + data_new.get(4).get(4) + "人";
                }

            }

            holder._info_num.setText(real_player);
        }
        else
        {
            // Without GetData lists, entry 3 is the date text, entry 4 a JSON array of languages
            // and entry 6 the player text.
            if(!date.get(3).equals("null"))
                holder._info_date.setText(date.get(3));

            if(!date.get(4).equals("null") && !date.get(4).equals(""))
            {
                String real_lang = "";
                try {
                    // ["en","ja"] is joined as "en,ja"; text that does not parse prints a stack
                    // trace, and an empty string is shown.
                    JSONArray jsonArray = new JSONArray(date.get(4));

                    for(int i = 0; i < jsonArray.length(); i++)
                    {
                        if(i == jsonArray.length() - 1)
                            real_lang += jsonArray.getString(i);
                        else
                            real_lang += jsonArray.getString(i)+",";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                holder._info_lang.setText(real_lang);

            }

            if(!date.get(6).equals("null")){
                holder._info_num.setText(date.get(6));
            }

        }

        if(!date.get(5).equals("null"))
            holder._info_dev.setText(date.get(5)+ " "+date.get(7));

        // Only the exact string "false" shows NO; any other value, including "null", shows YES.
        if(date.get(8).equals("false"))
        {
            holder._dlc.setText("NO");
        }
        else
        {
            holder._dlc.setText("YES");
        }

        return convertView;
    }
}
