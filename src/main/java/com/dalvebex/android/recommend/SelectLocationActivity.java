/*
 * Lets the user pick a work city and save it to the account's app config. initViewData shows the
 * stored city through getWorkCityText. Tapping the profile row opens a province picker that starts
 * at the stored city code, and the chosen item goes into selectedLocation. The title bar's save
 * text calls submitWorkCity only when that choice differs from the stored code. After a successful
 * server update, the config's code and text are overwritten, a "mate_condition_changed" broadcast
 * is sent, and the screen closes.
 */
package com.dalvebex.android.recommend;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IMineProvider;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.widget.ListItemLayout;
import com.dalvebex.android.common.widget.picker_view.DictionaryUtil;
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;

import java.util.HashMap;
import java.util.Map;

public class SelectLocationActivity extends BaseWhiteTitleActivity {
    /**
     * Row that shows the city; initViewData fills it and the picker callback rewrites it.
     */
    public ListItemLayout profileItem;

    /**
     * Stays null until the picker returns a non-null item; both the save check and submitWorkCity
     * read it.
     */
    public DictionaryBean selectedLocation;


    /**
     * Returns the stored display text unless the code is -1 or 10100000 or the text is null or
     * empty, in which case it returns the fixed nationwide label. For example, code 10100000 gives
     * the label even if text is stored.
     */
    public static String getWorkCityText() {
        int location = AccountManager.getInstance().getAppConfig().objWorkcity;
        String text = AccountManager.getInstance().getAppConfig().objWorkcityStr;
        if (location == -1 || location == 10100000 || TextUtils.isEmpty(text)) {
            text = "全国";
        }
        return text;
    }

    @Override
    public void findViews() {
        profileItem = find(R.id.item_profile);
    }

    @Override
    public void bindListener() {
        profileItem.setOnClickListener(v -> {
            // The picker starts at the stored city code. A null first-column item is ignored, so
            // the earlier choice and the row text stay as they were. The second lambda does
            // nothing.
            DictionaryUtil.showProvincesWithAllPickerView(SelectLocationActivity.this, 1,
                    AccountManager.getInstance().getAppConfig().objWorkcity, (options1Item, options2, options3) -> {
                        if (options1Item == null) {
                            return;
                        }
                        selectedLocation = options1Item;
                        if (profileItem != null) {
                            profileItem.setContentText(selectedLocation.value);
                        }
                    }, v1 -> {
                    });
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.select_location_activity;
    }

    @Override
    public void init() {
        super.init();
        getBaseTitleBar().setTitleText(R.string.select_location_title);
        getBaseTitleBar().setTitleTextColor(R.color.color_333333);

        // Builds the save button in code: full-width text with 5dp horizontal padding and 10dp
        // side margins, placed on the right of the title bar.
        TextView textView = new TextView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setPadding(DensityUtils.dp2px(this, 5), 0, DensityUtils.dp2px(this, 5), 0);
        textView.setTextColor(ResourceUtil.getColor(R.color.color_666666));
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        params.leftMargin = DensityUtils.dp2px(this, 10);
        params.rightMargin = DensityUtils.dp2px(this, 10);
        textView.setText(R.string.save);
        textView.setLayoutParams(params);
        getBaseTitleBar().addRightView(textView);
        // The throttled listener limits repeated taps. A null selection and a selection equal to
        // the stored code both show the same toast. For example, stored 5 and picked 5 gives the
        // toast, while picked 7 submits.
        ViewsUtil.setThrottledClickListener(textView, v -> {
            //选择的位置变化了 并且和当前位置不一致，才把选择的工作城市信息修改上去
            if (selectedLocation != null) {
                if (AccountManager.getInstance().getAppConfig().objWorkcity != selectedLocation.key) {
                    submitWorkCity();
                } else {
                    ToastUtils.showToast(SelectLocationActivity.this, ResourceUtil.getString(R.string.recommend_select_location_no_change));
                }
            } else {
                ToastUtils.showToast(SelectLocationActivity.this, ResourceUtil.getString(R.string.recommend_select_location_no_change));
            }
        });

        // Back closes the screen without saving; the selection is lost.
        getBaseTitleBar().setLeftButton(R.drawable.icon_back_black, v -> finish());


    }

    @Override
    public void initViewData() {
        // Shows the city from the config, not from selectedLocation, so the first display does not
        // depend on any pick.
        profileItem.setContentText(getWorkCityText());
    }

    /**
     * Sends the selected key as the "objectWorkcity" form field through the provider found by its
     * route path. The local config changes only inside onSuccess, so the stored city and the
     * network result stay in step.
     */
    public final void submitWorkCity() {
        if (selectedLocation == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("objectWorkcity", String.valueOf(selectedLocation.key));
        IMineProvider mineProvider = (IMineProvider) RouterManager.getProvider("/module_mine/provider/MineProvider");
        mineProvider.requestUserInfo(this, params, new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
            @Override
            public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> bean) {
                // Checks selectedLocation again inside the callback. finish() runs whether or not
                // the check passes.
                if (selectedLocation != null) {
                    AccountManager.getInstance().getAppConfig().objWorkcity = selectedLocation.key;
                    AccountManager.getInstance().getAppConfig().objWorkcityStr = selectedLocation.value;
                    // Sent after both config fields are written, so code that reacts to the
                    // broadcast reads the new city code and text.
                    BroadcastUtil.sendBroadcast(getContext(), "mate_condition_changed");
                }
                finish();
            }
        });
    }
}
