/*
 * Defines each server call of the app as an Api constant and turns one call into a POST to a
 * single base URL. getHttpParams puts the apiCode first, then the caller's values under that
 * constant's parameter names, then the user token, and last a token computed over all of those
 * entries. The reply class and the list flag come from the same constant and reach BaseLoadData
 * through RequestParam.
 */
package brarivio.future.cn.brarivio.network;

import com.android.volley.Request;

import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;

import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.network.NetworkManager;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.brarivio.ui.BaseAppFragment;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.message.domain.CountEntity;
import brarivio.future.cn.brarivio.ui.message.domain.InfoData;
import brarivio.future.cn.brarivio.ui.message.domain.InfoDetailData;
import brarivio.future.cn.brarivio.ui.message.domain.NotifyData;
import brarivio.future.cn.brarivio.ui.message.domain.TransportationStatusData;
import brarivio.future.cn.brarivio.ui.mine.domain.CarDetailData;
import brarivio.future.cn.brarivio.ui.mine.domain.CarNameData;
import brarivio.future.cn.brarivio.ui.mine.domain.CarSourceData;
import brarivio.future.cn.brarivio.ui.mine.domain.GoodsSourceData;
import brarivio.future.cn.brarivio.ui.mine.domain.LinkNameData;
import brarivio.future.cn.brarivio.ui.mine.domain.ModifyBossData;
import brarivio.future.cn.brarivio.ui.mine.domain.MyCarData;
import brarivio.future.cn.brarivio.ui.mine.domain.PhoneData;
import brarivio.future.cn.brarivio.ui.mine.domain.PushData;
import brarivio.future.cn.brarivio.ui.mine.domain.ReviewData;
import brarivio.future.cn.brarivio.ui.mine.domain.RushDetailData;
import brarivio.future.cn.brarivio.ui.mine.domain.ShareData;
import brarivio.future.cn.brarivio.ui.mine.domain.UserInfoData;
import brarivio.future.cn.brarivio.ui.order.domain.OrderData;
import brarivio.future.cn.brarivio.ui.order.domain.SupplyData;
import brarivio.future.cn.brarivio.ui.order.domain.WuliuData;
import brarivio.future.cn.brarivio.ui.order.domain.YunShuData;

/**
 * The app's LoadData requests. Each Api names its apiCode, the type of the reply's "info" and the
 * names under which the _loadData arguments are sent.
 */
public class LoadData<T> extends BaseLoadData<LoadData.Api, T> {

    public LoadData(Api api, BaseCompatActivity activity) {
        super(api, activity);
    }

    public LoadData(Api api, BaseAppFragment fragment) {
        super(api, fragment);
    }

