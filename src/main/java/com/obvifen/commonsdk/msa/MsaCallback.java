/*
 * Callback interface with a single no-argument success notification.
 */
package com.obvifen.commonsdk.msa;

@SuppressWarnings("ALL")
public interface MsaCallback {
    void success();
}
