package com.calsalio.campus.bean;

import java.util.List;

/**
 * A week of task records (C/task/getTaskRecords).
 */
public class WeekTaskBean {
    private List<TaskBean> taskRecords;

    public List<TaskBean> getTaskRecords() {
        return taskRecords;
    }

    public void setTaskRecords(List<TaskBean> taskRecords) {
        this.taskRecords = taskRecords;
    }

    /**
     * A day: status "1" all done, "0" not all done, "2" no task.
     */
    public static class TaskBean {
        /** yyyy-MM-dd */
        private String date;
        private String status;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
