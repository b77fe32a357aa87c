/*
 * Callback run once the tip dialog has closed and its flow is done.
 */
package com.obvifen.sdk.core.protocol;

/**
 * 提示框关闭回调
 */
public interface IQdTipDialogCallback {

    void dialogFinish();
}
