/*
 * Static helpers for group chat that each build a request object and send it with
 * BaseApiClient.post to a relative endpoint. Group ids and user ids go in as decimal strings in
 * idText, apart from the few request types that have their own group id or member list fields.
 * Paged lists set index and pos through fillPagingRequestParams. First-page list loads, group
 * detail and the by-creator list pass the caller's cache policy along with a suffix from
 * getCacheSuffix; later pages and every write pass null as the policy. The list queries hand back
 * the Request returned by post, and the others return nothing.
 */
package com.velnorel.youbiquan.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.BaseApiClient;
import com.zx.datamodels.common.request.IDPagingRequest;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.SearchRequest;
import com.zx.datamodels.common.request.TypePagingRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUserGroup;
import com.zx.datamodels.user.bean.entity.Groupuser;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.bean.entity.Usergroup;
import com.zx.datamodels.user.request.CreateGroupRequest;
import com.zx.datamodels.user.request.MemberRequest;
import com.zx.datamodels.user.request.UpdateGroupRequest;

import java.util.ArrayList;
import java.util.List;

public class IMApiClient extends BaseApiClient {



    protected static final String RONGCLOUD_BASE_URL = "https://api.cn.ronghub.com/";

    /** 创建群组*/
    public static void createGroup(Context activity, String groupName, String groupDesc, String groupImg,boolean isInviteFans, ResponseListener<DataResponse<Usergroup>> listener) {
        CreateGroupRequest request = new CreateGroupRequest();
        request.setGroupName(groupName);
        request.setGroupDesc(groupDesc);
        // The avatar URL is optional; when it is null or empty the field is left unset on the
        // request.
        if (!TextUtils.isEmpty(groupImg)) {
            request.setAvatarUrl(groupImg);
        }
        request.setInviteFans(isInviteFans);
        // Creating a group is a write, so no cache policy is passed.
        post(request, "group/create", activity, null, listener);
    }

    /** 修改群组*/
    public static void updateGroup(Context activity, long groupId, String groupName, String groupImg, String groupDesc, ResponseListener<DataResponse<Usergroup>> listener) {
        // The group id is set both on the request and on the Usergroup it carries.
        UpdateGroupRequest request = new UpdateGroupRequest();
        request.setGroupId(groupId);
        Usergroup usergroup = new Usergroup();
        usergroup.setUsergroupid(groupId);
        usergroup.setGroupname(groupName);
        usergroup.setIntroduce(groupDesc);
        // Unlike createGroup, the image is set without checking, so a null or empty value is sent
        // as given.
        usergroup.setPortraituri(groupImg);
        request.setUsergroup(usergroup);
        post(request, "group/update", activity, null, listener);
    }


    /** 获取群组列表  */
    public static Request getGroupList(Context activity, String searchKey, int index, String pos,String cachePolicyType, ResponseListener<DataResponse<List<BizUserGroup>>> listener) {
        IDPagingRequest request = new IDPagingRequest();
        // The search key is optional; without it the call pulls the unfiltered group list.
        if (!TextUtils.isEmpty(searchKey)) {
            request.setIdText(searchKey);
        }
        fillPagingRequestParams(request, index, pos);
        // Only the first page of an unfiltered list uses the cache policy. For example, index 0
        // with no key passes cachePolicyType, while index 2, or index 0 with the key "abc", passes
        // null.
        if (index == 0 && TextUtils.isEmpty(searchKey)) {
            return post(request, "group/pull", activity, cachePolicyType, listener, getCacheSuffix(searchKey));
        }
        return post(request, "group/pull", activity, null, listener);
    }


    /** 获取我加入的群组列表*/
    public static Request getMyGroupList(Context activity, int type, int index,String pos, String cachePolicyType, ResponseListener<DataResponse<List<Usergroup>>> listener){
        TypePagingRequest request = new TypePagingRequest();
        request.setType(type);
        fillPagingRequestParams(request, index, pos);
        // Each type has its own cached first page. For example, type 1 at index 0 gets the suffix
        // from "1"; type 1 at index 1 is not cached.
        if (index==0) {
            return post(request, "group/mine", activity, cachePolicyType, listener, getCacheSuffix(String.valueOf(type)));
        }
        return post(request, "group/mine", activity, null, listener);
    }

