/*
 * Lists the user's cars and either opens a car's details or, in select mode, returns a chosen car
 * to the caller. The list loads once in onCreate, and each row shows a status icon taken from
 * car_status. The title bar button first asks the server whether a service representative is
 * bound. If one is, AddCarActivity opens. If the error names a missing representative, the user
 * picks one from a loaded list, that choice is bound on the server, and AddCarActivity opens. Any
 * RESULT_OK from the detail or add screens recreates the activity, which reloads the list.
 */
package brarivio.future.cn.brarivio.ui.mine;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zhusx.core.adapter.Lib_BaseRecyclerAdapter;
import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Densitys;
import com.zhusx.core.utils._Lists;

import java.util.List;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.mine.domain.LinkNameData;
import brarivio.future.cn.brarivio.ui.mine.domain.MyCarData;

/**
 * 我的车辆
 */
public class MineCarActivity extends BaseCompatActivity {
  @BindView(R.id.recyclerView) RecyclerView recyclerView;

  Lib_BaseRecyclerAdapter<MyCarData> adapter;
  OptionsPickerView salesmanPickerView;
  /**
   * Read from the launching intent once in onCreate; it decides whether a row tap returns a result
   * or opens details.
   */
  boolean isSelectMode;
  LoadData<List<LinkNameData>> userData;
  LoadData<String> bindData;
  LoadData<String> checkData;
  /**
   * Set by the representative list request and later read by the picker listener. The picker is
   * shown only after this is filled, so the chosen index matches this list.
   */
  List<LinkNameData> nameList;
  /**
   * The detail screen and both add-car launches use this one request code, so a success from any
   * of them leads to the same refresh.
   */
  final int REQUEST_ID = 0x0f;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mine_car);
    ButterKnife.bind(this);
    isSelectMode = getIntent().getBooleanExtra(EXTRA_BOOLEAN_SELECT_MODE, false);
    final LoadData<List<MyCarData>> loadData = new LoadData<>(LoadData.Api.个人中心我的车辆列表, this);
    loadData._setOnLoadingListener(
        new LoadingHelper<List<MyCarData>>(recyclerView, loadData) {
          @Override
          public void __onComplete(HttpRequest<Object> request,
              IHttpResult<List<MyCarData>> data) {
            // The LoadingHelper attached to the recycler view handles loading and error states;
            // this only replaces the adapter items with the server list.
            adapter._setItemToUpdate(data.getData());
          }
        });
    init();
    loadData._loadData();
  }

  private void init() {
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row gets a 10dp bottom gap, converted to pixels for the current screen density.
        outRect.set(0, 0, 0, _Densitys.dip2px(view.getContext(), 10));
      }
    });
    recyclerView.setAdapter(adapter = new Lib_BaseRecyclerAdapter<MyCarData>() {
      @Override
      protected void __bindViewHolder(_ViewHolder viewHolder, int position, final MyCarData car) {
        // Compares the text form of car_status: "1", "2" and "3" choose the three status icons,
        // and other values leave the icon unset.
        switch (String.valueOf(car.car_status)) {
          case "1":
            ((ImageView) viewHolder.getView(R.id.iv_image)).setImageResource(R.drawable.iv_shenhe);
            break;
          case "2":
            ((ImageView) viewHolder.getView(R.id.iv_image)).setImageResource(R.drawable.iv_tongguo);
            break;
          case "3":
            ((ImageView) viewHolder.getView(R.id.iv_image)).setImageResource(R.drawable.iv_shibai);
            break;
        }

        viewHolder.setText(R.id.tv_name, car.car_name);
        viewHolder.setText(R.id.tv_license, car.license);
        viewHolder.setText(R.id.tv_type, car.type);
        viewHolder.setText(R.id.tv_load, car.load);
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // In select mode only a car with status "2" can be chosen; taps on status "1" or "3"
            // do nothing.
            if (isSelectMode) {
              switch (String.valueOf(car.car_status)) {
                case "1":
                  break;
                case "2":
                  // Returns the id and the licence plate on the launching intent.
                  setResult(RESULT_OK, getIntent().putExtra("id", car.id).putExtra("license", car.license));
                  finish();
                  break;
                case "3":
                  break;
              }
            } else
              startActivityForResult(new Intent(view.getContext(), CarDetailActivity.class).putExtra("extra_id", car.id), REQUEST_ID);
          }
        });
      }

      @Override protected int __getLayoutResource(int position) {
        return R.layout.item_list_mine_car;
      }
    });
  }

  @OnClick(R.id.tv_titleBar_right) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_titleBar_right:
        // The check request and its listener are built once on the first tap and reused
        // afterwards; each tap sends the request again.
        if (checkData == null) {
          checkData = new LoadData<>(LoadData.Api.个人中心是否绑定业务员, this);
          checkData._setOnLoadingListener(new SimpleHttpListener<String>() {
                @Override
                public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest, IHttpResult<String> result) {
                  startActivityForResult(new Intent(MineCarActivity.this, AddCarActivity.class), REQUEST_ID);
                }

                @Override
                public void onLoadError(LoadData.Api api, HttpRequest<Object> httpRequest,
                    @Nullable IHttpResult<String> result, boolean hasCache, String msg) {
                  // Only this exact server message opens the representative picker; any other
                  // error adds no handling here.
                  if ("请选择您的服务专员".equals(msg)) {
                    selectUser();
                  }
                }
              });
        }
        checkData._loadData();
        break;
    }
  }

  private void selectUser() {
    // The list request, the bind request and the picker are created together on the first call, so
    // a later call only reloads the list.
    if (userData == null) {
      userData = new LoadData<>(LoadData.Api.个人中心新增车辆业务员列表, this);
      userData._setOnLoadingListener(new SimpleHttpListener<List<LinkNameData>>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest,
                IHttpResult<List<LinkNameData>> result) {
              nameList = result.getData();
              // An empty or missing list shows a toast instead of the picker.
              if (_Lists.isEmpty(nameList))
                showToast("暂无车辆");
              else {
                salesmanPickerView.setPicker(nameList);
                salesmanPickerView.show();
              }
            }
          });
      bindData = new LoadData<>(LoadData.Api.个人中心绑定业务员, this);
      bindData._setOnLoadingListener(new SimpleHttpListener<String>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest, IHttpResult<String> result) {
              startActivityForResult(new Intent(MineCarActivity.this, AddCarActivity.class), REQUEST_ID);
            }
          });

      // 业务员选择器
      salesmanPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
          // The selected row's mobile is sent as the bind parameter; on success the bind listener
          // opens AddCarActivity.
          bindData._loadData(nameList.get(options1).mobile);
        }
      }).build();
    }
    userData._loadData();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // recreate() rebuilds the whole screen, and onCreate then loads the car list again.
    if (requestCode == REQUEST_ID && resultCode == RESULT_OK)
      recreate();
  }
}
