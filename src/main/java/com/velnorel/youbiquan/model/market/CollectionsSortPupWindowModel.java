package com.velnorel.youbiquan.model.market;

import com.velnorel.base.view.ListPupWinModel;

/**
 * One row of the collection list's sort popup: besides the title and icons, the sort key
 * (a StockOrderByDef index) and the direction (0 ascending, 1 descending) it selects.
 */
public class CollectionsSortPupWindowModel extends ListPupWinModel {

    private int sortBy;
    private int sortOrder;

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
