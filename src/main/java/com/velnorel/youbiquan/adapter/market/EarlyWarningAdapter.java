/*
 * Binds a list of price alerts to rows and runs the bottom dialog that switches, edits or deletes
 * one alert. Each row shows the latest quote, the target price range and the change-percent range.
 * A row click in edit mode, or the edit button, opens the dialog through doShowDialog, which
 * records the alert in currentPriceAlert first. One header view with a toggle is built once and
 * shared by every dialog. Its listener, the delete call and the edit call all act on
 * currentPriceAlert, so that field must be set before any of them run.
 */
package com.velnorel.youbiquan.adapter.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.model.SlideFromBottomDialogButtonModel;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.MarketColorUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.market.CollectionDetailActivity;
import com.velnorel.youbiquan.ui.market.SetEarlyWarningActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.bean.entity.PriceAlert;

import java.util.ArrayList;

public class EarlyWarningAdapter extends CommonListBaseAdapter<PriceAlert, EarlyWarningAdapter.ViewHolder> {


    /**
     * Header shown above the dialog buttons, inflated once here and handed to every
     * SlideFromBottomDialog this adapter creates.
     */
    private View dialogHeadView;

    /**
     * Bind time reads this for the edit button's visibility, while the row click handler reads it
     * at click time, so a change shows on buttons only after the rows are bound again.
     */
    private boolean isEditing;// 是否编辑模式

    /**
     * Loading, success and failure dialog supplied by the caller; only the delete flow uses it.
     */
    private TipsBaseDialog tipsDialog;

    private TextView dialogHeadTv;

    private ToggleButton dialogHeadToggle;

    /**
     * The alert the shared dialog header belongs to; doShowDialog sets it, and the toggle
     * listener, the delete and edit buttons and the revert paths of updateEarlyWarning read it.
     */
    private PriceAlert currentPriceAlert;

