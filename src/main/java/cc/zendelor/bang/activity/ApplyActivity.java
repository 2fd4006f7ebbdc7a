/*
 * Waiting screen for an account under review. On creation it sends the stored user id and server
 * sign to UserModel.checkUser and hands the answer, request code 262, to LoginResultHandler. The
 * header left button is hidden and back exits the app, so the screen is left only through
 * re-login, app exit or whatever LoginResultHandler does with the result. A contact entry offers
 * to call the service phone.
 */
package cc.zendelor.bang.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.LoginResultHandler;

import java.util.Date;

public class ApplyActivity extends BaseBangActivity {

    @InjectView(id = R.id.status)
    private TextView statusText;

    @InjectView(id = R.id.copyRight)
    private TextView copyRightText;

    private UserModel presenter;


    @Override
    protected void initModel() {
        presenter = new UserModel(handler, modelSet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headerLeft.setVisibility(View.GONE);
        headerTitle.setText(R.string.wait_apply);
        headerRight.setText(R.string.re_login);
        AnalyticsTracker.getInstance().trackScreenById(R.string.wait_apply);
        setChildView(R.layout.act_apply);
        copyRightText.setText(getString(R.string.copyRight, DateUtil.formatDateWithPattern(new Date(),"yyyy")));
        presenter.checkUser(loginUser.userId,loginUser.serverSign);
    }

    @Override
    public void onBackPressed() {
        // Back exits the app instead of returning to a previous screen.
        appExit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.connect_server:
                DialogHelper.getInstance().showTwoButtonDialogRes(this, R.string.connect_service,
                        R.string.connect_service_tip, Gravity.CENTER, R.string.deal,R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button dials; both buttons dismiss the dialog.
                                if(which == DialogInterface.BUTTON_POSITIVE){
                                    IntentNavigator.callPhone(ApplyActivity.this,getString(R.string.service_phone));
                                }
                                dialog.dismiss();
                            }
                        });
                break;

            case R.id.header_right:
                IntentNavigator.logout(this);
                break;
        }
    }


    @Override
    protected void requestSuccess(int requestCode, Object... args) {
        switch (requestCode){
            case 262:
                // args[1] is an Integer status and args[2] the returned LoginUser. The shopStatus
                // check right after reads the activity's loginUser field, not args[2], and shows
                // apply_pass only when it equals 2.
                LoginResultHandler.handleLoginResult(((Integer) args[1]).intValue(), (LoginUser)args[2],this);
                if(loginUser.shopStatus == 2){
                    statusText.setText(R.string.apply_pass);
                }
                break;
        }
    }

    @Override
    protected void requestFailure(int requestCode, Object... args) {
        switch (requestCode){
            case 262:
                // On failure only the status code is taken from args; the current loginUser is
                // passed in place of a returned user.
                LoginResultHandler.handleLoginResult(((Integer) args[1]).intValue(),loginUser,this);
                break;
        }
    }
}
