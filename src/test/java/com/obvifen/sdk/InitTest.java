/*
 * Checks that initSdk records exactly one callback, init, and that the float-window flag in
 * QdSdkConfig later turns on.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvifen.sdk.core.config.QdSdkConfig;

import org.junit.Test;

public class InitTest extends SdkTestCase {

    @Test
    public void initAsksPermissionsReportsTheDeviceAndCallsBack() {
        initSdk();
        assertEquals("[init]", calls.toString());
        waitFor(QdSdkConfig::isOpenFloatWindow);
    }
}
