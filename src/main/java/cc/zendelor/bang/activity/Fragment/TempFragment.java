/*
 * Lets the user pick a place and enter text for a type "1" order. Both go into a map created in
 * onCreate and are passed on to the order info screen. The place comes back from a POI search
 * started with request code 256. The content field's length callback enables the commit button
 * only once a place is stored.
 */
package cc.zendelor.bang.activity.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.base.BaseBangFragment;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.callback.ValueCallback;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.view.BangEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址输入
 */
public class TempFragment extends BaseBangFragment {
  @InjectView(id = R.id.address) private TextView addressText;
  @InjectView(id = R.id.temp_content) private BangEditText contentEdit;
  @InjectView(id = R.id.btn_temp_commit) private Button commitButton;

  /**
   * Created in onCreate with type "1". The poi and content keys are added as the user fills the
   * form.
   */
  private Map<String,String> params;

  @Override
  protected void initView() {
    findView(R.id.layout_address).setOnClickListener(this);
    contentEdit.setLengthChangerListener(contentListener);
  }

  @Override
  protected void initData() {
  }

  @Override
  public void onEventReceived(int what, Object... args) {
  }

  @Override
  public void onResultReceived(int what, Object... args) {
  }


  @Override
  public void destroy() {
    ((BaseBangActivity)activity).appExit();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(resultCode == Activity.RESULT_OK){
      switch (requestCode) {
        case 256:
          // The POI search returns the place as JSON under "poi". It is parsed to show the name,
          // then serialized again into params.
          Poi poi = GsonUtil.fromJson(data.getStringExtra("poi"), Poi.class);
          addressText.setText(poi.poiName);
          params.put("poi", GsonUtil.toJson(poi));
          break;
      }
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()){
      case R.id.layout_address:
        IntentNavigator.toPoiSearch(activity, 256);
        break;
      case R.id.btn_temp_commit:
        // Checked again here even though the button is enabled only after a place is chosen.
        if(params.get("poi") == null){
          showToastById(R.string.temp_address);
        }else{
          IntentNavigator.toOrderInfo(activity, params);
        }
        break;
    }
  }

  private ValueCallback contentListener = new ValueCallback() {
    @Override
    public void onValue(String value, int maxLength, int length) {
      // Content is stored only while a place exists. Text typed before a place is picked is not
      // saved until the field changes again.
      if(length > 0 && params.get("poi") != null){
        params.put("content",value);
        commitButton.setBackgroundResource(R.drawable.fillet_blue);
        commitButton.setOnClickListener(TempFragment.this);
      }else{
        commitButton.setBackgroundResource(R.drawable.fillet_grey);
        commitButton.setOnClickListener(null);
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayoutId(R.layout.fragment_temp);

    params = new HashMap<>();
    params.put("type","1");
  }
}
