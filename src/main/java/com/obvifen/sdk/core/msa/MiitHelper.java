/*
 * Reads the device's OAID through the device identifier library and stores it in InfoConfig.
 * getObvifenOaid wires a helper to an updater that writes InfoConfig, getDeviceIds hands the
 * helper to the library's supplier, and OnSupport receives the ids and passes them to the updater.
 * When the native library can't load, the caller gets an Exception and the stored oaid is left
 * untouched.
 */
package com.obvifen.sdk.core.msa;

import android.content.Context;

import com.bun.miitmdid.supplier.DeviceIdSupplier;
import com.bun.miitmdid.supplier.identifier.IdentifierSupplier;
import com.bun.miitmdid.utils.SupplierListener;
import com.obvifen.commonsdk.msa.AppIdsUpdater;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.log.QdJvLog;

/**
 * 通过设备标识服务读取 oaid
 */
public class MiitHelper implements SupplierListener {

    private static final String TAG = MiitHelper.class.getName();

    private final AppIdsUpdater mIdsUpdater;

    public MiitHelper(AppIdsUpdater idsUpdater) {
        this.mIdsUpdater = idsUpdater;
    }

    /**
     * 读取 oaid 并保存到 InfoConfig. 设备标识库不可用时抛出异常, oaid 保持为 ""
     */
    public static void getObvifenOaid(Context context) throws Exception {
        MiitHelper helper = new MiitHelper(new AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid, String vaid, String aaid) {
                QdJvLog.info(TAG, "oaid: " + oaid);
                // A null oaid is stored as an empty string, so InfoConfig never receives null from
                // here.
                InfoConfig.setOaid(oaid == null ? "" : oaid);
            }
        });
        helper.getDeviceIds(context);
    }

    /**
     * 向设备标识服务请求 id, 结果在 OnSupport 中返回
     */
    public void getDeviceIds(Context context) throws Exception {
        try {
            IdentifierSupplier supplier = new IdentifierSupplier(context);
            supplier.a(this);
        } catch (UnsatisfiedLinkError e) {
            // 本地库未加载是 Error, 转为 Exception 交给调用方处理
            throw new Exception("设备标识库不可用: " + e.getMessage(), e);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, DeviceIdSupplier supplier) {
        // With no supplier there are no ids: the updater is not called and InfoConfig keeps its
        // earlier oaid.
        if (supplier == null) {
            QdJvLog.error(TAG, "设备标识服务无结果");
            return;
        }
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        QdJvLog.debug(TAG, "support: " + isSupport);
        if (mIdsUpdater != null) {
            mIdsUpdater.OnIdsAvalid(oaid, vaid, aaid);
        }
    }
}
