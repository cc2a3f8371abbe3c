package com.calsalio.version.lib.bean;

/**
 * The app's latest version (/v1/app/cms/app/upgrade/get, appType 1). No member of it is read in this program.
 */
public class AppVersionBean {
}
