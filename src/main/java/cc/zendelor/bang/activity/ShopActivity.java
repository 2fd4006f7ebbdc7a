/*
 * Collects a shop name, an address and a phone, and enables submit only while all three are
 * filled. After a confirmation it sends them with the user's account through
 * UserPresenter.applyShop. A 258 success shows its message, opens the wait page and finishes this
 * screen, while a 258 failure only shows the message. Back exits the app instead of returning to
 * the previous screen.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.listener.LengthChangeListener;
import cc.zendelor.bang.presenter.UserPresenter;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.view.BangEditText;
import cc.zendelor.bang.widget.BangToast;

public class ShopActivity extends BaseBangActivity {
    @InjectView(id = R.id.shop_name)
    BangEditText shopNameInput;
    @InjectView(id = R.id.shop_address)
    BangEditText shopAddressInput;
    @InjectView(id = R.id.shop_phone)
    BangEditText shopPhoneInput;
    @InjectView(id = R.id.btn_commit)
    Button commitButton;

    UserPresenter shopRequest;

    @Override
    protected void initModel() {
        shopRequest = new UserPresenter(handler, modelSet);
    }

    @Override
    protected void requestSuccess(int requestId, Object... results) {
        // Both callbacks dismiss the progress dialog before handling the reply, for any request
        // id.
        progressDialog.dismiss();
        switch (requestId) {
            case 258:
                BangToast.makeText(this, (String) results[0], Toast.LENGTH_SHORT).show();
                // The wait page is started before ActivityStack finishes this activity, so the
                // user moves on to it directly.
                IntentNavigator.toWaitPage(this);
                ActivityStack.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    protected void requestFailure(int requestId, Object... results) {
        progressDialog.dismiss();
        switch (requestId) {
            case 258:
                BangToast.makeText(this, (String) results[0], Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // appExit replaces the default back behaviour, so this screen is never left by going back.
        appExit();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_commit:
                DialogHelper.getInstance().showConfirmDialog(this, R.string.tip, R.string.shop_note, Gravity.CENTER,
                        R.string.ok, R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the deal view submits. The field texts are read at
                                // confirmation time, and the second applyShop argument is passed
                                // empty.
                                if (v.getId() == R.id.deal) {
                                    shopRequest.applyShop(loginUser.account, "", shopNameInput.getText(),
                                            shopAddressInput.getText(), shopPhoneInput.getText());
                                }
                            }
                        });
                break;
        }
    }

    /**
     * One listener is shared by all three fields; any change enables submit only while all three
     * are filled.
     */
    private LengthChangeListener lengthListener = new LengthChangeListener() {
        @Override
        public void onChange(boolean succeed) {
            commitButton.setEnabled(shopNameInput.length() > 0 && shopAddressInput.length() > 0
                    && shopPhoneInput.length() > 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildView(R.layout.activity_shop);
        headerTitle.setText(R.string.shop_title);
        AnalyticsTracker.getInstance().trackScreenById(R.string.shop_title);
        // The header's right action is hidden on this screen.
        headerRight.setVisibility(View.GONE);

        shopNameInput.setLengthChangerListener(lengthListener);
        shopAddressInput.setLengthChangerListener(lengthListener);
        shopPhoneInput.setLengthChangerListener(lengthListener);
    }
}
