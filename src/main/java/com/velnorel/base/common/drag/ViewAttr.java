package com.velnorel.base.common.drag;

import android.view.View;

/**
 * One cell of a DragTableLayout: its view, the entity it shows, its flags, and its grid slot.
 */
public class ViewAttr<T> {

    private View view;
    private T model;
    /**
     * An ignored cell (such as an "add" button) is not dragged and no cell is dropped onto it.
     */
    private boolean ignored;
    /**
     * Whether the cell shows the corner badge on its head image.
     */
    private boolean headImgCorner;
    private int top;
    private int left;
    /**
     * -1 while the cell sits at its grid slot (left, top).
     */
    private int moveLeft = -1;
    private int moveTop = -1;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public void setHeadImgCorner(boolean headImgCorner) {
        this.headImgCorner = headImgCorner;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getMoveLeft() {
        return moveLeft;
    }

    public int getMoveTop() {
        return moveTop;
    }
}
