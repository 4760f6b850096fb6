package com.velnorel.trade.model;

/**
 * One level of the 五档 (five best bids/asks) list: its title (卖5..卖1, 买1..买5), the price of the
 * level (0 when there is none) and the amount waiting at that price.
 */
public class MarketWuDangModel {

    private String title;
    private double price;
    private long amount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
