/*
 * Shows the logged-in user's profile and authentication status, and lets the user change the head
 * photo, nickname, gender, birthday and occupation. initData creates two request objects that
 * report through the shared handler. onResume uses them to fetch the user info and the tags. Each
 * result comes back to onRequestSuccess, keyed by request id. Id 5 stores the profile in userInfo,
 * copies the auth state, head and nickname into loginUser, saves that to preferences as
 * "login_user", and redraws the views. Each edit sends an updateField or uploadHead request and
 * shows the loading dialog. Ids 6 and 7 re-fetch the profile, so the screen and the stored login
 * user stay in step after a change.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.request.TagRequest;
import cc.zendelor.bang.request.UserInfoRequest;
import cc.zendelor.bang.domain.UserInfo;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.PhotoHelper;
import cc.zendelor.bang.callback.StoragePaths;
import cc.zendelor.bang.widget.BangRatingBar;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.DatePopupWindow;
import cc.zendelor.bang.widget.ImagePopupWindow;
import cc.zendelor.bang.widget.SelectPopupWindow;

import java.io.File;
import java.util.Arrays;
import android.content.DialogInterface;
import cc.zendelor.bang.c.AdapterListener;
import cc.zendelor.bang.c.ResultListener2;
import cc.zendelor.bang.callback.OnDialogClickListener;

/**
 * 我的认证信息 页面
 */
public class MyInfoActivity extends BaseActivity {
	/** 我的信息 任务**/
	UserInfoRequest userInfoTask;
	/** 用户认证 任务 **/
	private TagRequest userAuthTask;

	/*****************************↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 画面组件 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*/
	/** 头像**/
	private ImageView headImage;
	/** 认证**/
	private ImageView verifiedIcon;
	/** 男**/
	private ImageView maleIcon;
	/** 女**/
	private ImageView femaleIcon;
	/** 认证状态**/
	private TextView authStatusText;
	/** 昵称**/
	private TextView nearNameText;
	/** 性别**/
	private TextView genderText;
	/** 生日**/
	private TextView birthdayText;
	/** 职业**/
	private TextView occupationText;
	/** 注册时间**/
	private TextView registerDateText;
	/** 积分**/
	private TextView pointsText;
	/** 评分**/
	private BangRatingBar ratingBar;
	/** 按钮 **/
	private Button authButton;
	
	/** 图片弹出菜单**/
	private ImagePopupWindow photoPopup;
	/** 出生日弹出框 **/
	private DatePopupWindow birthdayPopup;
	/** 职业弹出框 **/
	private SelectPopupWindow<String> occupationPopup;

	/******************************↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑ 画面组件 ↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑*/

	/** 用户信息返回类**/
	private UserInfo userInfo;

	/*******************************↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 画面和数据绑定 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*/
	
	@Override
	protected void initData() {
		// Both objects are added to the inherited tasks list. onResume calls them directly, so
		// they must exist before the first resume.
		userInfoTask = new UserInfoRequest(handler, this);
		userAuthTask = new TagRequest(handler, this);
		tasks.add(userAuthTask);
		tasks.add(userInfoTask);
	}

