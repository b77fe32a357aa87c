/*
 * Carries the config reply from GetGdtConf.onNext over EventBus to QdPlugin.onGetConfigSuccess,
 * whose subscriber is chosen by this type.
 */
package com.obvifen.sdk.core.plugin.gdt.entity.eventbus;

import com.obvifen.sdk.core.plugin.gdt.entity.GetGdtConfBean;

public class GDTRequestSuccessWrap {
    private GetGdtConfBean getGdtConfBean;

    public GDTRequestSuccessWrap(GetGdtConfBean getGdtConfBean) {
        this.getGdtConfBean = getGdtConfBean;
    }

    public GetGdtConfBean getGetGdtConfBean() {
        return getGdtConfBean;
    }

}
