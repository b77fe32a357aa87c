/*
 * Shows the same bind page as BindPhoneMustView, on the skip layout, with an added skip button. A
 * skip tap posts CheckRealNameAuthWrap directly, without going through the mis-touch check, and
 * every other tap falls through to the parent's handling.
 */
package com.obvifen.sdk.feature.bindphone;

import android.content.Context;
import android.view.View;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.entity.eventbus.CheckRealNameAuthWrap;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录后可跳过的绑定手机号界面：与强制绑定界面相同，另有"跳过"
 * 绑定成功后 PhoneApi 通知检查实名认证，跳过则直接检查实名认证
 */
public class BindPhoneSkipView extends BindPhoneMustView {

    public BindPhoneSkipView(Context context) {
        super(context, R.layout.obvifen_bindphone_skip);
        findViewById(R.id.obvifen_bind_skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.obvifen_bind_skip) {//跳过绑定，检查实名认证
            EventBus.getDefault().post(new CheckRealNameAuthWrap());
        } else {
            super.onClick(v);
        }
    }
}
