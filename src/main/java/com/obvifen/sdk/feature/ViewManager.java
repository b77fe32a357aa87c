/*
 * Keeps one dialog that hosts every SDK page, plus a stack of the pages pushed into it, so that
 * going back can bring earlier pages back. init must store a Context before the first getInstance
 * call, because the constructor builds the dialog and the first MainView from it. Each show method
 * creates a fresh page, hands it to the dialog and pushes it. returnPreviousView pops a page, and
 * dismissDialog resets the stack to a new MainView. The instance subscribes to EventBus, and the
 * login check runs as a chain of events: bind-phone check, then real-name check, then login
 * success, which closes the dialog.
 */
package com.obvifen.sdk.feature;

import android.content.Context;
import android.widget.LinearLayout;

import com.orhanobut.logger.Logger;
import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.entity.eventbus.CheckBindPhoneWrap;
import com.obvifen.sdk.entity.eventbus.CheckRealNameAuthWrap;
import com.obvifen.sdk.entity.eventbus.FindPasswordResetWrap;
import com.obvifen.sdk.entity.eventbus.FindPasswordShowAccountWrap;
import com.obvifen.sdk.entity.eventbus.LoginSuccessWrap;
import com.obvifen.sdk.entity.eventbus.OneKeyRegisterWrap;
import com.obvifen.sdk.entity.eventbus.RealNameAuthSuccessWrap;
import com.obvifen.sdk.entity.eventbus.ResetPasswordSuccessWrap;
import com.obvifen.sdk.feature.base.BaseDialogView;
import com.obvifen.sdk.feature.bindphone.BindPhoneMustView;
import com.obvifen.sdk.feature.bindphone.BindPhoneSkipView;
import com.obvifen.sdk.feature.findpassword.AccountListView;
import com.obvifen.sdk.feature.findpassword.FindAccountView;
import com.obvifen.sdk.feature.findpassword.ResetPasswordView;
import com.obvifen.sdk.feature.login.LoginView;
import com.obvifen.sdk.feature.main.MainView;
import com.obvifen.sdk.feature.realname.RealNameAuthView;
import com.obvifen.sdk.feature.realname.RealNameAuthWithAccountView;
import com.obvifen.sdk.feature.realname.TeenagerConfirmDialog;
import com.obvifen.sdk.feature.register.AccountRegisterView;
import com.obvifen.sdk.feature.register.AccountRegisterWithPhoneView;
import com.obvifen.sdk.feature.register.QuickRegisterView;
import com.obvifen.sdk.service.QdServiceSdk;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 界面总管理：
 * 1.控制整个SDK所有需要展示的界面
 * 2.管理所有界面的前进后退，及对应的操作入口
 * 3.根据后端配置设置界面带入的数据
 */

public class ViewManager {

    /**
     * Must be set by init before the first getInstance call, since the constructor and every show
     * method build their views from it.
     */
    private static Context sContext;

    /**
     * Created lazily by getInstance. The constructor is private, so this is the only instance and
     * the one registered on EventBus.
     */
    private static ViewManager sViewManager;
    /**
     * 所有显示（或已经显示过）的页面栈
     */
    private Stack<LinearLayout> mHasBeenShownViews;

    /**
     * The single dialog every page is added to. dismissDialog hides it, but the same object is
     * reused afterwards.
     */
    private BaseDialogView mBaseView;

