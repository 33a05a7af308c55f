/*
 * checkAPK stores the context, the tip flag and the callback in the instance, reads the server
 * version on a background thread, and sends one result code to a Handler on the main looper. That
 * handler drives the rest: CHECK_NEW shows the dialog, download runs on another thread and reports
 * progress, success or an error code back through the same handler, and install starts the package
 * installer. Fields set by checkAPK and download are shared across these steps, so download and
 * exitIfForce rely on mVersion from a check that has finished.
 */
package com.jalsalia.mobile.android.brandmap.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.http.HttpClientUtils;
import com.jalsalia.mobile.android.brandmap.model.Version;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * 版本检查与更新: 后台取服务器版本, 比manifest的versionName新时询问是否更新,
 * 确认后下载apk并打开安装界面。强制更新(isforce)被拒绝或未能完成时回调 versionResult(1234) 关闭主界面。
 */
public class VersionManager {

	/**
	 * These codes share the handler's switch with the DownStatus codes, and a switch with
	 * duplicate labels does not compile, so all of them must differ.
	 */
	private static final int CHECK_NEW = 1;
	private static final int CHECK_SAME = 2;
	private static final int CHECK_ERROR = 3;
	public static final int EXIT_APP = 1234;

	/**
	 * The shared instance. getInstance overwrites application on every call.
	 */
	private static VersionManager instance;
	/**
	 * The static Application, which download uses for getCacheDir in preference to mContext.
	 */
	private static Application application;
	private Context mContext;
	private boolean showTip;
	private VersionCollback mCollback;
	private Version mVersion;
	/**
	 * Created in download. The DOWN_* cases use it, and they arrive only after download has
	 * created it.
	 */
	private ProgressDialog progressDialog;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper, where the dialogs and toasts are shown.
			switch (msg.what) {
			case CHECK_NEW:
				showUpdateDialog();
				break;
			case CHECK_SAME:
				if (showTip)
					Toast.makeText(mContext, R.string.label_not_update, Toast.LENGTH_SHORT).show();
				break;
			case CHECK_ERROR:
				if (showTip)
					Toast.makeText(mContext, R.string.label_not_error, Toast.LENGTH_SHORT).show();
				break;
			case DownStatus.DOWN_ING:
				// arg1 carries the percent computed in download, to match setMax(100).
				progressDialog.setProgress(msg.arg1);
				break;
			case DownStatus.DOWN_SUCCEED:
				progressDialog.dismiss();
				// The installer is started before exitIfForce, so a forced update closes the main
				// screen only after the installer is launched.
				install((File) msg.obj);
				exitIfForce();
				break;
			case DownStatus.DOWN_ERROR:
			case DownStatus.DOWN_ERROR_400:
			case DownStatus.DOWN_ERROR_404:
			case DownStatus.DOWN_ERROR_500:
				progressDialog.dismiss();
				Toast.makeText(mContext, R.string.label_downError, Toast.LENGTH_SHORT).show();
				exitIfForce();
				break;
			default:
				break;
			}
		}
	};

	public VersionManager() {
	}

	public static VersionManager getInstance(Application app) {
		// application is updated even when the instance already exists.
		application = app;
		if (instance == null) {
			instance = new VersionManager();
		}
		return instance;
	}

	/**
	 * @param isShowTip 是否提示"已是最新版本"及检查失败(启动时自动检查传false)
	 */
	public void checkAPK(Context context, boolean isShowTip, VersionCollback collback) {
		mContext = context;
		showTip = isShowTip;
		mCollback = collback;
		new Thread() {
			@Override
			public void run() {
				int what;
				// Any failure, such as no network, a missing package info or a version that is not
				// numeric, becomes CHECK_ERROR. Exactly one message is sent either way.
				try {
					mVersion = RequsetDataService.getAppVersion();
					String local = mContext.getPackageManager().getPackageInfo(
							mContext.getPackageName(), 0).versionName;
					what = isNewer(mVersion.getAppversion(), local) ? CHECK_NEW : CHECK_SAME;
				} catch (Exception e) {
					what = CHECK_ERROR;
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}

	/** 按"."分段逐段比较数字, 如 1.10 比 1.9 新 */
	private static boolean isNewer(String server, String local) {
		String[] s = server.trim().split("\\.");
		String[] l = local.trim().split("\\.");
		// Missing segments count as 0. For example, "2.0.1" against "2.0" compares 2=2, then 0=0,
		// then 1>0, and returns true, while "2.0" against "2" returns false.
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			// parseInt throws on a segment such as "0b", and checkAPK turns that into CHECK_ERROR.
			int a = i < s.length ? Integer.parseInt(s[i]) : 0;
			int b = i < l.length ? Integer.parseInt(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private void showUpdateDialog() {
		// Any nonzero isforce counts as a forced update.
		boolean force = mVersion.getIsforce() != 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.label_update);
		builder.setMessage(mVersion.getMemo());
		// A forced dialog cannot be closed with Back, so the user must pick a button.
		builder.setCancelable(!force);
		builder.setPositiveButton(R.string.label_lkupdate, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				download();
			}
		});
		// When the update is forced, the negative button is labelled exit. Otherwise its click
		// only closes the dialog, because exitIfForce does nothing.
		builder.setNegativeButton(force ? R.string.label_exit : R.string.label_yhinfo,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						exitIfForce();
					}
				});
		builder.create().show();
	}

	private void exitIfForce() {
		// Without a callback, nothing happens even for a forced update.
		if (mVersion.getIsforce() != 0 && mCollback != null) {
			mCollback.versionResult(EXIT_APP);
		}
	}

	private void download() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle(R.string.label_downloding);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Prefers the static Application and falls back to mContext when getInstance was never
		// given one.
		final Context context = application != null ? application : mContext;
		new Thread() {
			@Override
			public void run() {
				try {
					HttpResponse response = HttpClientUtils.getHttpClient(60).execute(
							new HttpGet(mVersion.getUrl()));
					int code = response.getStatusLine().getStatusCode();
					if (code != 200) {
						// A status that equals DOWN_ERROR_400, 404 or 500 is sent as its own
						// message code. Any other status that is not 200 becomes DOWN_ERROR.
						handler.sendEmptyMessage(code == DownStatus.DOWN_ERROR_400 || code == DownStatus.DOWN_ERROR_404
								|| code == DownStatus.DOWN_ERROR_500 ? code : DownStatus.DOWN_ERROR);
						return;
					}
					HttpEntity entity = response.getEntity();
					long total = entity.getContentLength();
					// The file is saved to the root of external storage when it is mounted, and to
					// the app's cache folder otherwise.
					File dir = Utils.isSDCardAvaiable() ? Environment.getExternalStorageDirectory()
							: context.getCacheDir();
					File file = new File(dir, FileHelper.getDownfileName(mVersion.getUrl()));
					InputStream is = entity.getContent();
					OutputStream os = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long count = 0;
					int len, percent = 0;
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
						count += len;
						// Progress is posted only when the length is known and the whole percent
						// rises, so a download posts at most about 100 of these messages. Example:
						// with a total of 1,000,000, after 8192 bytes 819200/1000000 is 0 and
						// nothing is sent; after 16384 bytes it is 1 and a message is sent. count
						// is a long, so count*100 does not overflow.
						if (total > 0 && count * 100 / total > percent) {
							percent = (int) (count * 100 / total);
							handler.obtainMessage(DownStatus.DOWN_ING, percent, 0).sendToTarget();
						}
					}
					os.close();
					is.close();
					// The file travels in msg.obj to install.
					handler.obtainMessage(DownStatus.DOWN_SUCCEED, file).sendToTarget();
				} catch (Exception e) {
					// Any exception, a failed write included, ends as DOWN_ERROR.
					handler.sendEmptyMessage(DownStatus.DOWN_ERROR);
				}
			}
		}.start();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public interface VersionCollback {
		public void versionResult(int status);
	}
}
