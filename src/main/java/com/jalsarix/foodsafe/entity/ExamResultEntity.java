/*
 * Gives the result of a handed-in paper as a plain Java bean with getters and setters. data stays
 * null until it is set.
 */
package com.jalsarix.foodsafe.entity;

/**
 * The score of a submitted exam paper, read from Java (getWhen, isPass).
 */
public class ExamResultEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as text, so it is shown exactly as given and is not parsed into a number here.
         */
        private String score;
        /**
         * A boolean field named pass gets the getter isPass under the JavaBeans naming rule for
         * booleans.
         */
        private boolean pass;
        /** When the paper was handed in, e.g. "2024-05-01 10:20". */
        private String when;
        private String description;
        private String studyName;

        public String getScore() { return score; }
        public void setScore(String score) { this.score = score; }
        public boolean isPass() { return pass; }
        public void setPass(boolean pass) { this.pass = pass; }
        public String getWhen() { return when; }
        public void setWhen(String when) { this.when = when; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getStudyName() { return studyName; }
        public void setStudyName(String studyName) { this.studyName = studyName; }
    }
}
