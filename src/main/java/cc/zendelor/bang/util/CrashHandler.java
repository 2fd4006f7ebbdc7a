/*
 * Handles uncaught exceptions for the whole process once init has registered the singleton as the
 * default handler. uncaughtException reports to AnalyticsTracker and hands the stack trace to an
 * optional callback. It then calls handleCrash, whose background thread appends the trace to a
 * size-capped log among the app's private files and shows an overlay window or a toast before the
 * process exits. init must run before any crash because later steps use the context and window
 * manager it stores, and errorShowing is shared by the crash thread, the delayed exit and the
 * window buttons.
 */
package cc.zendelor.bang.util;

import cc.zendelor.bang.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.callback.TextCallback;

/**
 * Captures uncaught exceptions, writes them to a crash log and shows an error window or toast.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Milliseconds between showing the error window and the forced exit, which gives the user
     * three seconds to tap Restart or Exit.
     */
    private static int restartDelayMs = 3000;
	private Context context;
	// The previous default uncaught exception handler
	private Thread.UncaughtExceptionHandler defaultHandler;
	private java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private AdapterHolder errorView;
	private ViewManager windowManager;
	private LayoutParams errorLayoutParams;
	/**
	 * Set only after a successful addView and cleared on removeView, so showErrorView and
	 * dismissErrorView never add or remove twice.
	 */
	private boolean errorShowing = false;

	private TextCallback errorCallback;

	/**
	 * Trim threshold in KB: once the old file plus the new entry reach 256 KB, trimLogFile drops
	 * roughly the older half.
	 */
	private int maxLogSizeKb = 256;
	private String logFileName = "crash.log";

	private boolean saveLog = true;
	private boolean showErrorView = true;
	private boolean interceptEnabled = true;
	private boolean chainToDefault = false;

	private static CrashHandler instance = new CrashHandler();
	
	/** Ensure that only one CrashHandler instance. */
	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Called before each append. When the file plus insertBytes would reach maxLogSizeKb, it reads
	 * every line and keeps only the lines after the first blank line at or past the middle, then
	 * swaps that tail in through a .tmp file. IOExceptions are printed and swallowed, so writeLog
	 * still appends.
	 */
	private void trimLogFile(File logFile, long insertBytes) {
		if (logFile.exists()) {
			try {
				List<String> logLines = new ArrayList<String>();

				RandomAccessFile logFileSource = new RandomAccessFile(logFile, "rw");
				long oldLogFileLength = logFileSource.length();

				// Integer division rounds down: 260000 old bytes plus a 2200-byte entry gives
				// 262200 / 1024 = 256, which meets the 256 KB limit and triggers a trim.
				if ((oldLogFileLength + insertBytes) / 1024 >= maxLogSizeKb) {
					Log.d("CrashHandler", "log file size:" + oldLogFileLength / 1024 + "kb need resize log file!");

					int readIndex = 0;
					String readLine = null;
					while ((readLine = logFileSource.readLine()) != null) {
						// readLine gives one char per byte: decode the line's UTF-8 bytes
						logLines.add(new String(readLine.getBytes("ISO-8859-1"), "UTF-8"));
						readIndex++;
					}

					logFileSource.close();

					File tmpFile = new File(logFile.getAbsolutePath() + ".tmp");
					if (!tmpFile.exists()) {
						tmpFile.createNewFile();
					}

					// Scanning starts at the middle line, index 5 when 10 lines were read. Each
					// entry from writeLog ends in a blank line, so stopping at one keeps whole
					// entries.
					int minIndex = readIndex / 2;
					// Locate the starting position: the line after the first blank line in the second half
					while (!"".equals(logLines.get(minIndex))) {
						minIndex++;
					}
					minIndex++;
					StringBuffer lineContent = new StringBuffer();
					for (int i = minIndex; i < readIndex; i++) {
						lineContent.append(logLines.get(i)).append("\n");
					}
					BufferedWriter tmpFileStream = new BufferedWriter(new FileWriter(tmpFile));
					tmpFileStream.write(lineContent.toString());
					tmpFileStream.flush();
					tmpFileStream.close();

					String logFilePath = logFile.getAbsolutePath();
					// Delete the initial crash log
					logFile.delete();
					// Rename the new crash log
					tmpFile.renameTo(new File(logFilePath));
					Log.d("CrashHandler", "--->resize log file finish !");
				} else {
					logFileSource.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void writeLog(File logFile, String logText) throws IOException {
		// Each entry is a timestamp with a dashed line, then the trace, then an extra newline. The
		// trace already ends in a newline, so the extra one leaves the blank separator line that
		// trimLogFile looks for.
		String logData = dateFormat.format(new Date()) + "----------------------------\n" + logText + "\n";
		if (!logFile.exists()) {
			logFile.createNewFile();
		}
		// Trim the existing log if the new entry would exceed the size limit
		byte[] logBytes = logData.getBytes("UTF-8");
		trimLogFile(logFile, logBytes.length);
		RandomAccessFile fileSources = new RandomAccessFile(new File(logFile.getAbsolutePath()), "rw");

		long fileLength = fileSources.length();
		Log.d("CrashHandler", "log file size: " + fileLength + "byte !");

		fileSources.seek(fileLength);
		// Write at the end of the new crash log
		fileSources.write(logBytes);
		fileSources.close();

		Log.d("CrashHandler", "write crash log finish !");
	}

	/**
	 * Any failure, including a missing context, is logged and swallowed so the rest of crash
	 * handling still runs.
	 */
	private void saveCrashLog(String logText) {
		try {
			File logFile = context.getFileStreamPath(logFileName);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			Log.d("CrashHandler", "crash log path -->" + logFile.getAbsolutePath());
			writeLog(logFile, logText);
		} catch (Exception e) {
			Log.e("CrashHandler", "error for save crash log " + e.getMessage());
		}
	}

	/**
	 * The logging and UI run on a fresh thread. That thread prepares its own Looper so a Handler,
	 * Toast or window can be used on it, and Looper.loop keeps it alive until the process exits.
	 * The return value is always true.
	 */
	private boolean handleCrash(final Throwable ex) {
		// Start a thread
		new Thread() {
			public void run() {
				if (saveLog) {
					final StringBuffer sb = new StringBuffer();
					final Writer writer = new StringWriter();
					final PrintWriter printWriter = new PrintWriter(writer);
					ex.printStackTrace(printWriter);
					Throwable cause = ex.getCause();
					while (cause != null) {
						cause.printStackTrace(printWriter);
						cause = cause.getCause();
					}
					printWriter.close();
					String result = writer.toString();
					Log.e("CrashHandler", sb.append(result).toString());
					saveCrashLog(result);
				}

				if (showErrorView) {
					// A crash while the window is already showing only saves its log; the exit
					// scheduled by the first crash still ends the process.
					if (!errorShowing) {
						Looper.prepare();
						try {
							showErrorView();
						} catch (RuntimeException e) {
							// 错误窗口需要悬浮窗权限，加不上时改为提示（否则这里的异常又会进入本处理器）
							Log.e("CrashHandler", "show error view failed: " + e.getMessage());
							showErrorToast();
						}
						// To close the application after three seconds
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// A Restart or Exit tap has already dismissed the window and ended
								// the process; otherwise the window (if shown) goes and the app exits.
								if (errorShowing) {
									dismissErrorView();
								}
								exitApp();
							}
						}, restartDelayMs);
						Looper.loop();
					}
				} else {
					// With showErrorView off, only a toast is shown here. The exit comes from
					// uncaughtException, which sleeps three seconds on the crashing thread and
					// then calls exitApp.
					Looper.prepare();
					showErrorToast();
					// Start the message loop
					Looper.loop();
				}
			}
		}.start();
		return true;
	}

	private void showErrorToast() {
		Toast toast = Toast.makeText(context, "App Error", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void dismissErrorView() {
		if (errorShowing && errorView != null) {
			windowManager.removeView(errorView.getRootView());
			errorShowing = false;
		}
	}

	private void showErrorView() {
		if (!errorShowing) {
			if (errorView == null) {
				errorView = new AdapterHolder(context, R.layout.layout_error);
				errorLayoutParams = new LayoutParams();
				errorLayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
				errorLayoutParams.flags = LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING;
				errorLayoutParams.format = PixelFormat.RGBA_8888;
				// Width is the screen width minus 120 scaled pixels: a 1080-pixel screen at scale
				// 3 gives 1080 - 360 = 720.
				int errWidth = AppEnvironment.getInstance().getScreenWidth()
						- NumberUtil.roundToInt(120 * AppEnvironment.getInstance().getScale());
				errorLayoutParams.width = errWidth;
				errorLayoutParams.height = LayoutParams.WRAP_CONTENT;
				errorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			}
			errorView.findView(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismissErrorView();
					restartApp();
				}
			});
			errorView.findView(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismissErrorView();
					exitApp();
				}
			});

			errorView.findView(R.id.btn_exit).setFocusableInTouchMode(true);
			errorView.findView(R.id.btn_exit).requestFocus();

			windowManager.addView(errorView.getRootView(), errorLayoutParams);
			errorShowing = true;
		}
	}

	private void exitApp() {
        try {
            ActivityStack.getInstance().finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            Runtime.getRuntime().exit(-1);
        }

    }

	/**
	 * Starts the package's launch intent before killing the process, so the app comes up again in
	 * a fresh process. NEW_TASK is needed because the context need not be an activity.
	 */
	private void restartApp() {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
     * Initialization: installs this handler as the default uncaught exception handler.
     */
    public CrashHandler init(Context context) {
        // Stores the context and the window manager used by every later step, and keeps the
        // previous default handler for chaining.
        this.context = context;
	    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

	    windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

	    return this;
    }

	public void setLogCallback(TextCallback logCallback) {
		this.errorCallback = logCallback;
	}

	/**
	 * Called when an uncaught exception occurs.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex == null) {
			return;
		}
		
		AnalyticsTracker.getInstance().trackScreenById(R.string.app_uncatch_error);
		AnalyticsTracker.getInstance().trackException(context, thread, ex);

		if (errorCallback != null) {
			StringBuffer sb = new StringBuffer();
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			String result = writer.toString();
			errorCallback.onText(result);
		}

		// Handles the crash here unless interception is off, chaining is on and a previous handler
		// exists; only that combination goes straight to the previous handler. With
		// interceptEnabled true, handleCrash always runs.
		if (interceptEnabled || !chainToDefault || defaultHandler == null) {
			// Handle the exception information, such as writing it to a file
			handleCrash(ex);

			// After local handling, the previous handler may still run. With no chaining and no
			// error window, the crashing thread sleeps three seconds so the toast and log can
			// finish, then exits. With the window on, the delayed task in handleCrash exits
			// instead.
			if (chainToDefault && defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			} else if (!showErrorView) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
				exitApp();
			}
		} else {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