    private ViewManager(){
        // The stack starts with a MainView that is not added to the dialog here. It is only the
        // bottom entry that returnPreviousView can fall back to.
        mHasBeenShownViews = new Stack<>();
        mBaseView = new BaseDialogView(sContext, R.style.qdservice_loading_dialog);
        // 注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded so the object is never registered twice, because EventBus throws when the
            // same subscriber registers again.
            EventBus.getDefault().register(this);
        }
        // 初始化界面默认为主界面
        mHasBeenShownViews.push(new MainView(sContext));
    }

    public static ViewManager getInstance() {
        if (sViewManager == null) {
            // The first call must happen after init. The instance is kept in a static field, so it
            // lasts for the rest of the process.
            sViewManager = new ViewManager();
        }
        return sViewManager;
    }

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * Only forwards to QdServiceSdk with the caller's Context rather than sContext. It does not
     * touch the page stack.
     */
    public void startChatPage(Context context) {
        QdServiceSdk.getInstance().startChatPage(context);
    }

    // 显示登录界面
    public void showLoginView() {
        // Every show method below follows the same pattern: a new page object each time, added to
        // the dialog, then pushed so that returnPreviousView can restore it. Showing the same page
        // twice puts two separate instances on the stack.
        LoginView loginView = new LoginView(sContext);
        mBaseView.addView(loginView);
        mHasBeenShownViews.push(loginView);
    }

    // 显示快速注册界面
    public void showQuickRegisterView() {
        QuickRegisterView quickRegisterView = new QuickRegisterView(sContext);
        mBaseView.addView(quickRegisterView);
        mHasBeenShownViews.push(quickRegisterView);
    }

    // 显示手机号注册帐号界面
    public void showAccountRegisterWithPhoneView() {
        AccountRegisterWithPhoneView registerWithPhoneView = new AccountRegisterWithPhoneView(sContext);
        mBaseView.addView(registerWithPhoneView);
        mHasBeenShownViews.push(registerWithPhoneView);
    }

    // 显示注册帐号界面
    public void showAccountRegisterView() {
        AccountRegisterView registerView = new AccountRegisterView(sContext);
        mBaseView.addView(registerView);
        mHasBeenShownViews.push(registerView);
    }

    // 获取未成年人确认提示框的构建器
    public TeenagerConfirmDialog.Builder showTeenagerConfirmDialog() {
        // Unlike the show methods, this adds nothing to the dialog or the stack. The caller
        // configures and shows the returned builder.
        return new TeenagerConfirmDialog.Builder(sContext);
    }

    // 显示主界面
    public void showMainView() {
        MainView mainView = new MainView(sContext);
        mBaseView.addView(mainView);
        mHasBeenShownViews.push(mainView);
    }

    // 显示忘记密码界面
    public void showFindPasswordView() {
        FindAccountView findAccountView = new FindAccountView(sContext);
        mBaseView.addView(findAccountView);
        mHasBeenShownViews.push(findAccountView);
    }

    // 显示帐号列表界面
    public void showAccountListView() {
        AccountListView accountListView = new AccountListView(sContext);
        mBaseView.addView(accountListView);
        mHasBeenShownViews.push(accountListView);
    }

    // 显示重设密码界面
    public void showResetPasswordView() {
        ResetPasswordView resetPasswordView = new ResetPasswordView(sContext);
        mBaseView.addView(resetPasswordView);
        mHasBeenShownViews.push(resetPasswordView);
    }

    // 显示强制绑定手机号界面
    public void showBindPhoneMustView() {
        BindPhoneMustView mustView = new BindPhoneMustView(sContext);
        mBaseView.addView(mustView);
        mHasBeenShownViews.push(mustView);
    }

    // 显示非强制绑定手机号界面
    public void showBindPhoneSkipView() {
        BindPhoneSkipView skipView = new BindPhoneSkipView(sContext);
        mBaseView.addView(skipView);
        mHasBeenShownViews.push(skipView);
    }

    // 显示实名认证界面
    public void showRealNameAuthView(boolean isForce, RealNameAuthView.NextStep step) {
        // The two overloads differ only in closeMsg, which is passed to the page constructor
        // unchanged.
        RealNameAuthView realNameAuthView = new RealNameAuthView(sContext, isForce, step);
        mBaseView.addView(realNameAuthView);
        mHasBeenShownViews.push(realNameAuthView);
    }

    // 显示实名认证界面，可带入额外参数
    public void showRealNameAuthView(boolean isForce, RealNameAuthView.NextStep step, String closeMsg) {
        RealNameAuthView realNameAuthView = new RealNameAuthView(sContext, isForce, step, closeMsg);
        mBaseView.addView(realNameAuthView);
        mHasBeenShownViews.push(realNameAuthView);
    }

    // 显示带帐号的实名认证界面
    public void showRealNameAuthWithAccountView() {
        RealNameAuthWithAccountView realNameAuthWithAccountView = new RealNameAuthWithAccountView(sContext);
        mBaseView.addView(realNameAuthWithAccountView);
        mHasBeenShownViews.push(realNameAuthWithAccountView);
    }

    // 返回到上一个界面
    public void returnPreviousView() {
        // Pops the current page, then re-adds the new top. Example: a stack of Main, Login,
        // QuickRegister pops QuickRegister and adds Login again. With only Main on the stack, the
        // pop leaves it empty, and nothing is shown until dismissDialog seeds a new MainView.
        if (!mHasBeenShownViews.empty()) {
            mHasBeenShownViews.pop();
        }
        if (mHasBeenShownViews.empty()) {
            return;
        }
        // When the dialog is hidden, the pop still happens but no page is re-added.
        if (mBaseView.isShowing()) {
            Logger.d(mHasBeenShownViews.peek().getClass().getName());
            mBaseView.addView(mHasBeenShownViews.peek());
        }
    }

    // 重置并清空所有界面
    public void dismissDialog() {
        // Clearing first and then reseeding leaves the stack holding exactly one fresh MainView,
        // which matches the constructor's starting state.
        mHasBeenShownViews.clear();
        mBaseView.dismiss();
        mHasBeenShownViews.push(new MainView(sContext));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessWrap event){
        // Login success ends the flow, so both the stack and the dialog are reset.
        dismissDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneKeyRegisterWrapSuccess(OneKeyRegisterWrap event){
        dismissDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealNameAuthSuccess(RealNameAuthSuccessWrap event){
        // getInstance returns this same object, so this simply goes back one page.
        getInstance().returnPreviousView();
    }

    // region 登录检查绑定手机号
    /**
     * 接收到检查绑定手机号的通知：
     * 1.需绑定手机号：强制绑定->显示强制绑定界面，否则->显示可跳过的绑定界面
     * 2.无需绑定手机号->通知检查实名认证
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckBindPhone(CheckBindPhoneWrap event) {
        // Both flags are read from UserConfig when the event arrives. If no bind page is needed,
        // the chain moves on to the real-name check.
        if (UserConfig.getInstance().isLoginNeedBindPhone()) { // 需绑定手机号
            if (UserConfig.getInstance().isLoginNeedBindPhoneForce()) { // 强制绑定
                showBindPhoneMustView();
            } else {
                showBindPhoneSkipView();
            }
        } else {
            // This instance is registered for this event, so onCheckRealNameAuth below picks it up
            // next.
            EventBus.getDefault().post(new CheckRealNameAuthWrap());
        }
    }
    // endregion

    // region 登录检查实名认证
    /**
     * 接收到检查实名认证的通知：
     * 1.需实名认证->显示实名认证界面
     * 2.无需实名认证->通知登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckRealNameAuth(CheckRealNameAuthWrap event) {
        if (UserConfig.getInstance().isNeedRealAuth()) {
            // The force flag goes into the page, and NextStep.LOGIN is handed to it as the step
            // that follows authentication.
            showRealNameAuthView(UserConfig.getInstance().isNeedRealAuthForce(),
                    RealNameAuthView.NextStep.LOGIN);
        } else {
            // With no real-name step, LoginSuccessWrap is posted, and onLoginSuccess here resets
            // the dialog.
            EventBus.getDefault().post(new LoginSuccessWrap());
        }
    }
    // endregion

    // region 找回密码显示帐号列表
    /**
     * 接收到找回密码显示帐号列表的通知：
     * 1.跳转到帐号列表界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAccountList(FindPasswordShowAccountWrap event) {
        // Each of these handlers pushes a new page on top of the current one without popping it.
        // Going back therefore returns to whatever was on top before.
        showAccountListView();
    }
    // endregion

    // region 找回密码重设密码
    /**
     * 接收到找回密码重设密码的通知：
     * 1.跳转到重设密码界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFindPasswordReset(FindPasswordResetWrap event) {
        showResetPasswordView();
    }
    // endregion

    // region 重设密码成功返回登录界面
    /**
     * 接收到重设密码成功返回登录界面的通知：
     * 1.跳转到登录界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPasswordSuccess(ResetPasswordSuccessWrap event) {
        // Pushes a new LoginView instead of popping back to an earlier one, so any pages already
        // pushed stay below it on the stack.
        showLoginView();
    }
    // endregion

}
