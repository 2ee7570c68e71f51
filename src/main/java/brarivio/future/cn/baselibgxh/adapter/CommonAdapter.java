package brarivio.future.cn.baselibgxh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over the caller's own list (changes to that list show after
 * notifyDataSetChanged). Rows are inflated from one layout and filled in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    // The m prefix keeps these out of the way of the callers' own fields, which anonymous
    // subclasses use by their simple names.
    protected final Context mContext;
    protected final List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = BaseViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }

    public abstract void convert(BaseViewHolder holder, T item, int position, ViewGroup parent);

    /**
     * Receives clicks of views registered with addClickListener: the view's id and the row's
     * item. Does nothing by default.
     */
    public void processClick(int viewId, T item) {
    }

    /**
     * Routes clicks of v (a view of the row at position) to processClick(v.getId(), item).
     */
    public void addClickListener(View v, final int position) {
        if (v == null) {
            return;
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position >= 0 && position < getCount()) {
                    processClick(view.getId(), getItem(position));
                }
            }
        });
    }
}
