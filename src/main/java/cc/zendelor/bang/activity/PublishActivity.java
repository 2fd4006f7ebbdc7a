/*
 * Lets the user compose and send an issue: the text and optional audio passed in the starting
 * intent are loaded into params, the server load (513) may add themes and replace the description,
 * and the user adds up to three photos, a fee, a coupon flag and addresses before publishing
 * (514). Address data lives in themeValues, one map per theme name, and is filled either from the
 * device location in setLocation or from the address selector in onActivityResult. pendingViewId
 * ties a photo pick result back to the slot that opened the popup. submitPublish flattens
 * everything into params and sends themeValues as json, leaving out current_address, whose values
 * go into the plain fields instead.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.domain.Theme;
import cc.zendelor.bang.enmu.ThemeType;
import cc.zendelor.bang.request.IssueService;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.AudioPlayer;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.PhotoHelper;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.callback.StoragePaths;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.util.ThemeViewBuilder;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.ImagePopupWindow;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布界面
 */
public class PublishActivity extends BaseActivity {

	/**
	 * Photo slots; their view ids (first_photo, second_photo, third_photo) select the branch in
	 * onClick, the long-click listener and onActivityResult.
	 */
	ImageView firstPhotoView;
	ImageView secondPhotoView;
	ImageView thirdPhotoView;

	private TextView timeText;
	private EditText descriptionEdit;
	private ImageView voiceIcon;
	private ImageView couponView;
	private EditText feesEdit;

	private LinearLayout themeContainer;
	/**
	 * Request fields sent by submitPublish; it also carries the remark_mp3 File that the voice row
	 * plays back.
	 */
	private Map<String, Object> params;
	/**
	 * One map per theme name, created fresh in buildThemeViews; keys are the theme name alone and
	 * the theme name plus _lat, _lng, _street and _district suffixes.
	 */
	private Map<String, Map<String, Object>> themeValues;
	private List<Theme> themes;

	private ImagePopupWindow photoPopup;

	/**
	 * File names relative to StoragePaths.photoDir, which submitPublish prepends; a null or empty
	 * value marks an empty slot, so onClick opens the picker instead of the image dialog.
	 */
	String firstPhotoPath;
	String secondPhotoPath;
	String thirdPhotoPath;

	private IssueService publishRequest;

	private AudioPlayer audioPlayer;

	/**
	 * Id of the slot whose pick is pending; stays -1 until a slot is clicked or long-pressed.
	 */
	private int pendingViewId = -1;

