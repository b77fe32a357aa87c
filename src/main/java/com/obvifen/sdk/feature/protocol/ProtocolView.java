/*
 * Shows an agreement-style web page in an activity with its own header title and back button.
 * start() passes the URL in the intent and puts the title in the static TITLE, and onCreate reads
 * the URL and sets up the view. The WebView's cache mode follows connectivity, and a cancellable
 * waiting dialog stays up until a page finishes loading. File uploads go through openFileChooser,
 * which stores the WebView's callback and opens a system chooser. onActivityResult then answers
 * that callback with a file Uri or null. Both the header back button and system back close the
 * activity directly.
 */
package com.obvifen.sdk.feature.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.DialogViewUtils;
import com.obvifen.sdk.core.utils.FileUtils;
import com.obvifen.sdk.core.utils.NetworkUtils;

import java.io.File;

public class ProtocolView extends Activity implements View.OnClickListener{
	private final static int FILECHOOSER_REQUEST_CODE = 1;
	/**
	 * Shared by all instances and overwritten on each start(), so the latest title wins; it is ""
	 * when start() was never called.
	 */
	private static String TITLE="";
	private static String URL = "url";
	private static Context staticCon;
	private Dialog dialog;
	/**
	 * Set by openFileChooser and answered once, then cleared, in onActivityResult.
	 */
	private ValueCallback<Uri> mUploadMessage;
	ImageView obvifenProtocolBack;
	TextView obvifenProtocolTitle;
	WebView obvifenProtocolWeb;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(QdSdkConfig.isPortrait()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
		setContentView(R.layout.obvifen_protocol);
		url=getIntent().getStringExtra(URL);
		initView();
		// Dismissed in onPageFinished; cancelling it by hand closes the activity.
		dialog = DialogViewUtils.showWaitingDialog(this, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				ProtocolView.this.finish();
			}
		});
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		obvifenProtocolBack=findViewById(R.id.obvifen_protocol_back);
		obvifenProtocolBack.setOnClickListener(this);
		obvifenProtocolTitle=findViewById(R.id.obvifen_protocol_title);
		// Reads the title start() stored; start() assigns it after calling startActivity, which
		// only queues the launch.
		obvifenProtocolTitle.setText(TITLE);
		obvifenProtocolWeb=findViewById(R.id.obvifen_protocol_web);
		// offline: fall back to the cached page
		if(!NetworkUtils.isNetworkConnected()){
			obvifenProtocolWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}else{
			obvifenProtocolWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		// No app cache, database or DOM storage is kept for the page.
		obvifenProtocolWeb.getSettings().setAppCacheEnabled(false);
		obvifenProtocolWeb.getSettings().setDatabaseEnabled(false);
		obvifenProtocolWeb.getSettings().setDomStorageEnabled(false);
		obvifenProtocolWeb.getSettings().setJavaScriptEnabled(true);
		obvifenProtocolWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		obvifenProtocolWeb.getSettings().setDefaultTextEncodingName("UTF-8");
		obvifenProtocolWeb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		obvifenProtocolWeb.loadUrl(url);
		obvifenProtocolWeb.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each finished page, including redirects, hides the waiting dialog.
				DialogViewUtils.cancelDialog(dialog);
			}
		});
		obvifenProtocolWeb.setWebChromeClient(new WebChromeClient() {
			
			// No accept type is given here, so any file type is offered.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Log.i("UPFILE", "in openFile Uri Callback");
				// A callback still waiting from an earlier request is answered with null before it
				// is replaced, so that request is not left open.
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_REQUEST_CODE);
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				Log.i("UPFILE", "in openFile Uri Callback has accept Type" + acceptType);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
				startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_REQUEST_CODE);
			}
			
			// The capture hint is only logged; the chooser is the same as in the two-argument
			// form.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				Log.i("UPFILE", "in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
				startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_REQUEST_CODE);
			}
		});
	}
	@Override
    public void onBackPressed() {
        // Closes the activity instead of stepping back through the page history.
        finish();
    }
	  public static void start(Context con, String url, String title) {  
			  	  Intent intent = new Intent();
				  intent.putExtra(URL, url);
				  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  intent.setClass(con, ProtocolView.class);
				  // Stored but not read in this class.
				  staticCon = con;
				  con.startActivity(intent);
				  TITLE = title;
		    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
	    super.onActivityResult(requestCode, resultCode, intent);
	    if (requestCode == FILECHOOSER_REQUEST_CODE) {
		      if (null == mUploadMessage)
		        return;
		      // Null when the user cancels or no Intent comes back, and the WebView is then
		      // answered with null.
		      Uri result = (null == intent || resultCode != RESULT_OK) ? null: intent.getData();
		      if (null == result) {
			        mUploadMessage.onReceiveValue(null);
			        mUploadMessage = null;
			        return;
		      }
		      Log.i("UPFILE", "onActivityResult" + result.toString());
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
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.obvifen_protocol_back){
			// Routes the header button through onBackPressed, so both close paths end the same
			// way.
			onBackPressed();
		}
	}
}
