package com.velnorel.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each log line starts with the line, class and method that logged it, whichever overload was used. */
@RunWith(RobolectricTestRunner.class)
public class LTest {

    @Test
    public void thePrefixNamesTheCaller() {
        L.e("plain");
        L.e("formatted %s", "text");
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("APP-LOG")) {
            lines.add(item.msg.replaceFirst("^\\(\\d+\\)", ""));
        }
        assertEquals(Arrays.asList("LTest.thePrefixNamesTheCaller(): plain", "LTest.thePrefixNamesTheCaller(): formatted text"), lines);
    }
}
