/*
 * Shows a horizontally paged list of Graber entries, passed in as JSON in the "graberList" extra,
 * and lets the user act on the page in view. In select mode the commit button sends the current
 * page's userId with orderId through OrderModel.chooseServer. A success under request code 525
 * cuts the list down to that one entry and switches the screen to info mode. In info mode the
 * button opens a chat with the first entry's account. updateHeader runs after every change to
 * selectMode, so the title, tracked screen and button text match the mode.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.bean.Graber;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.AppEnvironment;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.util.NumberUtil;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 选择抢单界面
 */
public class SelectGrabActivity extends BaseBangActivity {

    /**
     * Parent of the pager; it forwards its own touches to the pager and is redrawn on each scroll
     * step.
     */
    @InjectView(id = R.id.view_pager_container)
    private RelativeLayout viewPagerContainer;

    @InjectView(id = R.id.view_pager)
    private ViewPager viewPager;

    @InjectView(id = R.id.btn_commit, clickable = true)
    private Button commitButton;

    /**
     * Replaced rather than updated after a successful choice, because a new adapter passed to
     * setAdapter makes the pager rebuild its pages.
     */
    private GraberPagerAdapter pagerAdapter;
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it in
     * requestSuccess changes what the adapter serves.
     */
    private List<Graber> graberList;
    private OrderModel grabRequest;
    /**
     * Defaults to 0 when the intent carries no "orderId".
     */
    private int orderId;
    /**
     * Read from the "select" extra, default false, and set to false after a successful pick.
     */
    private boolean selectMode;

    /**
     * Only onPageScrolled does work: it invalidates the container on every scroll step, so the
     * container holding the narrowed pager is redrawn while pages move.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (viewPagerContainer != null) {
                viewPagerContainer.invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    /**
     * Builds one item_grab view per position from the shared list and adds it to the container.
     * The view itself is returned as the page key, which is why isViewFromObject compares by
     * identity and destroyItem casts the key back to a View.
     */
    class GraberPagerAdapter extends PagerAdapter {

        private List<Graber> grabers;

        public GraberPagerAdapter(List<Graber> grabers) {
            this.grabers = grabers;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return grabers.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AdapterHolder holder = new AdapterHolder(SelectGrabActivity.this, R.layout.item_grab);
            Graber graber = grabers.get(position);

            holder.setImage(R.id.grab_image, graber.userHeader, false);
            holder.setText(R.id.grab_name, graber.userName);
            // The score is formatted into a string resource and passed through Html.fromHtml, so
            // markup in that resource is rendered rather than shown as text.
            holder.setText(R.id.score, Html.fromHtml(getString(R.string.grab_score, graber.userScore)));
            holder.setText(R.id.transport, graber.userTransport);
            holder.setText(R.id.description, graber.userDesc);

            container.addView(holder.getRootView());
            return holder.getRootView();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Sets the title, the analytics screen and the button label for the current value of
     * selectMode.
     */
    private void updateHeader() {
        if (selectMode) {
            headerTitle.setText(R.string.graber_select);
            AnalyticsTracker.getInstance().trackScreenById(R.string.graber_select);
            commitButton.setText(R.string.select_current_server);
        } else {
            headerTitle.setText(R.string.service_info);
            AnalyticsTracker.getInstance().trackScreenById(R.string.service_info);
            commitButton.setText(R.string.connect_current_server);
        }
    }

    @Override
    protected void initModel() {
        grabRequest = new OrderModel(handler, modelSet);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                if (selectMode) {
                    // The dialog stays up until requestSuccess or requestFailure dismisses it.
                    progressDialog.show();
                    // The picked entry is the page currently in view.
                    grabRequest.chooseServer(orderId, graberList.get(viewPager.getCurrentItem()).userId);
                } else {
                    // Uses index 0. After a successful pick the list holds exactly one entry, so
                    // that entry is the chosen one.
                    IntentNavigator.openChat(this, graberList.get(0).userAccount);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildView(R.layout.act_select_grab);

        // Parsed before updateHeader and the adapter setup, because both depend on these extras.
        graberList = GsonUtil.fromJsonType(getIntent().getStringExtra("graberList"), new TypeToken<List<Graber>>() {
        }.getType());
        selectMode = getIntent().getBooleanExtra("select", false);
        orderId = getIntent().getIntExtra("orderId", 0);

        updateHeader();

        // The pager takes four fifths of the screen width; e.g. a 1080-pixel-wide screen gives
        // (int)(1080 * 4.0 / 5.0) = 864.
        int width = (int) (AppEnvironment.getInstance().getScreenWidth() * 4.0 / 5.0);
        viewPager.measure(0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // When the pager has no layout params yet, new ones are made with that width and the
        // parent's full height.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            params.width = width;
        }

        viewPager.setLayoutParams(params);
        // Keeps up to three pages on each side of the current one alive, so nearby cards are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        // The margin is 30 scaled by the display scale and rounded; e.g. a scale of 2.0 gives 60
        // pixels between pages.
        viewPager.setPageMargin(NumberUtil.roundToInt(30 * AppEnvironment.getInstance().getScale()));

        pagerAdapter = new GraberPagerAdapter(graberList);
        viewPager.setAdapter(pagerAdapter);

        MyOnPageChangeListener onPageChangeListener = new MyOnPageChangeListener();
        viewPager.setOnPageChangeListener(onPageChangeListener);

        // Touches anywhere in the container are handed to the pager, so a swipe that starts
        // outside the narrowed pager still turns pages.
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    protected void requestFailure(int requestCode, Object... tips) {
        // Dismissed for every request code, before the switch.
        progressDialog.dismiss();
        switch (requestCode) {
            case 525:
                showMessage((String) tips[0]);
                break;
        }
    }

    @Override
    protected void requestSuccess(int requestCode, Object... data) {
        progressDialog.dismiss();
        switch (requestCode) {
            case 525:
                showMessage((String) data[0]);
                // Read before clear(), because the current index points into the list that is
                // about to be emptied.
                Graber theGraber = graberList.get(viewPager.getCurrentItem());
                graberList.clear();
                graberList.add(theGraber);

                pagerAdapter = new GraberPagerAdapter(graberList);
                viewPager.setAdapter(pagerAdapter);
                // Set after the new adapter is in place. updateHeader then relabels the button, so
                // the next press opens a chat instead of choosing again.
                selectMode = false;
                updateHeader();
                break;
        }
    }
}
