/*
 * Holds one stock quote snapshot as a plain data bean on top of StockQuoteVo: prices, traded
 * volumes and money, order-book levels, change measures and listing data. Each field carries the
 * same short key for both Gson (@SerializedName) and fastjson (@JSONField), so either library
 * writes and reads the same compact JSON. getInitPrice is the only method that picks between
 * fields. The others read or write one field, or return the serialization constant, with no checks
 * or derived values on set. Whoever fills an instance must therefore supply consistent numbers.
 */
package com.zx.datamodels.quote.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.zx.datamodels.quote.common.RateField;
import com.zx.datamodels.quote.common.StockQuoteVo;

import java.util.List;

public class QuoteSnap extends StockQuoteVo{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 0 and keeps that value unless setStatus or a deserializer assigns it.
	 */
	@SerializedName("st") @JSONField(name = "st")
	private int status = 0;
	/**
	 * Serialized under "np", a key unrelated to the field name; changing this or any short key
	 * below breaks compatibility with JSON already produced or consumed under the old key.
	 */
	@SerializedName("np") @JSONField(name = "np" )
	private double     closePrice;      
	@SerializedName("op") @JSONField(name = "op" )
	private double     openPrice;       
	@SerializedName("pp") @JSONField(name = "pp" )
	private double     preClosePrice;   
	@SerializedName("hp") @JSONField(name = "hp" )
	private double     highPrice;       
	@SerializedName("lp") @JSONField(name = "lp" )
	private double     lowPrice;        
	@SerializedName("p") @JSONField(name = "p" )
	private double     currentPrice;    
	@SerializedName("bp") @JSONField(name = "bp" )
	private double     balancePrice; 
	/**
	 * Volume fields such as this one are long while prices and totalMoney are double, so counts
	 * stay exact whole numbers and money can carry fractions.
	 */
	@SerializedName("ca") @JSONField(name = "ca" )
	private long       currentAmount;   
	@SerializedName("ra") @JSONField(name = "ra" )
	private long       reserveAmount;
	@SerializedName("ta") @JSONField(name = "ta" )
	private long       totalAmount;  
	@SerializedName("tm") @JSONField(name = "tm" )
	private double     totalMoney;
	@SerializedName("oa") @JSONField(name = "oa" )
	private long       outAmount;       
	@SerializedName("ia") @JSONField(name = "ia" )
	private long       inAmount;        
	@SerializedName("tw") @JSONField(name = "tw" )
	private double    totalWaveRate;  
	@SerializedName("cp") @JSONField(name = "cp" )
	private double     capital;   
	/**
	 * The only float field, so it keeps about seven significant digits, fewer than the surrounding
	 * doubles.
	 */
	@SerializedName("ar") @JSONField(name = "ar" )
	private float      amountRate; 
	@SerializedName("w") @JSONField(name = "w" )
	private double wave;
	
	@SerializedName("sw") @JSONField(name = "sw" )
	private double shortWave;
	/**
	 * waveRate, amplitude and exchangeRate are the three fields tagged with RateField; whatever
	 * that annotation triggers applies to them alone.
	 */
	@SerializedName("wr") @JSONField(name = "wr" )
    @RateField
	private double waveRate;
	@SerializedName("ap") @JSONField(name = "ap" )
    @RateField
	private double amplitude;
	/**
	 * The four order-book lists stay null until set, so readers must check for null; nothing here
	 * keeps their sizes equal or pairs each amount with a price.
	 */
	@SerializedName("bas") @JSONField(name = "bas" )
	private List<Long>	buyAmounts;
	@SerializedName("bps") @JSONField(name = "bps" )
	private List<Double>	buyPrices;
	@SerializedName("sas") @JSONField(name = "sas" )
	private List<Long>	sellAmounts;
	@SerializedName("sps") @JSONField(name = "sps" )
	private List<Double>	sellPrices;
	
	@SerializedName("er") @JSONField(name = "er" )
    @RateField
	private double exchangeRate;
	
	@SerializedName("mx") @JSONField(name = "mx" )
	private double maxPrice;
	@SerializedName("mi") @JSONField(name = "mi" )
	private double minPrice;
	@SerializedName("ls") @JSONField(name = "ls" )
	private double listPrice;
	/**
	 * Stored as a plain int, not a Date; no parsing or range check happens here.
	 */
	@SerializedName("ld") @JSONField(name = "ld" )
	private int listDate;

