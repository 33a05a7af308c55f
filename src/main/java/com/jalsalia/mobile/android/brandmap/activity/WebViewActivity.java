/*
 * Shows a web page inside the app for the URL passed under the URL extra key. Before loading, it
 * clears all WebView cookies and stored login and HTTP-auth credentials. It then configures zoom
 * by screen density, sets a larger initial scale when a "status" extra is present, keeps link
 * navigation inside the view, cancels loading on certificate errors, and shows a progress bar
 * while the page loads. The back button simply finishes the activity.
 */
package com.jalsalia.mobile.android.brandmap.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ProgressBar;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.utils.Utils;

public class WebViewActivity extends BaseActivity{
	/**
	 * The intent extra key that callers use to pass the page address.
	 */
	public static  String URL="url";
	private ProgressBar progress_horizontal;
	private WebView web_view;
	private String url;
	private String title;
	private int background;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
        // The sync manager is created before the CookieManager calls below.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeExpiredCookie();
        CookieManager.getInstance().removeSessionCookie();
        
        // Stored form passwords and HTTP-auth credentials are cleared each time the page opens, so
        // earlier logins are not reused.
        WebViewDatabase.getInstance(this).clearUsernamePassword();
        WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();
		// Must run before initView, because loadWeb reads the url that getData sets.
		getData();
		initView();
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
	}
	
	private void getData() {
		Intent intent = getIntent();
		// url stays null when the extra is missing or empty, and loadWeb then loads nothing.
		if (intent.getStringExtra(URL) != null && !intent.getStringExtra(URL).equals("")) {
			url = intent.getStringExtra(URL);
		}
	}

	private void initView() {
		progress_horizontal=(ProgressBar) findViewById(R.id.progress_horizontal);
		web_view=(WebView) findViewById(R.id.web_view);
		// setInitialScale takes a percentage, so the page starts at 250% when the extra is present
		// and at 100% otherwise.
		if(!Utils.isNull(getIntent().getStringExtra("status"))){
			web_view.setInitialScale(250);
		}else{
			web_view.setInitialScale(100);
		}
		loadWeb();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWeb() {
		web_view.getSettings().setBuiltInZoomControls(true);
		web_view.getSettings().setSupportZoom(true);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setDefaultTextEncodingName("utf-8");
		web_view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		ZoomDensity zd;
		// High and low density map to FAR and CLOSE; any density not listed, such as extra-high,
		// falls back to FAR.
		switch (this.getResources().getDisplayMetrics().densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
				zd = ZoomDensity.FAR;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				zd = ZoomDensity.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_LOW:
				zd = ZoomDensity.CLOSE;
				break;
			default:
				zd = ZoomDensity.FAR;
				break;
			}
		web_view.getSettings().setDefaultZoom(zd);
		web_view.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the app instead of handing it to a browser.
				view.loadUrl(url);
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				return true;
			}
			@Override  
			public void onReceivedSslError(WebView view, SslErrorHandler handler,  
					SslError error) {  
				// 证书无效时不继续加载
				handler.cancel();
			}  
		});
		web_view.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar shows the current percentage while loading and is hidden once the page
				// reaches 100.
				if (newProgress < 100) {
			        progress_horizontal.setVisibility(View.VISIBLE);
			        progress_horizontal.setProgress(newProgress);
			    } else {
			    	progress_horizontal.setVisibility(View.GONE);
			    }
			}
		});
		if(url!=null&&!url.equals("")){
			web_view.loadUrl(url);
		}
	}

	/**
	 * This page makes no data requests, so every action returns nothing.
	 */
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		return null;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
	}

}
