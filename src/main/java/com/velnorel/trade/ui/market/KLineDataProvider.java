/*
 * Declares a getter returning a QuoteAll and two int constants, 11111 and 11112.
 */
package com.velnorel.trade.ui.market;

import com.zx.datamodels.quote.entity.QuoteAll;

/**
 *
 * KLine数据的请求提供者
 *
 */
public interface KLineDataProvider {

    int TYPE_DATA_IN_ACTIVITY = 11111;

    int TYPE_DATA_IN_FRAGMENT = 11112;

    QuoteAll getQuoteAll();
}
