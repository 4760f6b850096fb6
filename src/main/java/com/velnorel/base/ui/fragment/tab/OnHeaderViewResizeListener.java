/*
 * Receives the computed top padding once header heights are known.
 */
package com.velnorel.base.ui.fragment.tab;

public interface OnHeaderViewResizeListener {
    void onHeadViewResize(int topPadding);
}
