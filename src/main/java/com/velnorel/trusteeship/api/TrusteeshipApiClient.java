/*
 * Builds request objects for the trusteeship store backend and sends them through the inherited
 * post helper. Each method fills a data-model request from its arguments and passes it to post
 * along with a relative endpoint path, the caller's context, an optional cache key and a listener
 * that receives the parsed response. Identifiers travel as text through setIdText, so numeric ids
 * are converted with String.valueOf. Most paged reads call fillPagingRequestParams and give a
 * cache key and suffix only to the first page (nextPage == 0); later pages and all writes pass
 * null in the cache slot. Only the first two methods return the Request that post produces; the
 * rest discard it.
 */
package com.velnorel.trusteeship.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.BaseApiClient;
import com.zx.datamodels.common.entity.OrderBy;
import com.zx.datamodels.common.request.IDPagingRequest;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.IDsRequest;
import com.zx.datamodels.common.request.TypeIDPagingRequest;
import com.zx.datamodels.common.request.TypeIDRequest;
import com.zx.datamodels.common.request.TypeIDsRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.entity.Dict;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.store.entity.BizOrder;
import com.zx.datamodels.store.entity.HostStockProductMeta;
import com.zx.datamodels.store.entity.MarketHostStockProduct;
import com.zx.datamodels.store.entity.Merchant;
import com.zx.datamodels.store.entity.Order;
import com.zx.datamodels.store.entity.OrderItem;
import com.zx.datamodels.store.entity.OrderStatusHistory;
import com.zx.datamodels.store.entity.OrderStatusSummary;
import com.zx.datamodels.store.entity.Product;
import com.zx.datamodels.store.entity.ProductReview;
import com.zx.datamodels.store.entity.RatingSummary;
import com.zx.datamodels.store.entity.RefundOrderBo;
import com.zx.datamodels.store.entity.TradeClearingAccountLog;
import com.zx.datamodels.store.entity.TradeStatistics;
import com.zx.datamodels.store.entity.UserReview;
import com.zx.datamodels.store.request.HostProductPricesRequest;
import com.zx.datamodels.store.request.MerchantIdentificationRequest;
import com.zx.datamodels.store.request.ModifyOrderRequest;
import com.zx.datamodels.store.request.PullOrderRequest;
import com.zx.datamodels.store.request.PullProductRequest;
import com.zx.datamodels.store.request.PutOrderRequest;
import com.zx.datamodels.store.request.ReviewRequest;
import com.zx.datamodels.user.request.VCodeCheckRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state and every method is static, so callers use it without an instance; transport,
 * caching and paging helpers come from BaseApiClient.
 */
public class TrusteeshipApiClient extends BaseApiClient {

    /**
     * Pulls host stock products for the given ids. A null list leaves the request's ids unset
     * rather than sending an empty list, and the returned Request lets the caller keep a handle to
     * the call.
     */
    public static Request getAllTrusteeships(
            Context context,
            List<String> ids,
            ResponseListener<DataResponse<List<MarketHostStockProduct>>> listener) {
        IDsRequest request = new IDsRequest();
        if (ids != null) {
            request.setIds(ids);
        }
        return post(request, "host_stock_products/pull/all", context, null, listener);
    }

    /**
     * Narrows the same kind of pull by type. Despite its name, mPageKey is sent as the search key,
     * not as a paging key, and no paging parameters are filled here.
     */
    public static Request getTrusteeships(
            Context context,
            final int type, final List<String> ids, final String mPageKey,
            ResponseListener<DataResponse<List<MarketHostStockProduct>>> listener) {
        TypeIDsRequest request = new TypeIDsRequest();
        if (ids != null) {
            request.setIds(ids);
        }
        request.setType(type);
        // TextUtils.isEmpty is true for both null and "", so in either case no search key is set.
        if (!TextUtils.isEmpty(mPageKey)) {
            request.setSearchKey(mPageKey);
        }
        return post(request, "host_stock_products/pull", context, null, listener);
    }

