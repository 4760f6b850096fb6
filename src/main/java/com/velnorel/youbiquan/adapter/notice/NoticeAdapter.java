/*
 * Binds notice records to list rows, showing the exchange logo and name, a bracketed type label
 * before the title, and the creation time. A bit flag in type picks the title style: keyword
 * highlighting in search mode, or grey versus dark text depending on whether the notice id is in
 * the read set kept by CommonStatusPrefManager. Tapping a row adds its id to that set, redraws the
 * list and opens WebInfoDetailActivity.
 */
package com.velnorel.youbiquan.adapter.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.R;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.zx.datamodels.content.bean.entity.Notice;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.util.Map;
import java.util.Set;

public class NoticeAdapter extends CommonListBaseAdapter<Notice, NoticeAdapter.ViewHolder> {
    @Layout(cc.quanhai2.jiuzhou.R.layout.row_notice_item)
    public static class ViewHolder {
        @ResourceId(com.velnorel.trade.R.id.time_tv)
		TextView createTimeTv;
        @ResourceId(cc.quanhai2.jiuzhou.R.id.market_iv)
        ImageView marketIv;
        @ResourceId(cc.quanhai2.jiuzhou.R.id.notice_title)
        ForumTextView noticeTitleTv;
        @ResourceId(R.id.market_name)
        TextView marketNameTv;
    }

    /**
     * Only the bit with value 2 is read, so type 2 or 3 selects search mode and 0 or 1 selects
     * read-state colouring.
     */
    private int type = 0;
    public NoticeAdapter(Context context, int type) {
        super(context, ViewHolder.class);
        this.type = type;
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final Notice item, NoticeAdapter.ViewHolder holder) {
        Exchange market = item.getExchange();
        if (market != null) {
            // Logo and exchange name are set when an exchange exists and cleared otherwise, since
            // row views are recycled.
            ImageLoader.getInstance().displayImage(market.getLogo(), holder.marketIv, DisplayImageOptionsUtil.getNormalImageOptions());
            holder.marketNameTv.setText(market.getName());
        } else {
            // Cancelling keeps a logo still loading for the row's previous notice from landing in
            // this recycled view after it is cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.marketIv);
            holder.marketIv.setImageDrawable(null);
            holder.marketNameTv.setText("");
        }
        // search mode highlights keywords instead of marking read notices
        if ((type & 2) != 0) {
            Map<String, Set<String>> highLightField = item.getHighLightField();
            // Highlight terms attached to the title field win; when the map, the key or its set is
            // missing or empty, splitWords is used.
            if (highLightField != null && highLightField.containsKey("noticeTitle") && !CollectionsUtils.isEmpty(highLightField.get("noticeTitle"))) {
                holder.noticeTitleTv.setHighlightKeyword(highLightField.get("noticeTitle"));
            } else {
                holder.noticeTitleTv.setHighlightKeyword(splitWords);
            }

        } else {
            // Read ids are stored as strings, so the numeric id is converted before the lookup;
            // read notices get the lighter c_999.
            if (CommonStatusPrefManager.containNoticeId(getContext(), LongUtils.parseToStr(item.getNoticeId()))) {
                holder.noticeTitleTv.setTextColor(getContext().getResources().getColor(R.color.c_999));
            } else {
                holder.noticeTitleTv.setTextColor(getContext().getResources().getColor(R.color.c_333));
            }
        }
        holder.noticeTitleTv.setText("[" + OwnUtils.getNoticeTypeNameById(item.getNoticeType()) + "]" + item.getNoticeTitle());
        holder.createTimeTv.setText(item.getCreateDateStr());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the modify time when known, otherwise the tap time.
                long updateTime = System.currentTimeMillis();
                if (item.getModifyDate() != null) {
                    updateTime = item.getModifyDate().getTime();
                }
                CommonStatusPrefManager.saveNoticeId(getContext(), LongUtils.parseToStr(item.getNoticeId()));
                // Redraws the rows so this title takes the read colour.
                NoticeAdapter.this.notifyDataSetChanged();

                WebInfoDetailActivity.enterActivity(getContext(), 2, item.getNoticeId().longValue(), updateTime);
            }
        });
    }
}
