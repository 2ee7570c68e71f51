package brarivio.future.cn.brarivio.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import brarivio.future.cn.brarivio.R;

/**
 * Fills TitleBarView's three fields from the source view, and unbind clears them.
 */
public class TitleBarView_ViewBinding implements Unbinder {
  private TitleBarView target;

  @UiThread
  public TitleBarView_ViewBinding(TitleBarView target) {
    this(target, target);
  }

  @UiThread
  public TitleBarView_ViewBinding(TitleBarView target, View source) {
    this.target = target;

    // A missing view or a view of another type throws, with a message naming the field.
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_titleBar_title, "field 'titleTV'", TextView.class);
    target.backTV = Utils.findRequiredViewAsType(source, R.id.tv_titleBar_back, "field 'backTV'", TextView.class);
    target.rightTV = Utils.findRequiredViewAsType(source, R.id.tv_titleBar_right, "field 'rightTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleBarView target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.backTV = null;
    target.rightTV = null;
  }
}
