/*
 * Shows a payment page in a full-screen WebView activity. start() puts the URL in the intent and
 * records the caller's context, and onCreate reads the URL, configures and loads the WebView, then
 * shows a cancellable waiting dialog. Each finished page hides that dialog and gets a doCallback()
 * script function that steps back in history and calls the WEB_CLOSE_OBECT bridge, whose finish()
 * closes the newest instance through sInstance. WeChat pay links are handed to an outside app
 * instead of being loaded. Every close path ends in finish(), which resets
 * PayActivity.isPayViewShow and clears the static references.
 */
package com.obvifen.sdk.feature.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.DialogViewUtils;
import com.obvifen.sdk.core.utils.FileUtils;
import com.obvifen.sdk.core.utils.ToastUtils;

import java.io.File;

/**
 * Full-screen WebView for a payment page. The URL comes from the "url" extra set by start(). The
 * newest open instance is kept in sInstance so the page script can close it.
 */
public class PayWebView extends Activity implements View.OnClickListener{
	/**
	 * onActivityResult handles a result only when it carries this request code.
	 */
	private final static int FILECHOOSER_REQUEST_CODE = 1;
	/**
	 * Pending WebView file-upload callback; onActivityResult answers it once and then clears it,
	 * and returns early when it is null.
	 */
	private ValueCallback<Uri> mUploadMessage;
	WebView obvifenNewPayWv;
	Button obvifenNewpayBack;
	private LinearLayout qdazzlequestionWebbar;
	String url;
	private static String URL = "url";
	private static String TITLE="title";
	private Dialog dialog;
	/**
	 * Set at the end of onCreate, so with several instances open it points at the newest one;
	 * JSInterface.finish() acts on this field rather than on its own outer activity.
	 */
	public static PayWebView sInstance;
	 /**
	  * Set by start() and cleared by finish().
	  */
	 private static Context staticCon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(QdSdkConfig.isPortrait()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Must run before setContentView, which otherwise throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
		setContentView(R.layout.obvifen_newweb_pay_activity);
		url=getIntent().getStringExtra(URL);
		initView();
		// Shown after initView has started the load; onPageFinished runs on the main thread only
		// after onCreate returns, so dialog is already assigned when it is cancelled there.
		// Cancelling it by hand closes the activity.
		dialog = DialogViewUtils.showWaitingDialog(this, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				Log.e("wutest", "dialog onCancel");
				PayWebView.this.finish();
			}
		});
		sInstance = this;
	}
	 @SuppressLint("SetJavaScriptEnabled")
	public void initView(){
		obvifenNewpayBack=findViewById(R.id.obvifen_newpay_back);
		obvifenNewpayBack.setOnClickListener(this);
		obvifenNewPayWv=findViewById(R.id.obvifen_new_pay_wv);
		// No cache, app cache, database or DOM storage, so each visit fetches the page fresh and
		// keeps no web storage.
		obvifenNewPayWv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);    
		obvifenNewPayWv.getSettings().setAppCacheEnabled(false); 
		obvifenNewPayWv.getSettings().setDatabaseEnabled(false);
		obvifenNewPayWv.getSettings().setDomStorageEnabled(false);
		// Script is needed for the injected doCallback() and the WEB_CLOSE_OBECT bridge.
		obvifenNewPayWv.getSettings().setJavaScriptEnabled(true);
		obvifenNewPayWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		obvifenNewPayWv.getSettings().setDefaultTextEncodingName("UTF-8");
		obvifenNewPayWv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		obvifenNewPayWv.loadUrl(url);
		// The page reaches JSInterface as the global object WEB_CLOSE_OBECT.
		obvifenNewPayWv.addJavascriptInterface(new JSInterface(), "WEB_CLOSE_OBECT");
		obvifenNewPayWv.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("test==", url);
				// WeChat pay links are handed to the WeChat app
				if(url.startsWith("weixin://wap/pay?")){
					Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
					// If no app handles the link, startActivity throws and a toast asks the user
					// to install WeChat; either way true is returned so the WebView never tries to
					// load the weixin scheme itself.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						ToastUtils.show("您的手机没有安装微信，请安装后进行支付");
					}
					return true;
				}
				// For any other URL the default returns false, so the WebView loads it in place.
				return super.shouldOverrideUrlLoading(view, url);
			}

			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.e("haha", "shenmea");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs for every finished page, including redirects, so doCallback() is redefined
				// on each one.
				DialogViewUtils.cancelDialog(dialog);
				// define doCallback() so the page can go back and close this activity
				obvifenNewPayWv.loadUrl("javascript:function doCallback(){window.history.go(-1);WEB_CLOSE_OBECT.finish();}");
			}
		});
		
	}
	 
	 
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.obvifen_newpay_back){
			// Closes the activity without walking back through the page history.
			finish();
		}
		
	}
	@Override
	public void finish() {
		super.finish();
		// Runs on every close path: back button, dialog cancel, system back and the script bridge.
		PayActivity.isPayViewShow=false;
		// the finished page is no longer held
		if (sInstance == this) {
			sInstance = null;
		}
		staticCon = null;
	}
	@Override
    public void onBackPressed() {
        // The default handling finishes the activity, which ends in the finish() override above.
        super.onBackPressed();

    }
	 public class JSInterface{
	    	
	        @JavascriptInterface
	    	public void finish() {
	    		// sInstance is cleared after the first call, so repeated calls from the page do
	    		// nothing.
	    		if(null!=sInstance){
	    			sInstance.finish();
	    			sInstance=null;
	    		}
	    		
	    	}
	    }
	  public static void start(Context con, String url, String title) {  
			  	  Intent intent = new Intent();
				  staticCon = con;
				  intent.putExtra(URL, url);
				  // NEW_TASK lets con be a non-Activity context, such as the application.
				  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  intent.setClass(con, PayWebView.class);
				  con.startActivity(intent);
		    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
	    super.onActivityResult(requestCode, resultCode, intent);
	    if (requestCode == FILECHOOSER_REQUEST_CODE) {
		      if (null == mUploadMessage)
		        return;
		      // Null when the user cancels or the chooser returns no Intent, and the WebView is
		      // then answered with null.
		      Uri result = (null == intent || resultCode != RESULT_OK) ? null: intent.getData();
		      if (null == result) {
			        mUploadMessage.onReceiveValue(null);
			        mUploadMessage = null;
			        return;
		      }
		      Log.i("UPFILE", "onActivityResult" + result.toString());
		      // Turns the returned content Uri into a file path; an empty path also answers null.
		      String path = FileUtils.getPath(this, result);
		      if (TextUtils.isEmpty(path)) {
			        mUploadMessage.onReceiveValue(null);
			        mUploadMessage = null;
			        return;
		      }
		      Uri uri = Uri.fromFile(new File(path));
		      Log.i("UPFILE", "onActivityResult after parser uri:" + uri.toString());
		      mUploadMessage.onReceiveValue(uri);
		      mUploadMessage = null;
		    }
	  }
}
