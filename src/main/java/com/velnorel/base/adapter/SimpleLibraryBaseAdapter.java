package com.velnorel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.adapter.ListBaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ListBaseAdapter that builds the rows from a view holder class annotated with resource NAMES:
 * {@code @Layout("row_layout_name")} on the class, {@code @ResourceId("view_id_name")} on each
 * field to fill (an empty name means the field's own name; ignore = true skips the field). The
 * names are looked up with ResourceIdUtils in the context's package. The holder class needs a
 * no-argument constructor. Subclasses only fill the holder in populateHolder; getView may be
 * overridden to adjust the row it returns.
 */
public abstract class SimpleLibraryBaseAdapter<I, VH> extends ListBaseAdapter<I> {

    private LayoutInflater mInflater;

    protected Class<VH> mViewHolderClass;

    /** The row layout id, resolved from the holder's @Layout name. */
    protected int mLayoutId;

    /** Each filled holder field with its resolved view id. */
    protected Map<Field, Integer> mFieldCache = new LinkedHashMap<Field, Integer>();

    public SimpleLibraryBaseAdapter(Context context, Class<VH> viewHolderClass) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mViewHolderClass = viewHolderClass;
        Layout layout = viewHolderClass.getAnnotation(Layout.class);
        if (layout == null) {
            throw new IllegalArgumentException(viewHolderClass.getName() + " has no @Layout");
        }
        mLayoutId = ResourceIdUtils.getLayoutId(context, layout.value());
        for (Field field : viewHolderClass.getDeclaredFields()) {
            ResourceId resourceId = field.getAnnotation(ResourceId.class);
            if (resourceId == null || resourceId.ignore()) {
                continue;
            }
            String name = resourceId.value().length() == 0 ? field.getName() : resourceId.value();
            field.setAccessible(true);
            mFieldCache.put(field, ResourceIdUtils.getViewId(context, name));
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
            Constructor<VH> constructor = mViewHolderClass.getDeclaredConstructor();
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
    public abstract void populateHolder(int position, View convertView, ViewGroup parent, I item, VH holder);
}
