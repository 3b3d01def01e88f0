/*
 * Describes one thumbnail request and derives its cache key, which names the memory entry, the
 * disk file and the pending-view entry. Id requests use id_size (id 42 at size 172 gives 42_172),
 * name requests name_size, and folder and file requests the hash of the joined path plus _size.
 * Two requests are equal when their keys match.
 */
package com.eltarix.widgets.uucloud.common;

import com.eltarix.widgets.uucloud.util.ObjectDumper;

import java.io.File;

class ImageRequest {
  public long mediaId = 0;
  public int mediaType = 0;
  public int size = 0;
  public String name = "";
  public String cacheKey = "";
  public String folder = "";
  public String fileName = "";
  final ImageLoader owner;

  public ImageRequest(ImageLoader owner, long nMediaId, int nMediaType, int size) {
    this.owner = owner;
    mediaId = nMediaId;
    mediaType = nMediaType;
    this.size = size;
    cacheKey = "" + nMediaId + "_" + size;
  }

  public ImageRequest(ImageLoader owner, String name, int nMediaType, int size) {
    this.owner = owner;
    this.name = name;
    mediaType = nMediaType;
    this.size = size;
    cacheKey = "" + name + "_" + size;
  }

  public ImageRequest(ImageLoader owner, String fileName, String folder, int nMediaType, int size) {
    this.owner = owner;
    this.fileName = fileName;
    this.folder = folder;
    mediaType = nMediaType;
    this.size = size;
    cacheKey = "" + (getFullPath().hashCode()) + "_" + size;
  }

  /**
   * For requests without folder and file name this is just the separator.
   */
  public String getFullPath() {
    return (folder + File.separator + fileName);
  }

  public boolean equals(Object obj) {
      boolean bEqual = true;
      if (obj instanceof ImageRequest) {
          ImageRequest info = (ImageRequest) obj;
          
          bEqual = cacheKey.equals(info.cacheKey);
          
      } else {
          bEqual = super.equals(obj);
      }
      return bEqual;
  }
  
  public String toString() {
    return ObjectDumper.dumpObject(this);
  }

}