	/**
	 * A long press empties the slot and marks it pending; returning false leaves the long press
	 * unconsumed, so the click that follows reaches onClick with an empty path and opens the photo
	 * popup.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			pendingViewId = v.getId();
			switch (v.getId()) {
				case R.id.first_photo:
					firstPhotoPath = null;
					break;

				case R.id.second_photo:
					secondPhotoPath = null;
					break;

				case R.id.third_photo:
					thirdPhotoPath = null;
					break;
			}

			return false;
		}
	};

	@Override
	protected void initData() {
		// The request is added to the base activity's tasks list next to its creation.
		publishRequest = new IssueService(handler, this);
		tasks.add(publishRequest);
	}

	@Override
	protected void onRequestSuccess(int requestCode, String message) {
		// The dialog goes back to cancellable because submitPublish locks it while publishing.
		loadingDialog.dismiss();
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(true);

		switch (requestCode) {
			// themes loaded
			case 513:
				// Server themes are appended after the local current_address theme. The rebuild
				// below replaces every theme's map, so an address picked before this point is
				// dropped and refilled from location if one is known.
				List<Theme> result = (List<Theme>) publishRequest.getResult(requestCode);
				if (result != null) {
					themes.addAll(result);
				}

				// The returned text replaces both the mp3_str field and the description;
				// Html.fromHtml renders any markup, and the cursor is moved to the end.
				params.put("mp3_str", message);
				descriptionEdit.setText(Html.fromHtml(message));
				descriptionEdit.setSelection(descriptionEdit.getText().length());

				buildThemeViews();
				break;

			// issue published
			case 514:
				BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
				// The publish result is the new issue id; the screen opens that message and closes
				// itself.
				String id = (String) publishRequest.getResult(requestCode);
				IntentNavigator.openMessage(this, id);
				finish();
				break;
		}
	}

	@Override
	protected void onRequestFailed(int requestCode, String message) {
		loadingDialog.dismiss();
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(true);

		switch (requestCode) {
			case 513:
				// If the initial load fails, the screen is left.
				onBackPressed();
				break;

			case 514:
				BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are applied; 256 is an address pick. For photos, 512 compresses
		// and shows the file at the popup's photo name, while 257 first writes the album image
		// there with saveFromAlbum.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// address selected
				case 256:
					applyAddressResult(data);
					break;
				case 512: {
					switch (pendingViewId) {
						case R.id.first_photo:
							firstPhotoPath = photoPopup.getPhotoName();
							PhotoHelper.compress(firstPhotoPath);
							ImageLoaderHelper.getInstance().displayLocal(firstPhotoView, firstPhotoPath, ImageScaleType.EXACTLY, true);
							break;

						case R.id.second_photo:
							secondPhotoPath = photoPopup.getPhotoName();
							PhotoHelper.compress(secondPhotoPath);
							ImageLoaderHelper.getInstance().displayLocal(secondPhotoView, secondPhotoPath, ImageScaleType.EXACTLY, true);
							break;

						case R.id.third_photo:
							thirdPhotoPath = photoPopup.getPhotoName();
							PhotoHelper.compress(thirdPhotoPath);
							ImageLoaderHelper.getInstance().displayLocal(thirdPhotoView, thirdPhotoPath, ImageScaleType.EXACTLY, true);
							break;
					}
				}
				break;
				case 257: {
					switch (pendingViewId) {
						case R.id.first_photo:
							firstPhotoPath = photoPopup.getPhotoName();
							PhotoHelper.saveFromAlbum(this, data, firstPhotoPath);
							PhotoHelper.compress(firstPhotoPath);
							ImageLoaderHelper.getInstance().displayLocal(firstPhotoView, firstPhotoPath, ImageScaleType.EXACTLY, true);
							break;

						case R.id.second_photo:
							secondPhotoPath = photoPopup.getPhotoName();
							PhotoHelper.saveFromAlbum(this, data, secondPhotoPath);
							PhotoHelper.compress(secondPhotoPath);
							ImageLoaderHelper.getInstance().displayLocal(secondPhotoView, secondPhotoPath, ImageScaleType.EXACTLY, true);
							break;

						case R.id.third_photo:
							thirdPhotoPath = photoPopup.getPhotoName();
							PhotoHelper.saveFromAlbum(this, data, thirdPhotoPath);
							PhotoHelper.compress(thirdPhotoPath);
							ImageLoaderHelper.getInstance().displayLocal(thirdPhotoView, thirdPhotoPath, ImageScaleType.EXACTLY, true);
							break;
					}
				}
				break;

			}
		}
		else {
			// A cancelled 257 or 512 pick clears the pending slot, which a long press may already
			// have done.
			switch (requestCode) {
				case 257:
				case 512:
					switch (pendingViewId) {
						case R.id.first_photo:
							firstPhotoPath = null;
							break;

						case R.id.second_photo:
							secondPhotoPath = null;
							break;

						case R.id.third_photo:
							thirdPhotoPath = null;
							break;
					}
			}
		}
	}

	/**
	 * The key extra names the theme and is also the tag of its address TextView; every other extra
	 * is read with that prefix, e.g. key current_address reads current_address_lat. Missing
	 * coordinates default to 0, but all four string extras must be present because concat is
	 * called on them.
	 */
	private void applyAddressResult(Intent data) {
		String key = data.getStringExtra("key");
		double lat = data.getDoubleExtra(key + "_lat", 0);
		double lng = data.getDoubleExtra(key + "_lng", 0);
		String province = data.getStringExtra(key + "_province");
		String city = data.getStringExtra(key + "_city");
		String district = data.getStringExtra(key + "_district");
		String street = data.getStringExtra(key + "_street");

		TextView addressText = (TextView) contentView.findViewWithTag(key);
		// The label joins the parts with no separator, whereas area and _district use hyphens:
		// province A, city B, district C give ABC plus the street on screen and A-B-C in the
		// fields.
		addressText.setText(province.concat(city).concat(district).concat(street));

		if ("current_address".equals(key)) {
			params.put("issue_address", street);
			params.put("area", province.concat("-").concat(city).concat("-").concat(district));
			params.put("longitude", lng);
			params.put("latitude", lat);
		}

		// themeValues must already hold a map for key; buildThemeViews creates one per theme.
		themeValues.get(key).put(key, street);
		themeValues.get(key).put(key + "_street", street);
		themeValues.get(key).put(key + "_lat", lat);
		themeValues.get(key).put(key + "_lng", lng);
		themeValues.get(key).put(key + "_district", province.concat("-").concat(city).concat("-").concat(district));
	}