	/**
	 * Needs userInfo loaded with userBasic and userStatistics present, so it is only called after
	 * the id 5 result sets userInfo. It also writes the head back into loginUser and preferences.
	 */
	private void updateViews() {
		//图片
		ImageLoaderHelper.getInstance().display(headImage, userInfo.userBasic.head);
		//本地登录用户信息
		loginUser.head = userInfo.userBasic.head;
		// Re-saving the JSON keeps the persisted login user's head equal to the one just
		// displayed.
		preferences.put("login_user", GsonUtil.toJson(loginUser));
		//昵称
		nearNameText.setText(userInfo.userBasic.nearName);
		//性别
		genderText.setText(userInfo.userBasic.gender == 2 
				? R.string.text_male : R.string.text_female);
		//性别-男
		maleIcon.setVisibility(userInfo.userBasic.gender == 2 
				? View.VISIBLE : View.GONE);
		//性别-女
		femaleIcon.setVisibility(userInfo.userBasic.gender == 1 
				? View.VISIBLE : View.GONE);
		//生日
		birthdayText.setText(userInfo.userBasic.birthday);
		//职业
		occupationText.setText(userInfo.userBasic.occupation);
		//注册时间
		registerDateText.setText(DateUtil.formatTimestamp(
				userInfo.userBasic.registerDate, DateUtil.DatePattern.YEAR_MONTH_DAY_HOUR_MINUTE));
		//评分
		ratingBar.setRating(userInfo.userStatistics.compositScore);
		//认证信息
		if (userInfo.userAuthInfo != null 
				&& (userInfo.userAuthInfo.status == 1 ||
				userInfo.userAuthInfo.status == 0)) {
			//已认证或者待审核
			authButton.setVisibility(View.GONE);
			// Status 1 shows the verified icon and the tip_my_auth_yes text. Status 0 shows the
			// pending text without the icon. The auth button stays hidden for both.
			if (userInfo.userAuthInfo.status == 1) {
				//已认证
				authStatusText.setText(R.string.tip_my_auth_yes);
				verifiedIcon.setVisibility(View.VISIBLE);
			} else {
				//待审核
				authStatusText.setText(R.string.tip_my_auth_ing);
				verifiedIcon.setVisibility(View.GONE);
			}
		} else {
			//没认证或者不通过
			authButton.setVisibility(View.VISIBLE);
			// Reached when there is no auth record, or when its status is neither 0 nor 1. The
			// button label tells these apart: btn_my_auth when there is no record,
			// btn_my_auth_apply when a record exists.
			verifiedIcon.setVisibility(View.GONE);
			if (userInfo.userAuthInfo == null) {
				//未认证
				authStatusText.setText(R.string.tip_my_auth_no);
				authButton.setText(R.string.btn_my_auth);
			} else {
				//认证不通过
				authStatusText.setText(R.string.tip_my_auth_fail);
				authButton.setText(R.string.btn_my_auth_apply);
			}
		}
	}
	
	@Override
	protected void onRequestSuccess(int requestId, String message) {
		// The dialog is dismissed for every successful request id, including ids the switch
		// ignores.
		loadingDialog.dismiss();
		switch (requestId) {
			// loginUser.auth is reset to -1 first, so a profile with no auth record clears any
			// status kept from an earlier load.
			case 5:
				//用户信息
				userInfo = (UserInfo) userInfoTask.getData(requestId);
				//默认无认证状态
				loginUser.auth = - 1;
				if (userInfo.userAuthInfo != null) {
					//认证状态
					loginUser.auth = userInfo.userAuthInfo.status;
				}
				//头像
				loginUser.head = userInfo.userBasic.head;
				//昵称
				loginUser.near = userInfo.userBasic.nearName;
				//保存本地
				preferences.put("login_user", GsonUtil.toJson(loginUser));
				updateViews();
				break;
			// Ids 6 and 7 show the server message, then request the profile again. The new id 5
			// result refreshes the views and the stored login user.
			case 6:
				BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
				userInfoTask.requestUserInfo(loginUser.userId);
				break;
			case 7:
				BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
				userInfoTask.requestUserInfo(loginUser.userId);
				break;
			// Fills the points line from the auth request's extra stored under key 258. It
			// replaces the 0 set in onCreate.
			case 1281:
				pointsText.setText(String.format(getString(R.string.text_my_info_points),
						userAuthTask.getExtra(258)));
				break;
		}
	}
	
