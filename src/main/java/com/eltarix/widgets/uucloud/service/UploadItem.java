/*
 * Serializable record of one file transfer, sent between the upload service and its clients. It
 * holds local and server identity, hashes, sizes, progress and state. getSourcePath picks a local
 * path by file type, the time is kept as formatted text, and equals decides identity by trying a
 * fixed sequence of keys.
 */
package com.eltarix.widgets.uucloud.service;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.util.ObjectDumper;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.io.File;
import java.io.Serializable;

public class UploadItem implements Serializable
{
	public String fileName = "";
	public String folderPath = "";
	public String fileId = "";
	public long fileSize = 0;
	public long uploadedSize = 0;

	public int state = 0;
	public boolean paused = false;

	public String checksum = "";
	public String md5 = "";

	public String contentHash = "";
	public String encodedTime = "";

	public String label = "";
	public String thumbnail = "";
	public String parentId = "";
	public String extra = "";

	public String path = "";
	public boolean selected = false;

	public String originalPath = "";
	public String localPath = "";
	public long createdTime = 0;
	public long modifiedTime = 0;
	public long mediaId = 0;

	public int serverNo = CloudPaths.pendingCount;

	public long serial = 0;
	public int progress = 0;
	public int retryCount = 4;

	public int errorCode = 0;
	public int slot = -1;

	// 파일 종류에 따라 로컬 원본 경로를 돌려준다.
	public String getSourcePath()
	{
		// Type 1 uses localPath and type 3 uses originalPath, each only when non-empty; every
		// other case returns null.
		if( ( FileUtils.getFileType( fileName ) == 1 ) && !TextUtils.isEmpty( localPath ) )
		{
			return localPath;
		}

		if( ( FileUtils.getFileType( fileName ) == 3 ) && !TextUtils.isEmpty( originalPath ) )
		{
			return originalPath;
		}

		return null;
	}

	public void setTime( long time )
	{
		this.encodedTime = FormatUtil.formatTime( time );
	}

	public String getFileName()
	{
		return fileName;
	}

	public long getTime()
	{
		return FormatUtil.parseTime( encodedTime );
	}

	public String getFullPath()
	{
		// The result always contains the separator, so it is never empty, even with the empty
		// defaults.
		return folderPath + File.separator + fileName;
	}

	@Override
	public boolean equals( Object o )
	{
		if( o instanceof UploadItem )
		{
			UploadItem item = (UploadItem)o;

			// The first rule whose condition holds decides, and later keys are never consulted;
			// two items with serverNo 5 are equal whatever their paths or hashes, while a negative
			// serverNo on either side moves on to time and hash.
			if( this.serverNo >= 0 && item.serverNo >= 0 )
			{
				return this.serverNo == item.serverNo;
			}

			if( this.modifiedTime > 0 && !TextUtils.isEmpty( this.contentHash ) )
			{
				return this.modifiedTime == item.modifiedTime && this.contentHash.equals( item.contentHash ) && this.serial == item.serial;
			}

			if( !TextUtils.isEmpty( this.getFullPath() ) && !TextUtils.isEmpty( this.contentHash ) && !TextUtils.isEmpty( item.contentHash ) )
			{
				return this.getFullPath().equals( item.getFullPath() ) && this.contentHash.equals( item.contentHash ) && this.serial == item.serial;
			}

			if( !TextUtils.isEmpty( this.getFullPath() ) && !TextUtils.isEmpty( this.fileId ) )
			{
				return this.getFullPath().equals( item.getFullPath() ) && this.fileId.equals( item.fileId ) && this.serial == item.serial;
			}

			// 공용 키 - 비교 순서에 유의하자.
			if( !TextUtils.isEmpty( this.md5 ) )
			{
				return this.md5.equals( item.md5 );
			}

			if( !TextUtils.isEmpty( this.checksum ) )
			{
				return this.checksum.equals( item.checksum );
			}

			if( !TextUtils.isEmpty( this.getFullPath() ) )
			{
				return this.getFullPath().equals( item.getFullPath() );
			}

			if( this.modifiedTime > 0 )
			{
				return this.modifiedTime == item.modifiedTime;
			}

		}
		// Arguments that are not UploadItem, and items matching no rule, fall back to reference
		// identity.
		return super.equals( o );
	}

	@Override
	public String toString()
	{
		return ObjectDumper.dumpObject( this );
	}
}
