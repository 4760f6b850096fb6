/*
 * Hosts FragmentIM in a base fragment container activity with the container's title bar hidden;
 * enterActivity starts it with a plain intent.
 */
package com.velnorel.youbiquan.ui.im;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velnorel.base.ui.fragment.BaseFragmentContainerActivity;

public class ImActivity extends BaseFragmentContainerActivity {

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, ImActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Fragment factoryFragment() {
        return FragmentIM.newInstance();
    }
}
