package com.velnorel.base.model;

import com.velnorel.base.common.drag.DragParamsModel;

/**
 * One cell of the draggable picture grid of a post: the picture's local path or http URL. An
 * ignored model (isIgnored) stands for the add-picture button.
 */
public class SendPicModel extends DragParamsModel {
    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
