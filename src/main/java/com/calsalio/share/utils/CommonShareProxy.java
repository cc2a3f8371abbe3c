package com.calsalio.share.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Takes the activity results the platforms answer through (the QQ SDK reports a share to the calling activity's
 * onActivityResult). The platforms here answer when the page is handed over (see CommonShareOperate), so no
 * result arrives this way and there is nothing to pass on.
 */
public class CommonShareProxy {
    private final Activity activity;

    public CommonShareProxy(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no platform answers through the activity result here
    }
}
