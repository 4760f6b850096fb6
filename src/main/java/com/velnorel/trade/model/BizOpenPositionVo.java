package com.velnorel.trade.model;

import com.zx.datamodels.trade.common.vo.OpenPositionVo;

/**
 * One open position as the trade screens hold it: the server's OpenPositionVo plus whether its row
 * is expanded in the holdings list.
 */
public class BizOpenPositionVo extends OpenPositionVo {

    private boolean selected;//持仓列表中该行是否展开操作按钮

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
