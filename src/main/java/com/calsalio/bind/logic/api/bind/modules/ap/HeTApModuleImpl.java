package com.calsalio.bind.logic.api.bind.modules.ap;

import android.content.Context;

import com.calsalio.basic.AppDelegate;

/**
 * The AP-mode module ModuleManager keeps under id 70: the AP engine of com.calsalio.ap (ApConnUtil: find the
 * device's hotspot, join it, send 0x8100, take the MAC from 0x8200, go back to the router) under this id.
 */
public class HeTApModuleImpl extends com.calsalio.ap.HeTApModuleImpl {

    public static final int MODULE_ID = 70;

    public HeTApModuleImpl(Context context) {
        super(context);
    }

    public static HeTApModuleImpl initialize() {
        return new HeTApModuleImpl(AppDelegate.getAppContext());
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }
}
