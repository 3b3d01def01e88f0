/*
 * Loads thumbnails and pictures for ImageViews in the background through three cache tiers: a
 * shared LRU memory cache, a soft-reference map fed by LRU removals, and JPEG files in the
 * thumbnail directory. A display call tags the view with the request's cache key, shows a memory
 * hit at once, and otherwise queues the request and remembers the view weakly in a shared map. The
 * queue calls onResult, which reads the disk file, decodes local media or downloads from the
 * server, stores the result in memory and posts a BitmapDisplayTask to the view. The tag is
 * compared at each stage so a view rebound to another item drops the stale result.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.Video;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.config.ThumbnailSizes;
import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.TaskQueue;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.BitmapUtil;
import com.eltarix.widgets.uucloud.util.DeviceInfo3;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.media.MediaPlayerHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader implements Callback {

  ImageLoadListener loadListener;

  private static int sDefaultCount = 10;

  private Context context;

  /**
   * Maps a cache key to the view waiting for it; weak references let dropped views be collected. A
   * second request for the same key replaces the earlier view, so only the latest view gets the
   * result. Guarded by synchronizing on the map itself.
   */
  private static HashMap<String, WeakReference<ImageView>> viewMap =
      new HashMap<String, WeakReference<ImageView>>();

  /**
   * Second tier filled by BitmapLruCache whenever it removes an entry; its bitmaps may be cleared
   * by the garbage collector at any time.
   */
  static ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapAndroidCache;
  private static TaskQueue taskExecutor = null;

  private final ApiClient downloader;

  /**
   * Shared by every loader instance, sized in bytes through BitmapLruCache.sizeOf and guarded by
   * synchronizing on the cache object.
   */
  private static LruCache<String, Bitmap> imgCache;

  private boolean diskCacheEnabled = true;

  private boolean memoryCacheEnabled = true;

  /**
   * Leaves the context null, so setContext must be called before any request that goes through the
   * content resolver.
   */
  public ImageLoader() {
    this.downloader = new ApiClient();
    this.defaultSize = 512;

    // A resource id is used as the tag key so this tag does not collide with the view's plain tag.
    this.tagKey = R.id.TAG_GALLERY_ID;
  }

  public ImageLoader(Context context) {
    this.downloader = new ApiClient();
    this.context = context;
    this.defaultSize = 512;

    this.tagKey = R.id.TAG_GALLERY_ID;
  }

  /**
   * With the tag cleared, onResult and BitmapDisplayTask both see a key mismatch and drop any
   * pending result for this view.
   */
  public void clearImageTag(ImageView aImageView) {
    aImageView.setTag(tagKey, null);
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public void setMemoryCacheEnabled(boolean enabled) {
    memoryCacheEnabled = enabled;
  }
  
  public void setDiskCacheEnabled(boolean enabled) {
    diskCacheEnabled = enabled;
  }
  
  /**
   * Writes the bitmap as full-quality JPEG to thumbDir/cacheKey, replacing any earlier file; a
   * disabled disk cache, unmounted storage or null bitmap skips the write, and open or write
   * errors are ignored, so this tier is best effort.
   */
  @SuppressWarnings("resource")
  private void saveBitmapToDisk(ImageRequest info, Bitmap bitmap) {
    if (diskCacheEnabled == false) return;
		if (DeviceInfo3.isExternalStorageMounted() == false)
			return;
		File file;
		String strDirPath = CloudPaths.getThumbDir();
		if (bitmap == null)
			return;

		try {
			File dir = new File(strDirPath);
			if (!dir.exists())
				dir.mkdirs();

			String strFullPath = strDirPath + File.separator + info.cacheKey;
			file = new File(strFullPath);
			if (file.exists())
				file.delete();
			FileOutputStream outStream = new FileOutputStream(file);

			bitmap.compress(CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

  /**
   * Looks in the LRU first, then in the soft map, removing soft entries whose bitmap was collected
   * so the map does not keep empty references. Reads are not gated by memoryCacheEnabled; only
   * cacheBitmap checks that flag.
   */
  private Bitmap getCachedBitmap(String cacheKey) {
    Bitmap bitmap = null;
    synchronized (imgCache) {
      bitmap = imgCache.get(cacheKey);
      if (bitmap != null) return bitmap;
    }

    SoftReference<Bitmap> softBitmapRef =
        (SoftReference<Bitmap>) mSoftBitmapAndroidCache.get(cacheKey);
    if (softBitmapRef == null) {
      mSoftBitmapAndroidCache.remove(cacheKey);
    } else {
      bitmap = (Bitmap) softBitmapRef.get();
      if (bitmap == null) {
        mSoftBitmapAndroidCache.remove(cacheKey);
      } else {
        return bitmap;
      }
    }
    return null;
  }

  private void cacheBitmap(String cacheKey, Bitmap bitmap) {
    if (memoryCacheEnabled == false) return;
    if (bitmap == null) return;
    synchronized (imgCache) {
      imgCache.put(cacheKey, bitmap);
    }
  }

  /**
   * Opens the audio item's content URI through the loader's own context and decodes the stream; an
   * item the resolver cannot open gives null.
   */
  public Bitmap loadAudioAlbumArt(Context context, long audioId) { 
  	  Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
      InputStream in = null;
      ContentResolver resolver = this.context.getContentResolver();
      try {
          in = resolver.openInputStream(uri);
      } catch (FileNotFoundException e) {
          return null;
      }
      return BitmapFactory.decodeStream(in);
  }
  
  /**
   * Returns the path in the media store's DATA column for an image (type 1) or video (type 3), or
   * null when the query finds no row.
   */
  private String queryMediaPath(int nMeidaType, long nMediaId) {
    Uri uri = null;
    if (nMeidaType == 1) {
      uri = Uri.parse(Media.EXTERNAL_CONTENT_URI + "/" + nMediaId);
    }
    else if (nMeidaType == 3) {
      uri = Uri.parse(Video.Media.EXTERNAL_CONTENT_URI + "/" + nMediaId);
    }

    String strColumns = Media.DATA;
    String strPath = null;
    String strProjection[] = { strColumns };

    ContentResolver resolver = this.context.getContentResolver();
    Cursor cursor = resolver.query(uri, strProjection, null, null, null);
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        strPath = cursor.getString(cursor.getColumnIndex(strColumns));
      }
      cursor.close();
    }
    return strPath;
  }

  /**
   * Decodes local media for a request without touching the disk cache. It first estimates the
   * source's longest side, picks the smallest sample size that brings it to the requested size,
   * then decodes in RGB_565, which uses two bytes per pixel instead of four. Media type 1 is
   * decoded as an image, 3 as video and 2 as audio cover art.
   */
  private Bitmap decodeRequest(ImageRequest info) {
    Bitmap bitmap = null;
    BitmapFactory.Options bfOptions = new BitmapFactory.Options();
    bfOptions.inJustDecodeBounds = true;

    int sampleSize = 1;
    int nSize = info.size;
    Uri uri = null;
    
    // An id-only request has empty folder and file name, so its full path is just the separator;
    // this test treats that as no path.
    if (TextUtils.isEmpty(info.getFullPath()) == false &&
        info.getFullPath().trim().equals(File.separator) == false) {
      // Only images are measured from the file; other path requests keep nSize at the requested
      // size, which gives a sample size of 1.
      if (info.mediaType == 1) {
        BitmapFactory.decodeFile(info.getFullPath(), bfOptions);
        nSize = Math.max(bfOptions.outWidth, bfOptions.outHeight);
      }
    } else if (info.mediaId <= 0) {
      Logger2.warn("Invalid id = " + info.mediaId);
      return bitmap;
    } else if (info.size <= defaultSize) {
      nSize = defaultSize;
    } else if (info.mediaType == 1 || 
        info.mediaType == 3) {
      try {
        if (info.mediaType == 1) {
          uri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, info.mediaId);
        } else {
          uri = ContentUris.withAppendedId(Video.Media.EXTERNAL_CONTENT_URI, info.mediaId);
        }
        
        Logger2.log("uri = " + uri);
        InputStream inputStream =
            this.context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(inputStream, null, bfOptions);
        nSize = Math.max(bfOptions.outWidth, bfOptions.outHeight);
        Logger2.log("nMax = " + nSize);
      } catch (FileNotFoundException e) {
        Logger2.logError(e);
      }
    }

    // Smallest sample with nSize <= size * sample: a 4000-pixel source at size 1024 gives 4; a
    // request of 172 against 512 gives 3, since 172 * 2 = 344 is still below 512.
    while (nSize > (info.size * sampleSize)) {
      sampleSize++;
    }
    Logger2.log("sampleSize = " + sampleSize);

    bfOptions.inJustDecodeBounds = false;
    bfOptions.inSampleSize = sampleSize;
    bfOptions.inPurgeable = true;
    bfOptions.inDither = true;
    bfOptions.inPreferredConfig = Config.RGB_565;

    // Images by id use the media-store mini thumbnail at or below the default size and the full
    // content URI above it; that URI is set only in the large-request branch above.
    if (info.mediaType == 1) {
      if (info.mediaId > 0) {
        if (info.size <= defaultSize) {
          bitmap =
              Thumbnails.getThumbnail(context.getContentResolver(), info.mediaId, Thumbnails.MINI_KIND, bfOptions);
        } else {
          bitmap = BitmapUtil.decodeUri(this.context, uri, bfOptions);
        }
      } else {
        Logger2.log("info.getFullPath() = " + info.getFullPath());
        bitmap = BitmapUtil.makeBitmap(info.getFullPath(), bfOptions);
      }
    } else if (info.mediaType == 3) {

      try {
        // Video thumbnails use the micro kind up to the default size and the mini kind above it; a
        // path-based video ignores the sample options.
        int kind = Thumbnails.MICRO_KIND;
        if (info.size > defaultSize) {
          kind = Thumbnails.MINI_KIND;
        }

        if (info.mediaId > 0) {
          bitmap =
              Video.Thumbnails.getThumbnail(this.context.getContentResolver(), info.mediaId, kind, bfOptions);
        } else {
          bitmap = ThumbnailUtils.createVideoThumbnail(info.getFullPath(), kind);
        }
      } catch (OutOfMemoryError e) {
        Logger2.logError(e);
      } catch (Exception e) {
      } 
    }
    else if (info.mediaType == 2) {
      if (info.mediaId > 0) {
        bitmap = loadAudioAlbumArt(context, info.mediaId);
      }
      else {
        // An audio file given by path yields its embedded cover, if any; no cover leaves the
        // result null.
        MediaMetadataRetriever retriver = new MediaMetadataRetriever();
        retriver.setDataSource(info.getFullPath());
        byte[] cover = retriver.getEmbeddedPicture();
        if (cover != null) {
          bitmap = BitmapFactory.decodeByteArray(cover, 0, cover.length, bfOptions);
        }
      }
    }
    return bitmap;
  }

  /**
   * Reads the EXIF orientation at the given path and, when it is not zero degrees, rotates the
   * bitmap and rewrites the disk cache so later disk hits are already upright. bApplyRotation only
   * forces a rewrite of an unrotated bitmap. If the EXIF data cannot be read, the bitmap comes
   * back unrotated.
   */
  private Bitmap applyExifRotation(ImageRequest info, Bitmap bitmap,
                                  String strFullpath, boolean bApplyRotation) {
    int exifDegree = 0;
    try {
      Logger2.log("strFullpath = " + strFullpath);
      exifDegree =
          BitmapUtil.exifToDegrees(new ExifInterface(strFullpath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
              ExifInterface.ORIENTATION_NORMAL));

      Logger2.log("exifDegree = " + exifDegree);
      if (exifDegree != 0) {
        bitmap = BitmapUtil.rotateBitmap(bitmap, exifDegree);
        saveBitmapToDisk(info, bitmap);
      } else if (bApplyRotation) {
        saveBitmapToDisk(info, bitmap);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * Produces the bitmap for a queued request. A disk-cache file wins; otherwise id requests and
   * requests with a file name are decoded locally and saved, and name-only requests are downloaded
   * straight into the cache file. Out-of-memory is logged, other exceptions are ignored, and both
   * yield null.
   */
  Bitmap loadBitmap(ImageRequest info) {
    String cacheFile = null;
    
    try {
      Bitmap bitmap = null;
      cacheFile = CloudPaths.getThumbDir() + File.separator + info.cacheKey;
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPurgeable = true;
      options.inDither = true;
      options.inPreferredConfig = Config.RGB_565;
      options.inSampleSize = 1;

      File file = new File(cacheFile);
      if (file.exists()) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cacheFile, options);

        int nMax = Math.max(options.outWidth, options.outHeight);
        // Integer ratio: a 1024-pixel cached file at size 300 gives 3, while files smaller than
        // the size keep 1. Display calls replace a zero size with 172 before the request reaches
        // here.
        if (nMax >= info.size) {
          options.inSampleSize = nMax / info.size;
        }
        Logger2.log("from file = " + options.inSampleSize);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(cacheFile, options);
      } else {
        if (info.mediaId > 0 || TextUtils.isEmpty(info.fileName) == false) {
          Logger2.log("imageInfo = " + info);
          bitmap = decodeRequest(info);
          // Saved before rotation; applyExifRotation overwrites the file only when it actually
          // rotates.
          saveBitmapToDisk(info, bitmap);
          if (info.mediaId > 0 && (info.mediaType == 1 || info.mediaType == 3)) {
            // Rotation needs the real file path, so it is looked up in the media store; path-based
            // requests skip this step.
            bitmap = applyExifRotation(info, bitmap, queryMediaPath(info.mediaType, info.mediaId), false);
          }
        } else {
          // Name-only requests fetch the thumbnail into the cache file; the bitmap is decoded only
          // when the call returns 0.
          int nReturn = downloader.getThumbnail(null, info.mediaType, info.name, info.size, file);
          if (nReturn == 0) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            return applyExifRotation(info, bitmap, file.getAbsolutePath(), false);
          }
        } 
      }
      return bitmap;
    } catch (OutOfMemoryError e) {
      Logger2.logError(e);
    } catch (Exception e) {
    }
    return null;
  }

  final int tagKey;

  /**
   * Cache file for a name-based request, whose key is mediaPath_size; the type passed does not
   * enter the key.
   */
  public String getCachePath(String mediaPath, int size) {
    ImageRequest info = new ImageRequest(this, mediaPath, 0, size);
    return CloudPaths.getThumbDir() + File.separator + info.cacheKey;
  }

  /**
   * Cache file for a folder and file request, whose key hashes the joined path.
   */
  public String getCachePath(String fullpath, String folderpath,
                             int size) {
    ImageRequest info = new ImageRequest(this, fullpath, folderpath, 0, size);
    return CloudPaths.getThumbDir() + File.separator + info.cacheKey;
  }

  /**
   * Size 0 means measure the view: measure(0, 0) passes unspecified specs, and the larger measured
   * side is fitted to a thumbnail size; if that still gives 0, 172 is used.
   */
  public void displayById(long mediaId, int mediaType, int mediaMeta,
                          ImageView imageView) {
    ImageRequest info = null;
    int size = mediaMeta;
    if (size == 0) {
      imageView.measure(0, 0);
      Logger2.log("imageView.getMeasuredWidth() = " + imageView.getMeasuredWidth());
      size =
          ThumbnailSizes.getFittingSize(mediaType, Math.max(imageView.getMeasuredWidth(),
              imageView.getMeasuredHeight()));
    }

    if (size == 0) {
      size = 172;
    }
    info = new ImageRequest(this, mediaId, mediaType, size);
    displayImage(info, imageView);

  }

  public void displayById(long mediaId, int mediaType, ImageView imageView) {
    displayById(mediaId, mediaType, 0, imageView);
  }

  final int defaultSize;

  /**
   * The tag is set before any lookup so both a memory hit and later background results are matched
   * against this view's latest request.
   */
  private void displayImage(ImageRequest info, ImageView imageView) {
    if (imageView == null) return;

    imageView.setTag(tagKey, info.cacheKey);
    Bitmap bitmap = getCachedBitmap(info.cacheKey);
    // A memory hit is shown at once on the caller's thread and reported with code 0.
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap); 
      if (loadListener != null) {
        loadListener.onLoadComplete(imageView, 0);
      }
    } else {
      QueueEntry element = new QueueEntry(info, this);
      // Queue insertion and view registration share the lock onResult takes, so onResult cannot
      // look up the key between the two steps.
      synchronized (viewMap) {
        taskExecutor.move(0, element);
        viewMap.put(info.cacheKey, new WeakReference<ImageView>(imageView));
      }
    }
  }
  
  /**
   * Name-based request: the key is fullPath_size and, with no file name or id, a disk miss leads
   * to a server download rather than a local decode. The size always goes through getFittingSize,
   * even when 0.
   */
  public void displayByPath(String fullPath, int mediaType, int mediaMeta,
                            ImageView imageView) {
    ImageRequest info = null;
    int size = mediaMeta;
    size = ThumbnailSizes.getFittingSize(mediaType, size);
    if (size == 0) {
      size = 172;
    }
    info = new ImageRequest(this, fullPath, mediaType, size);
    displayImage(info, imageView);

  }

  public void displayByPath(String fullPath, int mediaType, ImageView imageView) {
    displayByPath(fullPath, mediaType, 0, imageView);
  }

  /**
   * Folder and file request: its key hashes the joined path, and a disk miss decodes the local
   * file.
   */
  public void displayByPath(String mediaPath, String folderPath,
                            int mediaType, int mediaMetaSize, ImageView imageView) {
    int nSize = mediaMetaSize;
    if (mediaMetaSize == 0) {
      imageView.measure(0, 0);
      Logger2.log("imageView.getMeasuredWidth() = " + imageView.getMeasuredWidth());
      nSize =
          ThumbnailSizes.getFittingSize(mediaType, Math.max(imageView.getMeasuredWidth(),
              imageView.getMeasuredHeight()));
    }

    if (nSize == 0) {
      nSize = 172;
    }

    ImageRequest info = new ImageRequest(this, mediaPath, folderPath, mediaType, nSize);
    displayImage(info, imageView);
  }

  /**
   * Drops all three cache tiers for a local file of type 1, 2 or 3; other types are ignored. The
   * key is rebuilt from the file's name, parent path, type and the given size, so the size must
   * match the one used when displaying. The LRU removal runs first because BitmapLruCache moves
   * removed entries into the soft map; the soft-map removal after it clears that copy too.
   */
  public void deleteCachedFile(File file, int mediaMetaSize) {
    if (diskCacheEnabled == false) return;
    if (DeviceInfo3.isExternalStorageMounted() == false) {
			return;
		}
    int type = FileUtils.getFileType(file.getName());
    switch (type) {
    case 1:
    case 2:
    case 3:
      ImageRequest info = new ImageRequest(this, file.getName(), FileUtils.getParentPath(file.getAbsolutePath()), type, mediaMetaSize);
      imgCache.remove(info.cacheKey);
      mSoftBitmapAndroidCache.remove(info.cacheKey);
      File cacheFile = new File(CloudPaths.getThumbDir() + File.separator + info.cacheKey);
      if (cacheFile.exists()) {
        cacheFile.delete();
      }
      break;
    }
  }

  public void setLoadListener(ImageLoadListener loadListener) {
    this.loadListener = loadListener;
  }

  static {
    Logger2.setTag("ImageDownloader");
    
    // One fifth of this memory figure becomes the LRU budget, which BitmapLruCache counts in
    // bytes.
    long lAvaiableMemory = MediaPlayerHelper.getAvailableMemory() / 5;
    Logger2.log("lAvaiableMemory = " + lAvaiableMemory);

    mSoftBitmapAndroidCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(500);
    taskExecutor = new TaskQueue();
    // At most five loads run at once, shared by all loaders.
    taskExecutor.setMaxThreads(5);
    imgCache = new BitmapLruCache((int) (lAvaiableMemory));

    viewMap = new HashMap<String, WeakReference<ImageView>>();
  }

  /**
   * Called by the queue with the ImageRequest it was given. Before any decoding it checks that a
   * view still waits for this key and still carries it as tag, and drops the entry otherwise.
   * After loading and caching, it removes the entry and posts the bitmap to the view's thread,
   * where the tag is checked again.
   */
  @Override
  public void onResult(Object strObjectSerial) {
    ImageRequest info = (ImageRequest) strObjectSerial;
    
    synchronized (viewMap) {
      WeakReference<ImageView> weakImageView = viewMap.get(info.cacheKey);
      if (weakImageView == null) {
        Logger2.warn("weakImageView == null");
        viewMap.remove(info.cacheKey);
        return;
      }

      ImageView imageView = null;
      String strUniqId = info.cacheKey; 
      imageView = (ImageView) weakImageView.get();
      if (imageView == null || strUniqId == null || 
           (strUniqId.equals(imageView.getTag(tagKey)) == false)) {
          Logger2.warn("!strUniqId.equals(imageView.getTag(UNIQ_ID))");
          viewMap.remove(info.cacheKey);
          return;
      }
    }
    
    // Loading runs outside the lock so other requests can register meanwhile; a failed load yields
    // null, which cacheBitmap skips.
    Bitmap bitmap = loadBitmap(info);
    cacheBitmap(info.cacheKey, bitmap);
    synchronized (viewMap) {
      WeakReference<ImageView> weakImageView = viewMap.remove(info.cacheKey);
      if (weakImageView == null) return;
      ImageView imageView = weakImageView.get();
      String strUniqId = info.cacheKey;
      if (imageView != null) {
        imageView.post(new BitmapDisplayTask(this, strUniqId, imageView, bitmap));
        // Detached views are reported here, with 1 for a failed load; attached views are reported
        // by BitmapDisplayTask once the bitmap is set.
        if (imageView.getParent() == null) {
          if (loadListener != null) {
            loadListener.onLoadComplete(imageView, bitmap == null ? 1: 0);
          } 
        }
      }
    }
  }

}
