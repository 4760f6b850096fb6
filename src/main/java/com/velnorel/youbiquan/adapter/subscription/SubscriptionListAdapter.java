/*
 * Feeds a sticky-header list of subscription stocks grouped into sections, one per
 * BizStockSubscription, held as pairs in the public list all. Each lookup turns a flat position
 * into a section and an offset by walking the sections in order and summing their sizes. Section
 * headers show the exchange name, a button that opens or closes the section's alert through
 * YbqApiClient, and a button to the calculator. selectedDay is sent with both alert calls and the
 * calculator.
 */
package com.velnorel.youbiquan.adapter.subscription;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.velnorel.youbiquan.ui.subscription.SubscriptionCalculateActivity;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.BizStockSubscription;
import com.zx.datamodels.market.bean.entity.SubscriptionStock;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SubscriptionListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Each pair holds a section's header data first and its stock rows second; the row count and
     * every position mapping follow from the order and sizes of these lists, so neither part may
     * be null.
     */
    public List<Pair<BizStockSubscription, List<SubscriptionStock>>> all = new ArrayList<Pair<BizStockSubscription, List<SubscriptionStock>>>();

    private Context mContext;

    /**
     * One dialog reused for the loading, success and failure messages of both alert requests.
     */
    private TipsBaseDialog tipsDialog;
    /**
     * Stays 0 until setSelectedDay is called.
     */
    private long selectedDay;

    public SubscriptionListAdapter(Context context) {
        this.mContext = context;
        tipsDialog = new TipsBaseDialog(context);
    }

    /**
     * init must run on an inflated row before any field is used; it returns the holder so it can
     * be chained.
     */
    public static class ViewHolder {
        View itemView;
        View rowStockLayout;
        View divider;
        View subscriptionHeadBar;
        TextView stockNameTv;
        TextView subscribePriceTv;
        TextView marketValueSubscribeSuccessPriceTv;
        TextView capitalSubscribeSuccessPriceTv;
        View stockSubscriptionCapitalEstimateTagTv;
        View stockSubscriptionMarketValueEstimateTagTv;

        public ViewHolder init(View view) {
            itemView = view;
            rowStockLayout = itemView.findViewById(R.id.row_stock_layout);
            divider = itemView.findViewById(com.velnorel.base.R.id.divider);
            subscriptionHeadBar = itemView.findViewById(R.id.subscription_head_bar);
            stockNameTv = (TextView) itemView.findViewById(R.id.stock_name_tv);
            subscribePriceTv = (TextView) itemView.findViewById(R.id.stock_subscription_price_tv);
            marketValueSubscribeSuccessPriceTv = (TextView) itemView.findViewById(R.id.stock_subscription_market_value_tv);
            capitalSubscribeSuccessPriceTv = (TextView) itemView.findViewById(R.id.stock_subscription_capital_tv);
            stockSubscriptionCapitalEstimateTagTv = itemView.findViewById(R.id.stock_subscription_capital_estimate_tag_tv);
            stockSubscriptionMarketValueEstimateTagTv = itemView.findViewById(R.id.stock_subscription_market_value_estimate_tag_tv);
            return this;
        }
    }


    public void setSelectedDay(long selectedDay) {
        this.selectedDay = selectedDay;
    }

    @Override
    public int getCount() {
        // Headers are not list items, so sections of sizes 3 and 2 give a count of 5.
        int res = 0;
        for (int i = 0; i < all.size(); i++) {
            res += all.get(i).second.size();
        }
        return res;
    }

    // maps a flat list position onto the stock inside its section
    @Override
    public SubscriptionStock getItem(int position) {
        // With section sizes 3 and 2, position 4 misses the range 0..2, c becomes 3, and it falls
        // in 3..4, giving index 1 of the second section. Positions past the end return null.
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (position >= c && position < all.get(i).second.size() + c) {
                return all.get(i).second.get(position - c);
            }
            c += all.get(i).second.size();
        }
        return null;
    }

    public boolean isSectionStart(int position) {
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            // With sizes 3 and 2 this is true for positions 0 and 3 only.
            if (position == c) {
                return true;
            }
            c += all.get(i).second.size();
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated once and the holder kept in the tag, so recycled views skip the view
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.row_subscription_item, null);
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubscriptionStock item = getItem(position);
        refreshView(holder, item, all.get(getSectionForPosition(position)).first, position);

        return convertView;
    }


    private class HeaderViewHolder {
        View alertBtn;
        View calculateBtn;
        TextView title;
        View bisLayout;
    }


    /**
     * Shows only the exchange name: bis_layout is hidden once at inflation and no buttons are
     * bound.
     */
    public View getHeaderOverlapView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext, R.layout.subscription_head_view_header, null);
            holder.title = (TextView) convertView.findViewById(R.id.title_name_tv);
            holder.bisLayout = convertView.findViewById(R.id.bis_layout);
            holder.bisLayout.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        Pair<BizStockSubscription, List<SubscriptionStock>> pair = all.get(getSectionForPosition(position));

        CharSequence headerChar = pair.first.getExchangeName();
        holder.title.setText(headerChar);

        return convertView;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext, R.layout.subscription_head_view_header, null);
            holder.title = (TextView) convertView.findViewById(R.id.title_name_tv);
            holder.alertBtn = convertView.findViewById(R.id.subscribe_alert_btn);
            holder.calculateBtn = convertView.findViewById(R.id.subscribe_calculate_btn);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        final Pair<BizStockSubscription, List<SubscriptionStock>> pair = all.get(getSectionForPosition(position));

        CharSequence headerChar = pair.first.getExchangeName();
        holder.title.setText(headerChar);

        final SubscriptionStock item = getItem(position);
        // Re-read on every bind, because the alert calls toggle the flag and then notify.
        holder.alertBtn.setSelected(pair.first.isAlertOpen());
        holder.alertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing for a logged-out user; otherwise the current flag picks the
                // close or open request.
                if (LoginUtils.getInstance().isLogin(mContext)) {
                    if (pair.first.isAlertOpen()) {
                        closeSubscriptionAlert(pair.first);
                    } else {
                        openSubscriptionAlert(pair.first);
                    }
                }
            }
        });

        holder.calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionCalculateActivity.enterActivity(mContext, LongUtils.parseToLong(item.getNoticeId()), selectedDay);
            }
        });
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Using the section index as header id makes all rows of a section share one sticky
        // header.
        return getSectionForPosition(position);
    }

    @Override
    public int getPositionForSection(int section) {
        // Sections are clamped into 0..size-1; with sizes 3 and 2, section 1 returns 3 and section
        // 5 is clamped to 1, also 3. With all empty the clamp gives -1, the loop never runs and 0
        // is returned.
        if (section < 0) {
            section = 0;
        }
        if (section >= all.size()) {
            section = all.size() - 1;
        }
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (section == i) {
                return c;
            }
            c += all.get(i).second.size();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // With sizes 3 and 2, positions 0 to 2 give 0, 3 and 4 give 1, and anything else gives -1.
        for (int i = 0, c = 0; i < all.size(); i++) {
            if (position >= c && position < all.get(i).second.size() + c) {
                return i;
            }
            c += all.get(i).second.size();
        }
        return -1;
    }

    @Override
    public String[] getSections() {
        // Labels follow section order, so index i matches the section numbers used by the two
        // mapping methods.
        String[] res = new String[all.size()];
        for (int i = 0; i < all.size(); i++) {
            res[i] = all.get(i).first.getExchangeName();
        }
        return res;
    }

    public void refreshView(final ViewHolder holder, final SubscriptionStock item, BizStockSubscription bizStockSubscription, final int position) {
        if (item == null || bizStockSubscription == null) {
            return;
        }
        // The in-row head bar and divider are set both ways, so a recycled row that started a
        // section loses them here.
        if (isSectionStart(position)) {
            holder.subscriptionHeadBar.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.subscriptionHeadBar.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
        holder.stockNameTv.setText(item.getStockName());
        holder.subscribePriceTv.setText(DoubleUtils.parsePrice(item.getSubscribePrice()));
        holder.marketValueSubscribeSuccessPriceTv.setText(item.getWinMarketPriceStr());
        holder.capitalSubscribeSuccessPriceTv.setText(item.getWinMoneyStr());
        // Status 0 shows both estimate tags; any other parsed status hides them.
        if (IntegerUtils.parseToInt(item.getStatus()) == 0) {
            holder.stockSubscriptionCapitalEstimateTagTv.setVisibility(View.VISIBLE);
            holder.stockSubscriptionMarketValueEstimateTagTv.setVisibility(View.VISIBLE);
        } else {
            holder.stockSubscriptionCapitalEstimateTagTv.setVisibility(View.GONE);
            holder.stockSubscriptionMarketValueEstimateTagTv.setVisibility(View.GONE);
        }
        holder.rowStockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebInfoDetailActivity.enterActivity(mContext, 2, LongUtils.parseToLong(item.getNoticeId()));
            }
        });
    }

    public void clear() {
        all.clear();
        notifyDataSetChanged();
    }


    private void closeSubscriptionAlert(final BizStockSubscription bizStockSubscription) {
        // The loading dialog is replaced by a success, failure or network-error message when the
        // request ends.
        tipsDialog.showLoadingDialog("关闭提醒中..");
        YbqApiClient.closeSubscriptionAlert(mContext, LongUtils.parseToLong(bizStockSubscription.getNoticeId()), selectedDay, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    // The flag is toggled rather than set, and the notify redraws the header's
                    // selected state from it.
                    bizStockSubscription.setAlertOpen(!bizStockSubscription.isAlertOpen());
                    SubscriptionListAdapter.this.notifyDataSetChanged();
                    tipsDialog.showSuccess("关闭成功");
                } else {
                    tipsDialog.singleShowFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipsDialog.showNetError();
            }
        });
    }

    private void openSubscriptionAlert(final BizStockSubscription bizStockSubscription) {
        tipsDialog.showLoadingDialog("打开提醒中..");
        YbqApiClient.openSubscriptionAlert(mContext, LongUtils.parseToLong(bizStockSubscription.getNoticeId()), selectedDay, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    // The success message here is the server's, and it is shown before the flag
                    // toggles.
                    tipsDialog.showSuccess(response.getMsg());
                    bizStockSubscription.setAlertOpen(!bizStockSubscription.isAlertOpen());
                    SubscriptionListAdapter.this.notifyDataSetChanged();
                } else {
                    tipsDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipsDialog.showNetError();
            }
        });
    }

}
