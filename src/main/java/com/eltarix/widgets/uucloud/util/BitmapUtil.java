/*
 * Decodes, rotates and downsizes image files before they are attached. resolveImagePath is the
 * entry point for attachments. For image-type files with a nonzero size preference, compressImage
 * reads the source bounds, picks a power-of-two sample with calculateInSampleSize, scales the
 * result into the level's box and writes a JPEG to the external cache, then copyExifAttributes
 * carries the metadata over. makeBitmap decodes a file and applies its EXIF orientation through
 * exifToDegrees and rotateBitmap. Errors are logged or swallowed, so callers get null or false
 * rather than an exception.
 */
package com.eltarix.widgets.uucloud.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.eltarix.widgets.uucloud.config.ScreenSizes;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtil {
	
    /**
     * Only the three plain rotations map to degrees; every other orientation value, including
     * mirrored ones, yields 0, so no rotation is applied for them.
     */
    public static int exifToDegrees (int rotation) {
        if (rotation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
        else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
        else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        return 0;
    }

    /**
     * reqWidth and reqHeight must be positive, because a zero divisor throws once the matching
     * side exceeds it. Example: 4000x3000 against 1280x720 gives 4000/1280=3 and 3000/720=4, so
     * the product is 12; the loop tries 2 (area 4), then 4 (area 16 ≥ 12) and returns 4.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        // Integer division truncates, and a side that already fits contributes nothing. For
        // example, 2000 wide against 1000 with a fitting height gives 2, which the loop turns into
        // 2.
        if (width > reqWidth) {
            inSampleSize = width / reqWidth;
        }
        if (height > reqHeight) {
            inSampleSize *= height / reqHeight;
        }

        // smallest power of two whose square reaches the area ratio
        int scaleFactor = 1;
        int area = 1;
        // When nothing exceeds the request, inSampleSize stays 1, the loop never runs and 1 is
        // returned; compressImage treats that as "no resize needed".
        while (inSampleSize > area) {
            scaleFactor *= 2;
            area = scaleFactor * scaleFactor;
        }
        return scaleFactor;
    }

    /**
     * Get a bitmap from the given URI
     */
    public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
        // Stays null when uri is null or when opening or decoding fails with one of the caught
        // errors.
        Bitmap resultBitmap = null;

        ContentResolver resolver = context.getContentResolver();
        try {
            if (uri != null) {
                InputStream in = resolver.openInputStream(uri);
                // This first decode's bitmap is discarded; the stream is consumed, so it is
                // reopened below for the decode that is kept.
                BitmapFactory.decodeStream(in, null, options);
                assert in != null;
                in.close();

                in = resolver.openInputStream(uri);
                resultBitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
            }
        } catch (OutOfMemoryError e) {
            Logger2.error(e);
        } catch (FileNotFoundException e) {
            Logger2.error(e);
        } catch (IOException e) {
            Logger2.error(e);
        }

        return resultBitmap;
    }

    /*
     * 이미지를 회전시키자
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        // A zero rotation or a null bitmap returns the input untouched.
        if (rotation != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
            try {
                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can hand back the same instance; the source is recycled only when a
                // new bitmap was produced. After that, the caller's original reference must not be
                // drawn.
                if(bitmap != bmp) {
                    // Release image memory (if possible)
                    bitmap.recycle();
                    bitmap = bmp;
                }
            } catch (OutOfMemoryError e) {
            	Logger2.error(new Object[]{"BitmapUtil rotate ex"});
                System.gc();
            }
        }
        return bitmap;
    }

    /*
     * 이미지 객체를 만들어 리턴하는 메소드
     */
    public static Bitmap makeBitmap(String filePath, BitmapFactory.Options options) {
        // A missing file gives null. If the EXIF read throws after decoding, the decoded bitmap is
        // still returned, just unrotated.
        Bitmap bitmap = null;
        File image = new File(filePath);

        if(image.exists()) {
            try {
                // Decode image
                bitmap = BitmapFactory.decodeFile(filePath, options);
                // EXIF 방향 정보에 따라 이미지를 회전시킨다
                ExifInterface exifProvider = new ExifInterface(filePath);
                int exifOrientation = exifProvider.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                bitmap = rotateBitmap(bitmap, exifToDegrees(exifOrientation));
            } catch (Exception e) {
                Logger2.d("Excetpion :" + DeviceInfo3.stackTraceToString(e));
            } // catch
        } else {
            Logger2.error(new Object[]{"BitmapUtil makeBitmap null"});
        }
        return bitmap;
    }
    
    /**
     * Returns a base directory, not a full path; the caller is expected to append fileName. The
     * cache directory is returned only when a compressed copy was written there under the same
     * file name, and otherwise attachPath is returned unchanged.
     */
    public static String resolveImagePath(Context context, String attachPath, String fileName) {
    	String targetBasePath = attachPath;
    	
    	/*
    	 * 이미지에 대해서만 처리한다. 
    	 */
    	    	
    	if(FileUtils.getFileType(fileName) == 1) {
    		
    		// A preference of 0 means upload at the original size; any other value selects a width
    		// and height level from ScreenSizes.
    		int typedValue = UCloudPreferences.getImageSize();
    		if(typedValue != 0) {
            	String cacheable = context.getExternalCacheDir().getAbsolutePath();
            	
            	boolean ret = compressImage(context, cacheable + File.separator + fileName, 
            			attachPath + File.separator + fileName, ScreenSizes.getWidthForLevel(typedValue), 
            			ScreenSizes.getHeightForLevel(typedValue));
            	
            	if(ret) {
    				targetBasePath = cacheable;
            	}
    		}
    	}
    	
    	return targetBasePath;
    }
            
    /**
     * Copies each tag that exists on the old file into the new one, skipping nulls so that absent
     * tags are not written. The SDK checks guard tag constants that older platforms lack. Any
     * exception is swallowed, leaving the new file without the copied metadata.
     */
    public static void copyExifAttributes(String oldPath, String newPath, int height, int width) {
    	try  
    	{  
    	    ExifInterface oldExif = new ExifInterface(oldPath);
    	    ExifInterface newExif = new ExifInterface(newPath);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
            	if(oldExif.getAttribute(ExifInterface.TAG_F_NUMBER) != null) {
            		newExif.setAttribute(ExifInterface.TAG_F_NUMBER, oldExif.getAttribute(ExifInterface.TAG_F_NUMBER));  
            	}
            	if(oldExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
            		newExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, oldExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));  
            	}
            	if(oldExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) != null) {
            		newExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, oldExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
            	}
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            	if(oldExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null) {
            		newExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, oldExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
            	}
            	if(oldExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF) != null) {
            		newExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, oldExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF));
            	}
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            	if(oldExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH) != null) {
            		newExif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, oldExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
            	}
            	if(oldExif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP) != null) {
            		newExif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, oldExif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));
            	}
            	if(oldExif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD) != null) {
            		newExif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, oldExif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));
            	}
            	if(oldExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP) != null) {
            		newExif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, "" + oldExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP));
            	}
            }
            if(oldExif.getAttribute(ExifInterface.TAG_DATETIME) != null) {
            	newExif.setAttribute(ExifInterface.TAG_DATETIME, oldExif.getAttribute(ExifInterface.TAG_DATETIME));
        	}
        	if(oldExif.getAttribute(ExifInterface.TAG_FLASH) != null) {
        		newExif.setAttribute(ExifInterface.TAG_FLASH, oldExif.getAttribute(ExifInterface.TAG_FLASH));
        	}
        	if(oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {
        		newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        	}
        	if(oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null) {
        		newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        	}
        	if(oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null) {
        		newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
        	}
        	if(oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null) {
        		newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
        	}
        	// EXIF calls height IMAGE_LENGTH, so the parameter order here is height then width,
        	// and callers must match it.
        	newExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "" + height);
        	newExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "" + width);
        	if(oldExif.getAttribute(ExifInterface.TAG_MAKE) != null) {
        		newExif.setAttribute(ExifInterface.TAG_MAKE, oldExif.getAttribute(ExifInterface.TAG_MAKE));
        	}
        	if(oldExif.getAttribute(ExifInterface.TAG_MODEL) != null) {
        		newExif.setAttribute(ExifInterface.TAG_MODEL, oldExif.getAttribute(ExifInterface.TAG_MODEL));
        	}
        	// Orientation is copied because compressImage only scales pixels and never rotates
        	// them, so viewers still need this tag to display the image upright.
        	if(oldExif.getAttribute(ExifInterface.TAG_ORIENTATION) != null) {
        		newExif.setAttribute(ExifInterface.TAG_ORIENTATION, oldExif.getAttribute(ExifInterface.TAG_ORIENTATION));
        	}
        	if(oldExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE) != null) {
        		newExif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, oldExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE));
        	}
        			
        	// Rewrites the new file with the collected attributes; nothing is persisted without
        	// this call.
        	newExif.saveAttributes();
	    }  
	    catch (Exception e)   
	    {  
	
	    }  
    }
    
    /**
     * 이미지파일을 압축하여 주어진 경로에 저장한다.
     * @param context
     * @param NewImagePath
     * @param OldImagePath
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    public static boolean compressImage(Context context, String NewImagePath, String OldImagePath, int maxWidth, int maxHeight) {
        // Stays false unless a resized JPEG was actually written, which is what resolveImagePath
        // relies on.
        boolean result = false;
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
            // bitmap is null here.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(OldImagePath, options);

            int outWidth = options.outWidth;
            int outHeight = options.outHeight;

            // inSampleSize 구해서 적용
            // 이미지를 줄이면서 해당 이미지가 가질 수 있는 최대의 해상도를 선택하자.
            int imageWidth;
            int imageHeight;
            // For portrait sources the box is swapped so that the long side of the box meets the
            // long side of the image. For example, a 1280x720 level on a 3000x4000 photo becomes
            // 720x1280.
            if(outWidth < outHeight){
                imageWidth = maxHeight; //pix
                imageHeight= maxWidth; //pix
            }else{
                imageWidth = maxWidth; //pix
                imageHeight= maxHeight; //pix
            }

            // sampling size 구하고
            int inSampleSize = calculateInSampleSize(outWidth, outHeight, imageWidth, imageHeight);
            // An image that already fits gets sample size 1, and no file is written, so the result
            // stays false.
            if(inSampleSize != 1){
            	options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
        		options.inPurgeable = true;
        		options.inDither = true;
        		
                // 실제 이미지 로드 및 리사이즈
                bitmap = BitmapFactory.decodeFile(OldImagePath, options);
                // Fits the sampled bitmap inside the box, which can shrink or enlarge it. For
                // example, 4000x3000 sampled by 4 is 1000x750; against 1280x720, min(1.28,
                // 0.96)=0.96 gives 960x720.
                float ratio = Math.min((float) imageWidth / bitmap.getWidth(), (float) imageHeight / bitmap.getHeight());
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                        Math.round(bitmap.getHeight() * ratio), true);

                // 파일 생성하고
                File parentDir = new File(FileUtils.getParentPath(NewImagePath));
                if (!parentDir.exists()) {
					parentDir.mkdirs();
				}
                File file = new File(NewImagePath);
                OutputStream os = new FileOutputStream(file);

                // 해상도 바꿔치기
                result = resized.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.close();

                if(result){
                	// EXIF is copied only after the stream is closed and the JPEG is complete,
                	// because ExifInterface reads and rewrites the file on disk.
                	copyExifAttributes(OldImagePath, file.getAbsolutePath(), resized.getHeight(), resized.getWidth());
                }
            }
        }catch(OutOfMemoryError e){
            result = false;
        }catch(Exception e) {
            result = false;
        }

        return result;
    }

}
