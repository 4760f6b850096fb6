package com.velnorel.youbiquan.ui.market;

/**
 * A screen that hosts an order-editing fragment (FragmentEditMarkets, FragmentEditExchange) in an
 * overlay; the edit fragment asks its host to close that overlay when it is done.
 */
public interface IContainEditFragment {

    /** Closes the edit overlay. */
    void closeEditWindow();
}
