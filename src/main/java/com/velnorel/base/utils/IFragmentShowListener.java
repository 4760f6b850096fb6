/*
 * A callback pair for a page that must react when it is shown or hidden.
 */
package com.velnorel.base.utils;

public interface IFragmentShowListener {
    
    public void showPage();
    
    public void hidePage();

}
