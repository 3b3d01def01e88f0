/*
 * Shows files as a sectioned three-column grid inside a list, turning each section into one header
 * row followed by its grid rows. Files are appended to items and handed to SectionCursors; column
 * 0 of each section cursor is read back as an index into items, both when binding a cell and when
 * handling its clicks. getCount rebuilds sectionCounts, and every position helper reads that map,
 * so getCount has to run before any of them. Selection is a separate list of FileInfo matched by
 * equality. Layout mode 1 gives the first file of the first section a full-width row of its own.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FileGridAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener {

	/**
	 * Pixel spacing used in the thumbnail width formula: the list is padded 4 on each side, and
	 * padding is the two 2-pixel gaps between three columns, 2*2 = 4.
	 */
	private final int itemSpacing = 2;
	private final int listPadding = 4;
	private final int totalPadding = listPadding * 2;
	private final int columns = 3;
	private final int padding = (columns - 1) * itemSpacing;

	private Context context;
	private ItemActionListener listener = null;
	private ImageLoader imageLoader;

	/**
	 * Maps each section label to its cursor and keeps insertion order. Every position helper walks
	 * these keys in the same order, so this order is the order of sections on screen.
	 */
	private LinkedHashMap<String, Cursor> cursors = null;
	private SectionCursors sectionCursors;
	/**
	 * Grid rows per section, not counting the header. Only getCount fills this map.
	 */
	private final LinkedHashMap<String, Integer> sectionCounts = new LinkedHashMap<String, Integer>();
	/**
	 * 2 is check mode: check views are shown, and taps toggle a check instead of opening the file.
	 */
	private int selectMode = 0;
	/**
	 * Static, so it holds the mode of the last adapter built; each instance lays out by its own mode.
	 */
	public static int layoutMode = 0;	// 1: the first item of the first section is shown wide
	/**
	 * This instance's own copy of the layout mode. Unlike the static field, a later adapter cannot
	 * change it.
	 */
	private int gridLayoutMode = 0;
	
	/**
	 * Passed to SectionCursors in addFiles, so a new key only applies to files added after it is
	 * set.
	 */
	private String sortKey = "SORT_NA";
	
	private int type = 0;
	private int thumbWidth;
	private int thumbHeight;
	private boolean showVideoIcon = false;
	private ArrayList<FileInfo> selected = new ArrayList<FileInfo>();
	private final ArrayList<FileInfo> items = new ArrayList<FileInfo>();
	public FileGridAdapter(Context context, ItemActionListener listener, int layoutMode, int type, boolean contact) {
		this.type = type;
		init(context, listener, layoutMode, contact);
	}
	
	private void init(Context context, ItemActionListener listener, int layoutMode, boolean contact) {
		FileGridAdapter.layoutMode = layoutMode;
		this.gridLayoutMode = layoutMode;
		sectionCursors = new SectionCursors(context, 1, this.type, contact);
		imageLoader = new ImageLoader(context);

		cursors = sectionCursors.getSectionCursors();
		this.context = context;
		this.listener = listener;
		
		// Square cell side: the screen width minus 8 of list padding and 4 of gaps, split three
		// ways. A 1080-wide screen gives (1080-12)/3 = 356, and thumbHeight, used only for the
		// wide top cell, is 356*15/10 = 534.
		thumbWidth = (ScreenUtil.getScreenWidth() - totalPadding - padding)/columns;
		thumbHeight = (thumbWidth*15/10);
		
		Logger2.log("WideThumbNailHeightSize :" + thumbHeight);
	}
	
	/**
	 * Is this position the last row in it's section?
	 */
	private boolean isSectionEnd(int position) {
		// Each section covers its header plus its rows, so the position is shifted back by one
		// whole section at a time. With sections of 2 and 1 rows, positions 0-2 are the first
		// section and 3-4 the second, so 2 and 4 are section ends.
		for (String key : cursors.keySet()) {
			int sectionItemCount = sectionCounts.get(key) + 1;
			if (position == sectionItemCount - 1) {
				return true;

			}
			position -= sectionItemCount;
		}
		return false;
	}

	/**
	 * Is this position within the first section?
	 */
	private boolean isFirstSection(int position) {
		// Takes the first key in iteration order. This throws when there are no sections.
		String lastKey = cursors.keySet().iterator().next();
		if (position < sectionCounts.get(lastKey) + 1) {
			return true;
		}
		return false;
	}

	/**
	 * Is this position the first item in it's section?
	 */
	private boolean isSectionStart(int position) {
		for (String key : cursors.keySet()) {
			int sectionItemCount = sectionCounts.get(key) + 1;
			if (position == 0) {
				return true;
			}
			position -= sectionItemCount;
		}
		return false;
	}

	/**
	 * Get the section key for this position.
	 */
	private String getSectionKey(int position) {
		// Returns null for a position past the last section.
		for (String key : cursors.keySet()) {
			int sectionItemCount = sectionCounts.get(key) + 1;
			if (position < sectionItemCount) {
				return key;
			}
			position -= sectionItemCount;
		}
		return null;
	}

	/**
	 * Get the position for this list item within the containing section.
	 */
	private int getRowInSection(int position) {
		for (String key : cursors.keySet()) {
			int sectionItemCount = sectionCounts.get(key) + 1;
			if (position < sectionItemCount) {
				// The header is row -1, so the first grid row is 0. With a first section of 2
				// rows, position 4 gives 4-3-1 = 0.
				return position - 1;
			}
			position -= sectionItemCount;
		}
		return -1;
	}

	public FileInfo getFileInfo(int index) {
		return items.get(index);
	}
	
	public void clear() {
		items.clear();
		sectionCursors.reset();
		cursors.clear();
		sectionCounts.clear();
	}
	
	public void removeSelected(FileInfo info) {
		// Removes from items and rebuilds the cursor rows, so stored items indexes stay valid.
		selected.remove(info);
		if (items.remove(info)) {
			// The copy is taken before clear(), because clear() empties items.
			ArrayList<FileInfo> rest = new ArrayList<FileInfo>(items);
			clear();
			addFiles(rest);
		}
	}
	
	public void setSortKey(String key) {
		sortKey = key;
	}
	
	public void addFiles(ArrayList<FileInfo> list) {
		items.addAll(list);
		
		for(int i = 0; i < list.size(); i++) {
			sectionCursors.addSortedItem(list.get(i), sortKey);
		}
	}
	
	public void setShowVideoIcon(boolean show) {
		showVideoIcon = show;
	}
	
	public void setSelected(boolean add, int index) {
		FileInfo info = items.get(index);
		// Removing first means selecting a file that is already selected never adds it twice.
		selected.remove(info);
		if (add) {
			selected.add(info);
		}
	}

	public ArrayList<FileInfo> getFiles() {
		return items;
	}
	
	public void setSelectedFiles(ArrayList<FileInfo> list) {
		// Keeps the caller's list object itself, so later changes made here show up in it and the
		// reverse.
		selected = list;
	}
	
	public void setAllSelected(boolean select) {
		selected.clear();
		if (select) {
			for (FileInfo info : items) {
				selected.add(info);
			}
		}
	}
	
	public boolean isSelected(int index) {
		return selected.contains(items.get(index));
	}
	
	public int getFileCount() {
		return items.size();
	}

	public void setSelectMode(int mode) {
		// Any selection is dropped whenever the mode changes.
		clearSelection();
		
		selectMode = mode;
	}
	
	public int getSelectedCount() {
		return selected.size();
	}


	public ArrayList<FileInfo> getSelectedFiles() {
		// Returns the live list rather than a copy.
		return selected;
	}


	public boolean isAllSelected() {
		// Compares sizes only; it does not check which files are in the list.
		return items.size() == selected.size();
	}

	public void clearSelection() {
		setAllSelected(false);
	}
	
	public void selectAll() {
		setAllSelected(true);
	}
	
	public int getSelectMode() {
		return selectMode;
	}

	public int getCount() {
		// Rebuilds sectionCounts on every call. The total is one header row per section plus each
		// section's grid rows.
		sectionCounts.clear();
		int total = cursors.size();
		
		int iterator = 0;
		for (String key : cursors.keySet()) {
			Cursor c = (MatrixCursor) cursors.get(key);
			int count = c.getCount();
			int itemCount = (int) (count / columns);
			
			// Rows are count/3 rounded up, so 7 files give 2 + 1 = 3 rows. In mode 1 the first
			// section's wide item fills a row alone and so counts as three slots. 4 files give
			// (4+2)/3 = 2 rows (the wide one, then three cells), and 5 files give 2 + 1 = 3.
			if (gridLayoutMode == 1) {
				if(iterator == 0) {
					// First section: the wide top item takes a whole row
					itemCount = (int) ((count + 2) / columns);
					
					if((count + 2) % columns != 0) {
						itemCount++;
					}
				} else {
					if((count) % columns != 0) {
						itemCount++;
					}
				}
			} else {
				if(count % columns != 0) {
					itemCount++;
				}
			}

			sectionCounts.put(key, itemCount);
			total += itemCount;
			iterator++;
		}

		return total;
	}

	public Object getItem(int position) {
		return getFileInfo(position);
	}

	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// Headers are type 0 and grid rows type 1. The list only hands back a recycled view of the
		// same type, so its holder always has the matching fields filled.
		int viewType = isSectionStart(position) ? 0 : 1;
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// Resource ID for ImageViews in each column.
	int[] itemIds = { R.id.item_grid_content_item_1, 
			  R.id.item_grid_content_item_2, 
			  R.id.item_grid_content_item_3
			};
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean first = isSectionStart(position);

		// Get the row view.
		GridRowHolder holder = null;
		if (convertView == null) {
			holder = new GridRowHolder(this);
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new view is inflated for its type: a grid row stores the views of all three cells,
			// and a header stores only its text view.
			if (!first) {
				convertView = li.inflate(R.layout.item_grid_content_row, null);
				for (int i = 0; i < columns; i++) {
					final GridCellHolder cellHolder = holder.cells[i];
					cellHolder.itemView = convertView.findViewById(itemIds[i]);
					View view = cellHolder.itemView;
					cellHolder.checkBorder = (ImageView) view
							.findViewById(R.id.data_item_check_border);
					cellHolder.importantIcon = (ImageView) view
							.findViewById(R.id.iv_important);
					cellHolder.thumbnail = (ImageView) view
							.findViewById(R.id.data_item_image);
					cellHolder.photoCheck = (ImageView) view
							.findViewById(R.id.photo_check_image);
					cellHolder.videoIcon = (ImageView) view
							.findViewById(R.id.item_grid_content_video_icon);
					
					// Cells start out square at thumbWidth; each bind sets their size again.
					LayoutParams layoutParams = (LayoutParams) cellHolder.thumbnail.getLayoutParams(); 
					LayoutParams newparams = (LayoutParams) cellHolder.thumbnail.getLayoutParams();
					newparams.height = thumbWidth;
					newparams.width = thumbWidth;
					cellHolder.thumbnail.setLayoutParams(newparams);
				}
			} else {
				convertView = li.inflate(R.layout.item_grid_section, null);
				holder.sectionText = (TextView) convertView
						.findViewById(R.id.item_grid_section_tv_section);
			}
			convertView.setTag(holder);

		} else {
			holder = (GridRowHolder) convertView.getTag();
		}

		final String sectionKey = getSectionKey(position);
		if (first) {
			holder.sectionText.setText(sectionKey);
		} else {
			boolean end = isSectionEnd(position);
			int rowInSection = getRowInSection(position);
			boolean isFirstSection = isFirstSection(position);

			// Cursor index of this row's first cell: row r starts at r*3.
			int actualPos = rowInSection * columns;

			if(gridLayoutMode == 1 && isFirstSection && rowInSection > 0) {
				// In mode 1 row 0 of the first section holds a single item, so later rows start
				// two slots earlier: row 1 at 1, row 2 at 4.
				actualPos = actualPos - (columns - 1);	// top page 
			}

			int columnsToBlank = 0;
			// Only the last row can be partial, and columnsToBlank is how many of its cells hold
			// files, with 0 meaning all three. 5 files in mode 0 leave 5 % 3 = 2, so the third
			// cell is hidden. In mode 1's first section the wide item is taken off first, 5 - 1 =
			// 4, which leaves 1.
			if (end) {
				int count = cursors.get(sectionKey).getCount();
				
				if(gridLayoutMode == 1 && isFirstSection) {
					// 탑 탭 
					count -= 1;
				}
				
				columnsToBlank = count % columns;	// -1 top page
			}

			final Cursor c = cursors.get(sectionKey);
			for (int i = 0; i < columns; i++) {
				final GridCellHolder cellHolder = holder.cells[i];
				
				if (end && columnsToBlank > 0
						&& i > columnsToBlank - 1) {
					// INVISIBLE rather than GONE keeps the empty cells' space, so the filled cells
					// keep their width.
					cellHolder.itemView.setVisibility(View.INVISIBLE);
				} else {
					
					// Row 0 of the wide layout shows only cell 0; hiding the other two with GONE
					// lets it take the whole row.
					if(gridLayoutMode == 1 && isFirstSection && rowInSection == 0 && i > 0) {
						cellHolder.itemView.setVisibility(View.GONE);
					} else {
						// Reset to square, because a recycled row may have been the wide one.
						LayoutParams layoutParams = (LayoutParams) cellHolder.thumbnail.getLayoutParams();
						layoutParams.height = thumbWidth;
						layoutParams.width = thumbWidth;
						cellHolder.thumbnail.setLayoutParams(layoutParams);
						if(gridLayoutMode == 1 && isFirstSection) {
							if(rowInSection == 0 && i > 0) {
								cellHolder.itemView.setVisibility(View.GONE);
								continue;
							} else if(rowInSection == 0 && i == 0){
								// Top page thumbnail: full width, height is width*3/2
								LayoutParams wideLayoutParams = (LayoutParams) cellHolder.thumbnail.getLayoutParams();
								
								wideLayoutParams.height = thumbHeight;
								wideLayoutParams.width = LayoutParams.MATCH_PARENT;
								
								cellHolder.thumbnail.setLayoutParams(wideLayoutParams);
							}	
						}							
						// Made visible again in case this recycled cell was hidden on an earlier
						// bind.
						cellHolder.itemView.setVisibility(View.VISIBLE);

						// If the cursor cannot move to actualPos, this cell keeps what it showed
						// before, but actualPos still advances below.
						if(c.moveToPosition(actualPos)) {
							int id = c.getInt(0);
							
							FileInfo info = null; 
							// An index beyond items ends binding here. The row is returned with
							// this cell and the later ones as they were last bound.
							if(items.size() <= id) {
								return convertView;
							}
							info = items.get(c.getInt(0));
							
							boolean isSelected = selected.contains(info);
							cellHolder.sectionKey = sectionKey;
							// Saved so the click handlers can move the cursor back to this cell's
							// file.
							cellHolder.position = actualPos;
							boolean isImportant = Boolean.valueOf(info.isFavorite());
							cellHolder.importantIcon.setVisibility(isImportant ? View.VISIBLE : View.GONE);
							// select mode is 2
							if (selectMode == 2) {
								cellHolder.photoCheck.setVisibility(View.VISIBLE);
							} else {
								cellHolder.photoCheck.setVisibility(View.GONE);
							}
							
							cellHolder.photoCheck.setTag(cellHolder);
							cellHolder.photoCheck.setOnClickListener(this);
							
							if(isSelected) {
								cellHolder.checkBorder.setVisibility(View.VISIBLE);
							} else {
								cellHolder.checkBorder.setVisibility(View.INVISIBLE);
							}
							
							cellHolder.photoCheck.setSelected(isSelected);
							
							cellHolder.thumbnail.setTag(cellHolder);
							cellHolder.thumbnail.setOnClickListener(this);
							cellHolder.thumbnail.setOnLongClickListener(this);

							// file type 1: image, 3: video
							int type = FileUtils.getFileType(info.getName());
							if(showVideoIcon) {
								switch (type) {
								case 1:
									cellHolder.videoIcon.setVisibility(View.GONE);	
									break;
								case 3:
									cellHolder.videoIcon.setVisibility(View.VISIBLE);	
									break;
								default:
									cellHolder.videoIcon.setVisibility(View.GONE);	
									break;
								}
							} else {
								cellHolder.videoIcon.setVisibility(View.GONE);	
							}
							
							// Size passed to the image loader: 172 for images and other files, 720
							// for videos, and 1136 for an image in the wide top cell.
							int size = 172;
							
							if (type == 1) {
								size = 172;
								
							} else if(type == 3) {
								size = 720;
								
							} else {
								size = 172;
							}
							
							if(gridLayoutMode == 1) {
								if(isFirstSection && rowInSection == 0 && i==0) {
									if (type == 1) {
										size = 1136;
									}
									
									// The cell is cleared first so a recycled cell does not keep
									// showing the previous file's image while the loader works.
									cellHolder.thumbnail.setImageResource(android.R.color.transparent);
									imageLoader.displayByPath(info.getId(), type, size, cellHolder.thumbnail);
								} else {
									
									cellHolder.thumbnail.setImageResource(android.R.color.transparent);
									imageLoader.displayByPath(info.getId(), type, size, cellHolder.thumbnail);
								}
							} else {
								cellHolder.thumbnail.setImageResource(android.R.color.transparent);
								imageLoader.displayByPath(info.getId(), type, size, cellHolder.thumbnail);	
							}						
						}
						actualPos++;
					}
				}
			}


		}

		return convertView;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public boolean isEnabled(int position) {
		// Rows themselves are not clickable; taps go to the listeners set on each cell in getView.
		return false;
	}

	public void onClick(View view) {

		// The tag is the cell holder that getView sets on both the thumbnail and the check view.
		GridCellHolder tag = (GridCellHolder) view.getTag();
		if (listener != null) {
			final Cursor c = cursors.get(tag.sectionKey);
			boolean moved = c.moveToPosition(tag.position);
			// In check mode only the border is flipped here, to the opposite of the file's current
			// selection. The selected list itself is not changed by this method.
			if (selectMode == 2) {
				
				int position = c.getInt(0);
				boolean isSelected = !isSelected(position);
				if (isSelected) {
					tag.checkBorder.setVisibility(View.VISIBLE);
				} else {
					tag.checkBorder.setVisibility(View.INVISIBLE);
				}
				listener.onCheckClick(position, tag.photoCheck);
			} else {
				listener.onItemClick(c.getInt(0));
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press goes to the listener in every select mode.
		GridCellHolder tag = (GridCellHolder) v.getTag();
		if (listener != null) {
			final Cursor c = cursors.get(tag.sectionKey);
			boolean moved = c.moveToPosition(tag.position);
			listener.onItemLongClick(c.getInt(0));

		}
		// Returning true consumes the long press so no click follows it.
		return true;
	}

}