    /**
     * Closes the alert for one product. The long id is sent as text, for example 42 becomes "42",
     * together with the type.
     */
    public static void closeTrusteeshipAlert(
            Context context,
            final int type, final long id,
            ResponseListener<Response> responseListener) {
        TypeIDRequest request = new TypeIDRequest();
        request.setIdText(String.valueOf(id));
        request.setType(type);
        post(request, "host_stock_products/alert/close", context, null, responseListener);
    }

    /**
     * Same payload shape as closeTrusteeshipAlert; only the endpoint path differs, so a change to
     * the request fields belongs in both methods.
     */
    public static void openTrusteeshipAlert(
            Context context,
            final int type, final long id,
            ResponseListener<Response> responseListener) {
        TypeIDRequest request = new TypeIDRequest();
        request.setIdText(String.valueOf(id));
        request.setType(type);
        post(request, "host_stock_products/alert/open", context, null, responseListener);
    }

    /**
     * Pages through product metas tied to one notice. The first page goes through the cache under
     * cacheKey with a suffix built from the notice id; later pages pass a null cache key.
     */
    public static void getTrusteeshipListByNotice(
            Context context,
            final long noticeId, final String cacheKey, final int nextPage, final String pageKey,
            ResponseListener<DataResponse<List<HostStockProductMeta>>> responseListener) {
        IDPagingRequest request = new IDPagingRequest();
        request.setIdText(String.valueOf(noticeId));
        // Paging fields are filled before the branch, so the cached first page and uncached later
        // pages send the same paging parameters.
        fillPagingRequestParams(request, nextPage, pageKey);
        if (nextPage == 0) {
            post(request, "host_stock_products/pull/by_notice", context, cacheKey, responseListener,
                    getCacheSuffix(String.valueOf(noticeId)));
        } else {
            post(request, "host_stock_products/pull/by_notice", context, null, responseListener);
        }
    }

    /**
     * Lists offers for one product meta. mPriceSortDesc is tri-state: null sends no sort, true
     * requests a descending sort on product_price and false an ascending one.
     */
    public static void getTrusteeshipPriceList(
            Context context,
            final long productMetaId, final Boolean mPriceSortDesc,
            final Boolean mSaleBuyFlag, final int type,  final int nextPage,
            final String pageKey, final String cacheKey,
            ResponseListener<DataResponse<List<Product>>> listener) {
        PullProductRequest request = new PullProductRequest();
        request.setIdText(String.valueOf(productMetaId));
        request.setSaleBuyFlag(mSaleBuyFlag);
        request.setType(type);
        if (mPriceSortDesc != null) {
            // A one-entry sort list; setDescOrder takes the Boolean as given, so mPriceSortDesc
            // true yields a descending price order.
            List<OrderBy> sorts = new ArrayList<>();
            OrderBy orderBy = new OrderBy();
            orderBy.setFieldName("product_price");
            orderBy.setDescOrder(mPriceSortDesc);
            sorts.add(orderBy);
            request.setSorts(sorts);
        }
        fillPagingRequestParams(request, nextPage, pageKey);
        // Only the first page is cached. String.valueOf on the Booleans turns a null into "null",
        // so that case still forms its own suffix part; meta 7 with no sort and flag true gives
        // the parts "7", "null" and "true".
        if (nextPage == 0) {
            // The cache entry is keyed by productMetaId, the sort direction and the sale/buy flag.
            post(request, "product/pull/by_meta", context, cacheKey, listener,
                    getCacheSuffix(String.valueOf(productMetaId), String.valueOf(mPriceSortDesc),
                            String.valueOf(mSaleBuyFlag)));
        } else {
            post(request, "product/pull/by_meta", context, null, listener);
        }
    }

    /**
     * Lists one merchant's offers with the same paging and caching pattern as the meta listing.
     * Here the cache suffix is built from merchantId alone, not from mSaleBuyFlag or type.
     */
    public static void getTrusteeshipByMerchant(
            Context context,
            final long merchantId, final Boolean mSaleBuyFlag,
            final int type, final int nextPage,
            final String pageKey, final String cacheKey,
            ResponseListener<DataResponse<List<Product>>> listener) {
        PullProductRequest request = new PullProductRequest();
        request.setIdText(String.valueOf(merchantId));
        request.setSaleBuyFlag(mSaleBuyFlag);
        request.setType(type);
        fillPagingRequestParams(request, nextPage, pageKey);
        if (nextPage == 0) {
            post(request, "product/pull/by_merchant", context, cacheKey, listener,
                    getCacheSuffix(String.valueOf(merchantId)));
        } else {
            post(request, "product/pull/by_merchant", context, null, listener);
        }
    }

