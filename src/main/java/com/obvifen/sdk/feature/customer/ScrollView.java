/*
 * A single-line TextView that scrolls its text as an endless marquee. showAd sets the text and
 * starts scrolling, closeAd stops and hides it, and destroy also clears the text.
 */
package com.obvifen.sdk.feature.customer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 悬浮窗广告条：单行文字跑马灯滚动
 */
public class ScrollView extends TextView {

    public ScrollView(Context context) {
        super(context);
        init();
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 显示广告文字并开始滚动
     */
    public void showAd(String text) {
        setText(text);
        setVisibility(View.VISIBLE);
        // 跑马灯在选中状态下滚动
        setSelected(true);
    }

    /**
     * 停止滚动并隐藏
     */
    public void closeAd() {
        // Deselecting first stops the marquee before the view is removed from layout.
        setSelected(false);
        setVisibility(View.GONE);
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        closeAd();
        setText("");
    }
}
