/*
 * Runs a full-screen video player for one cloud, local or shared file, or for a playlist of them.
 * onCreate reads the playlist from the application cache and the intent, binds the views and asks
 * the network manager for a streaming URL. NetworkCallback routes that reply to handleStreaming,
 * which may offer a resume dialog and then calls startPlayback to build and prepare a MediaPlayer
 * on the SurfaceView. After that, the activity's own PlayerHandler messages drive progress
 * updates, control auto-hide and hold-to-seek, while orientation changes swap between two sets of
 * dp layout values. The state shared by these paths is mediaPlayer, movieInfo, playPosition and
 * the one-way exiting flag. Resume positions are saved to preferences on track change and on exit.
 */
package com.eltarix.widgets.uucloud.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.activity.browse.model.TimestampFormatter;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;
import com.eltarix.widgets.uucloud.activity.video.widget.MovieVerticalSeekBar;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.MessageDialog;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.UploadManager;
import com.eltarix.widgets.uucloud.common.UploadStartedListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.FileInfoRes;
import com.eltarix.widgets.uucloud.network.response.FolderInfoRes;
import com.eltarix.widgets.uucloud.network.response.MovieStreamingRes;
import com.eltarix.widgets.uucloud.network.response.info.FileBaseInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.MusicInfo;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

/**
 * One object serves as the MediaPlayer, audio-focus, surface, click, seek-bar and upload listener.
 * Every callback therefore reads and writes the same fields, such as mediaPlayer, exiting and
 * playPosition, with no other objects holding that state.
 */
public class VideoPlayerActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, UploadStartedListener {

    /**
     * The file now shown. The title, favorite buttons, button set, info dialog, streaming request
     * and stored play info all read it. Only readIntentExtras and playIndex replace it.
     */
    private FileInfo currentFile;

    private Button backButton;
    private TextView titleView;

    private View topBar;
    /**
     * While the controls are shown, exactly one of these two menus is visible, chosen by the
     * current orientation.
     */
    private View landMenu, portraitMenu;
    private View controllerView;

    private ImageButton shareButton;
    private ImageButton shareLandButton;
    private ImageButton downloadButton;
    private ImageButton downloadLandButton;
    private ImageButton favoriteButton;
    private ImageButton favoriteLandButton;
    private ImageButton fileInfoButton;
    private ImageButton fileInfoLandButton;
    private ImageButton orientationButton;
    private ImageButton sendButton;
    private ImageButton sendLandButton;

    static int initialState = 2;

    private TextView currentTimeView;
    private TextView endTimeView;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private ImageButton prevButton;
    ToggleButton playToggle;
    private ImageButton nextButton;
    private ImageButton volumeCloseButton;
    private SeekBar seekBar;
    MovieVerticalSeekBar volumeBar;
    LinearLayout volumeLayer;
    private ImageButton speakerButton;

    /**
     * Comes from the TAG_PLAYER_TYPE extra. It decides which buttons appear, how the info dialog
     * is filled, whether play info is stored on exit, and whether completion moves on to the next
     * item.
     */
    private PlayerFileInfoType playerType;

    /**
     * Both managers come from the same AUDIO_SERVICE. This one is used only to request and abandon
     * focus, while audioManager drives the volume bar.
     */
    private AudioManager focusAudioManager;
    private AudioManager audioManager;
    /**
     * Registered in onCreate only when a file was found, so unregisterPhoneReceiver must tolerate
     * it being null.
     */
    private VideoPlayerActivity$PhoneStateBroadcastReceiver phoneStateReceiver;

    /**
     * The controller view's visibility stands for the whole overlay: setControlsVisible changes
     * every control part together, so a surface tap can toggle on this single check.
     */
    private boolean isControllerVisible() {
        return controllerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Showing the controls reveals the top bar, the controller and the menu for the current
     * orientation, then applies the per-file button rules. Hiding them also closes the volume
     * layer, which showing never reopens.
     */
    void setControlsVisible(boolean visible) {
        if (visible) {
            topBar.setVisibility(View.VISIBLE);
            controllerView.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitMenu.setVisibility(View.VISIBLE);
                landMenu.setVisibility(View.GONE);
            } else {
                portraitMenu.setVisibility(View.GONE);
                landMenu.setVisibility(View.VISIBLE);
            }
            // This must run after the menus are made visible, because it hides single buttons
            // inside them. Running it first would let the menu's visibility hide the wrong set of
            // buttons.
            updateButtonVisibility();
        } else {
            topBar.setVisibility(View.GONE);
            portraitMenu.setVisibility(View.GONE);
            landMenu.setVisibility(View.GONE);
            controllerView.setVisibility(View.GONE);
            volumeLayer.setVisibility(View.GONE);
        }

    }

    /**
     * Works in two passes. First local or remote decides share against download and favorite, then
     * playerType hides more buttons. Example: a remote file in TVALBUM first shows download and
     * favorite, and then the switch hides favorite, so only download stays.
     */
    private void updateButtonVisibility() {
        sendButton.setVisibility(View.GONE);
        if (currentFile.isLocal()) {
            shareButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            downloadLandButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            favoriteLandButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadLandButton.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.VISIBLE);
            favoriteLandButton.setVisibility(View.VISIBLE);
        }

        // This switch runs after the local/remote pass, so any GONE set here wins over the VISIBLE
        // set above. The types not listed keep the first pass unchanged.
        switch (playerType) {
            case SHARE:
            case TVALBUM_SHARE:
                favoriteButton.setVisibility(View.GONE);
                favoriteLandButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                downloadLandButton.setVisibility(View.GONE);
                break;
            case TVALBUM:
                favoriteButton.setVisibility(View.GONE);
                favoriteLandButton.setVisibility(View.GONE);
                break;
            case UPLOAD_AUTO_LIST:
                favoriteButton.setVisibility(View.GONE);
                favoriteLandButton.setVisibility(View.GONE);
                break;
            case FILEBOX:
                shareButton.setVisibility(View.GONE);
                shareLandButton.setVisibility(View.GONE);
                break;
            case SDCARD:
                fileInfoButton.setVisibility(View.GONE);
                fileInfoLandButton.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * key picks the column in the dp tables below: 0 for portrait and 1 for landscape. Any other
     * key would index past the two-element arrays. Each block checks the params type before
     * casting, so a view laid out with other params keeps its old size.
     */
    private void updateLayoutForOrientation(int key) {
        View bottomBar = findViewById(R.id.video_player_ll_controller_bottom);
        if (bottomBar.getLayoutParams() instanceof ViewGroup.LayoutParams) {
            Logger2.debug("ViewGroup.LayoutParams");
            ViewGroup.LayoutParams params = bottomBar.getLayoutParams();
            // The tables hold dp, so each value is converted to pixels for the screen density. For
            // example, key 1 sets the bottom bar to 117 dp.
            params.height = ScreenUtil.dpToPx(bottomBarHeights[key]);
            bottomBar.requestLayout();
        }

        View playBar = findViewById(R.id.video_player_ll_controller_play);
        if (playBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            Logger2.debug("ViewGroup.MarginLayoutParams");
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) playBar.getLayoutParams();
            mp.setMargins(0, 0, 0, ScreenUtil.dpToPx(playBottomMargins[key]));
            playBar.requestLayout();
        }

        if (speakerButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            Logger2.debug("ViewGroup.MarginLayoutParams");
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) speakerButton.getLayoutParams();
            mp.setMargins(ScreenUtil.dpToPx(speakerSideMargins[key]), 0, 0,
                    ScreenUtil.dpToPx(speakerBottomMargins[key]));
            speakerButton.requestLayout();

            // The orientation button mirrors the speaker button: the same dp values go on its
            // right and bottom margins instead of its left and bottom.
            mp = (ViewGroup.MarginLayoutParams) orientationButton.getLayoutParams();
            mp.setMargins(0, 0, ScreenUtil.dpToPx(speakerSideMargins[key]), ScreenUtil.dpToPx(speakerBottomMargins[key]));
            orientationButton.requestLayout();
        }

