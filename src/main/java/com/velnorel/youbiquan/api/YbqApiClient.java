package com.velnorel.youbiquan.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.BaseApiClient;
import com.velnorel.common.utils.CollectionsUtils;
import com.zx.datamodels.common.query.ZxSearchResultWithOrder;
import com.zx.datamodels.common.request.DateRangeRequest;
import com.zx.datamodels.common.request.IDIDRequest;
import com.zx.datamodels.common.request.IDPagingRequest;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.IDsDateRangeRequest;
import com.zx.datamodels.common.request.PagingRequest;
import com.zx.datamodels.common.request.RegionSearchRequest;
import com.zx.datamodels.common.request.SearchRequest;
import com.zx.datamodels.common.request.TypeIDPagingRequest;
import com.zx.datamodels.common.request.TypeIDRequest;
import com.zx.datamodels.common.request.TypePagingRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizComment;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.BizTopic;
import com.zx.datamodels.content.bean.entity.Blog;
import com.zx.datamodels.content.bean.entity.Notice;
import com.zx.datamodels.content.bean.entity.ScreenAd;
import com.zx.datamodels.content.bean.entity.SystemConfig;
import com.zx.datamodels.content.bean.entity.Term;
import com.zx.datamodels.content.bean.entity.TermItem;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.content.request.CreateTopicRequest;
import com.zx.datamodels.content.request.PostRequest;
import com.zx.datamodels.goods.bean.entity.GoodsCategory;
import com.zx.datamodels.goods.bean.entity.GoodsMeta;
import com.zx.datamodels.goods.bean.entity.RecommendGoods;
import com.zx.datamodels.market.bean.BizFund;
import com.zx.datamodels.market.bean.BizStockInfo;
import com.zx.datamodels.market.bean.BizStockSubscription;
import com.zx.datamodels.market.bean.NoticeStockSubscription;
import com.zx.datamodels.market.bean.StockBasicInfo;
import com.zx.datamodels.market.bean.entity.Fund;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.bean.entity.PriceAlert;
import com.zx.datamodels.market.request.CalculationRequest;
import com.zx.datamodels.market.request.FundApplyRequest;
import com.zx.datamodels.market.request.PriceAlertRequest;

import java.util.List;

/**
 * Static helpers for the app's server endpoints. Each one fills a request object from the
 * datamodels package and hands it, with a path relative to the API base, to the inherited post.
 * Endpoints that take no parameters pass a null request. Methods that return the Volley Request
 * let the caller keep it, for example to cancel it later.
 */
public class YbqApiClient extends BaseApiClient {

    /**
     * 获取首页数据
     */
    public static void getHomePageData(Context activity, String cachePolicyType, ResponseListener<DataResponse<List<Term>>> listener) {
        // Uses the caller's cache policy without a suffix, so there is one entry per endpoint.
        post(null, "home/terms", activity, cachePolicyType, listener);
    }

    /**
     * 获取开机広告
     *
     * @param activity
     */
    public static Request getFlashScreenAd(Context activity, ResponseListener<DataResponse<ScreenAd>> listener) {
        // No cache policy is given. The Request is returned so the caller can track or cancel it.
        return post(null, "screen_ad/pull", activity, null, listener);
    }

    public static void getConfig(Context context, ResponseListener<DataResponse<SystemConfig>> listener) {
        post(null, "home/config", context, null, listener);
    }

    /**
     * 获得客服信息
     *
     * @param context
     * @param cachePolicyType
     * @param listener
     */
    public static void getCustomerService(Context context, String cachePolicyType, ResponseListener<DataResponse<List<TermItem>>> listener) {
        post(null, "customer/service/query", context, cachePolicyType, listener);
    }

    /**
     * 保存交易所排序
     *
     * @param context
     * @param exchangeIds
     * @param listener
     */
    public static void updateExchangesOrder(Context context, String exchangeIds, ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        // The ids go to the server as one string, unparsed and in the caller's order.
        request.setIdText(exchangeIds);

        post(request, "exchange/follow", context, null, listener);
    }

