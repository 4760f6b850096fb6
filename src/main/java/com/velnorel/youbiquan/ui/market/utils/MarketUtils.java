/*
 * Does for markets what the exchange helpers do: splits a market list into followed and unfollowed
 * BisMarketModel lists, using a comma-separated id string or, when that string is empty, each
 * market's popular flag. Each kept Market is wrapped in a fresh MarketPriceHD that holds only its
 * market info, with no price data set here. Market ids go through IntegerUtils.parseToInt before
 * they are compared with the parsed followed ids.
 */
package com.velnorel.youbiquan.ui.market.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velnorel.base.model.BisMarketModel;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.OwnUtils;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

	/**
	 * Order follows the id string, and each id takes only the first market whose id matches. A
	 * segment that fails Integer.parseInt is compared as 0. With an empty id string, isShowDefault
	 * chooses between the popular markets (true) and an empty list (false). A null market list
	 * yields an empty list.
	 */
	public static List<BisMarketModel> getFollowedMarkets(Context context, List<Market> marketList,
			String followedMarketIds, boolean isShowDefault) {
		List<BisMarketModel> markets = new ArrayList<>();
		if (marketList == null) {
			return markets;
		}

		if (!TextUtils.isEmpty(followedMarketIds)) {
			String[] followedMarketIdAry = followedMarketIds.split(",");
			for (int i = 0; i < followedMarketIdAry.length; i++) {
				for (int j = 0; j < marketList.size(); j++) {
					int marketId = 0;
					try {
						marketId = Integer.parseInt(followedMarketIdAry[i]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (marketId == IntegerUtils.parseToInt(marketList.get(j).getMarketId())) {
						BisMarketModel bisMarketModel = new BisMarketModel();
						MarketPriceHD marketPriceHD = new MarketPriceHD();
						marketPriceHD.setMarketInfo(marketList.get(j));
						bisMarketModel.setMarketPriceHD(marketPriceHD);
						markets.add(bisMarketModel);
						break;
					}
				}
			}
		} else {
			if (isShowDefault) {
				for (int i = 0; i < marketList.size(); i++) {
					Market market = marketList.get(i);
					if (OwnUtils.isMarketPopular(market.getPopularFlag())) {
						BisMarketModel bisMarketModel = new BisMarketModel();
						MarketPriceHD marketPriceHD = new MarketPriceHD();
						marketPriceHD.setMarketInfo(marketList.get(i));
						bisMarketModel.setMarketPriceHD(marketPriceHD);
						markets.add(bisMarketModel);
					}
				}
			}
		}

		return markets;
	}

	/**
	 * Keeps list order and adds each market that matches none of the parsed ids. For example, ids
	 * "3" over markets 1 and 3 give only market 1. Without an id string it returns the non-popular
	 * markets, so with isShowDefault true the two methods sort each market onto opposite sides.
	 */
	public static List<BisMarketModel> getUnfollowedMarkets(Context context, List<Market> marketList,
			String followedMarketIds) {
		List<BisMarketModel> markets = new ArrayList<>();
		if (marketList == null) {
			return markets;
		}

		if (!TextUtils.isEmpty(followedMarketIds)) {
			String[] followedMarketIdAry = followedMarketIds.split(",");
			for (int i = 0; i < marketList.size(); i++) {
				int count = 0;
				for (int j = 0; j < followedMarketIdAry.length; j++) {
					int marketId = 0;
					try {
						marketId = Integer.parseInt(followedMarketIdAry[j]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// count rather than a break means every id is checked, but a single match is
					// enough to leave the market out.
					if (marketId == IntegerUtils.parseToInt(marketList.get(i).getMarketId())) {
						count++;
					}
				}
				if (count == 0) {
					BisMarketModel bisMarketModel = new BisMarketModel();
					MarketPriceHD marketPriceHD = new MarketPriceHD();
					marketPriceHD.setMarketInfo(marketList.get(i));
					bisMarketModel.setMarketPriceHD(marketPriceHD);
					markets.add(bisMarketModel);
				}
			}
		} else {
			for (int i = 0; i < marketList.size(); i++) {
				Market market = marketList.get(i);
				if (!OwnUtils.isMarketPopular(market.getPopularFlag())) {
					BisMarketModel bisMarketModel = new BisMarketModel();
					MarketPriceHD marketPriceHD = new MarketPriceHD();
					marketPriceHD.setMarketInfo(market);
					bisMarketModel.setMarketPriceHD(marketPriceHD);
					markets.add(bisMarketModel);
				}
			}
		}

		return markets;
	}

    /**
     * Always calls getFollowedMarkets with isShowDefault true, so an empty id string yields the
     * popular markets. It then inserts at index 0 an ignored "全部" entry whose market id is -1.
     * Unlike the exchange version it does not check context, and the result is never null.
     */
    public static List<BisMarketModel> getCollectionsFollowedMarkets(Context context, List<Market> marketList,
                                                                String followedMarketIds){

        List<BisMarketModel> bisFollowedMarkets = MarketUtils.getFollowedMarkets(context, marketList, followedMarketIds, true);
        BisMarketModel allNoticeModel = new BisMarketModel();
        Market allNoticeMarket = new Market();
        allNoticeMarket.setMarketId(-1);
        allNoticeMarket.setName("全部");
        allNoticeMarket.setShortName("全部");
        allNoticeMarket.setLogo("");
        MarketPriceHD marketPriceHD = new MarketPriceHD();
        marketPriceHD.setMarketInfo(allNoticeMarket);
        allNoticeModel.setMarketPriceHD(marketPriceHD);
        allNoticeModel.setIgnored(true);
        bisFollowedMarkets.add(0, allNoticeModel);
        return bisFollowedMarkets;

    }


}
