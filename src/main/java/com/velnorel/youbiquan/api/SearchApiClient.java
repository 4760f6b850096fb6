/*
 * Search helpers that send a paged search request to the server and return the Request from post.
 * User search and collection search put the raw search key in idText of an IDPagingRequest. Member
 * search uses a SearchRequest, with the group id in idText and the key in searchKey. No cache
 * policy is passed, so every search goes out with null.
 */
package com.velnorel.youbiquan.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.BaseApiClient;
import com.zx.datamodels.common.request.IDPagingRequest;
import com.zx.datamodels.common.request.SearchRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.entity.Groupuser;

import java.util.List;

public class SearchApiClient extends BaseApiClient {

    // 搜索用户
    public static Request searchUser(Context activity, String
            searchKey, int index, String pos, ResponseListener<DataResponse<List<BizUser>>> listener) {
        IDPagingRequest request = new IDPagingRequest();
        // The key is passed on unchanged with no empty check, so a null or empty key is sent as
        // is.
        request.setIdText(searchKey);
        fillPagingRequestParams(request, index, pos);
        return post(request, "account/search", activity, null, listener);
    }

    /***
     *  搜索藏品
     */
    public static Request searchCollection(Context activity, String searchKey, int index, String pos, ResponseListener<DataResponse<List<MarketPriceDT>>> listener){
        IDPagingRequest request = new IDPagingRequest();
        request.setIdText(searchKey);
        fillPagingRequestParams(request, index, pos);
        return post(request, "stock/search", activity, null, listener);
    }

    public static Request searchMember(Context activity, long usergroupId, String searchKey, int index,String pos, ResponseListener<DataResponse<List<Groupuser>>> listener){
        SearchRequest request = new SearchRequest();
        request.setIdText(String.valueOf(usergroupId));
        // Here the key is set without checking, unlike IMApiClient.getGroupToInviteFans, which
        // skips an empty one.
        request.setSearchKey(searchKey);
        fillPagingRequestParams(request,index,pos);
        return post(request, "group/member/search", activity, null, listener);
    }
}
