package com.velnorel.base.model;

import android.view.View;

/**
 * One button of a SlideFromBottomDialog: its text, a text color resource (0 keeps the dialog's
 * default), an icon resource (0 for none), whether it is shown (true by default), a type number
 * (0) and the view the dialog built for it.
 */
public class SlideFromBottomDialogButtonModel {
    private String text;
    private int colorId;
    private int icon;
    private boolean visible = true;
    private int type;
    private View uiBtn;

    public SlideFromBottomDialogButtonModel() {
    }

    public SlideFromBottomDialogButtonModel(String text, int colorId) {
        this.text = text;
        this.colorId = colorId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getType() {
        return type;
    }

    public View getUiBtn() {
        return uiBtn;
    }

    public void setUiBtn(View uiBtn) {
        this.uiBtn = uiBtn;
    }
}
