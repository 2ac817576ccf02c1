package com.zaldelix.mideo;

/**
 * Holds one video's file path, thumbnail file path and duration in milliseconds.
 */
public class VideoClass {
		
		long mDuration ;
		String mThumbnailPath;
		String mPath;

		public String getName()
		{
			// "/sdcard/Movies/a.mp4" gives "a.mp4"; a null path gives "".
			return mPath!=null ? mPath.substring(mPath.lastIndexOf("/")+1,mPath.length()): "";
		}
}
