package com.zennerel.nsshop.Interface;

import java.util.ArrayList;

public interface Infointerface {
    /**
     *  向下傳遞 String 和 ArrayList<String>
     * @param key 應帶 header
     * @param index_arr 帶入 ArrayList<String>
     */
    public void onClick(String key, ArrayList<String> index_arr);
}
