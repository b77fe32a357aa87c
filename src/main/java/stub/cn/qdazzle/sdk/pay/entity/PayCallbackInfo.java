package stub.cn.qdazzle.sdk.pay.entity;

/**
 * QdPayCallback.onPayFinish 的参数类型
 */
public class PayCallbackInfo {
}
