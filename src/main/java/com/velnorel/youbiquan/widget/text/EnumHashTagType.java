/*
 * Defines the three tag kinds that the editor and text view in this package recognise: mentions,
 * topics and stock entries. Each kind supplies the string that opens it, the string that closes
 * it, and a color read from the same color resource. The editor compares inserted text with
 * getStartString to decide which picker to open, and wraps a picked name in both strings when it
 * inserts the tag.
 */
package com.velnorel.youbiquan.widget.text;

import android.content.Context;

import cc.quanhai2.jiuzhou.R;

public enum EnumHashTagType {

    AT {
        @Override
        public String getStartString() {
            return "@";
        }

        @Override
        public String getEndString() {
            return " ";
        }

        @Override
        public int getColor(Context mContext) {
            return mContext.getResources().getColor(R.color.selector_link_color);
        }
    },
    /**
     * Topics and stock entries use one character on both sides, for example "#news#" or "$name$".
     */
    TOPIC {
        @Override
        public String getStartString() {
            return "#";
        }

        @Override
        public String getEndString() {
            return "#";
        }

        @Override
        public int getColor(Context mContext) {
            return mContext.getResources().getColor(R.color.selector_link_color);
        }

    },
    STOCK {
        @Override
        public String getStartString() {
            return "$";
        }

        @Override
        public String getEndString() {
            return "$";
        }

        @Override
        public int getColor(Context mContext) {
            return mContext.getResources().getColor(R.color.selector_link_color);
        }

    };

    /**
     * The editor matches this against the whole chunk inserted by one text change, so only a lone
     * typed @, # or $ opens a picker.
     */
    public abstract String getStartString();

    public abstract String getEndString();

    public abstract int getColor(Context mContext);

}
