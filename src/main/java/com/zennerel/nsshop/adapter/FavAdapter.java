/*
 * Binds a list of game rows to list_view_fav items and lets the user toggle a favourite mark and a
 * push subscription for each row. Each row is an ArrayList<String> read by fixed column index.
 * getView fills a cached ViewHolder, picks a title and a cover URL by fallback order, and loads
 * covers through GetWebImg; when a download finishes, its message reaches Handler h, which redraws
 * the list. Favourites live in the application's TinyDB, and push state is read from the
 * application's push list. OnClick writes to TinyDB and redraws; OnSwitch sends DBServer requests
 * or resets the switch.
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
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.Data.DBServer;
import com.zennerel.nsshop.Data.GetWebImg;
import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.mode.PushData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FavAdapter extends BaseAdapter {

    MainActivity mContext;
    GetWebImg g_image;
    String TAG = "FavAdapter";
    /**
     * Timestamp sent as the "time" value in every push request from this adapter; initVal sets it.
     */
    String dts;
    List<PushData> mPushList = new ArrayList<>();
    public ArrayList<String[]> data_Image;

    // Refreshes the list once an image download completes
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Rebinding the visible rows lets getView find the now-cached image; the message's
            // contents are not read.
            notifyDataSetChanged();

            super.handleMessage(msg);
        }
    };

    /**
     * Rows shown by the list, one ArrayList<String> per row. The constructor keeps the caller's
     * list object and getData returns that same object, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    ArrayList<ArrayList<String>> date;

    /**
     * Keeps the caller's list, builds an image loader tied to the activity, and fixes the request
     * timestamp once.
     */
    public FavAdapter(MainActivity context, ArrayList<ArrayList<String>> mdate) {
        date = mdate;
        g_image = new GetWebImg(context);
        mContext = context;
        initVal();

    }

    public void initVal() {
        // This runs once, at construction, so every push request from this adapter carries the
        // same timestamp. "HH" is the 24-hour field (00–23).
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dts = sDateFormat.format(new java.util.Date());
    }

    public void reflashDATA(List<PushData> _mDatalist) {
        mPushList = _mDatalist;
    }


    public ArrayList<ArrayList<String>> getData() {
        return date;
    }

    @Override
    public int getCount() {
        // Equals date.size(), so an empty list gives 0.
        return date.size() > 0 ? date.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return date.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        OnClick onClick;
        OnSwitch onSwitch;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.list_view_fav, null);
            holder = new ViewHolder();
            onClick = new OnClick();
            onSwitch = new OnSwitch();


            holder.wait = (ProgressBar) convertView.findViewById(R.id.wait);
            holder.mCover = (ImageView) convertView.findViewById(R.id.cover);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.differ = (TextView) convertView.findViewById(R.id.differ);
            holder.ori_price_title = (TextView) convertView.findViewById(R.id.ori_price_title);
            holder.ori_price = (TextView) convertView.findViewById(R.id.ori_price);
            holder.higher_loc = (TextView) convertView.findViewById(R.id.higher_loc);
            holder.higher = (TextView) convertView.findViewById(R.id.higher);
            holder.lower_loc = (TextView) convertView.findViewById(R.id.lower_loc);
            holder.lower = (TextView) convertView.findViewById(R.id.lower);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.dev = (TextView) convertView.findViewById(R.id.dev);
            holder.discount = (ImageView) convertView.findViewById(R.id.discount);
            holder.history = (ImageView) convertView.findViewById(R.id.history);
            holder.d1 = (TextView) convertView.findViewById(R.id.d1);
            holder.d2 = (TextView) convertView.findViewById(R.id.d2);
            holder.mDeal_lay = (LinearLayout) convertView.findViewById(R.id.deal_lay);
            holder.ori_price_lay = (LinearLayout) convertView.findViewById(R.id.ori_price_lay);
            holder.deal = (TextView) convertView.findViewById(R.id.deal);
            holder.love = (ImageView) convertView.findViewById(R.id.love);
            holder.flag = (ImageView) convertView.findViewById(R.id.flag);
            holder.mSwitch = (Switch) convertView.findViewById(R.id.push);

            // The holder goes in the untagged slot and each listener goes in a slot keyed by its
            // view's id, so a recycled view brings back the same three objects in the else branch.
            convertView.setTag(holder);
            convertView.setTag(holder.love.getId(), onClick);
            convertView.setTag(holder.mSwitch.getId(), onSwitch);

        } else {
            holder = (ViewHolder) convertView.getTag();
            onClick = (OnClick) convertView.getTag(holder.love.getId());
            onSwitch = (OnSwitch) convertView.getTag(holder.mSwitch.getId());

        }


        // Listeners are attached before the switch's setChecked calls further down; OnSwitch
        // relies on its isPressed guard to ignore those calls.
        holder.love.setOnClickListener(onClick);
        holder.mSwitch.setOnCheckedChangeListener(onSwitch);

        // 看哪個名稱比較適合當 title
        if (!date.get(position).get(2).equals("") && !date.get(position).get(2).equals("null")) {
            // The title falls back from column 2 to column 3 to column 1, and a value counts as
            // missing when it is empty or the literal text "null". For example, with 2="null",
            // 3="" and 1="X", the title is X.
            holder.title.setText(date.get(position).get(2));
        } else if (!date.get(position).get(3).equals("") && !date.get(position).get(3).equals("null")) {
            holder.title.setText(date.get(position).get(3));
        } else if (!date.get(position).get(1).equals("") && !date.get(position).get(1).equals("null")) {
            holder.title.setText(date.get(position).get(1));
        } else {
            holder.title.setText("");
        }

        // Column 25 fills this view and, when a deal is on, the deal view below.
        holder.differ.setText(date.get(position).get(25));
        holder.ori_price.setText(date.get(position).get(12));

        // The original price and its label are drawn struck through whatever the deal state; the
        // deal branch below only hides or shows them.
        holder.ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        holder.ori_price_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        holder.lower_loc.setText(date.get(position).get(7));
        // Only a lowest price of exactly "0" shows the free string in yellow; any other text,
        // including "0.0", is shown as-is in red.
        if (date.get(position).get(6).equals("0")) {

            holder.lower.setTextColor(mContext.getResources().getColorStateList(R.color.new_yellow));
            holder.lower.setText(mContext.getResources().getString(R.string.free));

        } else {

            holder.lower.setTextColor(mContext.getResources().getColorStateList(R.color.new_red));
            holder.lower.setText(date.get(position).get(6));
        }


        // An empty column 23 shows a fixed grey placeholder; otherwise its text is shown in red.
        if (date.get(position).get(23).equals("")) {

            holder.d2.setTextColor(Color.GRAY);
            holder.d2.setText("不支援中文");
        } else {

            holder.d2.setTextColor(Color.RED);
            holder.d2.setText(date.get(position).get(23));
        }


        // The flag comes from the location in column 7, the same text shown in lower_loc.
        holder.flag.setImageResource(mFalg(date.get(position).get(7)));

        // 讀圖 img 優先權
        String mIcon_url = "";
        // Cover URL priority is column 40, then 33, then 37, then 4; if all four are empty,
        // mIcon_url stays empty.
        if (!date.get(position).get(40).equals("")) {
            mIcon_url = date.get(position).get(40);
        } else if (!date.get(position).get(33).equals("")) {
            mIcon_url = date.get(position).get(33);
        } else if (!date.get(position).get(37).equals("")) {
            mIcon_url = date.get(position).get(37);
        } else if (!date.get(position).get(4).equals("")) {
            mIcon_url = date.get(position).get(4);

        }

        // Every bind first hides the cover and shows the spinner, because a recycled view may
        // still hold another row's image.
        holder.mCover.setVisibility(View.INVISIBLE);
        holder.wait.setVisibility(View.VISIBLE);
        // When the image is not cached, the download starts with h as the callback, h redraws the
        // list, and the next getView for this row takes the cached branch. When the image is
        // cached but not downloaded fine, neither branch touches the views, so the spinner stays.
        if (!g_image.IsCache(mIcon_url)) {
            g_image.LoadUrlPic(mIcon_url, h);
        } else {

            if (g_image.IsDownLoadFine(mIcon_url)) {

                BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), g_image.getImg(mIcon_url));
                holder.mCover.setImageDrawable(bd);

                holder.wait.setVisibility(View.GONE);
                holder.mCover.setVisibility(View.VISIBLE);

            }


        }


        // A row counts as a favourite when TinyDB holds a non-empty list under its id (column 0);
        // OnClick writes and removes that entry.
        if (CustomApplication.getInstance().getmTinyDB().getListString(date.get(position).get(0)).size() < 1) {
            holder.love.setBackgroundResource(R.drawable.love_1);
        } else {
            holder.love.setBackgroundResource(R.drawable.love_2);
        }



        // When column 8 is "false", the deal row, discount badge and original price are hidden;
        // any other value shows them, with column 25 as the deal text.
        if (date.get(position).get(8).equals("false")) {

            holder.deal.setText("");

            holder.mDeal_lay.setVisibility(View.INVISIBLE);
            holder.discount.setVisibility(View.INVISIBLE);
            holder.ori_price.setVisibility(View.INVISIBLE);
            holder.ori_price_lay.setVisibility(View.INVISIBLE);

        } else {

            holder.deal.setText(date.get(position).get(25));


            holder.mDeal_lay.setVisibility(View.VISIBLE);
            holder.discount.setVisibility(View.VISIBLE);
            holder.ori_price.setVisibility(View.VISIBLE);
            holder.ori_price_lay.setVisibility(View.VISIBLE);


        }


        // Only the exact text "true" in column 19 shows the history icon.
        if (date.get(position).get(19).equals("true")) {

            holder.history.setVisibility(View.VISIBLE);

        } else {
            holder.history.setVisibility(View.INVISIBLE);

        }


        // Recycled listeners must be pointed at the current row, or a tap would act on the row
        // this view showed before.
        onClick.setPosition(position);
        onSwitch.setPosition(position);

        // The switch is reset first so a recycled switch doesn't keep the previous row's state. It
        // is turned on only when some entry in the application's push list has a fid equal to this
        // row's id. Because isPressed is false for these calls, they don't reach the server.
        holder.mSwitch.setChecked(false);

        // 更新 checked
        if (CustomApplication.getInstance().getmPushData()!=null)
        {
            for (int i = 0; i < CustomApplication.getInstance().getmPushData().size(); i++) {

                if (date.get(position).get(0).equals(CustomApplication.getInstance().getmPushData().get(i).getFid()))
                {
                    holder.mSwitch.setChecked(true);

                    break;
                }

            }
        }

        return convertView;
    }

    /**
     * Views are looked up once for each inflated item and reused through the view's tag.
     */
    class ViewHolder {
        TextView deal;
        TextView title;
        ImageView mCover;
        TextView dev;
        TextView type;
        ImageView discount;
        ImageView history;
        TextView higher_loc;
        TextView higher;
        TextView lower_loc;
        TextView lower;
        TextView differ;
        ImageView flag;
        TextView ori_price;
        TextView ori_price_title;
        TextView d1, d2;
        LinearLayout mDeal_lay, ori_price_lay;
        ImageView love;

        Switch mSwitch;

        ProgressBar wait;


    }


    /**
     * Toggles the favourite state of the row at position; getView resets that position on every
     * bind.
     */
    class OnClick implements View.OnClickListener {
        int position;

        public void setPosition(int _p) {
            position = _p;
        }

        @Override
        public void onClick(View v) {


            Log.i(TAG, "onClick :" + date.get(position).get(0));
            Log.i(TAG, "onClick getmTinyDB:" + CustomApplication.getInstance().getmTinyDB().getListString(date.get(position).get(0)).size());

            ImageView mView = (ImageView) v;

            // When the row is not yet a favourite, its id is appended to the "title_new" index
            // list and the whole row is stored under its id; that stored row is what makes getView
            // show love_2.
            if (CustomApplication.getInstance().getmTinyDB().getListString(date.get(position).get(0)).size() < 1) {


                ArrayList<String> mTitle_Love = new ArrayList<String>();

                // 所有最愛 title
                if (CustomApplication.getInstance().getmTinyDB().getListString("title_new").size() < 1) {

                    // An empty or absent index starts a fresh list.
                    mTitle_Love = new ArrayList<String>();


                } else {

                    mTitle_Love = CustomApplication.getInstance().getmTinyDB().getListString("title_new");

                }

                mTitle_Love.add(date.get(position).get(0));  // title 存 _id




                CustomApplication.getInstance().getmTinyDB().putListString("title_new", mTitle_Love);


                // Storing the row under its id is what the getView check and the check above both
                // read.
                CustomApplication.getInstance().getmTinyDB().putListString(date.get(position).get(0), date.get(position));


                mView.setBackgroundResource(R.drawable.love_2);


            } else {

                ArrayList<String> mTitle_Love = new ArrayList<String>();

                // 所有最愛 title
                if (CustomApplication.getInstance().getmTinyDB().getListString("title_new").size() < 1) {

                    mTitle_Love = new ArrayList<String>();


                } else {

                    mTitle_Love = CustomApplication.getInstance().getmTinyDB().getListString("title_new");

                }

                // remove(Object) drops only the first matching id. After that, the row's own entry
                // is deleted, so the next bind shows love_1.
                mTitle_Love.remove(date.get(position).get(0));  // title 存 _id

                mView.setBackgroundResource(R.drawable.love_1);


                CustomApplication.getInstance().getmTinyDB().putListString("title_new", mTitle_Love);

                CustomApplication.getInstance().getmTinyDB().remove(date.get(position).get(0));


            }


            // Redraw so every visible item rereads TinyDB.
            notifyDataSetChanged();


            Log.i(TAG, "onClick 總數:" + CustomApplication.getInstance().getmTinyDB().getListString("title_new").size());
        }
    }


    /**
     * Sends a push subscribe or unsubscribe request for the row at position when the user flips
     * the switch.
     */
    class OnSwitch implements CompoundButton.OnCheckedChangeListener {
        int position;

        public void setPosition(int _p) {
            position = _p;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Ignore programmatic changes, react only to user touches
            if (!buttonView.isPressed()) {

                return;
            }


            // Without a messaging token, no request is sent. A token fetch starts on a background
            // thread and stores the token in the application on success; meanwhile the user is
            // told to retry and the switch goes back off. A later user toggle uses the stored
            // token once it has arrived.
            if (CustomApplication.getInstance().getmToken().equals("")) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(mContext, new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                String mToken = instanceIdResult.getToken();
                                Log.i(TAG, "newToken:" + mToken);
                                CustomApplication.getInstance().setmToken(mToken);

                            }
                        });

                    }
                }).start();
                Toast.makeText(mContext, "傳送有問題..請稍候在嘗試", Toast.LENGTH_SHORT).show();
                buttonView.setChecked(false);

                return;
            }


            // A non-empty stored "_acc" is required; otherwise the user is asked to log in and the
            // switch is reset.
            if (!CustomApplication.getInstance().getmTinyDB().getString("_acc").equals("")) {

                // Add requests carry fuc, type, game_id (column 0), user_acc, time and token.
                // Remove requests carry the same fields except user_acc. Each request is a new
                // DBServer run through execute.
                if (isChecked) {
                    // 開啟帳號推播
                    List<NameValuePair> mNameValue = new ArrayList<>();
                    mNameValue.add(new BasicNameValuePair("fuc", "push"));
                    mNameValue.add(new BasicNameValuePair("type", "add"));
                    mNameValue.add(new BasicNameValuePair("game_id", date.get(position).get(0)));
                    mNameValue.add(new BasicNameValuePair("user_acc", CustomApplication.getInstance().getmTinyDB().getString("_acc")));
                    mNameValue.add(new BasicNameValuePair("time", dts));
                    mNameValue.add(new BasicNameValuePair("token",CustomApplication.getInstance().getmToken()));

                    new DBServer(mContext, mNameValue).execute();


                    Log.i(TAG, date.get(position).get(1) + "已開啟推送");


                } else {
                    // 關閉帳號推播
                    List<NameValuePair> mNameValue = new ArrayList<>();
                    mNameValue.add(new BasicNameValuePair("fuc", "push"));
                    mNameValue.add(new BasicNameValuePair("type", "remove"));
                    mNameValue.add(new BasicNameValuePair("game_id", date.get(position).get(0)));
                    mNameValue.add(new BasicNameValuePair("time", dts));
                    mNameValue.add(new BasicNameValuePair("token",CustomApplication.getInstance().getmToken()));

                    new DBServer(mContext, mNameValue).execute();

                    Log.i(TAG, date.get(position).get(1) + "已關閉推送");
                }
            } else {
                Toast.makeText(mContext, "請先登入", Toast.LENGTH_SHORT).show();
                buttonView.setChecked(false);
            }


        }
    }


    /**
     * Maps the location text to a flag drawable with a string switch. Some flags accept two keys,
     * such as a name and a two-letter code. Any unmatched text, including an empty string, is
     * logged and gets ic_jpn.
     */
    public int mFalg(String _loc) {

        switch (_loc) {
            case "美國":
                return R.drawable.ic_usa;
            case "加拿大":
                return R.drawable.ic_can;
            case "斯洛文尼亞":
            case "斯洛維尼亞":
                return R.drawable.ic_svn;
            case "奧地利":
                return R.drawable.ic_aut;
            case "墨西哥":
                return R.drawable.ic_mex;
            case "愛爾蘭":
                return R.drawable.ic_irl;
            case "比利時":
                return R.drawable.ic_bel;
            case "盧森堡":
                return R.drawable.ic_lux;
            case "立陶宛":
                return R.drawable.ic_ltu;
            case "紐西蘭":
                return R.drawable.ic_nzl;
            case "義大利":
                return R.drawable.ic_ita;
            case "葡萄牙":
                return R.drawable.ic_prt;
            case "德國":
                return R.drawable.ic_deu;
            case "法國":
                return R.drawable.ic_fra;
            case "西班牙":
                return R.drawable.ic_esp;
            case "馬爾他":
                return R.drawable.ic_mlt;
            case "斯洛伐克":
                return R.drawable.ic_svk;
            case "日本":
                return R.drawable.ic_jpn;
            case "保加利亞":
                return R.drawable.ic_bgr;
            case "愛沙尼亞":
                return R.drawable.ic_est;
            case "拉脫維亞":
                return R.drawable.ic_lva;
            case "捷克":
                return R.drawable.ic_cze;
            case "希臘":
                return R.drawable.ic_grc;
            case "匈牙利":
                return R.drawable.ic_hun;
            case "南非":
                return R.drawable.ic_zaf;
            case "瑞典":
                return R.drawable.ic_swe;
            case "英國":
                return R.drawable.ic_gbr;
            case "荷蘭":
                return R.drawable.ic_nld;
            case "挪威":
                return R.drawable.ic_nor;
            case "瑞士":
                return R.drawable.ic_che;
            case "俄羅斯":
                return R.drawable.ic_rus;
            case "波蘭":
                return R.drawable.ic_pol;
            case "賽普勒斯":
                return R.drawable.ic_cyp;
            case "芬蘭":
                return R.drawable.ic_fin;
            case "克羅埃西亞":
                return R.drawable.ic_hrv;
            case "丹麥":
                return R.drawable.ic_dnk;
            case "韓國":
            case "KR":
                return R.drawable.kr;
            case "香港":
            case "HK":
                return R.drawable.hk;
            case "澳大利亞":
                return R.drawable.ic_aus;
            case "羅馬尼亞":
                return R.drawable.ic_rou;


            default:
                Log.i(TAG, "沒有 " + _loc + " 的圖案");

                return R.drawable.ic_jpn;
        }

    }

}
