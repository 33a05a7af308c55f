/*
 * Loads images off the main thread on a pool of three threads that every ImageLoader shares, then
 * posts each result back through a Handler on the main looper. Each instance remembers, for each
 * ImageView, the URL it last asked for, and the posted step checks that URL before it sets the
 * bitmap. A bitmap comes from a cache file named by the URL's hashCode, or else from an HTTP
 * download that is written to that file only when it decodes.
 */
package com.jalsalia.mobile.android.brandmap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jalsalia.mobile.android.brandmap.app.Config;
import com.jalsalia.mobile.android.brandmap.http.HttpClientUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片: 先显示默认图片, 后台取图(先查 Config.imagesPath 下的缓存文件, 没有再下载并缓存),
 * 回到主线程显示并通知回调。复用的ImageView只显示最后一次请求的图片。
 */
public class ImageLoader {

	/**
	 * Static, so all loaders share the same three worker threads, and further requests wait in its
	 * queue.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys let a view that no longer exists be collected. The value is the URL last asked
	 * for, so a reused row ignores the results of older requests.
	 */
	private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();
	private int defaultRes;

	/**
	 * @param type 调用处传0或1, 加载方式没有区别
	 * @param defaultRes 加载中显示的图片, 0为不显示
	 */
	public ImageLoader(Context context, int type, int defaultRes) {
		this.defaultRes = defaultRes;
	}

	public void DisplayImage(final String url, final ImageView imageView, final DownImageCallback callback) {
		// With 0, the view keeps whatever it showed until the new image arrives.
		if (defaultRes != 0) {
			imageView.setImageResource(defaultRes);
		}
		imageViews.put(imageView, url);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a view asks for A and then B. When A finishes, the map holds B,
						// so A is not shown, but the callback still reports A.
						if (bitmap != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
						// The callback runs for every request, on the main thread, with false when
						// the image could not be loaded.
						if (callback != null) {
							callback.downCallback(url, bitmap != null);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		try {
			// The cache file is named by the decimal hashCode of the URL and sits in
			// Config.imagesPath on external storage.
			File file = new File(new File(Environment.getExternalStorageDirectory(), Config.imagesPath), String.valueOf(url.hashCode()));
			if (FileHelper.isExists(file)) {
				// A cached file is decoded directly, and no request is made.
				return BitmapFactory.decodeFile(file.getPath());
			}
			InputStream is = new HttpClientUtils().doGet4stream(url);
			if (is == null) {
				return null;
			}
			byte[] data = FileHelper.openFile(is);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only data that decodes is cached, so a failed or non-image response is fetched again
			// the next time.
			if (bitmap != null) {
				// Creates the cache folder on first use, before the file is saved.
				file.getParentFile().mkdirs();
				FileHelper.saveFile(data, file.getName(), file.getParent());
			}
			return bitmap;
		} catch (Exception e) {
			// Any failure, for example no external storage, logs an error and yields null.
			MyLog.error(ImageLoader.class, "load image failed: " + url);
			return null;
		}
	}

	public interface DownImageCallback {
		public void downCallback(String imageUrl, boolean status);
	}
}
