/*
 * Binds Product items to store product rows and sets what a tap on a row opens. The type given at
 * construction picks the layout mode. Type 1 with a product description shows the product info
 * block with the upper price and quantity views. Any other case shows the lower price and quantity
 * views. The sale/buy flag sets the price label and colours: false gives "求购价" in orange; null or
 * true gives "出售价" in blue. The merchant block, the remark and the divider style are also set on
 * every bind. Tapping a row opens the offer editor when the merchant's user is the current user,
 * and otherwise the product detail page with ordering.
 */
package com.velnorel.trusteeship.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.adapter.LibraryBaseAdapter;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.utils.BooleanUtils;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.FloatUitls;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.ui.TrusteeshipEditOfferActivity;
import com.velnorel.trusteeship.ui.TrusteeshipProductDetailWithPutOrderActivity;
import com.zx.datamodels.store.entity.Merchant;
import com.zx.datamodels.store.entity.Order;
import com.zx.datamodels.store.entity.Product;
import com.zx.datamodels.store.entity.ProductDescription;

public class TrusteeshipStoreProductListAdapter extends LibraryBaseAdapter<Product, TrusteeshipStoreProductListAdapter.ViewHolder> {
    /**
     * Display mode fixed at construction: 1 selects the product-info rows with a thick divider;
     * any other value selects the compact rows with a 1-pixel divider.
     */
    private int type;

