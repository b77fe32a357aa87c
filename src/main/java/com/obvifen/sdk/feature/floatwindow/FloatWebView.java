/*
 * Shows a web panel inside a borderless, transparent dialog over the host app and connects the
 * page to native code. The constructor sizes and places the panel from the screen metrics and the
 * orientation setting. show() then calls loadWebView(), which loads the URL and registers
 * JSInterface as the Cfloatwindow object; after every page load it also defines global page
 * functions that forward to that object. Bridge methods open other apps, copy to the clipboard,
 * update stored accounts, and start, pause or install game downloads through DownloadManager or
 * FileDownloader. Closing runs through showFloat(), which clears the static instance and resets
 * FloatWindowService flags; onStop also destroys the WebView and sends a red-point check request.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.TimerConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.entity.net.CheckFloatwinRedBean;
import com.obvifen.sdk.net.CheckFloatwinRed;
import com.obvifen.sdk.net.RequestHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Dialog that hosts the panel and listens for taps on its close area; the static instance field
 * tracks the most recently built panel.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FloatWebView extends Dialog implements View.OnClickListener {
    private static final String TAG = FloatWebView.class.getName();

    /**
     * Set by the constructor to the newest panel and cleared by every close path; the close
     * methods test it for null, so once it is cleared further close calls do nothing.
     */
    public static FloatWebView instance;
    public static Context gameContext;

    /**
     * Only the value "1" counts as a portrait setting in isSetPortrait(); any other value,
     * including the default "0", is treated as not set.
     */
    public static String configOrientations = "0"; //方向

    private ImageView webviewLoad;
    private WebView webviewPage;
    private LinearLayout webviewLayout;
    private LinearLayout closeoutLayout;

    private Context mContext;
    private Window mWindow;
    /**
     * Vertical position given to the panel layout; it stays 0 in landscape and, in portrait,
     * pushes the panel down so its bottom meets the screen bottom.
     */
    private int mOffsetY = 0;
    /**
     * Own showing flag that overrides Dialog.isShowing(). It is true from construction until
     * onStop or the close tap, and is not read from the window state.
     */
    private boolean isShowing = false;

    private DisplayMetrics mDisplayMetrics;
    /**
     * Panel size in pixels, worked out once in the constructor and written into the layout params
     * of the panel layout.
     */
    private int mDialogWidth;
    private int mDialogHeight;

    /**用于浮窗动效**/
    private boolean firstEnter=true;

    /**js回调变量**/
    private static ValueCallback<Uri> mUploadMessageBefore5;
    /**
     * Pending file-chooser callback for the page. onShowFileChooser answers any older one with
     * null before replacing it, and the static accessors let other classes read or replace it.
     */
    private static ValueCallback<Uri[]> mUploadMessage;

    /**
     * Base panel address; isPanelSite also uses its host to decide which pages may stay inside the
     * WebView.
     */
    private String url="";

    /**
     * Query string appended after a '?' to url when it is non-empty; see loadWebView.
     */
    String requestSource="";

    ClipboardManager clipboardManager;

    public static void setUploadMessage(ValueCallback<Uri[]> message){
        mUploadMessage=message;
    }

    public static void setUploadMessageBefore5(ValueCallback<Uri> message){
        mUploadMessageBefore5=message;

    }

    public static ValueCallback<Uri[]> getUploadMessage() {
        return mUploadMessage;
    }

    public static ValueCallback<Uri> getUploadMessageBefore5() {
        return mUploadMessageBefore5;
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Reads the static setting, while isPortrait() reads the current device orientation; the
     * layout, animation and splash choices below combine both.
     */
    private boolean isSetPortrait(){
        return "1".equals(configOrientations);
    }

    private boolean isPortrait() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public FloatWebView(Context context,String url,String requestSource) {
        super(context);
        // Set first, so isShowing() reports true and instance points here even while the rest of
        // construction runs.
        isShowing = true;
        instance = this;
        mContext = getContext();

        this.url=url;
        this.requestSource=requestSource;

        clipboardManager= (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        mWindow = getWindow();
        // Android only accepts window feature requests before content is set, so this call must
        // stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWindow.setGravity(Gravity.START | Gravity.TOP);
        mWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Transparent background, no padding and no dim make the dialog show only the panel layout
        // over the host app.
        mWindow.setDimAmount(0);
        mDisplayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindow.getWindowManager();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Default landscape size is 4/5 of the screen width and the full height, top aligned; on a
        // 1920x1080 screen that gives 1536x1080 with mOffsetY 0.
        mDialogWidth = mDisplayMetrics.widthPixels * 4 / 5;
        mDialogHeight = mDisplayMetrics.heightPixels;


        //配置为竖屏时，浮窗占满宽度、高度取4/5并贴底
        if (QdSdkConfig.isPortrait()) {
            Log.e("wutest===","获取到配置为竖屏");
            // Swapping makes width the shorter side even if the metrics come in landscape, so the
            // panel spans the short side and takes 4/5 of the long side.
            int width = mDisplayMetrics.widthPixels;
            int height = mDisplayMetrics.heightPixels;

            if (width > height) {
                width = mDisplayMetrics.heightPixels;
                height = mDisplayMetrics.widthPixels;
            }

            mDialogWidth = width;
            mDialogHeight = height * 4 / 5;

            mOffsetY = mDisplayMetrics.heightPixels - mDialogHeight;
        } else {
            // Without the portrait setting, a device held in portrait still gets a full-width,
            // bottom-aligned panel; in landscape the defaults above stay.
            if (isPortrait()) {

                // On a 1080x1920 portrait screen: width 1080, height 1920*4/5 = 1536 and mOffsetY
                // = 1920 - 1536 = 384, so the panel fills the bottom 1536 pixels.
                mDialogWidth = mDisplayMetrics.widthPixels;
                mDialogHeight = mDisplayMetrics.heightPixels * 4 / 5;

                mOffsetY = mDisplayMetrics.heightPixels - mDialogHeight;
            }
        }


        // Layout, style, id and drawable ids are looked up by name at run time through ResUtil, so
        // the resource names used here must match resources it can find.
        setContentView(ResUtil.getLayoutId(mContext, "obvifen_float_webview"));

        // The landscape animation applies only when neither the device nor the setting is
        // portrait; every other case gets the portrait animation.
        if(!isPortrait()&&!QdSdkConfig.isPortrait()){
            mWindow.setWindowAnimations(ResUtil.getStyleId(mContext,"obvifen_float_webview_anim"));
        }else{
            mWindow.setWindowAnimations(ResUtil.getStyleId(mContext,"obvifen_float_webview_anim_portrait"));
        }

        webviewLayout = findViewById(ResUtil.getId(mContext, "obvifen_float_webview_layout"));
        webviewLoad=findViewById(ResUtil.getId(mContext, "obvifen_float_webview_load"));
        webviewPage = findViewById(ResUtil.getId(mContext, "obvifen_float_webview_page"));
        closeoutLayout = findViewById(ResUtil.getId(mContext,"obvifen_float_closeout"));

        closeoutLayout.setOnClickListener(this);


        // setY moves the panel layout, not the window, because the window itself is anchored
        // START|TOP.
        webviewLayout.setY(mOffsetY);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webviewLayout.getLayoutParams();
        layoutParams.height = mDialogHeight;
        layoutParams.width = mDialogWidth;

        // The landscape splash is picked only when neither the device orientation nor
        // configOrientations is portrait.
        int loading_image = ResUtil.getDrawableId(mContext, !isPortrait() && !isSetPortrait() ?
                "obvifen_sdk_splash_landscape" : "obvifen_sdk_splash_portrait");
        // The loading background is set only on API 21 and up, where Context.getDrawable exists;
        // older devices keep the layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable bgDrawable = mContext.getDrawable(loading_image);
            // When the replacement switch is 1, an image file at the configured path overrides the
            // splash. createFromPath gives null for a missing or undecodable file, and the bundled
            // drawable is then kept.
            if(QdSdkConfig.getgFloatWindowImgSwitch() ==1){
                String imgPath = QdSdkConfig.getgFloatWindowReplaceImgPath();
                try{
                    Drawable replaceDrawable = Drawable.createFromPath(imgPath);
                    if (replaceDrawable != null) {
                        bgDrawable = replaceDrawable;
                    }
                }catch (Exception e){
                    Log.e("wutest",e.getMessage());
                    e.printStackTrace();
                }
            }

            webviewLoad.setBackground(bgDrawable);
        }

        // Reassigning the params applies the width and height set above.
        webviewLayout.setLayoutParams(layoutParams);
    }


    /**
     * Compares hosts case-insensitively against the panel url. A page with no host, such as
     * about:blank, counts as outside, and so does every page when the panel url has no host.
     */
    private boolean isPanelSite(String pageUrl) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    @SuppressLint("AddJavascriptInterface")
    public void loadWebView()
    {
        // Caches, the database and DOM storage are off, so every load fetches the page again and
        // no page storage survives between loads. JavaScript and script-opened windows are on for
        // the bridge.
        WebSettings settings = webviewPage.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setDomStorageEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");//设置字符编码
        settings.setSupportZoom(true); // 可以缩放
        settings.setBuiltInZoomControls(true);
        webviewPage.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webviewPage.setDownloadListener(new QCDownloadListener());
        String realUrl = url;
           if(requestSource!=null&&!requestSource.equals("")){
               realUrl=url+"?"+requestSource;
           }
        Log.e("wutest",realUrl);
        webviewPage.loadUrl(realUrl);

        // The bridge object is named Cfloatwindow, the name that every function defined in
        // onPageFinished calls into.
        webviewPage.addJavascriptInterface(new JSInterface(),"Cfloatwindow");

        webviewPage.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.indexOf("itunes.apple.com") != -1) {
                    view.stopLoading();
                    return true;
                } else if (!isPanelSite(url)) {
                    // Only the panel's own site may reach Cfloatwindow; other pages open outside it.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is set because the dialog's context wraps whatever context was
                    // passed in, which need not be an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mContext.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // URLs with the same host fragment skip the started handling, matching the stop in
                // shouldOverrideUrlLoading.
                if (url.indexOf("itunes.apple.com")!=-1){
                    return;
                }

                super.onPageStarted(view, url, favicon);

                // firstEnter is cleared on the first started page, so only the first load starts
                // the background thread.
                if(firstEnter){
                    firstEnter=false;
                    new Thread(){
                        @Override
                        public void run() {
                            try{
                                Thread.sleep(5000);
                            }catch (InterruptedException e){
                                e.printStackTrace();
                            }

                        }
                    }.start();

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load. The loading image hides on the first page, and
                // the helper functions are defined again for each new page, whose script context
                // starts empty.
                super.onPageFinished(view, url);
                webviewLoad.setVisibility(View.GONE);

                // Each javascript: load defines one global function that forwards its arguments to
                // the matching JSInterface method, so the page can call closeFloat(), changeUser()
                // and the rest without using the bridge name.
                webviewPage.loadUrl("javascript:function closeFloat(){Cfloatwindow.finish();}");
                webviewPage.loadUrl("javascript:function changeUser(){Cfloatwindow.changeuser();}");
                webviewPage.loadUrl("javascript:function contactQQ(qqnumber){Cfloatwindow.openmqq(qqnumber);}");
                webviewPage.loadUrl("javascript:function contactmobile(number){Cfloatwindow.contactmobile(number);}");
                webviewPage.loadUrl("javascript:function HiddenFloatWin(){Cfloatwindow.hiddenfloatwindow();}");
                webviewPage.loadUrl("javascript:function DownLoadFileToC(downurl,filetype){Cfloatwindow.downloadfile(downurl,filetype);}");
                webviewPage.loadUrl("javascript:function ResetUserPaasword(username,password){Cfloatwindow.resetpassword(username,password);}");
                webviewPage.loadUrl("javascript:function FloatBindMobile(username){Cfloatwindow.BindMobile(username);}");
                webviewPage.loadUrl("javascript:function openBrowserWithUrl(url){Cfloatwindow.openBrowser(url);}");
                webviewPage.loadUrl("javascript:function copyPackageNumber(number){Cfloatwindow.copyPackageNumber(number);}");
                webviewPage.loadUrl("javascript:function openCustomBrowserWithUrl(url){Cfloatwindow.openCustomBrowser(url);}");
                webviewPage.loadUrl("javascript:function webDownloadWithUrl(url,state,id,packname,version){Cfloatwindow.webDownload(url,state,id,packname,version);}");
                webviewPage.loadUrl("javascript:function openWechatFunc(){Cfloatwindow.openWechat();}");
                // Called last so the page's own paraminitSet() can rely on all the helpers above
                // being defined.
                webviewPage.loadUrl("javascript:paraminitSet()");


            }


        });


        webviewPage.setWebChromeClient(new WebChromeClient(){

            // An unanswered earlier callback is answered with null before the new one is kept,
            // since the WebView expects every chooser callback to get exactly one answer.
            // Returning true tells the WebView that the chooser is handled, and
            // FloatWindowActivityDetail is started for it.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = filePathCallback;

                Intent intent=new Intent(mContext,FloatWindowActivityDetail.class);
                mContext.startActivity(intent);

                return true;
            }
        });
    }

    /**
     * Methods the page reaches through the Cfloatwindow object; the WebView calls them on its own
     * background thread, not the main thread.
     */
    public class JSInterface{

        /**
         * Closing from the page goes through showFloat(), the same path the close tap and onStop
         * use.
         */
        @JavascriptInterface
        public void finish() {

            showFloat();
        }

        @JavascriptInterface
        public void changeuser(){
            changeUser();
        }

        /**
         * Scans the installed packages for one fixed package name, then opens one of two
         * hard-coded addresses with the given number appended, choosing by whether that package is
         * present.
         */
        @JavascriptInterface
        public void openmqq(String qqnumber) {
            //判断是否安装qq
            PackageManager packageManager = mContext.getPackageManager();
            boolean haveQq=false;
            List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
            if(pInfo != null) {
                for(int i = 0; i < pInfo.size(); i++) {
                    if(pInfo.get(i).packageName.equals("com.tencent.mobileqq")){
                        haveQq=true;
                        break;
                    }
                }
            }
            if(haveQq){
                String url = "http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=" + qqnumber;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }else{
                String url="http://crm2.qq.com/page/portalpage/wpa.php?aty=1&a=0&curl=&ty=1&uin="+qqnumber;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        }

        @JavascriptInterface
        public void contactmobile(String mobile) {
            // ACTION_CALL dials straight away and needs the CALL_PHONE permission; without it
            // startActivity throws SecurityException.
            Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mobile));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        /**
         * Downloads the given address with the system DownloadManager into the public Downloads
         * folder, with a system notification shown while running and after completion.
         */
        @JavascriptInterface
        public void downloadfile(String filepath,String  filetype) {


            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(filepath));

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file name is everything after the last '/', so ".../files/game.apk" becomes
            // "game.apk"; a string with no '/' gives lastIndexOf -1, so the whole string is used.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filepath.substring(filepath.lastIndexOf("/") + 1));
            request.setVisibleInDownloadsUi(true);

            DownloadManager downloadManager= (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            long id=downloadManager.enqueue(request);

            // Only downloads marked "apk" are passed to DownUpdateBroadcastReceiver by their
            // DownloadManager id.
            if(filetype!=null&&filetype.equals("apk")){
                DownUpdateBroadcastReceiver.addDownloadId(id);
            }
            Toast.makeText(mContext,"已加入下载，请注意查看",Toast.LENGTH_SHORT).show();
        }

        /**
         * Dismisses the panel and clears instance without touching the FloatWindowService flags
         * that showFloat() resets.
         */
        @JavascriptInterface
        public void hiddenfloatwindow() {
            if (instance != null) {
                instance.dismiss();
                instance = null;
            }
        }

        @JavascriptInterface
        public void BindMobile(String username) {
        }

        /**
         * Writes the user name and password from the page into both the account service and the
         * local account list, so the two stores receive the same values.
         */
        @JavascriptInterface
        public void resetpassword(String username,String password) {
            SdkAccount account = new SdkAccount();
            account.user_name = username;
            account.user_password = password;
            AccountService.getInstance().updateAccount(account);


            AccountUtils.Local_Account localAccount=new AccountUtils.Local_Account();
            localAccount.username=username;
            localAccount.password=password;
            AccountUtils.updateLocalAccounts(localAccount);

        }

        /**
         * Copies a fixed string to the clipboard, then launches a fixed app component. If that
         * component is missing, ActivityNotFoundException is caught and a toast is shown, but the
         * clipboard has already changed.
         */
        @JavascriptInterface
        public void openWechat(){

            try {

                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                mContext.getContentResolver();
                cmb.setPrimaryClip(ClipData.newPlainText("simple text", "WECHAT_ACCOUNT_ID"));

                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                mContext.startActivity(intent);


            }catch (ActivityNotFoundException e){

                Toast.makeText(mContext,"检查到手机没安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Places the text from the page on the system clipboard through the clipboardManager
         * fetched in the constructor, replacing what was there.
         */
        @JavascriptInterface
        public void copyPackageNumber(String packageNumber){
// 创建普通字符型ClipData
            ClipData clipData = ClipData.newPlainText("label", packageNumber);

// 将ClipData内容放到系统剪贴板里。
            clipboardManager.setPrimaryClip(clipData);


        }

        /**
         * Opens the address in whatever activity handles ACTION_VIEW, started as a new task.
         */
        @JavascriptInterface
        public void openBrowser(String url){
            Intent  i = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }

        /**
         * On API 19 exactly, the address goes to an external viewer; every other level opens
         * FloatWindowActivityDetail with the address under the "custombrowserurl" extra.
         */
        @JavascriptInterface
        public void openCustomBrowser(String url){
            if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT){
                Intent  i = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }else{
                Log.e("openbrowser","openbrowser:"+url);
                Intent intent=new Intent(mContext,FloatWindowActivityDetail.class);
                intent.putExtra("custombrowserurl",url);
                mContext.startActivity(intent);
            }



        }




        @SuppressLint("NewApi")
        @JavascriptInterface
        public void webDownload(String downloadurl,String status,String id,String packagename,String version) {

            // status picks the action, and id is the game id sent to RequestHelper. Both must be
            // decimal integers, because Integer.valueOf throws NumberFormatException otherwise.
            int gamestatus = Integer.valueOf(status);
            int down_id = Integer.valueOf(id).intValue();

            switch (gamestatus){
                // Start (1) has no statements or break, so it falls through and shares the resume
                // (3) branch.
                case 1://开始下载

                case 3:  //继续下载
                    // A new FileDownloader task is built and started; the id it returns is only
                    // logged.
                    int downid = createDownloadTask(downloadurl,id,packagename).start();
                    Log.e("downidstart","downidstart"+downid);
                    RequestHelper.acquireGameDownloadList(id,status);
                    Toast.makeText(mContext,"开始下载",Toast.LENGTH_SHORT).show();


                    // Records the game id last started for each package name; starting the same
                    // package again overwrites its entry.
                    mHashpackname.put(packagename,id);


                    break;
                case 2: //暂停下载
                    // Pausing builds a task for the same url and download folder only to read its
                    // id, then pauses that id; the library gives the same id to the same url and
                    // path.
                    int id2 =  createDownloadTask(downloadurl,id,packagename).getId();
                    FileDownloader.getImpl().pause(id2);
                    Log.e("downidpause","downidpause"+id2);
                    RequestHelper.acquireGameDownloadList(id,status);
                    break;
                case 4: //立即安装
                    // Looks in the download folder for the file that updateCompleted renames to
                    // <packagename>.apk. If it is there, the install status is reported and the
                    // package installer opens. If it is missing, or any exception occurs, the none
                    // status is reported with a toast.
                    String targetFilePath = Environment.getExternalStorageDirectory().getPath() + "/download/" + packagename+".apk";

                    try {

                        File apkFile = new File(targetFilePath);
                        if(apkFile.exists()){
                            RequestHelper.acquireGameDownloadList(id,DOWN_INSTALL);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                            mContext.startActivity(intent);
                        }else{
                            RequestHelper.acquireGameDownloadList(id,DOWN_NONE);
                            Toast.makeText(mContext,"安装包不存在",Toast.LENGTH_SHORT).show();
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                        RequestHelper.acquireGameDownloadList(id,DOWN_NONE);
                        Toast.makeText(mContext,"安装包不存在",Toast.LENGTH_SHORT).show();
                    }


                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Package name to game id, filled in by webDownload when a start or resume is requested.
     */
    public static HashMap<String,String> mHashpackname=new HashMap<String,String>();

    //文件下载

    private BaseDownloadTask createDownloadTask(String url,String id,String packName) {
        // Makes sure the download folder under external storage exists. Then builds, without
        // starting, a FileDownloader task for url with a ViewHolder as its tag; callers use
        // start() or getId() on the result.
        String externalDir = Environment.getExternalStorageDirectory().getPath();
        String path = externalDir + "/download";
        File downloadDir = new File(path);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // The holder's display name starts as the url but is replaced by packName right away.
        ViewHolder holder=new ViewHolder(mContext,url,id,packName);
        holder.setFilenameTv(packName);

        // setPath(path, true) treats path as a folder, so the library picks the file name.
        // Progress callbacks are capped at 300 per download, and speed is refreshed at most every
        // 400 ms. Every listener callback casts the tag back to the ViewHolder.
        return FileDownloader.getImpl().create(url)
                .setPath(path,true)
                .setTag(holder)

                .setCallbackProgressTimes(300)

                .setMinIntervalUpdateSpeed(400)

                .setListener(new FileDownloadSampleListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        ViewHolder holder = (ViewHolder) task.getTag();
                        holder.updatePending(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        ViewHolder holder = (ViewHolder) task.getTag();
                        holder.updateProgress(soFarBytes, totalBytes, task.getSpeed());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        ViewHolder holder = (ViewHolder) task.getTag();
                        holder.updateError(e, task.getSpeed());

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        ViewHolder holder = (ViewHolder) task.getTag();
                        holder.updateConnected(etag, task.getFilename());

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        ViewHolder holder = (ViewHolder) task.getTag();
                        holder.updatePaused(task.getSpeed());
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        ViewHolder holder = (ViewHolder) task.getTag();
                        holder.updateCompleted(task);
                    }

                });


    }

    /**
     * Status codes sent through RequestHelper.acquireGameDownloadList. DOWN_INSTALL matches
     * install case 4 of webDownload, and DOWN_NONE is sent when no installable file is found.
     */
    private final static String DOWN_NONE = "0";//无
    private final static String DOWN_INSTALL = "4";//安装

    /**
     * Per-download state kept as the FileDownloader task tag. It holds the context for toasts and
     * the installer, the game id for status reports, and the package name that decides the final
     * file name.
     */
    private static class ViewHolder {

        private Context mContext;
        private String mId;
        private String packname;
        public void setFilenameTv(String filenameTv) {
            this.filenameTv = filenameTv;
        }

        private String filenameTv;

        public ViewHolder(Context mContext,String url,String id,String packname) {
            this.mContext=mContext;
            this.filenameTv = url;
            this.mId = id;
            this.packname = packname;
        }

        public void updateProgress(int sofar, int total, int speed) {
            // Logs only when the byte count is a multiple of 20, which thins the output; 40960
            // bytes logs, 40961 does not.
            if (sofar % 20 == 0) {
                Log.e("webdownpro","webdownpro"+"\t,sofar:"+sofar+",total:"+total);
            }

        }

        public void updatePending(BaseDownloadTask task) {
        }

        public void updatePaused(int speed) {
            Toast.makeText(mContext,"暂停下载",Toast.LENGTH_SHORT).show();
        }

        /**
         * Replaces the display name with the file name the library reports once connected; a null
         * current name stays null.
         */
        public void updateConnected(String etag, String filename) {
            if (filenameTv != null) {
                filenameTv = filename;
            }
        }

        public void updateError(Throwable e, int speed) {
            Toast.makeText(mContext,"网络错误",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        /**
         * Renames the finished file to <packname>.apk in the download folder, the name that the
         * install case of webDownload looks for. It then reports the install status and opens the
         * package installer on that file.
         */
        public void updateCompleted(BaseDownloadTask task) {

            String targetFilePath = Environment.getExternalStorageDirectory().getPath() + "/download/" + packname+".apk";
            File file = new File(task.getTargetFilePath()) ;
            File file2 = new File(targetFilePath) ;
            file.renameTo(file2);
            RequestHelper.acquireGameDownloadList(mId,DOWN_INSTALL);
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file2), "application/vnd.android.package-archive");
            mContext.startActivity( intent );
        }
    }

    /**
     * Handles downloads that the WebView starts on its own, such as a link served as a file, by
     * enqueueing them with DownloadManager into the public Downloads folder.
     */
    private class QCDownloadListener implements DownloadListener {

        @SuppressLint("NewApi")
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
//通知栏显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Same naming rule as downloadfile: the text after the last '/', or the whole address
            // when there is none.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf("/") + 1));
            request.setVisibleInDownloadsUi(true);

            request.setTitle("游戏下载中");

            DownloadManager downloadManager= (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            long id= downloadManager.enqueue(request);

            // Only addresses ending in ".apk" are passed to DownUpdateBroadcastReceiver; other
            // files just download.
            if(url.endsWith(".apk")){
                DownUpdateBroadcastReceiver.addDownloadId(id);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Stops the red-point timer, closes the panel, asks QdSdkManager to switch user and marks the
     * web panel as not showing; does nothing once instance has been cleared.
     */
    private void changeUser(){
        if (instance != null ) {
            TimerConfig.timerCheckRedPointStop();
            instance.dismiss();
            instance = null;
            QdSdkManager.getInstance().switchUser();
            FloatWindowService.isFloatWebShowing=false;
        }
    }

    /**
     * Closes the panel by dismissing and clearing instance, then marks FloatWindowService as able
     * to open the float again with the web panel closed.
     */
    private void showFloat(){
        if (instance != null ) {
            instance.dismiss();
            instance = null;
            FloatWindowService.canOpenFloat=true;
            FloatWindowService.isFloatWebShowing=false;
            //网页关闭服务
            FloatWindowService.isCloseWeb = true;

        }
    }



    @Override
    public void show() {
        // Calls Dialog.show() first, then swaps in a splash image from the app's external DCIM
        // files folder when one exists, closes the red point and loads the page. Because
        // loadWebView runs here, each show loads the page again.
        super.show();

        String splash_path = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath()
                +File.separator+"obvifen_sdk_splash.png";
        if(isSplashExist(splash_path)){
            //获取本地的图片
            Bitmap images= BitmapFactory.decodeFile(splash_path);
            webviewLoad.setImageBitmap(images);
        }

        FloatWindowView.setRedpointClose();
        loadWebView();
    }

    /**
     * False when external storage is not mounted or the file does not exist; true otherwise.
     */
    private boolean isSplashExist(String path){
        boolean res = true;

        String state = Environment.getExternalStorageState();
        if(!state.equals(Environment.MEDIA_MOUNTED)){ // 外部存储不可用
            return false;
        }

        File file  = new File(path);
        if(!file.exists()){
            return false;
        }

        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        // The WebView is destroyed first, then the shared close state is reset through
        // showFloat(), the own showing flag is cleared, and a red-point check request is sent.
        super.onStop();
        Log.e(TAG, "onStop" );
        webviewPage.destroy();
        showFloat();
        isShowing = false;
        RequestUtils.sendRequest(new CheckFloatwinRed(), CheckFloatwinRedBean.class);
    }

    // 0否1是
    public static int redpointModule=0;
    public static int redpointTime = 5*60*1000; //5分钟

    @Override
    public void onClick(View view) {
        // Ids are compared with the resource id looked up by name, so only the close area reacts.
        // The tap destroys the WebView and closes through showFloat(), which dismisses the dialog,
        // then clears the showing flag and sets redpointModule back to 0.
        if(view.getId()== ResUtil.getId(mContext,"obvifen_float_closeout")){
            webviewPage.destroy();
            showFloat();
            isShowing = false;
            redpointModule = 0;
        }
    }
}
