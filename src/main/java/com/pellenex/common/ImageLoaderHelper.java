/*
 * Wraps the Universal Image Loader singleton in a lazily created app-wide helper. The constructor
 * configures memory and disk caches and initialises the library. displayImage adapts URLs to the
 * currently selected server domain before display. getCachePath and isCached report whether an
 * image already has a disk-cache file. Display calls share one options object that caches in
 * memory and on disk and decodes to RGB_565.
 */
package com.pellenex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

public class ImageLoaderHelper {

    /**
     * Created by the synchronized getInstance; it holds the configured loader for the whole
     * process.
     */
    static ImageLoaderHelper instance;

    ImageLoaderConfiguration loaderConfig;

    DisplayImageOptions displayOptions;

    /**
     * getCachePath builds its fallback path from this directory.
     */
    File cacheDir;

    ImageLoader imageLoader;

    private ImageLoaderHelper(Context context) {
        String packageName = context.getPackageName();

        cacheDir = context.getCacheDir();

        Log.e("ImgLoader", cacheDir.getAbsolutePath());

        // Memory cache 10 MiB (10485760), disk cache 30 MiB (31457280) in the cache dir's own folder, with
        // decoded sizes limited to 480x800.
        loaderConfig = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null).threadPoolSize(5)
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(10485760))
                .diskCacheSize(524288000).memoryCacheSizePercentage(13)

                .diskCache(createDiskCache(new File(cacheDir, "uil-images"))).diskCacheFileCount(512)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build();

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving decoded bitmap
        // memory at the cost of alpha.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        imageLoader = ImageLoader.getInstance();

        // ImageLoader.getInstance() is a process-wide singleton, so this configuration governs
        // every loadImage and displayImage call made through it.
        imageLoader.init(loaderConfig);
    }

    /**
     * LruDiskCache can throw IOException when it cannot open its journal. The fallback is an
     * unlimited cache in the same folder, so the loader always gets a disk cache.
     */
    private static DiskCache createDiskCache(File dir) {
        try {
            return new LruDiskCache(dir, new HashCodeFileNameGenerator(), 31457280);
        } catch (IOException e) {
            Log.e("ImgLoader", "disk cache", e);
            return new UnlimitedDiskCache(dir);
        }
    }

    /**
     * Synchronized so the library is initialised by a single construction even with concurrent
     * first callers.
     */
    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null)
            instance = new ImageLoaderHelper(TvApplication.getInstance());
        return instance;
    }

    private void reinitWithFilesDir(Context context) {
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        cacheDir = context.getFilesDir();

        Log.w("ImgLoader", cacheDir.getAbsolutePath());

        loaderConfig = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800).threadPoolSize(5)
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(10485760))
                .diskCacheSize(10485760).memoryCacheSizePercentage(13).diskCacheFileCount(250).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())

                .imageDownloader(new BaseImageDownloader(context)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build();

        imageLoader = ImageLoader.getInstance();

        imageLoader.init(loaderConfig);
    }

    /**
     * Gives the cached file's path, or, when it isn't cached, a path under the current cacheDir
     * that does not exist. isCached relies on this.
     */
    public String getCachePath(String webUrl) {
        // Asks the configured disk cache directly, so a hit returns the real file wherever that
        // cache stores it.
        File cached = imageLoader.getDiskCache().get(webUrl);
        if (cached != null)
            return cached.getAbsolutePath();
        // HashCodeFileNameGenerator names files by the URL's hashCode, so the same URL always maps
        // to the same fallback file name.
        String path = new HashCodeFileNameGenerator().generate(webUrl);

        return cacheDir.getAbsolutePath() + File.separator + path;
    }

    public void displayImage(ImageView imageView, String imageUrl) {
        displayImage(imageView, imageUrl, null);
    }

    public void displayImage(ImageView imageView, String imageUrl, ImageLoadingListener listener) {
        // 线路切换后动态替换url
        if (Config.getInstance().isDomain() && imageUrl != null && !Config.getInstance().getRealWebUrl().equals(Config.getInstance().getWeburl())) {
            imageUrl = imageUrl.replace(Config.getInstance().getRealWebUrl(), Config.getInstance().getWeburl()).replace("https", "http");
        }
        imageLoader.displayImage(imageUrl, imageView, displayOptions, listener);
    }

    public void loadImage(String imageUrl, ImageLoadingListener listener) {
        // Unlike displayImage, this applies no domain rewrite and uses the loader's default
        // display options rather than displayOptions.
        imageLoader.loadImage(imageUrl, listener);
    }

    // 判断是否缓存
    public boolean isCached(String url) {
        // A hit means either a file from the disk cache or, on a miss, a fallback path that
        // happens to exist.
        String path = getCachePath(url);
        File file = new File(path);
        return file.exists();
    }

}
