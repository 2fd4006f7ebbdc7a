/*
 * Reports a dialog click: the dialog, which button, and a string.
 */
package cc.zendelor.bang.callback;

import android.content.DialogInterface;

public interface OnDialogClickListener {

	void onClick(DialogInterface dialog, int which, String value);
	
}
