/*
 * Builds typed quote and market request objects and sends them through BaseApiClient.post to one
 * fixed service base address, each with its own endpoint path. Three post overloads fix that base.
 * One takes a timeout and no cache policy, and the other two take a cache policy, with or without
 * a cache suffix. Cached lookups build the suffix with getCacheSuffix from the values that
 * identify the data, such as market and stock or type and sort, so different results are cached
 * apart. Paged lookups pass the caller's policy only for page 0. Methods that return Request give
 * the request back to the caller, and the void ones drop it.
 */
package com.velnorel.trade.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.BaseApiClient;
import com.zx.datamodels.common.request.IDPagingRequest;
import com.zx.datamodels.common.request.TypePagingRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;
import com.zx.datamodels.market.bean.entity.SimpleStock;
import com.zx.datamodels.market.request.SpecificStockRequest;
import com.zx.datamodels.quote.entity.DealDetail;
import com.zx.datamodels.quote.entity.KData;
import com.zx.datamodels.quote.entity.MarketInfo;
import com.zx.datamodels.quote.entity.MinK;
import com.zx.datamodels.quote.entity.MinK1Day;
import com.zx.datamodels.quote.entity.QuoteAll;
import com.zx.datamodels.quote.entity.QuoteSnap;
import com.zx.datamodels.quote.entity.QuoteStockInfo;
import com.zx.datamodels.quote.request.DayKRequest;
import com.zx.datamodels.quote.request.DealDetailRequest;
import com.zx.datamodels.quote.request.MarketRequest;
import com.zx.datamodels.quote.request.MergeKRequest;
import com.zx.datamodels.quote.request.MinKRequest;
import com.zx.datamodels.quote.request.StockRequest;
import com.zx.datamodels.quote.request.TradeSnapRequest;
import com.zx.datamodels.trade.common.vo.TradeSnapVo;

import java.util.List;

public class MarketApiClient extends BaseApiClient {

    /**
     * Timeout overload: it passes a null cache policy and null suffix, and forwards timeoutMs as
     * the last argument.
     */
    public static <T> Request post(com.zx.datamodels.common.request.Request request, String actionUrl, Context activity,
                                   int timeoutMs, ResponseListener<T> listener) {
        return post(request, null, "https://market.api.example/market-stock-frontend/", actionUrl, activity, null,
                listener, -1L, null, timeoutMs);
    }

    /**
     * Cache-policy overload without a suffix. It passes a timeout of 0 and no suffix.
     */
    public static <T> Request post(com.zx.datamodels.common.request.Request request, String actionUrl, Context activity,
                                   String cachePolicyType, ResponseListener<T> listener) {
        return post(request, null, "https://market.api.example/market-stock-frontend/", actionUrl, activity,
                cachePolicyType, listener, -1L, null, 0);
    }

    /**
     * Same as the overload above, but it also forwards cacheSuffix so callers can separate cache
     * entries.
     */
    public static <T> Request post(com.zx.datamodels.common.request.Request request, String actionUrl, Context activity,
                                   String cachePolicyType, ResponseListener<T> listener, String cacheSuffix) {
        return post(request, null, "https://market.api.example/market-stock-frontend/", actionUrl, activity,
                cachePolicyType, listener, -1L, cacheSuffix, 0);
    }

    /**
     * 分时K线
     *
     * @param context
     * @param marketId
     * @param stockCode
     * @param time
     * @param responseListener
     */
    public static Request getMinKData(Context context, int marketId, String stockCode, int time,
                                      ResponseListener<DataResponse<List<MinK>>> responseListener) {
        // The start time is set only when time is positive. A value of 0 or less leaves the field
        // at the request's default. The cache policy is null.
        MinKRequest request = new MinKRequest();
        request.setMarketId(marketId);
        request.setStockCode(stockCode);
        if (time > 0) {
            request.setStartTime(time);
        }
        return post(request, "quote/stock/mink", context, null, responseListener);
    }

    /**
     * 股票信息数据
     *
     * @param activity
     * @param marketId
     * @param stockCode
     * @param responseListener
     */
    public static void getStockInfo(Context activity, int marketId, String stockCode, String policyType,
                                    ResponseListener<DataResponse<QuoteStockInfo>> responseListener) {

        // The suffix built from market id and stock code keeps each stock's info in its own cache
        // entry. The returned Request is discarded.
        StockRequest request = new StockRequest();
        request.setMarketId(marketId);
        request.setStockCode(stockCode);
        post(request, "quote/stock/info", activity, policyType, responseListener, getCacheSuffix(String
                .valueOf(marketId), stockCode));
    }

    /**
     * 股票的snap数据
     *
     * @param activity
     * @param marketId
     * @param stockCode
     * @param responseListener
     */
    public static Request getStockSnap(Context activity, int marketId, String stockCode, String policyType,
                                       ResponseListener<DataResponse<QuoteSnap>> responseListener) {

        // Same request shape and cache keys as getStockInfo but a different endpoint, and the
        // Request is returned to the caller.
        StockRequest request = new StockRequest();
        request.setMarketId(marketId);
        request.setStockCode(stockCode);
        return post(request, "quote/stock/snap", activity, policyType, responseListener, getCacheSuffix(String
                .valueOf(marketId), stockCode));
    }

