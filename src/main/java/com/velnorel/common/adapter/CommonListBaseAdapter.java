package com.velnorel.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ListBaseAdapter that builds the rows from an annotated view holder class: @Layout(R.layout.x)
 * on the holder class names the row layout, @ResourceId(R.id.y) on a holder field names the view
 * that fills it. The holder class needs a no-argument constructor. Subclasses only fill the
 * holder in populateHolder.
 */
public abstract class CommonListBaseAdapter<T, VH> extends ListBaseAdapter<T> {

    private final LayoutInflater mInflater;

    private final Class<VH> mViewHolderClass;

    private final int mLayoutId;

    /** The annotated holder fields with their view ids, read once. */
    private final Map<Field, Integer> mFieldCache = new LinkedHashMap<Field, Integer>();

    public CommonListBaseAdapter(Context context, Class<VH> viewHolderClass) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mViewHolderClass = viewHolderClass;
        Layout layout = viewHolderClass.getAnnotation(Layout.class);
        if (layout == null) {
            throw new IllegalArgumentException(viewHolderClass.getName() + " has no @Layout");
        }
        mLayoutId = layout.value();
        for (Field field : viewHolderClass.getDeclaredFields()) {
            ResourceId resourceId = field.getAnnotation(ResourceId.class);
            if (resourceId != null) {
                field.setAccessible(true);
                mFieldCache.put(field, resourceId.value());
            }
        }
    }

    /**
     * A new row gets a new holder, filled from its views and kept as the row's tag; a recycled
     * row reuses its holder.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        populateHolder(position, convertView, parent, getItem(position), holder);
        return convertView;
    }

    private VH createHolder(View row) {
        try {
            java.lang.reflect.Constructor<VH> constructor = mViewHolderClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            VH holder = constructor.newInstance();
            for (Map.Entry<Field, Integer> entry : mFieldCache.entrySet()) {
                entry.getKey().set(holder, row.findViewById(entry.getValue()));
            }
            return holder;
        } catch (Exception e) {
            throw new IllegalStateException("cannot build " + mViewHolderClass.getName(), e);
        }
    }

    /**
     * Fills one row.
     *
     * @see #getView(int, View, ViewGroup)
     */
    public abstract void populateHolder(int position, View convertView, ViewGroup parent, T item, VH holder);
}
