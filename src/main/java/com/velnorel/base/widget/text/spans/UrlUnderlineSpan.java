/*
 * A URL span that opens its URL in the app's browser activity on click and draws the link text
 * underlined in a fixed colour.
 */
package com.velnorel.base.widget.text.spans;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.velnorel.base.ui.CommonBrowserActivity;

/**
 * url 下划线span
 *
 */
public class UrlUnderlineSpan extends URLSpan {
    public UrlUnderlineSpan(String url) {
        super(url);
    }

    public UrlUnderlineSpan(Parcel src) {
        super(src);
    }

    @Override
    public void onClick(View widget) {
        CommonBrowserActivity.enterActivity(widget.getContext(), 0, "", getURL());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Sets the colour directly without calling super, so the TextView's link colour is not
        // applied; underlining is then turned on explicitly.
        ds.setColor(0xff007fda);
        ds.setUnderlineText(true);
    }
}
