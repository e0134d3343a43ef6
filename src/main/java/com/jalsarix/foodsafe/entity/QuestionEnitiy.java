/*
 * Holds a paper as nested beans. data carries studyUuid, the time limit and the question list.
 * Each question carries its type, subject, pictureUrl, the right answers, the user's picks and its
 * options. The same QuestionListBean is used by the wrong-question book, so a change here reaches
 * both. selectAnswer is the only field with an initial value, so a question that has not been
 * answered reads as an empty pick, not as null.
 */
package com.jalsarix.foodsafe.entity;

import java.util.List;

/**
 * An exam paper or an exercise chapter: its questions with their options.
 */
public class QuestionEnitiy extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested classes, so each bean can be created without an outer instance.
     */
    public static class DataBean {
        private String studyUuid;
        /** Minutes allowed for the paper. */
        private int examTime;
        private List<QuestionListBean> questionList;

        public String getStudyUuid() { return studyUuid; }
        public void setStudyUuid(String studyUuid) { this.studyUuid = studyUuid; }
        /**
         * The value is in minutes, so a countdown in seconds must multiply it by 60.
         */
        public int getExamTime() { return examTime; }
        public void setExamTime(int examTime) { this.examTime = examTime; }
        public List<QuestionListBean> getQuestionList() { return questionList; }
        public void setQuestionList(List<QuestionListBean> questionList) { this.questionList = questionList; }

        public static class QuestionListBean {
            private String questionId;
            /** "1" single choice, "2" true/false, "3" multiple choice. */
            private String questionType;
            private String subject;
            private String pictureUrl;
            /** The right letters, e.g. "AC". */
            private String answers;
            /** The letters the user picked; never sent by the server, so it starts empty. */
            private String selectAnswer = "";
            /**
             * Each option's operationNo is the letter that answers and selectAnswer are written
             * in.
             */
            private List<OptionListBean> optionList;

            public String getQuestionId() { return questionId; }
            public void setQuestionId(String questionId) { this.questionId = questionId; }
            public String getQuestionType() { return questionType; }
            public void setQuestionType(String questionType) { this.questionType = questionType; }
            public String getSubject() { return subject; }
            public void setSubject(String subject) { this.subject = subject; }
            public String getPictureUrl() { return pictureUrl; }
            public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
            public String getAnswers() { return answers; }
            public void setAnswers(String answers) { this.answers = answers; }
            public String getSelectAnswer() { return selectAnswer; }
            /**
             * The whole string is replaced to record the picks, for example "B" for a single
             * choice or "AD" for several.
             */
            public void setSelectAnswer(String selectAnswer) { this.selectAnswer = selectAnswer; }
            public List<OptionListBean> getOptionList() { return optionList; }
            public void setOptionList(List<OptionListBean> optionList) { this.optionList = optionList; }

            public static class OptionListBean {
                /** The option's letter, "A" to "F". */
                private String operationNo;
                private String option;

                public String getOperationNo() { return operationNo; }
                public void setOperationNo(String operationNo) { this.operationNo = operationNo; }
                public String getOption() { return option; }
                public void setOption(String option) { this.option = option; }
            }
        }
    }
}
