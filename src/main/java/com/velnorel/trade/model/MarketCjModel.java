package com.velnorel.trade.model;

import android.support.annotation.ColorInt;

/**
 * One row of the 成交 (deal distribution) list: the colour of its pie slice, its label, the dealt
 * amount and its share as display text (e.g. "18%").
 */
public class MarketCjModel {

    @ColorInt
    private int color;
    private String label;
    private long amount;
    private String ratio;

    public int getColor() {
        return color;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
