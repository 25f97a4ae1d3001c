/*
 * A plain holder of Android view references, with a getter and setter pair for each field. It
 * creates and finds no views itself, so callers must set each reference before reading it, and
 * until then every getter returns null. The fields are package-private, so code in this package
 * can also read and write them directly without the accessors. Nothing here validates or copies
 * what is stored; each setter just replaces the field.
 */
package com.zennerel.nsshop.mode;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class ViewHolder_InFo {
    ImageView back_img01;
    ImageView cover_info;
    /**
     * The only progress widget held; it is a ProgressBar and not an ImageView or TextView.
     */
    ProgressBar wait_info;
    TextView title_info;
    /**
     * Typed as the appcompat AppCompatTextView, unlike the plain TextView fields, so its setter
     * accepts only that subclass.
     */
    AppCompatTextView title_d2_info;
    ImageView love_info;
    TextView lower_loc_header;
    TextView lower_header;
    ImageView flag_header;
    ImageView video_info;

    ImageView comm_img;



    public ImageView getBack_img01() {
        return back_img01;
    }

    public void setBack_img01(ImageView back_img01) {
        this.back_img01 = back_img01;
    }

    public ImageView getCover_info() {
        return cover_info;
    }

    public void setCover_info(ImageView cover_info) {
        this.cover_info = cover_info;
    }

    public ProgressBar getWait_info() {
        return wait_info;
    }

    public void setWait_info(ProgressBar wait_info) {
        this.wait_info = wait_info;
    }

    public TextView getTitle_info() {
        return title_info;
    }

    public void setTitle_info(TextView title_info) {
        this.title_info = title_info;
    }

    public AppCompatTextView getTitle_d2_info() {
        return title_d2_info;
    }

    public void setTitle_d2_info(AppCompatTextView title_d2_info) {
        this.title_d2_info = title_d2_info;
    }

    public ImageView getLove_info() {
        return love_info;
    }

    public void setLove_info(ImageView love_info) {
        this.love_info = love_info;
    }

    public TextView getLower_loc_header() {
        return lower_loc_header;
    }

    public void setLower_loc_header(TextView lower_loc_header) {
        this.lower_loc_header = lower_loc_header;
    }

    public TextView getLower_header() {
        return lower_header;
    }

    public void setLower_header(TextView lower_header) {
        this.lower_header = lower_header;
    }

    public ImageView getFlag_header() {
        return flag_header;
    }

    public void setFlag_header(ImageView flag_header) {
        this.flag_header = flag_header;
    }

    public ImageView getVideo_info() {
        return video_info;
    }

    public void setVideo_info(ImageView video_info) {
        this.video_info = video_info;
    }

    public ImageView getComm_img() {
        return comm_img;
    }

    public void setComm_img(ImageView comm_img) {
        this.comm_img = comm_img;
    }
}