	@Override
	protected void onRequestFailed(int requestId, String message) {
		// Any failed request closes the dialog and shows the server message. No state is changed.
		loadingDialog.dismiss();
		BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/************************************↓↓↓↓↓↓↓↓↓↓↓ 声明ActionBar界面 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓***********************************/
	@Override
	protected void onCreate(Bundle arg0) {
		// The content layout must be added before the findViewById calls below, or they would find
		// nothing.
		super.onCreate(arg0);
		header.titleText.setText(R.string.title_my_auth);
		AnalyticsTracker.getInstance().trackScreenById(R.string.title_my_auth);
		addContentLayout(R.layout.activity_myinfo);
		
		headImage = (ImageView) findViewById(R.id.id_my_info_head_image);
		verifiedIcon = (ImageView) findViewById(R.id.id_my_info_verified_icon);
		maleIcon = (ImageView) findViewById(R.id.id_my_info_male_icon);
		femaleIcon = (ImageView) findViewById(R.id.id_my_info_female_icon);
		// Only the female icon is hidden up front. The male icon keeps its layout default until
		// updateViews sets both.
		femaleIcon.setVisibility(View.GONE);
		authStatusText = (TextView) findViewById(R.id.id_my_info_auth_status_text);
		nearNameText = (TextView) findViewById(R.id.id_my_info_near_name_text);
		genderText = (TextView) findViewById(R.id.id_my_info_gender_text);
		birthdayText = (TextView) findViewById(R.id.id_my_info_birthday_text);
		occupationText = (TextView) findViewById(R.id.id_my_info_occupation_text);
		registerDateText = (TextView) findViewById(R.id.id_my_info_register_date_text);
		pointsText = (TextView) findViewById(R.id.id_my_info_points_text);
		// Points read 0 until the id 1281 result arrives.
		pointsText.setText(String.format(getString(R.string.text_my_info_points), 0));
		ratingBar = (BangRatingBar) findViewById(R.id.id_my_info_rating_bar);
		authButton = (Button) findViewById(R.id.id_my_info_auth_button);
		
		// The popups are built once and reused. Their listeners hold this activity so they can
		// start update requests.
		birthdayPopup = new DatePopupWindow(this);
		birthdayPopup.setResultListener(new BirthdayResultListener(this));
		
		occupationPopup = new SelectPopupWindow<String>(this,
				Arrays.asList(getResources().getStringArray(R.array.group_occupation)));
		occupationPopup.setTitle(R.string.title_my_info_occupation);
		occupationPopup.setAdapterListener(new OccupationAdapterListener(this));
		
		photoPopup = new ImagePopupWindow(this);
		
		// The dialog stays up until the first success or failure callback dismisses it.
		loadingDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, so coming back from the auth screen or the photo crop
		// reloads the profile and points.
		userInfoTask.requestUserInfo(loginUser.userId);
		userAuthTask.loadTags(loginUser.userId);
	}
	
	/*******************************↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 各类监听回调 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓**************************/
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_my_info_auth_button:
				IntentNavigator.toAuth(MyInfoActivity.this);
				break;
			case R.id.id_my_info_head_image:
				//头像
				if (photoPopup.isShowing()) {
					photoPopup.dismiss();
				} else {
					// Clicking the head toggles the photo popup: a second click closes it.
					photoPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				}
				break;
			// The dialog is prefilled with the nickname now on screen. NicknameListener sends the
			// new value only on the positive button.
			case R.id.id_my_info_near_name_text:
				//昵称
				DialogHelper.getInstance().showEditDialog(this,
						5,
						InputType.TYPE_CLASS_TEXT,
						getString(R.string.title_my_info_nearname),
						getString(R.string.tip_my_info_nickname),
						nearNameText.getText().toString(),
						getString(R.string.btn_cancel),
						getString(R.string.btn_save),
						new NicknameListener(this));
				break;
			case R.id.id_my_info_gender_male:
				//性别-男
				if (userInfo == null || userInfo.userBasic.gender != 2) {
					loadingDialog.setMessageRes(R.string.loading).show();
					// The request is sent only when the stored value differs (or is not loaded),
					// which avoids a no-op update.
					userInfoTask.updateField(loginUser.userId,
							"sex", 2);
				}
				break;
			// Same rule as the male case, with gender code 1. This matches the female icon test in
			// updateViews.
			case R.id.id_my_info_gender_female:
				//性别-女
				if (userInfo == null || userInfo.userBasic.gender != 1) {
					loadingDialog.setMessageRes(R.string.loading).show();
					userInfoTask.updateField(loginUser.userId,
							"sex", 1);
				}
				break;
			case R.id.id_my_info_birthday_item:
				//生日
				if (birthdayPopup.isShowing()) {
					birthdayPopup.dismiss();
				} else {
					// The birthday is split into year, month and day only when it is loaded and
					// contains a dash. Otherwise the popup opens with its own defaults.
					if (userInfo != null && userInfo.userBasic.birthday.contains("-")) {
						// Example: "1990-05-12" gives year "1990", month "05" and day "12". The
						// value is expected to have three parts.
						String[] birthdays = userInfo.userBasic.birthday.split("-");
						birthdayPopup.setYear(birthdays[0]);
						birthdayPopup.setMonth(birthdays[1]);
						birthdayPopup.setDay(birthdays[2]);
					}
					birthdayPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.id_my_info_occupation_item:
				//职业
				if (occupationPopup.isShowing()) {
					occupationPopup.dismiss();
				} else {
					// The current occupation is preselected only once the profile has loaded.
					// Otherwise the popup keeps its previous selection.
					if (userInfo != null) {
						occupationPopup.setSelectedItem(userInfo.userBasic.occupation);
					}
					occupationPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				}
				break;
		}
		// The base handler runs after the switch for every view id, including ids not matched
		// here.
		super.onClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photo flow: request 512 (camera) crops the file at PHOTO_PATH plus the popup's photo
		// name to 400x400. Request 257 (album) first copies the pick to that file, then crops it.
		// Any other OK result is taken as the crop result and uploads the head. Any non-OK result
		// clears the photo name.
		if (resultCode == RESULT_OK) {
			if (requestCode == 512) {
				//拍摄
				PhotoHelper.cropPhoto(MyInfoActivity.this,
						Uri.fromFile(new File(StoragePaths.PHOTO_PATH + photoPopup.getPhotoName())),
						400, 400,
						photoPopup.getPhotoName());
			} else if (requestCode == 257){
				//从相册选取
				PhotoHelper.saveFromAlbum(MyInfoActivity.this, data,
						photoPopup.getPhotoName());
				PhotoHelper.cropPhoto(MyInfoActivity.this,
						Uri.fromFile(new File(StoragePaths.PHOTO_PATH + photoPopup.getPhotoName())),
						400, 400,
						photoPopup.getPhotoName());
			} else {
				//裁剪返回
				loadingDialog.show();
				userInfoTask.uploadHead(loginUser.userId, photoPopup.getPhotoName());
			}
		} else {
			photoPopup.clearPhotoName();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the first open popup, checked in order photo, birthday, occupation. The
		// screen itself closes only when none is showing.
		if (photoPopup.isShowing()) {
			photoPopup.dismiss();
		} else if (birthdayPopup.isShowing()) {
			birthdayPopup.dismiss();
		} else if (occupationPopup.isShowing()) {
			occupationPopup.dismiss();
		} else {
			super.onBackPressed();
		}
	}
	/*******************************************↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑ 各类监听回调 ↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑**************************/

	public String getLoginUserId() {
		// The nested listeners use this for the request user id, and getCurrentId returns the same
		// value.
		return loginUser.userId;
	}

	@Override
	public Object getCurrentId() {
		return getLoginUserId();
	}

	/**
	 * 保存昵称
	 */
	static class NicknameListener implements OnDialogClickListener {
		/**
		 * The dialog is closed for any button. Only BUTTON_POSITIVE sends the "nickname" update,
		 * and its result returns through onRequestSuccess.
		 */
		private final MyInfoActivity activity;

		NicknameListener(MyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which, String value) {
			dialog.dismiss();
			if (DialogInterface.BUTTON_POSITIVE == which) {
				activity.loadingDialog.setMessageRes(R.string.loading).show();
				activity.userInfoTask.updateField(activity.getLoginUserId(), "nickname", value);
			}
		}
	}

	/**
	 * 保存生日 (yyyy-MM-dd)
	 */
	static class BirthdayResultListener implements ResultListener2<String> {
		private final MyInfoActivity activity;

		BirthdayResultListener(MyInfoActivity activity) {
			this.activity = activity;
		}

		/**
		 * The date string from the popup is sent unchanged as the "birthday" field.
		 */
		@Override
		public void OnResult(String birthday) {
			activity.loadingDialog.setMessageRes(R.string.loading).show();
			activity.userInfoTask.updateField(activity.getLoginUserId(), "birthday", birthday);
		}
	}

	/**
	 * 保存选中的职业
	 */
	static class OccupationAdapterListener implements AdapterListener<String> {
		private final MyInfoActivity activity;

		OccupationAdapterListener(MyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClicked(int position, View view) {
			// The position is looked up again in R.array.group_occupation, the same array the
			// popup was built from, and that string is sent as "job".
			activity.occupationPopup.dismiss();
			activity.loadingDialog.setMessageRes(R.string.loading).show();
			activity.userInfoTask.updateField(activity.getLoginUserId(), "job",
					activity.getResources().getStringArray(R.array.group_occupation)[position]);
		}
	}
}
