package com.calsalio.bind.logic.sdk;

/**
 * The part of the binding SDK for binding by a scanned QR code that HeTBindApi hands out. Nothing in this program calls a member of
 * it yet, so it has none.
 */
public class QrBindApi {
}
