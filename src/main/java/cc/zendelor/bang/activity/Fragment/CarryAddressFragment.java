/*
 * Collects the delivery address, customer phone and remark for an order whose price, distance and
 * destination were handed in earlier through setParams, then publishes it. The commit button works
 * only while the phone field reports 11 characters. On commit the fragment adds any extra fee to
 * the quoted money and compares the total with the user's balance. That comparison picks either a
 * confirm dialog or a recharge dialog. Both dialogs call publishOrder and leave a choice in
 * changeChoice, which decides where result 523 leads: the order list, the charge screen with
 * zeros, or the charge screen with values from the result.
 */
package cc.zendelor.bang.activity.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangFragment;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.callback.ValueCallback;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.order.UserModel;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.LoginResultHandler;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.view.BangEditText;

import java.util.Map;

public class CarryAddressFragment extends BaseBangFragment {

	@InjectView(id = R.id.btn_commit)
	private Button commitButton;

	@InjectView(id = R.id.order_custom_phone)
	private BangEditText customPhoneEdit;

	@InjectView(id = R.id.address)
	private BangEditText addressEdit;
	
	@InjectView(id = R.id.order_remark)
	private EditText remarkEdit;

	private Map<String, String> params;

	private UserModel userInfoPresenter;

	private OrderModel commitPresenter;

	/**
	 * Each dialog writes this before it calls publishOrder, and onResultReceived reads it when
	 * code 523 comes back. The cancel button of the commit dialog does not touch it.
	 */
	private int changeChoice = 0;// 0 余额充足直接提交，1 选择充值，2 继续发布后充值

	/**
	 * Used when the balance covers the total. With a non-empty peakId, the message also shows the
	 * current balance next to the total.
	 */
	private void showCommitDialog(final double total, final double fee, final double distance, final Poi poi,
			final String address, final String phone, final String peakId, final String remark) {
		String message = getString(R.string.cast_message,
				NumberUtil.trimTrailingZeros(String.valueOf(total)));
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(peakId)) {
			message = getString(R.string.cast_message_peak,
					NumberUtil.trimTrailingZeros(String.valueOf(loginUser.balance)),
					NumberUtil.trimTrailingZeros(String.valueOf(total)));
		}
		DialogHelper.getInstance().showTwoButtonDialog(activity, getString(R.string.cast_tip), message, Gravity.CENTER,
				getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							changeChoice = 0;
							progressDialog.setMessageRes(R.string.committing).show();
							// The request gets the added fee on its own. The total is used only to
							// build the message text.
							commitPresenter.publishOrder(loginUser, fee, distance, poi, address, phone, peakId,
									remark);
						}

