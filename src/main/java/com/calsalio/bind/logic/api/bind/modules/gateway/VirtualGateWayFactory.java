package com.calsalio.bind.logic.api.bind.modules.gateway;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;

/**
 * A module for devices with no radio of their own to configure (a virtual gateway, id 74).
 */
public interface VirtualGateWayFactory extends BaseFactory {
}
