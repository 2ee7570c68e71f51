/*
 * Shows a dialog pinned to the bottom of the screen that lists items as text rows and has a cancel
 * button. The constructor builds the view and adapter. Callers then pass the items and a click
 * listener through setData, which returns the dialog so calls can be chained. The cancel button
 * dismisses the dialog.
 */
package brarivio.future.cn.brarivio.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.adapter.Lib_BaseAdapter;
import com.zhusx.core.app.Lib_BaseDialog;

import java.util.List;

import brarivio.future.cn.brarivio.R;

public class BottomListDialog extends Lib_BaseDialog {

    public BottomListDialog(@NonNull Context context) {
        super(context, R.style.lib_dialog_NoTitle);
        setContentView(R.layout.dialog_bottom_list);
        // Binding has to follow setContentView so the annotated views can be found; until then
        // listView is null and the setAdapter call below would fail.
        ButterKnife.bind(this);
        _setGravity(Gravity.BOTTOM);
        listView.setAdapter(adapter = new Lib_BaseAdapter<Object>() {
            @Override
            public View getView(LayoutInflater inflater, Object item, int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = _getViewHolder(convertView, parent, R.layout.item_list_select);
                // Each row's text is String.valueOf(item), so a null item shows as "null" and any
                // other object shows its toString().
                viewHolder.setText(R.id.tv_name, String.valueOf(item));
                return viewHolder.rootView;
            }
        });
    }

    Lib_BaseAdapter<Object> adapter;

    /**
     * Replaces any earlier click listener. Until this runs, the list's contents come only from the
     * adapter's own state.
     */
    public BottomListDialog setData(List list, AdapterView.OnItemClickListener onItemClickListener) {
        adapter._setItemToUpdate(list);
        listView.setOnItemClickListener(onItemClickListener);
        return this;
    }

    @BindView(R.id.listView)
    ListView listView;

    @OnClick({R.id.tv_cancel})
    public void onClick(View view) {
        // Only the cancel view is bound to this handler, so only that case exists.
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
