package com.velnorel.base.utils;

import android.database.DataSetObserver;

/**
 * Lets a data source accept and remove standard DataSetObserver listeners.
 */
public interface DataChangeObserver {
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
