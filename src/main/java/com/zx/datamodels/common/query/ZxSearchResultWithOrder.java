/*
 * Groups mixed search results, with one ObjWithOrder-wrapped list for each content kind: notices,
 * blogs, baikes, stocks, topics, feeds, users, groups, goods and trusts. Each slot is read and
 * written on its own and stays null until it is set, so a response may fill only the kinds it
 * found. Goods and trusts use BizFeed lists, the same element type as feeds, so only the slot
 * tells them apart.
 */
package com.zx.datamodels.common.query;

import com.zx.datamodels.common.entity.ObjWithOrder;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.entity.Blog;
import com.zx.datamodels.content.bean.entity.Notice;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.goods.bean.entity.GoodsMeta;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.BizUserGroup;

import java.io.Serializable;
import java.util.List;

public class ZxSearchResultWithOrder implements Serializable{
	/**
	 * Same number as ZxQueryResult's; serialVersionUID is checked per class, so the match does not
	 * link the two.
	 */
	private static final long serialVersionUID = 6654929295670413737L;
	private ObjWithOrder<List<Notice>> notices;
	private ObjWithOrder<List<Blog>> blogs;
	/**
	 * baikes holds GoodsMeta entries; there is no separate type for this kind.
	 */
	private ObjWithOrder<List<GoodsMeta>> baikes;
	/**
	 * stocks holds MarketPriceDT rows.
	 */
	private ObjWithOrder<List<MarketPriceDT>> stocks;
	private ObjWithOrder<List<Topic>> topics;
	private ObjWithOrder<List<BizFeed>> feeds;
	private ObjWithOrder<List<BizUser>> users;
	private ObjWithOrder<List<BizUserGroup>> groups;
	/**
	 * goods, trusts and feeds share one generic type, so the compiler will not catch a list passed
	 * to the wrong setter; pick the setter by kind.
	 */
	private ObjWithOrder<List<BizFeed>> goods;
	private ObjWithOrder<List<BizFeed>> trusts;
	
	
	
	public ObjWithOrder<List<Notice>> getNotices() {
		return notices;
	}
	public void setNotices(ObjWithOrder<List<Notice>> notices) {
		this.notices = notices;
	}
	public ObjWithOrder<List<Blog>> getBlogs() {
		return blogs;
	}
	public void setBlogs(ObjWithOrder<List<Blog>> blogs) {
		this.blogs = blogs;
	}
	public ObjWithOrder<List<GoodsMeta>> getBaikes() {
		return baikes;
	}
	public void setBaikes(ObjWithOrder<List<GoodsMeta>> baikes) {
		this.baikes = baikes;
	}
	public ObjWithOrder<List<MarketPriceDT>> getStocks() {
		return stocks;
	}
	public void setStocks(ObjWithOrder<List<MarketPriceDT>> stocks) {
		this.stocks = stocks;
	}
	public ObjWithOrder<List<Topic>> getTopics() {
		return topics;
	}
	public void setTopics(ObjWithOrder<List<Topic>> topics) {
		this.topics = topics;
	}
	public ObjWithOrder<List<BizFeed>> getFeeds() {
		return feeds;
	}
	public void setFeeds(ObjWithOrder<List<BizFeed>> feeds) {
		this.feeds = feeds;
	}
	public ObjWithOrder<List<BizUser>> getUsers() {
		return users;
	}
	public void setUsers(ObjWithOrder<List<BizUser>> users) {
		this.users = users;
	}
	public ObjWithOrder<List<BizUserGroup>> getGroups() {
		return groups;
	}
	public void setGroups(ObjWithOrder<List<BizUserGroup>> groups) {
		this.groups = groups;
	}
	public ObjWithOrder<List<BizFeed>> getGoods() {
		return goods;
	}
	public void setGoods(ObjWithOrder<List<BizFeed>> goods) {
		this.goods = goods;
	}
	public ObjWithOrder<List<BizFeed>> getTrusts() {
		return trusts;
	}
	public void setTrusts(ObjWithOrder<List<BizFeed>> trusts) {
		this.trusts = trusts;
	}
	
}
