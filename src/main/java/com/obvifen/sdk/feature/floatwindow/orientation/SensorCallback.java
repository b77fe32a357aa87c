/*
 * Single-method listener interface; implementers react to an orientation change in
 * changeOrientation.
 */
package com.obvifen.sdk.feature.floatwindow.orientation;

/**
 * 屏幕方向变化回调，FloatViewLimit 在重新计算边界后调用
 */
public interface SensorCallback {

    void changeOrientation();
}
