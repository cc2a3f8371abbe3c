package com.calsalio.bind.logic.api.bind.modules.ap;

import com.calsalio.bind.logic.api.bind.factory.ModuleBindFactory;

/**
 * Scan and bind of AP-mode devices (module id 70) through ModuleManager and HeTApModuleImpl.
 */
public class HetApImpl extends ModuleBindFactory {
}
