package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

/***
 *
 * section 셀의 RowItem Holder
 * 셀이 재활용될 경우 view 들을 넘겨준다.
 */

class DocTypeRowHolder {
    final DocTypeAdapter adapter; // adapter

    DocTypeCell[] cells;

    /**
     * Builds one cell holder per adapter column; rowItemIds must have at least that many ids.
     */
    public DocTypeRowHolder(DocTypeAdapter adapter) {
        this.adapter = adapter;

        cells = new DocTypeCell[adapter.columnCount];
        for (int ii = 0; ii < cells.length; ii++) {
            cells[ii] = new DocTypeCell();
        }
    }
}
