/*
 * Serializable group entity built on DocHighLight, whose fields have plain accessors and no
 * checks. creatorid and creator are set independently, so nothing keeps the id and the User in
 * agreement. Counts are boxed Integers and may be null.
 */
package com.zx.datamodels.user.bean.entity;

import com.zx.datamodels.common.entity.DocHighLight;

import java.io.Serializable;

/**
 * 圈子 (IM group) entity. creator is filled only where the server joins the creator's User in.
 */
public class Usergroup extends DocHighLight implements Serializable {
	private static final long serialVersionUID = -2390272159950079278L;

	private Long usergroupid;
	private String groupname;
	/** 圈子介绍 */
	private String introduce;
	/** 圈子头像 URL */
	private String portraituri;
	private Long creatorid;
	/**
	 * Setting this does not update creatorid, nor the other way round.
	 */
	private User creator;
	/** 当前成员数 */
	private Integer number;
	/** 成员上限 */
	private Integer maxnumber;

	public Usergroup() {
	}

	public Long getUsergroupid() {
		return usergroupid;
	}

	public void setUsergroupid(Long usergroupid) {
		this.usergroupid = usergroupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPortraituri() {
		return portraituri;
	}

	public void setPortraituri(String portraituri) {
		this.portraituri = portraituri;
	}

	public Long getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(Long creatorid) {
		this.creatorid = creatorid;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

	/**
	 * Boxed, so both number and maxnumber may be null; comparing them without a null check throws
	 * NullPointerException on unboxing.
	 */
	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public Integer getMaxnumber() {
		return maxnumber;
	}

	public void setMaxnumber(Integer maxnumber) {
		this.maxnumber = maxnumber;
	}
}