    /**
     * 保存板块排序
     *
     * @param context
     * @param listener
     */
    public static void updateMarketsOrder(Context context, String marketIds, ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        // The ids go to the server as one string, exactly as the caller built it.
        request.setIdText(marketIds);

        post(request, "market/follow", context, null, listener);
    }

    /**
     * 新股公告接口
     *
     * @param context
     * @param market          市场编号
     * @param noticeType      公告类型
     * @param policyType      缓存策略
     * @param responseListener
     */

    public static void getNoticeList(Context context, int market, int noticeType, int page, String cursor,
                                     String policyType, ResponseListener<DataResponse<List<Notice>>> responseListener) {
        TypeIDPagingRequest request = new TypeIDPagingRequest();

        request.setIdText(String.valueOf(market));
        request.setType(noticeType);
        // fillPagingRequestParams runs for every page, including page 0. Only the cache handling
        // depends on the page number.
        fillPagingRequestParams(request, page, cursor);
        if (page == 0) {
            // Only the first page goes through the caller's cache policy. Its suffix is built from
            // market and noticeType, so each market and type pair gets its own cache entry, e.g.
            // market 1 with type 2 gives getCacheSuffix("1", "2"). Later pages pass a null policy
            // and no suffix, so they never touch the cached first page.
            post(request, "notice/pull", context, policyType, responseListener, getCacheSuffix(String.valueOf(market), String.valueOf(noticeType)));
        } else {
            post(request, "notice/pull", context, null, responseListener);
        }
    }

    /**
     * 新股详情
     *
     * @param context
     * @param id           id
     * @param policyType      缓存策略
     * @param listener
     */

