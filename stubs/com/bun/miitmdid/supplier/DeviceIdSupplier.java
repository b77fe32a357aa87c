/*
 * Stand-in for the device-id vendor's supplier type, which no registry here serves: the members the
 * SDK's IdentifierSupplier implements.
 */
package com.bun.miitmdid.supplier;

import com.bun.miitmdid.utils.SupplierListener;

public interface DeviceIdSupplier {
    void a(SupplierListener listener);

    boolean b();

    String getAAID();

    String getOAID();

    String getVAID();

    String getUDID();

    boolean isSupported();

    void shutDown();
}
