/*
 * Wraps Universal Image Loader. initImageLoader configures the library once, and displayImage
 * builds display options for each request before handing the URL to the library. Those options
 * cache in memory and on disk, with optional rounded corners. display and displayLocal are
 * shortcuts; displayLocal turns a photo name into a file URL. The shared instance is created on
 * first use and holds the placeholder resource ids.
 */
package cc.zendelor.bang.util;

import android.content.Context;
import android.widget.ImageView;

import cc.zendelor.bang.callback.StoragePaths;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderHelper {
    private static ImageLoaderHelper instance;
    /**
     * Placeholder drawable ids; 0, the default, means no placeholder.
     */
    private int loadingImageRes;
    private int failImageRes;
    private int emptyImageRes;

    /** Get the picture loading tool */
    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    /**
     * Initialize the picture Downloader
     */
    public void initImageLoader(Context context) {
        // Must run before displayImage. The memory cache holds 5 * 1024 * 1024 = 5242880 bytes,
        // keeps one size per image and loads in FIFO order.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.FIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Download pictures
     * 
     * @param imageView
     * @param url
     *            address of the pictures
     * @param scaleType
     *            The way pictures stretch
     * @param round
     *            Whether rounded
     */
    public void displayImage(ImageView imageView, String url, ImageScaleType scaleType, boolean round) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(loadingImageRes)
                .showImageOnFail(failImageRes).imageScaleType(scaleType).cacheInMemory(true).cacheOnDisk(true);
        if (round) {
            // Corners are rounded with a 10-pixel radius.
            builder.displayer(new RoundedBitmapDisplayer(10));
        }
        DisplayImageOptions imageOption = builder.build();

        // Each nonzero id replaces the empty-URI image on the same builder, so the last one set
        // wins. With only emptyImageRes and loadingImageRes set, an empty URL shows the loading
        // image.
        if (emptyImageRes != 0) {
            imageOption = builder.showImageForEmptyUri(emptyImageRes).build();
        }
        if (loadingImageRes != 0) {
            imageOption = builder.showImageForEmptyUri(loadingImageRes).build();
        }
        if (failImageRes != 0) {
            imageOption = builder.showImageForEmptyUri(failImageRes).build();
        }
        // initImageLoader must have run before this call.
        ImageLoader.getInstance().displayImage(url, imageView, imageOption);
    }

    /**
     * 显示网络图片
     */
    public void display(ImageView imageView, String url) {
        displayImage(imageView, url, ImageScaleType.EXACTLY, false);
    }

    /**
     * 显示 StoragePaths.photoDir 下的本地图片
     */
    public void displayLocal(ImageView imageView, String photoName, ImageScaleType scaleType, boolean round) {
        // Uses the same options as displayImage; only the URL is built from the photo directory
        // and name.
        displayImage(imageView, "file://" + StoragePaths.photoDir + photoName, scaleType, round);
    }
}
