/*
 * Shows the URL given as the Intent data in a WebView with JavaScript, DOM storage and database
 * storage enabled, under a title bar that can be hidden. A JsBridge instance is exposed to page
 * scripts as "app". Its methods are invoked off the UI thread, so each one posts its work to
 * uiHandler. Links are sorted in shouldOverrideUrlLoading: tel: goes to the dialer, other hosts go
 * to an external viewer, and same-host URLs load in place. finish always sets RESULT_OK, and both
 * back paths step through WebView history before closing.
 */
package com.telvivik.llc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.view.TitleBarView;

/**
 * 通过WebView显示网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

    WebView webView;
    /**
     * Created in onCreate on the main thread before the bridge is registered, so bridge calls can
     * post UI work to it from the start.
     */
    UiHandler uiHandler;
    TitleBarView webTitleBar;

    /**
     * The JsBridge back() call uses this to walk back through page history first and close the
     * activity only when no history is left.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public static void startActivity(Context context, String url, boolean showTitleBar, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The parsed URL is stored as the Intent data. Its host later decides which links stay
        // inside this WebView.
        intent.setData(Uri.parse(url));
        intent.putExtra("INTENT_EXTRA_SHOW_TITLE_BAR", showTitleBar);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startActivity(Fragment fragment, String url, boolean showTitleBar, String title) {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("INTENT_EXTRA_SHOW_TITLE_BAR", showTitleBar);
        intent.putExtra("title", title);
        fragment.startActivity(intent);
    }

    /**
     * Whatever the page does, the caller receives RESULT_OK with no data, because finish sets it
     * on every close.
     */
    public static void startActivityForResult(Fragment fragment, String url, boolean showTitleBar, int requestCode, String title) {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("INTENT_EXTRA_SHOW_TITLE_BAR", showTitleBar);
        intent.putExtra("title", title);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void syncCookies() {
    }

    @Override
    public void finish() {
        // Setting the result here covers every exit path: the back key, the title-bar arrow, and
        // the bridge's closeWebPage and back calls.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * 处理UI逻辑的Handler
     */
    @SuppressLint("HandlerLeak")
    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new UiHandler();

        setContentView(R.layout.activity_webview);
        webTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        webTitleBar.setLeftViewBack();
        webTitleBar.setTitle(getIntent().getStringExtra("title"));
        webTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The extra defaults to true, so the title bar is hidden only when a caller passes false
        // explicitly.
        if (!getIntent().getBooleanExtra("INTENT_EXTRA_SHOW_TITLE_BAR", true)) {
            webTitleBar.setVisibility(View.GONE);
        }
        webView = (WebView) findViewById(R.id.webview);

        // The bridge is added before the first loadUrl, so the initial page can already call
        // "app".
        webView.addJavascriptInterface(new JsBridge(), "app");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);

        // 启用DOM存储
        settings.setDomStorageEnabled(true);

        settings.setDatabaseEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("WebViewActivity","url:" + url);
                // After each page finishes, this runs a script that calls the page's
                // getShareString and passes the result to app.onShare on the bridge.
                view.loadUrl("javascript:app.onShare(getShareString())");
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never navigates by itself. A same-host
                // link loads only through the explicit loadUrl below. A link whose host differs
                // from the launch URL's host, or has no host while the launch URL does, goes to
                // ACTION_VIEW.
                if (url != null && url.startsWith("tel:")) {
                    try {
                        Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url != null && !TextUtils.equals(Uri.parse(url).getHost(), getIntent().getData().getHost())) {
                    // Pages of other hosts open in the browser, away from the bridge.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Logger.d("newProgress:" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https downloads are handed to an external viewer. Any other scheme
                // is ignored without feedback.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(  intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        syncCookies();
        Logger.d("WebviewActivity", "url: " + getIntent().getDataString());
        webView.loadUrl(getIntent().getDataString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks through WebView history first. Only when no history is left does it
        // fall through to the default handling, which closes the activity.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class JsBridge {

        @JavascriptInterface
        public void back() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        }

        @JavascriptInterface
        public void closeWebPage() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * The target class name is built as a fixed package prefix, then "activity.", then the
         * given name, then "Activity". For example, "Main" yields a class ending in
         * "activity.MainActivity". If no such activity exists, the exception is only logged.
         */
        @JavascriptInterface
        public void startActivity(final String activityName) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.eunke.burro_driver", "com.eunke.burro_driver.activity." + activityName + "Activity");
                        WebViewActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
