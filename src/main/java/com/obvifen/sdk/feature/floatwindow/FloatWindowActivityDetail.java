/*
 * Helper screen for the floating-window web page, with two modes chosen by the custombrowserurl
 * extra: show that URL in a full-screen WebView, or act as a bridge for a page's file upload. In
 * upload mode it launches the system chooser. It then hands the picked Uri to whichever pending
 * callback FloatWebView holds, clears that callback and finishes. FloatWebView must store its
 * callback before starting this activity, since onActivityResult reads it back through the static
 * getters.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvifen.obvifen_sdk_lib.R;

/**
 * 浮窗网页的辅助页面：
 * 带 custombrowserurl 时在 WebView 中打开该网页；
 * 不带时为网页的文件选择，打开系统文件选择器，把选中的文件（取消为 null）交给 FloatWebView 的回调后关闭。
 */
public class FloatWindowActivityDetail extends Activity {
    private static final String TAG = "FloatWindowDetail";

    public static final String EXTRA_CUSTOM_BROWSER_URL = "custombrowserurl";

    /**
     * Request code used to match the chooser's result in onActivityResult.
     */
    private static final int REQUEST_FILE_CHOOSER = 1001;

    /**
     * Set only in URL mode and stays null in chooser mode, which is why onBackPressed and
     * onDestroy check it.
     */
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_CUSTOM_BROWSER_URL);
        if (url != null) {
            Log.e(TAG, "open url: " + url);
            mWebView = new WebView(this);
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDefaultTextEncodingName("UTF-8");
            // 页面内的跳转留在本页
            mWebView.setWebViewClient(new WebViewClient());
            setContentView(mWebView);
            mWebView.loadUrl(url);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.obvifen_float_choose_file)),
                    REQUEST_FILE_CHOOSER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return;
        }
        // Cancel, a non-OK result and a missing intent all end up as null, so the callback below
        // receives no file.
        Uri result = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
        Log.e(TAG, "file chooser result: " + result);

        ValueCallback<Uri[]> uploadMessage = FloatWebView.getUploadMessage();
        ValueCallback<Uri> uploadMessageBefore5 = FloatWebView.getUploadMessageBefore5();
        // Only one callback is answered, the array form first. Each is cleared after use so a
        // later chooser does not reuse a completed callback. When both are null the activity still
        // finishes without reporting.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});
            FloatWebView.setUploadMessage(null);
        } else if (uploadMessageBefore5 != null) {
            uploadMessageBefore5.onReceiveValue(result);
            FloatWebView.setUploadMessageBefore5(null);
        }
        // Reached for every chooser result, so this page never stays on screen after the chooser
        // closes.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the activity only when there is
        // no history left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Nulling after destroy keeps later lifecycle calls from touching a destroyed view.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
