/*
 * Implements the device identifier supplier contract by handing every lookup, support check and
 * shutdown to native methods. The Java side only keeps the context it was built with and a few
 * fields with starting values.
 */
package com.bun.miitmdid.supplier.identifier;

import android.content.Context;

import com.bun.miitmdid.supplier.DeviceIdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

/**
 * Device identifier supplier whose lookups are implemented in native code.
 */
public class IdentifierSupplier implements DeviceIdSupplier {

    private Context context;
    /**
     * Starts false on each new instance.
     */
    private boolean initialized = false;

    /**
     * Each identifier field starts as an empty string rather than null.
     */
    private String oaid = "";
    private String vaid = "";
    private String aaid = "";
    private String udid = "";

    /**
     * Only stores the context as given; no lookup runs until a native method is called.
     */
    public IdentifierSupplier(Context context) {
        this.context = context;
    }

    @Override
    public native void a(SupplierListener listener);

    @Override
    public native boolean b();

    @Override
    public native String getAAID();

    @Override
    public native String getOAID();

    @Override
    public native String getVAID();

    @Override
    public native String getUDID();

    @Override
    public native boolean isSupported();

    @Override
    public native void shutDown();
}
