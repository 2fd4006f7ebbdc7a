/*
 * Base screen for task pages that builds a shared header bar above a content area and turns
 * Messages posted to handler into onRequestSuccess or onRequestFailed calls. Subclasses add their
 * layout through addContentLayout, register request models in tasks and post results to handler.
 * The activity passes itself to UserManager as the LocationOwner, so location results arrive
 * through setLocation. Header clicks all reach onClick, which subclasses extend.
 */
package cc.zendelor.bang.Base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.domain.LoginUser;
import cc.zendelor.bang.domain.ViewHeader;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.view.LoadingDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * 任务端页面的基类: 标题栏 + 内容区
 *
 * onCreate 中依次准备 handler、tasks、preferences、loadingDialog、loginUser、userManager 和标题栏, 最后调用 initData;
 * 请求结果经 handler 回到 onRequestSuccess / onRequestFailed (what 1 成功, 0 失败, arg1 请求码, obj[0] 文本);
 * onDestroy 时取消 tasks 中所有请求。
 */
public abstract class BaseActivity extends BaseScaleActivity implements View.OnClickListener,
        UserManager.LocationOwner {

    /**
     * Bound to the main looper, so results posted from any thread run the abstract callbacks on
     * the UI thread.
     */
    protected Handler handler;
    /**
     * Subclasses must add each request model here for onDestroy to cancel it; a HashSet keeps one
     * entry per model.
     */
    protected Set<BaseModel> tasks;
    protected ViewHeader header;
    protected View contentLayout;
    protected LoadingDialog loadingDialog;
    protected LoginUser loginUser;
    protected PrefsCache preferences;
    /**
     * Null until UserManager calls setLocation.
     */
    protected Location location;
    protected UserManager userManager;

    /**
     * 创建请求对象
     */
    protected abstract void initData();

    protected abstract void onRequestSuccess(int requestCode, String message);

    protected abstract void onRequestFailed(int requestCode, String message);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be an Object[] or null; a missing, empty or null first element
                // gives an empty string, e.g. what 1, arg1 5, obj {"ok"} calls onRequestSuccess(5,
                // "ok").
                Object[] obj = (Object[]) msg.obj;
                String text = obj != null && obj.length > 0 && obj[0] != null ? obj[0].toString() : "";
                // 1: 请求成功, 0: 请求失败
                if (1 == msg.what) {
                    onRequestSuccess(msg.arg1, text);
                } else {
                    // Any what other than 1, not only 0, is treated as a failure.
                    onRequestFailed(msg.arg1, text);
                }
            }
        };
        tasks = new HashSet<BaseModel>();
        preferences = PrefsCache.getInstance().setContext(getApplicationContext()).open("userCache");
        loadingDialog = new LoadingDialog(this, R.style.dialog);
        loginUser = UserManager.readLoginUser(this);
        // Passing this as the owner lets UserManager deliver results to setLocation.
        userManager = new UserManager(this, this);

        // The layout must be set before the header views are looked up, or findViewById returns
        // null.
        setContentView(R.layout.activity_base);
        header = new ViewHeader();
        header.headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        header.backLayout = (LinearLayout) findViewById(R.id.back_layout);
        header.backImage = (ImageView) findViewById(R.id.back_image);
        header.backText = (TextView) findViewById(R.id.back_text);
        header.titleText = (TextView) findViewById(R.id.title_text);
        header.rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        header.rightImage = (ImageView) findViewById(R.id.right_image);
        header.rightText = (TextView) findViewById(R.id.btn_right);
        // Only back_layout is handled here; the right image and right text share this listener, so
        // subclasses handle them in their own onClick override.
        header.backLayout.setOnClickListener(this);
        header.rightImage.setOnClickListener(this);
        header.rightText.setOnClickListener(this);
        contentLayout = findViewById(R.id.content_layout);

        // Called last so subclasses can use every field and header view prepared above.
        initData();
    }

    /**
     * 把布局加入内容区 (标题栏下方)
     */
    protected void addContentLayout(int layoutId) {
        // Inflating against the content parent with attachToRoot false gives the view LinearLayout
        // params; it is then scaled by the screen factors before being added, and contentLayout
        // must be a LinearLayout.
        View view = LayoutInflater.from(this).inflate(layoutId, (LinearLayout) contentLayout, false);
        ScreenAdapter.scaleView(view, ScreenInfo.getInstance().getScaleX(), ScreenInfo.getInstance().getScaleY());
        ((LinearLayout) contentLayout).addView(view);
    }

    protected void setContentLayout(int layoutId) {
        // Appends rather than replaces, so a second call stacks another layout below the first.
        addContentLayout(layoutId);
    }

    /**
     * 标题栏的返回; 子类处理完自己的点击后调用
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_layout) {
            onBackPressed();
        }
    }

    /**
     * 定位结果 (userManager.requestLocation 之后)
     */
    @Override
    public void setLocation(Location location) {
        this.location = location;
    }

    public Location currentLocation() {
        return location;
    }

    /**
     * 当前显示的对象ID (聊天、任务、用户、消息)
     */
    public Object getCurrentId() {
        // Null means no object is shown; subclasses override to return theirs.
        return null;
    }

    /**
     * 关闭所有界面并退出
     */
    public void exitApp() {
        ActivityStack.getInstance().finishAll();
        // finishAll runs first so open screens are finished before the process is ended.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onDestroy() {
        for (BaseModel task : tasks) {
            task.cancelAll();
        }
        tasks.clear();
        // Drops queued result messages so no callback reaches an activity that is being destroyed.
        handler.removeCallbacksAndMessages(null);
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
