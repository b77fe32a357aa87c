/*
 * Callbacks the saved-account drop-down uses for row taps, deletions, and the popup showing or
 * closing.
 */
package com.obvifen.sdk.feature.account;

import com.obvifen.sdk.core.utils.AccountUtils;

public interface AccountListCallback {
    void onItemClick(AccountUtils.Local_Account account);
    void onClickDel(AccountUtils.Local_Account account);
    void onPopShow();
    void onPopDismiss();
}
