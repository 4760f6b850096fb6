/*
 * Sorts a list of quote snapshots in place by a named field, ascending or descending. The same
 * list is returned. A null list becomes a new empty list, and an empty field name leaves the order
 * untouched.
 */
package com.zx.datamodels.utils;

import com.zx.datamodels.quote.entity.QuoteSnap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuoteSnapSorter {


    public static List<QuoteSnap> sort(List<QuoteSnap> marketPriceDTs, final String field, final boolean desc) {
        if (marketPriceDTs == null) {
            marketPriceDTs = new ArrayList<>();
        } else if (!StringUtils.isEmpty(field)) {
            Collections.sort(marketPriceDTs, new Comparator<QuoteSnap>() {

                @Override
                public int compare(QuoteSnap o1, QuoteSnap o2) {
                    // Field names that match no branch, including "position", keep this value for
                    // every pair.
                    int i = 1;
                    if ("code".equals(field)) {
                        // Descending order swaps the operands instead of negating the result.
                        i = !desc ? o1.getCode().compareTo(o2.getCode()) : o2.getCode().compareTo(o1.getCode());
                    } else if ("currentPrice".equals(field)) {
                        // Each value is converted to a Double, and compareTo orders them.
                        i = !desc ? Double.valueOf(o1.getCurrentPrice()).compareTo(Double.valueOf(o2.getCurrentPrice())) : Double.valueOf(o2.getCurrentPrice()).compareTo(Double.valueOf(o1.getCurrentPrice()));
                    } else if ("capital".equals(field)) {
                        i = !desc ? Double.valueOf(o1.getCapital()).compareTo(Double.valueOf(o2.getCapital())) : Double.valueOf(o2.getCapital()).compareTo(Double.valueOf(o1.getCapital()));
                    } else if ("waveRate".equals(field)) {
                        i = !desc ? Double.valueOf(o1.getWaveRate()).compareTo(Double.valueOf(o2.getWaveRate())) : Double.valueOf(o2.getWaveRate()).compareTo(Double.valueOf(o1.getWaveRate()));
                    } else if ("position".equals(field)) {
                        // position has no ordering; keeps the default result
                    } else if ("marketzcjje".equals(field)) {
                        // "marketzcjje" orders by total money.
                        i = !desc ? Double.valueOf(o1.getTotalMoney()).compareTo(Double.valueOf(o2.getTotalMoney())) : Double.valueOf(o2.getTotalMoney()).compareTo(Double.valueOf(o1.getTotalMoney()));
                    } else if ("marketzshz".equals(field)) {
                        // "marketzshz" orders by capital and "marketzdf" orders by wave rate,
                        // exactly as "capital" and "waveRate" do.
                        i = !desc ? Double.valueOf(o1.getCapital()).compareTo(Double.valueOf(o2.getCapital())) : Double.valueOf(o2.getCapital()).compareTo(Double.valueOf(o1.getCapital()));
                    } else if ("marketzdf".equals(field)) {
                        i = !desc ? Double.valueOf(o1.getWaveRate()).compareTo(Double.valueOf(o2.getWaveRate())) : Double.valueOf(o2.getWaveRate()).compareTo(Double.valueOf(o1.getWaveRate()));
                    }

                    return i;
                }
            });


        }
        return marketPriceDTs;
    }
}
