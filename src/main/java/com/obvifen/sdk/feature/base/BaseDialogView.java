/*
 * A dialog shell that holds exactly one page at a time. Each addView swaps the whole content for
 * the given page and shows the dialog if it is hidden, so one instance serves every page switch.
 */
package com.obvifen.sdk.feature.base;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 所有账号界面共用的对话框：
 * 每次只显示一个界面，addView 把传入的界面作为对话框的全部内容
 */
public class BaseDialogView extends Dialog {

    public BaseDialogView(Context context, int theme) {
        super(context, theme);
        // 界面只能通过各自的按钮关闭或切换，返回键和点击外部都不关闭对话框
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示界面：替换当前内容，对话框隐藏时再显示出来
     */
    public void addView(LinearLayout view) {
        // returnPreviousView 会把显示过的界面重新加入，先从原来的父布局移除
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        setContentView(view);
        if (!isShowing()) {
            show();
        }
    }
}
