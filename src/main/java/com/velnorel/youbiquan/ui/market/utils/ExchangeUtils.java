/*
 * Turns a full exchange list and a comma-separated string of followed exchange ids into lists of
 * BisExchangeModel wrappers for display. The followed and unfollowed helpers decide membership the
 * same way: by the parsed ids when the string is non-empty, otherwise by each exchange's popular
 * flag, with the unfollowed helper taking the opposite side. getNoticeFollowedExchanges builds on
 * the followed list and adds two fixed entries around it. No method changes the input list.
 */
package com.velnorel.youbiquan.ui.market.utils;

import android.content.Context;
import android.text.TextUtils;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.model.BisExchangeModel;
import com.velnorel.base.utils.OwnUtils;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.util.ArrayList;
import java.util.List;

public class ExchangeUtils {

    /**
     * Result order follows the id string, not the input list. For ids "5,2" and exchanges with ids
     * 2, 5 and 9, the result wraps 5 and then 2. For each id only the first matching exchange is
     * taken, because of the break, yet an id repeated in the string adds that exchange again. A
     * null list gives an empty list. A null or empty id string falls back to the exchanges flagged
     * popular, in list order.
     */
    public static List<BisExchangeModel> getFollowedExchanges(Context context, List<Exchange> exchangesList,
                                                              String followedExchangeIds) {
        List<BisExchangeModel> exchanges = new ArrayList<>();
        if (exchangesList == null) {
            return exchanges;
        }

        if (!TextUtils.isEmpty(followedExchangeIds)) {
            String[] followedExchangeIdAry = followedExchangeIds.split(",");
            for (int i = 0; i < followedExchangeIdAry.length; i++) {
                for (int j = 0; j < exchangesList.size(); j++) {
                    int exchangeId = 0;
                    try {
                        // A segment that fails to parse, such as the empty one in "1,,2", keeps
                        // the value 0 and is compared as 0.
                        exchangeId = Integer.parseInt(followedExchangeIdAry[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (exchangeId == exchangesList.get(j).getExchangeId()) {
                        BisExchangeModel bisExchangeModel = new BisExchangeModel();
                        bisExchangeModel.setExchange(exchangesList.get(j));
                        exchanges.add(bisExchangeModel);
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < exchangesList.size(); i++) {
                Exchange exchange = exchangesList.get(i);
                if (OwnUtils.isMarketPopular(exchange.getPopularFlag())) {
                    BisExchangeModel bisExchangeModel = new BisExchangeModel();
                    bisExchangeModel.setExchange(exchange);
                    exchanges.add(bisExchangeModel);
                }
            }
        }

        return exchanges;
    }

    /**
     * Keeps input-list order and adds each exchange whose id equals none of the parsed ids. count
     * records how many ids matched, so a single match excludes the exchange. With ids "5,2" and
     * exchanges 2, 5 and 9, the result holds only 9. With no id string it returns the exchanges
     * not flagged popular, the reverse of the fallback in getFollowedExchanges.
     */
    public static List<BisExchangeModel> getUnfollowedExchanges(Context context, List<Exchange> exchangesList,
                                                                String followedExchangeIds) {
        List<BisExchangeModel> exchanges = new ArrayList<>();
        if (exchangesList == null) {
            return exchanges;
        }

        if (!TextUtils.isEmpty(followedExchangeIds)) {
            String[] followedExchangeIdAry = followedExchangeIds.split(",");
            for (int i = 0; i < exchangesList.size(); i++) {
                int count = 0;
                for (int j = 0; j < followedExchangeIdAry.length; j++) {
                    int exchangeId = 0;
                    try {
                        // As in getFollowedExchanges, an unparsable segment is compared as 0, so
                        // it excludes any exchange whose id is 0.
                        exchangeId = Integer.parseInt(followedExchangeIdAry[j]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (exchangeId == exchangesList.get(i).getExchangeId()) {
                        count++;
                    }
                }
                if (count == 0) {
                    BisExchangeModel bisExchangeModel = new BisExchangeModel();
                    bisExchangeModel.setExchange(exchangesList.get(i));
                    exchanges.add(bisExchangeModel);
                }
            }
        } else {
            for (int i = 0; i < exchangesList.size(); i++) {
                Exchange exchange = exchangesList.get(i);
                if (!OwnUtils.isMarketPopular(exchange.getPopularFlag())) {
                    BisExchangeModel bisExchangeModel = new BisExchangeModel();
                    bisExchangeModel.setExchange(exchange);
                    exchanges.add(bisExchangeModel);
                }
            }
        }

        return exchanges;
    }



    /**
     * Returns null when context is null, because the app name is read from resources. Otherwise it
     * returns the followed list framed by two pseudo-exchanges marked ignored: a "全部" entry with
     * id 0 placed first, and an entry named after the app with id 7 appended last.
     */
    public static List<BisExchangeModel> getNoticeFollowedExchanges(Context context, List<Exchange> exchangesList,
                                                                    String followedExchangeIds){
        if (context==null){
            return null;
        }
        List<BisExchangeModel> bisFollowedExchanges = null;
        bisFollowedExchanges = ExchangeUtils.getFollowedExchanges(context, exchangesList, followedExchangeIds);
        BisExchangeModel allNoticeModel = new BisExchangeModel();
        Exchange allNoticeExchange = new Exchange();
        allNoticeExchange.setExchangeId(0);
        allNoticeExchange.setName("全部");
        allNoticeExchange.setShortName("全部");
        allNoticeExchange.setLogo("");
        allNoticeModel.setExchange(allNoticeExchange);
        allNoticeModel.setIgnored(true);
        // Inserting at index 0 shifts the followed entries down so the "全部" entry always comes
        // first. This relies on getFollowedExchanges returning a modifiable ArrayList, which it
        // does on every path.
        bisFollowedExchanges.add(0, allNoticeModel);

        BisExchangeModel ybqNoticeModel = new BisExchangeModel();
        Exchange ybqNoticeExchange = new Exchange();
        ybqNoticeExchange.setExchangeId(7);
        String appName = context.getResources().getString(R.string.app_name);
        ybqNoticeExchange.setName(appName);
        ybqNoticeExchange.setShortName(appName);
        ybqNoticeExchange.setLogo("");
        ybqNoticeModel.setExchange(ybqNoticeExchange);
        ybqNoticeModel.setIgnored(true);
        // Appended after the insert, so this entry is always the last one, even when the followed
        // list is empty.
        bisFollowedExchanges.add(  ybqNoticeModel);
        return bisFollowedExchanges;
    }

}