    public static void getNoticeDetail(Context context, long id, String policyType, ResponseListener<DataResponse<Notice>> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(id));
        // Detail entries are cached per id, so different notices never share an entry.
        post(request, "notice/detail", context, policyType, listener, getCacheSuffix(String.valueOf(id)));
    }

    /**
     * 获取收藏详情
     *
     * @param context
     * @param exchangeId          股票市场编号
     * @param stockCode           股票编号
     * @param cachePolicyType     缓存策略
     * @param listener
     */

    public static void getCollectionDetail(Context context, int exchangeId, String stockCode, String cachePolicyType, ResponseListener<DataResponse<BizStockInfo>> listener) {
        TypeIDRequest request = new TypeIDRequest();
        request.setIdText(stockCode);
        request.setType(exchangeId);
        // Stock code and exchange together identify the stock. The suffix lists the code first,
        // then the exchange.
        post(request, "stock/newest", context, cachePolicyType, listener, getCacheSuffix(stockCode, String.valueOf(exchangeId)));
    }

    /**
     * 获得收藏列表
     *
     * @param context
     * @param orderBy
     * @param orderDir
     * @param page
     * @param cursor
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getMyElectiveCollectionList(Context context, int orderBy, int orderDir, int page, String cursor,
                                                   String policyType, ResponseListener<DataResponse<List<MarketPriceDT>>> listener) {
        PagingRequest request = new PagingRequest();
        fillPagingRequestParams(request, page, cursor);
        request.setOrderBy(orderBy);
        request.setOrderDir(orderDir);
        if (page == 0) {
            // The suffix is keyed by sort field and direction, so each ordering is cached
            // separately. Later pages skip the cache.
            post(request, "stock/price/newest/mine", context, policyType, listener, getCacheSuffix(String.valueOf(orderBy), String.valueOf(orderDir)));
        } else {
            post(request, "stock/price/newest/mine", context, null, listener);
        }
    }

    /**
     * 获得股票基本信息
     *
     * @param context
     * @param exchangeId  交易所编号
     * @param code           股票代码
     * @param listener
     */
    public static void getStockBasicInfo(Context context, int exchangeId, String code, String policyType, ResponseListener<DataResponse<StockBasicInfo>> listener) {
        TypeIDRequest request = new TypeIDRequest();
        request.setIdText(code);
        request.setType(exchangeId);
        // The caller's policy is applied with a per-stock suffix, as in getCollectionDetail.
        post(request, "stock/basic_info", context, policyType, listener, getCacheSuffix(code, String.valueOf(exchangeId)));
    }

    /**
     * 关注股票
     *
     * @param context
     * @param code         收藏的Id
     * @param type         (1: 新股 2: 新三板 3: 基金 4: 美股 5:港股)
     * @param listener
     */
    public static void followCollection(Context context, String code, int type, ResponseListener<DataResponse<Response>> listener) {
        TypeIDRequest request = new TypeIDRequest();
        request.setType(type);
        request.setIdText(code);

        // The code is sent as given, and type selects the collection kind, using the values listed
        // above.
        post(request, "stock/follow", context, null, listener);
    }

    /**
     * 取消关注股票
     *
     * @param context
     * @param code          股票的Id
     * @param type          (1: 新股 2: 新三板 3: 基金 4: 美股 5:港股)
     * @param listener
     */
    public static void deFollowCollection(Context context, String code, int type, ResponseListener<DataResponse<Response>> listener) {
        TypeIDRequest request = new TypeIDRequest();
        request.setType(type);
        request.setIdText(code);

        // This must use the same code and type pair as the follow call to undo it.
        post(request, "stock/deFollow", context, null, listener);
    }

    /**
     * 取消预警
     *
     * @param context
     * @param alertId
     * @param listener
     */
    public static void removeEarlyWarning(Context context, long alertId, ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(alertId));
        post(request, "alert/remove", context, null, listener);
    }

    /**
     * 设置预警
     *
     * @param context
     * @param priceAlert
     * @param listener
     */
    public static void setCollectionAlert(Context context, PriceAlert priceAlert, ResponseListener<DataResponse<Response>> listener) {
        PriceAlertRequest request = new PriceAlertRequest();
        request.setPriceAlert(priceAlert);
        // The alert object is wrapped as is. add and update differ only in the path.
        post(request, "alert/add", context, null, listener);
    }

    /**
     * 更新预警
     *
     * @param context
     * @param priceAlert
     * @param listener
     */
    public static void updateCollectionAlert(Context context, PriceAlert priceAlert, ResponseListener<DataResponse<Response>> listener) {
        PriceAlertRequest request = new PriceAlertRequest();
        request.setPriceAlert(priceAlert);
        post(request, "alert/update", context, null, listener);
    }

    /**
     * 获取我的全部预警 列表
     *
     * @param context
     * @param page
     * @param cursor
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getColectionAlertList(Context context, int page, String cursor, String policyType, ResponseListener<DataResponse<List<PriceAlert>>> listener) {
        PagingRequest request = new PagingRequest();
        fillPagingRequestParams(request, page, cursor);
        if (page == 0) {
            // The first page uses the caller's policy but no suffix, so there is one cache entry
            // for this endpoint. Later pages bypass it with a null policy.
            post(request, "alert/mine/all", context, policyType, listener);
        } else {
            post(request, "alert/mine/all", context, null, listener);
        }
    }

    /**
     * 获得某股票预警信息
     *
     * @param context
     * @param code           股票代码
     * @param type        (1: 新股 2: 新三板 3: 基金 4: 美股 5:港股)
     * @param listener
     */
    public static void getAlertByCollection(Context context, String code, int type, ResponseListener<DataResponse<List<PriceAlert>>> listener) {
        TypeIDRequest request = new TypeIDRequest();
        request.setIdText(code);
        request.setType(type);
        post(request, "alert/mine/stock", context, null, listener);
    }

    /**
     * 获取某股票是否有预警
     *
     * @param context
     * @param code           股票代码
     * @param type        (1: 新股 2: 新三板 3: 基金 4: 美股 5:港股)
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getAlertStatusByCollection(Context context, String code, int type, String policyType, ResponseListener<DataResponse<Boolean>> listener) {
        TypeIDRequest request = new TypeIDRequest();
        request.setIdText(code);
        request.setType(type);
        // The check result is cached per code and type pair.
        post(request, "alert/mine/stock/check", context, policyType, listener, getCacheSuffix(code, String.valueOf(type)));
    }

    /**
     * 热门话题
     *
     * @param context
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getHotTopicList(Context context, String policyType, ResponseListener<DataResponse<List<Topic>>> listener) {
        post(null, "topic/pull/hot", context, policyType, listener);
    }

    /**
     * @param context
     * @param page
     * @param cursor
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getTrendsList(Activity context, int page, String cursor, long userId, int filterDays, int feedSortBy, String policyType, ResponseListener<DataResponse<List<BizFeed>>> listener) {
        TypeIDPagingRequest request = new TypeIDPagingRequest();

        // filterDays, userId and feedSortBy are copied into the request only when they are
        // positive. Zero or a negative value leaves that field unset, so the server applies its
        // own default.
        if (filterDays > 0) {
            request.setType(filterDays);
        }

        if (userId > 0) {
            request.setIdText(String.valueOf(userId));
        }
        if (feedSortBy > 0) {
            request.setOrderBy(feedSortBy);
        }
        fillPagingRequestParams(request, page, cursor);
        if (page == 0) {
            // The suffix uses the raw arguments, not what was put in the request. So userId 0 and
            // userId -1 send the same request but get different suffixes, and the same holds for
            // filterDays and feedSortBy.
            post(request, "feed/pull", context, policyType, listener, getCacheSuffix(String.valueOf(userId), String.valueOf(filterDays), String.valueOf(feedSortBy)));
        } else {
            post(request, "feed/pull", context, null, listener);
        }
    }

    /**
     * @param context
     * @param topicId
     * @param page
     * @param cursor
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getTrendsListByTopicId(Activity context, long topicId, int page, String cursor, String policyType, ResponseListener<DataResponse<List<BizFeed>>> listener) {
        IDPagingRequest request = new IDPagingRequest();

        request.setIdText(String.valueOf(topicId));
        fillPagingRequestParams(request, page, cursor);
        if (page == 0) {
            // Each topic's first page is cached separately by topic id.
            post(request, "feed/pull/topic_id", context, policyType, listener, getCacheSuffix(String.valueOf(topicId)));
        } else {
            post(request, "feed/pull/topic_id", context, null, listener);
        }
    }

    /**
     * @param context
     * @param topicType
     * @param page
     * @param cursor
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getTrendsListByTopicType(Activity context, int topicType, int page, String cursor, String policyType, ResponseListener<DataResponse<List<BizFeed>>> listener) {
        TypePagingRequest request = new TypePagingRequest();
        request.setType(topicType);

        fillPagingRequestParams(request, page, cursor);
        if (page == 0) {
            // Each topic type's first page is cached separately.
            post(request, "feed/pull/topic_type", context, policyType, listener, getCacheSuffix(String.valueOf(topicType)));
        } else {
            post(request, "feed/pull/topic_type", context, null, listener);
        }
    }

    /**
     * 我的关注动态列表
     *
     * @param context
     * @param page
     * @param cursor
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getFocusTrendsList(Activity context, int page, String cursor, String policyType, ResponseListener<DataResponse<List<BizFeed>>> listener) {
        PagingRequest request = new PagingRequest();
        fillPagingRequestParams(request, page, cursor);
        if (page == 0) {
            // The first page is cached under the path alone, since there are no filter parameters
            // to separate entries.
            post(request, "feed/followed", context, policyType, listener);
        } else {
            post(request, "feed/followed", context, null, listener);
        }
    }

    /**
     * 动态详情
     *
     * @param context
     * @param id
     * @param policyType  缓存策略
     * @param listener
     */

    public static void getTrendsDetail(Context context, long id, String policyType, ResponseListener<DataResponse<BizFeed>> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(id));
        // Detail entries are cached per feed id.
        post(request, "feed/detail", context, policyType, listener, getCacheSuffix(String.valueOf(id)));
    }

    /**
     * 赞动态
     *
     * @param context
     * @param id
     * @param listener
     */
    public static void praiseTrends(Context context, long id, ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(id));
        post(request, "feed/like", context, null, listener);
    }

    /**
     * 取消赞动态
     *
     * @param context
     * @param id
     * @param listener
     */
    public static void cancelPraiseTrends(Context context, long id, ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(id));
        post(request, "feed/deLike", context, null, listener);
    }

    /**
     * 删除动态
     *
     * @param context
     * @param id
     * @param listener
     */
    public static void delTrends(Context context, long id, ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(id));
        post(request, "feed/delete", context, null, listener);
    }

    /**
     * 发布动态
     *
     * @param context
     * @param request
     * @param listener
     */
    public static void postTrends(Context context, PostRequest request, ResponseListener<Response> listener) {
        post(request, "feed/post", context, null, listener);
    }

    /**
     * 发布评论
     *
     * @param context
     * @param request
     * @param listener
     */
    public static void postComment(Context context, PostRequest request, ResponseListener<Response> listener) {
        // This changes the caller's PostRequest before it is posted. The flag stays set on that
        // object if the caller reuses it.
        request.setFeedNeeded(true);
        post(request, "comment/post", context, null, listener);
    }

    /**
     * 评论列表
     *
     * @param context
     * @param type            type(1：问题qa, 2:动态feed, 3:资讯blog)
     * @param biz            其它业务id
     * @param page
     * @param cursor
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getCommentList(Context context, int type, String biz, int page, String cursor, String policyType, ResponseListener<DataResponse<List<BizComment>>> listener) {
        TypeIDPagingRequest request = new TypeIDPagingRequest();
        request.setType(type);
        request.setIdText(biz);

        fillPagingRequestParams(request, page, cursor);
        if (page == 0) {
            // String.valueOf on a null biz yields the text "null", so a null id still produces a
            // suffix.
            post(request, "comment/pull", context, policyType, listener, getCacheSuffix(String.valueOf(type), String.valueOf(biz)));
        } else {
            post(request, "comment/pull", context, null, listener);
        }
    }

    /**
     * 赞评论
     *
     * @param context
     * @param id
     * @param listener
     */
    public static void praiseComment(Context context, long id, ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(id));
        post(request, "comment/like", context, null, listener);
    }

    /**
     * 取消赞评论
     *
     * @param context
     * @param id
     * @param listener
     */
    public static void cancelPraiseComment(Context context, long id, ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(id));
        post(request, "comment/deLike", context, null, listener);
    }

    /**
     * 删除评论
     *
     * @param context
     * @param id
     * @param listener
     */
    public static void delComment(Context context, long id, ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(id));
        post(request, "comment/delete", context, null, listener);
    }

    /**
     * 資訊列表
     *
     * @param context
     * @param type            (1:新股入门 2:股市要闻  3:其他)
     * @param page
     * @param cursor
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getInformationList(Context context, int type, int page, String cursor, String policyType, ResponseListener<DataResponse<List<Blog>>> listener) {
        TypePagingRequest request = new TypePagingRequest();
        request.setType(type);

        fillPagingRequestParams(request, page, cursor);
        if (page == 0) {
            // The first page is cached per blog type. Later pages skip the cache.
            post(request, "blog/pull", context, policyType, listener, getCacheSuffix(String.valueOf(type)));
        } else {
            post(request, "blog/pull", context, null, listener);
        }
    }

    /**
     * 請求資訊头部
     *
     * @param context
     * @param blogType    blog type(1:下個交易日新股行情, 2:最新動態, 3:其他)
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getInformationHeader(Context context, int blogType, String policyType, ResponseListener<DataResponse<Blog>> listener) {
        IDRequest request = new IDRequest();
        // The blog type is sent as text in idText, not through setType, and it also keys the cache
        // suffix.
        request.setIdText(String.valueOf(blogType));
        post(request, "blog/pull/top", context, policyType, listener, getCacheSuffix(String.valueOf(blogType)));
    }

    /**
     * 請求資訊详情
     *
     * @param context
     * @param id
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getInformationDetail(Context context, long id, String policyType, ResponseListener<DataResponse<Blog>> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(id));
        // Detail entries are cached per blog id.
        post(request, "blog/detail", context, policyType, listener, getCacheSuffix(String.valueOf(id)));
    }

    /**
     * 单一主题基金列表
     *
     * @param context
     * @param page
     * @param cursor
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getFundList(Context context, int page, String cursor, String policyType, ResponseListener<DataResponse<List<Fund>>> listener) {
        PagingRequest request = new PagingRequest();
        fillPagingRequestParams(request, page, cursor);
        if (page == 0) {
            // Same paging rule as the other lists: only page 0 takes the caller's cache policy,
            // and it has no suffix.
            post(request, "funds", context, policyType, listener);
        } else {
            post(request, "funds", context, null, listener);
        }
    }

    /**
     * 單一主題基金列表头部
     *
     * @param context
     * @param policyType  缓存策略
     * @param listener
     */
    public static void getFundHeader(Context context, String policyType, ResponseListener<DataResponse<Fund>> listener) {
        post(null, "funds/top", context, policyType, listener);
    }

    /**
     * 单一主题基金详情
     *
     * @param context
     * @param id           基金Id
     * @param listener
     */
    public static void getFundDetail(Context context, long id, ResponseListener<DataResponse<BizFund>> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(id));
        post(request, "funds/detail", context, null, listener);
    }

    /**
     * 单一主题基金申请
     *
     * @param context
     * @param phone        手机号码
     * @param vCode        校验码
     * @param name         名字
     * @param fundId       基金Id
     * @param listener
     */
    public static void applyFund(Context context, String phone, String vCode, String name, long fundId,
                                 ResponseListener<DataResponse<Response>> listener) {
        FundApplyRequest request = new FundApplyRequest();
        request.setUserName(name);
        request.setFundId(fundId);
        // The phone number travels in the generic idText field of FundApplyRequest.
        request.setIdText(phone);
        request.setVCode(vCode);

        // The type is always 3 for this call, whatever the caller does.
        request.setType(3);
        // No cache policy is given, so each application is sent as a fresh request.
        post(request, "funds/apply", context, null, listener);
    }

    /**
     * 获得新股申购的 新股subscriptions
     *
     * @param context
     * @param stockExchangeIds    股票交易所编号 如上海 深圳 香港
     * @param startTime        获取某日新股申购市场信息
     * @param listener
     */
    public static Request getSubscriptionList(Context context, List<Long> stockExchangeIds,
                                              long startTime, ResponseListener<DataResponse<List<BizStockSubscription>>> listener) {
        IDsDateRangeRequest request = new IDsDateRangeRequest();
        // A null or empty list leaves ids unset instead of sending an empty list.
        if (!CollectionsUtils.isEmpty(stockExchangeIds)) {
            request.setIds(stockExchangeIds);
        }
        request.setStartTime(startTime);
        // No cache policy is given here. The returned Request lets the caller track the call.
        return post(request, "subscription/pull", context, null, listener);
    }

    /**
     * 开启新股申购的 新股提醒
     *
     * @param context
     * @param id   新股id
     * @param startTime 新股申购日期
     * @param listener
     */
    public static void openSubscriptionAlert(Context context, long id, long startTime,
                                             ResponseListener<Response> listener) {
        IDIDRequest request = new IDIDRequest();
        request.setIdText(String.valueOf(id));
        // The start time travels as the second id, in decimal text form, e.g. 1500000000000L
        // becomes "1500000000000". Open and close must encode it the same way.
        request.setOtherId(String.valueOf(startTime));
        post(request, "subscription/alert/open", context, null, listener);
    }

    /**
     * 关闭新股申购的 新股提醒
     *
     * @param context
     * @param id   新股id
     * @param startTime 新股申购日期
     * @param listener
     */
    public static void closeSubscriptionAlert(Context context, long id, long startTime,
                                              ResponseListener<Response> listener) {
        IDIDRequest request = new IDIDRequest();
        request.setIdText(String.valueOf(id));
        // Must match the encoding used in openSubscriptionAlert, so that close addresses the same
        // alert that open created.
        request.setOtherId(String.valueOf(startTime));
        post(request, "subscription/alert/close", context, null, listener);
    }

    /**
     * 获得新股申购的 新股提醒设置过心的日期
     *
     * @param context
     * @param stockExchangeIds  交易所编号
     * @param startTime      最早的标申购时间
     * @param endTime     最迟的标申购时间
     * @param listener
     */
    public static void getHasSubscriptionDates(Context context, List<Long> stockExchangeIds, long startTime, long endTime,
                                               ResponseListener<DataResponse<List<Long>>> listener) {
        IDsDateRangeRequest request = new IDsDateRangeRequest();
        // As in getSubscriptionList, a null or empty exchange list leaves ids unset. Only the date
        // range is always sent.
        if (!CollectionsUtils.isEmpty(stockExchangeIds)) {
            request.setIds(stockExchangeIds);
        }
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        post(request, "subscription/pull/open_dates", context, null, listener);
    }

    /**
     * 获取新股申购
     *
     * @param context
     * @param id              新股id
     * @param startTime     申购日期
     * @param listener
     */
    public static void getSubscriptionDetail(Context context, long id, long startTime,
                                             ResponseListener<DataResponse<NoticeStockSubscription>> listener){
        DateRangeRequest request = new DateRangeRequest();
        request.setIdText(String.valueOf(id));
        // The subscription is looked up by the new-stock id together with its subscription date.
        request.setStartTime(startTime);

        post(request, "subscription/pull/detail", context, null, listener);
    }

    /**
     * 申购新股计算器
     * @param context
     * @param request
     * @param listener
     */
    public static void calculateSubscription(Context context, CalculationRequest request,
                                             ResponseListener<DataResponse<NoticeStockSubscription>> listener){
        // The caller builds the whole calculation request, and it is posted unchanged.
        post(request, "subscription/pull/cal", context, null, listener);
    }

    /**
     * 获得话题列表
     * @param context
     * @param keyword   搜索关键字
     * @param type      话题类型 101 必读 102 价值 103 情绪 104 人物 105 其他
     * @param page
     * @param cursor
     * @param listener
     */
    public static Request getTopicList(Context context, String keyword, int type, int page, String cursor, ResponseListener<DataResponse<List<Topic>>> listener) {
        TypeIDPagingRequest request = new TypeIDPagingRequest();
        request.setType(type);
        // A null or empty keyword is left out. The type is always sent.
        if(!TextUtils.isEmpty(keyword)) {
            request.setIdText(keyword);
        }

        fillPagingRequestParams(request, page, cursor);
        return post(request, "topic/pull", context, null, listener);
    }

    /**
     * 获取话题详情
     * @param context
     * @param type        话题类型 101 必读 102 价值 103 情绪 104 人物 105 其他
     * @param topicId    话题编号
     * @param policyType
     * @param listener
     * @return
     */
    public static Request getTopicDetail(Context context, int type, long topicId, String policyType, ResponseListener<DataResponse<BizTopic>> listener) {
        TypeIDRequest request = new TypeIDRequest();
        // topicId wins whenever it is non-zero, and the type is then not sent. The type is used
        // only when topicId is 0 and type is not -1. When both are absent, the request is posted
        // empty.
        if (topicId != 0) {
            request.setIdText(String.valueOf(topicId));
        }else if (type != -1) {
            request.setType(type);
        }
        // The suffix always includes both type and topicId, even though at most one of them is
        // sent. That keeps, for example, type 101 with id 0 separate from type 102 with id 0.
        return post(request, "topic/pull/detail", context, policyType, listener, getCacheSuffix(String.valueOf(type), String.valueOf(topicId)));
    }

    /**
     * 创建话题
     * @param context
     * @param type           话题类型 101 必读 102 价值 103 情绪 104 人物 105 其他
     * @param name         话题名称
     * @param listener
     * @return
     */
    public static Request createTopic(Context context, int type, String name, ResponseListener<DataResponse<Topic>> listener) {
        CreateTopicRequest request = new CreateTopicRequest();
        Topic topic = new Topic();
        topic.setTopicType(type);
        topic.setTopicContent(name);
        // The topic type and name are wrapped in a new Topic. No id is set, so the server assigns
        // one.
        request.setTopic(topic);
        return post(request, "topic/create", context, null, listener);
    }

    /**
     * 全局搜索
     * @param context
     * @param searchKey
     * @param listener
     * @return
     */
    public static Request searchGlobal(Context context, String searchKey, ResponseListener<DataResponse<ZxSearchResultWithOrder>> listener) {
        SearchRequest request = new SearchRequest();
        request.setSearchKey(searchKey);
        // A fuzzy search across all kinds, with no type and no paging.
        return post(request, "search/fuzzy", context, null, listener);
    }

    /**
     * 指定内容搜索
     * @param context
     * @param type type(1: 新股 2: 新三板 3: 基金 4: 美股 5:港股 101:必读 102:价值 103:情绪 104:人物 105:其他)
     * @param searchKey
     * @param page
     * @param cursor
     * @param listener
     * @return
     */
    public static Request searchSpecific(Context context, int type, String searchKey, int page, String cursor, ResponseListener<DataResponse<ZxSearchResultWithOrder>> listener) {
        SearchRequest request = new SearchRequest();
        // The type narrows the search to one kind, using the values listed above, and results are
        // paged.
        request.setType(type);
        request.setSearchKey(searchKey);
        fillPagingRequestParams(request, page, cursor);
        return post(request, "search/specific", context, null, listener);
    }

    /**
     * 通过分类获得百科列表
     *
     * @param context
     * @param classId        分类类型
     * @param categoryId     分类编号
     * @param cateLocate
     * @param page
     * @param cursor
     * @param policyType     缓存类型
     * @param listener
     */
    public static void getBaikeList(Context context, int classId, long categoryId, String cateLocate, int page, String cursor,
                                    String policyType, ResponseListener<DataResponse<List<GoodsMeta>>> listener) {
        RegionSearchRequest request = new RegionSearchRequest();
        request.setType(classId);
        request.setIdText(String.valueOf(categoryId));
        request.setCateLocate(cateLocate);

        fillPagingRequestParams(request, page, cursor);
        if (page == 0) {
            // The cache entry is separated per classId, categoryId and cateLocate. cateLocate is
            // passed as given.
            post(request, "baike/pull", context, policyType, listener, getCacheSuffix(String.valueOf(classId), String.valueOf(categoryId), cateLocate));
        } else {
            post(request, "baike/pull", context, null, listener);
        }
    }

    /**
     * 获取百科分类
     *
     * @param context
     * @param policyType
     * @param listener
     */
    public static void getBaikeCategories(Context context, String policyType, ResponseListener<DataResponse<List<GoodsCategory>>> listener) {
        post(null, "baike/pull/categories", context, policyType, listener);
    }

    /**
     * 获取精选
     * @param context
     * @param listener
     */
    public static void getBaikeRecommendList(Context context, ResponseListener<DataResponse<List<RecommendGoods>>> listener) {
        // No cache policy is given, so the recommended list is always requested fresh.
        post(null, "baike/pull/recommend", context, null, listener);
    }
}
