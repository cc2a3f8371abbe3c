/*
 * Receives the logged-in User on success, or an error code and message.
 */
package com.calsalio.campus.model.listener;

import com.calsalio.campus.bean.User;

public interface onLoginResultListener{
    void onSuccess(User user);
    void onError(int code, String msg);
}
