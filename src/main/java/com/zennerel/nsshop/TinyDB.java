package com.zennerel.nsshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreferences wrapper. Lists are kept as a JSON array string, so any strings (commas, quotes,
 * JSON text, empty strings, null) come back as they were put.
 */
public class TinyDB {

    String TAG = "TinyDB";
    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * The stored string, or "" when the key is absent.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A new list each call (changing it does not change what is stored); empty when the key is
     * absent.
     */
    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = new ArrayList<>();
        String stored = preferences.getString(key, "");
        if (stored == null || stored.equals("")) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : array.getString(i));
            }
        } catch (JSONException e) {
            Log.i(TAG, "getListString " + key + " 不是清單");
        }
        return list;
    }

    public void putListString(String key, ArrayList<String> stringList) {
        JSONArray array = new JSONArray();
        if (stringList != null) {
            for (String s : stringList) {
                array.put(s == null ? JSONObject.NULL : s);
            }
        }
        preferences.edit().putString(key, array.toString()).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
