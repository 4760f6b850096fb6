/*
 * Hosts the trusteeship order list fragment and adds a toolbar filter that opens a three-entry
 * popup menu. The tab to open travels from the intent extra in enterActivity, through initStatus
 * into openIndex, and then into the fragment built by factoryFragment. Picking a popup entry sets
 * the shared tri-state saleBuyFlag, which getSaleBuyFlag exposes. A local "filter changed"
 * broadcast is sent only when that value actually changes. The filter menu item always takes the
 * title of the entry just picked.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupWindow;

import com.velnorel.base.ui.fragment.BaseFragmentContainerActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.view.ListMenuPupWindow;
import com.velnorel.base.view.ListPupWinModel;
import com.velnorel.common.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

public class TrusteeshipOrderListActivity extends BaseFragmentContainerActivity {

    /**
     * Built once in initNavigationBar; the null check there stops a repeated call from creating a
     * second popup and losing the selection.
     */
    private ListMenuPupWindow mListMenuPupWindow;


    /**
     * Tri-state filter: null for popup entry 0, false for entry 1, true for entry 2. It starts
     * null, which matches entry 0 being preselected.
     */
    private Boolean saleBuyFlag;

    /**
     * Tab index to open, read from the intent in initStatus (0 when absent) and handed to the
     * fragment.
     */
    private int openIndex;

    public Boolean getSaleBuyFlag() {
        return saleBuyFlag;
    }

    /**
     * Passes the tab index under "extra_open_tab_index", the same key that initStatus reads back.
     */
    public static void enterActivity(Context context, int openIndex) {
        Intent intent = new Intent(context, TrusteeshipOrderListActivity.class);
        intent.putExtra("extra_open_tab_index", openIndex);
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * Reads openIndex, so it relies on initStatus having already stored it.
     */
    public Fragment factoryFragment() {
        return TrusteeshipOrderListFragment.newInstance(openIndex);
    }

    @Override
    protected boolean initStatus() {
        openIndex = getIntent().getIntExtra("extra_open_tab_index", 0);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "trusteeship_orders")));
        createBackView();
        if (mListMenuPupWindow == null) {
            List<ListPupWinModel> listPupWinModels = new ArrayList<>();
            ListPupWinModel listPupWinModel1 = new ListPupWinModel();
            listPupWinModel1.setTitle("全部");
            // Entry 0 is marked selected and setSelection(0) is called below, so the popup opens
            // in step with the initial null flag.
            listPupWinModel1.setIsSelected(true);
            ListPupWinModel listPupWinModel2 = new ListPupWinModel();
            listPupWinModel2.setTitle("买单");

            ListPupWinModel listPupWinModel3 = new ListPupWinModel();
            listPupWinModel3.setTitle("卖单");
            listPupWinModels.add(listPupWinModel1);
            listPupWinModels.add(listPupWinModel2);
            listPupWinModels.add(listPupWinModel3);
            mListMenuPupWindow = new ListMenuPupWindow<ListPupWinModel>(this, listPupWinModels, DipUtils.dip2px(this, 5));
            mListMenuPupWindow.setSelection(0);
            mListMenuPupWindow.setOnClickPupWindowListener(new ListMenuPupWindow.OnClickPupWindowListener() {
                @Override
                public void clickItem(int position) {
                    ListPupWinModel listPupWinModel = listPupWinModels.get(position);

                    // Each branch fires only when the flag really changes. For example, picking
                    // entry 1 twice sends one broadcast, and picking entry 0 while the flag is
                    // already null sends none.
                    if (position == 0 && saleBuyFlag != null) {
                        saleBuyFlag = null;
                        LocalBroadcastManager.getInstance(TrusteeshipOrderListActivity.this).sendBroadcast(new Intent("action_trusteeship_order_filter_changed"));

                    } else if (position == 1 && !Boolean.FALSE.equals(saleBuyFlag)) {
                        saleBuyFlag = false;
                        LocalBroadcastManager.getInstance(TrusteeshipOrderListActivity.this).sendBroadcast(new Intent("action_trusteeship_order_filter_changed"));

                    } else if (position == 2 && !Boolean.TRUE.equals(saleBuyFlag)) {
                        saleBuyFlag = true;
                        LocalBroadcastManager.getInstance(TrusteeshipOrderListActivity.this).sendBroadcast(new Intent("action_trusteeship_order_filter_changed"));
                    }

                    // Runs even when nothing changed, so the menu item always shows the title of
                    // the entry just picked; id 1 is the filter item added below.
                    toolbar.setMenuItemTitle(1, listPupWinModels.get(position).getTitle());
                }

            });

            mListMenuPupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
        }

        // Item id 1 is shared with setMenuItemTitle and the click check below, so all three must
        // change together.
        toolbar.addTextMenuItem(Menu.NONE, 1, 1, "筛选");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 1) {
                    // Drops the popup down from the action view of the filter item itself.
                    mListMenuPupWindow.showAsDropDown(MenuItemCompat.getActionView(toolbar.getMenu().findItem(1)));
                }
                return false;
            }
        });
    }


    /**
     * Replaces the title set in initNavigationBar.
     */
    public void setToolbarTitle(String title) {
        toolbar.setExtendsTitle(title);
    }
}
