package com.calsalio.bind.logic.api.bind.modules.ap.msg;

/**
 * A progress note of joining a device's hotspot, handed to ApCallBack.onConnecting. Nothing in this program
 * sends or reads one yet, so it carries no data.
 */
public class MessgeModel {
}
