/*
 * Lets activity content lay out behind the status bar, choosing window and system-UI flags by API
 * level. Subclasses can turn this off by overriding translucentStatusBar.
 */
package com.velnorel.base.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class NoStatusBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (translucentStatusBar() ) {
            // On API 21 and later, the layout-fullscreen and stable flags let content draw under
            // the status bar. API 19–20 also need the translucent-status window flag. On API 16–18
            // only the layout flags are set, and below 16 nothing changes.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (Build.VERSION.SDK_INT >= 19) {
                setTranslucentStatus();
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 16) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * Uses window flags that exist from API 19, so it is only called in that branch.
     */
    @TargetApi(19)
    private void setTranslucentStatus() {
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
    
    /**
     * Hook checked once in onCreate. Return false to keep the default status bar layout.
     */
    protected boolean translucentStatusBar(){
        return true;
    }

}
