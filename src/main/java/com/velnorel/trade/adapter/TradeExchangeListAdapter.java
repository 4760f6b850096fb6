/*
 * Lists exchanges by logo and short name and makes each row an entry point for trading with that
 * exchange. A row click logs an analytics event, then branches on the exchange's trade type. For
 * "direct", it opens login if the user is not logged in to that exchange. Otherwise it records the
 * exchange as current, posts a sticky TradeExchangeEvent, and closes or redirects the screen
 * depending on the constructor's type. For "app", it launches an external app from the exchange's
 * open URL, or offers a download when nothing can handle that URL. Any other trade type does
 * nothing beyond logging the event.
 */
package com.velnorel.trade.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.adapter.SimpleLibraryBaseAdapter;
import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.MarketAppManagerUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.model.eventBus.TradeExchangeEvent;
import com.velnorel.trade.ui.TradeLoginActivity;
import com.velnorel.trade.ui.trade.TradeTabFragment;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TradeExchangeListAdapter extends SimpleLibraryBaseAdapter<Exchange, TradeExchangeListAdapter.ViewHolder> {
    /**
     * With value 1, a click by a logged-in user only finishes the host Activity; any other value
     * first starts the main screen on its trade tab.
     */
    private int type;

    public TradeExchangeListAdapter(Context context, int type) {
        super(context, ViewHolder.class);
        this.type = type;
    }

    @Override
    public void populateHolder(int i, View view, ViewGroup viewGroup, final Exchange exchange, ViewHolder holder) {
        ImageLoader.getInstance().displayImage(exchange.getLogo(), holder.exchangeImg, DisplayImageOptionsUtil.getNormalImageOptions());
        holder.exchangeTv.setText(exchange.getShortName());

        // A new listener is set on every bind so that a reused row view acts on the exchange now
        // bound to it; exchange is final so the anonymous class can capture it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.s(getContext(), "click_trade_exchange_275", exchange.getShortName());

                if ("direct".equals(exchange.getTradeType())) {
                    // The exchange id is a string converted with IntegerUtils.parseToInt; the same
                    // conversion is used for the current-id comparison and for the saves below.
                    boolean isLogin = TradeLoginUtils.getInstance().isLogin(IntegerUtils.parseToInt(exchange.getExchangeId()));
                    if (!isLogin) {
                        TradeLoginActivity.enterActivity(getContext(), exchange, 2);
                    } else {
                        if (type == 1) {
                            // When the context is not an Activity, this branch does nothing at
                            // all: it neither saves, posts nor finishes.
                            if (getContext() instanceof Activity) {
                                //发送事件
                                if (TradeLoginUtils.getInstance().getCurrentExchangeId() != IntegerUtils.parseToInt(exchange.getExchangeId())) {
                                    // The id is saved and the event posted only when the chosen
                                    // exchange differs from the saved one, so picking the current
                                    // exchange just closes the screen without notifying
                                    // subscribers.
                                    TradeLoginUtils.getInstance().saveCurrentExchangeId(IntegerUtils.parseToInt(exchange.getExchangeId()));
                                    EventBus.getDefault().postSticky(new TradeExchangeEvent(exchange));
                                }

                                ((Activity) getContext()).finish();
                            }
                        } else {
                            // The main screen is started with CLEAR_TOP and extras that select the
                            // trade tab and its holdings page, using an action string read from
                            // resources.
                            Intent intent = new Intent(
                                    getContext().getResources().getString(R.string.base_action_MainActivity));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("extra_select_tag", "trade");
                            intent.putExtra("extra_default_page", TradeTabFragment.PAGE_CHI_CANG);
                            getContext().startActivity(intent);

                            // Here the id is saved and the event posted unconditionally; as a
                            // sticky event it stays available to subscribers that register after
                            // the main screen is created.
                            TradeLoginUtils.getInstance().saveCurrentExchangeId(IntegerUtils.parseToInt(exchange.getExchangeId()));
                            EventBus.getDefault().postSticky(new TradeExchangeEvent(exchange));

                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }
                        }
                    }
                } else if ("app".equals(exchange.getTradeType())) {
                    // The open URL is parsed into a VIEW intent and the package manager is asked
                    // which activities can handle it; a non-empty result is treated as the trade
                    // app being installed.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(exchange.getTradeAndroidOpenUrl()));
                    List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
                    if (list.size() > 0) { // 有安装
                        UmengEvent.s(getContext(), "click_open_trade_app_260", exchange.getShortName());
                        context.startActivity(intent);
                    } else { // 未安装
                        // With no handler found: when there is no connection only a toast appears;
                        // on a non-Wi-Fi connection the dialog warns about mobile data first; on
                        // Wi-Fi it just asks to install.
                        if (NetworkUtils.isNotConnected(getContext())) {
                            ToastUtils.showMsgByShort(getContext(), "网络不给力，请确认网络已连接！");
                        } else if (!NetworkUtils.isWifi(getContext())) {
                            DialogBuilderUtils.build(getContext())
                                    .setMessage("当前连接的是2G/3G/4G网络，是否继续下载交易端插件？")
                                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            UmengEvent.s(getContext(), "click_download_trade_app_260", exchange.getShortName());
                                            // Both positive buttons log the same event and start
                                            // the same download with the exchange's download URL,
                                            // short name and logo; the negative button only closes
                                            // the dialog.
                                            MarketAppManagerUtils.getInstance().startDownload(context, exchange.getTradeAndroidDownloadUrl(), exchange.getShortName(), exchange.getLogo());
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        } else {
                            DialogBuilderUtils.build(getContext())
                                    .setMessage("安装插件后才能进行交易？")
                                    .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            UmengEvent.s(getContext(), "click_download_trade_app_260", exchange.getShortName());
                                            MarketAppManagerUtils.getInstance().startDownload(context, exchange.getTradeAndroidDownloadUrl(), exchange.getShortName(), exchange.getLogo());
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    }
                }
            }
        });
    }


    @Layout(value = "row_exchange_list_item")
    public static class ViewHolder {
        @ResourceId("exchange_img")
        ImageView exchangeImg;

        @ResourceId("exchange_name_tv")
        TextView exchangeTv;
    }
}
