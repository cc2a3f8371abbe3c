package com.calsalio.campus.bean;

import java.util.List;

/**
 * A day's tasks (C/task/homeShow, C/task/showTaskListByDay).
 */
public class HomeTaskBean {
    /** 1 when all tasks of the day are done. */
    private int status;
    private int sumTasks;
    private int accomplishTasks;
    private List<TaskBean> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSumTasks() {
        return sumTasks;
    }

    public void setSumTasks(int sumTasks) {
        this.sumTasks = sumTasks;
    }

    public int getAccomplishTasks() {
        return accomplishTasks;
    }

    public void setAccomplishTasks(int accomplishTasks) {
        this.accomplishTasks = accomplishTasks;
    }

    public List<TaskBean> getList() {
        return list;
    }

    public void setList(List<TaskBean> list) {
        this.list = list;
    }
}
