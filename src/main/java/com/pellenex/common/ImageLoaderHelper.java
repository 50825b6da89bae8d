package com.pellenex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.a.a.a.c;
import com.nostra13.universalimageloader.a.a.b.b;
import com.nostra13.universalimageloader.a.b.a.f;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.d;
import com.nostra13.universalimageloader.core.download.a;
import com.nostra13.universalimageloader.core.e;

import java.io.File;

/**
 * Process-wide wrapper around the image loader. It sets up caching in the app cache dir and
 * rewrites image urls after a line switch.
 */
public class ImageLoaderHelper {

    static ImageLoaderHelper instance;

    e loaderConfig;

    com.nostra13.universalimageloader.core.c_2 displayOptions;

    File cacheDir;

    d imageLoader;

    private ImageLoaderHelper(Context context) {
        String packageName = context.getPackageName();

        cacheDir = context.getCacheDir();

        Log.e("ImgLoader", cacheDir.getAbsolutePath());

        // Memory cache 10 MiB (10485760), disk cache 30 MiB (31457280) in the cache dir, with
        // decoded sizes limited to 480x800.
        loaderConfig = new e.a(context).a(480, 800)
                .a(480, 800, Bitmap.CompressFormat.PNG, 80, null).a(5)
                .b(4)
                .a(QueueProcessingType.FIFO)
                .a().a(new f(10485760))
                .c(524288000).d(13)

                .a(new c(cacheDir, 31457280)).f(512)
                .a(new b())
                .a(new a(context)).a(com.nostra13.universalimageloader.core.c_2.u()).b().c();

        displayOptions = new com.nostra13.universalimageloader.core.c_2.a().b(true).c(true)
                .a(Bitmap.Config.RGB_565).d();

        imageLoader = d.a();

        imageLoader.a(loaderConfig);
    }

    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null)
            instance = new ImageLoaderHelper(TvApplication.getInstance());
        return instance;
    }

    /**
     * Switches the loader over to the files dir with smaller limits. The returned cache paths then
     * point there too.
     */
    private void reinitWithFilesDir(Context context) {
        displayOptions = new com.nostra13.universalimageloader.core.c_2.a().b(true).c(true)
                .a(Bitmap.Config.RGB_565).d();

        cacheDir = context.getFilesDir();

        Log.w("ImgLoader", cacheDir.getAbsolutePath());

        loaderConfig = new e.a(context).a(480, 800).a(5)
                .b(4)
                .a(QueueProcessingType.FIFO)
                .a().a(new f(10485760))
                .c(10485760).d(13).f(250).a(new b())

                .a(new a(context)).a(com.nostra13.universalimageloader.core.c_2.u()).b().c();

        imageLoader = d.a();

        imageLoader.a(loaderConfig);
    }

    /**
     * Gives the disk path the file would have under the current cacheDir, whether or not it
     * exists. isCached relies on this.
     */
    public String getCachePath(String webUrl) {
        String path = new b().a(webUrl);

        return cacheDir.getAbsolutePath() + File.separator + path;
    }

    public void displayImage(ImageView imageView, String imageUrl) {
        displayImage(imageView, imageUrl, null);
    }

    public void displayImage(ImageView imageView, String imageUrl, com.nostra13.universalimageloader.core.assist.c listener) {
        // 线路切换后动态替换url
        if (Config.getInstance().isDomain() && imageUrl != null && !Config.getInstance().getRealWebUrl().equals(Config.getInstance().getWeburl())) {
            imageUrl = imageUrl.replace(Config.getInstance().getRealWebUrl(), Config.getInstance().getWeburl()).replace("https", "http");
        }
        imageLoader.a(imageUrl, imageView, displayOptions, listener);
    }

    public void loadImage(String imageUrl, com.nostra13.universalimageloader.core.assist.c listener) {
        imageLoader.a(imageUrl, listener);
    }

    // 判断是否缓存
    public boolean isCached(String url) {
        String path = getCachePath(url);
        File file = new File(path);
        return file.exists();
    }

}
