/*
 * Backs a file and folder list whose rows carry a selection control, an icon with optional
 * thumbnail, a name, a date, a size and an inline quick menu of actions. In flat mode (listMode
 * 0), list positions index the items list directly. In sectioned mode (listMode 1), each added
 * item is also handed to a SectionCursors instance, and positions run over section headers, each
 * followed by its rows. countSectionItems, reached through getCount, refreshes the per-section
 * counts that isSectionHeader, getSectionTitle and getItemIndex read, so getCount must run before
 * positions are resolved. Each clickable row area carries its ADataInfo as a tag, and onClick
 * turns the view id into an action code for the OnItemActionListener.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.common.ImageLoadListener;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FileIcons;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.SectionCursors;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FileManagerAdapter extends BaseAdapter implements View.OnClickListener, ImageLoadListener {
	Context context;
	LayoutInflater inflater;
	/**
	 * Flat backing list in insertion order; in sectioned mode getItemIndex maps list positions
	 * into this list.
	 */
	ArrayList<ADataInfo> items;
	/** 전달받은 리스트 내역의 구역화를 진행하는 클래스 */
	private SectionCursors sectionManager;
	OnItemActionListener listener;
	/**
	 * Selection style, as bindItem's switch shows: 0, 1 and 5 show a radio button, 3 and 4 a
	 * checkbox, and 2 (the default set in the constructors) neither; isSelectable and canCheck
	 * also branch on it.
	 */
	int checkMode;
	/**
	 * Filled by addDisabledItems; modes 0 and 1 refuse to select these, and canCheck also refuses
	 * any row whose id is the parent id of one of them.
	 */
	ArrayList<ADataInfo> disabledItems;
	/** Perform asynchronous loading of images. */
	ImageLoader thumbLoader;
	ArrayList<ADataInfo> selectedItems;
	/**
	 * Row position whose quick menu is open; CloudPaths.pendingCount marks that no row has focus,
	 * as hasFocusPosition and resetFocus use it.
	 */
	int focusPosition;
	/**
	 * Bit set of quick-menu actions to show, read by bindQuickMenu, where each bit's action is
	 * noted.
	 */
	int quickMenuFlags;
	/**
	 * Bit set of quick-menu actions to show disabled, applied by setQuickMenuEnabled after
	 * bindQuickMenu has re-enabled the areas.
	 */
	int quickMenuMask;
	/**
	 * When set and no flags are given, bindQuickMenu picks actions from this parent's type as well
	 * as the item's.
	 */
	ADataInfo parentInfo;
	/**
	 * Passed to SectionCursors as its starting mode by the sectioned constructors.
	 */
	private final int initialMode  = 1; 
	/**
	 * 0 for a flat list, 1 for a sectioned list with header rows; set by the constructor and never
	 * changed afterwards.
	 */
	int listMode = 0;
	/**
	 * View mode 3 replaces file icons with the music icon in bindItem and onLoadComplete.
	 */
	private int viewMode = 0;
	/** Sectionized cursor. */
	private LinkedHashMap<String, Cursor> sectionCursors = null;
	/** Number of items of the section list. */
	private final LinkedHashMap<String, Integer> sectionCounts = new LinkedHashMap<String, Integer>();
	/**
	 * When true, the folder whose name equals the auto_upload_folder_name string gets the
	 * AUTO_UPLOAD folder icon.
	 */
	boolean autoUpload;
	/**
	 * When non-empty, sectioned adds use addSortedItem with this text instead of addByDate; items
	 * already added keep their sections until removeItem rebuilds them.
	 */
	String searchText = "";
	/**
	 * Name fragment that bindItem highlights in red, matched without regard to case.
	 */
	String keyword;
	
	/**
	 * Flat adapter with view mode 0; no SectionCursors is created, so the section methods stay
	 * unused.
	 */
	public FileManagerAdapter(Context context, OnItemActionListener listener) {
		this(context, listener, 0);
	}
	
	public FileManagerAdapter(Context context, OnItemActionListener listener, int mode) {
		this.viewMode = 0;
		this.listMode = mode;
		this.context = context;
		this.listener = listener;
		checkMode = 2;
		disabledItems = new ArrayList<ADataInfo>();
		items = new ArrayList<ADataInfo>();
		selectedItems = new ArrayList<ADataInfo>();
		thumbLoader = new ImageLoader();
		// Registering this adapter as listener makes onLoadComplete run after each thumbnail load.
		thumbLoader.setLoadListener(this);
		// All three start at CloudPaths.pendingCount, which serves as the no-focus marker.
		focusPosition = CloudPaths.pendingCount;
		quickMenuFlags = CloudPaths.pendingCount;
		quickMenuMask = CloudPaths.pendingCount;
		
		// Only sectioned mode gets a SectionCursors and its section map, which the counting
		// methods iterate.
		if (this.listMode == 1) {
			this.sectionManager = new SectionCursors(this.context, this.initialMode);
			this.sectionCursors = this.sectionManager.getSectionCursors();
		}

	}
	
	/**
	 * Same setup as the three-argument constructor, but keeps viewMode and also passes it to
	 * SectionCursors.
	 */
	public FileManagerAdapter(Context context, OnItemActionListener listener, int mode, int viewMode) {
		this.viewMode = viewMode;
		this.listMode = mode;
		this.context = context;
		this.listener = listener;
		checkMode = 2;
		disabledItems = new ArrayList<ADataInfo>();
		items = new ArrayList<ADataInfo>();
		selectedItems = new ArrayList<ADataInfo>();
		thumbLoader = new ImageLoader();
		thumbLoader.setLoadListener(this);
		focusPosition = CloudPaths.pendingCount;
		quickMenuFlags = CloudPaths.pendingCount;
		quickMenuMask = CloudPaths.pendingCount;
		
		if (this.listMode == 1) {
			this.sectionManager = new SectionCursors(this.context, this.initialMode, this.viewMode);
			this.sectionCursors = this.sectionManager.getSectionCursors();
		}

	}
	
	public void setAutoUpload(boolean isOn){
		autoUpload = isOn;
	}
	
	@Override
	public int getCount() {
		if (this.listMode == 0) {
			return items.size();		
		} else {
			// The sectioned count also rebuilds sectionCounts, which the position lookups depend
			// on.
			return this.countSectionItems();
		}
	}

	@Override
	public Object getItem(int position) {
		return getDataInfo(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (this.listMode == 1) {
			// Headers are type 0 and data rows type 1, so a recycled view always comes from a
			// layout of the same kind; getViewTypeCount returns 2 to match.
			return this.isSectionHeader(position) ? 0 : 1;
		} else {
			return  1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FolderItemHolder holder;
		boolean isSection = isSectionHeader(position);
		if (convertView == null) {
			holder = new FolderItemHolder(this);
			// A header row reuses the holder's sizeView field for its title text.
			if (isSection) {
				convertView = this.getInflater().inflate(R.layout.item_grid_section, null);
				holder.sizeView = (TextView)convertView.findViewById(R.id.item_grid_section_tv_section);
			} else {
				convertView = this.getInflater().inflate(R.layout.item_file_manager_row, null);
				findViews(holder, convertView);
			}
			convertView.setTag(holder);
		} else {
			// A reused view already holds a holder of the right kind, because getItemViewType
			// keeps headers and rows apart.
			holder = (FolderItemHolder) convertView.getTag();
		}
		
		if (isSection) {
			holder.sizeView.setText(this.getSectionTitle(position));			
		} else {
			bindItem(position, holder);
		}
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		if (this.listMode == 1) {
			return 2;
		} else {
			return  1;
		}
	}
	
	/**
	 * Flat mode indexes items directly; sectioned mode maps the position through getItemIndex and
	 * returns null when the mapped index is past the end, which bindItem and bindQuickMenu treat
	 * as nothing to bind.
	 */
	public ADataInfo getDataInfo(int position) {
		if (this.listMode == 0) {
			return this.items.get(position);
		} else {
			int index = getItemIndex(position);
			return index < items.size() ? items.get(index) : null;
		}		
	}
	
	/**
	 * Counts data items only, never headers, unlike getCount in sectioned mode.
	 */
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * The item is appended to the flat list and, in sectioned mode, placed into a section by date,
	 * or by the search text when one is set.
	 */
	public void addItem(ADataInfo info) {
		this.items.add(info);
		if (this.listMode == 1) {
			if (TextUtils.isEmpty(this.searchText)) {
				this.sectionManager.addByDate(info);			
			} else {
				this.sectionManager.addSortedItem(info, this.searchText);		
			}		
		}		
	}
		
	public void addItems(ArrayList<? extends ADataInfo> arItems) {		
		this.items.addAll(arItems);
		if (this.listMode == 1) {
			for (int i = 0; i < arItems.size(); ++i) {
				if (TextUtils.isEmpty(this.searchText)) {
					this.sectionManager.addByDate(arItems.get(i));
				} else {
					this.sectionManager.addSortedItem(arItems.get(i), this.searchText);		
				}		
			}
		}
	}

	public void insertItem(int index, ADataInfo item) {
		// The index places the item only in the flat list; in sectioned mode SectionCursors
		// decides where it appears.
		items.add(index, item);		
		if (this.listMode == 1) {
			if (TextUtils.isEmpty(this.searchText)) {
				this.sectionManager.addByDate(item);			
			} else {
				this.sectionManager.addSortedItem(item, this.searchText);		
			}		
		}
	}
	
	/**
	 * Removal updates the flat lists; in sectioned mode the sections are rebuilt from the
	 * remaining items, so sectioned counts drop the removed item.
	 */
	public void removeItem(ADataInfo info) {
		// Dropping it from the disabled and selected lists keeps getSelectedCount and
		// isAllSelected in step with the items.
		disabledItems.remove(info);
		selectedItems.remove(info);
		items.remove(info);
		if (this.listMode == 1) {
			this.sectionManager.reset();
			this.sectionCursors.clear();
			// sectionCounts stays empty here until the next getCount call refills it.
			this.sectionCounts.clear();
			for (ADataInfo item : this.items) {
				if (TextUtils.isEmpty(this.searchText)) {
					this.sectionManager.addByDate(item);
				} else {
					this.sectionManager.addSortedItem(item, this.searchText);
				}
			}
		}
	}
	
	/**
	 * Replaces the entry equal to info in the same slot, so its position is unchanged.
	 */
	public void updateItem(ADataInfo info) {
		int index = items.indexOf(info);
		items.set(index, info);
	}
	
	/**
	 * The selected and disabled lists are kept; only the items and, in sectioned mode, the section
	 * data are emptied.
	 */
	public void clearItems() {
		this.items.clear();
		if (this.listMode == 1) {
			this.sectionManager.reset();
			this.sectionCursors.clear();
			this.sectionCounts.clear();
		}
	}

	public void addDisabledItems(ArrayList<ADataInfo> DisableItems){
		// A null list is ignored; duplicates are kept.
		if(DisableItems!=null){
			disabledItems.addAll(DisableItems);
		}
		Logger2.log("m_arDisableList.size = " + disabledItems.size());
	}
	
	public boolean isSelectable(ADataInfo info){
		
		// In sectioned mode every item is selectable. In flat mode, mode 4 rejects PC and GUEST,
		// mode 1 rejects PC, GUEST and disabled items, mode 0 rejects only disabled items, and
		// other modes accept all.
		if (this.listMode == 0) {
			if (checkMode == 4) {
				if(info.getType() == FileCategory.PC || info.getType() == FileCategory.GUEST) {
					return false;
				}
			} 
			
			if (checkMode == 1) {
				return info.getType() != FileCategory.PC  && info.getType() != FileCategory.GUEST && !disabledItems.contains(info);
			} else if(checkMode == 0){
				return !disabledItems.contains(info);
			} 
		}
		
		return true;
		
	}
	
	public void setKeyword(String keyword){
		this.keyword = keyword;
	}
	
	public boolean isSelected(ADataInfo info) {
		return selectedItems.contains(info);
	}
	
	public void setCheckMode(int mode) {
		// Selection is cleared first, so items chosen under the old mode do not carry over.
		clearSelection();
		checkMode = mode;
	}
	
	public int getCheckMode(){
		return checkMode;
	}
	
	public void setSelectedItems(ArrayList<ADataInfo> selectedItems) {
		// The adapter keeps the caller's list object, so later changes through either reference
		// are seen by both.
		this.selectedItems = selectedItems;
	}

	public void setSelected(ADataInfo info, boolean selected) {
		// Removing before adding keeps at most one copy, so selecting the same item twice still
		// counts it once.
		selectedItems.remove(info);
		if (selected) {
			selectedItems.add(info);
		}
	}
	
	public void selectAll() {
		// Only items that pass isSelectable are added, so if any item fails it, isAllSelected
		// stays false afterwards.
		selectedItems.clear();
		for (ADataInfo info : items) {
			if (isSelectable(info)) {
				selectedItems.add(info);
			}
		}
	}
	
	public void clearSelection() {
		selectedItems.clear();
	}
	
	public void toggleSelected(ADataInfo info) {
		setSelected(info, !isSelected(info));
	}
	
	/**
	 * Colors only the first case-insensitive match. Example: sentence "Report.PDF" with word "pdf"
	 * gives index 7 and a span from 7 to 10. bindItem calls this only after confirming that the
	 * name contains the keyword.
	 */
	public void highlightText(TextView view, String sentence, String word, int color) {
		Spannable spannable = new SpannableString(sentence);		
		int searchPosition = sentence.toLowerCase().indexOf(word.toLowerCase());		
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		spannable.setSpan(colorSpan, searchPosition, searchPosition + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);     
		view.setText(spannable);
	}
	
	private void bindItem(int position, FolderItemHolder holder) {		
		ADataInfo info = getDataInfo(position);
		if (info == null) {
			return;
		}
		// Each action area carries the item as its tag, so onClick can hand the row's item to the
		// listener.
		holder.iconArea.setTag(info);
		holder.nameArea.setTag(info);
		holder.sizeArea.setTag(info);
		holder.dateArea.setTag(info);
		holder.ownerArea.setTag(info);
		holder.syncArea.setTag(info);
		holder.menuArea.setTag(info);
		holder.badgeArea.setTag(info);
		holder.lockArea.setTag(info);
		holder.moreArea.setTag(info);
		holder.extraArea.setTag(info);
		holder.footerArea.setTag(info);
		holder.headerArea.setTag(info);
		holder.divider.setTag(info);
		holder.radio.setTag(info);
		holder.info = info;
		// bindQuickMenu resets visibility and the enabled flags first; the mask is applied after
		// it, so masked areas end up disabled.
		bindQuickMenu(position, holder);
		
		if (quickMenuMask > 0) {
			setQuickMenuEnabled(holder, false);
		}
		
		holder.checkArea.setEnabled(isSelectable(info));
		holder.checkArea.setSelected(isSelected(info));
		
		// Example: in mode 3, a folder row shows an invisible checkbox because canCheck accepts
		// only FILE there, while in mode 2 the row shows no control at all.
		switch (checkMode) {
			case 0:
			case 1:
			case 5:
				holder.checkArea.setBackgroundResource(R.drawable.selector_list_bg2);
				holder.checkBox.setVisibility(View.GONE);
				holder.radio.setVisibility(canCheck(info) ? View.VISIBLE : View.INVISIBLE);
				holder.radio.setChecked(isSelected(info));
				holder.divider.setVisibility(View.INVISIBLE);
				break;
			case 2:
				holder.checkArea.setBackgroundResource(R.drawable.selector_list_bg);
				holder.checkBox.setVisibility(View.GONE);
				holder.radio.setVisibility(View.GONE);
				holder.divider.setVisibility(View.VISIBLE);
				break;
			case 3: 
				// Mode 3 keeps the check area enabled even for items that isSelectable rejects.
				holder.checkArea.setEnabled(true);
				holder.checkArea.setBackgroundResource(R.drawable.selector_list_bg2);
				holder.checkBox.setVisibility(canCheck(info) ? View.VISIBLE : View.INVISIBLE);
				holder.checkBox.setChecked(isSelected(info));
				holder.radio.setVisibility(View.GONE);
				holder.divider.setVisibility(View.INVISIBLE);
				break;
			case 4:
				holder.checkArea.setBackgroundResource(R.drawable.selector_list_bg2);
				holder.checkBox.setVisibility(isSelectable(info) ? View.VISIBLE : View.INVISIBLE);
				holder.checkBox.setChecked(isSelected(info));
				holder.radio.setVisibility(View.GONE);
				holder.divider.setVisibility(View.INVISIBLE);
				break;
		}
		
		// Indicators are hidden before the type branches, since a recycled row may still show
		// another item's markers.
		holder.shareIcon.setVisibility(View.GONE);
		holder.arrow.setVisibility(View.GONE);
		holder.badge.setVisibility(View.GONE);
		holder.thumbnail.setVisibility(View.GONE);
		holder.lockIcon.setVisibility(View.GONE);
		
		if (info.getType() == FileCategory.FILE) {				
				
				// The thumbnail field holds the file-favorite view and arrow holds the
				// thumb-favorite view, so each mode puts the favorite marker in a different place.
				if(this.viewMode == 3) {
					holder.syncIcon.setImageResource(R.drawable.selector_list_icon_music_default);
					holder.thumbnail.setVisibility(View.GONE);
					holder.arrow.setVisibility(info.isFavorite() ? View.VISIBLE : View.GONE);				
				} else {
					holder.syncIcon.setImageResource(FileIcons.getFileIcon(info.getName()));
					holder.thumbnail.setVisibility(info.isFavorite() ? View.VISIBLE : View.GONE);
				}
			
			// The holder is stored on the icon so onLoadComplete can reach the row from the
			// ImageView it receives.
			holder.syncIcon.setTag(holder);
			int nType = FileUtils.getFileType(info.getName());
			// only types 1 to 3 have thumbnails
			switch (nType) {
				case 1:
				case 2:
				case 3:
					// Local files are loaded by name and path, remote ones by id.
					if (info.isLocal()) {						
						thumbLoader.displayByPath(info.getName(), info.getPath(), nType,
								172, holder.syncIcon);
					} else {						
						thumbLoader.displayByPath(info.getId(), nType, holder.syncIcon);
					}
					break;
			}						
		} else {
			holder.lockIcon.setVisibility(info.isNewFoler() ? View.VISIBLE : View.GONE);
			holder.badge.setVisibility(info.isFavorite() ? View.VISIBLE : View.GONE);
			// The folder icon's ImageView may have been passed to displayByPath when the row last
			// showed a file, so its loader tag is cleared before the folder icon is set.
			thumbLoader.clearImageTag(holder.syncIcon);							
			if (info.getName().equals(context.getString(R.string.auto_upload_folder_name)) && autoUpload) {
				holder.syncIcon.setImageResource(FileIcons.getFolderIcon(FileCategory.AUTO_UPLOAD));
			} else {
				holder.syncIcon.setImageResource(FileIcons.getFolderIcon(info.getType()));
			}					
		}
		
		// Only read-only shared or invited items show the share icon.
		if ((info.getType() == FileCategory.SHARED || info.getType() == FileCategory.INVITED) && !info.isWritable()) {
			holder.shareIcon.setVisibility(View.VISIBLE);
		}
		
		if (!TextUtils.isEmpty(keyword) && info.getName().toLowerCase().contains(keyword.toLowerCase())) {
			highlightText(holder.nameView, info.getName(), keyword, Color.RED);
		} else {
			holder.nameView.setText(info.getName());
		}
		
		// The modify date is preferred over the create date; when both are empty, the text is
		// blanked so a recycled row drops its old date.
		if (!TextUtils.isEmpty(info.getModifyDate())) {			
			holder.ownerView.setText(FormatUtil.formatDate(info.getModifyDate(), "yyyy.MM.dd a hh:mm"));
		} else if (!TextUtils.isEmpty(info.getCreateDate())) {
			holder.ownerView.setText(FormatUtil.formatDate(info.getCreateDate(), "yyyy.MM.dd a hh:mm"));
		} else {
			holder.ownerView.setText("");
		}
		// The size text goes into dateView and the divider icon shows only when size is above
		// zero, so zero-size items show neither.
		if (info.getSize() > 0) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.dateView.setText(FormatUtil.formatSize(info.getSize()));
		} else {
			holder.icon.setVisibility(View.GONE);
			holder.dateView.setText("");
		}	
		
		// The hidden-upload preference hides the upload area, overriding any flag that showed it.
		if(UCloudPreferences.isHiddenUpload()) {
			holder.footerArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Field names do not follow the view ids: sizeArea is delete, nameArea rename, iconArea copy,
	 * dateArea download, ownerArea favorite, syncArea more, menuArea send, badgeArea share,
	 * lockArea share setting, moreArea file info, extraArea folder info, footerArea upload,
	 * headerArea quick close and divider quick open.
	 */
	private void findViews(FolderItemHolder holder, View convertView) {
		holder.checkBox = (CheckBox)convertView.findViewById(R.id.item_file_manager_chk_check);
		holder.radio = (RadioButton)convertView.findViewById(R.id.item_file_manager_rd);
		holder.syncIcon = (ImageView)convertView.findViewById(R.id.item_file_manager_iv_thumb);
		holder.icon = (ImageView)convertView.findViewById(R.id.item_file_manager_iv_divider);
		holder.badge = (ImageView)convertView.findViewById(R.id.item_file_manager_iv_folder_favorite);
		holder.lockIcon = (ImageView)convertView.findViewById(R.id.item_file_manager_iv_new);
		holder.thumbnail = (ImageView)convertView.findViewById(R.id.item_file_manager_iv_file_favorite);
		holder.arrow = (ImageView)convertView.findViewById(R.id.item_file_manager_iv_thumb_favorite);
		holder.shareIcon = (ImageView)convertView.findViewById(R.id.item_file_manager_iv_readable);
		holder.nameView = (TextView)convertView.findViewById(R.id.item_file_manager_tv_name);
		holder.ownerView = (TextView)convertView.findViewById(R.id.item_file_manager_tv_time);
		holder.dateView = (TextView)convertView.findViewById(R.id.item_file_manager_tv_size);
		
		holder.checkArea = convertView.findViewById(R.id.item_file_manager_info);
		holder.shareArea = convertView.findViewById(R.id.item_file_manager_menu);
		
		holder.sizeArea = convertView.findViewById(R.id.item_file_manager_ll_delete);
		holder.nameArea = convertView.findViewById(R.id.item_file_manager_ll_rename);
		holder.iconArea = convertView.findViewById(R.id.item_file_manager_ll_copy);
		holder.dateArea = convertView.findViewById(R.id.item_file_manager_ll_download);
		holder.ownerArea = convertView.findViewById(R.id.item_file_manager_ll_favorite);
		holder.syncArea = convertView.findViewById(R.id.item_file_manager_ll_more);
		holder.menuArea = convertView.findViewById(R.id.item_file_manager_ll_send);
		holder.badgeArea = convertView.findViewById(R.id.item_file_manager_ll_share);
		holder.lockArea = convertView.findViewById(R.id.item_file_manager_ll_share_setting);
		holder.moreArea = convertView.findViewById(R.id.item_file_manager_ll_file_info);
		holder.extraArea = convertView.findViewById(R.id.item_file_manager_ll_folder_info);
		holder.footerArea = convertView.findViewById(R.id.item_file_manager_ll_upload);
		holder.headerArea = convertView.findViewById(R.id.item_file_manager_iv_quick_close);
		holder.divider = convertView.findViewById(R.id.item_file_manager_ll_quick_open);
		
		// Each action area routes clicks to onClick, which tells them apart by view id.
		holder.iconArea.setOnClickListener(this);
		holder.sizeArea.setOnClickListener(this);
		holder.nameArea.setOnClickListener(this);
		holder.dateArea.setOnClickListener(this);
		holder.ownerArea.setOnClickListener(this);
		holder.syncArea.setOnClickListener(this);
		holder.menuArea.setOnClickListener(this);
		holder.badgeArea.setOnClickListener(this);
		holder.lockArea.setOnClickListener(this);
		holder.moreArea.setOnClickListener(this);
		holder.extraArea.setOnClickListener(this);
		holder.headerArea.setOnClickListener(this);
		holder.divider.setOnClickListener(this);
		holder.radio.setOnClickListener(this);
		holder.footerArea.setOnClickListener(this);
	}
	
	/**
	 * Only the mask bits handled here are affected. Example: mask 0x5 disables delete (0x1) and
	 * favorite (0x4), and bits 0x80 and 0x100 have no branch here.
	 */
	private void setQuickMenuEnabled(FolderItemHolder holder, boolean enabled) {
		Logger2.log("setQuickMenuEnable #### :" + quickMenuMask);
		if (quickMenuMask > 0) {
			if ((quickMenuMask & 0x200) == 0x200) { // upload
				holder.footerArea.setEnabled(enabled);
			}
			if ((quickMenuMask & 0x1) == 0x1) { // delete
				holder.sizeArea.setEnabled(enabled);
			}
			if ((quickMenuMask & 0x2) == 0x2) { // download
				holder.dateArea.setEnabled(enabled);
			}
			if ((quickMenuMask & 0x4) == 0x4) { // favorite
				Logger2.log("setQuickMenuEnable QUICK_FAVORITE#### :" + quickMenuMask);
				holder.ownerArea.setEnabled(enabled);
			}
			if ((quickMenuMask & 0x8) == 0x8) { // more
				holder.syncArea.setEnabled(enabled);
			}
			if ((quickMenuMask & 0x10) == 0x10) { // send
				holder.menuArea.setEnabled(enabled);
			}
			if ((quickMenuMask & 0x20) == 0x20) { // share
				Logger2.log("setQuickMenuEnable QUICK_SHARE#### :" + quickMenuMask);
				holder.badgeArea.setEnabled(enabled);
			}
			if ((quickMenuMask & 0x40) == 0x40) { // share setting
				holder.lockArea.setEnabled(enabled);
			}
		}
	}

	@Override
	public void onLoadComplete(ImageView imageView, int dataSource) {
		// The holder comes from the tag that bindItem set on the icon.
		FolderItemHolder holder = (FolderItemHolder)imageView.getTag();
		ADataInfo info = holder.info;
		
		// For data source 0, the favorite marker moves to the arrow view; other sources show it on
		// thumbnail, except in view mode 3, where the music icon replaces the loaded image.
		if (dataSource == 0) {
			holder.thumbnail.setVisibility(View.GONE);
			holder.arrow.setVisibility(info.isFavorite() ? View.VISIBLE : View.GONE);
		} else {
			if(this.viewMode == 3) {
				holder.syncIcon.setImageResource(R.drawable.selector_list_icon_music_default);
				holder.thumbnail.setVisibility(View.GONE);
				holder.arrow.setVisibility(info.isFavorite() ? View.VISIBLE : View.GONE);				
			} else {
				holder.thumbnail.setVisibility(info.isFavorite() ? View.VISIBLE : View.GONE);
				holder.arrow.setVisibility(View.GONE);
			}
		}
	}
	
	private void bindQuickMenu(int position, FolderItemHolder holder) {
		
		// The focused row swaps its selection area for the quick-menu container; every other row
		// shows the reverse.
		holder.checkArea.setVisibility(focusPosition == position ? View.INVISIBLE : View.VISIBLE);
		holder.shareArea.setVisibility(focusPosition == position ? View.VISIBLE : View.INVISIBLE);
		
		ADataInfo info = getDataInfo(position);
		if (info == null) {
			return;
		}
		
		// All action areas start hidden and are then shown from the flags, or from the item and
		// parent types.
		holder.nameArea.setVisibility(View.GONE);
		holder.footerArea.setVisibility(View.GONE);
		holder.sizeArea.setVisibility(View.GONE);
		holder.dateArea.setVisibility(View.GONE);
		holder.ownerArea.setVisibility(View.GONE);
		holder.syncArea.setVisibility(View.GONE);
		holder.menuArea.setVisibility(View.GONE);
		holder.badgeArea.setVisibility(View.GONE);
		holder.lockArea.setVisibility(View.GONE);
		holder.moreArea.setVisibility(View.GONE);
		holder.extraArea.setVisibility(View.GONE);
		
		// These four are re-enabled because the fallback branches disable some of them and the
		// view may be reused.
		holder.dateArea.setEnabled(true);
		holder.badgeArea.setEnabled(true);
		holder.ownerArea.setEnabled(true);
		holder.sizeArea.setEnabled(true);
		
		holder.ownerArea.setSelected(info.isFavorite());
		
		// Example: flags 0x13 shows send (0x10), download (0x2) and delete (0x1).
		if ( quickMenuFlags > 0) {
			if ((quickMenuFlags & 0x200) == 0x200) { // upload
				holder.footerArea.setVisibility(View.VISIBLE);
			}
			
			if((quickMenuFlags & 0x2) == 0x2) { // download
				holder.dateArea.setVisibility(View.VISIBLE);
			}
			if((quickMenuFlags & 0x4) == 0x4) { // favorite
				holder.ownerArea.setVisibility(View.VISIBLE);
			}
			if(( quickMenuFlags & 0x8) == 0x8) { // more
				holder.syncArea.setVisibility(View.VISIBLE);
			}
			if((quickMenuFlags & 0x10) == 0x10) { // send
				holder.menuArea.setVisibility(View.VISIBLE);
			}
			if((quickMenuFlags & 0x80) == 0x80) { // rename
				holder.nameArea.setVisibility(View.VISIBLE);
			}
			if((quickMenuFlags & 0x20) == 0x20) { // share
				holder.badgeArea.setVisibility(View.VISIBLE);
			}
			if((quickMenuFlags & 0x40) == 0x40) { // share setting
				holder.lockArea.setVisibility(View.VISIBLE);
			}
			
			if((quickMenuFlags & 0x1) == 0x1) { // delete
				holder.sizeArea.setVisibility(View.VISIBLE);
			}
			
			if((quickMenuFlags & 0x100) == 0x100) { // file info
				holder.moreArea.setVisibility(View.VISIBLE);
			}
						
		} else {
			// With a parent, download is always shown. Shared and invited items add share setting.
			// Files add send, delete and rename, and other types add delete and rename, unless the
			// parent is INVITED and the item is not writable.
			if (parentInfo != null) {
				holder.dateArea.setVisibility(View.VISIBLE);
				
				if (info.getType() == FileCategory.INVITED || info.getType() == FileCategory.SHARED) {
					holder.lockArea.setVisibility(View.VISIBLE);
				} else if (info.getType() == FileCategory.FILE) {
					if (parentInfo.getType() == FileCategory.INVITED && !info.isWritable()) {
						
					} else {
						holder.menuArea.setVisibility(View.VISIBLE);
						holder.sizeArea.setVisibility(View.VISIBLE);
						holder.nameArea.setVisibility(View.VISIBLE);											
					}
				} else {
					holder.iconArea.setVisibility(View.GONE);
					if (parentInfo.getType() == FileCategory.INVITED && !info.isWritable()) {
						
					} else {
						holder.sizeArea.setVisibility(View.VISIBLE);
						holder.nameArea.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Without a parent, the action set depends only on the item type.
				if (info.getType() == FileCategory.FILE) {					
					holder.dateArea.setVisibility(View.VISIBLE);					
					holder.menuArea.setVisibility(View.VISIBLE);
					holder.ownerArea.setVisibility(View.VISIBLE);
					holder.sizeArea.setVisibility(View.VISIBLE);
					holder.syncArea.setVisibility(View.VISIBLE);					
				} else if (info.getType() == FileCategory.SHARED) {
					holder.dateArea.setVisibility(View.VISIBLE);
					holder.lockArea.setVisibility(View.VISIBLE);
					holder.ownerArea.setVisibility(View.VISIBLE);
					holder.sizeArea.setVisibility(View.VISIBLE);
					holder.syncArea.setVisibility(View.VISIBLE);			
				}  else if (info.getType() == FileCategory.PC || info.getType() == FileCategory.SYNC_TREE || info.getType() == FileCategory.GUEST || info.getType() == FileCategory.GUEST_CHILD) {
					holder.dateArea.setVisibility(View.VISIBLE);
					holder.ownerArea.setVisibility(View.VISIBLE);
					holder.sizeArea.setVisibility(View.VISIBLE);
					holder.extraArea.setVisibility(View.VISIBLE);					
					
					// PC and GUEST also get a disabled download; every type in this branch gets
					// disabled favorite and delete.
					if (info.getType() == FileCategory.PC || info.getType() == FileCategory.GUEST) {
						holder.dateArea.setEnabled(false);
					}
					holder.ownerArea.setEnabled(false);
					holder.sizeArea.setEnabled(false);
				}  else {
					holder.dateArea.setVisibility(View.VISIBLE);
					holder.ownerArea.setVisibility(View.VISIBLE);
					holder.sizeArea.setVisibility(View.VISIBLE);
					holder.syncArea.setVisibility(View.VISIBLE);
					holder.badgeArea.setVisibility(View.VISIBLE);
					
					// Items with a device id keep the share action visible but disabled.
					if (!TextUtils.isEmpty(info.getDeviceId())) {
						holder.badgeArea.setEnabled(false);
					}									
				}								
			}
		}		 	
		if(UCloudPreferences.isHiddenUpload()) {
			holder.footerArea.setVisibility(View.GONE);
		}	
	}

	public LayoutInflater getInflater() {
		
		// The inflater is fetched on first use and cached.
		if (inflater == null) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	@Override
	public boolean isEnabled(int position) {
		// Flat rows are enabled by isSelectable; sectioned mode disables only header rows.
		return this.listMode == 0 ? isSelectable(getDataInfo(position))
				: !isSectionHeader(position);
	}
	
	public void setQuickMenuMask(int mask) {
		quickMenuMask = mask;
	}
	
	public void setQuickMenuFlags(int flags) {
		quickMenuFlags = flags;
	}
	
	public void setParentInfo(ADataInfo info) {
		parentInfo = info;
	}
	
	public void setFocusPosition(int position) {
		Logger2.log("nPosition = " + position);
		focusPosition = position;
		
	}
	
	public void resetFocus(int position) {
		// The argument is ignored; focus always returns to the no-focus marker.
		focusPosition = CloudPaths.pendingCount;
	}
	
	public ArrayList<ADataInfo> getSelectedItems() {
		return selectedItems;
	}
	
	public int getSelectedCount() {
		return selectedItems.size();
	}
	
	public boolean hasFocusPosition() {
		return focusPosition != CloudPaths.pendingCount;
	}
	
	public boolean isAllSelected() {
		// Compares counts only, and is false for an empty selection.
		return selectedItems.size() > 0 && items.size() == selectedItems.size();
	}
	
	public ArrayList<ADataInfo> copyItems() {
		// ArrayList.clone makes a new list holding the same item objects.
		return (ArrayList<ADataInfo>)items.clone();
	}
	
	public boolean canCheck(ADataInfo info){
		// PC and GUEST are never checkable. Example: in mode 0, a folder with id "A" is rejected
		// when a disabled item has parent id "A" or id "A". In mode 3 only FILE passes.
		if(info.getType()==FileCategory.PC
		|| info.getType()==FileCategory.GUEST){
			return false;
		}
		
		if (checkMode == 1 || checkMode == 0) {
			if (info.getType() == FileCategory.SYNC_TREE) {
				return false;
			}
			
			for (ADataInfo item : disabledItems) {				
				if (item.getParentId().equals(info.getId())
						|| item.getId().equals(info.getId()))
				return false;
			}			
		} else if (checkMode == 3) {
			if (info.getType() != FileCategory.FILE) {
				return false;
			}				
		}
		
		return true;
	}

	@Override
	public void onClick(View view) {
		// An id matched by no case leaves this marker as the code the listener receives.
		int nType = CloudPaths.pendingCount;
		
		switch (view.getId()) {
			case R.id.item_file_manager_ll_copy: {
				nType = 0;
				break;
			}
			case R.id.item_file_manager_ll_delete: {
				nType = 1;
				break;
			}
			case R.id.item_file_manager_ll_download: {
				nType = 2;
				break;
			}
			case R.id.item_file_manager_ll_favorite: {				
				nType = 3;
				break;
			} case R.id.item_file_manager_ll_more: {
				nType = 4;
				break;
			}
			case R.id.item_file_manager_iv_quick_close: {
				nType = 5;
				break;
			}
			case R.id.item_file_manager_ll_quick_open: {
				nType = 6;
				break;
			}
			case R.id.item_file_manager_rd: {				
				nType = 7;
				break;
			}
			case R.id.item_file_manager_ll_send: {				
				nType = 8;
				break;
			}
			case R.id.item_file_manager_ll_file_info: {				
				nType = 12;
				break;
			}
			case R.id.item_file_manager_ll_share: {				
				nType = 9;
				break;
			}
			case R.id.item_file_manager_ll_share_setting: {				
				nType = 10;
				break;
			}
			case R.id.item_file_manager_ll_rename: {				
				nType = 11;
				break;
			}
			case R.id.item_file_manager_ll_folder_info: {				
				nType = 13;
				break;
			}
			case R.id.item_file_manager_ll_upload: {				
				nType = 14;
				break;
			}
		}
		
		Logger2.log("nType = " + nType);
		if (listener != null) {			
			// The listener gets the action code and the tag that bindItem set, which is the row's
			// ADataInfo.
			listener.onItemAction(nType, (ADataInfo)view.getTag());
		}
		
		// closing or opening the quick menu leaves the menu mode unchanged
		if(nType != 5 && nType != 6) {
			SamMenuManager.openMenu(7);
		}		
	}

	/**
     * Number of list frames. This variable included headers.
     *
     * @return the number of data and section headers
     */
    private int countSectionItems() {
    	
    	// Cleared and refilled on each call, so the counts always match the current cursors.
    	sectionCounts.clear();
    	
        // The total starts with one frame per section header.
        int nCount = this.sectionCursors.size();
        /** Calculation frames of each cursor. */
        for (String title: this.sectionCursors.keySet()) {
            int n = this.sectionCursors.get(title).getCount();
            // Division by one and remainder by one leave n and 0, so each section counts exactly
            // its cursor rows. Example: sections A with 3 rows and B with 2 give 2 + 3 + 2 = 7.
            int count = n / 1;
            int edge = n % 1 != 0 ? 1 : 0;
            this.sectionCounts.put(title, count + edge);
            nCount += count + edge;
        }
        
        return nCount;
    }
    
    /**
     * Returns the index of the data items in the section list from the in-list index position.
     * @param position is position in list
     * @return return index in data items
     */
    private int getItemIndex(int position) {
    	// Example with A = 3 and B = 2: position 5 fails for A (count 4), becomes 1 with tmp 3,
    	// then matches B and yields index 3 + 1 - 1 = 3. A position past all sections returns 0.
    	int index = 0;
    	int tmp = 0;
    	
    	for (String title: this.sectionCursors.keySet()) {
            /** +headcount */
            int count = this.sectionCounts.get(title) + 1;
            if (position <= count) {
            	index = tmp + position - 1;
                break;
            } else {
                position -= count;
                tmp += count - 1;
            }
        }
    	
    	return index;
    }
    
    /**
     * If position equals to section return it.
     *
     * @param position
     *            in-list index position
     * @return return true position equals to section header.
     */
    private boolean isSectionHeader(int position) {
    	if (this.listMode != 0 ) {
	        // Example with A = 3 and B = 2: position 4 is reduced by A's 4 frames to 0, so it is
	        // B's header, while position 5 becomes 1, then -2, and returns false.
	        for (String title: this.sectionCursors.keySet()) {
	            if (position == 0) {
	                return true;
	            }
	            int count = this.sectionCounts.get(title) + 1;
	            position -= count;
	        }
	        
	        return false;
    	} else {
    		return false;
    	}
    }

    /**
     * In-list index position to retrieve section headers.
     *
     * @param position
     * @return return section header text if position equals to section header
     *         position
     */
    private String getSectionTitle(int position) {
        // Returns the title of the section containing the position, for its header or any of its
        // rows, and null past the end.
        String sectionTitle = null;
        
        for (String title: this.sectionCursors.keySet()) {
            int count = this.sectionCounts.get(title) + 1;
            if (position < count) {
                sectionTitle = title;
                break;
            } else {
                position -= count;
            }
        }
        
        return sectionTitle;
    }
    
    public void setSearchText(String text) {
    	// Affects only items added afterwards, since addItem, addItems, insertItem and removeItem
    	// read it when placing items.
    	this.searchText = text;    	    	
    }    
    
    public int mapPosition(int position) {    	    	
    	// Callers turn a clicked list position into an index in the flat items list; in flat mode
    	// the two are the same.
    	return this.listMode != 0 ? getItemIndex(position) : position;     	
    } 
    
}
