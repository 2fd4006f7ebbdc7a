/*
 * Identity verification form: the user enters a name and an ID number and attaches one photo,
 * taken with the camera or picked from the album through ImagePopupWindow. The popup holds the
 * photo file name. onActivityResult compresses that file and displays it, or clears the name when
 * the user cancels. submitAuth checks the inputs and sends them with UserInfoRequest. On success
 * the cached login user is marked verified, saved back to preferences as JSON, and the screen
 * closes.
 */
package cc.zendelor.bang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.R;
import cc.zendelor.bang.request.UserInfoRequest;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.PhotoHelper;
import cc.zendelor.bang.callback.StoragePaths;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.ImagePopupWindow;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

/**
 * 身份认证
 *
 */
public class AuthActivity extends BaseActivity {
	ImageView photoView;
	private EditText nameInput;
	private EditText idInput;
	private UserInfoRequest authPresenter;
    ImagePopupWindow photoPopup;
	
	@Override
	protected void initData() {
		authPresenter = new UserInfoRequest(handler, this);
    	tasks.add(authPresenter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.titleText.setText(R.string.auth_send);
		AnalyticsTracker.getInstance().trackScreenById(R.string.auth_send);
		addContentLayout(R.layout.activity_auth_send);
		photoPopup = new ImagePopupWindow(this);
		nameInput = (EditText) findViewById(R.id.name_input);
		idInput = (EditText) findViewById(R.id.id_input);
		photoView = (ImageView) findViewById(R.id.photo_view);
		// A long press always toggles the picker popup, even when a photo is already attached, so
		// the photo can be replaced; a plain tap on an attached photo previews it instead.
		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (photoPopup.isShowing()) {
					photoPopup.dismiss();
				}else {
					photoPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				}
				return true;
			}
		});
	}

	@Override
	protected void onRequestSuccess(int requestCode, String result) {
		loadingDialog.dismiss();
    	BangToast.makeText(this, result, Toast.LENGTH_SHORT).show();
    	
    	// Setting auth to 1 and writing the user under "login_user" updates the local copy without
    	// another request. CenterActivity reads loginUser.auth on resume, so it shows the verified
    	// state when the user returns.
    	loginUser.auth = 1;
		preferences.put("login_user", GsonUtil.toJson(loginUser));
    	finish();
	}

	@Override
	protected void onRequestFailed(int requestCode, String error) {
		loadingDialog.dismiss();
		BangToast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, including a cancelled camera or album, drops the pending photo
        // name, so submitAuth will then report the missing photo.
        if (Activity.RESULT_OK == resultCode) {
        	if (requestCode == PhotoHelper.REQUEST_CAMERA){
				PhotoHelper.compress(photoPopup.getPhotoName());
				ImageLoaderHelper.getInstance().displayLocal(photoView, photoPopup.getPhotoName(),ImageScaleType.EXACTLY, true);
	        }else if (requestCode == PhotoHelper.REQUEST_ALBUM) {
	        	// Album picks are first copied to the popup's file name, so the camera and album
	        	// paths compress and display the same file.
	        	PhotoHelper.saveFromAlbum(this, data, photoPopup.getPhotoName());
				PhotoHelper.compress(photoPopup.getPhotoName());
				ImageLoaderHelper.getInstance().displayLocal(photoView, photoPopup.getPhotoName(),ImageScaleType.EXACTLY, true);
			}
        } else {           
        	photoPopup.clearPhotoName();
        }
    }
	

	@Override
	public void onBackPressed() {
		// Back first closes an open popup and only leaves the screen when the popup is hidden.
		if (photoPopup.isShowing()) {
			photoPopup.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				submitAuth();
				break;
			case R.id.photo_view:
				// With a photo attached, a tap shows it full size; without one, the tap toggles
				// the picker popup.
				if (StringUtils.isNotEmpty(photoPopup.getPhotoName())) {
					DialogHelper.getInstance().showImageDialog(this, photoPopup.getPhotoName(), true);
				} else {
					if (photoPopup.isShowing()) {
						photoPopup.dismiss();
					} else {
						photoPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
					}
				}
				break;
			case R.id.ad_view:
				// The sample image is written from a drawable into the cache folder only on the
				// first tap; later taps reuse that file. The dialog is given only the file name.
				String filePath=StoragePaths.CACHE_DIR+"view_demo.png";
				File fileDemo=new File(filePath);
				if (!fileDemo.exists()) {
	        		PhotoHelper.saveBitmap("view_demo.png", BitmapFactory.decodeResource(getResources(), R.drawable.view_demo));
				}
				DialogHelper.getInstance().showImageDialog(this, "view_demo.png", true);
				break;
			default:
				break;
		}
		super.onClick(v);
	}
	
	private void submitAuth(){
		String name=nameInput.getText().toString();
		String idCard=idInput.getText().toString();
		// Checks run in the order name, ID number, photo, and only the first failing check shows
		// its toast.
		if (StringUtils.isBlank(name)) {
        	BangToast.makeText(this, R.string.auth_name_tip, Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isBlank(idCard)) {
        	BangToast.makeText(this, R.string.auth_child_id_tip, Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isEmpty(photoPopup.getPhotoName())) {
        	BangToast.makeText(this, R.string.auth_student_id_card_tip, Toast.LENGTH_SHORT).show();
		}else {
			loadingDialog.show();
			String photo=photoPopup.getPhotoName();
			authPresenter.submitAuth(loginUser.userId, name, idCard, photo);
		}
    }
}
