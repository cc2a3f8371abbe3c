/*
 * Describes one task for a student: ids, title, timing, level, participant counts as strings,
 * cover image, introduction, cycle settings, summary, status, the number of completed steps and
 * the list of TaskStepBean steps. All fields are private and reached only through plain getters
 * and setters, which are listed in a different order from the fields.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class TaskDetailBean {

    /**
     * studentTaskId is a String here but an int in TaskStepInfoBean, so values moving between the
     * two classes need conversion.
     */
    private String studentTaskId;
    private int taskId;
    private String taskTitle;
    private String lastTime;
    private String levelName;
    /**
     * needTime is a long here, while each TaskStepBean holds its needTime as an int.
     */
    private long needTime;
    /**
     * The three participant fields are strings, so any counting or arithmetic on them needs
     * parsing first.
     */
    private String participates;
    private String baseParticipates;
    private String realParticipates;
    private String taskCoverImageUrl;
    private String taskIntroduction;
    private int taskCycle;
    private int cycleCount;
    private String taskSummary;
    private int status;
    /**
     * completeStepNumber is stored on its own. Nothing here ties it to the size of taskSteps, so
     * the two can disagree if they are set separately.
     */
    private int completeStepNumber;
    /**
     * taskSteps starts null and stays null until setTaskSteps is called or a parser fills it, so
     * callers should check it before iterating.
     */
    private List<TaskStepBean> taskSteps;

    public String getParticipates() {
        return participates;
    }

    public void setParticipates(String participates) {
        this.participates = participates;
    }

    public String getStudentTaskId() {
        return studentTaskId;
    }

    public void setStudentTaskId(String studentTaskId) {
        this.studentTaskId = studentTaskId;
    }

    public int getCycleCount() {
        return cycleCount;
    }

    public void setCycleCount(int cycleCount) {
        this.cycleCount = cycleCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public long getNeedTime() {
        return needTime;
    }

    public void setNeedTime(long needTime) {
        this.needTime = needTime;
    }


    public String getBaseParticipates() {
        return baseParticipates;
    }

    public void setBaseParticipates(String baseParticipates) {
        this.baseParticipates = baseParticipates;
    }

    public String getRealParticipates() {
        return realParticipates;
    }

    public void setRealParticipates(String realParticipates) {
        this.realParticipates = realParticipates;
    }

    public String getTaskCoverImageUrl() {
        return taskCoverImageUrl;
    }

    public void setTaskCoverImageUrl(String taskCoverImageUrl) {
        this.taskCoverImageUrl = taskCoverImageUrl;
    }

    public String getTaskIntroduction() {
        return taskIntroduction;
    }

    public void setTaskIntroduction(String taskIntroduction) {
        this.taskIntroduction = taskIntroduction;
    }

    public int getTaskCycle() {
        return taskCycle;
    }

    public void setTaskCycle(int taskCycle) {
        this.taskCycle = taskCycle;
    }

    public String getTaskSummary() {
        return taskSummary;
    }

    public void setTaskSummary(String taskSummary) {
        this.taskSummary = taskSummary;
    }


    public List<TaskStepBean> getTaskSteps() {
        return taskSteps;
    }

    /**
     * The setter stores the given list reference itself, so later changes to that list show
     * through getTaskSteps.
     */
    public void setTaskSteps(List<TaskStepBean> taskSteps) {
        this.taskSteps = taskSteps;
    }

    public int getCompleteStepNumber() {
        return completeStepNumber;
    }

    public void setCompleteStepNumber(int completeStepNumber) {
        this.completeStepNumber = completeStepNumber;
    }

}
