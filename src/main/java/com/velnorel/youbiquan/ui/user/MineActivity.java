/*
 * Hosts FragmentMine in a fragment container activity, with the container's title bar hidden.
 */
package com.velnorel.youbiquan.ui.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velnorel.base.ui.fragment.BaseFragmentContainerActivity;
import com.velnorel.base.utils.ActivityStartMananger;

public class MineActivity extends BaseFragmentContainerActivity {



    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, MineActivity.class);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    public Fragment factoryFragment() {
        return FragmentMine.newInstance();
    }


    @Override
    protected boolean hideTitleBar() {
        // Returning true hides the container's title bar.
        return true;
    }
}
