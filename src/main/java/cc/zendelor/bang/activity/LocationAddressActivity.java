/*
 * Shows the chosen place and collects a free-text detail address for it. The Poi arrives as JSON
 * in the "poIInfo" extra and is displayed as name(address). On OK it gets the typed detail as its
 * remark and is sent back as JSON under the same key with RESULT_OK.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.AnalyticsTracker;

public class LocationAddressActivity extends BaseBangActivity {

    private Poi poiInfo;

    @InjectView(id = R.id.poi_address)
    private TextView poiAddressText;

    @InjectView(id = R.id.detail_address)
    private EditText detailAddressInput;

    @Override
    protected void initModel() {

    }

    @Override
    protected void requestSuccess(int type, Object... data) {

    }

    @Override
    protected void requestFailure(int type, Object... data) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok:
                // The remark is overwritten even when the box is empty, leaving an empty string.
                poiInfo.remark = detailAddressInput.getText().toString();
                Intent data = new Intent();
                data.putExtra("poIInfo", GsonUtil.toJson(poiInfo));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildView(R.layout.activity_address);
        headerTitle.setText(R.string.address_tile);
        AnalyticsTracker.getInstance().trackScreenById(R.string.address_tile);
        poiInfo = GsonUtil.fromJson(getIntent().getStringExtra("poIInfo"), Poi.class);
        // String.concat rejects null, so poiName and address must both be set; a place named A at
        // address B displays as "A(B)".
        poiAddressText.setText(poiInfo.poiName.concat("(").concat(poiInfo.address).concat(")"));
    }
}
