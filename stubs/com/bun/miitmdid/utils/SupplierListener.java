/*
 * Stand-in for the device-id vendor's listener type, which no registry here serves: told when the
 * supplier's ids are ready.
 */
package com.bun.miitmdid.utils;

import com.bun.miitmdid.supplier.DeviceIdSupplier;

public interface SupplierListener {
    void OnSupport(boolean isSupport, DeviceIdSupplier supplier);
}
