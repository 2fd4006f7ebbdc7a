/*
 * Lets the user buy a quantity of the peak item. The price is loaded first, and the buy button
 * stays disabled until request 1280 returns it. The minus and plus images step the count kept in
 * the count field. The buy button sends that count with request 1281, which on success shows the
 * message and closes the screen. Failures of either request only show args[0].
 */
package cc.zendelor.bang.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cc.zendelor.bang.ActBuyPeakBinding;
import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity2;
import cc.zendelor.bang.order.PropModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.IntentNavigator;

public class BuyPeakActivity extends BaseBangActivity2 {

    PropModel presenter;
    ActBuyPeakBinding binding2;
    String payResult;
    String price = "0";
    int count = 1;


    @Override
    protected void initView() {
        // The presenter must exist before onCreate reaches initPeakView, which calls
        // loadPeakPrice.
        presenter = new PropModel(handler, modelSet);
    }

    private void initPeakView(){
        activityBinding.headerLayout.setBackgroundColor(getResources().getColor(R.color.blue));
        activityBinding.titleText.setTextColor(getResources().getColor(R.color.white));
        activityBinding.headerLeft.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.back));
        activityBinding.setTitle(getString(R.string.peak));
        AnalyticsTracker.getInstance().trackScreenById(R.string.buy_peak);
        binding2.buyButton.setEnabled(false);
        binding2.setPrice(price);
        binding2.setCount(String.valueOf(count));
        presenter.loadPeakPrice(String.valueOf(loginUser.userId));
    }

    @Override
    protected void requestSuccess(int requestCode, Object... args) {
        progressDialog.dismiss();
        switch (requestCode){
            case 1280:
                payResult = (String) args[1];
                // args[2] becomes the shown price, and buying is enabled only at this point.
                price = (String) args[2];
                binding2.setPrice(price);
                binding2.buyButton.setEnabled(true);
                break;
            case 1281:
                showMessage((String)args[0]);
                finish();
                break;
        }
    }

    @Override
    protected void requestFailure(int requestCode, Object... args) {
        progressDialog.dismiss();
        switch (requestCode){
            case 1280:
            case 1281:
                showMessage((String)args[0]);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_know:
                IntentNavigator.toPeakIntroduce(this);
                break;
            case R.id.reduce:
                // The count is re-read from the edit field, so a number typed by hand is the base
                // for the step.
                count = Integer.valueOf(binding2.countEdit.getText().toString());
                count--;
                // Lower bound only: 1 minus 1 gives 0, which is raised back to 1.
                if(count < 1) count = 1;
                binding2.setCount(String.valueOf(count));
                break;
            case R.id.increase:
                count = Integer.valueOf(binding2.countEdit.getText().toString());
                count++;
                binding2.setCount(String.valueOf(count));
                break;
            case R.id.btn_buy:

                progressDialog.setMessage("提交订单,请稍后...").show();
                // The quantity sent is whatever the field shows at tap time, not only stepped
                // values.
                count = Integer.valueOf(binding2.countEdit.getText().toString());
                presenter.buyPeakProp(String.valueOf(loginUser.userId),count);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildLayout(R.layout.act_buy_peak);
        // The cast depends on setChildLayout having bound act_buy_peak, so it must follow that
        // call.
        binding2 = (ActBuyPeakBinding)dataBinding;
        initPeakView();
    }
}
