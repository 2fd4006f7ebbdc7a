/*
 * Lets the user rate and comment on an order passed in the "order" extra. It shows the server's
 * name and avatar, then sends four ratings and a text through OrderModel. Either response
 * dismisses the progress dialog shown on commit; request 522 reports the outcome and, on success,
 * closes the screen.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Order;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.widget.BangRatingBar;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.apache.commons.lang3.StringUtils;

public class CommentActivity extends BaseBangActivity {

	@InjectView(id = R.id.sender_name)
	private TextView senderName;
	@InjectView(id = R.id.sender_header)
	private ImageView senderHeader;
	@InjectView(id = R.id.rating_receive)
	private BangRatingBar receiveRating;
	@InjectView(id = R.id.rating_send)
	private BangRatingBar sendRating;
	@InjectView(id = R.id.rating_attitude)
	private BangRatingBar attitudeRating;
	@InjectView(id = R.id.rating_clothe)
	private BangRatingBar clotheRating;
	@InjectView(id = R.id.comment)
	private EditText commentInput;

	private OrderModel commentModel;
	private Order order;

	@Override
	protected void initModel() {
		commentModel = new OrderModel(handler, modelSet);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_commit:
			progressDialog.setMessageRes(R.string.committing).show();
			// Ratings are cast to int, so a value such as 3.5 is sent as 3.
			commentModel.commitOrderReview(order.orderId,
					(int) receiveRating.getRating(), (int) sendRating.getRating(),
					(int) attitudeRating.getRating(), (int) clotheRating.getRating(),
					commentInput.getText().toString());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerTitle.setText(R.string.order_comment);
		AnalyticsTracker.getInstance().trackScreenById(R.string.order_comment);
		setChildView(R.layout.act_comment);
		// The extra must be present, because its fields are read right after.
		order = (Order) getIntent().getSerializableExtra("order");
		senderName.setText(order.serverName);
		// The avatar is requested only for a non-empty image URL.
		if (StringUtils.isNotEmpty(order.serverHeader)) {
			ImageLoaderHelper.getInstance().displayImage(senderHeader, order.serverHeader,
					ImageScaleType.EXACTLY, false);
		}
	}

	@Override
	protected void requestFailure(int requestCode, Object... resultObjs) {
		progressDialog.dismiss();
		switch (requestCode) {
		case 522:
			showMessage((String) resultObjs[0]);
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(int requestCode, Object... resultObjs) {
		progressDialog.dismiss();
		switch (requestCode) {
		case 522:
			showMessage((String) resultObjs[0]);
			// Finishing through ActivityStack removes this screen once the server's message has
			// been shown.
			ActivityStack.getInstance().finishActivity(this);
			break;
		default:
			break;
		}
	}

}
