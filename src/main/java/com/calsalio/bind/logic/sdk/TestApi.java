package com.calsalio.bind.logic.sdk;

/**
 * The part of the binding SDK for tests of the binding that HeTBindApi hands out. Nothing in this program calls a member of
 * it yet, so it has none.
 */
public class TestApi {
}
