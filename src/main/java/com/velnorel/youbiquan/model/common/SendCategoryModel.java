package com.velnorel.youbiquan.model.common;

/**
 * One entry of the "what to post" sheet (SendCategoryActivity): the objType it posts as
 * (99 trend, 100 spot goods, 70 trusteeship, 110 question), a drawable resource id and a title.
 */
public class SendCategoryModel {

    private int objType;
    private int icon;
    private String title;

    public SendCategoryModel(int objType, int icon, String title) {
        this.objType = objType;
        this.icon = icon;
        this.title = title;
    }

    public int getObjType() {
        return objType;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
