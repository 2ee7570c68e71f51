package brarivio.future.cn.brarivio.widget;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * An ImageView that shows an image address: http(s):// and file:// (and other addresses Universal
 * Image Loader knows) are loaded through Universal Image Loader, res://&lt;package&gt;/&lt;id&gt;
 * shows that drawable. Null or empty clears the image.
 */
public class FrescoImageView extends ImageView {
    /**
     * Shared by every instance: results are cached in memory and on disk, and the view is emptied
     * before each load so a recycled view does not show its previous image while the new one
     * loads.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .build();

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageURI(String uri) {
        if (TextUtils.isEmpty(uri)) {
            clear();
            return;
        }
        if (uri.startsWith("res://")) {
            showResource(Uri.parse(uri));
            return;
        }
        getImageLoader().displayImage(uri, this, OPTIONS);
    }

    @Override
    public void setImageURI(Uri uri) {
        // A null Uri becomes a null string, which clears the image.
        setImageURI(uri == null ? null : uri.toString());
    }

    private void showResource(Uri uri) {
        // Cancelled first so an earlier network load that finishes later cannot overwrite the
        // resource image.
        getImageLoader().cancelDisplayTask(this);
        try {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } catch (NumberFormatException | NullPointerException | Resources.NotFoundException e) {
            setImageDrawable(null);
        }
    }

    private void clear() {
        // Cancelling also stops a pending load from filling the view after it has been cleared.
        getImageLoader().cancelDisplayTask(this);
        setImageDrawable(null);
    }

    private ImageLoader getImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // If nothing has initialised the global loader yet, it is set up here with default
        // settings on first use.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        return imageLoader;
    }
}
