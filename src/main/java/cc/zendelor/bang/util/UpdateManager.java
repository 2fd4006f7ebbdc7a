/*
 * Offers an app update and, once the user accepts it, downloads the package, verifies its MD5 and
 * starts the installer. showUpdateDialog keeps the version info and context in static fields and
 * acts only when the server version code is higher than the installed one. Accepting opens a
 * non-cancelable progress dialog and starts a thread that downloads into savePath, which must be
 * set beforehand. The thread reports through a Handler that updates the progress view, closes the
 * dialog on error, or launches the installer and calls finishAll on success. Every field is
 * static, so a second call overwrites the state of the first.
 */
package cc.zendelor.bang.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.bean.Version;
import cc.zendelor.bang.widget.BangToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 *
 * 功能描述：软件更新提示和下载管理类
 */

public class UpdateManager {

    static final int UPDATE_DONE = 1;
    static final int DOWNLOADING = 0;
    static final int DOWNLOAD_ERROR = -1;

    private static Version updateInfo;

    private static String savePath;

    private static File apkFile;

    private static Context context;

    private static AdapterHolder progressView;

    private static Dialog progressDialog;

    /**
     * new Handler(Callback) binds to the looper of the thread that first initializes this class,
     * so that thread must be the main thread for the view updates to be legal.
     */
    private static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // showDownloadProgress sets progressView and progressDialog before the download thread
            // starts, so they are non-null for every message.
            ProgressBar pb = (ProgressBar) progressView.findView(R.id.down_progress);
            switch (msg.what) {
                case DOWNLOAD_ERROR:
                    // sendEmptyMessage leaves arg1 at 0, so the bar drops to 0% just before the
                    // dialog closes.
                    progressView.setText(R.id.progress, msg.arg1 + "%");
                    pb.setProgress(msg.arg1);
                    // The dialog cannot be cancelled, so a failed download closes it and says so.
                    progressDialog.dismiss();
                    BangToast.shortShow(context, context.getString(R.string.update_failed));
                    break;
                case DOWNLOADING:
                    progressView.setText(R.id.progress, msg.arg1 + "%");
                    pb.setProgress(msg.arg1);
                    break;
                case UPDATE_DONE:
                    progressView.setText(R.id.progress, "100%");
                    pb.setProgress(100);
                    // By this point apkFile's MD5 has been checked against updateInfo.MD5Code,
                    // either as a reused file or after a fresh download.
                    Uri uri = Uri.fromFile(apkFile);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                    ActivityStack.getInstance().finishAll();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; it is not overridden here,
            // so it does nothing.
            return false;
        }
    });

    public static void showUpdateDialog(final Context ctx, Version info) {
        updateInfo = info;
        context = ctx;
        // Only a strictly higher versionCode shows a dialog; an equal or lower one returns without
        // any UI.
        if (updateInfo.versionCode > AppEnvironment.getInstance().getVersionCode()) {
            // Constraint 1 offers only "update now", so the update cannot be postponed.
            if (1 == info.constraint) {
                DialogHelper.getInstance().showOneButtonDialog(
                        context,
                        context.getString(R.string.update_tip),
                        Html.fromHtml(info.versionDesc).toString(),
                        Gravity.LEFT,
                        context.getString(R.string.update_now),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showDownloadProgress();

                                dialog.dismiss();
                            }
                        });
            } else {
                DialogHelper.getInstance().showTwoButtonDialog(
                        context,
                        context.getString(R.string.update_tip),
                        Html.fromHtml(info.versionDesc).toString(),
                        Gravity.LEFT,
                        context.getString(R.string.update_now),
                        context.getString(R.string.update_later),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts the download; "later" just
                                // dismisses the dialog.
                                if (DialogInterface.BUTTON_POSITIVE == which) {
                                    showDownloadProgress();
                                }
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    public static void setSavePath(String savePath) {
        UpdateManager.savePath = savePath;
    }

    /**
     * Reuses an existing file whose MD5 matches the expected code; otherwise it deletes that file
     * and downloads a fresh copy.
     */
    private static void downloadFile(final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int lastProgress = 0;
                // savePath is joined directly to the name, so it must end with a separator.
                apkFile = new File(savePath + fileName);
                if (apkFile.exists()) {
                    String MD5 = Md5Util.md5OfFile(apkFile);
                    if (updateInfo.MD5Code.equals(MD5)) {
                        handler.sendEmptyMessage(UPDATE_DONE);
                        return;
                    } else {
                        apkFile.delete();
                    }
                }
                try {
                    apkFile.createNewFile();
                    long downLoadSize = 0;
                    URL url = new URL(updateInfo.path);
                    URLConnection conn = url.openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.connect();

                    // getContentLength returns -1 when the size is unknown. The percentage then
                    // goes negative, so only the first 5% report is ever sent.
                    long totalSize = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(apkFile, false);
                    byte buf[] = new byte[1024];
                    int length;
                    while ((length = is.read(buf)) != -1) {
                        fos.write(buf, 0, length);
                        downLoadSize += length;
                        // report progress in steps of 5 percent
                        if (0 != lastProgress && (int) (100 * downLoadSize / totalSize) - lastProgress < 5) {
                            continue;
                        }
                        lastProgress += 5;
                        Message message = handler.obtainMessage();
                        message.what = DOWNLOADING;
                        message.arg1 = lastProgress;
                        handler.sendMessage(message);
                    }
                    fos.close();
                    is.close();
                    // The check runs after both streams are closed, so the whole file has been
                    // written out.
                    if (!updateInfo.MD5Code.equals(Md5Util.md5OfFile(apkFile))) {
                        apkFile.delete();
                        handler.sendEmptyMessage(DOWNLOAD_ERROR);
                        return;
                    }
                    handler.sendEmptyMessage(UPDATE_DONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DOWNLOAD_ERROR);
                }
            }
        }).start();
    }

    private static void showDownloadProgress() {
        String path = updateInfo.path;
        // The file name is the text after the last separator in the download path; a path ending
        // in /files/bang.apk gives bang.apk.
        int startIndex = path.lastIndexOf(File.separator);
        String fileName = path.substring(startIndex + 1, path.length());
        progressDialog = new Dialog(context, R.style.dialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        progressView = new AdapterHolder(context, R.layout.upload_progress);
        progressView.setText(R.id.app_name, fileName);
        progressView.setText(R.id.progress, "0%");
        ((ProgressBar) (progressView.findView(R.id.down_progress))).setProgress(0);
        // The width is the screen width minus 100 reference pixels times the scale; a 640x1136
        // screen with scale 1 gives 540. The height starts at the full screen height and is later
        // fitted by DialogContentTask.
        progressDialog.setContentView(
                progressView.getRootView(),
                new ViewGroup.LayoutParams(
                        AppEnvironment.getInstance().getScreenWidth() -
                        NumberUtil.roundToInt(
                                AppEnvironment.getInstance().getScale() * 100.0F),
                        AppEnvironment.getInstance().getScreenHeight()));
        progressDialog.show();

        new DialogContentTask(progressDialog).execute(new View[] { progressView.getRootView() });
        // The download starts last because the handler reads progressView and progressDialog,
        // which are now set.
        downloadFile(fileName);
    }
}
