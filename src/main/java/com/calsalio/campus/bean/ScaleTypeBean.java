package com.calsalio.campus.bean;

/**
 * A measurement scale type (C/measurement/scaleType); scaleType is both its name and the filter sent back.
 * selected is screen state.
 */
public class ScaleTypeBean {
    private String scaleType;
    private boolean selected;

    public ScaleTypeBean() {
    }

    public ScaleTypeBean(String scaleType, boolean selected) {
        this.scaleType = scaleType;
        this.selected = selected;
    }

    public String getScaleType() {
        return scaleType;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
