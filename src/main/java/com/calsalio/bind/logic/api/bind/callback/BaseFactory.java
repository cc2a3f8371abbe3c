package com.calsalio.bind.logic.api.bind.callback;

/**
 * A binding module that ModuleManager keeps under its module id: it starts and stops configuring a device.
 */
public interface BaseFactory {
    void startConfig() throws Exception;

    void stopConfig();

    int getModuleId();
}
