/*
 * Turns one quote snapshot into per-channel share content for a watchlist item. getShareModel
 * derives a title from the optional market name and the quote's name, plus a three-line price
 * summary formatted through DoubleUtils. It also builds a web link keyed by market and code. It
 * then copies these into a new ShareModel in a layout chosen by the channel.
 */
package com.velnorel.base.common.share.provider;

import android.content.Context;
import android.text.TextUtils;

import com.velnorel.base.common.share.AShareDataProvider;
import com.velnorel.base.common.share.EnumShareChannel;
import com.velnorel.base.common.share.model.ShareModel;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.zx.datamodels.quote.entity.QuoteSnap;

/**
 * @ClassName: ShareCollectionProvider
 * @Description: 自选分享参数
 */
public class ShareCollectionProvider extends AShareDataProvider {
    /**
     * Source of every figure and of the link; when it is null no model is built at all.
     */
    private QuoteSnap quoteSnap;
    private String     marketName;
    private String     imgUrl = "http://pic.share.example/common/logo.png";

    public ShareCollectionProvider(Context context, QuoteSnap quoteSnap, String marketName) {
        super(context);
        this.quoteSnap = quoteSnap;
        this.marketName = marketName;
    }

    @Override
    protected ShareModel getShareModel(EnumShareChannel viewType) {
        // Returns null rather than an empty model, so callers must handle a missing result.
        if (quoteSnap == null) return null;
        String title;
        if (TextUtils.isEmpty(marketName)) {
            title = quoteSnap.getName();
        } else {
            // Example: marketName "A" and quote name "B" give "[A]B"; a null or empty market name
            // leaves just "B".
            title = "[" + marketName + "]" + quoteSnap.getName();
        }
        String content = "当前价：" + DoubleUtils.parsePrice(quoteSnap.getCurrentPrice()) +
                "\n涨跌幅：" + DoubleUtils.parseRatio(quoteSnap.getWaveRate()) +
                "\n成交额：" + DoubleUtils.format(quoteSnap.getTotalMoney());
        // The market is parsed to an int for the %d slot; with market "3" and code "X1" the link
        // path ends in /stocks/3/X1?share=true.
        String url = String.format("http://www.share.example/web/index.html#/stocks/%d/%s?share=true", IntegerUtils.parseToInt(quoteSnap.getMarket()), quoteSnap.getCode());
        ShareModel shareModel = new ShareModel();
        switch (viewType) {
            case TYPE_WECHAT:
                shareModel.setImg(imgUrl);
                shareModel.setTitle(title);
                shareModel.setContent(content);
                shareModel.setLink(url);
                break;
            case TYPE_QQ:
                shareModel.setImg(imgUrl);
                shareModel.setTitle(title);
                shareModel.setContent(content);
                shareModel.setLink(url);
                break;
            case TYPE_WXCIRCLE:
                shareModel.setImg(imgUrl);
                // Repeats the three figures on one line, separated by two spaces instead of
                // newlines, because this channel shows the title and leaves the content as a
                // single space.
                String wxtitle = "当前价：" + DoubleUtils.parsePrice(quoteSnap.getCurrentPrice()) + "  涨跌幅：" + DoubleUtils.parseRatio(quoteSnap.getWaveRate()) + "  成交额：" + DoubleUtils.format(quoteSnap.getTotalMoney());
                shareModel.setTitle(wxtitle);
                shareModel.setLink(url);
                shareModel.setContent(" ");
                break;
            case TYPE_SINA:
                // TYPE_SINA receives only text: the multi-line summary, then the link on its own
                // line; image and title stay unset.
                shareModel.setContent(content + "\n" + url);
                break;
        }
        return shareModel;
    }

    @Override
    protected EnumShareChannel[] initShareChannel() {
        return new EnumShareChannel[]{EnumShareChannel.TYPE_WECHAT,
                EnumShareChannel.TYPE_WXCIRCLE,
                EnumShareChannel.TYPE_QQ,
                EnumShareChannel.TYPE_SINA};
    }
}
