package com.calsalio.campus.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A survey question (C/questionManage/getQuestionList). A question with a parentId is asked only when the
 * parent was answered with parentSelectId. Serializable: it travels in a fragment's arguments.
 */
public class SurveyQuestion implements Serializable {
    private int questionId;
    private int parentId;
    private int parentSelectId;
    private String questionBody;
    private int questionType;
    private List<AnswerItem> list;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getParentSelectId() {
        return parentSelectId;
    }

    public void setParentSelectId(int parentSelectId) {
        this.parentSelectId = parentSelectId;
    }

    public String getQuestionBody() {
        return questionBody;
    }

    public void setQuestionBody(String questionBody) {
        this.questionBody = questionBody;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public List<AnswerItem> getList() {
        return list;
    }

    public void setList(List<AnswerItem> list) {
        this.list = list;
    }

    public static class AnswerItem implements Serializable {
        private int selectId;
        private String selectName;
        private int questionId;

        public int getSelectId() {
            return selectId;
        }

        public void setSelectId(int selectId) {
            this.selectId = selectId;
        }

        public String getSelectName() {
            return selectName;
        }

        public void setSelectName(String selectName) {
            this.selectName = selectName;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }
    }
}
