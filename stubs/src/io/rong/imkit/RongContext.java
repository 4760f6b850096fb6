package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the Rong IM kit's context (io.rong.imkit.RongContext): the app's context as the
 * kit holds it from RongIM.init on; the app uses it for its package name, pending intents and
 * system services.
 */
public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    /** The kit's context, null before RongIM.init. */
    public static RongContext getInstance() {
        return instance;
    }
}