	/**
	 * Fills each address theme that has no _street yet; themeValues must already hold a map for
	 * every theme in themes, as buildThemeViews guarantees.
	 */
	@Override
	public void setLocation(Location location) {
		super.setLocation(location);

		for (Theme theme : themes) {
			// Only address themes take the location, and an address the user picked stays.
			if (ThemeType.address != theme.type || themeValues.get(theme.name).containsKey(theme.name + "_street")) {
				continue;
			}
			if (ThemeType.address == theme.type) {
				TextView t = (TextView) contentView.findViewWithTag(theme.name);
				if (t != null) {
					t.setText(location.address);
				}
			}

			// Only current_address also writes the top-level fields; issue_address is street plus
			// street number joined as plain strings.
			if ("current_address".equals(theme.name)) {
				params.put("issue_address", location.street + location.streetNumber);
				params.put("area", location.province.concat("-").concat(location.city).concat("-").concat(location.district));
				params.put("longitude", location.lng);
				params.put("latitude", location.lat);
			}

			// Same keys as applyAddressResult, but here the theme-name key holds street plus
			// number while the label shows location.address.
			themeValues.get(theme.name).put(theme.name, location.street + location.streetNumber);
			themeValues.get(theme.name).put(theme.name + "_lat", location.lat);
			themeValues.get(theme.name).put(theme.name + "_lng", location.lng);
			themeValues.get(theme.name).put(theme.name + "_district", location.province.concat("-").concat(location.city).concat("-").concat(location.district));
			themeValues.get(theme.name).put(theme.name + "_street", location.street + location.streetNumber);
		}
	}

	/**
	 * Clears the container and gives every theme a new map holding type, name and label, replacing
	 * any earlier map of that name. Only address themes get a view, prefilled from location when
	 * one is known; other types get a map and no view.
	 */
	private void buildThemeViews() {

		themeContainer.removeAllViews();
		int length = themes.size();
		for (int i = 0; i < length; i++) {
			Theme theme = themes.get(i);
			Map<String, Object> themeValue = new HashMap<String, Object>();
			themeValues.put(theme.name, themeValue);

			themeValue.put("type", theme.type);
			themeValue.put("name", theme.name);
			themeValue.put("label", theme.label);

			switch (theme.type) {
				case address:
					if (location != null) {
						themeValue.put(theme.name + "_lat", location.lat);
						themeValue.put(theme.name + "_lng", location.lng);
						themeValue.put(theme.name + "_district", location.province.concat("-").concat(location.city).concat("-").concat(location.district));
						themeValue.put(theme.name + "_street", location.street + location.streetNumber);
						themeValue.put(theme.name, location.address);
					}
					ThemeViewBuilder.build(this, themeContainer, theme, themeValue, new ThemeViewBuilder.ViewListener() {
						@Override
						public void onViewCreated(View view, Theme theme, LinearLayout container) {
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The view's tag is passed to the selector as the key, and
									// applyAddressResult later looks the TextView up by that key
									// as a tag.
									String tag = (String) v.getTag();
									IntentNavigator.openAddressSelector(PublishActivity.this, tag, currentLocation());
								}
							});
						}
					});
					break;

