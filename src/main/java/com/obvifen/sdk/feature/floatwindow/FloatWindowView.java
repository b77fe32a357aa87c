/*
 * A draggable floating button that MyWindowManager adds as a window; it needs its LayoutParams
 * through setParams before touches arrive, since every touch handler writes to mParams. A drag
 * moves mParams by the finger's raw deltas. Lifting dims the button and, after a two-second delay,
 * starts an AutoEdgeTask that walks it to the edge FloatViewLimit picks, while a tap with no
 * movement removes the button and opens a full-screen web dialog. showAd and the TIMER message
 * rotate the icon and close a shown ad after six seconds. Static fields carry the button size, red
 * point and last context to other classes.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orhanobut.logger.Logger;
import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.utils.NetworkUtils;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.feature.customer.ScrollView;
import com.obvifen.sdk.feature.floatwindow.orientation.FloatViewLimit;
import com.obvifen.sdk.feature.floatwindow.orientation.SensorCallback;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.Map;

public class FloatWindowView extends LinearLayout implements SensorCallback {
    private static final String TAG = "FloatWindowView";
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int TOP = 3;
    private static final int BOTTOM = 4;

    View floatWindowView = this;

    /**
     * Read by MyWindowManager as the window width and height; both are set by each constructor
     * from the inflated layout, so they must be read after construction.
     */
    public static int mViewWidth;

    public static int mViewHeight;

    /**
     * Set to LEFT (1) by each constructor and to 3 by FloatWindowService before removal.
     */
    public static int moveaction;

    private FloatViewLimit mFloatViewLimit;

    //是否只是点击事件
    private boolean isOnlyDown = false;

    private WindowManager.LayoutParams mParams;

    private WindowManager windowManager;

    private View mFloatView;

    private ImageView mFloatBg;

    private ScrollView mScrollView;

    //微端页面
    FloatWebView mFloatWebView = null;

    private Handler handler;

    /**
     * Static, so it points at the badge of the most recently constructed view; the static
     * red-point methods act on that one.
     */
    public static ImageView mRedpoint;

    private static final int TIMER = 999;

    /**
     * Set by every constructor and used by openWebEdit both for removal and for building the
     * dialog.
     */
    private static Context sContext;

    /**
     * Runs on the looper of the thread that constructs the view; only TIMER is handled, which
     * closes the ad and turns the icon back from 180 to 0 degrees.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case TIMER:
                    mScrollView.closeAd();
                    mScrollView.setVisibility(View.GONE);
                    floatAnimation(180, 0);
                    return true;

                default:
                    return false;
            }
        }
    });

    /** The snap under way, stopped by a new snap or a new touch. */
    private AutoEdgeTask mAutoEdgeTask;

    // 停止拖动后贴边
    Runnable runnableUi = new Runnable() {
        public void run() {
            // The direction comes from where the button is when this runnable runs, two seconds
            // after the finger was lifted.
            FloatViewLimit.Direction direction = mFloatViewLimit.getViewDirection(mParams.x, mParams.y);
            if (mAutoEdgeTask != null) {
                // cancel(false) does not interrupt the old task; its loops and progress callbacks
                // stop at their next isCancelled check.
                mAutoEdgeTask.cancel(false);
            }
            AutoEdgeTask task = new AutoEdgeTask();
            mAutoEdgeTask = task;
            // The pool executor lets the snap start without waiting behind AsyncTasks queued on
            // the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, direction);
        }
    };

    /**
     * 创建小悬浮窗并记录其宽高
     */
    public FloatWindowView(Context context) {
        super(context);
        FloatWindowView.sContext = context;
        handler = new Handler();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        FloatWindowView.moveaction = LEFT;
        LayoutInflater.from(context).inflate(R.layout.obvifen_float_win_ad, this);
        mScrollView = findViewById(R.id.float_ad_view);
        mFloatView = findViewById(R.id.float_layout);
        mFloatBg = findViewById(R.id.float_bg);
        // Sizes come from the layout params declared for float_layout, not from a measure pass.
        mViewWidth = mFloatView.getLayoutParams().width;
        mViewHeight = mFloatView.getLayoutParams().height;
        // Measuring mFloatBg with UNSPECIFIED specs fills its measured size, which AutoEdgeTask
        // later reads to place the snapped button.
        mFloatBg.measure(View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mRedpoint = findViewById(ResUtil.getId(context, "badgeview"));
        mRedpoint.setVisibility(View.INVISIBLE);
        mFloatViewLimit = new FloatViewLimit(context, windowManager, this);
        int isReplaceFloat = QdSdkConfig.getgFloatImgSwitch();
        // The replacement image is used only when the switch is 1. If it is missing, cannot be
        // decoded or loading throws, the default image stays.
        if (isReplaceFloat == 1) {
            String path = QdSdkConfig.getgFloatReplaceImgPath();

            try {
                // 替换悬浮窗图片
                Drawable replaceDrawable = Drawable.createFromPath(path);
                if (replaceDrawable != null) {
                    mFloatBg.setImageDrawable(replaceDrawable);
                }
            } catch (Exception e) {
                //图片地址有问题
                QdJvLog.error(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        setOnTouchListener(new FloatingOnTouchListener());
    }

    /**
     * 更新红点的显示状态。
     */
    public static void changeRedPointStatus(boolean hasRedPoint) {
        if (mRedpoint != null) {
            if (hasRedPoint) {
                mRedpoint.setVisibility(View.VISIBLE);
            } else {
                mRedpoint.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 销毁广告
     */
    public void destroyAd() {
        Log.e("wutest", "destroyAd");
        // Removing a pending TIMER keeps the auto-close from acting on an ad that has been
        // destroyed.
        mHandler.removeMessages(TIMER);
        mScrollView.setVisibility(View.GONE);
        mScrollView.destroy();
    }

    /**
     * 显示广告
     */
    public void showAd(String url) {
        // Rotates the icon 0 to 180 degrees, shows the ad, and schedules TIMER to close it after
        // 6000 ms, in place of any earlier one.
        mHandler.removeMessages(TIMER);
        floatAnimation(0, 180);
        mScrollView.setVisibility(View.VISIBLE);
        mScrollView.showAd(url);
        Message msg = mHandler.obtainMessage(TIMER);
        mHandler.sendMessageDelayed(msg, 6000);
    }

    /**
     * 浮窗动画
     */
    public void floatAnimation(int degreeFrom, int degreeTo) {
        // Pivot at the icon's centre; fillAfter keeps the end angle, so after showAd the icon
        // stays at 180 degrees until TIMER turns it back.
        RotateAnimation ra = new RotateAnimation(degreeFrom, degreeTo,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(500);
        ra.setFillAfter(true);
        mFloatBg.startAnimation(ra);
    }


    private void openWebEdit() {
        if (mFloatWebView != null && mFloatWebView.isShowing()) {
            return;
        }
        String url;
        String urlParams;
        // The network check comes before removal, so without a connection the button stays and
        // only a toast appears.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.show(TipMessConfig.CONSTANT_TEN_NETWORKERR);
            return;
        }

        urlParams = mapToUrlParams(RequestParamsUtils.getFloatWindowParams());
        // Saves the current params so createFloatWindow re-adds the button at the same spot. The
        // button is then removed, and the service is blocked from re-creating it.
        MyWindowManager.savedWindowParams = mParams;
        MyWindowManager.removeFloatWindow(sContext.getApplicationContext());
        FloatWindowService.canOpenFloat = false;
        FloatWindowService.isFloatWebShowing = true;
        // Portrait uses the vertical page; in both cases the host is the backup domain when
        // HttpConfig reports it.
        if (QdSdkConfig.isPortrait()) {
            if (HttpConfig.getInstance().isBackupDomain()) {
                url = HttpConfig.CONSTANT_DOMAIN_BACKUP +
                    "floatwin/index_vertical.php";
            }else {
                url = HttpConfig.CONSTANT_DOMAIN +
                    "floatwin/index_vertical.php";
            }
            mFloatWebView = new FloatWebView(sContext, url, urlParams);
        } else {
            if (HttpConfig.getInstance().isBackupDomain()) {
                url = HttpConfig.CONSTANT_DOMAIN_BACKUP +
                    "floatwin/index.php";
            }else {
                url = HttpConfig.CONSTANT_DOMAIN +
                    "floatwin/index.php";
            }
            mFloatWebView = new FloatWebView(sContext, url, urlParams);

        }
        // Window attributes are changed after show(): bottom gravity, zero decor padding and
        // MATCH_PARENT both ways make the dialog fill the screen.
        mFloatWebView.show();
        /*获取dialog的window属性*/
        Window window = mFloatWebView.getWindow();
        window.setGravity(Gravity.BOTTOM);
        /*将dialog的宽高设置为全屏*/
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (ViewGroup.LayoutParams.MATCH_PARENT); // 宽度
        lp.height = (ViewGroup.LayoutParams.MATCH_PARENT); // 高度
        window.setAttributes(lp);
    }

    /**
     * Joins entries as key=value pairs separated by '&' in the map's iteration order, values
     * appended as they are; {a=1, b=2} becomes a=1&b=2. Entries with a null key or value are
     * skipped and logged, an empty map gives an empty string, and an exception, such as from a
     * null map, also yields an empty string.
     */
    private String mapToUrlParams(Map<String, String> params) {
        String query = "";
        try {
            StringBuffer buffer = new StringBuffer();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null && entry.getKey() != null) {
                    buffer.append(entry.getKey().toString());
                    buffer.append("=");
                    buffer.append(entry.getValue().toString());
                    buffer.append("&");
                } else {
                    Logger.e("tag", "elenment is null");
                }
            }
            if (buffer.length() > 0) {
                // Drops the '&' left after the last pair.
                buffer.deleteCharAt(buffer.length() - 1);
            }
            query = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return query;
    }

    @Override
    public void changeOrientation() {
        autoMove();
    }


    /**
     * Works out 10 px steps every 5 ms on a pool thread. Each step is published, and mParams moves
     * and updateViewLayout runs on the UI thread, unless the task was cancelled.
     */
    class AutoEdgeTask extends AsyncTask<FloatViewLimit.Direction, Integer, Void> {

        @Override
        protected Void doInBackground(FloatViewLimit.Direction... params) {
            int stepX = 10;
            int stepY = 10;
            int toX = 0;
            int toY = 0;
            int viewWidth = mFloatBg.getMeasuredWidth();
            int viewHeight = mFloatBg.getMeasuredHeight();
            Log.e("wutest", "directions[0]: " + params[0]);
            int diffX = 0;
            int diffY = 0;
            switch (params[0]) {
                case LEFT:
                    Log.e("wutest", "viewWidth: " + 0);
                    Log.e("wutest", "mFloatViewLimit: " + mFloatViewLimit.x);
                    // Each target puts a third of the icon beyond a limit: LEFT and TOP sit a
                    // third of the size before x or y, RIGHT and BOTTOM end a third past maxX or
                    // maxY, since toX plus the width equals maxX plus a third. Example for LEFT:
                    // width 90, limit x 0 and mParams.x 200 give toX -30 and diffX 230.
                    toX = -(viewWidth / 3) + mFloatViewLimit.x;
                    diffX = mParams.x - toX;
                    break;
                case RIGHT:
                    toX = mFloatViewLimit.maxX - viewWidth * 2 / 3;
                    diffX = toX - mParams.x;
                    break;
                case TOP:
                    toY = -(viewHeight / 3) + mFloatViewLimit.y;
                    diffY = mParams.y - toY;
                    break;
                case BOTTOM:
                    toY = mFloatViewLimit.maxY - viewHeight * 2 / 3;
                    diffY = toY - mParams.y;
                    break;
                 default:
                     break;
            }
            // The sign points from the current position toward the target; for LEFT or RIGHT diffY
            // stays 0, so no vertical steps follow.
            stepX = mParams.x >= toX ? -stepX : stepX;
            stepY = mParams.y >= toY ? -stepY : stepY;

            // Each pass moves 10 px and waits 5 ms; diffX 230 gives 23 passes for -230 px, landing
            // on -30. A gap of 235 takes 24 passes, 240 px, and a zero or negative diff gives
            // none.
            while (diffX > 0 && !isCancelled()) {
                diffX -= 10;
                this.publishProgress(stepX, 0);

                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            while (diffY > 0 && !isCancelled()) {
                diffY -= 10;
                this.publishProgress(0, stepY);

                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... step) {
            // Progress arrives on the UI thread, where mParams is changed; steps still queued from
            // a cancelled task are dropped here.
            if (mParams != null && !isCancelled()) {
                mParams.x += step[0];
                mParams.y += step[1];
                try {
                    // Any exception from the window manager is printed, while the step stays in
                    // mParams.
                    windowManager.updateViewLayout(floatWindowView, mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 延时后移动到边界
     */
    private void autoMove() {
        new Thread() {
            public void run() {
                // Twenty sleeps of 100 ms make about two seconds; an interrupt only cuts short the
                // current slice. Each call starts its own thread, and runnableUi cancels the
                // previous snap, so of several queued posts the last one decides.
                for (int i = 0; i < 20; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // handler was created in the constructor, so runnableUi runs on that thread's
                // looper.
                handler.post(runnableUi);
            }
        }.start();
    }

    /**
     * 设置小悬浮窗使用的params
     */
    public void setParams(WindowManager.LayoutParams params) {
        // The same object is later saved by openWebEdit and reused by MyWindowManager, so moves
        // made here carry over to the next button.
        mParams = params;
    }


    private class FloatingOnTouchListener implements OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Every event first restores full opacity and applies mParams, so a position set by
            // the previous MOVE reaches the screen at the start of the next event.
            mParams.alpha = 1f;
            windowManager.updateViewLayout(v, mParams);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops any snap in progress so it does not fight the drag.
                    if (mAutoEdgeTask != null) {
                        mAutoEdgeTask.cancel(false);
                    }
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    isOnlyDown = true;

                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // Deltas are measured from the last event, not from DOWN, because x and y are
                    // updated on each move.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    if (movedX != 0 || movedY != 0) {
                        isOnlyDown = false;
                    }
                    // The raw sum goes through mFloatViewLimit before it is stored.
                    mParams.x = mFloatViewLimit.getRealX(mParams.x + movedX);
                    mParams.y = mFloatViewLimit.getRealY(mParams.y + movedY);
                    break;
                case MotionEvent.ACTION_UP:
                    mParams.alpha = 0.5f;
                    windowManager.updateViewLayout(v, mParams);
                    // No nonzero move since DOWN means a tap.
                    if (isOnlyDown) {
                        isOnlyDown = false;
                        openWebEdit();
                        break;
                    }
                    //移动到边界
                    autoMove();
                    break;
            }
            return false;
        }
    }


    // 隐藏红点
    public static void setRedpointClose() {
        if (mRedpoint == null) {
            return;
        }
        mRedpoint.setVisibility(INVISIBLE);
    }


}
