/*
 * Loads images from URLs into ImageViews on background tasks, showing a placeholder while each one
 * loads and an error bitmap when it fails. One map keeps finished bitmaps by URL behind weak
 * references, so a cached image is reused only while it is still reachable and not recycled. A
 * second map ties each ImageView to its running task, and a new request for a view cancels its
 * older one, so a reused view ends up showing only the latest URL. Finished downloads are put in
 * the cache and faded in.
 */
package com.jalsalia.mobile.android.brandmap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.http.HttpClientUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 用于异步下载图片的工具类
 * Caches downloaded bitmaps by URL and keeps at most one running download per ImageView.
 */
public class BitmapDownLoader {
    /**
     * Both placeholder bitmaps are decoded once, in the constructor, and shared by every view.
     */
    private Bitmap loadingBitmap;
    private Bitmap errorBitmap;
    private Context mContext;
    private Animation alphaAnimation;
    /**
     * Entries can point at bitmaps that were collected or recycled; startDown removes such entries
     * when it meets them.
     */
    private Map<String, WeakReference<Bitmap>> bitmaps;

    /**
     * 存放下载线程，防止多次开启线程来下载，在加载图片的时候可以判断，如果该线程已启动则不需要再重新启动，同时也可以在里面给线程取消
     */
    private Map<ImageView, LoadImageAsync> downThreads;

    /**
     * loadingRes and errorRes must be resources that openRawResource can open; if one cannot be
     * decoded, that placeholder is null.
     */
    public BitmapDownLoader(int loadingRes, int errorRes, Context context) {
        this.mContext = context;
        downThreads = new HashMap<ImageView, LoadImageAsync>();
        bitmaps = new HashMap<String, WeakReference<Bitmap>>();
        InputStream loadingStream = context.getResources().openRawResource(loadingRes);
        loadingBitmap = BitmapFactory.decodeStream(loadingStream);
        InputStream errorStream = context.getResources().openRawResource(errorRes);
        errorBitmap = BitmapFactory.decodeStream(errorStream);
        try {
            loadingStream.close();
            errorStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.imageview_alpha);
    }

    /**
     * ImageView的复用情况，开启下载线程前先提前给ImageView设置loadingImage的目的同时可以判断该线程是否开启，如果线程已启动则可以不需要再重新开启一个下载线程重复下载<br>
     * 首先在没有开启线程的情况下在Map中判断是否存在同名字的流，如果存在可以直接加载出来，也可用处理时需要考虑Bitmap.recycle的情况
     * 
     * @param url
     * @param imageView
     */
    public void startDown(final String url, ImageView imageView) {
        // A cache hit is shown at once, with no fade-in and no new task; a task still running
        // for the view's older URL is cancelled so that it cannot replace the image.
        if (bitmaps.containsKey(url) && bitmaps.get(url) != null) {
            // The weak reference is empty once the bitmap has been collected.
            Bitmap bitmap = bitmaps.get(url).get();
            if (bitmap != null && !bitmap.isRecycled()) {
                if (downThreads.containsKey(imageView)) {
                    downThreads.get(imageView).cancel(true);
                }
                setImage(bitmap, imageView, null);
            } else {
                // The stale entry is dropped, and the request then goes the same way as a cache
                // miss.
                bitmaps.remove(url);
                if (downThreads.containsKey(imageView)) {
                    downThreads.get(imageView).cancel(true);
                }
                // The placeholder is set before the task starts, so the view never keeps showing
                // the previous URL's image while it waits.
                setImage(loadingBitmap, imageView, null);
                LoadImageAsync loadImageTask = new LoadImageAsync(imageView, url);
                loadImageTask.execute();
                // Registering the task lets the next request for this view cancel it.
                downThreads.put(imageView, loadImageTask);
            }
        } else {
            if (downThreads.containsKey(imageView)) {
                downThreads.get(imageView).cancel(true);
            }
            setImage(loadingBitmap, imageView, null);
            LoadImageAsync loadImageTask = new LoadImageAsync(imageView, url);
            loadImageTask.execute();
            downThreads.put(imageView, loadImageTask);
        }
    }

    /**
     * A non-null url marks a finished download: the bitmap is cached under that URL and faded in
     * with a fresh animation. A null url is used for placeholders and cache hits, which are shown
     * without caching or animation.
     */
    private void setImage(Bitmap bitmap, ImageView imageView, String url) {
        if (url != null) {
            bitmaps.put(url, new WeakReference<Bitmap>(bitmap));
            imageView.setImageBitmap(bitmap);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.imageview_alpha);
            imageView.startAnimation(animation);
        } else {
            imageView.setImageBitmap(bitmap);
        }

    }

    class LoadImageAsync extends AsyncTask {
        private ImageView imageView;
        private String url;

        public LoadImageAsync(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        protected Object doInBackground(Object... params) {
            Bitmap bitmap = null;
            MyLog.debug(getClass(), "url:" + url);
            try {
                InputStream is = new HttpClientUtils().doGet4stream(url);
                // A failed request or an undecodable body leaves bitmap null, which onPostExecute
                // treats as an error.
                bitmap = BitmapFactory.decodeStream(is);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                setImage((Bitmap) result, imageView, url);
                // A failed download is still cached as null, so it is tried again, but the view
                // shows the error image.
                if (result == null)
                    imageView.setImageBitmap(errorBitmap);
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the entry
                // found here still belongs to this task.
                if (!Utils.isNull(downThreads))
                    downThreads.remove(imageView);
            } catch (Exception e) {
            } catch (Error e) {
            }

        }

        @Override
        protected void onCancelled() {
            // A newer task may have been registered for the view since this one was cancelled.
            if (!Utils.isNull(downThreads) && downThreads.get(imageView) == this)
                downThreads.remove(imageView);
        }

    }

    /**
     * 清除所有的图片数据
     */
    private void clear() {
        // Task references are dropped without cancelling the tasks. Every bitmap still reachable
        // is recycled, so no view may draw one of them afterwards.
        if (!Utils.isNull(downThreads) && downThreads.size() > 0) {
            downThreads.clear();
        }
        if (!Utils.isNull(bitmaps) && bitmaps.size() > 0) {
            for (WeakReference<Bitmap> bitWeak : bitmaps.values()) {
                if (bitWeak .get()!= null) {
                    Bitmap bitmap=bitWeak.get();
                    if (bitmap!=null&&!bitmap.isRecycled()) {
                        bitmap.recycle();

                    }
                }
            }
            bitmaps.clear();
        }
        bitmaps = null;

    }
}
