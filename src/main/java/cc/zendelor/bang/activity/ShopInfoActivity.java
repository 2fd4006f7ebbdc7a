/*
 * Collects a shop's name, address and phone plus a city picked from a spinner, and submits them as
 * seller info. The commit button becomes clickable only while the three fields pass the check in
 * textWatcher. Pressing it asks for confirmation, then geocodes the address within the selected
 * city's title. Only geoCodeSuccess sends addSellerInfo, using the coordinates it receives. The
 * city list is requested in onCreate and arrives in requestSuccess under code 269, which refills
 * the list the spinner adapter reads. Back press calls appExit instead of the default back
 * handling.
 */
package cc.zendelor.bang.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.CityAdapter;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Location;
import cc.zendelor.bang.bean.OpenCity;
import cc.zendelor.bang.callback.ValueCallback;
import cc.zendelor.bang.location.GeoCodeListener;
import cc.zendelor.bang.location.LocationProvider;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.view.BangEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖家入住信息界面
 */
public class ShopInfoActivity extends BaseBangActivity implements GeoCodeListener {

    @InjectView(id = R.id.shop_name)
    private BangEditText shopNameInput;

    @InjectView(id = R.id.shop_address)
    private BangEditText addressInput;

    @InjectView(id = R.id.shop_phone)
    private BangEditText phoneInput;

    /**
     * Not injected as clickable; textWatcher alone attaches and removes its listener.
     */
    @InjectView(id = R.id.btn_commit)
    private Button commitButton;

    @InjectView(id = R.id.shop_city)
    private Spinner citySpinner;

    private UserModel shopRequest;
    /**
     * The same list instance the CityAdapter reads. It is refilled in place, so
     * notifyDataSetChanged shows the new items.
     */
    private List<OpenCity> cities;
    private CityAdapter cityAdapter;
    /**
     * Stays null until the spinner reports a selection, which can only happen once cities have
     * been loaded.
     */
    private OpenCity selectedCity;

    /**
     * Runs on a length change in any of the three inputs and rechecks all three, so the button
     * state follows whichever field was edited last.
     */
    private ValueCallback textWatcher = new ValueCallback() {

        @Override
        public void onValue(String value, int maxLength, int length) {
            String shopname = shopNameInput.getText().toString().trim();
            String shopaddress = addressInput.getText().toString().trim();
            String shopphone = phoneInput.getText().toString().trim();

            // The phone must trim to exactly 11 characters. trim only strips the ends, so "
            // 12345678901 " passes, while "1234567890" (10 characters) and "123 45678901" (12
            // characters) fail.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(shopname) && org.apache.commons.lang3.StringUtils.isNotEmpty(shopaddress)
                    && org.apache.commons.lang3.StringUtils.isNotEmpty(shopphone) && shopname.length() > 0 &&
                    shopaddress.length() > 0 && shopphone.length() == 11) {
                // The button is enabled by attaching this activity as its listener and disabled by
                // removing it, with a blue or grey background to match.
                commitButton.setOnClickListener(ShopInfoActivity.this);
                commitButton.setBackgroundResource(R.drawable.fillet_blue);
            } else {
                commitButton.setOnClickListener(null);
                commitButton.setBackgroundResource(R.drawable.fillet_grey);
            }
        }
    };

    @Override
    public void geoCodeFailed(String tip) {
        showMessage(tip);
    }

    /**
     * Reads the inputs again here, so the values sent are the ones present when geocoding
     * finishes. selectedCity was non-null when geocoding started.
     */
    @Override
    public void geoCodeSuccess(Location location) {
        String shopname = shopNameInput.getText().toString().trim();
        String shopphone = phoneInput.getText().toString().trim();
        String shopaddress = addressInput.getText().toString().trim();

        // This dialog is closed at the top of requestSuccess or requestFailure.
        progressDialog.setMessageRes(R.string.committing).show();
        shopRequest.addSellerInfo(loginUser.userId, location.latLng, shopname, shopaddress, shopphone, selectedCity.getId());
    }

    @Override
    protected void initModel() {
        shopRequest = new UserModel(handler, modelSet);
    }

    @Override
    public void onBackPressed() {
        // Back calls appExit instead of the default handling.
        appExit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                // Only asks for confirmation; the dialog closes on either button, and nothing is
                // sent from here directly.
                DialogHelper.getInstance().showTwoButtonDialogRes(ShopInfoActivity.this,
                        R.string.tip, R.string.shop_note, Gravity.CENTER, R.string.ok,
                        R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With no city loaded there is none to send, so OK only closes.
                                if (which == DialogInterface.BUTTON_POSITIVE && selectedCity != null) {
                                    String shopaddress = addressInput.getText().toString().trim();
                                    LocationProvider.getInstance().geocode(ShopInfoActivity.this, shopaddress,
                                            selectedCity.getTitle(), ShopInfoActivity.this);
                                }

                                dialog.dismiss();
                            }
                        });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerTitle.setText(R.string.shop_info);
        AnalyticsTracker.getInstance().trackScreenById(R.string.shop_info);
        setChildView(R.layout.act_shop_info);
        headerLeft.setVisibility(View.GONE);

        // One watcher is shared by all three fields, so the enable rule lives in one place.
        shopNameInput.setLengthChangerListener(textWatcher);
        addressInput.setLengthChangerListener(textWatcher);
        phoneInput.setLengthChangerListener(textWatcher);

        cities = new ArrayList<OpenCity>();
        cityAdapter = new CityAdapter(this, cities, R.layout.item_city);
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shared cities list, which changes only when a 269 result
                // refills it.
                selectedCity = cities.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The spinner stays empty and selectedCity stays null until this list comes back through
        // requestSuccess.
        shopRequest.loadCityList();
    }

    /**
     * Reverse geocoding has no use on this screen, so this callback does nothing.
     */
    @Override
    public void reGeoCodeSuccess(Location location) {
    }

    @Override
    protected void requestFailure(int requestCode, Object... tips) {
        // Dismissed for every code, before the switch.
        progressDialog.dismiss();
        switch (requestCode) {
            case 261:
                showMessage((String) tips[0]);
                break;
        }
    }

    @Override
    protected void requestSuccess(int requestCode, Object... data) {
        progressDialog.dismiss();
        switch (requestCode) {
            case 261:
                showMessage((String) data[0]);
                // Marks the shop status as 1 and saves the user JSON under "userCache"/"login_user" before
                // routing, so the next screen reads the updated user.
                loginUser.shopStatus = 1;
                PrefsCache.getInstance().open("userCache").put("login_user", GsonUtil.toJson(loginUser));
                IntentNavigator.routeByUser(this, loginUser);
                break;
            case 269:
                // Cleared before adding, so a repeated load does not duplicate cities. A null list
                // in data[1] leaves the spinner empty.
                cities.clear();
                List<OpenCity> t = (List<OpenCity>) data[1];
                if (t != null) {
                    cities.addAll(t);
                }
                cityAdapter.notifyDataSetChanged();
                break;
        }
    }
}
