package com.calsalio.campus.ui.activity;

import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;

/**
 * Description：登陆demo
 */

public class LoginDemoActivity extends HetLoginActivity {
}