    /***
     * 获取群组详情
     */
    public static void getGroupDetail(Context activity, long groupId,String cachePolicyType, ResponseListener<DataResponse<BizUserGroup>> listener){
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(groupId));
        // The detail call has no paging, so the caller's policy is always used, with a suffix
        // taken from the group id.
        post(request, "group/detail", activity, cachePolicyType, listener, getCacheSuffix(String.valueOf(groupId)));
    }

    /***
     * 获取群组成员
     */
    public static void getGroupMembers(Context activity, long groupId, int index,String pos, String cachePolicyType, ResponseListener<DataResponse<List<Groupuser>>> listener){
        IDPagingRequest request = new IDPagingRequest();
        request.setIdText(String.valueOf(groupId));
        fillPagingRequestParams(request, index, pos);
        // Only page 0 of a group's member list uses the cache, under a suffix from the group id.
        if (index == 0) {
            post(request, "group/member/pull", activity, cachePolicyType, listener, getCacheSuffix(String.valueOf(groupId)));
        } else {
            post(request, "group/member/pull", activity,  null, listener);
        }
    }

    /**
     * joinGroup, quitGroup and dismissGroup all send only the group id in idText and never pass a
     * cache policy.
     */
    public static void joinGroup(Context activity, long groupId, ResponseListener<Response> listener){
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(groupId));
        post(request, "group/join", activity, null, listener);
    }

    public static void quitGroup(Context activity, long groupId, ResponseListener<Response> listener){
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(groupId));
        post(request, "group/quit", activity, null, listener);
    }

    public static void dismissGroup(Context activity, long groupId,  ResponseListener<Response> listener){
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(groupId));
        post(request, "group/dismiss", activity, null, listener);
    }

    public static void removeGroupMember(Context activity, long groupId, long userId, ResponseListener<Response> listener){
        // MemberRequest carries the group in groupId and the member to remove in idText.
        MemberRequest request = new MemberRequest();
        request.setGroupId(groupId);
        request.setIdText(String.valueOf(userId));
        post(request, "group/member/remove", activity, null, listener);
    }

    /** 获取可邀请加入群组的粉丝 */
    public static Request getGroupToInviteFans(Context activity, long groupId, String searchKey, int index,String pos, ResponseListener<DataResponse<List<User>>> listener){
        // idText carries the group id, and the optional search key has its own field, so both can
        // be sent together.
        SearchRequest request = new SearchRequest();
        request.setIdText(String.valueOf(groupId));
        if (!TextUtils.isEmpty(searchKey)) {
            request.setSearchKey(searchKey);
        }
        fillPagingRequestParams(request, index, pos);
        // Invite candidates are never cached, even on the first page.
        return post(request, "group/member/pull/to_invite", activity, null, listener);
    }

    /** 邀请好友加入群组 */
    public static void inviteJoinGroup(Context activity, long userId, long groupId, ResponseListener<Response> listener){
        UpdateGroupRequest request = new UpdateGroupRequest();
        // The endpoint takes a list of member ids, but this helper always sends a list holding the
        // one given user.
        List<Long> memberList = new ArrayList<Long>();
        memberList.add( userId);
        request.setMembers(memberList);
        request.setGroupId( groupId);
        post(request, "group/member/invite", activity, null, listener);
    }

    public static void getGroupListByCreator(Context activity, long userId, String cachePolicy, ResponseListener<DataResponse<List<BizUserGroup>>> listener) {
        // idText holds the creator's user id. No paging parameters are filled, and the cache
        // policy is passed with a suffix keyed by the creator's user id.
        IDPagingRequest request = new IDPagingRequest();
        request.setIdText(String.valueOf(userId));
        post(request, "group/pull/by_creator", activity, cachePolicy, listener, getCacheSuffix(String.valueOf(userId)));
    }

    /** 邀请全部的粉丝 */
    public static void inviteAllFans(Context activity, long groupId, ResponseListener<Response> listener){
        // A single call with only the group id; it lists no fans.
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(groupId));
        post(request, "group/member/invite_fans", activity, null, listener);
    }





}
