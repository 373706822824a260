/*
 * Holds a duty description and a colour string, each stored exactly as set, without validation.
 */
package com.lansatra.mynec.javaBean;

public class PersonalDutyBean {
    private String dutyInformation;
    /**
     * Kept as text; nothing here parses it into a colour value.
     */
    private String dutyColor;

    public String getDutyColor() {
        return dutyColor;
    }

    public void setDutyColor(String dutyColor) {
        this.dutyColor = dutyColor;
    }

    public String getDutyInformation() {
        return dutyInformation;
    }

    public void setDutyInformation(String dutyInformation) {
        this.dutyInformation = dutyInformation;
    }
}