	public double getPreClosePrice() {
		return preClosePrice;
	}
	// falls back to the open price, then the current price, when no previous close is known
	public double getInitPrice(){
		// Only strictly positive values count. With preClosePrice 0.0, openPrice 10.5 and
		// currentPrice 10.8 the result is 10.5. If both earlier prices are 0.0 or negative,
		// currentPrice is returned even when it is 0 too.
		return  (preClosePrice>0.0 ? preClosePrice : (openPrice>0.0?openPrice : currentPrice));
	}

	public void setPreClosePrice(double preClosePrice) {
		this.preClosePrice = preClosePrice;
	}

	public double getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(double openPrice) {
		this.openPrice = openPrice;
	}

	public double getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(double closePrice) {
		this.closePrice = closePrice;
	}

	public double getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(double highPrice) {
		this.highPrice = highPrice;
	}

	public double getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public double getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public double getBalancePrice() {
		return balancePrice;
	}

	public void setBalancePrice(double balancePrice) {
		this.balancePrice = balancePrice;
	}


	public long getCurrentAmount() {
		return currentAmount;
	}

	public void setCurrentAmount(long currentAmount) {
		this.currentAmount = currentAmount;
	}

	public long getReserveAmount() {
		return reserveAmount;
	}

	public void setReserveAmount(long reserveAmount) {
		this.reserveAmount = reserveAmount;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public long getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(long totalAmount) {
		this.totalAmount = totalAmount;
	}

	public long getOutAmount() {
		return outAmount;
	}

	public void setOutAmount(long outAmount) {
		this.outAmount = outAmount;
	}

	public long getInAmount() {
		return inAmount;
	}

	public void setInAmount(long inAmount) {
		this.inAmount = inAmount;
	}


	public float getAmountRate() {
		return amountRate;
	}

	public void setAmountRate(float amountRate) {
		this.amountRate = amountRate;
	}

	public List<Double> getBuyPrices() {
		return buyPrices;
	}

	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getBuyPrices; the other list setters behave the same way.
	 */
	public void setBuyPrices(List<Double> buyPrices) {
		this.buyPrices = buyPrices;
	}

	public List<Long> getBuyAmounts() {
		return buyAmounts;
	}

	public void setBuyAmounts(List<Long> buyAmounts) {
		this.buyAmounts = buyAmounts;
	}

	public List<Double> getSellPrices() {
		return sellPrices;
	}

	public void setSellPrices(List<Double> sellPrices) {
		this.sellPrices = sellPrices;
	}

	public List<Long> getSellAmounts() {
		return sellAmounts;
	}

	public void setSellAmounts(List<Long> sellAmounts) {
		this.sellAmounts = sellAmounts;
	}

	public double getCapital() {
		return capital;
	}

	public void setCapital(double capital) {
		this.capital = capital;
	}

	public double getTotalWaveRate() {
		return totalWaveRate;
	}

	public void setTotalWaveRate(double totalWaveRate) {
		this.totalWaveRate = totalWaveRate;
	}


	public double getWave() {
		return wave;
	}

	public void setWave(double wave) {
		this.wave = wave;
	}

	public double getWaveRate() {
		return waveRate;
	}

	public void setWaveRate(double waveRate) {
		this.waveRate = waveRate;
	}

	public double getAmplitude() {
		return amplitude;
	}

	public void setAmplitude(double amplitude) {
		this.amplitude = amplitude;
	}

	public double getShortWave() {
		return shortWave;
	}
	public void setShortWave(double shortWave) {
		this.shortWave = shortWave;
	}
	public double getExchangeRate() {
		return exchangeRate;
	}
	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	public double getMaxPrice() {
		return maxPrice;
	}
	public void setMaxPrice(double maxPrice) {
		this.maxPrice = maxPrice;
	}
	public double getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}
	public double getListPrice() {
		return listPrice;
	}
	public void setListPrice(double listPrice) {
		this.listPrice = listPrice;
	}
	public int getListDate() {
		return listDate;
	}
	public void setListDate(int listDate) {
		this.listDate = listDate;
	}
	/**
	 * Static accessor for the serialization constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	

}
