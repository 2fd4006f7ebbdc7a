/*
 * Resizes a dialog's content once it is shown. The view passes unchanged through the background
 * step, and onPostExecute, on the main thread, sets it as content with a height summed from its
 * children.
 */
package cc.zendelor.bang.util;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DialogContentTask extends AsyncTask {
	Dialog dialog;
	public DialogContentTask(final Dialog dialog){
		this.dialog = dialog;
	}
	@Override
	protected Object doInBackground(Object... arg0) {
		return pickFirstView((View[])arg0);
	}
	protected View pickFirstView(View...arg0){
		return arg0[0];
	}
	@Override
	protected void onPostExecute(Object result) {
		showInDialog((View)result);
	}
	protected void showInDialog(View contentView){
		// Content that is not a LinearLayout gets height 0.
		int height = 0;
		if(contentView instanceof LinearLayout) {
			final LinearLayout linearLayout  = (LinearLayout)contentView;
			final int childCount = linearLayout.getChildCount();
			height=0;
			for(int i=0;i< childCount;i++)	{
				final View view= linearLayout.getChildAt(i);
				 final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
				  // Each child adds its top and bottom margins plus its current height, which
				  // stays 0 until the child has been laid out.
				  height+=params.topMargin+params.bottomMargin+view.getHeight();
			}
		}
		int width =NumberUtil.roundToInt(AppEnvironment.getInstance().getScreenWidth()-40*AppEnvironment.getInstance().getScale());
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(width,height));
		dialog.show();
	}
}