    private LayoutInflater mLayoutInflater;

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public EarlyWarningAdapter(Context context, TipsBaseDialog tipsDialog) {
        super(context, ViewHolder.class);
        this.tipsDialog = tipsDialog;
        mLayoutInflater = LayoutInflater.from(context);
        // Inflated with no parent because each dialog built in doShowDialog takes it as its
        // header.
        dialogHeadView = mLayoutInflater.inflate(R.layout.include_bottom_dialog_layout, null, false);
        dialogHeadTv = (TextView) dialogHeadView.findViewById(R.id.title_tv);
        dialogHeadTv.setText("价格提醒开关");
        dialogHeadToggle = (ToggleButton) dialogHeadView.findViewById(R.id.push_toggle);
        // Fires on user taps and also on programmatic setChecked calls; updateEarlyWarning skips
        // any call whose value already matches the stored flag, so doShowDialog and the revert
        // paths send no request.
        dialogHeadToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateEarlyWarning(currentPriceAlert, isChecked);
            }
        });
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final PriceAlert item, ViewHolder holder) {

        // Name, latest price and change come from the latest quote and are cleared without one.
        // Their color follows the sign of the change.
        MarketPriceDT newestPrice = item.getNewestPrice();// 用于展示最新数据
        if (newestPrice != null) {
            holder.collectionNameTv.setText(newestPrice.getStockName());
            holder.collectionNewestPriceTv.setText(DoubleUtils.parsePrice(newestPrice.getStockzxj()));
            holder.collectionZdfTv.setText(DoubleUtils.parseRatio(newestPrice.getStockzdf()));

            int marketColor = MarketColorUtils.getMarketColor(getContext(), DoubleUtils.parseToDouble(newestPrice.getStockzdf()));
            holder.collectionNewestPriceTv.setTextColor(marketColor);
            holder.collectionZdfTv.setTextColor(marketColor);
        } else {
            holder.collectionNameTv.setText("");
            holder.collectionNewestPriceTv.setText("");
            holder.collectionZdfTv.setText("");
        }


        holder.collectionCodeTv.setText(item.getStockCode());

        // Joins whichever targets exist: with both it reads buy ~ sale, with only a buy price it
        // ends in " ~ " plus three spaces, with only a sale price it starts with " ~ ", and with
        // neither it holds just three spaces.
        StringBuilder priceRangeSb = new StringBuilder();
        if (item.getDestBuyPrice() != null) {
            priceRangeSb.append(DoubleUtils.parsePrice(item.getDestBuyPrice()));
        }
        if (item.getDestBuyPrice() != null || item.getDestSalePrice() != null) {
            priceRangeSb.append(" ~ ");
        }
        if (item.getDestSalePrice() != null) {
            priceRangeSb.append(DoubleUtils.parsePrice(item.getDestSalePrice()));
        } else {
            priceRangeSb.append("   ");
        }

        // Same pattern for the change range, down percent on the left and up percent on the right.
        StringBuilder zdfSb = new StringBuilder();
        if (item.getDownPercent() != null) {
            zdfSb.append(DoubleUtils.parseRatio(item.getDownPercent()));
        }
        if (item.getDownPercent() != null || item.getUpPercent() != null) {
            zdfSb.append(" ~ ");
        }
        if (item.getUpPercent() != null) {
            zdfSb.append(DoubleUtils.parseRatio(item.getUpPercent()));
        } else {
            zdfSb.append("   ");
        }
        holder.priceRangeTv.setText(priceRangeSb);
        holder.warnRangeTv.setText(zdfSb);

        // Overwrites the code set above: with no market short name the bare code stands alone and
        // the market label is hidden; with one, the code is bracketed, e.g. (code), beside the
        // market name.
        if (item.getMarketInfo() == null || TextUtils.isEmpty(item.getMarketInfo().getShortName())) {
            holder.collectionCodeTv.setText(item.getStockCode());
            holder.fromMarketNameTv.setVisibility(View.GONE);
        } else {
            holder.collectionCodeTv.setText("(" + item.getStockCode() + ")");
            holder.fromMarketNameTv.setText(item.getMarketInfo().getShortName());
            holder.fromMarketNameTv.setVisibility(View.VISIBLE);
        }

        if (isEditing) {
            holder.editBtn.setVisibility(View.VISIBLE);
        } else {
            holder.editBtn.setVisibility(View.GONE);
        }

        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShowDialog(item);
            }
        });

        // Outside edit mode a row click opens the quote detail, passing an empty name when no
        // quote is loaded; in edit mode it opens the same dialog as the edit button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEditing) {
                    MarketPriceDT newestPrice = item.getNewestPrice();
                    String stockName = "";
                    if (newestPrice != null) {
                        stockName = newestPrice.getStockName();
                    }
                    CollectionDetailActivity.enterActivity(getContext(), item.getStockCode(), item.getMarket(), stockName);
                } else {
                    doShowDialog(item);
                }
            }
        });
    }


    /**
     * Optimistic update: the flag is kept as "1" or "0" and changed locally before the request,
     * and nothing is sent when it already equals the wanted value. Only the id and the new flag go
     * in the request. On a rejected response or a network failure, the flag is set back and the
     * toggle is moved to match.
     */
    public void updateEarlyWarning(final PriceAlert priceAlert, final boolean isChecked) {
        if (!(isChecked ? "1" : "0").equals(priceAlert.getIsAlert())) {
            priceAlert.setIsAlert(isChecked ? "1" : "0");
            PriceAlert priceAlertRequest = new PriceAlert();
            priceAlertRequest.setPriceAlertId(priceAlert.getPriceAlertId());
            priceAlertRequest.setIsAlert(isChecked ? "1" : "0");
            YbqApiClient.updateCollectionAlert(getContext(), priceAlertRequest, new ResponseListener<DataResponse<Response>>() {
                @Override
                protected void onSuccess(DataResponse<Response> response) {
                    if (!response.success()) {
                        ToastUtils.showMsgByShort(getContext(), response.getMsg());
                        // revert the stored state first so the toggle listener does not send another request
                        priceAlert.setIsAlert(!isChecked ? "1" : "0");
                        // Move the toggle back only while the shared header still belongs to this
                        // alert; a dialog since opened for another alert keeps its own state.
                        if (priceAlert == currentPriceAlert) {
                            dialogHeadToggle.setChecked(!isChecked);
                        }
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    ToastUtils.showNetError(getContext());
                    // Same revert as for a rejected response, with the flag reset before
                    // setChecked.
                    priceAlert.setIsAlert(!isChecked ? "1" : "0");
                    if (priceAlert == currentPriceAlert) {
                        dialogHeadToggle.setChecked(!isChecked);
                    }
                }
            });
        }
    }


    /**
     * Stores the alert before calling setChecked, because the toggle listener reads
     * currentPriceAlert and sends nothing when the stored flag already matches. The order in which
     * the buttons are added fixes the indices handled in onClickPb: 0 deletes and 1 edits. The
     * title is the quote's stock name, or empty when there is no quote.
     */
    public void doShowDialog(final PriceAlert mPriceAlert) {
        currentPriceAlert = mPriceAlert;
        dialogHeadToggle.setChecked("1".equals(mPriceAlert.getIsAlert()));
        ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<>();
        SlideFromBottomDialogButtonModel uiBM0 = new SlideFromBottomDialogButtonModel();
        uiBM0.setColorId(R.color.blue);
        uiBM0.setText("删除");
        SlideFromBottomDialogButtonModel uiBM1 = new SlideFromBottomDialogButtonModel();
        uiBM1.setColorId(R.color.blue);
        uiBM1.setText("编辑");
        uiBtns.add(uiBM0);
        uiBtns.add(uiBM1);

        String stockName = "";
        if (mPriceAlert.getNewestPrice() != null) {
            stockName = mPriceAlert.getNewestPrice().getStockName();
        }
        final SlideFromBottomDialog pDialog = new SlideFromBottomDialog(getContext(), stockName, R.color.common_desc, uiBtns, dialogHeadView);
        pDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
            @Override
            public void onClickPb(int index) {
                // Both actions use currentPriceAlert rather than the captured argument, and the
                // dialog closes after any index.
                switch (index) {
                    case 0:
                        deleteEarlyWarning(LongUtils.parseToLong(currentPriceAlert.getPriceAlertId()));
                        break;
                    case 1:
                        SetEarlyWarningActivity.enterActivity(getContext(), 2, currentPriceAlert);
                        break;
                    default:
                        break;
                }
                pDialog.dismiss();
            }
        });
        pDialog.show();
    }


    /**
     * Shows a loading state. On success it removes currentPriceAlert from the adapter's items and
     * refreshes the list. A rejected response shows its message and a network failure shows the
     * standard error, leaving the list unchanged.
     */
    private void deleteEarlyWarning(long alertId) {
        tipsDialog.showLoadingDialog("删除中..");
        YbqApiClient.removeEarlyWarning(getContext(), alertId, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipsDialog.showSuccess("删除成功");
                    getItems().remove(currentPriceAlert);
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

    @Layout(R.layout.row_early_warning_item)
    public static class ViewHolder {
        @ResourceId(R.id.collection_code_tv)
        ForumTextView collectionCodeTv;
        @ResourceId(R.id.collection_name_tv)
        ForumTextView collectionNameTv;
        @ResourceId(R.id.collection_newestprice_tv)
        TextView collectionNewestPriceTv;
        @ResourceId(R.id.collection_zdf_tv)
        TextView collectionZdfTv;
        @ResourceId(R.id.from_market_name_tv)
        TextView fromMarketNameTv;
        @ResourceId(R.id.edit_btn)
        ImageView editBtn;
        @ResourceId(R.id.price_range_tv)
        TextView priceRangeTv;
        @ResourceId(R.id.zdf_warn_range_tv)
        TextView warnRangeTv;
    }
}
