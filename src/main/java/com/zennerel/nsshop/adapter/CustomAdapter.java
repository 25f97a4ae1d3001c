/*
 * Base list adapter whose own list methods report no rows and return null views; subclasses
 * override them with real data. It also offers a shared lookup from a location string to a flag
 * drawable resource id. The lookup matches exact string values, mostly country names in Chinese
 * plus the codes "HK" and "KR".
 */
package com.zennerel.nsshop.adapter;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennerel.nsshop.R;

public class CustomAdapter extends BaseAdapter {
    String TAG = "CustomAdapter";

    /**
     * Holds no state; subclasses set their own fields in their constructors.
     */
    public CustomAdapter() {
    }

    /**
     * With zero rows, a plain instance shows an empty list; subclasses replace this together with
     * the other three list methods.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Returns the drawable id for a location by exact, case-sensitive string match, and two
     * spellings of one name both map to ic_svn. For example, "KR" and its Chinese name both return
     * R.drawable.kr. Any value not listed is logged and falls back to R.drawable.ic_jpn, so a
     * non-null argument always gets a usable id. A null argument makes the string switch throw
     * NullPointerException.
     */
    public int mFalg(String _loc) {

        switch (_loc) {
            case "HK":
            case "香港":
                return R.drawable.hk;
            case "KR":
            case "韓國":
                return R.drawable.kr;
            case "美國":
                return R.drawable.ic_usa;
            case "日本":
                return R.drawable.ic_jpn;
            case "德國":
                return R.drawable.ic_deu;
            case "法國":
                return R.drawable.ic_fra;
            case "丹麥":
                return R.drawable.ic_dnk;
            case "挪威":
                return R.drawable.ic_nor;
            case "西班牙":
                return R.drawable.ic_esp;
            case "葡萄牙":
                return R.drawable.ic_prt;
            case "義大利":
                return R.drawable.ic_ita;
            case "奧地利":
                return R.drawable.ic_aut;
            case "比利時":
                return R.drawable.ic_bel;
            case "盧森堡":
                return R.drawable.ic_lux;
            case "荷蘭":
                return R.drawable.ic_nld;
            case "俄羅斯":
                return R.drawable.ic_rus;
            case "瑞士":
                return R.drawable.ic_che;
            case "匈牙利":
                return R.drawable.ic_hun;
            case "捷克":
                return R.drawable.ic_cze;
            case "波蘭":
                return R.drawable.ic_pol;
            case "英國":
                return R.drawable.ic_gbr;
            case "愛爾蘭":
                return R.drawable.ic_irl;
            case "愛沙尼亞":
                return R.drawable.ic_est;
            case "拉脫維亞":
                return R.drawable.ic_lva;
            case "立陶宛":
                return R.drawable.ic_ltu;
            case "芬蘭":
                return R.drawable.ic_fin;
            case "瑞典":
                return R.drawable.ic_swe;
            case "保加利亞":
                return R.drawable.ic_bgr;
            case "克羅埃西亞":
                return R.drawable.ic_hrv;
            case "加拿大":
                return R.drawable.ic_can;
            case "墨西哥":
                return R.drawable.ic_mex;
            case "澳大利亞":
                return R.drawable.ic_aus;
            case "紐西蘭":
                return R.drawable.ic_nzl;
            case "南非":
                return R.drawable.ic_zaf;
            case "賽普勒斯":
                return R.drawable.ic_cyp;
            case "羅馬尼亞":
                return R.drawable.ic_rou;
            case "斯洛文尼亞":
            case "斯洛維尼亞":
                return R.drawable.ic_svn;
            case "斯洛伐克":
                return R.drawable.ic_svk;
            case "希臘":
                return R.drawable.ic_grc;
            case "馬爾他":
                return R.drawable.ic_mlt;
            // An unlisted location is logged under TAG and shown with the fallback flag, so the
            // row still binds.
            default:
                Log.i(TAG,"沒有 " + _loc + " 的圖案");
                return R.drawable.ic_jpn;
        }
    }
}
