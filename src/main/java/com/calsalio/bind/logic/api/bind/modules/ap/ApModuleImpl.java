package com.calsalio.bind.logic.api.bind.modules.ap;

import android.content.Context;

/**
 * The AP-mode module ModuleManager keeps under id 9: the same AP engine as HeTApModuleImpl (com.calsalio.ap),
 * under this id.
 */
public class ApModuleImpl extends com.calsalio.ap.HeTApModuleImpl {

    public static final int MODULE_ID = 9;

    public ApModuleImpl(Context context) {
        super(context);
    }

    public static ApModuleImpl initialize(Context context) {
        return new ApModuleImpl(context);
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }
}
