package com.calsalio.campus.model.iml;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.api.DeviceApiService;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.model.listener.onBindDeviceProcessListener;
import com.calsalio.campus.model.listener.onGetDevicesResultListener;
import com.calsalio.campus.ui.fragment.BaseFragment;
import com.calsalio.campus.ui.fragment.FragmentAddDevice;
import com.calsalio.campus.utils.ActivityManager;

import java.util.List;

import rx.Observable;

//设备绑定model
public class DeviceModelImpl {
    /**
     * Private constructor so the eagerly created instance below is the only one.
     */
    private DeviceModelImpl() {

    }

    private static DeviceModelImpl instance = new DeviceModelImpl();

    /**
     * Despite the name, this always returns the same shared instance and never creates a new one.
     */
    public static DeviceModelImpl newInstance() {
        return instance;
    }

    Gson gson = new Gson();
    /**
     * The service is built once per instance, so once in total here, and tagged with this class
     * name for the HTTP layer.
     */
    private DeviceApiService apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(DeviceApiService.class);
    private List<Device> mBoundDevices;

    /**
     * @function 扫描设备
     */
    public void scanDevice(final onGetDevicesResultListener getDevicesResultListener) {
    }

    public void stopBind() {
    }

    /**
     * @param onBindDeviceProcessListener
     * @param originId
     * @param wifiName
     * @param wifiPassword
     * @function 绑定设备：wifi账号或密码为空时打开添加设备页面并提示
     */
    public void bindDevice(final onBindDeviceProcessListener onBindDeviceProcessListener, String originId, String wifiName, String wifiPassword) {

        // TextUtils.isEmpty treats null and "" alike, so either value missing sends the user back
        // to the add-device page.
        if (TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(wifiPassword)) {

            // Pushes a new FragmentAddDevice above whatever fragment is visible, tagged with its
            // canonical class name.
            FragmentManagerHelper.getInstance().addFragment(FragmentManagerHelper.getInstance().<BaseFragment>getVisibleFragment(), FragmentAddDevice.newInstance(), FragmentAddDevice.class.getCanonicalName());
            ToastUtil.toast(ActivityManager.getInstance().currentActivity(), "请先输入wifi账号与密码");
        }
    }

    /**
     * @function 获取家庭布局
     */
    public void getDeviceModel() {

    }

    /**
     * Requests only the first page of up to 20 rows, with the same parameters as
     * HomeModelImpl.getBindedDevices.
     */
    public Observable<ApiResult<List<Device>>> getBindedDevices() {
        return apiService.getBindedDevices(
                "/v1/app/campus/parent/getBind",
                new HetParamsMerge()
                        .add("appType", "1")
                        .add("pageRows", "20")
                        .add("pageIndex", "1")
                        .setPath("/v1/app/campus/parent/getBind")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<List<Device>>>io_main());
    }
}
