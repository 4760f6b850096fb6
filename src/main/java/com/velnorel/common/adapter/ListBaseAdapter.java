package com.velnorel.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * BaseAdapter over a list of items, plus the search words that rows highlight. The changing
 * methods (clear, addItems, updateItems) only change the list; callers call
 * notifyDataSetChanged() themselves.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    /** The context the adapter was made with. */
    protected Context context;

    private final List<T> mItems = new ArrayList<T>();

    /**
     * Words to highlight in the rows, e.g. the parts of a search keyword. Never null.
     */
    protected Set<String> splitWords = new HashSet<String>();

    public ListBaseAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The adapter's own list; changes to it show after notifyDataSetChanged().
     */
    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        mItems.clear();
    }

    /**
     * Appends one item.
     */
    public void addItem(T item) {
        mItems.add(item);
    }

    /**
     * Appends the items; null adds nothing.
     */
    public void addItems(List<T> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    /**
     * Replaces the content with a copy of items; null leaves the adapter empty.
     */
    public void updateItems(List<T> items) {
        if (items == mItems) {
            return;
        }
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    /**
     * The keyword split at whitespace becomes the highlight words, so "a b" highlights "a" and
     * "b". An empty keyword clears them.
     */
    public void setSplitWords(String keyword) {
        splitWords.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (String word : keyword.trim().split("\\s+")) {
                if (word.length() > 0) {
                    splitWords.add(word);
                }
            }
        }
    }

    /**
     * The given words, empty ones skipped, become the highlight words; null clears them.
     */
    public void setSplitWords(List<String> words) {
        splitWords.clear();
        if (words != null) {
            for (String word : words) {
                if (!TextUtils.isEmpty(word)) {
                    splitWords.add(word);
                }
            }
        }
    }
}
