package com.zennerel.nsshop.Data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Image cache shared by every screen (the adapters each make their own instance; the cache behind
 * them is one). LoadUrlPic downloads off the UI thread and then sends each waiting handler an
 * empty message (what 1 when the image arrived, 0 when it failed; obj is the url).
 */
public class GetWebImg {

    private static final String TAG = "GetWebImg";

    private static final int STATE_LOADING = 0;
    private static final int STATE_FINE = 1;
    private static final int STATE_FAILED = 2;

    private static final LruCache<String, Bitmap> mCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getByteCount());
                }
            };
    private static final Map<String, Integer> mState = new HashMap<>();
    private static final Map<String, Set<Handler>> mWaiting = new HashMap<>();
    private static final ExecutorService mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GetWebImg");
            t.setDaemon(true);
            return t;
        }
    });

    public GetWebImg(Context context) {
    }

    /**
     * True once url has been downloaded or has failed (and the image, if any, is still cached).
     * While a download is still running this is false; calling LoadUrlPic then only adds the
     * handler to those told when it ends.
     */
    public boolean IsCache(String url) {
        synchronized (mState) {
            Integer state = mState.get(url);
            if (state == null || state == STATE_LOADING) {
                return false;
            }
            if (state == STATE_FINE && mCache.get(url) == null) {
                // Evicted from the cache: counts as never downloaded.
                mState.remove(url);
                return false;
            }
            return true;
        }
    }

    /**
     * True when url has been downloaded and its image is in the cache.
     */
    public boolean IsDownLoadFine(String url) {
        synchronized (mState) {
            Integer state = mState.get(url);
            return state != null && state == STATE_FINE && mCache.get(url) != null;
        }
    }

    /**
     * The cached image of url, or null.
     */
    public Bitmap getImg(String url) {
        if (url == null) {
            return null;
        }
        return mCache.get(url);
    }

    /**
     * Downloads url on a worker thread and messages handler (on its own thread) when done.
     */
    public void LoadUrlPic(final String url, Handler handler) {
        synchronized (mState) {
            Set<Handler> waiting = mWaiting.get(url);
            if (waiting == null) {
                waiting = new HashSet<>();
                mWaiting.put(url, waiting);
            }
            if (handler != null) {
                waiting.add(handler);
            }
            Integer state = mState.get(url);
            if (state != null && state == STATE_LOADING) {
                return;
            }
            mState.put(url, STATE_LOADING);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = download(url);
                Set<Handler> waiting;
                synchronized (mState) {
                    if (bitmap != null) {
                        mCache.put(url, bitmap);
                        mState.put(url, STATE_FINE);
                    } else {
                        mState.put(url, STATE_FAILED);
                    }
                    waiting = mWaiting.remove(url);
                }
                if (waiting != null) {
                    for (Handler h : waiting) {
                        Message msg = h.obtainMessage(bitmap != null ? 1 : 0, url);
                        h.sendMessage(msg);
                    }
                }
            }
        });
    }

    private Bitmap download(String url) {
        if (url == null || url.equals("") || url.equals("null")) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "圖片下載失敗 " + conn.getResponseCode() + " " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            Log.i(TAG, "圖片下載失敗 " + url + " " + e);
            return null;
        } catch (RuntimeException e) {
            Log.i(TAG, "圖片下載失敗 " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
