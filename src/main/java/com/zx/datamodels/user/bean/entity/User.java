package com.zx.datamodels.user.bean.entity;

import com.zx.datamodels.common.entity.DocHighLight;
import com.zx.datamodels.utils.UserUtils;

import java.io.Serializable;

/**
 * 用户实体: the user as the app shows and caches it (UserPrefManager keeps a copy of one's own).
 * userFunction is a comma-separated list of function codes (see UserUtils); hsMct, buyerMct and oaMert
 * are null when the server leaves them out.
 */
public class User extends DocHighLight implements Serializable {
	private static final long serialVersionUID = 3376919224308496218L;

	private Long userId;
	private String userName;
	private String avatar;
	/** 主页背景图 */
	private String homePic;
	private String address;
	private String mobilephone;
	/** 认证级别, 1 为认证用户 */
	private Integer level;
	/** 等级, 由积分算出 (UserUtils.getLevel) */
	private Integer grade;
	/** 积分 */
	private Integer credit;
	/** 粉丝数 */
	private Integer fansnum;
	/** 关注的用户数 */
	private Integer userfollownum;
	/** 自选藏品数 */
	private Integer stockfollownum;
	private Integer notenum;
	/** 标签, 逗号分隔 */
	private String tags;
	/** 签名 */
	private String signiture;
	/** 个人介绍 */
	private String userRemark;
	/** 功能编码, 逗号分隔, 如 1001 为管理员 */
	private String userFunction;
	/** 融云 IM token */
	private String rongtoken;
	/** 是否包托管(出售)会员 */
	private Boolean hsMct;
	/** 是否求购会员 */
	private Boolean buyerMct;
	/** 是否开户商户 (显示开户入口) */
	private Boolean oaMert;

	public User() {
	}

	/**
	 * Whether the user holds the admin function; same as UserUtils.isAdmin. A null user is not, nor
	 * one without functions (the logged-out user UserPrefManager.getUserInfo gives).
	 */
	public static boolean isAdmin(User user) {
		return user != null && user.getUserFunction() != null && UserUtils.isAdmin(user);
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHomePic() {
		return homePic;
	}

	public void setHomePic(String homePic) {
		this.homePic = homePic;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getGrade() {
		return grade;
	}

	public void setGrade(Integer grade) {
		this.grade = grade;
	}

	public Integer getCredit() {
		return credit;
	}

	public void setCredit(Integer credit) {
		this.credit = credit;
	}

	public Integer getFansnum() {
		return fansnum;
	}

	public void setFansnum(Integer fansnum) {
		this.fansnum = fansnum;
	}

	public Integer getUserfollownum() {
		return userfollownum;
	}

	public void setUserfollownum(Integer userfollownum) {
		this.userfollownum = userfollownum;
	}

	public Integer getStockfollownum() {
		return stockfollownum;
	}

	public void setStockfollownum(Integer stockfollownum) {
		this.stockfollownum = stockfollownum;
	}

	public Integer getNotenum() {
		return notenum;
	}

	public void setNotenum(Integer notenum) {
		this.notenum = notenum;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getSigniture() {
		return signiture;
	}

	public void setSigniture(String signiture) {
		this.signiture = signiture;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public String getUserFunction() {
		return userFunction;
	}

	public void setUserFunction(String userFunction) {
		this.userFunction = userFunction;
	}

	public String getRongtoken() {
		return rongtoken;
	}

	public void setRongtoken(String rongtoken) {
		this.rongtoken = rongtoken;
	}

	public Boolean getHsMct() {
		return hsMct;
	}

	public void setHsMct(Boolean hsMct) {
		this.hsMct = hsMct;
	}

	public Boolean getBuyerMct() {
		return buyerMct;
	}

	public void setBuyerMct(Boolean buyerMct) {
		this.buyerMct = buyerMct;
	}

	public Boolean getOaMert() {
		return oaMert;
	}

	public void setOaMert(Boolean oaMert) {
		this.oaMert = oaMert;
	}
}
