/*
 * Item click handler for a POI list. It opens LocationAddressActivity with the chosen Poi as JSON
 * and waits for a result under the caller's requestCode, which the caller's onActivityResult must
 * match.
 */
package cc.zendelor.bang.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.callback.ItemClickListener;
import cc.zendelor.bang.util.GsonUtil;

/**
 * 选中地点后填写详细地址, 结果按 requestCode 返回
 */
class LocationPoiClickListener implements ItemClickListener<Poi> {
    private final Activity activity;
    private final int requestCode;

    LocationPoiClickListener(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onItemClick(View view, Poi poi, int index) {
        Intent intent = new Intent(activity, LocationAddressActivity.class);
        // The extra key is spelled "poIInfo", and the receiving screen must read exactly this key.
        intent.putExtra("poIInfo", GsonUtil.toJson(poi));
        activity.startActivityForResult(intent, requestCode);
    }
}
