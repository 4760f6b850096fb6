package com.umeng.update;

/**
 * Stand-in for the Umeng SDK's listener of an update check's result.
 */
public interface UmengUpdateListener {

    /**
     * @param updateStatus 0 when a newer version was found (then updateInfo describes it); any
     *                     other value means there is nothing to update
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
