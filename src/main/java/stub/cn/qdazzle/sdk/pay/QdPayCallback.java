/*
 * Declares a single-method callback interface whose implementers receive a PayCallbackInfo through
 * onPayFinish.
 */
package stub.cn.qdazzle.sdk.pay;

import stub.cn.qdazzle.sdk.pay.entity.PayCallbackInfo;

public interface QdPayCallback {
    void onPayFinish(PayCallbackInfo info);
}
