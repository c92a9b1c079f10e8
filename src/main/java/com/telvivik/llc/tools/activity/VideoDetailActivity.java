/*
 * Shows a remote video page in a pull-to-refresh WebView. onCreate reads the video id from the
 * "id" extra, sets the layout and title bar, and initView configures the WebView and loads the
 * page. The page URL is built from the video id, language code, user id and session id, the same
 * way for the first load and for each pull-down refresh. When a page finishes loading, a
 * JavaScript call asks the page for its share data and the refresh indicator is stopped; tel:
 * links open the dialer and every other link loads in the same WebView.
 */
package com.telvivik.llc.tools.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.utils.Logger;

/**
 * @Description: 视频详情页
 */
public class VideoDetailActivity extends BaseActivity {

	@ViewInject(R.id.webView) private PullToRefreshWebView refreshWebView;

	private WebView webView;

	private String videoId;

	/**
	 * Ends with the RangeId parameter name, so the video id is appended directly and the remaining
	 * parameters follow with "&".
	 */
	private final String videoUrl = "https://wx.carvideo.example/webapp/app/playVideo.do?RangeId=";

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// Only pull-down is enabled, so the pull-up callback below has no effect.
		refreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				// A pull-down reloads the page with a freshly built URL, so a changed language,
				// user or session is picked up.
				webView.loadUrl(videoUrl + videoId + "&Language=" + HttpApi.getLanguageCode(activity) 
						+ "&UserId=" + UserSession.getUserID(activity) + "&SessionId=" + UserSession.getSessionID(activity));

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {}
        });

		// The listener above reads this field only when a pull happens, so assigning it after
		// registration is enough.
		webView = refreshWebView.getRefreshableView();
		WebSettings s = webView.getSettings();

		s.setJavaScriptEnabled(true);//设置支持JS
		s.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
		s.setDomStorageEnabled(true);//启用HTML5的DOMStorage API

		s.setDatabaseEnabled(true);//启用HTML5的DataBase API
		// 设置缓存目录
		String appCachePath = getFilesDir().getAbsolutePath() + "/" + "web_cache";
		s.setAppCachePath(appCachePath);
		s.setAppCacheEnabled(true);//启用AppCache
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				 // Runs after every page load, including refreshes; it needs the page to define
				 // getShareString and expose an app object with an onShare method.
				 view.loadUrl("javascript:app.onShare(getShareString())");
				 // Stops the refresh indicator once the reload has finished; without it the
				 // spinner would keep showing after a pull.
				 refreshWebView.onRefreshComplete();
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links open the dialer with the number filled in; a failure to start it,
				// such as no app handling the intent, is caught and only logged.
				if(url != null && url.startsWith("tel:")) {
					try {
				        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				    } catch (Exception e) {
				    	e.printStackTrace();
				    } 
				} else {
					view.loadUrl(url);				
				}
				// Returning true means the WebView does not load the URL itself; non-tel links
				// were already loaded through loadUrl above.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Logger.d("newProgress:" + newProgress);
			}

			@Override
	        public void onReceivedTitle(WebView view, String title) {
	            super.onReceivedTitle(view, title);

	        }

		});
		webView.loadUrl(videoUrl + videoId + "&Language=" + HttpApi.getLanguageCode(activity) 
				+ "&UserId=" + UserSession.getUserID(activity) + "&SessionId=" + UserSession.getSessionID(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The video id is a required extra; an empty or missing id makes the screen request to
		// finish.
		videoId = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(videoId)) {
			this.finish();
		}
		setContentView(R.layout.activity_video_detail);
		ViewUtils.inject(this);
		initTitleBar(getString(R.string.tools_remote_video));
		titleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoDetailActivity.this.finish();
			}
		});
		initView();
	}
}