				default:
					break;
			}
		}

		// The rebuilt views are adapted to the screen width and height.
		ScreenAdapter.adapt(themeContainer, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.first_photo:
				if (StringUtils.isNotEmpty(firstPhotoPath)) {
					DialogHelper.getInstance().showImageDialog(this, firstPhotoPath, true);
				}
				else {
					// A tap on an empty slot while the popup is open only closes it and returns
					// before super.onClick. Otherwise the slot is marked pending before the popup
					// opens.
					if (photoPopup.isShowing()) {
						photoPopup.dismiss();
						return;
					}

					pendingViewId = v.getId();
					photoPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				}
				break;

			case R.id.second_photo:
				if (StringUtils.isNotEmpty(secondPhotoPath)) {
					DialogHelper.getInstance().showImageDialog(this, secondPhotoPath, true);
				}
				else {
					if (photoPopup.isShowing()) {
						photoPopup.dismiss();
						return;
					}

					pendingViewId = v.getId();
					photoPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				}

				break;

			case R.id.third_photo:
				if (StringUtils.isNotEmpty(thirdPhotoPath)) {
					DialogHelper.getInstance().showImageDialog(this, thirdPhotoPath, true);
				}
				else {
					if (photoPopup.isShowing()) {
						photoPopup.dismiss();
						return;
					}

					pendingViewId = v.getId();
					photoPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				}

				break;

			case R.id.issue_voice_body:
				// The voice row is hidden when no audio came in, so remark_mp3 is set whenever
				// this branch can run; playback is stopped before playing.
				File audio = (File) params.get("remark_mp3");
				audioPlayer.stop();
				audioPlayer.play(Uri.fromFile(audio).toString());
				break;

			case R.id.decrease_issue_fees_button:
				// Fees move in steps of 5 and never go below 0: 12 gives 7, 3 gives 0. An empty
				// field counts as 0; otherwise it must hold an integer, since Integer.valueOf
				// throws NumberFormatException.
				int fees = feesEdit.length() == 0 ? 0 : Integer.valueOf(feesEdit.getText().toString());
				fees = fees - 5 >= 0 ? fees - 5 : 0;
				feesEdit.setText(String.valueOf(fees));
				break;

			case R.id.increase_issue_fees_button:
				// The same parsing rule applies as when decreasing, but there is no upper limit:
				// 12 becomes 17. This reuses the fees variable declared in the case above.
				fees = feesEdit.length() == 0 ? 0 : Integer.valueOf(feesEdit.getText().toString());
				feesEdit.setText(String.valueOf(fees + 5));
				break;

			case R.id.publish_service_button:
				submitPublish();
				break;

			case R.id.use_coupon:
				// This toggles the selected state; submitPublish writes coupon again from that
				// state.
				couponView.setSelected(!couponView.isSelected());
				if (couponView.isSelected()) {
					params.put("coupon", "yes");
				}
				else {
					params.put("coupon", "no");
				}
				break;
		}

		// The base click handling runs for every id except the early return that dismisses the
		// popup.
		super.onClick(v);
	}

	private void submitPublish() {
		// The description field's current text overwrites the text set by the load, and fees are
		// sent exactly as typed.
		params.put("mp3_str", descriptionEdit.getText().toString());
		params.put("users_id", loginUser.userId);
		params.put("publisher", loginUser.near);
		params.put("issue_phone", loginUser.phone);
		params.put("fees", feesEdit.getText().toString());
		params.put("server_type", "0");
		params.put("charity", "0");
		params.put("valid_time", "1800");
		params.put("remark", "");
		params.put("coupon", couponView.isSelected() ? "yes" : "no");

		// Only filled slots are sent, in slot order: first and third filled give an array of two.
		// The key is removed when there are none, so an array from an earlier attempt does not
		// stay in params.
		ArrayList<File> images = new ArrayList<File>();
		if (StringUtils.isNotEmpty(firstPhotoPath)) {
			images.add(new File(StoragePaths.photoDir + firstPhotoPath));
		}
		if (StringUtils.isNotEmpty(secondPhotoPath)) {
			images.add(new File(StoragePaths.photoDir + secondPhotoPath));
		}
		if (StringUtils.isNotEmpty(thirdPhotoPath)) {
			images.add(new File(StoragePaths.photoDir + thirdPhotoPath));
		}

		if (!images.isEmpty()) {
			params.put("images[]", images.toArray(new File[0]));
		}
		else {
			params.remove("images[]");
		}

		// the current address goes in the plain fields, not in the json
		Map<String, Map<String, Object>> jsonValues = new HashMap<String, Map<String, Object>>(themeValues);
		jsonValues.remove("current_address");
		params.put("json", GsonUtil.toJson(jsonValues));

		// The dialog cannot be dismissed while the request runs; both result callbacks unlock it
		// again.
		loadingDialog.setMessageRes(R.string.tips_publish_issue_on_progress).show();
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);

		publishRequest.submit(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		header.titleText.setText(R.string.title_publishing);
		AnalyticsTracker.getInstance().trackScreenById(R.string.title_publishing);
		setContentLayout(R.layout.layout_publishing);

		params = new HashMap<String, Object>();
		themeValues = new HashMap<String, Map<String, Object>>();

		themes = new ArrayList<Theme>();
		// The list starts with a single local address theme for the current address, so an address
		// view exists before the server responds.
		themes.add(new Theme(getString(R.string.account_address_field_label), ThemeType.address, "current_address"));

		timeText = (TextView) findViewById(R.id.issue_audio_time);
		descriptionEdit = (EditText) findViewById(R.id.issue_description);
		feesEdit = (EditText) findViewById(R.id.issue_fees);
		voiceIcon = (ImageView) findViewById(R.id.issue_voice_icon);
		firstPhotoView = (ImageView) findViewById(R.id.first_photo);
		secondPhotoView = (ImageView) findViewById(R.id.second_photo);
		thirdPhotoView = (ImageView) findViewById(R.id.third_photo);
		firstPhotoView.setOnLongClickListener(longClickListener);
		secondPhotoView.setOnLongClickListener(longClickListener);
		thirdPhotoView.setOnLongClickListener(longClickListener);
		couponView = (ImageView) findViewById(R.id.use_coupon);

		themeContainer = (LinearLayout) findViewById(R.id.theme_container);

		audioPlayer = new AudioPlayer();
		audioPlayer.setVoiceIcon(voiceIcon);
		photoPopup = new ImagePopupWindow(this);

		String text = getIntent().getStringExtra("issue");
		long audioLength = getIntent().getLongExtra("seconds", 0);
		String audioName = getIntent().getStringExtra("audioName");
		// A length of 0 means there is no audio, so the voice row is hidden; otherwise, for
		// example, 12 seconds displays as 12'.
		if (audioLength == 0) {
			findViewById(R.id.issue_voice_body).setVisibility(View.GONE);
		}
		else {
			File audio = new File(StoragePaths.audioDir + audioName);
			params.put("remark_mp3", audio);
			params.put("remark_mp3_time", audioLength);
			timeText.setText(audioLength + "'");
		}

		params.put("mp3_str", text);
		// The load result arrives in onRequestSuccess as 513; buildThemeViews runs now for the
		// local theme and again after the load returns.
		loadingDialog.show();
		publishRequest.load(text);
		userManager.refresh();

		buildThemeViews();
	}

}
