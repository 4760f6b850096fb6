/*
 * Callback with no arguments, signalling that data has changed.
 */
package com.velnorel.base.ui.fragment.tab;

public interface DataChangeListener {
    void dataChange();
}
