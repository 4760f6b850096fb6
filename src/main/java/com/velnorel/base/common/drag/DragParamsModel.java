/*
 * Carries two per-entity flags that DragTableLayout copies into each ViewAttr: whether the item is
 * ignored and whether the head image corner badge shows.
 */
package com.velnorel.base.common.drag;

public class DragParamsModel {
    /**
     * 1，是否忽略，2，头像角标是否显示
     */
    protected boolean isIgnored;
    protected boolean isBisNeed;

    public boolean isIgnored() {
        return isIgnored;
    }

    public void setIgnored(boolean isIgnored) {
        this.isIgnored = isIgnored;
    }

    public boolean isBisNeed() {
        return isBisNeed;
    }

    public void setBisNeed(boolean isBisNeed) {
        this.isBisNeed = isBisNeed;
    }

}
