package com.velnorel.base.model;

import java.io.Serializable;

/**
 * One user tag as a chip in a tag container: its text and whether the chip is selected or
 * hidden (both start false).
 */
public class BisTag implements Serializable {
    private String tag;
    private boolean isSelected;
    private boolean isHide;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isHide() {
        return isHide;
    }
}
