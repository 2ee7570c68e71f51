/*
 * Empty abstract base fragment that adds nothing over Lib_BaseFragment.
 */
package brarivio.future.cn.brarivio.ui;

import com.zhusx.core.app.Lib_BaseFragment;

public abstract class BaseAppFragment extends Lib_BaseFragment {



}
