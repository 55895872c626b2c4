/*
 * Wraps the Universal Image Loader singleton in one lazily built app-wide instance that configures
 * it and displays URLs into ImageViews. The first getinstance call runs the constructor, which
 * initializes the shared ImageLoader; each loadImageFromUrl then passes URL, view and an option
 * set to displayImage, which loads in the background and applies that set's placeholders and
 * caching.
 */
package com.belnonex.gameguider.net;

import android.content.Context;
import android.widget.ImageView;

import com.belnonex.gameguider.Constants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.uc.jyzj.gonglue1.R;

import java.io.File;

public class ImageViewLoader
{

	private static ImageViewLoader imageViewLoader;
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Default options: nodata_defult shows while loading, for an empty URI and on failure, and
	 * images are cached in memory and on disk with EXIF orientation applied.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nodata_defult)
			.showImageForEmptyUri(R.drawable.nodata_defult).showImageOnFail(R.drawable.nodata_defult).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).build();
	public static DisplayImageOptions optionsImage = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nodata_defult)
			.showImageForEmptyUri(R.drawable.nodata_defult).showImageOnFail(R.drawable.nodata_defult).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).build();

	/**
	 * Same as options, but drawn with RoundedBitmapDisplayer at a 2-pixel corner radius.
	 */
	public static final DisplayImageOptions optionsRounded = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nodata_defult)
			.showImageForEmptyUri(R.drawable.nodata_defult).showImageOnFail(R.drawable.nodata_defult).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).displayer(new RoundedBitmapDisplayer(2)).build();

	/**
	 * 默认图片的资源id
	 */
	private int defultImageResId = R.drawable.nodata_defult;

	/**
	 * 取不到图片时候默认显示的图片资源ID
	 */
	private int errorImageResId = R.drawable.nodata_defult;
	private int emptyImageResId = R.drawable.nodata_defult;

	/**
	 * Runs once via getinstance: 3 loader threads at NORM_PRIORITY - 2, that is 5 - 2 = 3, with an
	 * unlimited disk cache in the Constants.ImageCachePath directory.
	 */
	public ImageViewLoader(Context context)
	{
		imageLoader = ImageLoader.getInstance();
		File cacheDir = new File(Constants.ImageCachePath);
		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.discCache(new UnlimitedDiscCache(cacheDir)).build();
		imageLoader.init(config);
	}

	/**
	 * The outer null test skips the lock once the instance exists; the inner one stops two threads
	 * that both saw null from building it twice. Only the first caller's Context is used.
	 */
	public static ImageViewLoader getinstance(Context context)
	{
		if (null == imageViewLoader)
		{
			synchronized (ImageViewLoader.class)
			{
				if (null == imageViewLoader)
				{
					imageViewLoader = new ImageViewLoader(context);
				}
			}
		}

		return imageViewLoader;
	}

	/**
	 * 设置默认图片
	 * 
	 * @param defultImgResId
	 * @param errorImgResId
	 */
	public void setDefultImage(int defultImgResId, int errorImgResId)
	{
		this.defultImageResId = defultImgResId;

		this.errorImageResId = errorImgResId;
	}

	/**
	 * 从URL设置图片
	 * 
	 * @param imageView
	 * @param url
	 */
	public void loadImageFromUrl(ImageView imageView, String url)
	{
		imageLoader.displayImage(url, imageView, options);
	}
	/**
	 * 从URL设置图片 并设置展示图片options
	 * @param imageView
	 * @param url
	 */
	public void loadImageFromUrl(ImageView imageView, String url , DisplayImageOptions displayImageOptions )
	{
		imageLoader.displayImage(url, imageView, displayImageOptions);
	}

}
