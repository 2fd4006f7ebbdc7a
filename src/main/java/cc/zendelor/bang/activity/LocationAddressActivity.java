package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.annotation.ViewInject;
import cc.zendelor.bang.base.BaseActivity;
import cc.zendelor.bang.bean.PoIInfo;
import cc.zendelor.bang.util.JsonUtil;
import cc.zendelor.bang.util.PageTracker;

public class LocationAddressActivity extends BaseActivity {

    private PoIInfo poiInfo;

    @ViewInject(id = R.id.poi_address)
    private TextView poiAddressText;

    @ViewInject(id = R.id.detail_address)
    private EditText detailAddressInput;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onDataSuccess(int type, Object... data) {

    }

    @Override
    protected void onDataError(int type, Object... data) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok:
                String remark = detailAddressInput.getText().toString();
                poiInfo.remark = remark;
                Intent data = new Intent();
                data.putExtra("poIInfo", JsonUtil.toJson(poiInfo));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_address);
        titleView.setText(R.string.address_tile);
        PageTracker.getInstance().trackPage(R.string.address_tile);
        poiInfo = JsonUtil.fromJson(getIntent().getStringExtra("poIInfo"), PoIInfo.class);
        poiAddressText.setText(poiInfo.name.concat("(").concat(poiInfo.address).concat(")"));
    }
}
