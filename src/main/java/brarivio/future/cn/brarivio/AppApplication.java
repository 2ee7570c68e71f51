package brarivio.future.cn.brarivio;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import brarivio.future.cn.baselibgxh.base.MyApplication;

/**
 * The application object. It is also the MyApplication the rest of the app uses, and sets up
 * Universal Image Loader for the lists, banners and FrescoImageView.
 */
public class AppApplication extends MyApplication {
    private static AppApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader imageLoader = ImageLoader.getInstance();
        // A loader set up by an earlier application object (e.g. a previous run in the same
        // process) is dropped, so the cache folders belong to this one.
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    public static AppApplication getInstance() {
        return instance;
    }
}
