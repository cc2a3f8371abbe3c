package com.calsalio.campus.bean;

import java.util.List;

/**
 * A question of a measurement scale (C/measurement/questions) with its options.
 */
public class QuestionModel {
    private int questionId;
    private String questionBody;
    private List<QuestionsBean> options;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestionBody() {
        return questionBody;
    }

    public void setQuestionBody(String questionBody) {
        this.questionBody = questionBody;
    }

    public List<QuestionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionsBean> options) {
        this.options = options;
    }

    /**
     * An option. An option with neither id nor name stands for the question's title row.
     */
    public static class QuestionsBean {
        private String questionOptionId;
        private String questionOptionName;

        public String getQuestionOptionId() {
            return questionOptionId;
        }

        public void setQuestionOptionId(String questionOptionId) {
            this.questionOptionId = questionOptionId;
        }

        public String getQuestionOptionName() {
            return questionOptionName;
        }

        public void setQuestionOptionName(String questionOptionName) {
            this.questionOptionName = questionOptionName;
        }
    }
}
