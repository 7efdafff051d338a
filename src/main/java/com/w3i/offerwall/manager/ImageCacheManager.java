package com.w3i.offerwall.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.w3i.common.Log;
import com.w3i.offerwall.interfaces.IImageCacheManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This class will hold an in-memory cache for downloaded images based on
 * their provided URL.
 *
 */
public class ImageCacheManager implements IImageCacheManager
{
	private static IImageCacheManager instance = null;
	
	//Logic that will be used to remove unused images over time.
	private static final int MSG_PURGE = 2342;
	private static final int PURGE_PERIOD = 15*60*1000;//in milliseconds
	/**
	 * Bound to the thread that creates the manager, which therefore needs a Looper; purge messages
	 * run there.
	 */
	private Handler handler = new Handler()
								{
									@Override
									public void handleMessage(Message msg)
									{
										try
										{
											switch(msg.what)
											{
												case MSG_PURGE:
													// Drops any duplicate purge messages before the
													// whole cache is emptied.
													removeMessages(MSG_PURGE);

													clear();
													
													break;
													
												default:
													break;
											}
										}
										catch (Exception e)
										{
											Log.d("ImageCacheManager: Unexpected exception caught in handler");
											e.printStackTrace();
										}
									}
								};

	/**
	 * Constructs the singleton instance of the ImageCacheManager.
	 */
	private ImageCacheManager()
	{
		this.storage = new HashMap<String, Bitmap>();
	}

	/**
	 * Gets the singleton instance of the ImageCacheManager class that can be
	 * used to add and retrieve images from the in-memory cache.
	 *
	 * @return The singleton instance of the ImageCacheManager class that can be
	 *         used to add and retrieve images from the in-memory cache.
	 */
	public static synchronized IImageCacheManager getInstance()
	{
		if (instance == null)
		{
			instance = new ImageCacheManager();
		}

		return instance;
	}

	/**
	 * Plain HashMap with no size limit or synchronization; entries leave only through clear() or
	 * release().
	 */
	private Map<String, Bitmap> storage = null;

	/**
	 * Gets the image from the in-memory cache based on the specified image URL.
	 *
	 * @param imageUrl
	 *            The URL of the image to retrieve from the image cache.
	 * @return A reference to the bitmap based on the specified URL, or null if
	 *         a bitmap can't be found using the URL.
	 */
	public Bitmap get(String imageUrl)
	{
		Bitmap bitmap = null;

		if (storage != null)
		{
			bitmap = storage.get(imageUrl);
		}

		return bitmap;
	}

	/**
	 * This method will clear all images from the in-memory cache.
	 */
	public void clear()
	{
		if (storage != null)
		{
			storage.clear();
		}
	}

	/**
	 * Method used to remove the instance from memory.
	 */
	public void release()
	{
		try
		{
			clear();
			
			if (handler != null)
			{
				handler.removeMessages(MSG_PURGE);
			}
			
			//Finally remove the instance.
			instance = null;
		}
		catch (Exception e)
		{
			Log.d("ImageCacheManager: Unexpected exception caught in release()");
			e.printStackTrace();
		}
	}
	
	/**
	 * This method will add the specified bitmap into the cache using the URL
	 * specified as a unique identifier.
	 *
	 * @param url
	 *            The URL string to be used as the unique identifier for the
	 *            specified image.
	 * @param image
	 *            The Bitmap to be stored in the image cache.
	 */
	public void add(String url, Bitmap image)
	{
		try
		{
			if (storage != null)
			{
				storage.put(url, image);

				//Ensures that the images will be removed at some point in time.
				handler.removeMessages(MSG_PURGE);
				handler.sendEmptyMessageDelayed(MSG_PURGE, PURGE_PERIOD);
			}
		}
		catch (Exception e)
		{
			Log.d("ImageCacheManager: Unexpected exception caught in add()");
			e.printStackTrace();
		}
	}
}
