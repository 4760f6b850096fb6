package com.umeng.update;

/**
 * Stand-in for the Umeng SDK's answer to an update check: the newer version found.
 */
public class UpdateResponse {

    /** The new version's name, such as "2.7.0". */
    public String version;

    /** What the new version changes, as the update dialog shows it. */
    public String updateLog;
}
