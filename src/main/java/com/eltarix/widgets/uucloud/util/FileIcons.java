/*
 * Maps file names and folder categories to drawable resource ids for list icons. A static block
 * fills an extension-to-icon table once, when the class loads. getFileIcon looks up the lowercased
 * extension in that table and falls back to the etc entry. getFolderIcon switches on the
 * FileCategory and defaults to the plain folder icon.
 */
package com.eltarix.widgets.uucloud.util;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.office.R;

import java.util.HashMap;

public class FileIcons
{

  /**
   * Keys are lowercase extensions without a dot; getFileIcon lowercases before lookup, so a key
   * added with capitals would never match.
   */
  private static final HashMap<String, Integer> extensionIcons = new HashMap<String, Integer>();
  private static final HashMap<String, Integer> iconCache = new HashMap<String, Integer>();

  /**
   * Runs once when the class loads, so the table is full before any lookup; many extensions share
   * one drawable per category.
   */
  static
  {

    // Video Type
    extensionIcons.put("asf", R.drawable.selector_list_icon_video);
    extensionIcons.put("avi", R.drawable.selector_list_icon_video);
    extensionIcons.put("mkv", R.drawable.selector_list_icon_video);
    extensionIcons.put("k3g", R.drawable.selector_list_icon_video);
    extensionIcons.put("flv", R.drawable.selector_list_icon_video);
    extensionIcons.put("mov", R.drawable.selector_list_icon_video);
    extensionIcons.put("mp4", R.drawable.selector_list_icon_video);
    extensionIcons.put("mpeg", R.drawable.selector_list_icon_video);
    extensionIcons.put("mpg", R.drawable.selector_list_icon_video);
    extensionIcons.put("wmv", R.drawable.selector_list_icon_video);
    extensionIcons.put("mts", R.drawable.selector_list_icon_video);
    extensionIcons.put("swf", R.drawable.selector_list_icon_video);
    extensionIcons.put("tp", R.drawable.selector_list_icon_video);
    extensionIcons.put("m4v", R.drawable.selector_list_icon_video);
    extensionIcons.put("ts", R.drawable.selector_list_icon_video);
    extensionIcons.put("3gp", R.drawable.selector_list_icon_video);
    extensionIcons.put("3g2", R.drawable.selector_list_icon_video);
    // Music Type
    extensionIcons.put("mp3", R.drawable.selector_list_icon_music);
    extensionIcons.put("wma", R.drawable.selector_list_icon_music);
    extensionIcons.put("ogg", R.drawable.selector_list_icon_music);
    extensionIcons.put("wav", R.drawable.selector_list_icon_music);
    extensionIcons.put("flac", R.drawable.selector_list_icon_music);
    // Image Type
    extensionIcons.put("bmp", R.drawable.selector_list_icon_thumbnail);
    extensionIcons.put("gif", R.drawable.selector_list_icon_thumbnail);
    extensionIcons.put("jpeg", R.drawable.selector_list_icon_thumbnail);
    extensionIcons.put("jpg", R.drawable.selector_list_icon_thumbnail);
    extensionIcons.put("png", R.drawable.selector_list_icon_thumbnail);
    extensionIcons.put("tif", R.drawable.selector_list_icon_thumbnail);
    extensionIcons.put("tiff", R.drawable.selector_list_icon_thumbnail);
    // Documents Type
    extensionIcons.put("doc", R.drawable.selector_list_icon_doc);
    extensionIcons.put("docx", R.drawable.selector_list_icon_doc);
    extensionIcons.put("pages", R.drawable.selector_list_icon_pages);
    extensionIcons.put("keys", R.drawable.selector_list_icon_key);
    // Both "keys" and "key" map to the same icon.
    extensionIcons.put("key", R.drawable.selector_list_icon_key);
    extensionIcons.put("numbers", R.drawable.selector_list_icon_numbers);
    extensionIcons.put("txt", R.drawable.selector_list_icon_txt);
    extensionIcons.put("xls", R.drawable.selector_list_icon_xls);
    extensionIcons.put("xlsx", R.drawable.selector_list_icon_xls);
    extensionIcons.put("ppt", R.drawable.selector_list_icon_ppt);
    extensionIcons.put("pptx", R.drawable.selector_list_icon_ppt);
    extensionIcons.put("pdf", R.drawable.selector_list_icon_pdf);
    extensionIcons.put("hwp", R.drawable.selector_list_icon_hwp);
    // Archive Type
    extensionIcons.put("rar", R.drawable.selector_list_icon_zip);
    extensionIcons.put("zip", R.drawable.selector_list_icon_zip);
    // None
    extensionIcons.put("dat", R.drawable.selector_list_icon_etc);
    extensionIcons.put("dll", R.drawable.selector_list_icon_etc);
    // getFileIcon uses this etc entry as the fallback for every unlisted extension, so it must
    // stay in the table.
    extensionIcons.put("etc", R.drawable.selector_list_icon_etc);
    extensionIcons.put("exe", R.drawable.selector_list_icon_etc);
    extensionIcons.put("htm", R.drawable.selector_list_icon_etc);
    extensionIcons.put("html", R.drawable.selector_list_icon_etc);
    extensionIcons.put("rtf", R.drawable.selector_list_icon_etc);
    extensionIcons.put("xml", R.drawable.selector_list_icon_etc);
  }

  public static int getFolderIcon(FileCategory category)
  {
    // Categories with no case below keep this plain folder icon, and so does any category added to
    // the enum later.
    int result = R.drawable.selector_list_icon_folder;
    // Switching on a null enum throws NullPointerException, so callers must pass a category.
    switch (category)
    {
      case PC:
        result = R.drawable.selector_list_icon_pc_syn;
        break;
      case AUTO_UPLOAD:
        result = R.drawable.selector_list_icon_folder_svn;
        break;
      case GUEST:
      // Guest folders and their children share one icon.
      case GUEST_CHILD:
        result = R.drawable.selector_list_icon_guest;
        break;
      case INVITED:
        result = R.drawable.selector_list_icon_folder_share_get;
        break;
      case SHARED:
        result = R.drawable.selector_list_icon_folder_share_give;
        break;
    }

    return result;
  }

  public static int getFileIcon(final String fileName)
  {
    // Lowercasing makes the lookup case-insensitive: "Photo.JPG" gives "jpg" and the thumbnail
    // icon, while "notes.xyz" gets the etc icon.
    String ext = FormatUtil.getExtension(fileName).toLowerCase();

    if (extensionIcons.containsKey(ext))
    {
      return extensionIcons.get(ext);
    }
    else
    {
      // The Integer is unboxed to int on return, so if the etc key were missing, this line would
      // throw NullPointerException.
      return extensionIcons.get("etc");
    }

  }

}
