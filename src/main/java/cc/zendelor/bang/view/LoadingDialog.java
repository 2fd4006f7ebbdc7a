/*
 * A dialog that inflates a progress layout once in its constructor and then offers setters for a
 * message line and a percent readout. The setters write to views looked up during that inflation,
 * so they rely on the constructor having finished first. The message setters return the dialog so
 * calls can be chained.
 */
package cc.zendelor.bang.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.zendelor.bang.util.AppEnvironment;
import cc.zendelor.bang.util.Checks;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.R;

public class LoadingDialog extends Dialog {
	
	/* *********************************************************** *
	 *                                                             *
	 *                      Private Fields                         *
	 * *********************************************************** */
	
	private Context context;
	
	private TextView percentText;
	
	private ProgressBar progressBar;
	
	private TextView messageText;

	public LoadingDialog(Context context, int themeId) {
		super(context, themeId);
		
		this.context = context;
		
		initView();
	}
	
	/* *********************************************************** *
	 *                                                             *
	 *                   Initialize the View                       *
	 * *********************************************************** */
	
	private void initView() {
		// The layout is inflated with no parent, so its root layout params are not applied; the
		// dialog size is set explicitly below instead.
		View view = LayoutInflater.from(context).inflate(R.layout.progress, null, false);
		
		Checks.check(view);
		
		percentText = (TextView) view.findViewById(R.id.progress_value);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		messageText = (TextView) view.findViewById(R.id.progress_msg);
		
		// The size is 340 by 120 units multiplied by the app scale and rounded; at a scale of 2.0
		// that gives 680 by 240.
		setContentView(view, new ViewGroup.LayoutParams(
				NumberUtil.roundToInt(AppEnvironment.getInstance().getScale() * 340.0F),
				NumberUtil.roundToInt(AppEnvironment.getInstance().getScale() * 120.0F)));
	}
	
	/* *********************************************************** *
	 *                                                             *
	 *                      Public Methods                         *
	 * *********************************************************** */
	
	public LoadingDialog setMessageRes(int resId) {
		// The resource is resolved through the dialog's context, and the work is handed to
		// setMessage so the chained return value is the same.
		return setMessage(context.getString(resId));
	}
	
	public LoadingDialog setMessage(String message) {
		this.messageText.setText(message);
		return this;
	}
	
	/**
	 * The first call swaps the spinner for the percent text, and the bar then stays gone. The
	 * value is shown as given, so 42 becomes "42%".
	 */
	public void setProgress(int progress) {
		this.progressBar.setVisibility(View.GONE);
		this.percentText.setVisibility(View.VISIBLE);
		this.percentText.setText(progress + "%");
	}

}
