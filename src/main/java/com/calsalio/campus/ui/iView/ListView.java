/*
 * Generic contract for paged lists that receive page data, refresh state and error code with
 * message.
 */
package com.calsalio.campus.ui.iView;

public interface ListView<T> extends BaseView {

    void updateList(int page, T data );
    void updateRefreshView(boolean hasMoreData);

   void updateBadRequest(int code,String msg);
}
