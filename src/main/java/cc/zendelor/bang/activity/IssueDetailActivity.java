/*
 * Shows one issue fetched by the "id" extra and rearranges the same set of views by the issue's
 * integer status. onCreate builds the views and starts listService. Each onResume asks
 * issueService for the detail, and a 517 success stores it in issue and runs bindIssueData, which
 * dispatches to one show*State method. Most state methods first call a simpler state and then
 * override some of its views, so a change to one state also reaches every state built on it.
 * Action results 518 to 526 show a toast and reload through onResume, and cancelClick and
 * delayClick choose their action from the current status.
 */
package cc.zendelor.bang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.adapter.GrabAdapter;
import cc.zendelor.bang.domain.IssueBean;
import cc.zendelor.bang.domain.IssueGrabOrder;
import cc.zendelor.bang.request.IndexRequest;
import cc.zendelor.bang.request.IssueService;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.AudioPlayer;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.IssueStatusText;
import cc.zendelor.bang.util.PhotoHelper;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.util.ShareHelper;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.ImagePopupWindow;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class IssueDetailActivity extends BaseActivity {
	/**
	 * Assigned only from the 517 result and null before it; the state methods and the click
	 * handlers all read it.
	 */
	IssueBean issue;

	private ImageView publisherAvatar;

	private ImageView authBadge;

	private ImageView voiceIcon;

	private ImageView firstImage;

	private ImageView secondImage;

	private ImageView thirdImage;

	private ImageView orderImage1;

	private ImageView orderImage2;

	private ImageView orderImage3;

	private ImageView grabDivider;
	
	private TextView publisherName;

	private TextView issueAddressText;

	private TextView voiceDurationText;

	private TextView issueContentText;

	private TextView statusHintView;

	TextView statusText;

	private TextView priceView;

	private TextView hintText;

	private TextView imagesLabel;

	private TextView orderImagesLabel;

	private TextView paymentView;

	private Button primaryButton;

	private Button secondaryButton;

	private ListView grabListView;

	/**
	 * This list is shared with grabAdapter, so bindIssueData refills it in place rather than
	 * replacing it.
	 */
	private List<IssueGrabOrder> orders;

	private GrabAdapter grabAdapter;

	private IndexRequest listService;

	IssueService issueService;

	private ImagePopupWindow imagePopup;

	/**
	 * Stays null until the 260 result arrives. Until then cancelClick shares the bare issue
	 * content.
	 */
	private String shareTemplate;

	/**
	 * Comes from the "id" intent extra and is replaced by the 526 result; onResume always loads
	 * the id held here at that moment.
	 */
	String issueId;

	private AudioPlayer voicePlayer;

	/**
	 * Attached to the issue image slots only when showIssueImages runs with authAble true.
	 */
	private View.OnLongClickListener imageLongClickListener = new ImageLongClickListener(this);

	@Override
	public Object getCurrentId() {
		return getIssueId();
	}

	private void initViews() {
		publisherAvatar = (ImageView) findViewById(R.id.user_avatar);
		authBadge = (ImageView) findViewById(R.id.auth_btn);
		// Decided once, from loginUser.auth equal to 1; bindIssueData never changes this badge.
		if (1 == loginUser.auth) {
			authBadge.setVisibility(View.VISIBLE);
		} else {
			authBadge.setVisibility(View.GONE);
		}
		voiceIcon = (ImageView) findViewById(R.id.voice_icon);

		firstImage = (ImageView) findViewById(R.id.issue_icon);
		secondImage = (ImageView) findViewById(R.id.second_image);
		thirdImage = (ImageView) findViewById(R.id.third_image);

		orderImage1 = (ImageView) findViewById(R.id.order_image1);
		orderImage2 = (ImageView) findViewById(R.id.order_image2);
		orderImage3 = (ImageView) findViewById(R.id.order_image3);

		grabDivider = (ImageView) findViewById(R.id.grab_divider);

		publisherName = (TextView) findViewById(R.id.user_name);
		issueAddressText = (TextView) findViewById(R.id.address_text);
		voiceDurationText = (TextView) findViewById(R.id.voice_duration);
		issueContentText = (TextView) findViewById(R.id.issue_content);
		statusHintView = (TextView) findViewById(R.id.status_hint);
		statusText = (TextView) findViewById(R.id.status_text);
		priceView = (TextView) findViewById(R.id.price);
		hintText = (TextView) findViewById(R.id.big_hint);
		imagesLabel = (TextView) findViewById(R.id.photo_label);
		orderImagesLabel = (TextView) findViewById(R.id.order_photo_label);
		paymentView = (TextView) findViewById(R.id.payment);

		primaryButton = (Button) findViewById(R.id.primary_button);
		secondaryButton = (Button) findViewById(R.id.secondary_button);

		grabListView = (ListView) findViewById(R.id.grab_list);


		// The adapter keeps this list, which bindIssueData refills on each detail result.
		orders = new ArrayList<IssueGrabOrder>();
		grabAdapter = new GrabAdapter(this, orders);
		grabAdapter.setAgreeAdapterListener(new GrabAgreeListener(this));
		grabAdapter.setRefuseAdapterListener(new GrabRefuseListener(this));
		grabListView.setAdapter(grabAdapter);
	}

	/**
	 * Posted by showWaitingState. Every state that calls it, other than status 0, removes it
	 * afterwards, so after a bind it stays queued only for status 0.
	 */
	private Runnable pollTask = new PollTask(this);

	/**
	 * Rebinds every issue-dependent view on each 517 result; the status switch must come after the
	 * orders refill, because some states show the grab list.
	 */
	private void bindIssueData() {
		ImageLoaderHelper.getInstance().display(publisherAvatar, issue.publisherHeader);
		publisherName.setText(issue.publisher);
		// Strips every hyphen, so "A-B-C" is shown as "ABC".
		issueAddressText.setText(issue.issueAddress.replaceAll("-", ""));
		issueContentText.setText(issue.issueContent);

		if (StringUtils.isNotEmpty(issue.issueMP3)) {
			findViewById(R.id.voice_button).setVisibility(View.VISIBLE);
			// The voice length gets a trailing apostrophe, so 12 becomes "12'".
			voiceDurationText.setText(issue.issueMP3Date + "'");
		} else {
			findViewById(R.id.voice_button).setVisibility(View.GONE);
		}

		// A null orders field leaves the list empty, and the adapter still gets notified so stale
		// rows disappear.
		orders.clear();
		if (issue.orders != null) {
			orders.addAll(issue.orders);
		}
		grabAdapter.notifyDataSetChanged();
		// Integer for issue status
		switch (issue.issueStatus) {
		// A status code with no case leaves every view as the previous bind or the layout left it,
		// including any queued pollTask.
		default:
			break;
		case -1:
			showUnpaidState();
			break;
		case 0:
			showWaitingState();
			break;
		case 1:
			showGrabbingState();
			break;
		case 2:
		case 3:
			showAcceptedState();
			break;
		case 4:
			showPaidState();
			break;
		case 5:
			showCompletedState();
			break;
		case -2:
			showRefundedState();
			break;
		case 6:
			showDoneState();
			break;
		case -10:
			showClosedState();
			break;

		}
	}

	/**
	 * Closed reuses the waiting layout, so it keeps the delay and cancel buttons, but it stops
	 * polling and shows the status text.
	 */
	private void showClosedState() {
		showWaitingState();
		handler.removeCallbacks(pollTask);
		statusHintView.setText(R.string.issue_status_hint);
		statusText.setText(IssueStatusText.getText(this, issue.issueStatus, true));
	}

	/**
	 * Builds on the unpaid layout, then shows issuePrice instead of the fee. It also turns the
	 * header's right text into the refund-detail entry, which onClick handles as btn_right.
	 */
	private void showRefundedState() {
		header.rightImage.setVisibility(View.GONE);
		header.rightText.setText(R.string.refund_detail);
		showUnpaidState();
		priceView.setText(String.format(getString(R.string.reward),
				issue.issuePrice));
		// This must follow showUnpaidState, which hides the order panel; the call reopens the
		// panel when at least one order exists.
		showOrderImages();
		hintText.setText(R.string.big_hint_grab_list);
		grabDivider.setVisibility(View.GONE);
		grabListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Stops polling and shows issue images without placeholders or long-click, so empty slots stay
	 * hidden. The primary button shows the pay-now text, but delayClick republishes for statuses
	 * -1 and -2.
	 */
	private void showUnpaidState() {
		handler.removeCallbacks(pollTask);
		statusHintView.setText(R.string.issue_status_hint);
		statusText.setText(IssueStatusText.getText(this, issue.issueStatus, true));

		// A positive publishFee is shown with the reward format; zero or less shows the no-fee
		// string instead.
		if (issue.publishFee > 0) {
			priceView.setText(String.format(getString(R.string.reward),
					issue.publishFee));
		} else {
			priceView.setText(R.string.no_cancellation_fee);
		}
		showIssueImages(false);
		findViewById(R.id.order_photo_panel).setVisibility(View.GONE);
		secondaryButton.setVisibility(View.GONE);
		primaryButton.setVisibility(View.VISIBLE);
		primaryButton.setText(R.string.pay_now_with_hint);
		hintText.setText(R.string.big_hint_waiting_issue);
		grabDivider.setVisibility(View.VISIBLE);
		grabListView.setVisibility(View.GONE);
	}

	/**
	 * Starts polling and shows both the delay and cancel buttons with a small left margin
	 * (ScreenInfo scale times 1, rounded). Issue slots appear as placeholders with no tag, so
	 * tapping an empty slot opens the photo popup in onClick.
	 */
	private void showWaitingState() {
		handler.post(pollTask);
		statusHintView.setText(R.string.waiting_hint_text);
		if (issue.publishFee > 0) {
			priceView.setText(String.format(getString(R.string.reward),
					issue.publishFee));
		} else {
			priceView.setText(R.string.no_cancellation_fee);
		}
		grabDivider.setVisibility(View.VISIBLE);
		hintText.setText(R.string.big_hint_waiting_issue);
		grabListView.setVisibility(View.GONE);
		findViewById(R.id.issue_photo_panel).setVisibility(View.VISIBLE);
		primaryButton.setVisibility(View.VISIBLE);
		secondaryButton.setVisibility(View.VISIBLE);

		primaryButton.setText(R.string.delay);
		secondaryButton.setText(R.string.cancel_issue);

		((LayoutParams) secondaryButton.getLayoutParams()).leftMargin = NumberUtil
				.roundToInt(ScreenInfo.getInstance().getScale() * 1.0f);
		showIssueImages(true);

		findViewById(R.id.order_photo_panel).setVisibility(View.GONE);
	}

	/**
	 * Resets all three slots first, so a placeholder or long-click listener from an earlier state
	 * never carries over. Image i fills slot i and stores its URL as the tag. For example,
	 * authAble true with one URL shows the picture in slot one and leaves two tagged-null
	 * placeholders. issue.images must hold at most three URLs.
	 */
	private void showIssueImages(boolean authAble) {
		ImageView[] issueImages = new ImageView[] { firstImage, secondImage,
				thirdImage };
		imagesLabel.setVisibility(View.GONE);
		for (ImageView image : issueImages) {
			image.setVisibility(View.GONE);
			image.setOnLongClickListener(null);
			image.setTag(null);
		}
		if (authAble) {
			imagesLabel.setVisibility(View.VISIBLE);
			for (ImageView image : issueImages) {
				image.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.default_pic);
				image.setOnLongClickListener(imageLongClickListener);
			}
		}
		if (issue.images != null) {
			int count = issue.images.size();
			for (int i = 0; i < count; i++) {
				imagesLabel.setVisibility(View.VISIBLE);
				issueImages[i].setVisibility(View.VISIBLE);
				issueImages[i].setTag(issue.images.get(i));
				ImageLoaderHelper.getInstance().displayImage(issueImages[i], issue.images.get(i),
						ImageScaleType.EXACTLY, true);
			}

		}
	}

	/**
	 * Keeps the waiting layout's buttons and images but stops polling and swaps the divider for
	 * the grab list.
	 */
	private void showGrabbingState() {
		showWaitingState();
		statusHintView.setText(R.string.issue_status_hint);
		statusText.setText(IssueStatusText.getText(this, issue.issueStatus, true));

		handler.removeCallbacks(pollTask);
		grabDivider.setVisibility(View.GONE);
		grabListView.setVisibility(View.VISIBLE);
	}

	/**
	 * One-button layout: only the cancel button stays, so its left margin is reset to 0, and the
	 * price switches from publishFee to issuePrice.
	 */
	private void showDoneState() {
		showGrabbingState();
		hintText.setText(R.string.big_hint_grab_list);
		priceView.setText(String.format(getString(R.string.reward),
				issue.issuePrice));
		primaryButton.setVisibility(View.GONE);
		secondaryButton.setVisibility(View.VISIBLE);
		((LayoutParams) secondaryButton.getLayoutParams()).leftMargin = 0;
	}

	/**
	 * Called only by showAcceptedState. It drops issue placeholders and long-click, shows the
	 * first order's images and hides the cancel button and the issue photo panel.
	 */
	private void resetStateViews() {
		showDoneState();
		showIssueImages(false);
		showOrderImages();
		secondaryButton.setVisibility(View.GONE);
		findViewById(R.id.issue_photo_panel).setVisibility(View.GONE);
	}

	/**
	 * Reopens the issue photo panel, which then shows real images only, and turns the primary
	 * button into pay now.
	 */
	private void showAcceptedState() {
		resetStateViews();
		findViewById(R.id.issue_photo_panel).setVisibility(View.VISIBLE);
		primaryButton.setVisibility(View.VISIBLE);
		primaryButton.setText(R.string.pay_now);
	}

	private void showPaidState() {
		showAcceptedState();
		primaryButton.setText(R.string.done);
		secondaryButton.setText(R.string.service_fee_waring);
		// A paymentType of 1 shows the account text, and any other value shows cash.
		if (issue.paymentType == 1) {
			paymentView.setText(R.string.payment_by_account);
		} else {
			paymentView.setText(R.string.payment_by_cash);
		}
		// When couponNo is not blank, the coupon text is appended to the
		// reward text.
		if (StringUtils.isNotBlank(issue.couponNo)) {
			priceView.setText(String.format(getString(R.string.reward),
					issue.issuePrice).concat(
					String.format(getString(R.string.coupon_all),
							issue.couponPrice)));
		}
		// Unlike the other margin changes, this one calls setLayoutParams after editing the
		// params.
		secondaryButton.setVisibility(View.VISIBLE);
		LayoutParams params = (LayoutParams) secondaryButton.getLayoutParams();
		params.leftMargin = NumberUtil.roundToInt(ScreenInfo.getInstance().getScale() * 1.0f);
		secondaryButton.setLayoutParams(params);
	}

	/**
	 * Same as paid, minus the done button, so the lone secondary button loses its margin.
	 */
	private void showCompletedState() {
		showPaidState();
		((LayoutParams) secondaryButton.getLayoutParams()).leftMargin = 0;
		primaryButton.setVisibility(View.GONE);
	}

	/**
	 * Shows only the first order's images. The panel becomes visible whenever an order exists, but
	 * the label appears only when that order has images, and there are at most three slots to
	 * fill.
	 */
	private void showOrderImages() {
		ImageView[] orderImages = { orderImage1, orderImage2, orderImage3 };
		findViewById(R.id.order_photo_panel).setVisibility(View.GONE);
		orderImagesLabel.setVisibility(View.GONE);
		for (ImageView image : orderImages) {
			image.setVisibility(View.GONE);
			image.setTag(null);
		}
		if (issue.orders != null && !issue.orders.isEmpty()) {
			findViewById(R.id.order_photo_panel).setVisibility(View.VISIBLE);
			IssueGrabOrder order = issue.orders.get(0);
			if (order.images != null && !order.images.isEmpty()) {
				int count = order.images.size();
				for (int i = 0; i < count; i++) {
					orderImagesLabel.setVisibility(View.VISIBLE);
					orderImages[i].setVisibility(View.VISIBLE);
					orderImages[i].setTag(order.images.get(i));
					ImageLoaderHelper.getInstance().displayImage(orderImages[i], order.images.get(i),
							ImageScaleType.EXACTLY, true);
				}
			}
		}
	}

	/**
	 * Both requests report back with numeric ids that onRequestSuccess and onRequestFailed switch
	 * on.
	 */
	@Override
	protected void initData() {
		listService = new IndexRequest(handler, this);
		issueService = new IssueService(handler, this);
		tasks.add(listService);
		tasks.add(issueService);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentLayout(R.layout.activity_issue_detail);
		this.header.titleText.setText(R.string.issue_detail);
		AnalyticsTracker.getInstance().trackScreenById(R.string.issue_detail);
		initViews();
		imagePopup = new ImagePopupWindow(this);
		voicePlayer = new AudioPlayer();
		// The player swaps the voice icon's look while it plays.
		voicePlayer.setVoiceIcon(voiceIcon);
		issueId = getIntent().getStringExtra("id");
		// Dismissed by the 517 result or by any failure except 260.
		loadingDialog.show();
		listService.load(2);
	}

	/**
	 * Stops playback so the voice clip does not keep playing after the screen closes.
	 */
	@Override
	protected void onDestroy() {
		voicePlayer.stop();
		super.onDestroy();
	}

	/**
	 * Also called directly after each action result, so the detail is reloaded both on return from
	 * other screens and after every change.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		issueService.loadDetail(issueId, loginUser.userId);
	}

	@Override
	protected void onRequestSuccess(int id, String data) {
		switch (id) {
		case 260:
			// share text template
			shareTemplate = data;
			break;
		case 517:
			loadingDialog.dismiss();
			issue = (IssueBean) issueService.getResult(id);
			bindIssueData();
			break;
		// Results of the status-changing actions: the server message is shown, then the detail is
		// refetched to redraw the new state.
		case 518:
		case 519:
		case 521:
		case 522:
		case 523:
		case 524:
		case 525:
			BangToast.makeText(this, data, Toast.LENGTH_SHORT).show();
			onResume();
			break;
		case 526:
			BangToast.makeText(this, data, Toast.LENGTH_SHORT).show();
			// The result replaces issueId before the reload, so the screen switches to the issue
			// that id names.
			issueId = (String) issueService.getResult(id);
			onResume();
		default:
			break;
		}
	}

	public String getIssueId() {
		return issueId;
	}

	@Override
	protected void onRequestFailed(int id, String message) {
		// A failed template fetch (260) is ignored silently, so it neither closes the loading
		// dialog nor shows a toast; sharing then sends the issue content alone.
		if (260 != id) {
			loadingDialog.dismiss();
			BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}

	}

	public void cancelClick(View view) {
		// Statuses 0, 1 and 6 ask for cancel confirmation; 4 and 5 share; any other status does
		// nothing.
		switch (issue.issueStatus) {
		case 0:
		case 1:
		case 6:
			// "取消任务" confirms, "取消" only closes the dialog.
			DialogHelper.getInstance().showConfirmDialog(this, R.string.sure_to_cancel_issue,
					R.string.cancel_issue, R.string.cancel,
					new CancelDialogListener(this));
			break;
		case 4:
		case 5:
			// The template gets two arguments, the issue content and the signed-in user's invite
			// code.
			ShareHelper.getInstance().share(
					this,
					shareTemplate == null ? issue.issueContent : String.format(shareTemplate, issue.issueContent,
							loginUser.inviteCode));
			break;
		}

	}

	public void delayClick(View view) {
		// The same button means extend for 0, 1 and 6, republish for -1 and -2, pay for 2 and 3,
		// and rate the first order for 4; other codes return.
		switch (issue.issueStatus) {
		default:
			return;
		case 0:
		case 1:
		case 6:
			loadingDialog.setMessageRes(R.string.add_24_hour).show();
			issueService.delay(issueId, loginUser.userId);
			break;
		case -1:
		case -2:
			loadingDialog.setMessageRes(R.string.please_wait).show();
			issueService.republish(issueId);
			break;
		case 2:
		case 3:
			IntentNavigator.toPay(this, issue);
			break;
		case 4:
			// Without any order, status 4 does nothing here.
			if (issue.orders != null && !issue.orders.isEmpty()) {
				IntentNavigator.toApprise(this, issue.orders.get(0));
			}
			break;
		}
	}

	/**
	 * Opens the photo chooser at the bottom of contentView, or closes it if it is already showing.
	 */
	private void togglePhotoPopup() {
		if (imagePopup.isShowing()) {
			imagePopup.dismiss();
		} else {
			imagePopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any non-OK result clears the pending photo name, so a cancelled pick uploads nothing.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// An album pick is copied to the popup's photo name first; both paths then compress
			// that file and upload it for issueId.
			case PhotoHelper.REQUEST_ALBUM:
				PhotoHelper.saveFromAlbum(this, data, imagePopup.getPhotoName());
				PhotoHelper.compress(imagePopup.getPhotoName());
				loadingDialog.setMessageRes(R.string.upload_image_wait).show();
				issueService.uploadImage(issueId, imagePopup.getPhotoName());
				break;
			case PhotoHelper.REQUEST_CAMERA:
				PhotoHelper.compress(imagePopup.getPhotoName());
				loadingDialog.setMessageRes(R.string.upload_image_wait).show();
				issueService.uploadImage(issueId, imagePopup.getPhotoName());
				break;
			}
		} else {
			imagePopup.clearPhotoName();
		}

	}

	@Override
	public void onClick(View view) {
		// A slot with a URL tag opens the full image. Untagged issue slots open the photo popup
		// instead, while untagged order slots ignore the tap.
		switch (view.getId()) {
		case R.id.issue_icon:
			String url = (String) view.getTag();
			if (StringUtils.isNotEmpty(url)) {
				DialogHelper.getInstance().showImageDialog(this, url, false);
			} else {
				togglePhotoPopup();
			}
			break;
		case R.id.second_image:
			url = (String) view.getTag();
			if (StringUtils.isNotEmpty(url)) {
				DialogHelper.getInstance().showImageDialog(this, url, false);
			} else {
				togglePhotoPopup();
			}
			break;
		case R.id.third_image:
			url = (String) view.getTag();
			if (StringUtils.isNotEmpty(url)) {
				DialogHelper.getInstance().showImageDialog(this, url, false);
			} else {
				togglePhotoPopup();
			}
			break;
		case R.id.order_image1:
			url = (String) view.getTag();
			if (StringUtils.isNotEmpty(url)) {
				DialogHelper.getInstance().showImageDialog(this, url, false);
			}
			break;
		case R.id.order_image2:
			url = (String) view.getTag();
			if (StringUtils.isNotEmpty(url)) {
				DialogHelper.getInstance().showImageDialog(this, url, false);
			}
			break;
		case R.id.order_image3:
			url = (String) view.getTag();
			if (StringUtils.isNotEmpty(url)) {
				DialogHelper.getInstance().showImageDialog(this, url, false);
			}
			break;
		// The header's right text (refund_detail in the refunded state) is btn_right.
		case R.id.btn_right:
			// Acts only in the refunded state and opens a complaint for the first order, so an
			// order must exist.
			if (-2 == issue.issueStatus) {
				IntentNavigator.toComplain(this, issue.orders.get(0).id);
			}
			break;
		case R.id.location_icon:
			// Both coordinates must be non-zero; a latitude of 0.0 makes the tap do nothing.
			if (0.0 != issue.issueLatitude
					&& 0.0 != issue.issueLongitude) {
				IntentNavigator.toLocation(this, issue.issueLatitude, issue.issueLongitude);
			}
			break;
		// Stopping first makes each tap restart the clip from its start.
		case R.id.voice_button:
			voicePlayer.stop();
			voicePlayer.play(issue.issueMP3);
			break;

		}
		// Runs after every case, so the base class still sees each click.
		super.onClick(view);
	}

}
