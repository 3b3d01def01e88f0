/*
 * Drives a bottom action bar whose buttons map one to one onto single-bit flags. The mask given to
 * the constructor or to setFlags decides which buttons show, a second mask passed to
 * setEnabledFlags toggles their enabled state, and each click reports the tapped button's bit to a
 * BottomBarListener. The constructor looks up all fifteen buttons, tags each with its bit and
 * applies visibility. It then disables every button, so callers must enable the ones they want.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

public class BottomBar implements View.OnClickListener {
	/**
	 * Each constant is a distinct bit, so masks can be combined with |. The bits are not in
	 * declaration order: COPY is 1, DELETE 2, DOWNLOAD 4 and UPLOAD 8, and PLAY_SHUFFLE (16384)
	 * sits above NAME and SHARE_PERSON.
	 */
	public static final int UPLOAD = 1 << 3;
	public static final int DOWNLOAD = 1 << 2;
	public static final int COPY = 1 << 0;
	public static final int DELETE = 1 << 1;
	public static final int MOVE = 1 << 4;
	public static final int SHARE = 1 << 5;
	public static final int ALBUM = 1 << 6;
	public static final int FAVORITE = 1 << 7;
	public static final int FILE_INFO = 1 << 8;
	public static final int TAG_DELETE = 1 << 9;
	public static final int TAG_CLEAR = 1 << 10;
	public static final int PLAY = 1 << 11;
	public static final int PLAY_SHUFFLE = 1 << 14;
	public static final int NAME = 1 << 12;
	public static final int SHARE_PERSON = 1 << 13;
	View view;
	View uploadButton;
	View downloadButton;
	View deleteButton;
	View shareButton;
	View moveButton;
	View copyButton;
	View albumButton;
	View favoriteButton;
	View fileInfoButton;
	View tagDeleteButton;
	View tagClearButton;
	View playButton;
	View playShuffleButton;
	View nameButton;
	View sharePersonButton;
	BottomBarListener listener;
	/**
	 * Holds the last mask given to the constructor or to setFlags; it records which buttons are
	 * shown, not which are enabled.
	 */
	int flags;

	public BottomBar(View view, int flags, BottomBarListener listener) {
		super();
		this.view = view;
		this.flags = flags;
		this.listener = listener;
		bindViews();
		// ~0 has every bit set, so all fifteen buttons start disabled whether or not they are
		// visible.
		setEnabledFlags(~0, false);
	}

	/**
	 * Searches inside the bar's root view. bindViews uses each result without a null check, so the
	 * layout must contain all fifteen ids.
	 */
	private View findButton(int id) {
		return view.findViewById(id);
	}

	private void bindViews() {
		uploadButton = findButton(R.id.bottom_ll_upload);
		downloadButton = findButton(R.id.bottom_ll_download);
		shareButton = findButton(R.id.bottom_ll_share);
		moveButton = findButton(R.id.bottom_ll_move);
		copyButton = findButton(R.id.bottom_ll_copy);
		albumButton = findButton(R.id.bottom_ll_tv_album);
		deleteButton = findButton(R.id.bottom_ll_delete);
		favoriteButton = findButton(R.id.bottom_ll_favorite);
		fileInfoButton = findButton(R.id.bottom_ll_file_info);

		tagDeleteButton = findButton(R.id.bottom_ll_tagdelete);
		tagClearButton = findButton(R.id.bottom_ll_tagclear);
		playButton = findButton(R.id.bottom_ll_play);
		playShuffleButton = findButton(R.id.bottom_ll_play_shuffle);
		nameButton = findButton(R.id.bottom_ll_name);
		sharePersonButton = findButton(R.id.bottom_ll_share_person);

		uploadButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		moveButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		fileInfoButton.setOnClickListener(this);

		tagDeleteButton.setOnClickListener(this);
		tagClearButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		playShuffleButton.setOnClickListener(this);
		nameButton.setOnClickListener(this);
		sharePersonButton.setOnClickListener(this);

		// Each tag is the button's own flag bit, which onClick unboxes and hands to the listener.
		uploadButton.setTag(UPLOAD);
		downloadButton.setTag(DOWNLOAD);
		shareButton.setTag(SHARE);
		moveButton.setTag(MOVE);
		copyButton.setTag(COPY);
		albumButton.setTag(ALBUM);
		deleteButton.setTag(DELETE);
		favoriteButton.setTag(FAVORITE);
		fileInfoButton.setTag(FILE_INFO);

		tagDeleteButton.setTag(TAG_DELETE);
		tagClearButton.setTag(TAG_CLEAR);
		playButton.setTag(PLAY);
		playShuffleButton.setTag(PLAY_SHUFFLE);
		nameButton.setTag(NAME);
		sharePersonButton.setTag(SHARE_PERSON);
		applyVisibility(flags);
	}

	/**
	 * Every button is first reset to GONE, so a bit cleared since the last call hides its button
	 * again; each set bit then makes its button VISIBLE. Example: flags 6 (DOWNLOAD | DELETE)
	 * shows only the download and delete buttons.
	 */
	private void applyVisibility(int flags) {
		uploadButton.setVisibility(View.GONE);
		downloadButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		moveButton.setVisibility(View.GONE);
		copyButton.setVisibility(View.GONE);
		albumButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		favoriteButton.setVisibility(View.GONE);
		fileInfoButton.setVisibility(View.GONE);

		tagDeleteButton.setVisibility(View.GONE);
		tagClearButton.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		playShuffleButton.setVisibility(View.GONE);
		nameButton.setVisibility(View.GONE);
		sharePersonButton.setVisibility(View.GONE);

		// With no bits set, the whole bar is hidden, not just its buttons.
		if (flags == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}

		if ((flags & DOWNLOAD) == DOWNLOAD) {
			downloadButton.setVisibility(View.VISIBLE);
		}

		if ((flags & UPLOAD) == UPLOAD) {
			uploadButton.setVisibility(View.VISIBLE);
		}

		if ((flags & COPY) == COPY) {
			copyButton.setVisibility(View.VISIBLE);
		}

		if ((flags & DELETE) == DELETE) {
			deleteButton.setVisibility(View.VISIBLE);
		}

		if ((flags & MOVE) == MOVE) {
			moveButton.setVisibility(View.VISIBLE);
		}

		if ((flags & SHARE) == SHARE) {
			shareButton.setVisibility(View.VISIBLE);
		}
		if ((flags & ALBUM) == ALBUM) {
			albumButton.setVisibility(View.VISIBLE);
		}
		if ((flags & FAVORITE) == FAVORITE) {
			favoriteButton.setVisibility(View.VISIBLE);
		}
		if ((flags & FILE_INFO) == FILE_INFO) {
			fileInfoButton.setVisibility(View.VISIBLE);
		}

		if ((flags & TAG_DELETE) == TAG_DELETE) {
			tagDeleteButton.setVisibility(View.VISIBLE);
		}

		if ((flags & TAG_CLEAR) == TAG_CLEAR) {
			tagClearButton.setVisibility(View.VISIBLE);
		}

		if ((flags & PLAY) == PLAY) {
			playButton.setVisibility(View.VISIBLE);
		}

		if ((flags & PLAY_SHUFFLE) == PLAY_SHUFFLE) {
			playShuffleButton.setVisibility(View.VISIBLE);
		}

		if ((flags & NAME) == NAME) {
			nameButton.setVisibility(View.VISIBLE);
		}

		if ((flags & SHARE_PERSON) == SHARE_PERSON) {
			sharePersonButton.setVisibility(View.VISIBLE);
		}
		// This check runs after the flag checks, so the preference wins over an UPLOAD bit. The
		// click listener is removed as well, and only bindViews installs it.
		if (UCloudPreferences.isHiddenUpload()) {
			uploadButton.setEnabled(false);
			uploadButton.setClickable(false);
			uploadButton.setOnClickListener(null);
			uploadButton.setVisibility(View.GONE);
		}
	}

	public int getHeight() {
		return view.getHeight();
	}

	/**
	 * Stores the mask and reapplies visibility. Enabled states are left as they were, so a newly
	 * shown button may still be disabled from the constructor.
	 */
	public void setFlags(int flags) {
		this.flags = flags;
		applyVisibility(flags);
	}

	/**
	 * Only buttons whose bit is set in flags change; all others keep their enabled state. Example:
	 * setEnabledFlags(COPY | MOVE, true) enables copy and move and touches nothing else.
	 * Visibility is not affected.
	 */
	public void setEnabledFlags(int flags, boolean value) {
		if ((flags & DOWNLOAD) == DOWNLOAD) {
			downloadButton.setEnabled(value);
		}
		if ((flags & UPLOAD) == UPLOAD) {
			uploadButton.setEnabled(value);
		}
		if ((flags & COPY) == COPY) {
			copyButton.setEnabled(value);
		}
		if ((flags & DELETE) == DELETE) {
			deleteButton.setEnabled(value);
		}
		if ((flags & MOVE) == MOVE) {
			moveButton.setEnabled(value);
		}
		if ((flags & SHARE) == SHARE) {
			shareButton.setEnabled(value);
		}
		if ((flags & ALBUM) == ALBUM) {
			albumButton.setEnabled(value);
		}
		if ((flags & FAVORITE) == FAVORITE) {
			favoriteButton.setEnabled(value);
		}
		if ((flags & FILE_INFO) == FILE_INFO) {
			fileInfoButton.setEnabled(value);
		}
		if ((flags & TAG_DELETE) == TAG_DELETE) {
			tagDeleteButton.setEnabled(value);
		}
		if ((flags & TAG_CLEAR) == TAG_CLEAR) {
			tagClearButton.setEnabled(value);
		}
		if ((flags & PLAY) == PLAY) {
			playButton.setEnabled(value);
		}
		if ((flags & PLAY_SHUFFLE) == PLAY_SHUFFLE) {
			playShuffleButton.setEnabled(value);
		}
		if ((flags & NAME) == NAME) {
			nameButton.setEnabled(value);
		}
		if ((flags & SHARE_PERSON) == SHARE_PERSON) {
			sharePersonButton.setEnabled(value);
		}
	}

	public void startAnimation(Animation animation) {
		if (view != null) {
			view.startAnimation(animation);
		}
	}

	/**
	 * Writes into the TextView inside the share-person button, so that button's layout must
	 * contain R.id.data_item_data.
	 */
	public void setDataText(String title) {
		((TextView) sharePersonButton.findViewById(R.id.data_item_data))
				.setText(title);
	}

	// Hides the bar when hidden is true, shows it otherwise
	public void setVisible(boolean hidden) {
		if (hidden) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void setFavoriteSelected(boolean b) {
		favoriteButton.setSelected(b);
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both return false.
	 */
	public boolean isVisible() {
		return view.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		// Each registered button carries an Integer bit from bindViews, so the listener receives
		// exactly one flag value per click. With no listener, clicks are ignored.
		if (listener != null)
			listener.onBottomBarClick((int) (Integer) v.getTag());
	}
}
