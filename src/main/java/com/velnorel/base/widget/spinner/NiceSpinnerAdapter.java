/*
 * Adapter for a spinner's drop-down list that hides the currently selected item by shifting every
 * position at or after it up by one, so the list shows the other items. mSelectedIndex is shared
 * state read by getItem and getCount, which must agree on the shortened length. getView adds an
 * adjustable extra right padding to each row. Subclasses supply the spinner head view,
 * popup-dismiss handling and clearing.
 */
package com.velnorel.base.widget.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velnorel.base.adapter.SimpleLibraryBaseAdapter;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class NiceSpinnerAdapter<Item,ViewHolder> extends SimpleLibraryBaseAdapter<Item,ViewHolder> {

    /**
     * 索引值==-1 表示没有选中项，列表不隐藏任何项
     *
     */
    protected int mSelectedIndex = -1;
    /**
     * Extra pixels added on top of the row's own right padding in getView.
     */
    private int rightOffset = 0;
    /**
     * Right padding captured from the first inflated row; -1 means not yet captured.
     */
    private int rightPadding=-1;

    public NiceSpinnerAdapter(Context context,Class<ViewHolder> viewHolderClass) {
        super(context,viewHolderClass);
    }

    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    public int getSelectedIndex(){
        return mSelectedIndex;
    }

    public abstract View refreshSpinnerHead(View convertView, int position);

    public abstract void popupWindowDismiss(boolean withClick);

    public abstract void clearView();

    @Override
    public Item getItem(int position) {
        // With items [A,B,C,D] and index 1 the count is 3, and positions 0,1,2 map to A,C,D,
        // skipping B.
        if (mSelectedIndex != -1 &&
                position >= mSelectedIndex &&
                position + 1 < getItems().size()) {
            return getItems().get(position + 1);
        }
        else
            return getItems().get(position);
    }

    /**
     * Index into the full list, ignoring the hidden selected item.
     */
    public Item getRealItem(int position) {
        return getItems().get(position);
    }

    @Override
    public int getCount() {
        if(mSelectedIndex==-1){
            return getItems().size();
        }else{
            // One item is hidden; clamps to 0 so an empty list with a selection doesn't report -1.
            int size=getItems().size()-1;
            if(size<0){
                size=0;
            }
            return size;
        }
    }

    public Class<ViewHolder> getViewHolderClass(){
        return mViewHolderClass;
    }

    public Map<Field,Integer> getFieldCache(){
        return mFieldCache;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Captured once so recycled rows don't keep growing: base 8 and offset 4 give 12 on every
        // call, not 12, 16, 20.
        if(rightPadding==-1) {
            rightPadding = view.getPaddingRight();
        }

        view.setPadding(view.getPaddingLeft(),view.getPaddingTop(),
                rightPadding+rightOffset,view.getPaddingBottom());
        return view;
    }
}
