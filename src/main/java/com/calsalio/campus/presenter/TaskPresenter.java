/*
 * Loads a student's task list into a ListView and deletes tasks by id, reporting an Integer.
 */
package com.calsalio.campus.presenter;

import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.ui.iView.ListView;

public interface TaskPresenter extends BasePresenter<ListView> {
    void getMyTaskList(String studentDataId);

    void deleteTask(String id, onBaseResultListener<Integer> listener);
}
