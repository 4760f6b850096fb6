/*
 * Turns a list of market sections, each a market product paired with its product rows, into one
 * flat scrolling list with sticky section headers and a section index. Every index method walks
 * `all` and adds up section sizes to map a flat position to a section or row. For example, with
 * sizes [2,3], positions 0–1 belong to section 0 and positions 2–4 to section 1. Headers show the
 * market name and an alert toggle, and rows open an offer list for their product. Callers fill
 * `all` and must call notifyDataSetChanged; the alert calls also end with notifyDataSetChanged so
 * headers rebind with the new state.
 */
package com.velnorel.trusteeship.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.BigDecimalUtils;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.common.utils.StringUtils;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.velnorel.trusteeship.ui.TrusteeshipOfferListByProductActivity;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.store.entity.HostStockProductMeta;
import com.zx.datamodels.store.entity.MarketHostStockProduct;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TrusteeshipListGroupingAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Sections in display order: `first` is the market shown in the header and `second` holds that
     * section's rows. Every counting method calls size() on `second`, so each pair needs a
     * non-null list.
     */
    public List<Pair<MarketHostStockProduct, List<HostStockProductMeta>>> all = new ArrayList<Pair<MarketHostStockProduct, List<HostStockProductMeta>>>();


    /**
     * Used for inflating layouts, looking up resources by name, checking login and starting
     * activities.
     */
    private Context mContext;
    /**
     * Shows loading, success, failure and network-error feedback for the alert open and close
     * requests.
     */
    private TipsBaseDialog tipsDialog;


    public TrusteeshipListGroupingAdapter(Context context, TipsBaseDialog tipsDialog) {
        mContext = context;
        this.tipsDialog = tipsDialog;
    }


    /**
     * The sticky list passes a row position, so the method maps it to its section before reading
     * `all`. One header view is inflated per recycled view, and its children are cached in a
     * HeaderViewHolder tag.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext, ResourceIdUtils.getLayoutId(mContext, "trusteeship_head_view_header"), null);
            holder.title = (TextView) convertView
                    .findViewById(ResourceIdUtils.getViewId(mContext, "title_name_tv"));
            holder.alertBtn = convertView.findViewById(ResourceIdUtils.getViewId(mContext, "subscribe_alert_btn"));
            holder.alertTv = (TextView) convertView.findViewById(ResourceIdUtils.getViewId(mContext, "subscribe_alert_tv"));
            holder.noticeBtn = convertView.findViewById(ResourceIdUtils.getViewId(mContext, "subscribe_calculate_btn"));
            holder.bisBtnDivider = convertView.findViewById(ResourceIdUtils.getViewId(mContext, "bis_btn_divider"));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Position to section: with sizes [2,3], position 3 gives section 1, so this header shows
        // the second market.
        final Pair<MarketHostStockProduct, List<HostStockProductMeta>> pair = all.get(getSectionForPosition(position));
        CharSequence headerChar = pair.first.getMarketName();

        holder.title.setText(headerChar);

        // The alert text and visibility are set on every bind, because a recycled header may last
        // have shown a market that did not allow alerts.
        if (pair.first.isAllowAlert()) {

            holder.alertBtn.setVisibility(View.VISIBLE);
            holder.alertTv.setText("预约提醒");
            holder.bisBtnDivider.setVisibility(View.VISIBLE);
        } else {
            holder.alertBtn.setVisibility(View.GONE);
            holder.bisBtnDivider.setVisibility(View.GONE);
        }

        // Selected state mirrors whether the alert is open, and it is set even when the button is
        // hidden.
        holder.alertBtn.setSelected(pair.first.isAlertOpen());
        holder.alertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing unless the user is logged in. The listener captures this
                // bind's pair and replaces the previous listener, so a recycled header always acts
                // on the market it currently shows.
                if (LoginUtils.getInstance().isLogin(mContext)) {
                    if (pair.first.isAlertOpen()) {
                        closeTrusteeshipAlert(pair.first);
                    } else {
                        openTrusteeshipAlert(pair.first);
                    }
                }
            }
        });


        holder.noticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action string is read from a resource name. The extras pass type 2 and the
                // market's notice id parsed to a long.
                Intent intent = new Intent(mContext.getString(ResourceIdUtils.getStringId(mContext, "base_action_WebInfoDetailActivity")));
                intent.putExtra("extra_type", 2);
                intent.putExtra("extra_id", LongUtils.parseToLong(pair.first.getNoticeId()));
                ActivityStartMananger.startActivity(mContext, intent);

            }
        });

        return convertView;
    }

    /**
     * Using the section index as the header id makes all rows of one section share a header, since
     * the sticky list groups consecutive rows with equal ids.
     */
    @Override
    public long getHeaderId(int position) {
        return getSectionForPosition(position);
    }

    /**
     * Not part of the overridden interface as shown; it always returns null.
     */
    public View getHeaderOverlapView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Total row count is the sum of all section sizes. An empty `all` gives 0.
     */
    @Override
    public int getCount() {
        int res = 0;
        for (int i = 0; i < all.size(); i++) {
            res += all.get(i).second.size();
        }
        return res;
    }

    /**
     * Walks the sections with a running offset c. With sizes [2,3] and position 4: section 0
     * covers 0–1 and fails, then c becomes 2; section 1 covers 2–4 and matches, so it returns
     * second.get(2). Positions outside every section return null.
     */
    @Override
    public HostStockProductMeta getItem(int position) {
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (position >= c && position < c + all.get(i).second.size()) {
                return all.get(i).second.get(position - c);
            }
            c += all.get(i).second.size();
        }
        return null;
    }

    /**
     * The id is the flat position itself, so ids shift whenever sections are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout is inflated only when there is no recycled view; its views are resolved
        // once by init and kept in the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, ResourceIdUtils.getLayoutId(mContext, "trusteeship_row_trusteeship_item"), null);

            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HostStockProductMeta item = getItem(position);

        // The section is looked up again here to pass the market to refreshView, which costs
        // another linear walk over `all` per bind.
        refreshView(holder, item, all.get(getSectionForPosition(position)).first, position);
        return convertView;
    }

    /**
     * Returns early without touching the views if either the row or its market is null. Otherwise
     * it fills the price and period texts, hides the divider on a section's last row and sets the
     * row click.
     */
    private void refreshView(ViewHolder holder, final HostStockProductMeta item,
                             final MarketHostStockProduct marketHostStockProduct, int position) {
        if (item == null || marketHostStockProduct == null) {
            return;
        }
        holder.stockNameTv.setText(item.getStockName());
        holder.seePriceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        holder.seePriceTv.getPaint().setAntiAlias(true);//抗锯齿
        holder.priceToTrusteeshipTv.setText(DoubleUtils.parsePrice(item.getBaotuoPrice()));
        // Missing publish price and cost show the "- -" placeholder instead of empty text.
        holder.priceToPublishTv.setText(BigDecimalUtils.parseToStr(item.getShengouPrice(), "- -"));
        holder.priceToRukuTv.setText(StringUtils.parseToStr(item.getTuoguanCost(), "- -"));
        holder.yuyueTimeTv.setText(item.getYuyuePeriod());
        holder.trusteeshipTimeTv.setText(item.getTuoguanPeriod());

        // Hiding the divider on the last row of each section means no separator appears right
        // above the next sticky header.
        if (isSectionEnd(position)) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // A tap opens the offer list for this row's product meta.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrusteeshipOfferListByProductActivity.enterActivity(mContext, item);

            }
        });

    }

    /**
     * True when position equals the start offset of some section. With sizes [2,3], that is 0 and
     * 2. An empty section has the same offset as the section after it.
     */
    public boolean isSectionStart(int position) {
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (position == c) {
                return true;
            }
            c += all.get(i).second.size();
        }
        return false;
    }

    /**
     * The running total is added before the comparison, so c - 1 is the last index of section i.
     * With sizes [2,3], c is 2 and then 5, so positions 1 and 4 match.
     */
    public boolean isSectionEnd(int position) {
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            c += all.get(i).second.size();
            if (position == c - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps section into [0, all.size()-1] and returns that section's start offset. With sizes
     * [2,3], section 5 clamps to 1 and returns 2. When `all` is empty, section becomes -1, the
     * loop does not run, and the result is 0.
     */
    @Override
    public int getPositionForSection(int section) {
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

    /**
     * Returns the index of the section whose range [c, c+size) holds the position, and -1 when
     * none does.
     */
    @Override
    public int getSectionForPosition(int position) {
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (position >= c && position < c + all.get(i).second.size()) {
                return i;
            }
            c += all.get(i).second.size();
        }
        return -1;
    }

    /**
     * One label per section, taken from the market name, in the same order as `all`.
     */
    @Override
    public String[] getSections() {
        String[] res = new String[all.size()];
        for (int i = 0; i < all.size(); i++) {
            res[i] = all.get(i).first.getMarketName();
        }
        return res;
    }


    /**
     * Caches the header's child views so recycled headers skip findViewById.
     */
    private class HeaderViewHolder {
        TextView title;
        View alertBtn;
        View noticeBtn;
        View bisLayout;
        View bisBtnDivider;
        TextView alertTv;
    }

    /**
     * Row view cache. init must run before binding, and it keeps the root as itemView, which is
     * the click target.
     */
    public static class ViewHolder {
        private TextView stockNameTv;
        private TextView seePriceTv;
        private TextView priceToPublishTv;
        private TextView priceToTrusteeshipTv;
        private TextView priceToRukuTv;
        private TextView trusteeshipTimeTv;
        private TextView yuyueTimeTv;
        private View divider;
        private View itemView;

        public ViewHolder init(View view) {
            itemView = view;
            stockNameTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "stock_name_tv"));
            seePriceTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "see_price_tv"));
            priceToPublishTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "price_to_publish_tv"));
            priceToTrusteeshipTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "price_to_trusteeship_tv"));
            priceToRukuTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "price_to_ruku_tv"));
            trusteeshipTimeTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "trusteeship_time_tv"));
            yuyueTimeTv = (TextView) itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "yuyue_time_tv"));
            divider = itemView.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "divider"));
            return this;
        }
    }


    /**
     * Shows a loading dialog, then asks the API to close the alert with the market's notice id.
     * The open flag is flipped only after the server reports success, followed by
     * notifyDataSetChanged so the header's selected state is redrawn. A server refusal shows its
     * message, and a Volley failure shows the network error.
     */
    private void closeTrusteeshipAlert(final MarketHostStockProduct marketHostStockProduct) {
        tipsDialog.showLoadingDialog("关闭提醒中..");
        TrusteeshipApiClient.closeTrusteeshipAlert(mContext, 0, LongUtils.parseToLong(marketHostStockProduct.getNoticeId()), new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    marketHostStockProduct.setAlertOpen(!marketHostStockProduct.isAlertOpen());
                    notifyDataSetChanged();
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

    /**
     * Follows the same flow as closing. The success text shown comes from the server response, and
     * it is displayed before the flag is flipped and the list is refreshed.
     */
    private void openTrusteeshipAlert(final MarketHostStockProduct marketHostStockProduct) {
        tipsDialog.showLoadingDialog("打开提醒中..");
        TrusteeshipApiClient.openTrusteeshipAlert(mContext, 0, LongUtils.parseToLong(marketHostStockProduct.getNoticeId()), new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipsDialog.showSuccess(response.getMsg());
                    marketHostStockProduct.setAlertOpen(!marketHostStockProduct.isAlertOpen());
                    notifyDataSetChanged();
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
