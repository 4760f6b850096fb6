package com.velnorel.base.common.share.model;

import com.velnorel.base.common.share.EnumShareChannel;

/**
 * One button of the share dialog: its icon, its label and the channel it shares to.
 */
public class ShareViewModel {

    private int imgRes;
    private String name;
    private EnumShareChannel type;

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EnumShareChannel getType() {
        return type;
    }

    public void setType(EnumShareChannel type) {
        this.type = type;
    }
}
