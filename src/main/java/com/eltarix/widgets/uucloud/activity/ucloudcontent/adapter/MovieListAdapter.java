/*
 * Shows movie files in a ListView as titled sections, each a header row followed by item rows.
 * Files are kept in the files list. A SectionCursors source keeps one cursor per section, and
 * column 0 of each cursor row holds an index into that list. getCount stores each cursor's count
 * in sectionCounts, and the position helpers use those counts to map a list position to a header,
 * a section and a row. getView tags each row's holder with its section and cursor position so the
 * click handlers can send the file index to ItemActionListener.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MovieListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Static, so all instances share one value and each constructor overwrites it; init compares
	 * it with 5 to pick list mode.
	 */
	public static int viewMode = 0;

	private int columnWidth;
	private int rowHeight;
	private Context context = null;
	private ItemActionListener listener = null;
	private ImageLoader imageLoader;
	private SectionCursors dataSource;
	private int columnCount = 3;

	private LinkedHashMap<String, Cursor> sectionCursors = null;
	private LinkedHashMap<String, Integer> sectionCounts = new LinkedHashMap<String, Integer>();
	private int sortType = 1;
	private final int gapSmall = 2;
	private final int gapMedium = 4;
	private final int gapLarge = 8;

	/**
	 * Gap between three columns: (3 - 1) * 2 = 4.
	 */
	private int spacing = (columnCount-1)*gapSmall;
	private ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>();
	private ArrayList<FileInfo> files = new ArrayList<FileInfo>();

	private int selectMode = 0;
	private String sortOrder  = "SORT_NA";

	public MovieListAdapter(Context context, ItemActionListener listener, int viewMode, int sortType) {
		this.sortType = sortType;
		init(context, listener,viewMode);
	}

	/**
	 * Sizes are computed before the list-mode check, so they always assume three columns. On a
	 * 1080-wide screen, (1080 - 8 - 4) / 3 = 356, and rowHeight is 356 * 15 / 10 = 534 with
	 * integer division.
	 */
	private void init(Context context, ItemActionListener listener, int viewMode) {

		this.viewMode = viewMode;

		dataSource = new SectionCursors(context, 1, this.sortType);
		imageLoader = new ImageLoader(context);

		sectionCursors = dataSource.getSectionCursors();

		this.context = context;
		this.listener = listener;

		columnWidth = (ScreenUtil.getScreenWidth() - gapLarge - spacing)/columnCount;
		rowHeight = columnWidth * 15 / 10;
		// 리스트 보기 모드
		if (this.viewMode == 5) {
			// With one column, getView's offset equals the row index, so each item row reads one
			// cursor row.
			spacing = 0;
			columnCount = 1;
		}

	}

	/**
	 * nRowPosition 위치의 item이 현재 섹션의 마지막 아이템인지 판별한다.
	 * @param nRowPosition
	 * @return
	 */
	private boolean isSectionEnd(int nRowPosition) {

		// Skips whole sections (each counts its rows plus one header) until the position lands in
		// one. With sections of 2 and 3 rows, positions 2 and 6 are section ends. Relies on
		// sectionCounts having been filled by getCount.
		for (String sectionName : sectionCursors.keySet()) {
			int iSectionItemCount = sectionCounts.get(sectionName)+1; //앞에 헤더가 하나추가되었으므로
			if (nRowPosition == iSectionItemCount-1) {
				return true;
			}
			nRowPosition -= iSectionItemCount;
		}

		return false;
	}

	private boolean isInFirstSection(int nRowPosition) {

		// Looks only at the first section in map order. With an empty map, next() throws
		// NoSuchElementException.
		String sectionName = sectionCursors.keySet().iterator().next();
		int iSectionItemCount = sectionCounts.get(sectionName)+1;
		return (nRowPosition < iSectionItemCount);

	}
	/**
	 * nRowPosition 위치의 item이 section header에 속하는지 판별한다.
	 * @param nRowPosition
	 * @return
	 */
	private boolean isSectionHeader(int nRowPosition) {

		// A position is a header when it is exactly 0 after the sizes of the earlier sections are
		// subtracted. With sections of 2 and 3 rows, the headers are at 0 and 3.
		for (String sectionName : sectionCursors.keySet()) {
			int iSectionItemCount = sectionCounts.get(sectionName)+1; //앞에 헤더가 하나추가되었으므로
			if (nRowPosition == 0)
				return true;

			nRowPosition -= iSectionItemCount;
		}
		return false;
	}

	/**
	 * nRowPosition 위치의 item이 속한 section의 이름을 반환한다.
	 * @param nRowPosition
	 * @return
	 */
	private String getSectionName(int nRowPosition) {

		// The header counts as part of its section. Past the last section the result is null.
		for (String sectionName : sectionCursors.keySet()) {
			int iSectionItemCount = sectionCounts.get(sectionName)+1; //앞에 헤더가 하나추가되었으므로

			if (nRowPosition < iSectionItemCount)
				return sectionName;

			nRowPosition -= iSectionItemCount;
		}
		return null;
	}

	/**
	 * nRowPosition 위치의 item의 실제 index를 반환한다.
	 * @param nRowPosition 총 item수를 기준으로 한 위치값들
	 * @return 각 section별 위치값
	 */
	private int getRowInSection(int nRowPosition) {

		// The header maps to -1. With sections of 2 and 3 rows, position 4 gives 4 - 3 - 1 = 0;
		// past all sections the result is also -1.
		for (String sectionName : sectionCursors.keySet()) {
			int iSectionItemCount = sectionCounts.get(sectionName)+1; //앞에 헤더가 하나추가되었으므로
			if (nRowPosition < iSectionItemCount)
				return nRowPosition-1;//section 헤더 한 칸을 제외한 위치
			nRowPosition -= iSectionItemCount;
		}
		return -1;
	}

	/**
	 * Under SA or SD, addFiles sends files to the UCLOUD section, and getView hides that section's
	 * header.
	 */
	private boolean isSpecialSort() {
		if(sortOrder.equals("SA") || sortOrder.equals("SD")) return true;
		return false;
	}

	public FileInfo getFile(int nPosition) {

		return files.get(nPosition);
	}

	public void clear() {

		// Files and every section structure are cleared together, because cursor rows hold indexes
		// into files.
		files.clear();
		dataSource.reset();
		sectionCursors.clear();
		sectionCounts.clear();
	}

	public void replaceFile(int nPosition, FileInfo fileInfo) {

		files.set(nPosition, fileInfo);
	}

	public void addFile(FileInfo fileInfo) {

		files.add(fileInfo);	//최근에본 영화목록에 파일추가
		dataSource.addItemForKey(fileInfo,context.getString(R.string.UCLOUD_CONTENT_SECTION_LASTPLAYMOVIE));
	}

	public void setSortOrder(String sort) {
		sortOrder = sort;
	}

	public void addFiles(ArrayList<FileInfo> addedFiles) {

		// Files are appended to the list first. Then, for each file, addFiles calls
		// addToSection("UCLOUD") under SA or SD, or addSortedItem with the current sortOrder
		// otherwise.
		files.addAll(addedFiles);
		for(int i = 0 ; i< addedFiles.size() ; i ++) {

			if(isSpecialSort()) dataSource.addToSection("UCLOUD");
			else dataSource.addSortedItem(addedFiles.get(i), sortOrder);
		}

	}

	public void setSelectedFiles(ArrayList<FileInfo> selected_files) {
		// Keeps the caller's list object itself, so later changes through either reference show in
		// both.
		selectedFiles = selected_files;
	}

	public boolean isSelected(int nPosition) {
		return selectedFiles.contains(files.get(nPosition));
	}

	public int getFileCount() {
		return files.size();
	}

	public void setSelectModeValue(int value) {
		deselectAll(); //select mode바뀔 때 마다 목록 없어지도록 수정 
		selectMode = value;
	}

	public void setAllSelected(boolean selectAll) {
		// Rebuilt from scratch on each call; with selectAll false the selection stays empty.
		selectedFiles.clear();

		if (selectAll){
			for (FileInfo up : files) {

				//최근에 본 목록은 선택하지 않음
				if(!up.getLastMovie()) selectedFiles.add(up);
			}
		}
	}

	public void setSelectedAt(boolean selected, int nPosition) {
		FileInfo upTmp = files.get(nPosition);
		// Removing before adding keeps the file in the list at most once.
		selectedFiles.remove(upTmp);
		if (selected)
			selectedFiles.add(upTmp);
	}

	public void removeFile(FileInfo fileInfo) {
		// The file also leaves the selection, so the selection doesn't keep a file removed here.
		selectedFiles.remove(fileInfo);
		files.remove(fileInfo);
	}

	public int getSelectedCount() {

		return selectedFiles.size();
	}

	public ArrayList<FileInfo> getFiles() {
		return files;
	}

	public ArrayList<FileInfo> getSelectedFiles() {
		return selectedFiles;
	}

	public void selectAllItems() {
		setAllSelected(true);
	}

	public boolean isAllSelected() {

		// Compares counts only.
		return (files.size() == selectedFiles.size());
	}

	public void deselectAll() {
		setAllSelected(false);
	}

	public int getSelectModeValue() {
		return selectMode;
	}

	public void updateFile(FileInfo f) {

		// Finds the slot by equals and puts the new object there. If f is not in the list, indexOf
		// returns -1 and set throws IndexOutOfBoundsException.
		int order = files.indexOf(f);
		files.set(order, f);
	}

	@Override
	public int getCount() {

		// Also refreshes sectionCounts, which every position helper reads. With sections of 2 and
		// 3 rows this returns 5 + 2 = 7.
		int nMaxEntryCount = 0;
		sectionCounts.clear();

		int cnt = 0;

		for (String sectionName : sectionCursors.keySet()) {
			cnt = ((MatrixCursor)sectionCursors.get(sectionName)).getCount();
			sectionCounts.put(sectionName, cnt);
			nMaxEntryCount += cnt;
		}

		// section header 수만큼 더한다
		return nMaxEntryCount+sectionCursors.size();
	}

	@Override
	public Object getItem(int position) {
		return getFile(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Headers are type 0 and item rows type 1. Because getViewTypeCount returns 2, ListView
		// only passes a recycled view of the same type, so the holder from the tag matches the
		// branch used.
		return isSectionHeader(position)? 0:1;
	}

	@Override
	public View getView(int nRowPosition, View convertView, ViewGroup parent) {

		boolean bSectionHeader = isSectionHeader(nRowPosition);	//item이 header인지 판별
		Logger2.log(new Object[]{"jdoe getView nRowPosition:"+nRowPosition+"/isSectionheader:"+bSectionHeader+":convertView:"+convertView});

		MovieItemHolder holder = null;

		if (convertView == null) {

			holder = new MovieItemHolder();

			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


			if(bSectionHeader){

				convertView = vi.inflate(R.layout.item_grid_section, null);
				holder.sectionTitle = (TextView) convertView.findViewById(R.id.item_grid_section_tv_section);

			}
			else {
				convertView = (LinearLayout) vi.inflate(R.layout.item_list_content_movie_dataitem, null);
				holder.rootView = convertView;

				//아이템 뷰 홀더에 view item들 추가
				holder.checkBorder = (ImageView) convertView.findViewById(R.id.data_item_check_border);
				holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.iv_important);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.data_item_image);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.photo_check_image);
				holder.titleText = (TextView) convertView.findViewById(R.id.txttitle);
				holder.dateText = (TextView) convertView.findViewById(R.id.txttime);
				holder.sizeText = (TextView) convertView.findViewById(R.id.txtsize);
				holder.playTimeText = (TextView) convertView.findViewById(R.id.txtplaytime);

				RelativeLayout.LayoutParams layoutParams =
						(RelativeLayout.LayoutParams)holder.thumbnail.getLayoutParams();

				layoutParams =
						(RelativeLayout.LayoutParams)holder.thumbnail.getLayoutParams();
				layoutParams.height = rowHeight;
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				holder.thumbnail.setLayoutParams(layoutParams);
			}

			//아이템 뷰 홀더를 아이템뷰에 세팅 (아이템 뷰에 아이템 뷰 홀더를 태그 기록)
			convertView.setTag(holder);
		}
		else {

			holder = (MovieItemHolder) convertView.getTag(); //재사용되는 아이템 뷰의 경우 태그된 홀더를 재활용한다.
		}

		String sectionName = getSectionName(nRowPosition); //rowPosition으로 section 이름을 구한다
		if (bSectionHeader) {

			//header인 경우 section text 를 설정한다
			holder.sectionTitle.setText(sectionName);

			// Under SA or SD the UCLOUD header and its title are hidden. Other sort orders make
			// headers visible again, because a recycled header may still be hidden.
			if ( sortOrder.equals("SA") || sortOrder.equals("SD")) {

				if(sectionName.equals("UCLOUD")) {
					holder.sectionTitle.setVisibility(View.GONE);
					convertView.setVisibility(View.GONE);
				}
			}
			else {
				holder.sectionTitle.setVisibility(View.VISIBLE);
				convertView.setVisibility(View.VISIBLE);
			}

		} else {
			//row type 아이템인 경우 아이템 레이아웃을 설정해준다.

			Cursor localCursor = null;

			boolean bSectionEnd = isSectionEnd(nRowPosition);
			// nIndex is the row within the section, and the cursor position is that row times
			// columnCount. In list mode row 2 reads cursor row 2; with three columns it reads
			// cursor row 6.
			int nIndex = getRowInSection(nRowPosition);
			boolean bInFirstSection = isInFirstSection(nRowPosition);

			int offset = nIndex * columnCount;
			if (bSectionEnd) {
				int remainder = sectionCursors.get(sectionName).getCount() % columnCount;
			}

			localCursor = sectionCursors.get(sectionName);

			// Made visible first because a recycled row may have been hidden by the UCLOUD branch
			// below.
			holder.rootView.setVisibility(View.VISIBLE);

			//커서의 row를 holder에 연결한다
			if ((localCursor.moveToPosition(offset) && (this.files.size()>0))) {

				// Column 0 holds the file's index in files; the size check skips rows whose index
				// is past the end of the list.
				int fileIndex = localCursor.getInt(0);		//0 번째 열의 정보를 files의 index로 사용

				if(files.size() > fileIndex) {
					FileInfo _info = this.files.get(fileIndex);

					if (_info.getName().equals("UCLOUD")) {

						holder.rootView.setVisibility(View.GONE);
					} else {

						boolean bSelected = selectedFiles.contains(_info);

						holder.sectionName = sectionName;
						// Saved so onClick and onLongClick can move the cursor back to this row
						// and read the file index.
						holder.rowPosition = offset;

						Logger2.log(new Object[] {"loadinfo : "+_info});
						//즐겨찾기 별 FavoriteIcon
						boolean favoriteIconVisibility = _info.isFavorite();
						holder.favoriteIcon.setVisibility(favoriteIconVisibility?View.VISIBLE:View.GONE);

						// The checkbox shows only in select mode 2, and not for files marked as
						// last movie; setAllSelected also skips those files.
						if (selectMode == 2 && !_info.getLastMovie()) {
							Logger2.log(new Object[]{"jdoe ##VISIBLE"});
							holder.checkBox.setVisibility(View.VISIBLE);

						} else {
							Logger2.log(new Object[]{"jdoe ##GONE"});
							holder.checkBox.setVisibility(View.GONE);
						}

						//최근에 본 파일은 체크 보더를 표시하지 않음
						if (bSelected && !_info.getLastMovie()) {
							holder.checkBorder.setVisibility(View.VISIBLE);
						} else {
							holder.checkBorder.setVisibility(View.INVISIBLE);
						}

						holder.titleText.setText(_info.getName());	//title 설정
						holder.dateText.setText(FormatUtil.formatDate(_info.getModifyDate(), "yyyy.MM.dd a hh:mm"));	//수정된 date 표시
						holder.sizeText.setText(FormatUtil.formatSize(_info.getSize()));
						holder.playTimeText.setText("10:40");	//임시값


						//item checkbox - check unselect
						holder.checkBox.setTag(holder);
						holder.checkBox.setOnClickListener(this);
						holder.checkBox.setSelected(bSelected);

						RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)holder.thumbnail.getLayoutParams();
						rl.height = rowHeight;
						rl.width = ViewGroup.LayoutParams.MATCH_PARENT;

						holder.thumbnail.setLayoutParams(rl);
						holder.thumbnail.setTag(holder);
						holder.thumbnail.setOnClickListener(this);
						holder.thumbnail.setOnLongClickListener(this);

						// Thumbnail width depends on the file type: 720 for type 3, and 172 for
						// type 1 or any other type.
						int fileType= FileUtils.getFileType(_info.getName());
						int thumWidth;
						switch(fileType) {
							case 1: thumWidth = 172; break;
							case 3: thumWidth = 720; break;
							default: thumWidth = 172;
						}

						// Clears a recycled row's previous image before the loader fills in this
						// file's thumbnail.
						holder.thumbnail.setImageResource(android.R.color.transparent);

						imageLoader.displayByPath(_info.getId(), fileType, thumWidth, holder.thumbnail);
					}
				}
			}
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public boolean isEmpty() {

		return files.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {

		// Rows can't be selected as list items; taps come only through the thumbnail and checkbox
		// listeners.
		return false;
	}

	@Override
	public void onClick(View v) {
		// The tapped view carries its row's holder, so the section's cursor can be moved back to
		// the saved row and column 0 read.
		MovieItemHolder holderTmp = (MovieItemHolder)v.getTag();
		if (listener != null) {
			Cursor localCursor = sectionCursors.get(holderTmp.sectionName);
			localCursor.moveToPosition(holderTmp.rowPosition);
			// In select mode 2 the border is set to the opposite of the current selection before
			// the listener is called; selectedFiles is not changed here, and taps on last-movie
			// files are ignored.
			if (selectMode == 2) {
				int c = localCursor.getInt(0);
				FileInfo info = files.get(c);

				if(!info.getLastMovie()) {
					boolean bSelected = !(isSelected(c));
					if(bSelected)
						holderTmp.checkBorder.setVisibility(View.VISIBLE);
					else
						holderTmp.checkBorder.setVisibility(View.INVISIBLE);
					listener.onCheckClick(c, holderTmp.checkBox);
				}
			} else {
				// Outside select mode the listener gets the file index from column 0, not the list
				// position.
				listener.onItemClick(localCursor.getInt(0));
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {

		MovieItemHolder holderTmp = (MovieItemHolder)v.getTag();

		if (listener != null) {
			Cursor localCursor = sectionCursors.get(holderTmp.sectionName);
			localCursor.moveToPosition(holderTmp.rowPosition);

			// Like onClick, passes the file index read from the cursor, whatever the select mode.
			listener.onItemLongClick(localCursor.getInt(0));
		}

		// Returning true consumes the long press so no click follows it.
		return true;
	}

}
