/*
 * Caches the word text view and delete button of one history row, stored as the row's tag by
 * SearchWordAdapter.getView.
 */
package com.eltarix.widgets.uucloud.activity.search;

import android.widget.Button;
import android.widget.TextView;

/**
 * 搜索助手的搜索框下方的历史记录列表
 * @ClassName SearchWordViewHolder
 */
class SearchWordViewHolder
{
	TextView wordView;// 搜索词
	Button deleteButton;// 叉叉删除
	final SearchWordAdapter adapter;

	SearchWordViewHolder(SearchWordAdapter adapter)
	{
		this.adapter = adapter;
	}
}
