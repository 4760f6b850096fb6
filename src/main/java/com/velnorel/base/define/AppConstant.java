package com.velnorel.base.define;

/**
 * App-wide constants holder. Its Class object also serves as the lock for AppContext's lazy
 * creation.
 */
public final class AppConstant {

    private AppConstant() {
    }
}
