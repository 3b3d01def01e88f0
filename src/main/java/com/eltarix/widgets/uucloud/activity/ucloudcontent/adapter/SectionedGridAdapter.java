/*
 * Shows FolderInfo items in a ListView as rows of up to columnCount cells, grouped under section
 * header rows. addItems appends items and files each item's index into a SectionCursors section.
 * getCount turns section sizes into row counts, and getView maps each list row back to its
 * section, its row in that section and a cursor position before binding cells from the item list.
 * viewMode 3 and 4 are flat: one section and no headers. Cell taps reach the listener as item
 * indexes read from the cursors, and selection is kept as a list of FolderInfo objects.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 콘텐츠 그리드뷰 형식용 ADAPTER
 *
 */
public class SectionedGridAdapter extends BaseAdapter implements
View.OnClickListener, View.OnLongClickListener {
	/**
	 * Set once per adapter at construction; it picks the layouts, labels and row counts.
	 */
	public int viewMode=0;
	private final int gapSize = 14;
	private final int headerHeight = 22;
	private final int horizontalPadding = 44; 
	int columnCount = 3;
	/**
	 * Computed at field initialization while columnCount is still 3, so it stays 28 even when
	 * viewMode 4 later sets two columns.
	 */
	private final int totalGap = (columnCount - 1) * gapSize;
	
	private Context context;
	private SectionCursors sectionCache;
	private ImageLoader thumbnailLoader;
	private int itemSize;
	private int wideItemSize;
	private int selectMode;
	/**
	 * Matches none of the keys addSortedItem knows, so in viewModes other than 2, 3 and 4 items
	 * get empty section titles until setSortKey supplies a real key.
	 */
	private String sortKey = "SORT_NA";
	
	/**
	 * This is the same map object as sectionCache's, so resetting the cache also empties it.
	 */
	private LinkedHashMap<String, Cursor> sectionCursors = null;
	/**
	 * Holds rows per section, not counting the header. Only getCount fills it, so getCount must
	 * run after items change and before the row helpers below are used.
	 */
	private LinkedHashMap<String, Integer> sectionRowCounts = new LinkedHashMap<String, Integer>();
	private ArrayList<FolderInfo> selectedItems = new ArrayList<FolderInfo>();
	private ArrayList<FolderInfo> items = new ArrayList<FolderInfo>();
	private ItemActionListener listener = null; 

	
	public SectionedGridAdapter(Context context, ItemActionListener listener, int viewMode) {
		configure(context, listener, viewMode);
	}
	
	/**
	 * viewMode 2 shows the item id, 3 and 4 show the name, and any other mode shows the fixed
	 * text.
	 */
	private String getItemLabel(FolderInfo dataInfo) {
		String szItemLabel = "ucloud";
		if(viewMode == 2) szItemLabel = dataInfo.getId();
		else if(viewMode == 3 || viewMode == 4) szItemLabel = dataInfo.getName();
		return szItemLabel;
	}
		
	private void configure(Context context, ItemActionListener listener, int viewMode) {
		this.viewMode = viewMode;
		// Set before itemSize is computed so the two-column tag grid gets wider cells.
		if(viewMode == 4) columnCount = 2; 
		
		sectionCache = new SectionCursors(context, 1);
		thumbnailLoader = new ImageLoader(context);
		sectionCursors = sectionCache.getSectionCursors();
		this.context = context;
		this.listener = listener;
		// Example: on a 1080-pixel-wide screen with three columns, (1080 - 44 - 28) / 3 = 336, and
		// wideItemSize is 504.
		itemSize = (ScreenUtil.getScreenWidth() - horizontalPadding - totalGap) / columnCount;
		wideItemSize = (int) (itemSize * 1.5);
	}
	
	/**
	 * Each section spans its header plus its item rows. Example: section A with 2 rows and B with
	 * 1 give positions 0 for header A, 1 and 2 for A, 3 for header B and 4 for B. Position 4 skips
	 * A's 3 rows, leaving 1, which is B's last row.
	 */
	private boolean isLastRowOfSection(int rowPosition) {
		boolean result = false;
		int nItemIndex = rowPosition;
		
		if (!isFlatMode()) {
			for (String sectionKey : sectionCursors.keySet()) {
				int nrowCount = sectionRowCounts.get(sectionKey) + 1;
				if (nItemIndex == nrowCount - 1)
					return true;
				else
					nItemIndex = nItemIndex - nrowCount;
			}
		} else {
			String sectionKey = sectionCursors.keySet().iterator().next();
			int nRowCount = sectionRowCounts.get(sectionKey);
			if(nItemIndex == nRowCount - 1)
				result = true;
		}

		return result;
	}
	
	private boolean isInFirstSection(int nRowPosition) {
		boolean result = false;
		if (!isFlatMode()) {
			String sectionKey = sectionCursors.keySet().iterator().next();
			Logger2.log("isFirstSectionSection:" + sectionKey);
			int nrowCount = sectionRowCounts.get(sectionKey) + 1;
			if (nRowPosition < nrowCount) {
				result = true;
			}
		} else {
			result = true;
		}
		
		return result;
	}

	/**
	 * A position is a header when the running remainder is exactly 0 at a section start; flat mode
	 * never has headers.
	 */
	private boolean isSectionHeader(int nRowPosition) {
		int nItemIndex = nRowPosition;
		
		if (!isFlatMode()) {
			for (String sectionKey : sectionCursors.keySet()) {
				int nrowCount = sectionRowCounts.get(sectionKey) + 1;
				if (nItemIndex == 0) {
					return true;
				} else {
					nItemIndex = nItemIndex - nrowCount;
				}
			}
		} else {
			return false;
		}

		return false;
	}
	
	private String getSectionKeyAt(int rowPosition) {
		int nItemIndex = rowPosition;
				
		if (!isFlatMode()) {
			for (String sectionKey : sectionCursors.keySet()) {
				int nrowCount = sectionRowCounts.get(sectionKey) + 1;
				if (nItemIndex < nrowCount)
					return sectionKey;
				else
					nItemIndex = nItemIndex - nrowCount;
			}
		} else {
			String sectionKey = sectionCursors.keySet().iterator().next();
			return sectionKey;
		}

		return null;
	}
	
	/**
	 * Returns the item row within the section, where 0 is the first row after the header; a header
	 * position gives -1.
	 */
	private int getRowInSection(int rowPosition) {
		int nItemIndex = rowPosition;
		if (!isFlatMode()) {
			for (String sectionKey : sectionCursors.keySet()) {
				int nrowCount = sectionRowCounts.get(sectionKey) + 1;
				if (nItemIndex < nrowCount)
					return nItemIndex-1;
				else
					nItemIndex = nItemIndex - nrowCount;
			}
		} else {  
			return rowPosition;
		}

		return -1;
	}
	
	private boolean isFlatMode () {
		boolean bResult = false;
		if(viewMode == 3 || viewMode == 4) bResult = true;
		return bResult;
	}
	
	public FolderInfo getFolderInfo(int position) {
		return items.get(position);
	}
	
	public void clearAll() {
		items.clear();
		sectionCache.reset();
		// The map is already emptied by reset, since both fields refer to the same map; row counts
		// are cleared separately.
		sectionCursors.clear();
		sectionRowCounts.clear();
	}
	
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
	
	/**
	 * Items are appended before they are filed, and each filing takes the next cursor index. The
	 * index stored for each item therefore equals its position in items, as long as both are
	 * cleared together.
	 */
	public void addItems(ArrayList<FolderInfo> newItems) {
		items.addAll(newItems);	

		for (int i = 0; i < newItems.size(); i++) {
			if (isFlatMode()) {
				sectionCache.addToSection("UCLOUD");
			} else { 
				if (viewMode == 2) {
					// Capture-date mode groups items by the first four characters of the id, so
					// ids must be at least four characters long.
					final String timeSection = newItems.get(i).getId().substring(0, 4);
					sectionCache.addToSection(timeSection);
				} else {
					sectionCache.addSortedItem(newItems.get(i), sortKey);
				}	
			}
		}
	}
	
	public void setAllSelected (boolean selected) {
		selectedItems.clear();
		if (selected) {
			for(FolderInfo folderInfo: items) {
				selectedItems.add(folderInfo);
			}
		}
	}
	
	public void setItemSelected (boolean selected, int index) {
		FolderInfo folderInfo = items.get(index);
		// Removing first keeps each item in the list at most once; matching uses
		// FolderInfo.equals.
		selectedItems.remove(folderInfo);
		if (selected) {
			selectedItems.add(folderInfo);
		}
	}
	
	public ArrayList<FolderInfo> getItems() {
		return items;
	}
	
	public boolean isItemSelected(int index) {
		return selectedItems.contains(items.get(index));
	}
	
	public int getItemCount() {
		return items.size();
	}
	
	public void setSelectMode (int selectMode) {
		clearSelection();
		this.selectMode = selectMode;
	}
	
	public int getSelectedCount() {
		return selectedItems.size();
	}
	
	
	public ArrayList<FolderInfo> getSelectedItems() {
		return selectedItems;
	}
	
	/**
	 * Compares sizes only, so an empty adapter counts as all selected.
	 */
	public boolean isAllSelected() {
		return items.size() == selectedItems.size();
	}
	
	public void clearSelection() {
		setAllSelected(false);
	}
	
	/**
	 * Cell view ids in column order; columnCount must not exceed three.
	 */
	int[] cellIds = { R.id.item_grid_group_item_1,
					  R.id.item_grid_group_item_2,
					  R.id.item_grid_group_item_3 };
	
	/**
	 * Rebuilds sectionRowCounts on every call. The total is one header row per section plus each
	 * section's item rows. Flat mode drops its single header row and returns 0 for an empty
	 * adapter.
	 */
	@Override
	public int getCount() {
		sectionRowCounts.clear();
		int nRowCount = sectionCursors.size();
		int i=0;
		for (String sectionKey : sectionCursors.keySet()) {
			int sectionCount = sectionCursors.get(sectionKey).getCount();
			int rowCount = sectionCount / columnCount;
			if (sectionCount % columnCount != 0) {
				rowCount++;
				// In viewMode 1, the first row of the first section holds one wide item, so the
				// other items start one row later. Example: 5 items give 5 / 3 = 1, plus 1 for the
				// remainder, plus 1 because 5 % 3 = 2, which makes 3 rows holding 1, 3 and 1
				// items.
				if(viewMode == 1 && i == 0  && sectionCount % columnCount >1 ) rowCount++;
			}
			sectionRowCounts.put(sectionKey, rowCount);
			i++;
			nRowCount += rowCount;
		}
		if(isFlatMode())
			return nRowCount-1>0 ? nRowCount-1:0;
		else
			return nRowCount;
	}

	@Override
	public Object getItem(int index) {
		return getFolderInfo(index);
	}
	
	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Headers and item rows get different types, so a recycled view is reused only for the same
	 * kind of row.
	 */
	@Override
	public int getItemViewType(int position) {
		return (!isFlatMode() && !isSectionHeader(position)) ? 1 : 0;
	}
	
	@Override
	public View getView(int nRowPosition, View convertView, ViewGroup parent) {
		
		View vi = convertView;
		RowViewHolder cellGroup;
		boolean isSectionHeader = isSectionHeader(nRowPosition);
		
		Logger2.log("bhkim getView nRowPosition:" + nRowPosition + "/isSectionheader:" + isSectionHeader);
		
		// A new view and holder are built only when none is recycled; a recycled view carries its
		// RowViewHolder as its tag.
		if (convertView == null) {
			cellGroup = new RowViewHolder(this);
			LayoutInflater vilnflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(!isSectionHeader) {
				
				LinearLayout linear = null;
				if (viewMode == 2) linear = (LinearLayout) vilnflater.inflate(R.layout.item_grid_capturedate_row, null);
				else if (viewMode == 3) linear = (LinearLayout) vilnflater.inflate(R.layout.item_grid_folder_row, null);
				else if (viewMode == 4) linear = (LinearLayout) vilnflater.inflate(R.layout.item_grid_tag_row, null);
				else linear = (LinearLayout) vilnflater.inflate(R.layout.item_grid_content_row, null);

				// viewMode 4 leaves cell sizes to the layout. Other modes force square cells of
				// itemSize with a thumbnail 15 pixels smaller.
				for (int i = 0; i < columnCount; i++) {
					ItemViewHolder holder = cellGroup.cells[i];
					holder.cellView = linear.findViewById(cellIds[i]);
					View cellView = holder.cellView;
					holder.thumbnailView = (ImageView) cellView.findViewById(R.id.data_item_image);
					holder.checkView = (ImageView) cellView.findViewById(R.id.photo_check_image);
					holder.titleView = (TextView) cellView.findViewById(R.id.data_item_data);
					holder.countView = (TextView) cellView.findViewById(R.id.data_item_count);
					
					
					// 해당 셀 사이즈 조정
					if (viewMode != 4) {   
						// 한줄에 2개 이상 표시 될때 필요
						RelativeLayout _relativeLayout = (RelativeLayout) cellView.findViewById(R.id.row_item_relative);
						
						LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) _relativeLayout.getLayoutParams();
						LinearLayout.LayoutParams Params2 = (LinearLayout.LayoutParams) _relativeLayout.getLayoutParams();
						
						Params2.height = itemSize;
						Params2.width = itemSize;
						_relativeLayout.setLayoutParams(Params2);
						
						RelativeLayout.LayoutParams Params3 = (RelativeLayout.LayoutParams) holder.thumbnailView.getLayoutParams();
						RelativeLayout.LayoutParams Params4 = (RelativeLayout.LayoutParams) holder.thumbnailView.getLayoutParams();
						
						Params4.height = itemSize - 15;
						Params4.width = itemSize - 15;
						holder.thumbnailView.setLayoutParams(Params4);
					}
				}
				vi = linear;
			} else {
				vi = vilnflater.inflate(R.layout.item_grid_section, null);
				cellGroup.headerView = (TextView) vi.findViewById(R.id.item_grid_section_tv_section);
				
				if (isFlatMode()) {
					vi.setVisibility(View.GONE);
					return vi;
				}
			}

			vi.setTag(cellGroup);

		} else {
			cellGroup = (RowViewHolder) vi.getTag();
		}
		String sectionKey = getSectionKeyAt(nRowPosition);

		if(isSectionHeader){
		
			cellGroup.headerView.setText(sectionKey);
			Logger2.log("bhkim getView header:" + sectionKey);
		}else {
			
			boolean bIsLastrow = isLastRowOfSection(nRowPosition);
			int rowPositionInSection = getRowInSection(nRowPosition);
			boolean bIsFirstSection = isInFirstSection(nRowPosition);
			
			// Cursor position of the first cell. viewMode 1 pulls later rows of the first section
			// back by two, because the first row shows one item instead of three: row 1 starts at
			// 1 and row 2 at 4.
			int cursorPos = rowPositionInSection * columnCount;
			if(viewMode == 1 && bIsFirstSection && rowPositionInSection > 0) {
				cursorPos = rowPositionInSection * columnCount - 2;  
			}
					
			// Number of filled cells in the last row, where 0 means the row is full. In the first
			// section of viewMode 1 the wide item is left out first, so 5 items give (5 - 1) % 3 =
			// 1.
			int nTailCount = 0;
			if(bIsLastrow) {
				nTailCount  = sectionCursors.get(sectionKey).getCount();
				if(viewMode == 1  && bIsFirstSection) nTailCount = nTailCount - 1 ;				
				nTailCount = nTailCount % columnCount;
			}
			
			Cursor sectionCursor = sectionCursors.get(sectionKey);
			
			for (int i = 0; i < columnCount ; i++) {
				ItemViewHolder holder = cellGroup.cells[i];
				
				
				// 한줄에 해당 사진들이 비는 공간은 빈칸으로 채운다
				if (bIsLastrow && nTailCount >0 && i > nTailCount-1) {
					// INVISIBLE keeps the empty cell's space, so the filled cells keep their
					// column width.
					holder.cellView.setVisibility(View.INVISIBLE);
					continue;
				}
				
				// GONE hides the other cells of the wide row so the first cell can take the whole
				// width.
				if (viewMode == 1 && bIsFirstSection && rowPositionInSection == 0 &&  i  > 0) {
					holder.cellView.setVisibility(View.GONE);
					continue;
				}
				
				// A recycled thumbnail may still have the wide size, so each viewMode 1 cell is
				// reset to itemSize before the wide case is applied.
				if (viewMode == 1) {
					RelativeLayout.LayoutParams Params3 = (RelativeLayout.LayoutParams) holder.thumbnailView.getLayoutParams();
					Params3.height = itemSize;
					Params3.width = itemSize;
					holder.thumbnailView.setLayoutParams(Params3);
					
					if(bIsFirstSection) {
						if(rowPositionInSection == 0 &&  i  > 0)  {
							holder.cellView.setVisibility(View.GONE);
							continue;
						} else if(rowPositionInSection == 0 &&  i  == 0){
							RelativeLayout.LayoutParams Params5 = (RelativeLayout.LayoutParams) holder.thumbnailView.getLayoutParams();
							Params5.height = wideItemSize;
							Params5.width = RelativeLayout.LayoutParams.MATCH_PARENT;
							holder.thumbnailView.setLayoutParams(Params5);							
						}
					}					
				}

				// Cells hidden while another row was shown must be made visible again.
				holder.cellView.setVisibility(View.VISIBLE);

				if (sectionCursor.moveToPosition(cursorPos)) {
					// The cursor value is the item's index in items, not a row position.
					int col = sectionCursor.getInt(0);
					
					// A stored index beyond the item list stops binding and returns the row with
					// its remaining cells left as they were.
					if(	items.size() <= col) return vi;//promary key 장애처리
					FolderInfo loadedItem = items.get(col);
					boolean selected = selectedItems.contains(loadedItem);
					holder.sectionKey = sectionKey;
					holder.positionInSection = cursorPos;
					
					if (selectMode == AbsListView.CHOICE_MODE_MULTIPLE) {
						holder.checkView.setVisibility(View.VISIBLE);
					} else { 
						holder.checkView.setVisibility(View.GONE);
					}

					// The holder is stored as the tag so onClick and onLongClick can find the
					// section and cursor position of the tapped cell.
					holder.checkView.setTag(holder);
					holder.checkView.setOnClickListener(this);
					holder.checkView.setSelected(selected);
					
					holder.thumbnailView.setTag(holder);
					holder.thumbnailView.setOnClickListener(this);
					holder.thumbnailView.setOnLongClickListener(this);
					holder.titleView.setText(getItemLabel(loadedItem));
					holder.countView.setText(loadedItem.iFileCnt);
					
					Logger2.log("bhkim loadedItem.getName():" + loadedItem.getFileName() + "/" + loadedItem.file.sFileName);
					
					// 날짜에 따라 이미지 다른방식 처리 
					if(viewMode == 1) {
						if(bIsFirstSection && rowPositionInSection == 0 &&  i  == 0) {
							// Clearing to transparent first keeps a recycled cell from showing
							// another item's image while the new one loads. The wide cell loads by
							// item id and the other cells by file id.
							holder.thumbnailView.setImageResource(android.R.color.transparent);
							thumbnailLoader.displayByPath(loadedItem.getId(), 1, holder.thumbnailView);
						} else {
							holder.thumbnailView.setImageResource(android.R.color.transparent);
							thumbnailLoader.displayByPath(loadedItem.getFileId(), 1, 172, holder.thumbnailView);							
						}
					} else if (viewMode != 4) {
						holder.thumbnailView.setImageResource(android.R.color.transparent);						
						thumbnailLoader.displayByPath(loadedItem.getFileId(), 1, 172, holder.thumbnailView);
					}
				}

				cursorPos++;
			}
		}

		return vi;
	}
	

	/**
	 * Must cover every value getItemViewType returns: one type in flat mode, and headers plus rows
	 * otherwise.
	 */
	@Override
	public int getViewTypeCount() {
		return isFlatMode() ? 1 : 2;
	}
	
	public void selectAll() {
		setAllSelected(true);
	}
	
	public int getSelectMode() {
		return selectMode;
	}
	
	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}
	
	/**
	 * Every row reports disabled, so the list does not handle row taps; cell taps arrive through
	 * the listeners set in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void onClick(View v) {
		ItemViewHolder holder = (ItemViewHolder) v.getTag();
		if (listener != null) {
			Cursor sectionCursor = sectionCursors.get(holder.sectionKey);
			
			Logger2.log("holder.positionInSection = " + holder.positionInSection);
			
			// The cursor position saved at bind time gives back the item index. In multiple-choice
			// mode it goes to onCheckClick along with the check view, and otherwise to
			// onItemClick.
			sectionCursor.moveToPosition(holder.positionInSection);
			if (selectMode == AbsListView.CHOICE_MODE_MULTIPLE) {
				Logger2.log("sectionCursor.getInt(GalleryDataSet.COLUM_ID) = " + sectionCursor.getInt(0));
				listener.onCheckClick(sectionCursor.getInt(0), holder.checkView); 
			} else { 
				listener.onItemClick(sectionCursor.getInt(0)); 

			}
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		ItemViewHolder holder = (ItemViewHolder) v.getTag();
		if (listener != null) {
			Cursor sectionCursor = sectionCursors.get(holder.sectionKey);
			sectionCursor.moveToPosition(holder.positionInSection);
			
			listener.onItemLongClick(sectionCursor.getInt(0));
		}
		
		// Returns true so the long press is consumed and no click follows it.
		return true;
	}
}
