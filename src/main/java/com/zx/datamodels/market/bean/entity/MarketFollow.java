/*
 * Records that a user follows a market, with an ordering number, creation time and a delete
 * marker. Three static helpers join ids from a list into one comma-separated string. They differ
 * only in the element type read: MarketFollow market ids, Market ids or Exchange ids. Each walks
 * the list by index in list order and adds a comma after every element but the last, so [1, 2, 3]
 * gives "1,2,3". A one-element list gives just that id, and an empty list gives an empty string.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MarketFollow implements Serializable {
	
	private static final long serialVersionUID = -3094326137941212187L;
	private Long marketFollowId;

    private Long userId;

    private Integer marketId;

    /**
	 * 关注的文交所的序号
	 */
    private Integer seq;

    private Date createDate;

    private String isDel;

    public Long getMarketFollowId() {
        return marketFollowId;
    }

    public void setMarketFollowId(Long marketFollowId) {
        this.marketFollowId = marketFollowId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getMarketId() {
        return marketId;
    }

    public void setMarketId(Integer marketId) {
        this.marketId = marketId;
    }

    public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        // Trims surrounding whitespace so that " 0 " is stored as "0"; null is kept as null rather
        // than trimmed.
        this.isDel = isDel == null ? null : isDel.trim();
    }
    
    /**
     * 获取拼接的marketId,如：1,2,3,4,5,6
     */
    public static String convertToSeparatedMarketIdString(List<MarketFollow> marketFollows){
    	// The list must not be null, because size() is called on it directly.
    	StringBuffer stringBuffer = new StringBuffer();
    	for(int i=0;i<marketFollows.size();i++){
    		MarketFollow marketFollow = marketFollows.get(i);
    		// StringBuffer.append(Object) writes a null id as the text "null", so a follow without
    		// a market id still takes a slot.
    		stringBuffer.append(marketFollow.getMarketId());
    		// Comparing against size()-1 keeps a trailing comma off, e.g. two ids 4 and 9 give
    		// "4,9".
    		if(i != marketFollows.size()-1){
    			stringBuffer.append(",");
    		}
    	}
    	return stringBuffer.toString();
    }
    
    /**
     * 获取逗号拼接的marketId
     */
    public static String convertToMarketIdString(List<Market> markets){
    	StringBuffer stringBuffer = new StringBuffer();
    	for(int i=0;i<markets.size();i++){
    		Market market = markets.get(i);
    		// Uses the same joining rule as above, reading each Market's id in list order.
    		stringBuffer.append(market.getMarketId());
    		if(i != markets.size()-1){
    			stringBuffer.append(",");
    		}
    	}
    	return stringBuffer.toString();
	}
    
    /**
     * 获取逗号拼接的exchangeId
     */
    public static String convertToExchangeIdString(List<Exchange> exchanges){
    	StringBuffer stringBuffer = new StringBuffer();
    	for(int i=0;i<exchanges.size();i++){
    		Exchange exchange = exchanges.get(i);
    		// Uses the same joining rule, reading each Exchange's exchangeId.
    		stringBuffer.append(exchange.getExchangeId());
    		if(i != exchanges.size()-1){
    			stringBuffer.append(",");
    		}
    	}
    	return stringBuffer.toString();
	}
}
