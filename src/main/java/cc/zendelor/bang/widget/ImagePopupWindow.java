/*
 * Popup offering take-photo, pick-photo and cancel buttons, all routed to this window's onClick.
 * Each photo choice first generates a new photoName, then starts the matching PhotoHelper action
 * with the context and dismisses. photoName stays set until clearPhotoName, so it can be read with
 * getPhotoName after the popup has closed.
 */
package cc.zendelor.bang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.PhotoHelper;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.callback.StoragePaths;

public class ImagePopupWindow extends PopupWindow implements
		View.OnClickListener {
	private TextView popTitle;
	private Context context;
	private String photoName;
	public static final int HEADER_WIDTH = 400;
	public static final int HEADER_HEIGHT = 400;

	public ImagePopupWindow(final Context context) {
		super(context);
		setAnimationStyle(R.style.Alpha);
		this.context = context;
		initView();
	}

	private void initView() {

		View view = LayoutInflater.from(context).inflate(R.layout.select_pop, null, false);
		ScreenAdapter.adapt(view, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getScale());
		view.findViewById(R.id.take_photo).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.select_photo).setOnClickListener(
				this);

		popTitle = (TextView) view.findViewById(R.id.pop_title);


		setContentView(view);

		setBackgroundDrawable(new ColorDrawable(0xFF999999));
		setWidth(ScreenInfo.getInstance().getWidth());
		setHeight(NumberUtil.roundToInt(ScreenInfo.getInstance().getScale() * 300));
	}

	@Override
	public void onClick(View view) {
		// Any id other than the two photo buttons, including cancel, only dismisses.
		switch (view.getId()) {
		case R.id.take_photo:
            photoName = StoragePaths.generatePhotoName();
            PhotoHelper.takePhoto(context, photoName);
            dismiss();
			break;
        case R.id.select_photo:
            // A fresh name is stored here as well, while pickPhoto receives only the context.
            photoName = StoragePaths.generatePhotoName();
            PhotoHelper.pickPhoto(context);
            dismiss();
            break;
        default:
			dismiss();
			break;
		}
	}

	public void clearPhotoName(){
		photoName=null;
	}
	public String getPhotoName(){
		return this.photoName;
	}
	
	public void setTitle(int resId){
		this.setTitle(context.getString(resId));
	}
	
	public void setTitle(String title){
		// Showing a title raises the height from 300 to 320 scaled units, for example from 480 to
		// 512 px at scale 1.6.
		setHeight(NumberUtil.roundToInt(ScreenInfo.getInstance().getScale() * 320));
        popTitle.setText(title);
    }
}
