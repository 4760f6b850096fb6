/*
 * Owns the entity list behind a drag table and reports changes to two parties: registered
 * DataSetObservers, which DragTableLayout uses to rebuild its child views, and the fragment
 * through notifyData. Subclasses supply getView to build each cell. swap reorders the list but
 * only calls the fragment, so observers are not told about it.
 */
package com.velnorel.base.common.drag;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖动表格的数据控制基类。
 */
public abstract class BaseDragTableController<T> {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    private DragTableViewFragment fragment;

    private List<T> entityList = new ArrayList<T>();

    /**
     * <T> 实体类
     *
     * @param fragment
     */
    public BaseDragTableController(DragTableViewFragment fragment) {

        this.fragment = fragment;
    }

    /**
     * 返回实体列表
     *
     * @return
     */
    public List<T> getEntityList() {
        return entityList;
    }

    public T getItem(int position) {
        return entityList.get(position);
    }

    /**
     * 通知数据已改变
     *
     * @param list
     */
    public void notifyDataSetChanged(List<T> list) {
        // Skips the copy when the caller passes this controller's own list, because clearing it
        // first would empty the source before addAll.
        if (list != entityList) {
            entityList.clear();
            entityList.addAll(list);
        }
        mDataSetObservable.notifyChanged();
        fragment.notifyData();
    }

    public void notifyDataSetChanged() {

        mDataSetObservable.notifyChanged();
        fragment.notifyData();
    }

    /**
     * 根据选中情况重新排列List
     *
     * @param start 开始位置
     * @param end   终点位置
     */
    public void swap(int start, int end) {
        T temp = entityList.get(start);
        // Removing before inserting means end indexes the shortened list; for example A,B,C with
        // swap(0,2) becomes B,C,A.
        entityList.remove(start);
        entityList.add(end, temp);
        fragment.notifyData();
    }

    public void removeItem(T object) {

        // Removes the first element equal to object; if none matches nothing is removed, yet
        // observers and the fragment are still notified.
        entityList.remove(object);
        mDataSetObservable.notifyChanged();
        fragment.notifyData();

    }

    /**
     * 取得实体类的数目
     *
     * @return
     */
    public int getCount() {
        return entityList.size();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {

        mDataSetObservable.unregisterObserver(observer);

    }

    /**
     * 需要怎样的布局
     *
     * @param position
     * @param parent
     * @param object
     * @return
     */
    public abstract View getView(int position, ViewGroup parent, T object, ViewAttr<T> viewAttr);

}
