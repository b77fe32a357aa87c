/*
 * A lazily created singleton holds the current user's account state: ids, credentials,
 * anti-addiction, real-name and phone-binding codes, one-key and normal registration data, and
 * password-reset form values. The two updateUserConfig overloads copy server response beans into
 * these fields. The is… predicates turn the stored int codes into yes/no decisions using the
 * constants declared at the top. No method here resets the fields, so values persist in memory
 * until a setter or update overwrites them.
 */
package com.obvifen.sdk.config;

import com.obvifen.sdk.entity.net.CouponBean;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.entity.net.UserCenterBean;

public class UserConfig {

    /**
     * These are the values of mAntiAddictionState. isAuth treats only NOREAL (0) as
     * unauthenticated.
     */
    public static final int CONSTANT_ANTI_ADDICTION_NOREAL = 0;
    public static final int CONSTANT_ANTI_ADDICTION_PASS = 1;
    public static final int CONSTANT_ANTI_ADDICTION_UNDERAGE = 2;
    public static final int CONSTANT_AUTH_NO = 0;
    public static final int CONSTANT_AUTH_YES = 1;
    /**
     * These are the codes for mNeedRealAuthState, read by isNeedRealAuth and isNeedRealAuthForce.
     */
    public static final int CONSTANT_REAL_AUTH_FORCE = 1;
    public static final int CONSTANT_REAL_AUTH_SKIP = 2;
    public static final int CONSTANT_REAL_AUTH_UNWANTED = 0;
    /**
     * Same 0/1/2 scheme for mLoginNeedBindPhoneState, read by isLoginNeedBindPhone and
     * isLoginNeedBindPhoneForce.
     */
    public static final int CONSTANT_LOGIN_BIND_PHONE_FORCE = 1;
    public static final int CONSTANT_LOGIN_BIND_PHONE_SKIP = 2;
    public static final int CONSTANT_LOGIN_BIND_PHONE_UNWANTED = 0;
    public static final int CONSTANT_BIND_PHONE_YES = 1;
    public static final int CONSTANT_BIND_PHONE_NO = 0;

    /**
     * A separate scheme for mRegisterNeedBindPhoneState: only 1010 makes
     * isRegisterNeedBindPhoneForce true, so 1000, the default 0 or any other value reads as not
     * forced.
     */
    public static final int CONSTANT_REGISTER_BIND_PHONE_YES = 1010;
    public static final int CONSTANT_REGISTER_BIND_PHONE_NO = 1000;

    /**
     * These are possible values for mRealNameType; its setter stores any string without checking
     * it.
     */
    public static final String CONSTANT_REAL_NAME_AUTH_CHARGE = "charge";
    public static final String CONSTANT_REAL_NAME_AUTH_COMMON = "common";
    public static final String CONSTANT_REAL_NAME_AUTH_LOGIN = "login";
    public static final String CONSTANT_REAL_NAME_AUTH_REGISTER = "register";

    /**
     * Created on the first getInstance call and then reused.
     */
    private static UserConfig sUserConfig;

    private String mFindPasswordAccounts;

    private String mUid;
    // 是否需要实名认证
    // 0为不需要
    // 1为强制提交
    // 2为跳过
    private int mNeedRealAuthState;
    // 是否已经绑定手机
    // 0为未绑定
    // 1为已绑定
    private int mBindPhoneState;
    private String mPayRealNameAuthStatus;

    public String getmRealNameType() {
        return mRealNameType;
    }

    public void setmRealNameType(String mRealNameType) {
        this.mRealNameType = mRealNameType;
    }

    // 实名认证来源
    private String mRealNameType;
    private String mAuid;
    // 防沉迷状态
    //0、未实名认证 1、通过 2、未成年
    private int mAntiAddictionState;
    private String mCurrentUsername;
    private String mCurrentPassword;

    public String getmOneKeyRegisterUsername() {
        return mOneKeyRegisterUsername;
    }

    public void setmOneKeyRegisterUsername(String mOneKeyRegisterUsername) {
        this.mOneKeyRegisterUsername = mOneKeyRegisterUsername;
    }

    public String getmOneKeyRegisterPassword() {
        return mOneKeyRegisterPassword;
    }

    public void setmOneKeyRegisterPassword(String mOneKeyRegisterPassword) {
        this.mOneKeyRegisterPassword = mOneKeyRegisterPassword;
    }

    public String getmOneKeyRegisterMd5Password() {
        return mOneKeyRegisterMd5Password;
    }

    public void setmOneKeyRegisterMd5Password(String mOneKeyRegisterMd5Password) {
        this.mOneKeyRegisterMd5Password = mOneKeyRegisterMd5Password;
    }

