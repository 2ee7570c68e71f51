package brarivio.future.cn.baselibgxh.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import brarivio.future.cn.baselibgxh.R;
import brarivio.future.cn.baselibgxh.network.AbstractRequest;
import brarivio.future.cn.baselibgxh.network.OnResponseListener;
import brarivio.future.cn.baselibgxh.network.ReqTag;
import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;
import brarivio.future.cn.baselibgxh.utils.AppManager;

/**
 * Base of the app's own screens. onCreate registers the screen with AppManager and runs
 * initView() (which calls setContentView) and then initData(); clicks of views given setOnClickListener(this) arrive in processClick.
 * <p>
 * Requests go through addRequestQueue; their results arrive in the request's listener (this
 * activity, or the fragment that made the request) as onResponseSuccess / onResponseFailure.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, OnResponseListener {

    protected Context context;

    /**
     * The title bar's right view (layout_base_title), set by initTitleBar. It shows whenever it
     * has text, also when a screen sets the text later.
     */
    protected TextView bt_title_right;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        context = this;
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    /**
     * Fills the included title bar: the back view (text left, click finishes), the title, and
     * the right view, shown with the text right when right is not null (its click goes to
     * processClick with id bt_title_right).
     */
    protected void initTitleBar(String title, String left, String right) {
        View leftView = findViewById(R.id.bt_title_left);
        if (leftView != null) {
            if (left != null && leftView instanceof TextView) {
                ((TextView) leftView).setText(left);
            }
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        TextView titleView = findViewById(R.id.tv_title_center);
        if (titleView != null) {
            titleView.setText(title);
        }
        bt_title_right = findViewById(R.id.bt_title_right);
        if (bt_title_right != null) {
            bt_title_right.setText(right);
            bt_title_right.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
            bt_title_right.setOnClickListener(this);
            bt_title_right.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    bt_title_right.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    public TextView findTextView(int id) {
        return (TextView) findViewById(id);
    }

    public ImageView findImageView(int id) {
        return (ImageView) findViewById(id);
    }

    /**
     * Sets the text of the TextView id, if it exists.
     */
    public void setText(int id, String text) {
        TextView tv = findTextView(id);
        if (tv != null) {
            tv.setText(text);
        }
    }

    /**
     * Like setText(id, text), with textIfEmpty shown when text is null or empty.
     */
    public void setText(int id, String text, String textIfEmpty) {
        setText(id, TextUtils.isEmpty(text) ? textIfEmpty : text);
    }

    /**
     * The intent extra as text (String.valueOf for extras of other types), null when absent.
     */
    public String getIntentExtra(String key) {
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras == null) {
            return null;
        }
        Object value = extras.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * A boolean extra (or the text "true"/"false"), defaultValue when absent.
     */
    public boolean getIntentExtra(String key, boolean defaultValue) {
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras == null) {
            return defaultValue;
        }
        Object value = extras.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens cls; with finishSelf this screen closes.
     */
    public void jumpToNextActivity(Class<?> cls, boolean finishSelf) {
        startActivity(new Intent(this, cls));
        if (finishSelf) {
            finish();
        }
    }

    /**
     * Shows the screen's loading dialog (one dialog, whoever asks; owner is the asking fragment
     * or null). It is hidden by hideProgressBar or when any request's result arrives.
     */
    public void showProgressBar(Object owner) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressBar(Object owner) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window is already gone
            }
        }
    }

    public void addRequestQueue(AbstractRequest req, int reqId) {
        addRequestQueue(req, reqId, null);
    }

    /**
     * Sends req. Its result goes to the request's listener with a ReqTag carrying reqId and the
     * builder's tag; the loading dialog is hidden first, and with handleSimpleRes(true) a failure
     * is toasted (the server's message, else the client error's). Results arriving after this
     * screen finished are dropped.
     */
    public void addRequestQueue(final AbstractRequest req, int reqId, ReqTag.Builder builder) {
        final ReqTag tag = (builder == null ? new ReqTag.Builder() : builder).build(reqId);
        final OnResponseListener listener = req.getListener() != null ? req.getListener() : this;
        req.execute(getApplicationContext(), new AbstractRequest.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                hideProgressBar(null);
                listener.deliverResponseSuccess(tag, data);
            }

            @Override
            public void onFailure(MamaHaoServerError serverError, AbstractRequest.MamaHaoError clientError) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                hideProgressBar(null);
                if (tag.isHandleSimpleRes()) {
                    String msg = serverError != null ? serverError.getMsg()
                            : clientError != null ? clientError.getMessage() : null;
                    if (!TextUtils.isEmpty(msg)) {
                        showToast(msg);
                    }
                }
                listener.deliverResponseFailure(tag, serverError, clientError);
            }
        });
    }

    @Override
    public void deliverResponseSuccess(ReqTag tag, Object data) {
        onResponseSuccess(tag, data);
    }

    @Override
    public void deliverResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError clientError) {
        onResponseFailure(tag, serverError, clientError);
    }

    /**
     * data: T (BeanRequest), List&lt;T&gt; (PureListRequest) or the info JsonElement.
     */
    protected void onResponseSuccess(ReqTag tag, Object data) {
    }

    /**
     * Exactly one of serverError and clientError is non-null.
     */
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError clientError) {
    }

    @Override
    protected void onDestroy() {
        hideProgressBar(null);
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
