/*
 * Backs the search history list: the words live in one list, new or reused words move to the
 * front, and each row's delete button carries its word for DeleteWordClickListener.
 */
package com.eltarix.widgets.uucloud.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

class SearchWordAdapter extends BaseAdapter
{
	ArrayList<String> words = null;
	
	final SearchActivity2 activity;

	/**
	 * The list is stored as given, not copied, so the adapter and the caller share it.
	 */
	public SearchWordAdapter(SearchActivity2 activity, ArrayList words)
	{
		this.activity = activity;
		this.words = words;
	}

	public String getWord(int position)
	{
		return words.get(position);
	}

	public ArrayList<String> getWords()
	{
		return words;
	}

	public void addWord(String word)
	{
		// Removing first keeps a word from appearing twice: adding "c" to [a, b, c] gives [c, a,
		// b].
		words.remove(word);
		words.add(0, word);
	}

	public void clear()
	{
		words.clear();
	}
	
	public void removeWord(String word)
	{
		words.remove(word);
	}

	@Override
	public int getCount()
	{
		return words.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getWord(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Logger2.debug(new Object[] { (new StringBuilder("position = ")).append(position).toString() });
		SearchWordViewHolder holder;
		// New rows are inflated once and cache their views in a holder stored in the row's tag;
		// recycled rows reuse that holder.
		if (convertView == null)
		{
			convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_search_word,
					null);
			holder = new SearchWordViewHolder(this);
			holder.wordView = (TextView) convertView.findViewById(R.id.item_search_word_tv);
			holder.deleteButton = (Button) convertView.findViewById(R.id.item_search_word_btn_delete);
			convertView.setTag(holder);
		} else
		{
			holder = (SearchWordViewHolder) convertView.getTag();
		}
		holder.wordView.setText(getWord(position));
		// Tag and listener are set on every bind because a recycled button still carries the word
		// of its previous row.
		holder.deleteButton.setTag(getWord(position));
		holder.deleteButton.setOnClickListener(new DeleteWordClickListener(this));
		return convertView;
	}
}
