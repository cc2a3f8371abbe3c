package com.calsalio.bind.logic.bean;

/**
 * The server a bind talks to, kept by BindApi. No member of it is read in this program.
 */
public class ServerInfoBean {
}
