/*
 * Tracks one survey by id together with whether it is done. The id is fixed at construction, while
 * the completed flag can be changed later through setCompleted.
 */
package com.obsatix.comfortaust.Parser;

public class SurveyInfo {
    private String surveyId;
    private boolean completed;

    public SurveyInfo(String surveyId, boolean completed) {
        this.surveyId = surveyId;
        this.completed = completed;
    }

    public String getSurveyId() {
        return surveyId;
    }
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
    public boolean isCompleted() {
        return completed;
    }




}