    /**
     * Fetches a single product. It is not paged, so the cache key is used on every call, with the
     * product id as the suffix.
     */
    public static void getTrusteeshipProductDetail(
            Context context,
            final long productId, final String cacheKey,
            ResponseListener<DataResponse<Product>> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(productId));
        post(request, "product/pull/detail", context, cacheKey, listener,
                getCacheSuffix(String.valueOf(productId)));
    }

    /**
     * Looks the merchant up by a user id, not a merchant id; that user id is also the cache
     * suffix.
     */
    public static void getMerchantDetail(
            Context context,
            final long userId, final String cacheKey,
            ResponseListener<DataResponse<Merchant>> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(userId));
        post(request, "merchant/pull/by_user_id", context, cacheKey, listener,
                getCacheSuffix(String.valueOf(userId)));
    }

    /**
     * Fetches per-status order counts for one user. cachePolicy fills the same cache slot that
     * other methods call cacheKey, and the user id is the suffix.
     */
    public static void getOrderSummary(
            Context context,
            final long userId,
            final String cachePolicy,
            ResponseListener<DataResponse<OrderStatusSummary>> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(userId));
        post(request, "order/status/summary", context, cachePolicy, listener,
                getCacheSuffix(String.valueOf(userId)));
    }

    /**
     * Passes a null request, so no parameters are sent, and gives no cache suffix.
     */
    public static void getTrusteeshipAuthDesc(
            Context context,
            final String cachePolicy,
            ResponseListener<DataResponse<String>> listener) {
        post(null, "merchant/pull/application_desc", context, cachePolicy, listener);
    }

    /**
     * Forwards a request the caller has already filled; nothing is checked or cached here.
     */
    public static void applyTrusteeshipMerchant(
            Context context,
            MerchantIdentificationRequest request,
            ResponseListener<Response> responseListener) {
        post(request, "merchant/apply", context, null, responseListener);
    }

    /**
     * Publishes offers. editTrusteeshipOffer posts the same HostProductPricesRequest type to
     * product/edit, so the caller chooses between create and edit by picking the method.
     */
    public static void publishTrusteeshipOffer(
            Context context,
            HostProductPricesRequest request,
            ResponseListener<Response> responseListener) {
        post(request, "host_stock_products/publish", context, null, responseListener);
    }

	/**
	 * The id text carries the phone string as passed, with no conversion, alongside the type.
	 */
	public static void applyTrusteeshipMargins(
			Context context,
			String phone, int type,
			ResponseListener<Response> responseListener){
		TypeIDRequest request = new TypeIDRequest();
		request.setType(type);
		request.setIdText(phone);
		post(request, "margins/apply", context, null, responseListener);
	}

    public static void editTrusteeshipOffer(
            Context context,
            HostProductPricesRequest request,
            ResponseListener<Response> responseListener) {
        post(request, "product/edit", context, null, responseListener);
    }

    /**
     * Removes one offer; the product id is sent as text and no cache key is used.
     */
    public static void deleteTrusteeshipOffer(
            Context context,
            final long productId,
            ResponseListener<Response> responseListener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(productId));
        post(request, "product/remove", context, null, responseListener);
    }

    /**
     * General product listing. A null mSaleBuyFlag or null ids list is left unset, and ids are
     * sent as exchanges, not as product ids. Unlike the other paged reads, cacheKey is passed for
     * every page and no suffix is given.
     */
    public static void getProductList(
            Context context,
            final Boolean mSaleBuyFlag, final int type,
            final List<String> ids, final int nextPage,
            final String pageKey, final String cacheKey,
            ResponseListener<DataResponse<List<Product>>> listener) {
        PullProductRequest request = new PullProductRequest();
        if (mSaleBuyFlag != null) {
            request.setSaleBuyFlag(mSaleBuyFlag);
        }
        if (ids != null) {
            request.setExchanges(ids);
        }
        request.setType(type);
        fillPagingRequestParams(request, nextPage, pageKey);
        post(request, "product/pull", context, cacheKey, listener);
    }

    /**
     * The phone goes in the id text and vcode in the verification-code field of a
     * VCodeCheckRequest; the listener only receives a plain Response.
     */
    public static void applyBuyer(
            Context context,
            final String phone, final String vcode, ResponseListener<Response> mProductListResponseListener){
        VCodeCheckRequest request = new VCodeCheckRequest();
        request.setIdText(phone);
        request.setVCode(vcode);
        post(request, "buyer/apply", context, null, mProductListResponseListener);
    }

    /**
     * Pages through the history of product metas. A null or empty productMetaId sends no id, ids
     * are sent as exchanges, and nothing is cached.
     */
    public static void getHsProductsRecords(
            Context context,
            final String productMetaId, final int type,
            final List<String> ids, final int nextPage,
            final String pageKey,
            ResponseListener<DataResponse<List<HostStockProductMeta>>> listener) {
        PullProductRequest request = new PullProductRequest();
        request.setType(type);
        if (!TextUtils.isEmpty(productMetaId)) {
            request.setIdText(productMetaId);
        }
        if (ids != null) {
            request.setExchanges(ids);
        }
        fillPagingRequestParams(request, nextPage, pageKey);
        post(request, "host_stock_products/pull/history", context, null, listener);
    }

    /**
     * Pages through orders filtered by type; mIsBuyFlag is placed in the sale/buy flag field, and
     * nothing is cached.
     */
    public static void getOrders(Context context,
                                 final int type, final Boolean mIsBuyFlag, final int nextPage,
                                 final String pageKey,
                                 ResponseListener<DataResponse<List<BizOrder>>> listener) {
        PullOrderRequest request = new PullOrderRequest();
        request.setType(type);
        request.setSaleBuyFlag(mIsBuyFlag);
        fillPagingRequestParams(request, nextPage, pageKey);
        post(request, "order/pull", context, null, listener);
    }

    /**
     * Takes no request body, and the caller's cachePolicyType is passed straight through as the
     * cache key.
     */
    public static void getBaoTuoExchangesList(Context activity,final String cachePolicyType,ResponseListener<DataResponse<List<Exchange>>> listener){
        post(null,"exchange/pull/baotuo_enabled",activity,cachePolicyType,listener);
    }

    /**
     * orderId is a boxed Long, so a null id becomes the text "null" through String.valueOf instead
     * of failing here.
     */
    public static void getOrderDetail(Context activity,final Long orderId,ResponseListener<DataResponse<BizOrder>> listener){
        IDRequest request = new  IDRequest();
        request.setIdText(String.valueOf(orderId));
        post(request,"order/pull/detail",activity,null,listener);
    }

    /**
     * Same id handling as getOrderDetail, but expects a RefundOrderBo in the response.
     */
    public static void getRefundOrderDetail(Context activity,final Long orderId,ResponseListener<DataResponse<RefundOrderBo>> listener){
        IDRequest request = new  IDRequest();
        request.setIdText(String.valueOf(orderId));
        post(request,"order/pull/refund/detail",activity,null,listener);
    }

    /**
     * dictKey is sent as the id text unchanged; it selects which Dict entries come back.
     */
    public static void getDictValues(Context activity, final String dictKey, ResponseListener<DataResponse<List<Dict>>> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(dictKey);
        post(request, "dict/query", activity, null, listener);
    }

    /**
     * Expects the order's status changes as a list of OrderStatusHistory items.
     */
    public static void getOrderHistory(Context activity,final Long orderId,ResponseListener<DataResponse<List<OrderStatusHistory>>> listener){
        IDRequest request = new  IDRequest();
        request.setIdText(String.valueOf(orderId));
        post(request,"order/state/history",activity,null,listener);
    }

    /**
     * This method and the others that take an Order from the caller wrap it in a
     * ModifyOrderRequest and post it unchecked; which fields the caller must fill is not enforced
     * here.
     */
    public static void deliverOrder(Context activity, Order mOrderDeliveryModify, ResponseListener<Response> listener) {
        ModifyOrderRequest request = new ModifyOrderRequest();
        request.setOrder(mOrderDeliveryModify);
        post(request, "order/status/delivery", activity, null, listener);
    }

    /**
     * Same wrapping as deliverOrder, posted to the upload_baotuo_result status endpoint.
     */
    public static void uploadBaotuoResult(Context activity, Order mOrderBaotuoResultModify, ResponseListener<Response> listener) {
        ModifyOrderRequest request = new ModifyOrderRequest();
        request.setOrder(mOrderBaotuoResultModify);
        post(request, "order/status/upload_baotuo_result", activity, null, listener);
    }

    /**
     * Same wrapping, posted to the buyer_remark status endpoint.
     */
    public static void uploadBuyerRemarks(Context activity, Order buyerRemarksModify, ResponseListener<Response> listener) {
        ModifyOrderRequest request = new ModifyOrderRequest();
        request.setOrder(buyerRemarksModify);
        post(request, "order/status/buyer_remark", activity, null, listener);
    }

    /**
     * Builds a minimal Order holding only the order id and the rejection reason, instead of taking
     * an Order from the caller.
     */
    public static void sellerRejectRefund(Context activity,final Long orderId,final String reason,ResponseListener<Response> listener){
        ModifyOrderRequest request = new ModifyOrderRequest();
        Order order = new Order();
        order.setOrderId(orderId);
        order.setSellerRejectReason(reason);
        request.setOrder(order);
        post(request, "order/refund/seller/reject", activity, null, listener);
    }

    /**
     * Caller-built Order, posted to the buyer cancel endpoint for refunds.
     */
    public static void buyerCancelRefund(Context context, Order mReqModify, ResponseListener<Response> mBuyerRequestRefundResponseListener) {
        ModifyOrderRequest request = new ModifyOrderRequest();
        request.setOrder(mReqModify);
        post(request, "order/refund/buyer/cancel", context, null, mBuyerRequestRefundResponseListener);
    }

    public static void buyerConfirmSuccess(Context context, Order mOrderSuccConfirm, ResponseListener<Response> mBuyerNotifyTransSuccResponse) {
        ModifyOrderRequest request = new ModifyOrderRequest();
        request.setOrder(mOrderSuccConfirm);
        post(request, "order/status/buyer_confirm_success", context, null, mBuyerNotifyTransSuccResponse);
    }

    /**
     * Caller-built Order, posted to the confirm_buyer_paied status endpoint.
     */
    public static void buyerConfirmPaied(Context context, Order mModify, ResponseListener<Response> mBuyConfirmPaiedResponseListener) {
        ModifyOrderRequest request = new ModifyOrderRequest();
        request.setOrder(mModify);
        post(request, "order/status/confirm_buyer_paied", context, null, mBuyConfirmPaiedResponseListener);
    }

    /**
     * Sends orderId as id text, evaluateContent as the review comment and starNum to setStars
     * unchanged.
     */
    public static void postRating(Context context, final Long orderId, final String evaluateContent, final float starNum, ResponseListener<Response> mReviewResponse) {
        ReviewRequest request = new ReviewRequest();
        request.setIdText(String.valueOf(orderId));
        request.setReviewComment(evaluateContent);
        request.setStars(starNum);
        post(request, "order/review/post", context, null, mReviewResponse);
    }

    /**
     * Places an order from a list of items and expects a BizOrder in the response, unlike the
     * order updates, which get a plain Response.
     */
    public static void putOrder(Context context, List<OrderItem> orderItems, ResponseListener<DataResponse<BizOrder>> mPutOrderResponseListener){
        PutOrderRequest request = new PutOrderRequest();
        request.setItems(orderItems);
        post(request, "order/put", context, null, mPutOrderResponseListener);
    }

    /**
     * Caller-built Order, posted to the buyer refund application endpoint.
     */
    public static void buyerRefundApply(Context context, Order refundReq, ResponseListener<Response> mRefundResponseListener) {
        ModifyOrderRequest request = new ModifyOrderRequest();
        request.setOrder(refundReq);
        post(request, "order/refund/buyer/apply", context, null, mRefundResponseListener);
    }

    /**
     * As in sellerRejectRefund, an Order carrying only orderId is sent; no reason is attached when
     * agreeing.
     */
    public static void agreeBuyerCancel(Context context, final Long orderId, ResponseListener<Response> mAgreeRequestRefundResponseListener){
        ModifyOrderRequest request = new ModifyOrderRequest();
        Order order = new Order();
        order.setOrderId(orderId);
        request.setOrder(order);
        post(request,"order/refund/seller/agree",context,null,mAgreeRequestRefundResponseListener);
    }

    /**
     * The data-model Request is written fully qualified because Volley's Request is already
     * imported under that simple name. An empty instance is sent, so no filter is given.
     */
    public static void getAbnormalOrders(Context context,ResponseListener<DataResponse<List<BizOrder>>> mAbnormalListListener){
        com.zx.datamodels.common.request.Request request = new com.zx.datamodels.common.request.Request();
        post(request,"order/pull/abnormal",context,null,mAbnormalListListener);
    }

    /**
     * Pages the reviews addressed to the buyer identified by uid; nothing is cached.
     */
    public static void getBuyerReviewList(Context context, final long uid, final int nextPage,
                                          final String pageKey, ResponseListener<DataResponse<List<UserReview>>> mListener) {
        IDPagingRequest request = new IDPagingRequest();
        request.setIdText(String.valueOf(uid));
        fillPagingRequestParams(request, nextPage, pageKey);
        post(request, "order/review/tobuyer/pull", context, null, mListener);
    }

    /**
     * Same as getBuyerReviewList but for reviews to a seller, returned as ProductReview items.
     */
    public static void getSellerReviewList(Context context, final long uid, final int nextPage,
                                           final String pageKey, ResponseListener<DataResponse<List<ProductReview>>> mListener) {
        IDPagingRequest request = new IDPagingRequest();
        request.setIdText(String.valueOf(uid));
        fillPagingRequestParams(request, nextPage, pageKey);
        post(request, "order/review/toseller/pull", context, null, mListener);
    }

    /**
     * Fetches the buyer's rating summary by uid, with no caching.
     */
    public static void getBuyerSummary(Context context,final long uid,ResponseListener<DataResponse<RatingSummary>> mListener){
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(uid));
        post(request, "order/review/buyer/summary", context, null, mListener);
    }

    /**
     * Seller counterpart of getBuyerSummary, on the seller summary endpoint.
     */
    public static void getSellerSummary(Context context,final long uid, ResponseListener<DataResponse<RatingSummary>> listener){
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(uid));
        post(request, "order/review/seller/summary", context, null, listener);
    }

    /**
     * Sets the page number directly and skips fillPagingRequestParams, so no page key takes part;
     * the type is fixed at 1.
     */
    public static void getTradeStatistics(Context context,final long uid,final int page,ResponseListener<DataResponse<List<TradeStatistics>>> listener){
        TypeIDPagingRequest request = new TypeIDPagingRequest();
        request.setIdText(String.valueOf(uid));
        request.setPage(page);
        request.setType(1);
        post(request, "order/trade/statistics/pull", context, null, listener);
    }

    /**
     * Also sets the page directly instead of using fillPagingRequestParams, with mUid sent as the
     * id text.
     */
    public static void getClearingHistory(Context context,final long mUid,final int page,ResponseListener<DataResponse<List<TradeClearingAccountLog>>> listener){
        IDPagingRequest request = new IDPagingRequest();
        request.setPage(page);
        request.setIdText(String.valueOf(mUid));
        post(request, "trade/clearing/history/pull", context, null, listener);
    }

    /**
     * No id is set, so the request carries only paging fields. The first page is cached under
     * cachePolicyKey with no suffix, and later pages are not cached.
     */
    public static void getDealHistory(Context context,final int nextPage,final String pageKey,
                                      final String cachePolicyKey,ResponseListener<DataResponse<List<Order>>> listener){
        IDPagingRequest request = new IDPagingRequest();
        fillPagingRequestParams(request, nextPage, pageKey);
        if (nextPage == 0) {
            post(request, "order/pull/success/history", context, cachePolicyKey, listener);
        } else {
            post(request, "order/pull/success/history", context, null, listener);
        }
    }
}
