/*
 * Shows files as a sectioned three-column grid in a list, but builds the row list once in addFiles
 * instead of working rows out on each bind. Each GroupData row is a section header (expanded), a
 * wide single cell (checked) or up to three files; getItemViewType maps these to types 0, 1 and 2,
 * and getView binds each row by its type. The first file of the first batch added after init or
 * clear always gets the wide row, since layoutMode is never read. Each cell keeps its FileInfo,
 * and a click turns it into an index into files with indexOf.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.util.ArrayList;

public class FileRowAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener {

	private final int itemSpacing = 2;
	private final int listPadding = 4;
	private final int totalPadding = listPadding * 2;
	
	int columns = 3;
	
	private final int padding = (columns - 1) * itemSpacing;

	private SectionLabeler sectionGrouper;
	private Context context;
	private ItemActionListener listener = null;
	private ImageLoader imageLoader;

	private int selectMode = 0;
	public static int layoutMode = 0;	// 1: the first item of the first section is shown wide
	
	private String sortKey = "SORT_NA";
	/**
	 * Label of the section the last added file went into. Empty means the next file added opens a
	 * new header.
	 */
	private String currentSection;
	
	private int type = 0;
	private int thumbSize;
	private int wideThumbHeight;
	
	private boolean showVideoIcon = false;
	private ArrayList<FileInfo> selected = new ArrayList<FileInfo>();
	private ArrayList<FileInfo> files = new ArrayList<FileInfo>();
	
	public FileRowAdapter(Context context, ItemActionListener listener, int layoutMode, int type) {
		this.type = type;
		init(context, listener, layoutMode);
	}
	
	private void init(Context context, ItemActionListener listener, int layoutMode) {
		currentSection = "";
		// rows is declared further down, but as a field initializer it is already set when the
		// constructor calls init.
		rows.clear();
		
		FileRowAdapter.layoutMode = layoutMode;
		sectionGrouper = new SectionLabeler(context, 1, type);
		imageLoader = new ImageLoader(context);

		this.context = context;
		this.listener = listener;
		
		// Same formula as the grid adapter: a 720-wide screen gives (720-12)/3 = 236 and a wide
		// height of 236*15/10 = 354.
		thumbSize = (ScreenUtil.getScreenWidth() - totalPadding - padding)/columns;
		wideThumbHeight = (thumbSize*15/10);
		
		Logger2.log("WideThumbNailHeightSize :" + wideThumbHeight);
	}

	public GroupData getRow(int position) {
		return rows.get(position);
	}
	
	public void clear() {
		files.clear();
		currentSection = "";
		rows.clear();
	}
	
	public void setSelected(ADataInfo info, boolean select) {
		selected.remove(info);
		if (select) {
			// The cast throws for an ADataInfo that is not a FileInfo, but only when select is
			// true.
			selected.add((FileInfo) info);
		}
	}
	
	public void replaceFile(FileInfo file) {
		// file must equal an entry in files; otherwise indexOf gives -1 and set throws. The same
		// equality then finds the file's first slot in rows, so files and rows both end up holding
		// the new object.
		int filesIndex = files.indexOf(file);
		files.set(filesIndex, file);
		
		int index = 0;
		boolean isEnd = false;
		for(index = 0; index < rows.size(); index++) {
			if(isEnd) {
				break;
			}
			
			for(int j = 0; j < (rows.get(index).files).length; j++) {
				if(isEnd) {
					break;
				}
				
				// Slots fill from left to right, so a null ends the row.
				if(rows.get(index).files[j] == null) {
					break;
				}
				
				if(rows.get(index).files[j].equals(file)) {
					rows.get(index).files[j] = file;
					isEnd = true;
				}
			}
		}
		
	}

	public void setSortKey(String key) {
		sortKey = key;
	}
	
	// Returns the Section label for this fileInfo.
	private String sectionKeyOf(FileInfo fileInfo, String sortKey) {
		return sectionGrouper.getSectionLabel(fileInfo, sortKey);
	}
	
	
	public void addFiles(ArrayList<FileInfo> list) {
		files.addAll(list);
		
		// Use the last row of the current data as part of the new data UI.
		int size = rows.size();
		
		GroupData row = null;
		int n = 0;
		// If the last row is not full and NOT a header or wide row, start filling it.
		if ((size > 0) && !(rows.get(size - 1).expanded || rows.get(size - 1).checked)) {
			// n becomes the first empty slot. If the row is full, n stays 0 and a new row is
			// started.
			row = rows.get(size - 1);
			for (int i = 0; i < columns; i++) {
				if (row.files[i] == null) {
					n = i;
					break;
				}
			}
		}
		
		boolean nextRowStartingFresh = false;
		
		for (int index = 0; index < list.size(); index++) {      
			FileInfo fileInfo = list.get(index);
			
			String sectionKey = sectionKeyOf(fileInfo, sortKey);

			// A new header is added whenever the label changes. Files are only grouped while
			// consecutive labels match, so labels a, b, a produce three headers.
			if (TextUtils.isEmpty(currentSection) || !currentSection.equals(sectionKey)) {
				
				// True only for the first file after init or clear.
				if (TextUtils.isEmpty(currentSection)) {
					nextRowStartingFresh = true;
				}
				
				GroupData dataHeader = new GroupData(this);
				dataHeader.expanded = true;
				dataHeader.folderName = sectionKey;

				// Set the current folder value
				currentSection = sectionKey;
				
				// Add the current header as the most recent row.
				rows.add(dataHeader);
				
				// Force the start of a new row.
				n = 0;
				row = null;
			}
			
			// If the row is full, make a new row.
			if (n == 0) {
				
				row = new GroupData(this);
				
				// That first file goes alone into a wide row. The continue leaves n at 0, so the
				// next file opens a new row.
				if(index == 0 && nextRowStartingFresh) {
					nextRowStartingFresh = false;
					
					row.checked = true;
					
					row.files[n] = fileInfo;
					rows.add(row);
					continue;
					
				} else {
					row.files[n] = fileInfo;
					rows.add(row);
				}
			}
			
			// Add fileInfo at the lowest free position in row.
			row.files[n] = fileInfo;
			// Wraps to 0 after the third slot: n = 2 gives 3 % 3 = 0, so the next file opens a new
			// row.
			n = ++n % columns;
		}
	}

	public void setAllSelected(boolean select) {
		selected.clear();
		if (select) {
			for (FileInfo info : files) {
				selected.add(info);
			}
		}
	}
	
	
	
	public FileInfo getFileInfo(int index) {
		return files.get(index);
	}

	public ArrayList<FileInfo> getFiles() {
		return files;
	}
	
	public void removeFile(FileInfo info) {
		// Only files and selected change. A row still showing this file gets index -1 on click,
		// and the click is then ignored.
		selected.remove(info);
		files.remove(info);
	}
	
	public void setSelectedFiles(ArrayList<FileInfo> list) {
		// Keeps the caller's list object itself, not a copy.
		selected = list;
	}
	
	
	public boolean isSelected(int index) {
		return selected.contains(files.get(index));
	}
	
	public int getFileCount() {
		return files.size();
	}

	public void setSelectMode(int mode) {
		clearSelection();
		
		selectMode = mode;
	}
	
	public int getSelectedCount() {
		return selected.size();
	}


	public ArrayList<FileInfo> getSelectedFiles() {
		return selected;
	}


	public boolean isAllSelected() {
		// Compares sizes only.
		return files.size() == selected.size();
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

	private ArrayList<GroupData> rows = new ArrayList<GroupData>();
	
	public int getCount() {

		int rowsSize = rows.size();
		return rowsSize;
	}

	public Object getItem(int position) {
		return getFileInfo(position);
	}

	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// Header rows are type 0, wide rows type 1 and normal rows type 2.
		int viewType = getRow(position).expanded == true ? 0: (getRow(position).checked == true) ? 1 : 2;
		
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	// Resource ID for ImageViews in each column.
	int[] itemIds = { R.id.item_grid_content_item_1, 
			  R.id.item_grid_content_item_2, 
			  R.id.item_grid_content_item_3
			};
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Get the row view.
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder(this);
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view;
			// Wide rows inflate the same three-cell layout and hide cells 1 and 2 just once, here.
			// A recycled view only comes back for its own type, so those cells stay hidden.
			if(getItemViewType(position) != 0) {
				convertView = (LinearLayout) li.inflate(R.layout.item_grid_content_row, null);

				boolean isWideView = getItemViewType(position) == 1;
				
				for (int i = 0; i < columns; i++) {
					final RowCellHolder cellHolder = holder.items[i];
					cellHolder.itemView = convertView.findViewById(itemIds[i]);
					view = cellHolder.itemView;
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
					
					// Every cell starts out square at thumbSize.
					LayoutParams layoutParams = (LayoutParams) cellHolder.thumbnail.getLayoutParams(); 
					LayoutParams newparams = (LayoutParams) cellHolder.thumbnail.getLayoutParams();
					newparams.height = thumbSize;
					newparams.width = thumbSize;
					cellHolder.thumbnail.setLayoutParams(newparams);
				}
				
				if(isWideView) {
					holder.items[1].itemView.setVisibility(View.GONE);
					holder.items[2].itemView.setVisibility(View.GONE);
				}
			} else {
				convertView = li.inflate(R.layout.item_grid_section, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_grid_section_tv_section);
			}
			convertView.setTag(holder);

		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		GroupData groupData = getRow(position);
		
		if(getItemViewType(position) == 0) {
			holder.title.setText(groupData.folderName);
			
		}
		else {
			
			boolean isWideView = getItemViewType(position) == 1;
			
			// Only cell 0 is bound on a wide row.
			int columnCount = isWideView ? 1 : 3;
			
			for (int i = 0; i < columnCount; i++) {
				final FileInfo info = groupData.files[i];
				
				if(info != null) {
					final RowCellHolder cellHolder = holder.items[i];
					
					// Set back to square first; a wide row then switches to full width and 1.5
					// times the height.
					LayoutParams layoutParams = (LayoutParams) cellHolder.thumbnail.getLayoutParams();
					
					layoutParams.height = thumbSize;
					layoutParams.width = thumbSize;

					cellHolder.thumbnail.setLayoutParams(layoutParams);	
						
					cellHolder.fileInfo = info;
					
					if(isWideView) {
						
						LayoutParams wideLayoutParams = (LayoutParams) cellHolder.thumbnail.getLayoutParams();
						
						wideLayoutParams.height = wideThumbHeight;
						wideLayoutParams.width = LayoutParams.MATCH_PARENT;
						
						cellHolder.thumbnail.setLayoutParams(wideLayoutParams);						
					} 					
					cellHolder.itemView.setVisibility(View.VISIBLE);

					boolean isSelected = this.selected.contains(info);
					boolean isImportant = Boolean.valueOf(info.favoriteFlag);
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
					final int type = FileUtils.getFileType(info.getName());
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
					
					
					// Image files ask for thumbSize capped at 330, so thumbSize 356 gives 330.
					// Videos ask for 720 and other files for thumbSize. The wide cell always asks
					// for 1136.
					int size =  thumbSize;
					if (type == 1) {
						size = thumbSize;
						
						if(size > 330) {
							size = 330;
						}
					} else if(type == 3) {
						size = 720;
						
					} else {
						size = thumbSize;
					}

					if(isWideView) {
						size = 1136;
					}
					
					cellHolder.thumbnail.setImageResource(android.R.color.transparent);
					imageLoader.displayByPath(info.getId(), type, size, cellHolder.thumbnail);
					
				} else {
					// The empty slots of a partial last row stay INVISIBLE so the filled cells
					// keep their width.
					holder.items[i].itemView.setVisibility(View.INVISIBLE);
				}
			}
		}

		return convertView;
	}

	public boolean isEmpty() {
		return files.isEmpty();
	}

	/**
	 * Rows themselves are not clickable; taps go to the listeners set on each cell.
	 */
	public boolean isEnabled(int position) {
		return false;
	}

	public void onClick(View view) {

		RowCellHolder cellHolder = (RowCellHolder) view.getTag();
		// -1 when the file has left files since the cell was bound; the tap is then ignored.
		int position = files.indexOf(cellHolder.fileInfo);

		if (listener != null && position != -1) {
			// In check mode only the border is flipped, and the listener receives the index and
			// the check view.
			if (selectMode == 2) {
				boolean isSelected = !isSelected(position);
				if (isSelected) {
					cellHolder.checkBorder.setVisibility(View.VISIBLE);
				} else {
					cellHolder.checkBorder.setVisibility(View.INVISIBLE);
				}
				listener.onCheckClick(position, cellHolder.photoCheck);
			} else {
				listener.onItemClick(position);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		RowCellHolder cellHolder = (RowCellHolder) v.getTag();
		int position = files.indexOf(cellHolder.fileInfo);
		if (listener != null && position != -1) {
			listener.onItemLongClick(position);

		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

}
