/*
 * Renders a list of Fund rows in one of two forms: a finished-fundraising row with net value,
 * daily rise and update date, or a still-raising row with placeholder dashes. populateHolder picks
 * the form through isRecruitFinish plus a null check on the net-value record. Both branches set
 * text and colour on all four status views, so a recycled row never keeps the previous fund's
 * values.
 */
package com.velnorel.youbiquan.adapter.fund;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.R;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.zx.datamodels.market.bean.entity.Fund;

/**
 * <p/>
 * FundAdapter <br/>
 * <br/>
 * 基金列表
 * <p/>
 */
public class FundAdapter
        extends CommonListBaseAdapter<Fund, FundAdapter.ViewHolder> {

    public FundAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(final int position, final View convertView, final ViewGroup parent,
                               final Fund item, final ViewHolder holder) {
        holder.fundNameTv.setText(item.getFundName());

        // A finished fund whose getFundNetpr() is null also takes the else branch and is labelled
        // as still raising.
        if (isRecruitFinish(item) && item.getFundNetpr() != null) {
            holder.fundTimeTv.setText("净值更新于：" + item.getFundNetpr().getFundNetprDateStr());

            double netvalue = DoubleUtils.parseToDouble(item.getFundNetpr().getFundTotalNetpr());

            // A net value below 1 is grey and 1 or more is orange; for example, 0.98 shows grey
            // and 1.05 orange. The parsed double, not the original string, is what gets displayed.
            if (netvalue < 1) {
                holder.netvalueTv.setTextColor(getContext().getResources().getColor(R.color.c_666));
            } else {
                holder.netvalueTv.setTextColor(getContext().getResources().getColor(cc.quanhai2.jiuzhou.R.color.orange));
            }
            holder.netvalueTv.setText(String.valueOf(netvalue));

            double risePercent = DoubleUtils.parseToDouble(item.getFundNetpr().getFundRisePercent());
            // Zero and negative rises share the grey colour and only a positive rise turns orange;
            // the text is the parsed value plus a percent sign, so 2.5 shows as "2.5%".
            if (risePercent <= 0) {
                holder.incomeTv.setTextColor(getContext().getResources().getColor(R.color.c_666));
            } else {
                holder.incomeTv.setTextColor(getContext().getResources().getColor(cc.quanhai2.jiuzhou.R.color.orange));
            }
            holder.incomeTv.setText(risePercent + "%");

            holder.recruitTv.setText("募集结束");
            holder.recruitTv.setTextColor(getContext().getResources().getColor(R.color.fund_status_finish_blue));
        } else {
            // Both numbers are reset to grey dashes and the date is blanked, since a recycled row
            // may still hold a finished fund's values.
            holder.incomeTv.setTextColor(
                    getContext().getResources().getColor(R.color.c_666));
            holder.netvalueTv.setTextColor(getContext().getResources().getColor(R.color.c_666));
            holder.incomeTv.setText("- -");
            holder.netvalueTv.setText("- -");
            holder.fundTimeTv.setText("");
            holder.recruitTv.setText("募集中");
            holder.recruitTv.setTextColor(getContext().getResources().getColor(cc.quanhai2.jiuzhou.R.color.orange));
        }
    }

    /**
     * 判断是否已结束募集
     *
     * @param fund 基金
     * @return 募集状态不为 "1" 时返回 true
     */
    public boolean isRecruitFinish(Fund fund) {
        // Only the exact string "1" counts as still raising; a null status or any other value,
        // such as "2", returns true. The constant sits on the left, so a null status does not
        // throw.
        return !"1".equals(fund.getMjStatus());
    }


    @Layout(cc.quanhai2.jiuzhou.R.layout.row_fund_layout)
    public static class ViewHolder {
        @ResourceId(cc.quanhai2.jiuzhou.R.id.fund_name_tv)
        TextView fundNameTv;

        @ResourceId(cc.quanhai2.jiuzhou.R.id.recruit_tv)
        TextView recruitTv;

        @ResourceId(cc.quanhai2.jiuzhou.R.id.fund_time_tv)
        TextView fundTimeTv;

        @ResourceId(cc.quanhai2.jiuzhou.R.id.netvalue_tv)
        TextView netvalueTv;

        @ResourceId(cc.quanhai2.jiuzhou.R.id.income_tv)
        TextView incomeTv;

    }

}
