/*
 * Binds MarketPriceDT quotes into list rows showing the name, code, latest price, change ratio,
 * market value and optional market name. Colour follows the sign of the change ratio. The type bit
 * mask selects behaviour: 4 or 8 enables keyword highlighting, 2 or 4 shows the market name, and 8
 * turns a tap into returning the item as an activity result. Type exactly 2 with isSelf adds
 * long-press removal through a confirm dialog and an API call. A nonzero shortWave flashes a
 * coloured background while isAnim is set, and the first fade-out to finish clears isAnim for the
 * whole adapter.
 */
package com.velnorel.youbiquan.adapter.market;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.MarketColorUtils;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.market.CollectionDetailActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;

import java.util.Map;
import java.util.Set;

public class CollectionAdapter extends CommonListBaseAdapter<MarketPriceDT, CollectionAdapter.ViewHolder>{

    /**
     * Bits combine. For example, type 12 (4|8) highlights, shows the market name and returns the
     * item on tap, while type 2 only shows the market name.
     */
    private int type;
    /**
     * Shared by all rows. It is cleared when any flash ends, so later binds stop flashing until
     * setIsAnim(true) is called again.
     */
    private boolean isAnim;
    /**
     * Only checked when type equals 2 exactly, to decide whether long-press removal is offered.
     */
    private boolean isSelf;
    /**
     * One dialog per adapter, reused for the loading, success, failure and network-error states of
     * removal.
     */
    private TipsBaseDialog tipsDialog;

    public void setIsAnim(boolean isAnim) {
        this.isAnim = isAnim;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public CollectionAdapter(Context context, int type) {
        super(context, ViewHolder.class);
        this.type = type;
        tipsDialog = new TipsBaseDialog(context);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final MarketPriceDT item, ViewHolder holder) {

        // Name and code are checked independently. Each uses its own highlight set ("stockName" or
        // "stockCode") when that set is present and non-empty, and otherwise uses splitWords.
        if ((type & 4) != 0 || (type & 8) != 0) {
            Map<String, Set<String>> highLightField = item.getHighLightField();
            if (highLightField != null && highLightField.containsKey("stockName") && !CollectionsUtils.isEmpty(highLightField.get("stockName"))) {
                holder.collectionNameTv.setHighlightKeyword(highLightField.get("stockName"));
            } else {
                holder.collectionNameTv.setHighlightKeyword(splitWords);
            }
            if (highLightField != null && highLightField.containsKey("stockCode") && !CollectionsUtils.isEmpty(highLightField.get("stockCode"))) {
                holder.collectionCodeTv.setHighlightKeyword(highLightField.get("stockCode"));
            } else {
                holder.collectionCodeTv.setHighlightKeyword(splitWords);
            }
        }

        holder.collectionNameTv.setText(item.getStockName());
        holder.collectionNewestPriceTv.setText(DoubleUtils.parsePriceInvalidZero(item.getStockzxj()));
        holder.collectionZdfTv.setText(DoubleUtils.parseRatio(item.getStockzdf()));
        MarketColorUtils.ColorState state;
        // The sign of the parsed change ratio picks the colour state. For example, 1.5 gives RISE,
        // -0.3 gives FALL and 0 gives REMAIN. The price text colour and the ratio background share
        // that state.
        double zdf = DoubleUtils.parseToDouble(item.getStockzdf());
        if (zdf == 0) {
            state = MarketColorUtils.ColorState.REMAIN;
        } else if (zdf > 0) {
            state = MarketColorUtils.ColorState.RISE;
        } else {
            state = MarketColorUtils.ColorState.FALL;
        }

        holder.collectionNewestPriceTv.setTextColor(MarketColorUtils.getMarketColor(getContext(), state));
        holder.collectionZdfTv.setBackgroundDrawable(MarketColorUtils.getMarketRectBg(getContext(), state));

        holder.collectionTotalValueTv.setText("市值：" + item.getTotalValueStr());
        // The market name appears only when isShowMarketView holds and the market info has a
        // non-empty short name. The code is then wrapped in parentheses. Otherwise the bare code
        // is shown and the name view is hidden.
        if(isShowMarketView() && item.getMarketInfo() != null && !TextUtils.isEmpty(item.getMarketInfo().getShortName())){
            holder.collectionCodeTv.setText("(" + item.getStockCode() + ")");
            holder.fromMarketNameTv.setText(item.getMarketInfo().getShortName());
            holder.fromMarketNameTv.setVisibility(View.VISIBLE);
        }else{
            holder.collectionCodeTv.setText(item.getStockCode());
            holder.fromMarketNameTv.setVisibility(View.GONE);
        }

        // The background takes the colour for shortWave, and alpha is reset to 0 on every bind. A
        // reused row therefore starts invisible, and only the flash makes it show.
        holder.curValueBg.setBackgroundColor(MarketColorUtils.getMarketColor(getContext(), item.getShortWave()));
        holder.curValueBg.setAlpha(0.0f);

        // A shortWave of 0 means no flash.
        if(item.getShortWave() != 0){
            playRefreshAnim(holder);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // picking a collection: return it to the caller
                if ((type & 8) != 0) {
                    Intent intent = new Intent();
                    // The whole item is put under "extra_stock". Putting it in an Intent requires
                    // MarketPriceDT to be Serializable or Parcelable.
                    intent.putExtra("extra_stock", item);
                    ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
                    // The result is set before the delayed finish so the caller receives it. Both
                    // casts require the adapter's context to be an Activity.
                    ActivityDelayActionUtils.delayFinish((Activity) getContext());
                } else {
                    CollectionDetailActivity.enterActivity(getContext(),
                            item.getStockCode(), item.getMarket(), item.getStockName());
                }
            }
        });

