package brarivio.future.cn.baselibgxh.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds one list row's views, found once by id and kept with the row for reuse.
 */
public class BaseViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;
    private int position;

    private BaseViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    /**
     * The holder of convertView, or a new row inflated from layoutId.
     */
    public static BaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof BaseViewHolder) {
            BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
        return new BaseViewHolder(context, parent, layoutId, position);
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The row's view with this id (null when the layout has none).
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public BaseViewHolder setText(int viewId, String text) {
        View view = getView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * Loads url into the ImageView with Universal Image Loader (initialised with defaults when
     * the app has not done so).
     */
    public BaseViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions options) {
        View view = getView(viewId);
        if (view instanceof ImageView) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
            }
            imageLoader.displayImage(url, (ImageView) view, options);
        }
        return this;
    }

    /**
     * Shows a drawable resource in the ImageView; options are not needed for a resource.
     */
    public BaseViewHolder setImageByResource(int viewId, int drawableRes, DisplayImageOptions options) {
        View view = getView(viewId);
        if (view instanceof ImageView) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (imageLoader.isInited()) {
                // a pending url load must not overwrite the resource later
                imageLoader.cancelDisplayTask((ImageView) view);
            }
            ((ImageView) view).setImageResource(drawableRes);
        }
        return this;
    }
}