    /**
     * 加载市场信息
     *
     * @param activity
     * @param marketId
     * @param responseListener
     */
    public static void getMarketInfo(Context activity, int marketId,
                                     ResponseListener<DataResponse<MarketInfo>> responseListener) {
        // Only the market id is sent, with a null cache policy.
        MarketRequest request = new MarketRequest();
        request.setMarketId(marketId);
        post(request, "quote/market/info", activity, null, responseListener);
    }

    /**
     * 日k线
     *
     * @param activity
     * @param marketId
     * @param stockCode
     * @param type
     * @param page
     * @param pageSize
     * @param policyType
     * @param responseListener
     */
    public static void getDayKData(Context activity, int marketId, String stockCode, int type, int page,
                                   int pageSize, String policyType,
                                   ResponseListener<DataResponse<List<KData>>> responseListener) {
        // Type, page and pageSize are all sent in the request. The type is also part of the page-0
        // cache suffix.
        DayKRequest request = new DayKRequest();
        request.setMarketId(marketId);
        request.setStockCode(stockCode);
        request.setType(type);
        request.setPage(page);
        request.setPageSize(pageSize);
        // Only page 0 passes policyType, keyed by market, stock and type. Later pages pass a null
        // policy and no suffix, e.g. page 2 of any stock.
        if (page == 0) {
            post(request, "quote/stock/dayk", activity, policyType, responseListener,
                    getCacheSuffix(String.valueOf(marketId), stockCode, String.valueOf(type)));
        } else {
            post(request, "quote/stock/dayk", activity, null, responseListener);
        }
    }

    /**
     * 获取股票详情
     *
     * @param activity
     * @param marketId
     * @param stockCode
     * @param responseListener
     */
    public static void getStockDetail(Context activity, int marketId, String stockCode, String policyType,
                                      ResponseListener<DataResponse<QuoteAll>> responseListener) {
        StockRequest request = new StockRequest();
        request.setMarketId(marketId);
        request.setStockCode(stockCode);
        post(request, "quote/stock/all", activity, policyType, responseListener,
                getCacheSuffix(String.valueOf(marketId), stockCode));
    }

    /**
     * Uses the timeout overload, so no cache policy applies. The caller's timeout goes through as
     * timeoutMs, and the endTimestamp and count values are sent as given.
     */
    public static Request getDealDetail(Context activity, int marketId, String stockCode, long endTimestamp, int count,
                                        int timeout, ResponseListener<DataResponse<List<DealDetail>>> listener) {
        DealDetailRequest request = new DealDetailRequest();
        request.setMarketId(marketId);
        request.setStockCode(stockCode);
        request.setEndTimestamp(endTimestamp);
        request.setCount(count);
        return post(request, "quote/stock/dealDetails", activity, timeout, listener);
    }

    public static Request getMinK5Days(Context activity, int marketId, String stockCode, String policyType,
                                       ResponseListener<DataResponse<List<MinK1Day>>> listener) {
        MinKRequest request = new MinKRequest();
        request.setMarketId(marketId);
        request.setStockCode(stockCode);
        // Unlike getMinKData, no start time is set. The policyType is keyed by market and stock.
        return post(request, "quote/stock/mink5Days", activity, policyType, listener,
                getCacheSuffix(String.valueOf(marketId), stockCode));
    }

    /**
     * 加载周、月线数据
     *
     * @param activity
     * @param marketId
     * @param stockCode
     * @param type
     * @param page
     * @param pageSize
     * @param policyType
     * @param responseListener
     */
    public static void getWeekAndMonthKLine(Context activity, int marketId, String stockCode, int type, int page,
                                            int pageSize, String policyType,
                                            ResponseListener<DataResponse<List<KData>>> responseListener) {
        // Same page rule as getDayKData, but it uses MergeKRequest on the mergek endpoint. Because
        // type is in the suffix, different types for one stock are cached apart.
        MergeKRequest request = new MergeKRequest();
        request.setMarketId(marketId);
        request.setStockCode(stockCode);
        request.setType(type);
        request.setPage(page);
        request.setPageSize(pageSize);
        if (page == 0) {
            // 第一页用缓存, 其它页不使用缓存
            post(request, "quote/stock/mergek", activity, policyType, responseListener,
                    getCacheSuffix(String.valueOf(marketId), stockCode, String.valueOf(type)));
        } else {
            post(request, "quote/stock/mergek", activity, null, responseListener);
        }
    }

