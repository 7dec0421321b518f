/*
 * Lets the user pick a province from a wheel during registration and stores the chosen province
 * key in the profile's workCity field. initViews creates the presenter that supplies the province
 * list, and initEvents binds that list to the wheel before trying to preselect a province, first
 * from the IP-derived province name and, when that is empty, from a one-shot device location fix
 * once the host activity grants location permission. Tapping next writes the key of the wheel's
 * current row and advances. The static applyCityFromName fills the same field from a name, but
 * only while it is still unset, and onDestroy and onDetach shut the presenter down.
 */
package com.dalvebex.android.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.widget.no_3d_wheelview.OnWheelChangedListener;
import com.dalvebex.android.common.widget.no_3d_wheelview.WheelView;
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean;
import com.dalvebex.android.constants.BasicRegisterProfileEntity;
import com.dalvebex.android.login.R;
import com.talreren.base.util.ViewsUtil;

import java.util.ArrayList;

public class ClickRegisterDistrictFragment extends BasicClickRegisterFragment
        implements View.OnClickListener {
    public WheelView wheelView;
    public TextView nextButton;

    /**
     * Created in initViews; bindCityAdapter, selectProvince and onClick all read it, so they need
     * initViews to have run first.
     */
    public LocationPresenter locationPresenter;
    /**
     * Stays null until startLocation runs, which happens only after permission is granted, so
     * onDestroy checks it before stopping.
     */
    public AMapLocationClient locationClient;

    @Override
    public void initViews() {
        super.initViews();

        locationPresenter = new LocationPresenter();

        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(299)
                .setAccessPointDesc("注册完善资料页点选模式-地区选择页")
                .setExtInt1(0)
                .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                .report();

    }

    /**
     * findLocation returns null when nothing matches, and then the wheel keeps its current row. On
     * a match the wheel jumps to result.index, which indexes the same province list that
     * bindCityAdapter put on the wheel. The location report is sent only for a match with a
     * non-empty name.
     */
    public final void selectProvince(String provinceName) {
        LocationPresenter.FindResult result = locationPresenter.findLocation(provinceName);
        if (result != null) {
            wheelView.setCurrentItem(result.index);
            if (!TextUtils.isEmpty(provinceName)) {
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(300)
                        .setAccessPointDesc("注册完善资料页点选模式-地区选择页-获取定位")
                        .setExtInt1(1)
                        .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                        .report();
            }
        }
    }

    @Override
    public void initEvents() {
        super.initEvents();
        // The adapter must be bound before locateByIp, because selecting a province only sets the
        // wheel's current item within that adapter.
        bindCityAdapter();
        locateByIp();
    }

    public final void bindCityAdapter() {
        final ArrayList<DictionaryBean> provinces = locationPresenter.getProvinces();
        ChoiceAdapter choiceAdapter = new ChoiceAdapter(getContext(), provinces);
        wheelView.setViewAdapter(choiceAdapter);
    }

    public final void startLocation() {
        locationClient = new AMapLocationClient(getContext());
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        // 设置为单次定位
        clientOption.setOnceLocation(true);
        locationClient.setLocationOption(clientOption);
        // Only a fix with error code 0 selects a province; a failed or null fix is ignored and
        // leaves the wheel unchanged.
        locationClient.setLocationListener(aMapLocation -> {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    selectProvince(aMapLocation.getProvince());
                }
            }
        });
        locationClient.startLocation();
    }

    public final void locateByIp() {
        // The IP province is tried first. Only when it is empty, and only when the host is a
        // BasicClickRegisterActivity, is a device fix requested; a denied permission leaves the
        // wheel at its default row.
        selectProvince(AMapIPLocation.province);
        if (TextUtils.isEmpty(AMapIPLocation.province)) {
            if (getActivity() instanceof BasicClickRegisterActivity) {
                BasicClickRegisterActivity activity =
                        (BasicClickRegisterActivity) getActivity();
                BasicClickRegisterActivity.LocationListener listener =
                        new BasicClickRegisterActivity.LocationListener() {
                            @Override
                            public void onLocationGranted() {
                                startLocation();
                            }

                            @Override
                            public void onLocationDenied() {
                            }
                        };
                activity.requestLocation(listener, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // Used as the stored key when the wheel reports a negative current item.
            int key = 10116000;
            int index = wheelView.getCurrentItem();
            if (index >= 0) {
                ArrayList<DictionaryBean> provinces = locationPresenter.getProvinces();
                // The wheel index maps directly into getProvinces, the same list that
                // bindCityAdapter bound to the wheel.
                key = provinces.get(index).key;
            }
            if (getProfileEntity() != null) {
                getProfileEntity().workCity = key;
            }
            // When the profile entity is null, nothing is stored, but the flow still advances and
            // reports the key.
            navigateNext();
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(301)
                    .setAccessPointDesc("注册完善资料页点选模式-地区选择页-下一步")
                    .setExtInt1(key)
                    .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                    .report();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // disable is also called from onDetach, so the presenter may be disabled twice.
        locationPresenter.disable();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        locationPresenter.disable();
    }

    @Override
    public void initData() {
        ViewsUtil.setThrottledClickListener(nextButton, this);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
    }

    @Override
    public void initListeners() {
        wheelView = (WheelView) findView(R.id.wheelView);
        nextButton = (TextView) findView(R.id.btn_next);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_click_register_district;
    }

    /**
     * Any workCity value of 0 or more counts as already set, and in that case the method returns
     * false without changing it. Otherwise a temporary presenter looks up cityName and is disabled
     * before returning. For example, workCity -1 with a name that matches becomes the matched
     * bean's key, and the method returns true.
     */
    public static boolean applyCityFromName(BasicRegisterProfileEntity entity, String cityName) {
        if (entity.workCity >= 0) {
            return false;
        }
        boolean matched = false;

        LocationPresenter presenter = new LocationPresenter();
        LocationPresenter.FindResult result = presenter.findLocation(cityName);

        if (result != null) {
            entity.workCity = result.bean.key;
            matched = true;
        }

        presenter.disable();
        return matched;
    }
}
