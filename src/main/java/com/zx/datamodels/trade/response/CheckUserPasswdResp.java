/*
 * Holds the flat set of client and account fields returned by a password check and maps them
 * one-to-one onto a view object. Three date-like fields go through the safe int parser, and
 * everything else is copied as a string. toVo only reads fields, so it can be called any number of
 * times and reflects whatever the setters last stored.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.CheckUserPasswdVo;
import com.zx.datamodels.utils.ParseUtils;

public class CheckUserPasswdResp extends HSResponse {
	private static final long serialVersionUID = 7512706198727970619L;

	/**
	 * Every field is a raw string with no validation, so any value that was never set stays null
	 * and toVo passes that null straight to the view object.
	 */
	private String account_content;
	private String asset_prop;
	private String branch_no;
	private String client_id;
	private String client_name;
	private String client_rights;
	private String company_name;
	private String content_type;
	private String corp_begin_date;
	private String corp_client_group;
	private String corp_end_date;
	private String corp_risk_level;
	private String fund_account;
	private String fundaccount_count;
	private String init_date;
	private String last_op_entrust_way;
	private String last_op_station;
	private String message_flag;
	private String product_flag;
	private String sys_status;
	private String sysnode_id;
	/**
	 * Its name matches the user_token key that TradeRequest.tokenParams writes into its parameter
	 * map.
	 */
	private String user_token;
	private String valid_flag;

	public CheckUserPasswdVo toVo() {
		CheckUserPasswdVo vo = new CheckUserPasswdVo();
		// The view's token is copied straight from user_token, without trimming or checking it.
		vo.setUserToken(user_token);
		// init_date is stored as the trade date, the same mapping BankTransferWaterResp uses for
		// its rows.
		vo.setTradeDate(ParseUtils.safeParseInt(init_date));
		vo.setSysStatus(sys_status);
		vo.setCompanyName(company_name);
		vo.setContentType(content_type);
		vo.setAccountContent(account_content);
		vo.setBranchNo(branch_no);
		vo.setClientId(client_id);
		vo.setClientName(client_name);
		vo.setCorpClientGroup(corp_client_group);
		vo.setCorpRiskLevel(corp_risk_level);
		// The begin and end dates use the same int parser as init_date, so all three date fields
		// share that parser's handling of blank or malformed text.
		vo.setCorpBeginDate(ParseUtils.safeParseInt(corp_begin_date));
		vo.setCorpEndDate(ParseUtils.safeParseInt(corp_end_date));
		vo.setValidFlag(valid_flag);
		// fundaccount_count stays a string in the view even though it holds a count; only the
		// three date fields are parsed.
		vo.setFundaccountCount(fundaccount_count);
		vo.setFundAccount(fund_account);
		vo.setClientRights(client_rights);
		vo.setLastOpEntrustWay(last_op_entrust_way);
		vo.setLastOpStation(last_op_station);
		vo.setSysnodeId(sysnode_id);
		vo.setAssetProp(asset_prop);
		vo.setProductFlag(product_flag);
		vo.setMessageFlag(message_flag);

		// A new instance is built on every call, so changing the returned view does not alter this
		// response.
		return vo;
	}

	/**
	 * The getters and setters follow the snake_case field names, so under JavaBean naming the
	 * property names are snake_case too, for example user_token.
	 */
	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getInit_date() {
		return init_date;
	}

	public void setInit_date(String init_date) {
		this.init_date = init_date;
	}

	public String getSys_status() {
		return sys_status;
	}

	public void setSys_status(String sys_status) {
		this.sys_status = sys_status;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getAccount_content() {
		return account_content;
	}

	public void setAccount_content(String account_content) {
		this.account_content = account_content;
	}

	public String getBranch_no() {
		return branch_no;
	}

	public void setBranch_no(String branch_no) {
		this.branch_no = branch_no;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}

	public String getCorp_client_group() {
		return corp_client_group;
	}

	public void setCorp_client_group(String corp_client_group) {
		this.corp_client_group = corp_client_group;
	}

	public String getCorp_risk_level() {
		return corp_risk_level;
	}

	public void setCorp_risk_level(String corp_risk_level) {
		this.corp_risk_level = corp_risk_level;
	}

	public String getCorp_begin_date() {
		return corp_begin_date;
	}

	public void setCorp_begin_date(String corp_begin_date) {
		this.corp_begin_date = corp_begin_date;
	}

	public String getCorp_end_date() {
		return corp_end_date;
	}

	public void setCorp_end_date(String corp_end_date) {
		this.corp_end_date = corp_end_date;
	}

	public String getValid_flag() {
		return valid_flag;
	}

	public void setValid_flag(String valid_flag) {
		this.valid_flag = valid_flag;
	}

	public String getFundaccount_count() {
		return fundaccount_count;
	}

	public void setFundaccount_count(String fundaccount_count) {
		this.fundaccount_count = fundaccount_count;
	}

	public String getFund_account() {
		return fund_account;
	}

	public void setFund_account(String fund_account) {
		this.fund_account = fund_account;
	}

	public String getClient_rights() {
		return client_rights;
	}

	public void setClient_rights(String client_rights) {
		this.client_rights = client_rights;
	}

	public String getLast_op_entrust_way() {
		return last_op_entrust_way;
	}

	public void setLast_op_entrust_way(String last_op_entrust_way) {
		this.last_op_entrust_way = last_op_entrust_way;
	}

	public String getLast_op_station() {
		return last_op_station;
	}

	public void setLast_op_station(String last_op_station) {
		this.last_op_station = last_op_station;
	}

	public String getSysnode_id() {
		return sysnode_id;
	}

	public void setSysnode_id(String sysnode_id) {
		this.sysnode_id = sysnode_id;
	}

	public String getAsset_prop() {
		return asset_prop;
	}

	public void setAsset_prop(String asset_prop) {
		this.asset_prop = asset_prop;
	}

	public String getProduct_flag() {
		return product_flag;
	}

	public void setProduct_flag(String product_flag) {
		this.product_flag = product_flag;
	}

	public String getMessage_flag() {
		return message_flag;
	}

	public void setMessage_flag(String message_flag) {
		this.message_flag = message_flag;
	}

}
