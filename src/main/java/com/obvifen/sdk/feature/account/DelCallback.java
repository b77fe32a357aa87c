/*
 * Outcome of the delete confirmation dialog: either the confirmed account or a cancel.
 */
package com.obvifen.sdk.feature.account;

import com.obvifen.sdk.core.utils.AccountUtils;

public interface DelCallback {
    void onCancel();
    void onDel(AccountUtils.Local_Account account);
}
