/*
 * Loads pages of messages into a ListView; marking a message read and deleting it both take its id
 * and report an Integer through the listener.
 */
package com.calsalio.campus.presenter;

import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.ui.iView.ListView;

public interface MessagePresenter extends BasePresenter<ListView> {
    void getMessageList(int pageIndex);

    void msgReaded(int id, onBaseResultListener<Integer> listener);

    void deleteMessage(int id, onBaseResultListener<Integer> listener);
}