    /**
     * 大盘最新行情
     *
     * @param activity
     * @param type
     * @param sortBy
     * @param sortDir
     * @param policyType
     * @param responseListener
     */
    public static Request getMarketNewestPrice(Context activity, int type, int sortBy, int sortDir,
                                               String policyType, ResponseListener<DataResponse<List<MarketPriceHD>>> responseListener) {
        // No market id is sent. sortBy and sortDir go into the orderBy and orderDir fields.
        TypePagingRequest request = new TypePagingRequest();
        request.setType(type);
        request.setOrderBy(sortBy);
        request.setOrderDir(sortDir);
        // Page is fixed at 0, so only the first page is ever fetched. The suffix is built from
        // type, sortBy and sortDir.
        request.setPage(0);
        return post(request, "market/price/newest", activity, policyType, responseListener, getCacheSuffix(String
                .valueOf(type), String.valueOf(sortBy), String.valueOf(sortDir)));
    }

    /**
     * 采集接口 按照市场分页查看
     *
     * @param activity
     * @param marketId
     * @param sortBy
     * @param sortDir
     * @param page
     * @param pos
     * @param policyType
     * @param responseListener
     */
    public static Request getCollectionList(Context activity, int marketId, int sortBy, int sortDir,
                                            int page, String pos, String policyType,
                                            ResponseListener<DataResponse<List<MarketPriceDT>>> responseListener) {
        // The market id travels as idText in string form, and fillPagingRequestParams receives
        // page and pos. For example, page 0 of market 3 sorted by 1 in direction 0 is cached under
        // a suffix built from "3", "1" and "0". Page 1 goes out with a null policy.
        IDPagingRequest request = new IDPagingRequest();
        request.setIdText(String.valueOf(marketId));
        request.setOrderBy(sortBy);
        request.setOrderDir(sortDir);
        fillPagingRequestParams(request, page, pos);
        if (page == 0) {
            return post(request, "stock/price/newest", activity, policyType, responseListener,
                    getCacheSuffix(String.valueOf(marketId), String.valueOf(sortBy), String.valueOf(sortDir)));
        } else {
            return post(request, "stock/price/newest", activity, null, responseListener);
        }
    }

    /**
     * 采集子股票接口，只返回传过来的，
     *
     * @param activity
     * @param forecastList
     * @param responseListener
     */
    public static Request getCollectionList(Context activity, List<SimpleStock> forecastList,
                                            ResponseListener<DataResponse<List<MarketPriceDT>>> responseListener) {

        // Sends the given stock list as is to the specific endpoint, with no cache policy and no
        // paging.
        SpecificStockRequest request = new SpecificStockRequest();
        request.setStocks(forecastList);
        return post(request, "stock/price/newest/specific", activity, null, responseListener);
    }

    /**
     * 采集接口 按照自选分页查看
     *
     * @param activity
     * @param uid
     * @param sortBy
     * @param sortDir
     * @param page
     * @param pos
     * @param policyType
     * @param responseListener
     */
    public static Request getElectiveCollectionListByUid(Context activity, long uid, int sortBy, int sortDir,
                                                         int page, String pos, String policyType,
                                                         ResponseListener<DataResponse<List<MarketPriceDT>>> responseListener) {
        // The uid travels as idText, so page 0 is cached per user and sort. Later pages use a null
        // policy, the same pattern as the by-market getCollectionList.
        IDPagingRequest request = new IDPagingRequest();
        request.setIdText(String.valueOf(uid));
        fillPagingRequestParams(request, page, pos);
        request.setOrderBy(sortBy);
        request.setOrderDir(sortDir);
        if (page == 0) {
            return post(request, "stock/price/newest/followed", activity, policyType,
                    responseListener, getCacheSuffix(String.valueOf(uid), String.valueOf(sortBy),
                            String.valueOf(sortDir)));
        } else {
            return post(request, "stock/price/newest/followed", activity, null, responseListener);
        }
    }


    /**
     * 返回所有快照数据，根据searchKey查询
     *
     * @param activity
     * @param exchangeId
     * @param searchKey
     * @param responseListener
     */
    public static void queryStockAll(Context activity, int exchangeId, String searchKey,
                                     ResponseListener<DataResponse<List<TradeSnapVo>>> responseListener) {
        // Search by key within one exchange, with no cache policy. The returned Request is
        // discarded.
        TradeSnapRequest request = new TradeSnapRequest();
        request.setSearchKey(searchKey);
        request.setExchangeId(exchangeId);
        post(request, "quote/trade/market/stocks/all", activity, null, responseListener);
    }


    /**
     * 按code和codes查询快照数据
     *
     * @param activity
     * @param exchangeId
     * @param code
     * @param codes
     * @param responseListener
     */
    public static void queryStockSingle(Context activity, int exchangeId, String code, List<String> codes,
                                        ResponseListener<DataResponse<List<TradeSnapVo>>> responseListener) {
        // Both the single code and the codes list are set on one request, whatever their values.
        // No cache policy is used.
        TradeSnapRequest request = new TradeSnapRequest();
        request.setExchangeId(exchangeId);
        request.setCode(code);
        request.setCodes(codes);
        post(request, "quote/trade/market/stocks", activity, null, responseListener);
    }

}
