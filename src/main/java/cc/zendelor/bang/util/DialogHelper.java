/*
 * Shows the app's styled pop-ups: two-button, one-button, text input and image dialogs. A lazily
 * created shared instance remembers the last two-button, one-button or image dialog and dismisses
 * it before showing the next; input dialogs are not tracked. Each builder inflates a layout and
 * fills in the texts. It wires the buttons to report BUTTON_POSITIVE or BUTTON_NEGATIVE, then
 * sizes and shows the dialog. The text dialogs also hand their content to DialogContentTask for a
 * second sizing. The overloads resolve string ids and wrap simpler listeners that dismiss first.
 */
package cc.zendelor.bang.util;

import cc.zendelor.bang.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zendelor.bang.callback.OnDialogClickListener;
import cc.zendelor.bang.callback.StoragePaths;
import cc.zendelor.bang.widget.BangToast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DialogHelper {
    /**
     * Holds the last dialog shown by showTwoButtonDialog, showOneButtonDialog or showImageDialog;
     * dismissDialog closes it before those methods replace it.
     */
    private Dialog currentDialog;

    private static DialogHelper instance;

    /**
     * Returns the shared dialog helper
     * 
     * @return DialogHelper
     */
    public static DialogHelper getInstance() {
        // Created on the first call, without locking.
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Dismisses only when the dialog is showing and its context is an Activity that is not
     * finishing. Otherwise the old dialog is left as is. The dialogs are built with a theme, so
     * their context wraps the one they were shown with.
     */
    private void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            Context context = ((ContextWrapper) currentDialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() == false) {
                    currentDialog.dismiss();
                }
            }
        }
    }

    /**
     * Two button pop-up box
     * 
     * @param rTitle
     *            id Header
     * @param rMessage
     *            id Content
     * @param messageGravity
     *            Alignment
     * @param rDealText
     *            id Confirmation button text
     * @param rCancelText
     *            id Cancel button text
     * @param onClickListener
     *            Click Event
     */
    public void showTwoButtonDialogRes(Context context, int rTitle, int rMessage, int messageGravity, int rDealText,
            int rCancelText, DialogInterface.OnClickListener onClickListener) {
        // Resolves the title, message and both button ids with the given context, then builds the
        // same dialog as showTwoButtonDialog.
        showTwoButtonDialog(context, context.getString(rTitle), context.getString(rMessage), messageGravity,
                context.getString(rDealText), context.getString(rCancelText), onClickListener);
    }

    /**
     * Show popup box
     * 
     * @param rTitle
     *            id Header
     * @param rMessage
     *            id Content
     * @param messageGravity
     *            Alignment
     * @param rDealText
     *            id Confirmation button text
     * @param onClickListener
     *            Click Event
     */
    public void showOneButtonDialogRes(Context context, int rTitle, int rMessage, int messageGravity, int rDealText,
            DialogInterface.OnClickListener onClickListener) {
        // Resolves the ids the same way for the single-button variant.
        showOneButtonDialog(context, context.getString(rTitle), context.getString(rMessage), messageGravity,
                context.getString(rDealText), onClickListener);
    }

    /**
     * Pop-up
     * 
     * @param title
     *            Header
     * @param message
     *            Content
     * @param messageGravity
     *            Alignment
     * @param dealText
     *            Confirmation button text
     * @param cancelText
     *            Cancel button text
     * @param onClickListener
     *            Click Event
     */
    public void showTwoButtonDialog(Context context, String title, String message, int messageGravity,
            String dealText, String cancelText, final DialogInterface.OnClickListener onClickListener) {
        // Closes the previous tracked dialog first, provided its activity is not finishing, so
        // these pop-ups do not stack.
        dismissDialog();

        // The final alias lets the button listeners pass this dialog even after currentDialog
        // points to a newer one.
        final Dialog dialog = currentDialog = new Dialog(context, R.style.dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog, null, false);
        Checks.applyLayout(contentView);
        TextView messageView = (TextView) contentView.findViewById(R.id.message);
        messageView.setGravity(messageGravity);
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText(title);
        // The message is parsed as HTML, so any markup in it is rendered; the title is set as
        // plain text.
        messageView.setText(Html.fromHtml(message));

        TextView tv_dealBtnText = (TextView) contentView.findViewById(R.id.deal);
        TextView tv_cancelBtnText = (TextView) contentView.findViewById(R.id.cancel);
        tv_dealBtnText.setText(dealText);
        tv_cancelBtnText.setText(cancelText);

        // The buttons never dismiss the dialog themselves, so the listener must, as
        // CastDialogHelper and showConfirmDialog do. With a null listener, both buttons do
        // nothing.
        tv_dealBtnText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        tv_cancelBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (onClickListener != null) {
                    onClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        // First sizing uses the screen width minus 40 scaled pixels, so 1080 at scale 3 gives 960,
        // and the configured dialog height; NumberUtil.roundToInt rounds to the nearest integer.
        int width = NumberUtil.roundToInt(AppEnvironment.getInstance().getScreenWidth() - 40
                * AppEnvironment.getInstance().getScale());
        int height = NumberUtil.roundToInt(AppEnvironment.getInstance().getDialogHeight());
        currentDialog.setContentView(contentView, new ViewGroup.LayoutParams(width, height));
        currentDialog.show();

        // The dialog is first shown at the fixed height. The task then sets the same view again,
        // after its background step and on the main thread, with its height summed from the
        // children's heights and margins.
        new DialogContentTask(currentDialog).execute(new View[] { contentView });
    }

    /**
     * Show popup box
     * 
     * @param title
     *            Header
     * @param message
     *            Content
     * @param messageGravity
     *            Alignment
     * @param dealText
     *            Confirmation button text
     * @param onClickListener
     *            Click Event
     */
    public void showOneButtonDialog(Context context, String title, String message, int messageGravity, String dealText,
            final DialogInterface.OnClickListener onClickListener) {
        dismissDialog();

        final Dialog dialog = currentDialog = new Dialog(context, R.style.dialog);
        // Neither back nor an outside touch closes this dialog, so only the deal button's listener
        // or a later tracked show call can close it.
        currentDialog.setCancelable(false);
        currentDialog.setCanceledOnTouchOutside(false);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog, null, false);
        Checks.applyLayout(contentView);
        TextView messageView = (TextView) contentView.findViewById(R.id.message);
        messageView.setGravity(messageGravity);
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText(title);
        messageView.setText(Html.fromHtml(message));

        TextView tv_dealBtnText = (TextView) contentView.findViewById(R.id.deal);
        View tv_cancelBtnText = contentView.findViewById(R.id.cancel);
        // The cancel button and the line1 divider are hidden, leaving the deal button alone.
        tv_cancelBtnText.setVisibility(View.GONE);
        contentView.findViewById(R.id.line1).setVisibility(View.GONE);
        tv_dealBtnText.setText(dealText);

        tv_dealBtnText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        // Sized like the two-button dialog: 40 scaled pixels narrower than the screen, at the
        // configured dialog height.
        int width = NumberUtil.roundToInt(AppEnvironment.getInstance().getScreenWidth() - 40
                * AppEnvironment.getInstance().getScale());
        currentDialog.setContentView(contentView, new ViewGroup.LayoutParams(width, NumberUtil
                .roundToInt(AppEnvironment.getInstance().getDialogHeight())));
        currentDialog.show();
        // The content is resized the same way as in the two-button dialog.
        new DialogContentTask(currentDialog).execute(new View[] { contentView });
    }

    public void showInputDialog(final Context context, final int lenghtLimit, final int inputType,
            final String title, final String hint, String text, final String dealText, final String cancelText,
            final OnDialogClickListener callback) {

        // This dialog is not stored in currentDialog, so it neither dismisses the tracked dialog
        // nor is dismissed by the next show call; the callback has to dismiss it.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null, false);
        Checks.applyLayout(contentView);

        ((TextView) contentView.findViewById(R.id.title)).setText(title);
        final EditText input = (EditText) contentView.findViewById(R.id.input);
        // A limit of 0 means no length filter; any other value caps the input at that many
        // characters.
        if (lenghtLimit != 0) {
            input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(lenghtLimit) });
        }
        // The input is prefilled only when text is neither null nor empty.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(text)) {
            input.setText(text);
        }
        input.setHint(hint);
        input.setInputType(inputType);
        TextView deal = (TextView) contentView.findViewById(R.id.deal);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        deal.setText(dealText);
        cancel.setText(cancelText);
        deal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty input toasts the hint and does not call the callback.
                if (org.apache.commons.lang3.StringUtils.isEmpty(input.getText().toString())) {
                    BangToast.shortShow(context, hint);
                } else if (callback != null) {
                    callback.onClick(dialog, DialogInterface.BUTTON_POSITIVE, input.getText().toString());
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel passes a null value and does not look at the input.
                if (callback != null) {
                    callback.onClick(dialog, DialogInterface.BUTTON_NEGATIVE, null);
                }
            }
        });

        int width = NumberUtil.roundToInt(AppEnvironment.getInstance().getScreenWidth() - 40
                * AppEnvironment.getInstance().getScale());
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, AppEnvironment.getInstance()
                .getDialogHeight()));
        dialog.show();
        new DialogContentTask(dialog).execute(new View[] { contentView });
    }

    /**
     * This dialog is tracked and back does not cancel it. The close button dismisses it directly,
     * and image taps go to onClickListener, which may be null.
     */
    public void showImageDialog(Context context, String imageUrl, View.OnClickListener onClickListener) {
        dismissDialog();

        final Dialog dialog = currentDialog = new Dialog(context, R.style.dialog);
        currentDialog.setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_image, null, false);
        Checks.applyLayout(contentView);
        ImageView image = (ImageView) contentView.findViewById(R.id.image);
        ImageLoaderHelper.getInstance().displayImage(image, imageUrl, ImageScaleType.EXACTLY, true);
        contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        image.setOnClickListener(onClickListener);
        int width = AppEnvironment.getInstance().getScreenWidth();
        // Height is 4/3 of the screen width, rounded: a width of 1080 gives 1440.
        int height = (int) Math.round(width * 4 / 3.0);
        currentDialog.setContentView(contentView, new ViewGroup.LayoutParams(width, height));
        currentDialog.show();
    }


    /**
     * 输入框的确定/取消
     */
    public interface OnConfirmListener {
        /**
         * Receives the input text, which the deal button only passes on when it is not empty.
         */
        void onOkClick(String inputText);

        void onCancelClick();
    }

    /**
     * 确认对话框 (标题为"提示"): 确定时关闭对话框并回调 listener, 取消时只关闭
     */
    public void showConfirmDialog(Context context, int rMessage, int rDealText, int rCancelText,
            View.OnClickListener listener) {
        // Fills in the fixed tip title and centres the message, then uses the string-based
        // overload.
        showConfirmDialog(context, context.getString(R.string.tip), context.getString(rMessage), Gravity.CENTER,
                context.getString(rDealText), context.getString(rCancelText), listener);
    }

    /**
     * Resolves title, message and button ids; the caller chooses the message gravity.
     */
    public void showConfirmDialog(Context context, int rTitle, int rMessage, int messageGravity, int rDealText,
            int rCancelText, View.OnClickListener listener) {
        showConfirmDialog(context, context.getString(rTitle), context.getString(rMessage), messageGravity,
                context.getString(rDealText), context.getString(rCancelText), listener);
    }

    public void showConfirmDialog(Context context, String title, String message, int messageGravity,
            String dealText, String cancelText, final View.OnClickListener listener) {
        showTwoButtonDialog(context, title, message, messageGravity, dealText, cancelText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed for either button, but only the positive one
                        // reaches listener, which receives the deal button's view.
                        dialog.dismiss();
                        if (DialogInterface.BUTTON_POSITIVE == which && listener != null) {
                            listener.onClick(((Dialog) dialog).findViewById(R.id.deal));
                        }
                    }
                });
    }

    /**
     * 单按钮对话框: 点击时关闭对话框并回调 listener
     */
    public void showMessageDialog(Context context, int rTitle, int rMessage, int rDealText,
            View.OnClickListener listener) {
        // Same as showTipDialog, with the message centred.
        showTipDialog(context, rTitle, rMessage, Gravity.CENTER, rDealText, listener);
    }

    public void showTipDialog(Context context, int rTitle, int rMessage, int messageGravity, int rDealText,
            final View.OnClickListener listener) {
        showOneButtonDialogRes(context, rTitle, rMessage, messageGravity, rDealText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The one-button dialog cannot be cancelled, so this dismiss is the only
                        // way the deal button closes it.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(((Dialog) dialog).findViewById(R.id.deal));
                        }
                    }
                });
    }

    /**
     * 输入对话框: 确定 (输入不为空) 或取消后关闭
     */
    public void showInputDialog(Context context, int lenghtLimit, int inputType, int rTitle, int rHint,
            int rDealText, int rCancelText, final OnConfirmListener listener) {
        // The input starts empty because text is null. Since the inner deal handler rejects empty
        // text, onOkClick only sees non-empty input. listener must not be null, because both
        // buttons call it.
        showInputDialog(context, lenghtLimit, inputType, context.getString(rTitle), context.getString(rHint), null,
                context.getString(rDealText), context.getString(rCancelText), new OnDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, String value) {
                        dialog.dismiss();
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            listener.onOkClick(value);
                        } else {
                            listener.onCancelClick();
                        }
                    }
                });
    }

    /**
     * 编辑对话框: 按钮依次为取消、保存
     */
    public void showEditDialog(Context context, int lenghtLimit, int inputType, String title, String hint,
            String text, String cancelText, String saveText, OnDialogClickListener callback) {
        // The argument order differs from showInputDialog. saveText goes on the deal button, which
        // reports BUTTON_POSITIVE with the text, and cancelText goes on the cancel button.
        showInputDialog(context, lenghtLimit, inputType, title, hint, text, saveText, cancelText, callback);
    }

    public void showEditDialog(Context context, int lenghtLimit, int inputType, int rTitle, int rHint,
            int rCancelText, int rSaveText, OnDialogClickListener callback) {
        // Resolves the ids and starts with an empty input.
        showEditDialog(context, lenghtLimit, inputType, context.getString(rTitle), context.getString(rHint), null,
                context.getString(rCancelText), context.getString(rSaveText), callback);
    }

    /**
     * 显示图片; local 为 true 时 name 是 StoragePaths.photoDir 下的文件名
     */
    public void showImageDialog(Context context, String name, boolean local) {
        // No click listener is passed, so tapping the image does nothing and only the close button
        // dismisses the dialog.
        showImageDialog(context, local ? "file://" + StoragePaths.photoDir + name : name, null);
    }
}