    /**
     * Each constant holds four things: the apiCode sent with the request, the class its reply is
     * read into, whether that reply is a list of that class, and the names that _loadData's values
     * go out under, in order. For example, 货主订单运输详情 sends its first value as car_id and its second
     * as good_num.
     */
    public enum Api {
        app分享("_share_001", ShareData.class, false),
        个人中心("_userinfo_001", UserInfoData.class, false),
        个人中心使用指南("_guide_001", String.class, false),
        个人中心头像昵称修改("_update_userinfo_001", String.class, false, "field", "value"),
        个人中心我的车辆信息修改("_update_car_001", String.class, false,
                "id", "license", "type", "load", "car_name", "drive_img", "run_img"),
        个人中心我的车辆信息修改_手机号("_update_car_phone_001", String.class, false, "id", "mobile", "code"),
        个人中心我的车辆列表("_my_car_001", MyCarData.class, true),
        个人中心我的车辆新增("_add_car_001", String.class, false,
                "car_name", "mobile", "code", "license", "type", "load", "drive_img", "run_img"),
        个人中心新增车辆业务员列表("_salesman_001", LinkNameData.class, true),
        个人中心新增车辆罐体类型选择列表("_tank_type_001", CarNameData.class, true),
        个人中心是否绑定业务员("_salesman_check_001", String.class, false),
        个人中心热线号码("_hotline_001", PhoneData.class, true),
        个人中心绑定业务员("_salesman_bind_001", String.class, false, "mobile"),
        个人中心货主认证("_boss_auth_001", String.class, false,
                "linkname", "id_num", "company_name", "profession_mobile", "hand_img", "permit"),
        个人中心车辆删除("_delete_car_001", String.class, false, "id"),
        微信端抢单详情("_grab_details_001", RushDetailData.class, false, "id"),
        微信端车辆详情("_car_details_001", CarDetailData.class, false, "id"),
        消息系统消息列表("_notice_001", NotifyData.class, true),
        消息系统消息清空("_notice_clear_001", String.class, false),
        消息运输动态列表("_dynamic_001", TransportationStatusData.class, true),
        消息运输动态列表清空("_dynamic_clear_001", String.class, false),
        短信发送接口("_sms_001", String.class, false, "mobile"),
        系统通知数量("_shuliangs_001", CountEntity.class, false),
        货主订单("_boss_order_001", OrderData.class, false),
        货主订单订单详情("_order_details_001", SupplyData.class, false, "good_num"),
        货主订单运输信息("_order_transport_001", YunShuData.class, true, "good_num"),
        货主订单运输详情("_order_logistics_001", WuliuData.class, false, "car_id", "good_num"),
        货主认证信息修改("_boss_auth_update_001", String.class, false,
                "linkname", "id_num", "company_name", "profession_mobile", "hand_img", "permit"),
        货主认证信息显示("_boss_auth_info_001", ModifyBossData.class, false),
        货主认证进度("_boss_auth_status_001", ReviewData.class, false),
        资讯列表("_news_001", InfoData.class, true),
        资讯详情("_news_details_001", InfoDetailData.class, false, "id"),
        个人中心车源管理("_usercarsource_001", CarSourceData.class, true),
        个人中心货源管理("_usergoods_001", GoodsSourceData.class, true),
        个人中心竞单信息("_user_grab_001", PushData.class, true);

        final String apiCode;
        final Class returnClass;
        final boolean isList;
        final String[] params;

        /**
         * params is the varargs array. It is empty, not null, for constants that list no names, so
         * the loop in getHttpParams runs zero times for them.
         */
        Api(String apiCode, Class returnClass, boolean isList, String... params) {
            this.apiCode = apiCode;
            this.returnClass = returnClass;
            this.isList = isList;
            this.params = params;
        }
    }

    /**
     * objects are the values given to _loadData, matched to api.params by position. Values beyond
     * the number of names are never read.
     */
    @Override
    RequestParam getHttpParams(Api api, Object... objects) throws JSONException {
        RequestParam param = new RequestParam();
        // Every Api uses the same method and address; only the apiCode entry tells the calls
        // apart.
        param.method = Request.Method.POST;
        param.url = Constant.BASE_URL;
        param.returnClass = api.returnClass;
        param.isList = api.isList;

        // A LinkedHashMap keeps entries in insertion order: apiCode, the Api's parameters, then
        // userToken, then token.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("apiCode", api.apiCode);
        // The arguments of _loadData go out in order under the Api's names; a missing or null
        // argument is sent as "".
        for (int i = 0; i < api.params.length; i++) {
            // Example: 个人中心我的车辆信息修改_手机号 has the names id, mobile and code. Called with two values,
            // i = 2 finds no value, so code gets null, which is handled like any missing argument.
            Object value = objects != null && i < objects.length ? objects[i] : null;
            map.put(api.params[i], valueOf(value));
        }
        // When there is no application object yet, null goes to valueOf in place of the user token
        // instead of the call failing.
        MyApplication application = MyApplication.getInstance();
        map.put("userToken", valueOf(application == null ? null : application.getUserToken()));
        // getPostToken sees the map with every other entry already in it, and token is put last;
        // any entry added after this line would not be part of what the token was computed from.
        map.put("token", NetworkManager.getInstance().getPostToken(map));
        param.map = map;
        return param;
    }
}
