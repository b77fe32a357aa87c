/*
 * Page that lists the account names stored in UserConfig for the reset flow and lets the user pick
 * one. The stored string is parsed once, when the page is built. Picking a row stores that name
 * back into UserConfig and posts FindPasswordResetWrap, and the back arrow pops the page stack
 * through ViewManager. The list is never refreshed, so a new set of accounts needs a new instance.
 */
package com.obvifen.sdk.feature.findpassword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.eventbus.FindPasswordResetWrap;
import com.obvifen.sdk.feature.ViewManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回密码第二步：列出手机号绑定的帐号，选中一个后去重设密码
 */
public class AccountListView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private long mLastOnclickTime = 0;
    private Context mContext;
    ImageView obvifenAccountListBack;//返回
    TextView obvifenAccountListEmpty;//没有帐号时的提示
    ListView obvifenAccountListView;//帐号列表
    /**
     * Same list the adapter shows, so a row position indexes it directly in onItemClick.
     */
    private List<String> mAccounts;

    public AccountListView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.obvifen_account_list, this);
        initView();
    }

    /***
     * 初始化布局控件内容
     */
    private void initView() {
        obvifenAccountListBack = findViewById(R.id.obvifen_account_list_back);
        obvifenAccountListBack.setOnClickListener(this);
        obvifenAccountListEmpty = findViewById(R.id.obvifen_account_list_empty);
        obvifenAccountListView = findViewById(R.id.obvifen_account_list_view);

        // PhoneApi 保存的服务器返回的绑定帐号
        mAccounts = parseAccounts(UserConfig.getInstance().getmFindPasswordAccounts());
        // Only ever shown, never hidden, since the list stays fixed for the page's life.
        if (mAccounts.isEmpty()) {
            obvifenAccountListEmpty.setVisibility(VISIBLE);
        }
        // Each row inflates obvifen_account_list_row, and the name goes into its
        // obvifen_account_list_row_name text view.
        obvifenAccountListView.setAdapter(new ArrayAdapter<>(mContext,
                R.layout.obvifen_account_list_row, R.id.obvifen_account_list_row_name, mAccounts));
        obvifenAccountListView.setOnItemClickListener(this);
    }

    /**
     * 绑定帐号是帐号名的 JSON 数组，如 ["name1","name2"]；不是数组时按逗号分隔
     */
    private List<String> parseAccounts(String accounts) {
        List<String> list = new ArrayList<>();
        // Input that StringUtils.isStringValid rejects yields an empty list, which shows the empty
        // hint.
        if (!StringUtils.isStringValid(accounts)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(accounts);
            for (int i = 0; i < array.length(); i++) {
                // optString turns a non-string element into its text, so [12,"a"] gives the names
                // "12" and "a".
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            // Any string that is not a JSON array lands here: "a, b,,c" gives a, b and c, with
            // each name trimmed and blank pieces dropped.
            for (String name : accounts.split(",")) {
                if (StringUtils.isStringValid(name.trim())) {
                    list.add(name.trim());
                }
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();
        // 记下要重设密码的帐号，转到重设密码界面
        UserConfig.getInstance().setmResetPasswordAccount(mAccounts.get(position));
        EventBus.getDefault().post(new FindPasswordResetWrap());
    }

    @Override
    public void onClick(View v) {
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();
        if (v.getId() == R.id.obvifen_account_list_back) {//返回上一个界面
            ViewManager.getInstance().returnPreviousView();
        }
    }
}
