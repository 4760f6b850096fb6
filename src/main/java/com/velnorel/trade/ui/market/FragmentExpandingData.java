/*
 * Hosts three switchable child panels (WuDang, MingXi, ChengJiao) in one container, picked through
 * a radio group. Only one child is attached at a time. Each child is created on first use and then
 * reused with detach/attach. The radio buttons start disabled and are enabled only when a sticky
 * StockInfoEvent or TradeCodeInfoEvent whose type matches this panel's type arrives over EventBus.
 * The type comes from the arguments and also sets the side layout width, the analytics event id
 * and the type passed to the children. The static getContentViewHeight gives a parent the height
 * it should reserve for this panel.
 */
package com.velnorel.trade.ui.market;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.model.eventBus.StockInfoEvent;
import com.velnorel.trade.model.eventBus.TradeCodeInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentExpandingData extends BaseFragment {

    /**
     * Values stored in curPage; curPage starts at 0, which matches none of them, so the first
     * showWudang call from initData always runs a transaction.
     */
    private static final int TYPE_WUDANG = 10;
    private static final int TYPE_MINGXI = 11;
    private static final int TYPE_CHENGJIAO = 12;

    @ViewInject("wd_btn")
    private RadioButton wdBtn;
    @ViewInject("mx_btn")
    private RadioButton mxBtn;
    @ViewInject("cj_btn")
    private RadioButton cjBtn;

    @ViewInject("radioGroup")
    private RadioGroup mRadioGroup;

    @ViewInject("right_layout")
    private View rightLayout;

    /**
     * The child now attached to sub_container; every show method detaches it before attaching or
     * adding the next one.
     */
    private Fragment currentShowFragemnt;

    /**
     * Read from the "extra_type" argument and stays 0 when there are no arguments; events whose
     * getType differs from it are ignored.
     */
    private int type;

    /**
     * Each child is created lazily by its show method and then kept, so switching tabs back reuses
     * the same instance.
     */
    private FragmentWuDang mFragmentWuDang;
    private FragmentMingXi mFragmentMingXi;
    private FragmentChengJiao mFragmentchengJiao;

    /**
     * The last accepted event objects, kept only so that a redelivery of the same instance is
     * skipped.
     */
    private TradeCodeInfoEvent tradeCodeInfoEvent;
    private StockInfoEvent stockInfoEvent;

    private FragmentWuDang.OnWuDangItemClickListener mOnWuDangItemClickListener;

    /**
     * The listener is stored so a WuDang child created later still receives it, and it is applied
     * at once if that child already exists.
     */
    public void setOnWuDangItemClickListener(FragmentWuDang.OnWuDangItemClickListener onWuDangItemClickListener) {
        this.mOnWuDangItemClickListener = onWuDangItemClickListener;
        if (mFragmentWuDang != null) {
            mFragmentWuDang.setOnWuDangItemClickListener(this.mOnWuDangItemClickListener);
        }
    }

    /**
     * 当前显示的内容 10是五档，11是明细，12是成交
     */
    private int curPage;

    /**
     * 创建一个新的实例 FragmentExpandingData.
     */
    public static FragmentExpandingData newInstance(int type) {
        // The type travels in the arguments so that onCreate can restore it when the system
        // recreates the fragment.
        FragmentExpandingData fragment = new FragmentExpandingData();
        Bundle args = new Bundle();
        args.putInt("extra_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_fragment_expanding_data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            this.type = args.getInt("extra_type");
        }
    }

    /**
     * Height is ten WuDang rows plus 12 dp, plus 1 px, plus the radio group; for example, with 30
     * px rows, 24 px for the 12 dp term and a 40 px radio group, the result is 300 + 24 + 1 + 40 =
     * 365.
     */
    public static int getContentViewHeight(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View wudangRowView = inflater.inflate(R.layout.trade_row_market_wudang_item, null);
        // A width of exactly 0 with an unspecified height makes each inflated view report its
        // natural height without needing a parent.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        wudangRowView.measure(widthMeasureSpec, heightMeasureSpec);
        int wudangRowViewHeight = wudangRowView.getMeasuredHeight();

        View radioGroup = inflater.inflate(R.layout.trade_expanding_data_radio_group, null);
        radioGroup.measure(widthMeasureSpec, heightMeasureSpec);
        int radioGroupHeight = radioGroup.getMeasuredHeight();
        return (wudangRowViewHeight * 10 + DipUtils.dip2px(context, 12.0F) + 1 + radioGroupHeight);
    }

    @Override
    protected void initView() {
        ViewInjectUtils.inject(this, mainView);
        // Tabs stay unusable until a matching stock event enables them in stockChange.
        wdBtn.setEnabled(false);
        mxBtn.setEnabled(false);
        cjBtn.setEnabled(false);

        // Type 2 is the landscape case, with a 140 dp side layout; any other type uses 110 dp.
        if (this.type == 2) {
            // 如果是横屏状态 更新行情显示 布局相关数据
            FrameLayout.LayoutParams rightLayoutLp = (FrameLayout.LayoutParams) rightLayout.getLayoutParams();
            rightLayoutLp.width = DipUtils.dip2px(getActivity(), 140.0F);
            rightLayout.setLayoutParams(rightLayoutLp);
        } else {
            FrameLayout.LayoutParams rightLayoutLp = (FrameLayout.LayoutParams) rightLayout.getLayoutParams();
            rightLayoutLp.width = DipUtils.dip2px(getActivity(), 110.0F);
            rightLayout.setLayoutParams(rightLayoutLp);
        }
    }

    @Override
    protected void initEvent() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The analytics id depends on type (2, 3 and 4 each have their own), and the label
                // passed with it names the tab chosen.
                String umengEventId = "click_stock_portrait_extra_radio_btn_260";
                if (type == 2) {
                    umengEventId = "click_stock_landscape_extra_radio_btn_260";
                } else if (type == 3) {
                    umengEventId = "click_stock_trade_buy_extra_radio_btn_270";
                } else if (type == 4) {
                    umengEventId = "click_stock_trade_sell_extra_radio_btn_270";
                }
                if (checkedId == R.id.wd_btn) {
                    UmengEvent.s(getActivity(), umengEventId, "五档");
                    showWudang();
                } else if (checkedId == R.id.mx_btn) {
                    UmengEvent.s(getActivity(), umengEventId, "明细");
                    showMingXi();
                } else if (checkedId == R.id.cj_btn) {
                    UmengEvent.s(getActivity(), umengEventId, "成交");
                    showChengJiao();
                }
            }
        });
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // Registration happens on each view creation, and sticky subscribers receive the last
        // posted event of each type right away, so the buttons can be enabled at once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view keeps event delivery from touching buttons of a destroyed
        // view.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void stockChange(TradeCodeInfoEvent tradeCodeInfoEvent) {
        // The check is identity, not equality: the same sticky instance delivered again is
        // skipped, and an event for another type (such as 1 when this panel is 2) changes nothing.
        if (this.type == tradeCodeInfoEvent.getType() && this.tradeCodeInfoEvent != tradeCodeInfoEvent) {
            this.tradeCodeInfoEvent = tradeCodeInfoEvent;
            wdBtn.setEnabled(true);
            mxBtn.setEnabled(true);
            cjBtn.setEnabled(true);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void stockChange(StockInfoEvent stockInfoEvent) {
        // Same filter as the TradeCodeInfoEvent handler; either event type alone is enough to
        // enable the tabs.
        if (this.type == stockInfoEvent.getType() && this.stockInfoEvent != stockInfoEvent) {
            this.stockInfoEvent = stockInfoEvent;
            wdBtn.setEnabled(true);
            mxBtn.setEnabled(true);
            cjBtn.setEnabled(true);
        }
    }

    @Override
    protected void initData() {
        // WuDang is the default tab whenever data is initialised.
        showWudang();
    }

    private void showWudang() {
        // Reselecting the shown tab runs no transaction.
        if (curPage != TYPE_WUDANG) {
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (this.currentShowFragemnt != null) {
                // Detaching keeps the fragment in the child manager, so a later attach restores it
                // without creating it again.
                transaction.detach(currentShowFragemnt);
            }
            if (this.mFragmentWuDang == null) {
                // The WuDang child gets the stored listener at creation, because the setter only
                // reaches it if it already exists.
                this.mFragmentWuDang = FragmentWuDang.newInstance(this.type);
                if (this.mOnWuDangItemClickListener != null) {
                    this.mFragmentWuDang.setOnWuDangItemClickListener(this.mOnWuDangItemClickListener);
                }
                transaction.add(R.id.sub_container, this.mFragmentWuDang);
            } else {
                transaction.attach(mFragmentWuDang);
            }
            // commitAllowingStateLoss lets the switch run even after state is saved, at the cost
            // of the change not being restored.
            transaction.commitAllowingStateLoss();
            // Bookkeeping is updated after commit, so the next switch detaches this child.
            this.currentShowFragemnt = this.mFragmentWuDang;
            curPage = TYPE_WUDANG;
        }
    }

    private void showChengJiao() {
        if (curPage != TYPE_CHENGJIAO) {
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (this.currentShowFragemnt != null) {
                transaction.detach(this.currentShowFragemnt);
            }
            if (this.mFragmentchengJiao == null) {
                // Unlike the other two children, ChengJiao is built without the panel type.
                this.mFragmentchengJiao = FragmentChengJiao.newInstance();
                transaction.add(R.id.sub_container, this.mFragmentchengJiao);
            } else {
                transaction.attach(mFragmentchengJiao);
            }
            transaction.commitAllowingStateLoss();
            this.currentShowFragemnt = this.mFragmentchengJiao;
            this.curPage = TYPE_CHENGJIAO;
        }
    }

    private void showMingXi() {
        if (curPage != TYPE_MINGXI) {
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (this.currentShowFragemnt != null) {
                transaction.detach(this.currentShowFragemnt);
            }
            if (this.mFragmentMingXi == null) {
                // MingXi gets the panel type, as WuDang does.
                this.mFragmentMingXi = FragmentMingXi.newInstance(this.type);
                transaction.add(R.id.sub_container, this.mFragmentMingXi);
            } else {
                transaction.attach(mFragmentMingXi);
            }
            transaction.commitAllowingStateLoss();
            this.currentShowFragemnt = this.mFragmentMingXi;
            curPage = TYPE_MINGXI;
        }
    }
}
