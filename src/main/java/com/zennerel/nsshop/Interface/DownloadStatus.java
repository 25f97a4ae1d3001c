package com.zennerel.nsshop.Interface;

import java.util.ArrayList;

public interface DownloadStatus {
    /**
     * 記錄狀態
     *
     * @param Record 帶入 ArrayList
     */
    public void Result(ArrayList<ArrayList<String>> Record);
}