        if (volumeLayer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            Logger2.debug("ViewGroup.MarginLayoutParams");
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) volumeLayer.getLayoutParams();
            mp.setMargins(ScreenUtil.dpToPx(volumeSideMargins[key]), 0, 0,
                    ScreenUtil.dpToPx(volumeBottomMargins[key]));
            volumeLayer.requestLayout();
        }

        if (currentTimeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            Logger2.debug("ViewGroup.MarginLayoutParams");
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) currentTimeView.getLayoutParams();
            mp.setMargins(ScreenUtil.dpToPx(timeSideMargins[key]), 0, 0, 0);
            currentTimeView.requestLayout();

            // The end time mirrors the current time, with the same side margin on the right.
            mp = (ViewGroup.MarginLayoutParams) endTimeView.getLayoutParams();
            mp.setMargins(0, 0, ScreenUtil.dpToPx(timeSideMargins[key]), 0);
            endTimeView.requestLayout();
        }
    }

    /**
     * Each table has two dp values, index 0 for portrait and index 1 for landscape, as read by
     * updateLayoutForOrientation. For example, the bottom bar is 156 dp in portrait and 117 dp in
     * landscape.
     */
    private static final int[] bottomBarHeights = { 156, 117 };
    private static final int[] playBottomMargins = { 29, 8 };
    private static final int[] speakerBottomMargins = { 47, 26 };
    private static final int[] speakerSideMargins = { 29, 12 };
    private static final int[] timeSideMargins = { 5, 8 };
    private static final int[] volumeSideMargins = { 24, 7 };
    private static final int[] volumeBottomMargins = { 40, 19 };

    /**
     * The argument 2 to adjustVideoSize equals Configuration.ORIENTATION_LANDSCAPE, and
     * setPortraitLayout passes 1, which is ORIENTATION_PORTRAIT. Controls are shown after each
     * switch, and adjustVideoSize schedules them to hide again.
     */
    private void setLandscapeLayout() {
        updateLayoutForOrientation(1);
        setControlsVisible(true);
        orientationButton.setBackgroundResource(R.drawable.movie_change_h);
        adjustVideoSize(2);
    }

    private void setPortraitLayout() {
        updateLayoutForOrientation(0);
        setControlsVisible(true);
        orientationButton.setBackgroundResource(R.drawable.movie_change_w);
        adjustVideoSize(1);
    }

    /**
     * The button's pressed state is how the hold-to-seek loop knows whether the user is still
     * holding.
     */
    private boolean isPrevPressed() {
        return prevButton.isPressed();
    }

    private boolean isNextPressed() {
        return nextButton.isPressed();
    }

    /**
     * One step of the hold-to-rewind loop, which is a no-op once exiting. While prev is still
     * pressed, it moves the pending target back 10 s and schedules MSG_REWIND again in 500 ms. On
     * release, it applies the target and ends the loop.
     */
    final void rewindHold() {
        if (!exiting) {
            if (isPrevPressed()) {
                seekBy(SEEK_BACK_MS);
                handler.sendEmptyMessageDelayed(MSG_REWIND, 500);
            } else {
                // playPosition equal to CloudPaths.pendingCount means no pending target. Otherwise
                // a single seekTo applies everything gathered during the hold; for example, a hold
                // that moved playPosition from 60000 to 30000 ends in seekTo(30000). The sentinel
                // is then restored.
                if (playPosition != CloudPaths.pendingCount) {
                    seekTo(playPosition);
                }
                playPosition = CloudPaths.pendingCount;
                // onLongClick removed the progress messages when the hold began. They are
                // restarted only if the player is actually playing.
                if (mediaPlayer.isPlaying()) {
                    handler.sendEmptyMessage(MSG_PROGRESS);
                }
                handler.removeMessages(MSG_REWIND);
                // The loop is stopped, and the controls hide HIDE_DELAY_MS (5 s) after the hold
                // ends.
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
            }
        }
    }

    /**
     * The fast-forward mirror of rewindHold. Each pass while next is pressed adds SEEK_STEP_MS and
     * schedules MSG_FORWARD in 500 ms. On release, it seeks once to the target and restores the
     * sentinel.
     */
    final void forwardHold() {
        if (!exiting) {
            if (isNextPressed()) {
                seekBy(SEEK_STEP_MS);
                handler.sendEmptyMessageDelayed(MSG_FORWARD, 500);
            } else {
                if (playPosition != CloudPaths.pendingCount) {
                    seekTo(playPosition);
                }
                playPosition = CloudPaths.pendingCount;
                if (mediaPlayer.isPlaying()) {
                    handler.sendEmptyMessage(MSG_PROGRESS);
                }
                handler.removeMessages(MSG_FORWARD);
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
            }
        }
    }

    private void clearPlaybackState() {
    }

    /**
     * Run from onResume so that the bar matches any volume change made while the activity was in
     * the background.
     */
    private void syncVolumeBar() {
        AudioManager audioMan = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeBar.setMax(audioMan.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(audioMan.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * The playlist. It is filled from the cache in readIntentExtras and is a single entry when the
     * cache held one FileInfo. playNext and playPrevious wrap around its ends.
     */
    ArrayList<FileInfo> fileList = new ArrayList<>();
    /**
     * Files whose favorite flag changed during this session. The whole list is sent back as the
     * activity result each time it grows.
     */
    private ArrayList<FileInfo> changedList = new ArrayList<>();
    int currentIndex = 0;

    /**
     * From the EXTRA_PATH extra. It is shown as the folder in the info dialog for the DEFAULT,
     * UPLOAD_AUTO_LIST and FILEMANAGER types.
     */
    String folderPath;
    SettingsObserver settingsObserver;
    /**
     * The last data source given to startPlayback. surfaceCreated uses it to restart playback when
     * the surface is rebuilt; it stays null until the first stream arrives.
     */
    String path;

    /**
     * Returns null for a null or empty input. Otherwise it builds a new FileInfo for each entry
     * that FileUtils classes as type 3, copying the size, name, id, path, favorite, local and date
     * fields, and keeps the input order. The result can be empty if no entry qualifies.
     */
    private ArrayList<FileInfo> toFileInfoList(ArrayList<ADataInfo> fileDatas) {
        if (fileDatas == null || fileDatas.isEmpty()) {
            return null;
        }

        ArrayList<FileInfo> targets = new ArrayList<>();

        for (ADataInfo info : fileDatas) {
            // file type 3 is video
            if (FileUtils.getFileType(info.getName()) == 3) {
                FileInfo target = new FileInfo();
                target.setSize(info.getSize());
                target.setName(info.getName());
                target.setId(info.getId());
                target.setPath(info.getPath());
                target.setFavorite(info.isFavorite());
                target.setLocal(info.isLocal());
                target.setCreateDate(info.getCreateDate());
                target.setModifyDate(info.getModifyDate());
                targets.add(target);
            }
        }
        return targets;
    }

    /**
     * Both arguments are whole seconds. Example: 3725 gives hours 3725/3600 = 1, minutes (3725 %
     * 3600)/60 = 2 and seconds 3725 % 60 = 5, shown as 01:02:05.
     */
    private void setTimeText(int position, int duration) {
        int seconds = position % 60;
        int minutes = position % 3600 / 60;
        int hours = position / 3600;
        currentTimeView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));

        seconds = duration % 60;
        minutes = duration % 3600 / 60;
        hours = duration / 3600;
        endTimeView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
    }

    /**
     * Fills the custom info dialog from a file-info or folder-info reply; if the reply is not a
     * success, nothing is shown. Files are parsed as FileInfoRes and their fields are chosen by
     * playerType. Folders are parsed as FolderInfoRes and show the created and modified dates.
     */
    private void handleFileInfo(ADataInfo fileData, BaseRes res) {
        if (res.isSuccess()) {

            String filename = "";
            String filesize = "";
            String folderPath = "";
            String savedDate = "";
            String updateDate = "";
            String mobilePath = "";
            int fileTpye = 1;
            boolean DIALOG_TYPE_IS_FILE;

            if (fileData.getType() == FileCategory.FILE) {
                FileInfoRes fileInfoRes = (FileInfoRes) res.parse(FileInfoRes.class);
                FileBaseInfo info = fileInfoRes.base;
                DIALOG_TYPE_IS_FILE = true;

                // The server tag serves as the mobile path. DEFAULT, FILEMANAGER, UPLOAD_AUTO_LIST
                // and the ULOUD types replace an empty tag with the no-info string. The share and
                // TV album types blank it.
                if (info.tag != null && info.tag.length() > 0) {
                    mobilePath = info.tag;
                } else {
                    mobilePath = "";
                }

                // The type code passed to the dialog is 3 for the two TV album types and 1 for the
                // rest. Only the DEFAULT, UPLOAD_AUTO_LIST and FILEMANAGER cases fill the folder
                // path.
                switch (playerType) {
                    case DEFAULT:
                        filename = info.name;
                        filesize = FormatUtil.formatSize(info.size);
                        fileTpye = 1;
                        folderPath = this.folderPath;
                        savedDate = FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm");

                        if (TextUtils.isEmpty(mobilePath)) {
                            mobilePath = getString(R.string.FILE_INFO_TAG_NOINFO);
                        }

                        String.format(getString(PlayerFileInfoType.DEFAULT.getMessageResId()), info.name,
                                FormatUtil.formatSize(info.size), this.folderPath,
                                FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm"), mobilePath);
                        break;
                    case SHARE:
                        filename = info.name;
                        filesize = FormatUtil.formatSize(info.size);
                        fileTpye = 1;
                        savedDate = FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm");

                        mobilePath = "";

                        String.format(getString(PlayerFileInfoType.SHARE.getMessageResId()), info.name,
                                FormatUtil.formatSize(info.size),
                                FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm"), "");
                        break;
                    case TVALBUM_SHARE:
                        filename = info.name;
                        filesize = FormatUtil.formatSize(info.size);
                        fileTpye = 3;
                        savedDate = FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm");

                        String.format(getString(PlayerFileInfoType.TVALBUM_SHARE.getMessageResId()), info.name,
                                FormatUtil.formatSize(info.size),
                                FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm"), "");
                        mobilePath = "";
                        break;
                    case TVALBUM:
                        filename = info.name;
                        filesize = FormatUtil.formatSize(info.size);
                        fileTpye = 3;
                        savedDate = FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm");

                        String.format(getString(PlayerFileInfoType.TVALBUM.getMessageResId()), info.name,
                                FormatUtil.formatSize(info.size),
                                FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm"), "");
                        mobilePath = "";
                        break;
                    case UPLOAD_AUTO_LIST:
                    case FILEMANAGER:
                        filename = info.name;
                        filesize = FormatUtil.formatSize(info.size);

                        fileTpye = 1;
                        folderPath = this.folderPath;
                        savedDate = FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm");

                        if (TextUtils.isEmpty(mobilePath)) {
                            mobilePath = getString(R.string.FILE_INFO_TAG_NOINFO);
                        }

                        String.format(getString(PlayerFileInfoType.DEFAULT.getMessageResId()), info.name,
                                FormatUtil.formatSize(info.size), this.folderPath,
                                FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm"), mobilePath);
                        break;
                    case ULOUD:
                    case ULOUD_SELECT:
                        filename = info.name;
                        filesize = FormatUtil.formatSize(info.size);

                        fileTpye = 1;
                        savedDate = FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm");

                        if (TextUtils.isEmpty(mobilePath)) {
                            mobilePath = getString(R.string.FILE_INFO_TAG_NOINFO);
                        }
                        String.format(getString(PlayerFileInfoType.ULOUD.getMessageResId()), info.name,
                                FormatUtil.formatSize(info.size),
                                FormatUtil.formatDate(info.modifyDate, "yyyy.MM.dd a hh:mm"), mobilePath);

                        break;
                    default:
                        break;
                }
            } else {
                // Folder replies always go to the dialog as a non-file with type 1. For them,
                // savedDate holds the creation date and updateDate the modification date.
                DIALOG_TYPE_IS_FILE = false;
                fileTpye = 1;
                FolderInfoRes folderInfoRes = (FolderInfoRes) res.parse(FolderInfoRes.class);
                filename = folderInfoRes.name;
                savedDate = FormatUtil.formatDate(folderInfoRes.createDate, "yyyy.MM.dd a hh:mm");
                updateDate = FormatUtil.formatDate(folderInfoRes.modifyDate, "yyyy.MM.dd a hh:mm");

                String.format(getString(R.string.UCLOUD_CONTENT_FOLDER_INFO_MESSAGE), folderInfoRes.name,
                        FormatUtil.formatDate(folderInfoRes.createDate, "yyyy.MM.dd a hh:mm"),
                        FormatUtil.formatDate(folderInfoRes.modifyDate, "yyyy.MM.dd a hh:mm"));
            }

            // Any field that the chosen branch did not set is passed as the empty string it
            // started as. For example, a SHARE file has no folder path or update date.
            DialogUtils.showCustomDialogDefault(this, DIALOG_TYPE_IS_FILE, filename, filesize, folderPath, fileTpye,
                    savedDate, updateDate, mobilePath);
        }
    }

    /**
     * Builds movieInfo from currentFile and the returned streaming URL, with position 0. If the
     * stored history has a position above 0 for this file id, a three-choice dialog offers to play
     * from the start, continue or cancel. Otherwise playback starts at 0. A failed reply sets
     * nothing.
     */
    private void handleStreaming(BaseRes res) {
        Logger2.debug("setStreamingInfo");
        if (res.isSuccess()) {
            final MovieStreamingRes streamingRes = (MovieStreamingRes) res.parse(MovieStreamingRes.class);
            movieInfo = new MusicInfo();
            movieInfo.fileName = currentFile.getName();
            movieInfo.totalSize = currentFile.getSize();
            // totalSize and completedSize are both set to the file size, so updateSeekBar enables
            // the seek bar and draws its secondary progress at 100.
            movieInfo.completedSize = currentFile.getSize();
            movieInfo.directory = streamingRes.streaming;
            movieInfo.createDate = currentFile.getCreateDate();
            movieInfo.remoteId = currentFile.getId();
            movieInfo.position = 0;
            Logger2.debug("Movie Streaming URL : " + streamingRes.streaming);

            // Example: if the history holds this id with position 95000, the dialog opens, and
            // SeekCallback receives 95000 for the continue choice.
            int resumable = findResumePosition(movieInfo.remoteId);
            if (resumable > 0) {
                DialogUtils.showThreeChoiceDialog(this, getString(R.string.VIDEO_PLAYER_CONTINUE_MESSAGE),
                        R.string.VIDEO_PLAYER_PLAY_FIRST, R.string.VIDEO_PLAYER_PLAY_CONTINUE, android.R.string.cancel,
                        new ReloadCallback(this), new SeekCallback(this, resumable), new DismissCallback(this));
            } else {
                startPlayback(movieInfo.directory, 0);
            }
        }
        clearPlaybackState();
    }

    /**
     * On success, flips the favorite flag of the FileInfo sent with the request, copies it to
     * currentFile and records it for the activity result. The buttons are refreshed even on
     * failure, so they show currentFile's unchanged flag again.
     */
    private void handleFavorite(FileInfo fileInfo, BaseRes res) {
        if (res.isSuccess()) {
            Logger2.debug("favorite  success !!!!!!! ");
            fileInfo.setFavorite(!fileInfo.isFavorite());
            currentFile.setFavorite(fileInfo.isFavorite());
            setChangedResult(fileInfo);
        }
        updateFavoriteState();
    }

    /**
     * info.kind is the total that position is measured against. Example: position 30000 with kind
     * 120000 gives progress 25 and shows 00:00:30 / 00:02:00.
     */
    void updateSeekBar(MusicInfo info) {
        // Seeking is allowed only when completedSize equals totalSize. handleStreaming always sets
        // them equal.
        seekBar.setEnabled(info.totalSize == info.completedSize);
        // While the user is dragging, the thumb and the time text are left alone, so playback
        // updates do not fight the finger.
        if (!seekBar.isPressed()) {
            // The kind > 0 check keeps the percent calculation from dividing by zero before a
            // total is known.
            if (info.kind > 0) {
                seekBar.setProgress((int) (info.position * 100 / info.kind));
            }
            setTimeText(info.position / 1000, info.kind / 1000);
        }
        seekBar.setSecondaryProgress((int) (info.totalSize * 100L / info.completedSize));
    }

    /**
     * Dismisses any open dialog, then builds a fresh MediaPlayer on the surface holder with this
     * activity as every listener. It requests audio focus, shows loading and prepares
     * asynchronously. PreparedListener gets pos to use once preparation ends. Any exception hides
     * loading and posts MSG_PLAY_ERROR.
     */
    void startPlayback(String path, int pos) {
        // The path is stored before any check, so surfaceCreated can retry the same source later.
        this.path = path;
        Logger2.debug("path = " + path);
        Logger2.debug("pos = " + pos);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        try {
            if (!isSupportedFile(path)) {
                showToast(R.string.NOT_SUPPORT_FILE);
                return;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            Logger2.debug();

            // Focus is requested before preparing. onAudioFocusChange will then pause this player
            // if another app takes focus.
            focusAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            showLoading(true);

            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new PreparedListener(this, pos));
        } catch (Exception e) {
            Logger2.error(e);
            showLoading(false);
            handler.sendEmptyMessage(MSG_PLAY_ERROR);
        }
    }

    /**
     * Loads the history from preferences on first use, then returns the position of the first
     * entry whose remoteId matches, or 0 if none does. This lazy load is also what makes
     * streamingHistory non-null for saveResumeInfo.
     */
    private int findResumePosition(String remoteId) {
        if (streamingHistory == null) {
            streamingHistory = UCloudPreferences.getRecentVideos();
        }
        for (MusicInfo item : streamingHistory) {
            if (remoteId.equals(item.remoteId)) {
                return item.position;
            }
        }
        return 0;
    }

    // 10 초 단위로 재생위치 옮김
    private void seekBy(int interval) {
        // This only moves the pending target; the real seek happens when the hold ends. The target
        // is clamped to the range 0 to the duration. Example: 5000 + SEEK_BACK_MS gives -5000,
        // which is clamped to 0. movieInfo.position follows, so the bar shows the target during
        // the hold.
        if (mediaPlayer != null && !exiting) {
            playPosition += interval;
            if (playPosition < 0) {
                playPosition = 0;
            } else if (playPosition > mediaPlayer.getDuration()) {
                playPosition = mediaPlayer.getDuration();
            }
            movieInfo.position = playPosition;
            updateSeekBar(movieInfo);
        }
    }

    /**
     * Registers this activity as the holder callback. Surface creation and destruction therefore
     * restart and stop playback, and the screen stays on while the surface is shown.
     */
    private void setupSurface() {
        surfaceView.setFocusable(true);
        surfaceView.setFocusableInTouchMode(true);
        surfaceView.requestFocus();
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
    }

    /**
     * Sets the surface to an exact pixel size. adjustVideoSize computes it from the video's aspect
     * ratio.
     */
    private void setVideoSize(int width, int height) {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = width;
        params.height = height;
        surfaceView.setLayoutParams(params);
    }

    /**
     * Shows a cancelable loading indicator and requests an rtsp streaming URL for the file id. The
     * reply returns through NetworkCallback as PT_GET_MOVIE_STREAMING with null request data.
     */
    void requestStreaming(FileInfo fileInfo) {
        showLoading(true);
        setCancelableLoading(true);
        m_netManager.getMovieStreaming(null, MOVIE_PROTOCOL_STREAMING, fileInfo.getId());
    }

    /**
     * Updates the position of every history entry with the same remoteId. If none matched, the
     * info is inserted at the front, so the newest video comes first. The list is then persisted.
     * streamingHistory must already be loaded. Example: saving id X at 42000 over an entry X at
     * 10000 replaces the 10000.
     */
    private void saveResumeInfo(MusicInfo movieInfo) {
        boolean added = false;
        for (MusicInfo item : streamingHistory) {
            if (movieInfo.remoteId.equals(item.remoteId)) {
                item.position = movieInfo.position;
                added = true;
            }
        }
        if (!added) {
            streamingHistory.add(0, movieInfo);
        }
        UCloudPreferences.saveRecentVideos(streamingHistory);
    }

    /**
     * Shows loading before seeking. onSeekComplete hides it when the player reports the seek is
     * done.
     */
    private void seekTo(int millis) {
        Logger2.debug("seekTo : " + millis);
        showLoading(true);
        mediaPlayer.seekTo(millis);
    }

    /**
     * Wraps the single file in a one-element list for DownloadHelper, passing this activity both
     * as the context and as the second argument.
     */
    private void downloadFile(FileInfo remoteInfo) {
        ArrayList<FileInfo> fileList = new ArrayList<>();
        fileList.add(remoteInfo);
        Logger2.debug("checked size = " + fileList.size());
        DownloadHelper helper = new DownloadHelper();
        helper.downloadList(this, this, fileList);
    }

    /**
     * Saves the outgoing movie's position first, while movieInfo still describes it. Only then
     * does it switch currentIndex and currentFile and refresh the title and favorite state before
     * restarting the progress thread.
     */
    private void playIndex(int index) {
        saveResumeInfo(movieInfo);
        currentIndex = index;
        currentFile = fileList.get(currentIndex);
        updateTitle();
        updateFavoriteState();
        restartProgress();
    }

    /**
     * Wraps past the end. Example: with 3 files at index 2, currentIndex becomes 3, which is not
     * below 3, so index 0 plays.
     */
    private void playNext() {
        showLoading(true);
        currentIndex++;
        if (currentIndex < fileList.size()) {
            playIndex(currentIndex);
        } else {
            playIndex(0);
        }
    }

    /**
     * Wraps before the start. Example: at index 0, currentIndex becomes -1, so the last index,
     * fileList.size() - 1, plays.
     */
    private void playPrevious() {
        showLoading(true);
        currentIndex--;
        if (currentIndex >= 0) {
            playIndex(currentIndex);
        } else {
            playIndex(fileList.size() - 1);
        }
    }

    /**
     * The requested state is the opposite of the button's selected state. The button itself is
     * changed only when the reply reaches handleFavorite. SamMenuManager.openMenu(116) is called
     * only when adding a favorite.
     */
    private void toggleFavorite(FileInfo fileInfo) {
        Logger2.debug("favorite   ===========================> " + favoriteButton.isSelected());
        if (!favoriteButton.isSelected()) {
            SamMenuManager.openMenu(116);
        }
        m_netManager.setFavoriteFile(fileInfo, fileInfo.getId(), !favoriteButton.isSelected());
    }

    /**
     * Switches between pause and resume. The toggle is set from the player's real isPlaying()
     * afterwards, so it stays correct even when either step threw or did nothing because exiting
     * was set.
     */
    private void togglePlayPause() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            playToggle.setChecked(mediaPlayer.isPlaying());
        }
    }

    /**
     * Does nothing while exiting or with no player. Pausing also removes the queued MSG_PROGRESS,
     * so the time display freezes with the video.
     */
    private void pausePlayback() {
        if (mediaPlayer != null && !exiting) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    handler.removeMessages(MSG_PROGRESS);
                    playToggle.setChecked(mediaPlayer.isPlaying());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Focus is requested again because a focus loss is what makes onAudioFocusChange pause the
     * player. Progress updates restart with an immediate MSG_PROGRESS.
     */
    private void resumePlayback() {
        if (mediaPlayer != null && !exiting) {
            try {
                if (!mediaPlayer.isPlaying()) {
                    focusAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    mediaPlayer.start();
                    handler.sendEmptyMessage(MSG_PROGRESS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the last-played video's total time, name, date, size and id in preferences, except
     * for the SHARE and TVALBUM_SHARE types. The time is skipped when no stream info has arrived
     * yet.
     */
    private void reportPlayInfo() {
        boolean needSave = true;
        switch (playerType) {
            case SHARE:
            case TVALBUM_SHARE:
                needSave = false;
                break;
        }

        if (needSave) {
            if (movieInfo != null) {
                UCloudPreferences.setVideoLatestTime(movieInfo.kind);
            }
            UCloudPreferences.setVideoLatestName(currentFile.getName());
            UCloudPreferences.setVideoLatestDate(currentFile.getModifyDate());
            UCloudPreferences.setVideoLatestSize(currentFile.getSize());
            UCloudPreferences.setVideoLatestId(currentFile.getId());
        }
    }

    /**
     * Files waiting for a destination folder. addPendingFile replaces the contents with one file,
     * and onActivityResult consumes and clears them.
     */
    ArrayList<FileInfo> pendingFiles = new ArrayList<>();
    /**
     * Request code that lets onActivityResult tell the folder picker's reply apart from other
     * results.
     */
    int selectFolderRequest = 103;

    /**
     * Info and favorite replies hide loading here. Streaming replies leave the indicator up,
     * because startPlayback and later callbacks manage it. Every reply, handled or not, is passed
     * on to the base class.
     */
    @Override
    public boolean NetworkCallback(Object reqData, ApiEndpoint type, BaseRes res) {
        switch (type) {
            case PT_GET_FILE_INFO:
            case PT_GET_FOLDER_INFO:
                showLoading(false);
                handleFileInfo((ADataInfo) reqData, res);
                break;
            case PT_SET_FAVORITE_FILE:
                showLoading(false);
                handleFavorite((FileInfo) reqData, res);
                break;
            case PT_GET_MOVIE_STREAMING:
                handleStreaming(res);
                break;
            default:
                break;
        }
        return super.NetworkCallback(reqData, type, res);
    }

    /**
     * Builds an upload entry for one file going to the chosen folder. It is paused when the source
     * is not a FILE, and it carries the destination folder's id in contentHash. encodedTime and
     * label each take a separate TimestampFormatter.now() call.
     */
    public UploadItem toTransferItem(FileInfo fileInfo, ADataInfo dest) {
        String encodingType = TimestampFormatter.now();

        UploadItem item = new UploadItem();
        item.fileName = fileInfo.getName();
        item.folderPath = fileInfo.getPath();
        item.paused = (fileInfo.getType() != FileCategory.FILE);

        item.encodedTime = encodingType;
        item.label = TimestampFormatter.now();
        item.createdTime = fileInfo.getPlaytime();
        item.modifiedTime = fileInfo.getLocalId();
        item.fileSize = fileInfo.getSize();
        item.contentHash = dest.getId();
        return item;
    }

    /**
     * Both orientations' favorite buttons mirror currentFile, so they always agree with each
     * other.
     */
    public void updateFavoriteState() {
        favoriteButton.setSelected(currentFile.isFavorite());
        favoriteLandButton.setSelected(currentFile.isFavorite());
    }

    private void updateTitle() {
        titleView.setText(currentFile.getName());
    }

    /**
     * Removing before adding keeps the file once and moves it to the end. The full list is resent
     * with result code 100 on each change, so the caller gets every file changed in this session.
     */
    private void setChangedResult(FileInfo info) {
        changedList.remove(info);
        changedList.add(info);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CHANGED_LIST", changedList);
        setResult(100, intent);
    }

    /**
     * mode is 1 for portrait and 2 for landscape. It waits until onVideoSizeChanged has set
     * videoWidth. A video wider than tall fills the screen width and scales its height; otherwise
     * it fills the screen height and scales its width. Controls are then scheduled to hide after 5
     * s.
     */
    public void adjustVideoSize(int mode) {
        Logger2.debug("m_resource_w = " + videoWidth);
        Logger2.debug("m_resource_h = " + videoHeight);
        Logger2.debug("orientation = " + mode);
        int nWidth = 0;
        int nHeight = 0;

        if (videoWidth > 0) {
            if (mode == Configuration.ORIENTATION_PORTRAIT) {
                if (videoWidth > videoHeight) {
                    // Example: screen width 1080 and a 1920x1080 video give 1080 / 1920 * 1080 =
                    // 607.5, which is truncated to 607, so the size becomes 1080x607.
                    nHeight = (int) ((float) ScreenUtil.getScreenWidth() / (float) videoWidth * videoHeight);
                    nWidth = ScreenUtil.getScreenWidth();
                } else {
                    // The float cast on the screen height makes the division fractional. Example:
                    // screen height 1920 and a 720x1280 video give 1920 / 1280 * 720 = 1080, so
                    // the size becomes 1080x1920.
                    nWidth = (int) ((float) ScreenUtil.getScreenHeight() / videoHeight * videoWidth);
                    nHeight = ScreenUtil.getScreenHeight();
                }

            } else if (mode == Configuration.ORIENTATION_LANDSCAPE) {
                if (videoWidth > videoHeight) {
                    nHeight = (int) ((float) ScreenUtil.getScreenWidth() / (float) videoWidth * videoHeight);
                    nWidth = ScreenUtil.getScreenWidth();
                } else {
                    nWidth = (int) ((float) ScreenUtil.getScreenHeight() / videoHeight * videoWidth);
                    nHeight = ScreenUtil.getScreenHeight();
                }
            }
            Logger2.debug("nWidth = " + nWidth);
            Logger2.debug("nHeight = " + nHeight);
            setVideoSize(nWidth, nHeight);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
        }
    }

    /**
     * Server-backed player types show a loading indicator and request file or folder info, and the
     * dialog opens later from handleFileInfo. SDCARD and FILEBOX build the dialog at once from
     * local fields, with type codes 0 and 2; only FILEBOX fills in a date.
     */
    protected void handleItemAction(ADataInfo fileData) {

        String folderPath = "";
        String updateDate = "";
        String isFileOrFolder = "";

        switch (playerType) {
            case DEFAULT:
            case TVALBUM:
            case TVALBUM_SHARE:
            case UPLOAD_AUTO_LIST:
            case ULOUD:
            case ULOUD_SELECT:
            case SHARE:
            case FILEMANAGER:
                showLoading(true);
                if (fileData.getType() == FileCategory.FILE) {
                    m_netManager.getFileInfo(fileData, fileData.getId());
                } else {
                    m_netManager.getFolderInfo((ADataInfo) fileData, fileData.getId());
                }
                break;
            case SDCARD:
                DialogUtils.showCustomDialogDefault(this, true, fileData.getName(),
                        FormatUtil.formatSize(fileData.getSize()), folderPath, 0, updateDate, updateDate,
                        isFileOrFolder);
                break;
            case FILEBOX:
                DialogUtils.showCustomDialogDefault(this, true, fileData.getName(),
                        FormatUtil.formatSize(fileData.getSize()), folderPath, 2,
                        FormatUtil.formatTime(fileData.getModifyDate(), "yyyy.MM.dd a hh:mm"), updateDate,
                        isFileOrFolder);
                break;

            default:
                break;
        }
    }

    /**
     * Only one file is ever pending. It waits here until the folder picker returns to
     * onActivityResult.
     */
    public void addPendingFile(FileInfo fileInfo) {
        pendingFiles.clear();
        pendingFiles.add(fileInfo);
        openFolderSelect();
    }

    /**
     * Receives every MSG_* code this activity posts or removes, and is bound to this activity
     * instance.
     */
    PlayerHandler handler = new PlayerHandler(this);

    public boolean isSupportedFile(String path) {
        path.toLowerCase().endsWith(".mov");
        return true;
    }

    /**
     * Drops any queued progress message, then runs StopRunnable on a new background thread.
     * exitPlayer and restartProgress both start it this way.
     */
    public void startProgressThread() {
        handler.removeMessages(MSG_PROGRESS);
        new Thread(new StopRunnable(this)).start();
    }

    public void restartProgress() {
        handler.removeMessages(MSG_PROGRESS);
        startProgressThread();
    }

    /**
     * Opens the folder picker in mode 5. Its answer returns to onActivityResult under
     * selectFolderRequest.
     */
    public void openFolderSelect() {
        Intent intent = new Intent(this, SelectFolderActivity.class);
        intent.putExtra("EXTRA_MODE", 5);
        startActivityForResult(intent, selectFolderRequest);
    }

    /**
     * The EXTRA_FILE_LIST cache entry is either a list of ADataInfo, which becomes the playlist
     * starting at TAG_FILE_LIST_INDEX, or a single FileInfo, which becomes a one-item list. With
     * anything else, currentFile stays null and onCreate finishes the activity.
     */
    private void readIntentExtras() {
        playerType = (PlayerFileInfoType) getIntent().getExtras().get("TAG_PLAYER_TYPE");
        folderPath = getIntent().getStringExtra("EXTRA_PATH");
        Object object = UCloudApplication.getCache("EXTRA_FILE_LIST");

        if (object instanceof ArrayList) {
            fileList = toFileInfoList((ArrayList<ADataInfo>) object);
            currentIndex = getIntent().getExtras().getInt("TAG_FILE_LIST_INDEX");
            // An index of -1 is treated as the first item, so a caller that did not pick one
            // starts at index 0.
            if (currentIndex == -1) {
                currentIndex = 0;
            }
            currentFile = fileList.get(currentIndex);

            Logger2.debug("m_fileInfo = " + currentFile);
        } else if (object instanceof FileInfo) {
            currentFile = (FileInfo) object;
            fileList.add(currentFile);
        }

        focusAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    private void registerPhoneReceiver() {
        phoneStateReceiver = new VideoPlayerActivity$PhoneStateBroadcastReceiver(this);
        if (phoneStateReceiver != null) {
            registerReceiver(phoneStateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        }
    }

    /**
     * The null check covers the case where onCreate found no file and never registered the
     * receiver, yet onDestroy still runs.
     */
    private void unregisterPhoneReceiver() {
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }
    }

    /**
     * Reacts only to an OK result from the folder picker. Unless the picker reports a cancel,
     * every pending file becomes an upload into the chosen folder. pendingFiles is cleared in both
     * cases. Every result is still passed to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == selectFolderRequest) {
                boolean cancel = data.getBooleanExtra("EXTRA_CANCEL_SELECT", false);
                ADataInfo folder = (ADataInfo) data.getSerializableExtra("EXTRA_SELECTED_FOLDER");

                if (!cancel) {

                    ArrayList<UploadItem> transferItemList = new ArrayList<>();
                    for (FileInfo fileInfo : pendingFiles) {
                        UploadItem transferItem = toTransferItem(fileInfo, folder);
                        transferItemList.add(transferItem);
                    }
                    UploadManager manager = new UploadManager();
                    manager.upload(this, this, this, transferItemList);
                }
                pendingFiles.clear();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must run after setContentView and after currentFile is set, because the favorite state and
     * title read it. It ends by applying the layout for the current orientation, which also shows
     * the controls.
     */
    private void bindViews() {
        backButton = (Button) findViewById(R.id.player_btn_back);
        titleView = (TextView) findViewById(R.id.player_tv_title);
        backButton.setOnClickListener(this);

        topBar = findViewById(R.id.video_player_topbar);
        controllerView = findViewById(R.id.video_player_ll_controller);
        landMenu = findViewById(R.id.video_player_ll_menu_land);
        portraitMenu = findViewById(R.id.video_player_ll_menu_portrait);

        shareButton = (ImageButton) findViewById(R.id.share);
        shareLandButton = (ImageButton) findViewById(R.id.share_land);
        sendButton = (ImageButton) findViewById(R.id.send);
        sendLandButton = (ImageButton) findViewById(R.id.send_land);
        downloadButton = (ImageButton) findViewById(R.id.download);
        downloadLandButton = (ImageButton) findViewById(R.id.download_land);
        favoriteButton = (ImageButton) findViewById(R.id.favorite);
        favoriteLandButton = (ImageButton) findViewById(R.id.favorite_land);
        fileInfoButton = (ImageButton) findViewById(R.id.file_info);
        fileInfoLandButton = (ImageButton) findViewById(R.id.file_info_land);
        sendButton.setOnClickListener(this);
        sendLandButton.setOnClickListener(this);

        shareButton.setOnClickListener(this);
        shareLandButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        downloadLandButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        favoriteLandButton.setOnClickListener(this);
        fileInfoButton.setOnClickListener(this);
        fileInfoLandButton.setOnClickListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);

        prevButton = (ImageButton) findViewById(R.id.prev);
        playToggle = (ToggleButton) findViewById(R.id.play);
        nextButton = (ImageButton) findViewById(R.id.next);
        orientationButton = (ImageButton) findViewById(R.id.oriantation);
        currentTimeView = (TextView) findViewById(R.id.currentTimeText);
        endTimeView = (TextView) findViewById(R.id.endTimeText);
        volumeBar = (MovieVerticalSeekBar) findViewById(R.id.volumebar);
        speakerButton = (ImageButton) findViewById(R.id.speaker);
        volumeLayer = (LinearLayout) findViewById(R.id.vertical_volumebar_layer);
        seekBar = (SeekBar) findViewById(R.id.seekPlaybar);
        volumeCloseButton = (ImageButton) findViewById(R.id.volumebar_close);

        surfaceView.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        prevButton.setOnLongClickListener(this);
        playToggle.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setOnLongClickListener(this);
        orientationButton.setOnClickListener(this);
        volumeCloseButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(100);
        // The volume bar spans the music stream's own range, from 0 to its maximum.
        // onProgressChanged writes each change back to that stream.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setOnSeekBarChangeListener(this);
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(currentVolume);
        updateFavoriteState();
        setupSurface();
        updateTitle();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout();
        } else {
            setPortraitLayout();
        }
    }

    /**
     * Only a full or transient focus loss pauses playback. Ducking and regaining focus are
     * ignored, so playback does not resume by itself.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pausePlayback();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exitPlayer();
    }

    /**
     * Example: 45 percent shows a progress loading indicator at 45 of 100. 90 or more hides it,
     * and 0 shows a plain loading indicator.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger2.debug("onBufferingUpdate :" + percent);
        if (percent >= 90) {
            showLoading(false);
        } else if (percent > 0) {
            showLoading(true, 100, percent);
        } else {
            showLoading(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Any click cancels the pending auto-hide, so the controls stay up while the user is
        // interacting.
        handler.removeMessages(MSG_HIDE_CONTROLS);
        switch (view.getId()) {
            case R.id.player_btn_back:
                exitPlayer();
                break;

            case R.id.download_land:
            case R.id.download:
                downloadFile(currentFile);
                break;

            case R.id.share:
            case R.id.share_land:
                addPendingFile(currentFile);
                break;

            case R.id.file_info_land:
            case R.id.file_info:
                handleItemAction((ADataInfo) currentFile);
                break;

            case R.id.favorite:
            case R.id.favorite_land:
                toggleFavorite(currentFile);
                break;

            case R.id.surfaceview:
                setControlsVisible(!isControllerVisible());
                break;

            case R.id.play:
                togglePlayPause();
                break;

            case R.id.next:
                navigationCount = 0;
                playNext();
                break;

            case R.id.prev:
                navigationCount = 0;
                playPrevious();
                break;

            case R.id.speaker:
                volumeLayer.setVisibility(View.VISIBLE);
                showVolumeBar();
                break;

            // Only the requested orientation is changed here. The layout follows when
            // onConfigurationChanged receives the new configuration.
            case R.id.oriantation: {
                Configuration config = getResources().getConfiguration();
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            }

            // Setting the bar to 0 goes through onProgressChanged, which sets the music stream to
            // 0 and clears the speaker's selected state.
            case R.id.volumebar_close:
                volumeBar.setProgress(0);
                break;
        }
    }

    /**
     * Only ULOUD_SELECT moves on by itself, and only while items remain. Example: with 3 files,
     * index 1 plays the next file, and index 2 exits.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger2.debug("onCompletion");
        if (playerType == PlayerFileInfoType.ULOUD_SELECT && currentIndex < fileList.size() - 1) {
            playNext();
        } else {
            exitPlayer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger2.error(" onConfigurationChanged : " + newConfig);
        super.onConfigurationChanged(newConfig);
        // Once exiting is set, the layout is no longer rebuilt, so an exit in progress is not
        // disturbed by rotation.
        if (!exiting) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Logger2.debug("Configuration.ORIENTATION_LANDSCAPE");
                setLandscapeLayout();
            } else {
                Logger2.debug("Configuration.ORIENTATION_PORTRAIT");
                setPortraitLayout();
            }
        }
    }

    /**
     * Runs at most once, guarded by exiting. It saves the resume position when history was loaded,
     * blocks cancelling the loading indicator, and sets exiting before starting StopRunnable.
     * Setting exiting makes pause, resume, seek and layout code stop acting.
     */
    final void exitPlayer() {
        handler.removeMessages(MSG_NETWORK_RECHECK);
        if (!exiting) {
            if (movieInfo != null && streamingHistory != null) {
                saveResumeInfo(movieInfo);
            }
            setCancelableLoading(false);
            setEnableDialogAutoHide(false);
            exiting = true;
            showLoading(true);
            reportPlayInfo();
            startProgressThread();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.debug("Start onCreate");

        // Set before super.onCreate, so it is already false while the base class's onCreate runs.
        m_bAutoRegisterNetworkReceiver = false;
        super.onCreate(savedInstanceState);

        // Observes all system settings and their descendants through the application context.
        // onDestroy unregisters it.
        settingsObserver = new SettingsObserver(this, this, new Handler());
        this.getApplicationContext().getContentResolver()
                .registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setFullScreenLoading();

        setContentView(R.layout.activity_videoplayer_oriantation);
        // Must come before the null check below, because it is what sets currentFile.
        readIntentExtras();

        if (currentFile != null) {
            // The streaming request goes out first, and its reply arrives later through
            // NetworkCallback. The views, phone receiver and audio focus are set up in the
            // meantime.
            requestStreaming(currentFile);
            bindViews();
            registerPhoneReceiver();
            setCancelableLoading(true);
            setEnableDialogAutoHide(false);
            focusAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            // Without a file there is nothing to play, so the activity closes at once.
            finish();
        }
        Logger2.debug("End onCreate");

    }

    @Override
    protected void onDestroy() {
        if (settingsObserver != null) {
            this.getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
        }
        unregisterPhoneReceiver();
        // Gives up the audio focus requested in onCreate, startPlayback and resumePlayback.
        focusAudioManager.abandonAudioFocus(this);
        super.onDestroy();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion,
     * which would exit or skip. Removing the listener stops the same player from reporting again.
     * Recovery is left to the MSG_PLAY_ERROR handling.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger2.error("onError ================> " + what + " : " + extra);
        showLoading(false);
        handler.removeMessages(MSG_PROGRESS);
        handler.sendEmptyMessage(MSG_PLAY_ERROR);
        mediaPlayer.setOnErrorListener(null);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        // D-pad keys are consumed and ignored. Volume and zoom keys change the music stream by one
        // step and update the bar. Every other key goes to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                break;
            }

            default: {
                AudioManager audioMan = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_ZOOM_IN: {
                        audioMan.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_VIBRATE);
                        volumeBar.setProgress(audioMan.getStreamVolume(AudioManager.STREAM_MUSIC));
                        ret = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                    case KeyEvent.KEYCODE_ZOOM_OUT: {
                        audioMan.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_VIBRATE);
                        volumeBar.setProgress(audioMan.getStreamVolume(AudioManager.STREAM_MUSIC));
                        ret = true;
                        break;
                    }
                    default:
                        ret = super.onKeyDown(keyCode, event);
                        break;
                }
                break;
            }
        }
        return ret;
    }

    /**
     * Begins a hold-to-seek. The current position is captured as the target, progress updates
     * stop, and the first 10 s step happens at once, with the first repeat after 1000 ms.
     * Returning true consumes the event, so onClick does not also fire.
     */
    @Override
    public boolean onLongClick(View v) {
        handler.removeMessages(MSG_HIDE_CONTROLS);
        if (mediaPlayer == null) {
            return true;
        }
        playPosition = mediaPlayer.getCurrentPosition();
        if (mediaPlayer.isPlaying()) {
            handler.removeMessages(MSG_PROGRESS);
        }
        switch (v.getId()) {
            case R.id.prev:
                seekBy(SEEK_BACK_MS);
                handler.sendEmptyMessageDelayed(MSG_REWIND, 1000);
                return true;

            case R.id.next:
                seekBy(SEEK_STEP_MS);
                handler.sendEmptyMessageDelayed(MSG_FORWARD, 1000);
                return true;
        }
        return false;
    }

    int navigationCount = 0;

    /**
     * Protocol name sent with every streaming request from requestStreaming.
     */
    final String MOVIE_PROTOCOL_STREAMING = "rtsp";
    final String MOVIE_PROTOCOL_CHUNKED = "http_live_streaming";

    /**
     * The logs name status 0 connected, 1 disconnected and 2 changed. A change or a disconnect
     * releases the player once and sets networkDown. Connected and changed then schedule
     * MSG_NETWORK_RECHECK in 5 s while networkDown holds. A disconnect shows a message and returns
     * without calling the base class.
     */
    @Override
    public void onNetworkStatucChanged(int status) {
        switch (status) {
            case 0:
                Logger2.debug("NetworkReceiver.STATUS_CONNECTED");
                handler.removeMessages(MSG_NETWORK_RECHECK);
                if (networkDown) {
                    handler.sendEmptyMessageDelayed(MSG_NETWORK_RECHECK, 5000);
                }
                break;
            case 2:
                Logger2.debug("NetworkReceiver.STATUS_CHANGED");
                handler.removeMessages(MSG_NETWORK_RECHECK);
                // The networkDown check makes the release happen only once, however many change
                // events arrive.
                if (!networkDown && mediaPlayer != null) {
                    networkDown = true;
                    playToggle.setChecked(false);
                    releasePlayer();
                }
                if (networkDown) {
                    handler.sendEmptyMessageDelayed(MSG_NETWORK_RECHECK, 5000);
                }
                break;
            case 1:
                Logger2.debug("NetworkReceiver.STATUS_DISCONNECTED");
                handler.removeMessages(MSG_NETWORK_RECHECK);
                if (!networkDown && mediaPlayer != null) {
                    networkDown = true;
                    playToggle.setChecked(false);
                    releasePlayer();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = null;
                DialogUtils.showMessageRes(this, R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
                return;
        }
        super.onNetworkStatucChanged(status);
    }

    @Override
    protected void onPause() {
        Logger2.debug("onPause()");
        // While exiting, the player is left to the exit sequence instead of being paused here.
        if (!exiting) {
            pausePlayback();
            handler.removeMessages(MSG_PROGRESS);
        }
        super.onPause();
    }

    /**
     * The play bar shows percent, so the time is derived from the duration. Example: progress 50
     * of 7200000 ms gives 3600000 ms, shown as 01:00:00. The long cast keeps duration times 100
     * from overflowing int. Volume changes set the stream, update both icons and start the hide
     * animation.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mediaPlayer != null && seekBar == this.seekBar) {
            setTimeText((int) ((long) mediaPlayer.getDuration() * this.seekBar.getProgress() / 100L) / 1000,
                    mediaPlayer.getDuration() / 1000);
        }

        if (seekBar == this.volumeBar) {
            int progress2 = volumeBar.getProgress();
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress2, 0);
            speakerButton.setSelected(progress2 > 0);

            volumeCloseButton.setSelected(progress2 > 0);
            hideVolumeBar();
        }
    }

    @Override
    protected void onResume() {
        syncVolumeBar();
        super.onResume();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger2.debug("onSeekComplete");
        showLoading(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { // NOPMD
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The player seeks only when the finger lifts, not during the drag. Example: duration
        // 600000 ms and progress 25 give seekTo(150000).
        if (!exiting && mediaPlayer != null && seekBar == this.seekBar) {
            seekTo((int) ((long) mediaPlayer.getDuration() * this.seekBar.getProgress() / 100L));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.surfaceview:
                int lorientation = getResources().getConfiguration().orientation;
                return false;
        }
        return false;
    }

    @Override
    public void onUploadStarted() {
    }

    /**
     * Stores the real video size and refits the surface for the current orientation.
     * adjustVideoSize does nothing until this has run at least once.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger2.debug("onVideoSizeChanged");
        videoWidth = width;
        videoHeight = height;
        adjustVideoSize(getResources().getConfiguration().orientation);
    }

    /**
     * Pending seek target for hold-to-seek. CloudPaths.pendingCount means no seek is pending.
     */
    int playPosition = CloudPaths.pendingCount;
    /**
     * One-way flag set only by exitPlayer; the code shown never clears it.
     */
    boolean exiting = false;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger2.debug("surfaceChanged");
    }

    /**
     * On the first creation, path is still null, so playback waits for handleStreaming. A rebuilt
     * surface restarts the same source at movieInfo.position.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger2.debug("surfaceCreated");
        if (!TextUtils.isEmpty(path)) {
            startPlayback(path, movieInfo.position);
        }
    }

    /**
     * Stops progress updates at once and runs PlayCheckRunnable on a background thread after the
     * surface goes away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger2.debug("surfaceDestroyed");
        handler.removeMessages(MSG_PROGRESS);
        new Thread(new PlayCheckRunnable(this)).start();

    }

    /**
     * synchronized so that two threads cannot release the same player at once. releasing is true
     * only during the release, and it is reset even if release throws. Nulling mediaPlayer makes
     * the null checks elsewhere skip the old player.
     */
    final synchronized void releasePlayer() {
        Logger2.debug("Start release");
        handler.removeMessages(MSG_PROGRESS);
        try {
            if (mediaPlayer != null) {
                releasing = true;
                mediaPlayer.setDisplay(null);
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        releasing = false;
        Logger2.debug("End release");
    }

    final void showUnsupportedDialog() {
        // FinishCallback runs when the message is dismissed.
        DialogUtils.showMessageResWithCallback(this, R.string.NOT_SUPPORT_FILE, new FinishCallback(this));
    }

    /**
     * Replaces any open dialog with the error confirmation. Its positive action is RetryCallback,
     * and the reference is kept so later code can dismiss it.
     */
    final void showErrorPopup() {
        Logger2.debug("showErrorPopup()");
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtils.createConfirmDialog(this, 2, getString(R.string.alert),
                getString(R.string.VIDEO_PLAYER_DETECTED_ERROR), getString(android.R.string.ok), null,
                new RetryCallback(this), null);
    }

    /**
     * If the layer was hidden some other way, volumeOpen is reset so the slide-in animation plays
     * again. An already open bar is only refreshed to the current stream volume.
     */
    final void showVolumeBar() {
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if (volumeLayer.getVisibility() != View.VISIBLE) {
            volumeOpen = false;
        }

        Logger2.error("startVolumnOpen :" + volumeOpen);

        if (!volumeOpen) {
            volumeLayer.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.volumn_in);
            volumeOpen = true;
            anim.setAnimationListener(new EndAnimationListener(this));
            volumeLayer.getChildAt(0).startAnimation(anim);
        }
    }

    final void hideVolumeBar() {
        // Runs the slide-out animation on the layer's first child. HideAnimationListener takes
        // over when it ends.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.volumn_out);
        anim.setAnimationListener(new HideAnimationListener(this));
        volumeLayer.getChildAt(0).startAnimation(anim);
    }

    /**
     * True once the slide-in has started. showVolumeBar uses it to avoid restarting the animation.
     */
    boolean volumeOpen = false;

    /**
     * Message codes for the handler. MSG_PROGRESS is 0, the same value the phone-state receiver
     * removes when a call rings.
     */
    public final int MSG_PROGRESS = 0;
    public final int MSG_HIDE_CONTROLS = 6;
    public final int MSG_REWIND = 7;
    public final int MSG_FORWARD = 8;
    public final int MSG_RESERVED_9 = 9;
    public final int MSG_RESERVED_10 = 10;
    public final int MSG_RESERVED_11 = 11;
    public final int MSG_PLAY_ERROR = 12;
    public final int MSG_RESERVED_13 = 13;
    public final int MSG_NETWORK_RECHECK = 14;

    /**
     * All three values are milliseconds: the auto-hide delay and the forward and back steps of
     * hold-to-seek.
     */
    public final int HIDE_DELAY_MS = 5000;
    public final int SEEK_STEP_MS = 10000;
    public final int SEEK_BACK_MS = -10000;

    /**
     * Null until the first successful streaming reply. It is the record saved to the history and
     * read by reportPlayInfo.
     */
    MusicInfo movieInfo;
    /**
     * Loaded lazily by findResumePosition. Entries are matched by remoteId.
     */
    ArrayList<MusicInfo> streamingHistory = null;

    /**
     * The open dialog, if any. startPlayback, showErrorPopup and a network loss dismiss it.
     */
    MessageDialog dialog;
    private int videoWidth;
    private int videoHeight;

    /**
     * Null before the first startPlayback and after releasePlayer, so every user of this field
     * checks for null first.
     */
    MediaPlayer mediaPlayer;
    boolean releasing = false;

    /**
     * Set true when a network change or loss releases the player. While it is true, the connected
     * and changed statuses schedule a network recheck every 5 s.
     */
    boolean networkDown = false;
}