    public TrusteeshipStoreProductListAdapter(Context context, int type) {
        // The row layout id is resolved by name when the adapter is created.
        super(context, ResourceIdUtils.getLayoutId(context, "trusteeship_row_store_product_item"), ViewHolder.class);
        this.type = type;
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final Product product, ViewHolder holder) {
        // Only an explicit false flag counts as a buy request; null falls to the sale branch. Both
        // the upper and lower price views are coloured, so whichever group is visible matches.
        if (product.getSaleBuyFlag() != null && !product.getSaleBuyFlag()){
            holder.trusteeshipPriceLabelTv.setText("求购价");
            holder.trusteeshipPriceLabelTvBottom.setText("求购价");
            int color = getContext().getResources().getColor(ResourceIdUtils.getColorId(getContext(), "orange"));
            holder.trusteeshipPriceTv.setTextColor(color);
            holder.trusteeshipPriceLabelTv.setTextColor(color);
            holder.trusteeshipSymbolTv.setTextColor(color);

            holder.trusteeshipPriceTvBottom.setTextColor(color);
            holder.trusteeshipPriceLabelTvBottom.setTextColor(color);
            holder.trusteeshipSymbolTvBottom.setTextColor(color);



        }else {
            holder.trusteeshipPriceLabelTv.setText("出售价");
            holder.trusteeshipPriceLabelTvBottom.setText("出售价");
            int color = getContext().getResources().getColor(ResourceIdUtils.getColorId(getContext(), "blue"));
            holder.trusteeshipPriceTv.setTextColor(color);
            holder.trusteeshipPriceLabelTv.setTextColor(color);
            holder.trusteeshipSymbolTv.setTextColor(color);

            holder.trusteeshipPriceTvBottom.setTextColor(color);
            holder.trusteeshipPriceLabelTvBottom.setTextColor(color);
            holder.trusteeshipSymbolTvBottom.setTextColor(color);

        }

        // All four optional groups are hidden first and only one pair is shown below, so a reused
        // row never keeps the other mode's views.
        holder.productInfoLayout.setVisibility(View.GONE);
        holder.trusteeshipQuantityLayout.setVisibility(View.GONE);
        holder.trusteeshipPriceLayoutBottom.setVisibility(View.GONE);
        holder.trusteeshipQuantityLayoutBottom.setVisibility(View.GONE);
        ProductDescription productDesc = product.getProductDesc();
        // The upper mode needs both type 1 and a description; a type-1 product without a
        // description falls to the lower layouts.
        if (productDesc != null && type == 1) {

            holder.productNameTv.setText(productDesc.getName());
            holder.exchangeNameTv.setText(productDesc.getTitle());

            holder.productInfoLayout.setVisibility(View.VISIBLE);
            holder.trusteeshipQuantityLayout.setVisibility(View.VISIBLE);
            if (product.getProductAvailability() != null) {
                // Price is formatted with DoubleUtils.parsePrice.
                holder.trusteeshipPriceTv.setText(DoubleUtils.parsePrice(product.getProductAvailability().getProductPrice()));
                // With a null quantity the text is set to "- -". "- -" is also passed as the
                // fallback text to parseToStr.
                if (product.getProductAvailability().getQuantity() != null) {
                    holder.trusteeshipQuantityTv.setText(IntegerUtils.parseToStr(product.getProductAvailability().getQuantity(), "- -"));
                } else {
                    holder.trusteeshipQuantityTv.setText("- -");
                }
            }
        } else {
            // Lower mode: the same price and quantity rules are applied to the bottom views.
            holder.trusteeshipPriceLayoutBottom.setVisibility(View.VISIBLE);
            holder.trusteeshipQuantityLayoutBottom.setVisibility(View.VISIBLE);
            if (product.getProductAvailability() != null) {
                holder.trusteeshipPriceTvBottom.setText(DoubleUtils.parsePrice(product.getProductAvailability().getProductPrice()));
                if (product.getProductAvailability().getQuantity() != null) {
                    holder.trusteeshipQuantityTvBottom.setText(IntegerUtils.parseToStr(product.getProductAvailability().getQuantity(), "- -"));
                } else {
                    holder.trusteeshipQuantityTvBottom.setText("- -");
                }

            }
        }



        if (type == 1) {
            // Type 1 uses a full-width divider 10dp tall, converted to pixels by DipUtils.dip2px,
            // filled with the page_bg colour. Other types use a 1-pixel line in the divider
            // colour. New layout params are built on every bind.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtils.dip2px(getContext(), 10));
            holder.divider.setLayoutParams(lp);
            holder.divider.setBackgroundColor(getContext().getResources().getColor(ResourceIdUtils.getColorId(getContext(), "page_bg")));
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            holder.divider.setLayoutParams(lp);
            holder.divider.setBackgroundColor(getContext().getResources().getColor(ResourceIdUtils.getColorId(getContext(), "divider")));
        }

        Merchant merchant = product.getMerchant();
        // Without a merchant, the merchant name, avatar, badge, deposit, trade mode and rating
        // views are cleared.
        if (merchant != null) {
            // Name and avatar are set only when the merchant has a user. The avatar URL is first
            // turned into a thumbnail URL by OwnUtils.
            if (merchant.getUser() != null) {
                holder.merchantNameTv.setText(merchant.getUser().getUserName());

                ImageLoader.getInstance().displayImage(
                        OwnUtils.getTrusteeshipMerchantThumbnaiAvatar(merchant.getUser().getAvatar()),
                        holder.trusteeshipMerchantImg,
                        DisplayImageOptionsUtil.getTrusteeshipMerchantAvatarOptions(context));
            }

            // The identity badge shows only when the merchant-review flag parses to true.
            if (BooleanUtils.parseToBoolean(merchant.isPassHSMerchantReview())) {
                holder.identityIv.setVisibility(View.VISIBLE);
            } else {
                holder.identityIv.setVisibility(View.GONE);
            }

            if (BooleanUtils.parseToBoolean(merchant.isPassHSMarginReview())) {
                // Deposit text is the trusteeship_margin string followed by the merchant's margin
                // amount string.
                holder.costDepositTv.setText(context.getString(ResourceIdUtils.getStringId(context, "trusteeship_margin")) + merchant.getHsMarginsAmountStr());
                holder.costDepositTv.setVisibility(View.VISIBLE);
            } else {
                holder.costDepositTv.setVisibility(View.GONE);
            }

            // The transaction type is compared with two Order.OrderTypeDef constants; any other
            // value hides the trade mode text.
            if (IntegerUtils.parseToInt(product.getTransactionType()) == Order.OrderTypeDef.YOUBIQUAN_GURANTEE) {
                holder.tradeModeTv.setText("担保交易");
                holder.tradeModeTv.setVisibility(View.VISIBLE);
            } else if (IntegerUtils.parseToInt(product.getTransactionType()) == Order.OrderTypeDef.PAY_YOUSELF) {
                holder.tradeModeTv.setText("自行交易");
                holder.tradeModeTv.setVisibility(View.VISIBLE);
            } else {
                holder.tradeModeTv.setVisibility(View.GONE);
            }

            // Both bars use a 0–50 scale and the seller review average times 10, cut to an int: an
            // average of 4.37 gives 43.7, which becomes progress 43. The buy bar also shows the
            // seller average.
            holder.buyRatingBar.setMax(50);
            holder.buyRatingBar.setProgress((int) (FloatUitls.parseToFloat(merchant.getSellerReviewAvg()) * 10));
            holder.saleRatingBar.setMax(50);
            holder.saleRatingBar.setProgress((int) (FloatUitls.parseToFloat(merchant.getSellerReviewAvg()) * 10));
        } else {
            // Without a merchant, the name, badge, deposit, trade mode and ratings are reset. The
            // avatar is set to a null image, so a reused row does not show another merchant.
            holder.merchantNameTv.setText("");
            ImageLoader.getInstance().displayImage(null, holder.trusteeshipMerchantImg,
                    DisplayImageOptionsUtil.getTrusteeshipMerchantAvatarOptions(context));
            holder.identityIv.setVisibility(View.GONE);
            holder.costDepositTv.setVisibility(View.GONE);
            holder.tradeModeTv.setVisibility(View.GONE);
            holder.buyRatingBar.setProgress(0);
            holder.saleRatingBar.setProgress(0);
        }

        // The remark is hidden by default and shown only when availability data exists. An empty
        // remark shows the "还没有填写备注" placeholder; otherwise the remark follows the "备注：" prefix.
        holder.remarkTv.setVisibility(View.GONE);
        if (product.getProductAvailability() != null) {
            if (!TextUtils.isEmpty(product.getProductAvailability().getRemark())) {
                holder.remarkTv.setText("备注：" + product.getProductAvailability().getRemark());
                holder.remarkTv.setVisibility(View.VISIBLE);
            } else {
                holder.remarkTv.setVisibility(View.VISIBLE);
                holder.remarkTv.setText("还没有填写备注");

            }
        }

        // The upper label and price colours are set again by the same flag rule used at the start
        // of the method.
        if (product.getSaleBuyFlag() != null && !product.getSaleBuyFlag()){
            holder.trusteeshipPriceLabelTv.setText("求购价");
            int color = getContext().getResources().getColor(ResourceIdUtils.getColorId(getContext(), "orange"));
            holder.trusteeshipPriceTv.setTextColor(color);
            holder.trusteeshipPriceLabelTv.setTextColor(color);
        }else {
            holder.trusteeshipPriceLabelTv.setText("出售价");
            int color = getContext().getResources().getColor(ResourceIdUtils.getColorId(getContext(), "blue"));
            holder.trusteeshipPriceTv.setTextColor(color);
            holder.trusteeshipPriceLabelTv.setTextColor(color);
        }

        // A new listener is set on every bind, capturing this row's product through the final
        // parameter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Own-offer check: the merchant and its user must be present, and
                // UserPrefManager.isSelf must match the user id parsed to a long.
                if (product.getMerchant() != null && product.getMerchant().getUser() != null &&
                        UserPrefManager.isSelf(context, LongUtils.parseToLong(product.getMerchant().getUser().getUserId()))) {

                    // isSale is true exactly when the flag is false, the same case that shows
                    // "求购价", and is passed as the third argument.
                    boolean	isSale = product.getSaleBuyFlag() != null && !product.getSaleBuyFlag();

                    TrusteeshipEditOfferActivity.enterActivity(context, LongUtils.parseToLong(product.getProductId()), isSale);
                } else {
                    // For any other product, including one without merchant data, the detail page
                    // is opened with the product id.
                    TrusteeshipProductDetailWithPutOrderActivity.enterActivity(context, LongUtils.parseToLong(product.getProductId()));
                }
            }
        });
    }





    /**
     * Caches the row's views, looked up directly by R.id constants rather than by resource name.
     */
    public static class ViewHolder {

        private View itemView;

        private View productInfoLayout;
        private TextView productNameTv;
        private TextView exchangeNameTv;
        private ImageView trusteeshipMerchantImg;
        private ForumTextView merchantNameTv;
        private ImageView identityIv;
        private TextView costDepositTv;
        private TextView tradeModeTv;

        private LinearLayout buyEvaluateLayout;
        private LinearLayout saleEvaluateLayout;
        private RatingBar buyRatingBar;
        private RatingBar saleRatingBar;

        private TextView remarkTv;
        private TextView trusteeshipPriceTv;
        private TextView trusteeshipSymbolTv;
        private TextView trusteeshipPriceLabelTv;


        /**
         * Lower price and quantity group, shown when the upper product-info mode is not used.
         */
        private View trusteeshipPriceLayoutBottom;
        private TextView trusteeshipPriceLabelTvBottom;
        private TextView trusteeshipSymbolTvBottom;
        private TextView trusteeshipPriceTvBottom;
        private View trusteeshipQuantityLayoutBottom;
        private TextView trusteeshipQuantityTvBottom;


        /**
         * Upper quantity group, shown together with the product info block in type-1 mode.
         */
        private View trusteeshipQuantityLayout;
        private TextView trusteeshipQuantityTv;


        private View divider;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            productInfoLayout = itemView.findViewById(R.id.product_info_layout);
            productNameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
            exchangeNameTv = (TextView) itemView.findViewById(R.id.exchange_name_tv);
            trusteeshipMerchantImg = (ImageView) itemView.findViewById(R.id.trusteeship_merchant_img);
            merchantNameTv = (ForumTextView) itemView.findViewById(R.id.trusteeship_merchant_name_tv);
            identityIv = (ImageView) itemView.findViewById(R.id.trusteeship_merchant_identity_iv);
            costDepositTv = (TextView) itemView.findViewById(R.id.cost_deposit_tv);
            tradeModeTv = (TextView) itemView.findViewById(R.id.trade_mode_tv);

            buyEvaluateLayout = (LinearLayout) itemView.findViewById(R.id.buy_evaluate_layout);
            saleEvaluateLayout = (LinearLayout) itemView.findViewById(R.id.sale_evaluate_layout);
            buyRatingBar = (RatingBar) itemView.findViewById(R.id.buy_ratingBar);
            saleRatingBar = (RatingBar) itemView.findViewById(R.id.sale_ratingBar);

            remarkTv = (TextView) itemView.findViewById(R.id.trusteeship_remark_tv);
            trusteeshipPriceTv = (TextView) itemView.findViewById(R.id.trusteeship_price_tv);
            trusteeshipSymbolTv = (TextView) itemView.findViewById(R.id.trusteeship_symbol_tv);
            trusteeshipPriceLabelTv = (TextView) itemView.findViewById(R.id.trusteeship_price_label);


            trusteeshipPriceLayoutBottom = itemView.findViewById(R.id.trusteeship_price_layout_bottom);
            trusteeshipPriceLabelTvBottom = (TextView) itemView.findViewById(R.id.trusteeship_price_label_bottom);
            trusteeshipSymbolTvBottom = (TextView) itemView.findViewById(R.id.trusteeship_symbol_tv_bottom);
            trusteeshipPriceTvBottom = (TextView) itemView.findViewById(R.id.trusteeship_price_tv_bottom);
            trusteeshipQuantityLayoutBottom = itemView.findViewById(R.id.trusteeship_quantity_layout_bottom);
            trusteeshipQuantityTvBottom = (TextView) itemView.findViewById(R.id.trusteeship_quantity_tv_bottom);

            trusteeshipQuantityLayout = itemView.findViewById(R.id.trusteeship_quantity_layout);
            trusteeshipQuantityTv = (TextView) itemView.findViewById(R.id.trusteeship_quantity_tv);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
