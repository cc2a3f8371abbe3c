/*
 * Login callback like the plain one, except that both outcomes also carry a firstLogin flag.
 */
package com.calsalio.campus.model.listener;

import com.calsalio.campus.bean.User;

public interface onLoginResultTempListener {
    void onSuccess(boolean firstLogin,User user);
    void onError(boolean firstLogin,int code, String msg);
}