						dialog.dismiss();
					}
				});
	}

	/**
	 * Used when the balance is short. Both buttons publish the order: the positive one means
	 * charge next (1), the negative one means continue and charge afterwards (2).
	 */
	private void showChangeDialog(final double fee, final double distance, final Poi poi, final String address,
			final String phone, final String peakId, final String remark) {
		int res = R.string.change_message;
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(peakId)) {
			res = R.string.change_message_peak;
		}
		DialogHelper.getInstance().showTwoButtonDialogRes(activity, R.string.cast_tip, res, Gravity.CENTER,
				R.string.change, R.string.continue_publish, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							changeChoice = 1;
						} else {
							changeChoice = 2;
						}
						progressDialog.setMessageRes(R.string.committing).show();
						commitPresenter.publishOrder(loginUser, fee, distance, poi, address, phone, peakId, remark);
						dialog.dismiss();
					}
				});
	}

	@Override
	protected void initView() {

		// lengthListener is a field initializer, so it already exists when initView runs here.
		customPhoneEdit.setLengthChangerListener(lengthListener);
		findView(R.id.btn_well).setOnClickListener(this);
		findView(R.id.btn_warm).setOnClickListener(this);
		findView(R.id.btn_pay).setOnClickListener(this);
		findView(R.id.btn_cake).setOnClickListener(this);
	}

	// 手机号满 11 位时才允许提交
	private ValueCallback lengthListener = new ValueCallback() {

		@Override
		public void onValue(String data, int maxLength, int count) {
			// With 10 digits the button turns grey and loses its listener, so btn_commit never
			// reaches onClick. The 11th digit turns it blue and routes clicks back to this
			// fragment.
			if ((count == 11)) {
				commitButton.setBackgroundResource(R.drawable.fillet_blue);
				commitButton.setOnClickListener(CarryAddressFragment.this);
			} else {
				commitButton.setBackgroundResource(R.drawable.fillet_grey);
				commitButton.setOnClickListener(null);
			}
		}
	};

	@Override
	public void onResultReceived(int what, Object... data) {
		progressDialog.dismiss();
		switch (what) {
		// For the login check, data[1] is passed as the result code and data[2] as the refreshed
		// user.
		case 262:
			LoginResultHandler.handleLoginResult((Integer) data[1], (LoginUser) data[2], this);
			break;
		case 523:
			// Example: choice 2 opens the charge screen with the Integer in data[1] and the Double
			// in data[2], then finishes every activity on the stack. Choice 1 passes zeros and
			// leaves the stack alone.
			if (changeChoice == 0) {
				showToast((String) data[0]);

				IntentNavigator.toMyOrder(activity);

			} else {

				if (changeChoice == 1)

					IntentNavigator.toCharge(activity, 0, 0);

				else {

					IntentNavigator.toCharge(activity, (Integer) data[1], (Double) data[2]);
					ActivityStack.getInstance().finishAll();
				}
			}
			break;
		default:
			break;
		}
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	protected void initData() {
		userInfoPresenter = new UserModel(handler, models);
		commitPresenter = new OrderModel(handler, models);
	}

	/**
	 * Handles the same codes as onResultReceived with less data. Code 262 reuses the stored
	 * loginUser, and code 523 only shows the message without navigating.
	 */
	@Override
	public void onEventReceived(int what, Object... data) {
		progressDialog.dismiss();
		switch (what) {
		case 262:
			LoginResultHandler.handleLoginResult((Integer) data[1], loginUser, this);
			break;
		case 523:
			showToast((String) data[0]);

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_pay:

		case R.id.btn_well:

		case R.id.btn_warm:

		case R.id.btn_cake:
			// Each tag button toggles its own label in the remark. Example: remark "hi", tap a
			// button labelled X and it becomes "Xhi"; tap again and every occurrence of X is
			// removed, giving "hi". replaceAll reads the label as a regular expression.
			Button button = (Button) v;
			button.setSelected(!button.isSelected());
			String remarkText = remarkEdit.getText().toString();

			if (button.isSelected()) {
				remarkEdit.setText(button.getText().toString() + remarkText);
			} else {

				remarkText = remarkText.replaceAll(button.getText().toString(), "");
				remarkEdit.setText(remarkText);

			}

			break;
		case R.id.btn_commit:
			double fee = 0;
			double money = 0;
			// params must already hold money, distance and poi from setParams. Example: fee "5"
			// and money "20" give total 25 and fee 5. Without a fee key, fee stays 0.
			if (params.keySet().contains("fee")) {
				fee = Double.valueOf(params.get("fee"));
				money += fee;
			}
			money += Double.valueOf(params.get("money"));
			double distance = Double.valueOf(params.get("distance"));
			Poi poi = GsonUtil.fromJson(params.get("poi"), Poi.class);
			String address = addressEdit.getText().toString().trim();
			String phone = customPhoneEdit.getText().toString().trim();
			String remark=remarkEdit.getText().toString().trim();
			String peakId = "";
			if (params.keySet().contains("peak_id")) {
				peakId = params.get("peak_id");
			}
			// A balance exactly equal to the total still counts as enough.
			if (loginUser.balance >= money) {
				showCommitDialog(money, fee, distance, poi, address, phone, peakId,remark);
			} else {

				showChangeDialog(fee, distance, poi, address, phone, peakId,remark);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutId(R.layout.fragment_carray_address);
		// userInfoPresenter is assigned only in initData, so initData must have run before this
		// call.
		userInfoPresenter.checkUser(loginUser.userId, loginUser.serverSign);
	}

}
