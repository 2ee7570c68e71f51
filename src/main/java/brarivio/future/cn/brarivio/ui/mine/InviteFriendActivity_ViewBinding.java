package brarivio.future.cn.brarivio.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import brarivio.future.cn.brarivio.R;

/**
 * 邀请好友
 */
public class InviteFriendActivity_ViewBinding implements Unbinder {
  /**
   * unbind() sets this to null, so calling unbind() a second time throws.
   */
  private InviteFriendActivity target;

  /**
   * Each clicked view is kept so that unbind() can remove its listener.
   */
  private View view2131296721;
  private View view2131296703;
  private View view2131296739;
  private View view2131296738;
  private View view2131296705;

  @UiThread
  public InviteFriendActivity_ViewBinding(InviteFriendActivity target) {
    // With no view given, the bindings are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteFriendActivity_ViewBinding(final InviteFriendActivity target, View source) {
    this.target = target;

    View view;
    // findRequired* throws if the id is missing from the layout. The string names the member in
    // that error message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_qcode, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    view2131296721 = view;
    // The debouncing listener ignores a repeat click that arrives before the previous click has
    // been reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_qq and tv_zone both route to onShareClick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.tv_qq, "method 'onShareClick'");
    view2131296703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_zone, "method 'onShareClick'");
    view2131296739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
    // tv_weixin and tv_quan both route to onShareClick2.
    view = Utils.findRequiredView(source, R.id.tv_weixin, "method 'onShareClick2'");
    view2131296738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick2(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quan, "method 'onShareClick2'");
    view2131296705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick2(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendActivity target = this.target;
    // Clearing the target first ensures that any later unbind() call hits this guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    view2131296721.setOnClickListener(null);
    view2131296721 = null;
    view2131296703.setOnClickListener(null);
    view2131296703 = null;
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
    view2131296738.setOnClickListener(null);
    view2131296738 = null;
    view2131296705.setOnClickListener(null);
    view2131296705 = null;
  }
}