        // Exact equality: type 6 or 3 with isSelf gets no long-press listener.
        if (type == 2 && isSelf) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogBuilderUtils.build(getContext())
                            .setMessage("确定删除该自选藏品？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    defollowCollection(item);
                                }
                            }).show();
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
    }


    /**
     * Two-stage flash, and it does nothing when isAnim is false. First alpha rises from 0 to 0.2
     * over 400 ms with acceleration. The end callback then fades from 0.2 back to 0 over 600 ms
     * with deceleration.
     */
    private void playRefreshAnim(final ViewHolder holder) {
        if (isAnim) {
            holder.curValueBg.clearAnimation();
            ViewPropertyAnimatorCompat vpac = ViewCompat.animate(holder.curValueBg).alpha(0.2f);
            vpac.setInterpolator(new AccelerateInterpolator());
            ViewPropertyAnimatorListener vpal = new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                }

                @Override
                public void onAnimationEnd(View view) {
                    // Pins alpha at 0.2 before the fade-out starts from there.
                    ViewCompat.setAlpha(holder.curValueBg,0.2f);
                    ViewPropertyAnimatorCompat vpac = ViewCompat.animate(holder.curValueBg)
                            .alpha(0f)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(600);
                    ViewPropertyAnimatorListener vpal = new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            ViewCompat.setAlpha(holder.curValueBg, 0f);
                            // Clears the adapter-wide flag, so rows bound after this do not flash.
                            isAnim = false;
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                        }
                    };
                    vpac.setListener(vpal).start();
                }

                @Override
                public void onAnimationCancel(View view) {
                }
            };
            vpac.setListener(vpal)
                    .setDuration(400)
                    .start();
        }
    }

    /**
     * A null item is ignored. Otherwise the method shows the loading dialog and calls the API with
     * the stock code and the market parsed to an int. On a successful response it removes the item
     * and rebinds the list. A failed response shows the server message, and a request failure
     * shows the network error.
     */
    private void defollowCollection(final MarketPriceDT marketPriceDT){
        if(marketPriceDT != null){
            tipsDialog.showLoadingDialog("删除中..");
            YbqApiClient.deFollowCollection(getContext(), marketPriceDT.getStockCode(), IntegerUtils.parseToInt(marketPriceDT.getMarket()), new ResponseListener<DataResponse<Response>>() {
                @Override
                protected void onSuccess(DataResponse<Response> response) {
                    if (response.success()) {
                        tipsDialog.showSuccess("删除自选成功");
                        // The item leaves the list only after the server reports success. Removal
                        // goes by the list's equality check on the item.
                        getItems().remove(marketPriceDT);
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

    /**
     * True when bit 2 or bit 4 is set. For example, types 2, 4 and 6 give true, and type 8 gives
     * false.
     */
    public boolean isShowMarketView(){
        return (type & 2) != 0 || (type & 4) != 0;
    }

    /**
     * Fields are tied to views in row_collection_item by their ResourceId annotations. The base
     * adapter fills them through the class passed to super.
     */
    @Layout(R.layout.row_collection_item)
    public static class ViewHolder {

        @ResourceId(R.id.collection_name_tv)
        ForumTextView collectionNameTv;

        @ResourceId(R.id.collection_code_tv)
        ForumTextView collectionCodeTv;

        @ResourceId(R.id.collection_newestprice_tv)
        TextView collectionNewestPriceTv;

        @ResourceId(R.id.collection_zdf_tv)
        TextView collectionZdfTv;

        @ResourceId(R.id.collection_totalvalue_tv)
        TextView collectionTotalValueTv;

        @ResourceId(R.id.from_market_name_tv)
        TextView fromMarketNameTv;

        @ResourceId(R.id.current_value_bg)
        View curValueBg;
    }


}
