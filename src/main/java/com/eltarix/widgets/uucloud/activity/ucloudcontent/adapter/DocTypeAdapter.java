/*
 * Lays out document-type summary entries as a grid for a ListView, three cells per list row.
 * Entries come in through upsert, which replaces an entry with the same name or appends a new one.
 * getView maps each row position to three consecutive entries and binds them through a
 * DocTypeRowHolder of DocTypeCell objects kept in the row view's tag. The selection is a separate
 * list of entry references, which getView reads to set each checkbox. Taps on a cell come back to
 * this adapter, which passes the entry index to ItemActionListener; checkMode decides which
 * callback is used.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;

import java.util.ArrayList;

/***
 * 썸네일 리스트 타입 섹션의 어댑터
 *
 *
 */
public class DocTypeAdapter extends  BaseAdapter implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Localized type names. getView matches an entry's strName against each of these strings to
     * pick its icon, and upsert limits its search to this array's length.
     */
    public static int[] docNames = new int[] {
            R.string.DOC_DOC,
            R.string.DOC_XLS,
            R.string.DOC_PPT,
            R.string.DOC_HWP,
            R.string.DOC_PDF,
            R.string.DOC_ETC
    };
    /**
     * Listed in the same order as docNames, so index j here is the icon for name j there.
     */
    public static int[] docIcons = new int[] {
           R.drawable.selector_icon_gather_doc,
           R.drawable.selector_icon_gather_xls,
           R.drawable.selector_icon_gather_ppt,
           R.drawable.selector_icon_gather_hwp,
           R.drawable.selector_icon_gather_pdf,
           R.drawable.selector_icon_gather_etc
    };

    private Context context = null;
    private ItemActionListener listener = null;

    private final int itemSpacing = 14; //이미지 사이 간격
    private final int rowSpacing = 22; // 상하 간격
    private final int sidePadding = 44; //  좌우 간격
    int columnCount = 3;                // 셀의 col 수

    /**
     * Total gap between the three cells of a row: (3 - 1) * 14 = 28.
     */
    private final int spacing = (columnCount-1)*itemSpacing;

    private int cellWidth;
    private int cellHeight;

    private ArrayList<ContetntListRes> selectedItems = new ArrayList<ContetntListRes>();	//선택된 item들을 모아둠
    private ArrayList<ContetntListRes> items = new ArrayList<ContetntListRes>();			//full item 들을 모아둠

    private boolean checkMode;		//selection mode

    /***
     * View 객체와 데이터 객체를 연결해 주기 위해 사용하는 리소스 ID들
     */
    int[] rowItemIds = new int[] {	//row 에 속할 item ids mapping
            R.id.item_grid_group_item_1,
            R.id.item_grid_group_item_2,
            R.id.item_grid_group_item_3
    };

    /***
     *
     * @param ctx 화면 컨텍스트
     * @param listener 아이템 동작 리스너
     */
    public DocTypeAdapter(Context ctx, ItemActionListener listener) {
        init(ctx, listener);
    }

    /**
     * Cell size follows the screen width. On a 1080-wide screen, (1080 - 44 - 28) / 3 = 336, so
     * cellWidth is 336 and cellHeight is 504; getView uses cellWidth for both sides of the
     * thumbnail.
     */
    private void init(Context ctx, ItemActionListener listener) {

        this.context = ctx;
        this.listener = listener;


        //컬럼 Width 지정	spacing -- 셀간의 간격을 커버해 줄 수 있는 마진
        cellWidth = (ScreenUtil.getScreenWidth() - sidePadding-spacing)/columnCount;
        cellHeight = (int)(cellWidth*1.5);
    }

    public ContetntListRes getEntry(int index) {

        return items.get(index);
    }

    public void clear() {
        items.clear();
    }

    /**
     * 타입별 현황 - 썸네일 리스트에서 데이터 갱신 시 사용
     * @param item
     */
    public void upsert(ContetntListRes item) {

        // Only the first docNames.length positions are searched for an entry with the same
        // strName. A match is replaced in place and keeps its grid position; if there is no match
        // there, or the list is shorter, the entry is appended.
        for (int i=0; i<docNames.length; i++) {
            if (i >= items.size()) {
                break;
            } else {
                if (items.get(i).strName.equals(item.strName)) {
                    items.set(i, item);
                    return;
                }
            }

        }
        items.add(item);
    }

    public void setAllSelected(boolean selected) {

        // The selection is rebuilt from scratch: with true it holds every current entry, with
        // false it stays empty.
        selectedItems.clear();
        if (selected){
            for (ContetntListRes t : items) {
                selectedItems.add(t);
            }
        }
    }

    public void setSelectedAt(boolean checked, int index) {

        ContetntListRes t = items.get(index);
        // Removing before adding keeps the entry in the list at most once, whatever its earlier
        // state; remove finds it by equals.
        selectedItems.remove(t);
        if (checked) {
            selectedItems.add(t);
        }
    }

    public int getItemCount(){
        return items.size();
    }


    public void setCheckMode(boolean check) {

        deselectAll(); //select mode바뀔 때 마다 목록 없어지도록 수정 
        checkMode = check;
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    public boolean isSelected(int index) {

        return selectedItems.contains(items.get(index));
    }

    public int getSelectedCount() {

        return selectedItems.size();
    }

    public ArrayList<ContetntListRes> getSelectedItems() {

        return selectedItems;
    }

    public boolean isAllSelected() {

        // Compares counts only, so with no entries and no selection it reports true.
        return (items.size() == selectedItems.size());
    }

    public void deselectAll() {
        setAllSelected(false);
    }

    public void selectAll() {

        setAllSelected(true);
    }

    // row 수
    @Override
    public int getCount() {

        // Rounds up to whole rows: 7 entries give (7 + 2) / 3 = 3 rows, 6 give 2, and 0 give 0.
        return (items.size()+columnCount-1)/columnCount;
    }

    @Override
    public Object getItem(int index) {

        return getEntry(index);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int nRowPosition, View convertView, ViewGroup parent) {

        Logger2.log(new Object[]{"nRowPosition = " + nRowPosition});

        DocTypeRowHolder root = null;

        // A new row view is inflated once, and its three cell views are looked up and stored in
        // the holder. A recycled row takes the holder from its tag and skips the lookups.
        if (convertView == null) {

            root = new DocTypeRowHolder(this);

            LayoutInflater vi = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = (LinearLayout) vi.inflate(R.layout.item_grid_type_row, null);


            //DATA item holder 와 view 객체 연결
            for (int i = 0; i < columnCount; i++) {

                DocTypeCell cell = root.cells[i];

                cell.itemView = convertView.findViewById(rowItemIds[i]);

                View itemView = cell.itemView;

                cell.thumbnail = (ImageView) itemView.findViewById(R.id.data_item_image);
                cell.checkBox = (ImageView) itemView.findViewById(R.id.photo_check_image);
                cell.nameText = (TextView) itemView.findViewById(R.id.data_item_data);
                cell.countText = (TextView) itemView.findViewById(R.id.data_item_count);
            }

            //아이템 뷰 홀더를 아이템뷰에 삽입(아이템뷰의 태그에 아이템뷰 홀더를 기록)
            convertView.setTag(root);
        } else {
            root = (DocTypeRowHolder) convertView.getTag();
        }



        for (int i = 0 ; i<columnCount; i++) {

            // Entry index for this cell. In row 2 with 7 entries, the cells get 6, 7 and 8, and
            // only 6 exists.
            int nIndex = nRowPosition*columnCount+i;

            DocTypeCell cell = root.cells[i];

            // Cells past the last entry become INVISIBLE, not GONE, so they keep their space and
            // the last row stays aligned.
            if (nIndex <= getItemCount()-1) {
                //Column range 범위 이내
                cell.itemView.setVisibility(View.VISIBLE);
                ContetntListRes item = items.get(nIndex);
                boolean bSelected = selectedItems.contains(item);


                if(checkMode) {
                    cell.checkBox.setVisibility(View.VISIBLE);
                } else cell.checkBox.setVisibility(View.GONE);

                //item checkbox - check unselect
                cell.checkBox.setTag(cell);
                cell.checkBox.setOnClickListener(this);
                // Shows whether this entry is in the selection; it is set even while the box is
                // hidden.
                cell.checkBox.setSelected(bSelected);

                // Stored so the click handlers, which receive only the view, can tell which entry
                // was tapped.
                cell.position = nIndex;	//index

                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams)cell.thumbnail.getLayoutParams();
                layoutParams.height = cellWidth;
                layoutParams.width = cellWidth;
                cell.thumbnail.setLayoutParams(layoutParams);

                cell.thumbnail.setTag(cell);
                cell.thumbnail.setOnClickListener(this);
                cell.thumbnail.setOnLongClickListener(this);

                // Uses the icon whose localized name equals strName; if no name matches, the image
                // is not changed.
                for(int j = 0; j<docNames.length; j++) {
                    if (context.getString(docNames[j]).equals(item.strName)) {
                        cell.thumbnail.setImageResource(docIcons[j]);
                        break;
                    }
                }

                cell.nameText.setText(item.strName);
                cell.countText.setText(item.iTotalCnt+"");
            } else {
                //Column range 미도달 행
                cell.itemView.setVisibility(View.INVISIBLE);

            }
        }

            return convertView;
    }

    public boolean isCheckModeEnabled() {

        return checkMode;
    }

    public boolean isEmpty() {

        return items.isEmpty();
    }

    public boolean isEnabled(int position) {

        // Rows can't be selected as list items; taps reach the adapter only through the per-cell
        // listeners set in getView.
        return false;
    }

    @Override
    public void onClick(View v) {

        // Both the thumbnail and the checkbox carry their DocTypeCell as tag, so either view gives
        // the same position. Without a listener the tap is ignored.
        DocTypeCell holderTmp = (DocTypeCell)v.getTag();
        if ((listener != null)) {
            // In check mode the listener gets the position and checkbox; this adapter does not
            // change the selection itself.
            if (checkMode) {
                listener.onCheckClick(holderTmp.position, holderTmp.checkBox);
            } else {
                listener.onItemClick(holderTmp.position);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        DocTypeCell holderTmp = (DocTypeCell)v.getTag();
        if (listener != null) {
            listener.onItemLongClick(holderTmp.position);
        }

        // Consumes the long press, so onClick does not also fire for it.
        return true;
    }
}