    /**
     * These hold the one-key registration result, written by updateUserConfig(RegisterBean).
     */
    private String mOneKeyRegisterUsername;
    private String mOneKeyRegisterPassword;
    private String mOneKeyRegisterMd5Password;

    /**
     * Filled from need_bind by both updateUserConfig overloads, then read through the
     * LOGIN_BIND_PHONE codes.
     */
    private int mLoginNeedBindPhoneState;

    public String getmRegisterUsername() {
        return mRegisterUsername;
    }

    public void setmRegisterUsername(String mRegisterUsername) {
        this.mRegisterUsername = mRegisterUsername;
    }

    public String getmRegisterPassword() {
        return mRegisterPassword;
    }

    public void setmRegisterPassword(String mRegisterPassword) {
        this.mRegisterPassword = mRegisterPassword;
    }

    private String mRegisterUsername;
    private String mRegisterPassword;
    /**
     * Set only through its setter, since neither updateUserConfig overload writes it.
     */
    private int mRegisterNeedBindPhoneState;

    private CouponBean mCouponList;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private UserConfig() {

    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static UserConfig getInstance() {
        if (sUserConfig == null) {
            sUserConfig = new UserConfig();
        }
        return sUserConfig;
    }

    /**
     * Any state other than 0 returns true, so PASS (1), UNDERAGE (2) and an unknown code such as 5
     * all count as authenticated.
     */
    public boolean isAuth() {
        return this.mAntiAddictionState != UserConfig.CONSTANT_ANTI_ADDICTION_NOREAL;
    }

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public int getmNeedRealAuthState() {
        return mNeedRealAuthState;
    }

    public void setmNeedRealAuthState(int mNeedRealAuthState) {
        this.mNeedRealAuthState = mNeedRealAuthState;
    }

    public String getmAuid() {
        return mAuid;
    }

    public void setmAuid(String mAuid) {
        this.mAuid = mAuid;
    }

    public String getmCurrentUsername() {
        return mCurrentUsername;
    }

    public void setmCurrentUsername(String mCurrentUsername) {
        this.mCurrentUsername = mCurrentUsername;
    }

    public String getmCurrentPassword() {
        return mCurrentPassword;
    }

    public void setmCurrentPassword(String mCurrentPassword) {
        this.mCurrentPassword = mCurrentPassword;
    }

    public int getmLoginNeedBindPhoneState() {
        return mLoginNeedBindPhoneState;
    }

    public void setmLoginNeedBindPhoneState(int mLoginNeedBindPhoneState) {
        this.mLoginNeedBindPhoneState = mLoginNeedBindPhoneState;
    }

    public int getmAntiAddictionState() {
        return mAntiAddictionState;
    }

    public void setmAntiAddictionState(int mAntiAddictionState) {
        this.mAntiAddictionState = mAntiAddictionState;
    }

    public int getmBindPhoneState() {
        return mBindPhoneState;
    }

    public void setmBindPhoneState(int mBindPhoneState) {
        this.mBindPhoneState = mBindPhoneState;
    }

    public int getmRegisterNeedBindPhoneState() {
        return mRegisterNeedBindPhoneState;
    }

    public void setmRegisterNeedBindPhoneState(int mRegisterNeedBindPhoneState) {
        this.mRegisterNeedBindPhoneState = mRegisterNeedBindPhoneState;
    }

    public String getmPayRealNameAuthStatus() {
        return mPayRealNameAuthStatus;
    }

    public void setmPayRealNameAuthStatus(String mPayRealNameAuthStatus) {
        this.mPayRealNameAuthStatus = mPayRealNameAuthStatus;
    }

    public String getmFindPasswordAccounts() {
        return mFindPasswordAccounts;
    }

    public void setmFindPasswordAccounts(String mFindPasswordAccounts) {
        this.mFindPasswordAccounts = mFindPasswordAccounts;
    }

    /**
     * 验证码倒计时重置密码专用获取手机号的账号。
     */
    private String mResetPasswordAccount;

    public String getmResetPasswordAccount() {
        return mResetPasswordAccount;
    }

    public void setmResetPasswordAccount(String mResetPasswordAccount) {
        this.mResetPasswordAccount = mResetPasswordAccount;
    }

    public String getmResetPasswordPhone() {
        return mResetPasswordPhone;
    }

    public void setmResetPasswordPhone(String mResetPasswordPhone) {
        this.mResetPasswordPhone = mResetPasswordPhone;
    }

    public void setResetPasswordSuccess(boolean resetPasswordSuccess) {
        isResetPasswordSuccess = resetPasswordSuccess;
    }

    private String mResetPasswordPhone;

    /**
     * Starts false and changes only through setResetPasswordSuccess; isAlreadyResetPassword reads
     * it back.
     */
    private boolean isResetPasswordSuccess = false;

    public String getmResetPasswordPassword() {
        return mResetPasswordPassword;
    }

    public void setmResetPasswordPassword(String mResetPasswordPassword) {
        this.mResetPasswordPassword = mResetPasswordPassword;
    }

    private String mResetPasswordPassword;

    public String getmResetPasswordVCode() {
        return mResetPasswordVCode;
    }

    public void setmResetPasswordVCode(String mResetPasswordVCode) {
        this.mResetPasswordVCode = mResetPasswordVCode;
    }

    private String mResetPasswordVCode;

    public boolean isAlreadyResetPassword() {
        return isResetPasswordSuccess;
    }

    /**
     * True for 1 (force), 2 (skip) and any other non-zero code; before any update the field is 0,
     * so this returns false.
     */
    public boolean isNeedRealAuth() {
        return !(this.mNeedRealAuthState == CONSTANT_REAL_AUTH_UNWANTED);
    }

    /**
     * The FORCE equality already implies the UNWANTED check, so the result is true only when the
     * state is exactly 1; 2 gives false here though isNeedRealAuth is true.
     */
    public boolean isNeedRealAuthForce() {
        return !(this.mNeedRealAuthState == CONSTANT_REAL_AUTH_UNWANTED)
                && this.mNeedRealAuthState == CONSTANT_REAL_AUTH_FORCE;
    }

    public boolean isLoginNeedBindPhone() {
        return !(this.mLoginNeedBindPhoneState == CONSTANT_LOGIN_BIND_PHONE_UNWANTED);
    }

    /**
     * True only for exactly 1; a skippable 2 gives false here while isLoginNeedBindPhone returns
     * true.
     */
    public boolean isLoginNeedBindPhoneForce() {
        return !(this.mLoginNeedBindPhoneState == CONSTANT_LOGIN_BIND_PHONE_UNWANTED)
                && this.mLoginNeedBindPhoneState == CONSTANT_LOGIN_BIND_PHONE_FORCE;
    }

    public boolean isRegisterNeedBindPhoneForce() {
        return this.mRegisterNeedBindPhoneState == CONSTANT_REGISTER_BIND_PHONE_YES
                ? true : false;
    }

    /**
     * Only 1 counts as bound; 0 or any other value returns false.
     */
    public boolean isAlreadyBindPhone() {
        return this.mBindPhoneState == CONSTANT_BIND_PHONE_YES;
    }

    /**
     * Every value is read through bean.getMessage(), so a null bean or message throws on the first
     * call, before any field changes.
     */
    public void updateUserConfig(RegisterBean bean) {
        setmOneKeyRegisterMd5Password(bean.getMessage()
                .getPassword());
        setmOneKeyRegisterUsername(bean.getMessage()
                .getPlat_user_name());
        // The plain one-key password is replaced only when pwd is non-null, so a response without
        // it keeps the earlier value, while the MD5 field above is overwritten every time.
        if(bean.getMessage()
                .getPwd()!=null)
        {
            setmOneKeyRegisterPassword(bean.getMessage()
                    .getPwd());
        }
        setmUid(bean.getMessage()
                .getUid());
        setmAuid(bean.getMessage()
                .getAuid());
        // Here cm is passed straight to the int setter, unlike the UserCenterBean overload, which
        // parses it from text.
        setmAntiAddictionState(bean.getMessage()
                .getCm());
        setmLoginNeedBindPhoneState(bean.getMessage()
                .getNeed_bind());
        setmNeedRealAuthState(bean.getMessage()
                .getAuthenticate());
        setmBindPhoneState(bean.getMessage()
                .getBind_cellphone());
    }

    /**
     * Refreshes account state from a user-center response; unlike the RegisterBean overload it
     * leaves the one-key registration fields untouched.
     */
    public void updateUserConfig(UserCenterBean bean) {
        setmUid(bean.getMessage()
                .getUid());
        setmAuid(bean.getMessage()
                .getAuid());
        // The text "2" becomes UNDERAGE, but a null or non-numeric value throws
        // NumberFormatException after uid and auid are already set, so the later bind and auth
        // fields keep their old values.
        setmAntiAddictionState(Integer.parseInt(bean.getMessage()
                .getCm()));
        setmLoginNeedBindPhoneState(bean.getMessage()
                .getNeed_bind());
        setmNeedRealAuthState(bean.getMessage()
                .getAuthenticate());
        setmBindPhoneState(bean.getMessage()
                .getBind_cellphone());
    }
}
