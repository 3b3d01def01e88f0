package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/***
* 로우 타입 아이템 홀더
* 영화목록화면에서 각 셀에 bind 된 View item 들을 보관하고 있다가 셀이 재활용될 경우 넘겨준다.
*
* */
public class MovieItemHolder {

	ImageView thumbnail;		//영화 썸네일
	ImageView checkBox;
	ImageView checkBorder;
	ImageView favoriteIcon; 	//즐겨찾기 별
	TextView titleText;			//영화제목	//txttitle
	TextView dateText;			//날자		//txttime
	TextView sizeText;			//사이즈	//txtsize 파일 사이즈 
	TextView playTimeText;		//재생시간	//txtplaytime 컨텐츠 재생시간 
	
	TextView sectionTitle;
	
	/**
	 * With rowPosition, locates the cursor row behind this view for click handling.
	 */
	String sectionName;
	int rowPosition;
	View rootView;
}
