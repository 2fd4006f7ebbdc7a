/*
 * Home tab fragment that shows two statistics and a sliding advertisement pager. One IndexRequest
 * is created in initData and added to the inherited tasks. On every resume it is asked for both
 * the statistics and the advertisements. Results come back through onRequestSuccess, keyed by
 * code. An advertisement result builds one ImageView per entry, installs them in the pager and
 * schedules slideRunnable. The two header buttons forward to MainActivity's own click handling.
 */
package cc.zendelor.bang.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseFragment;
import cc.zendelor.bang.activity.MainActivity;
import cc.zendelor.bang.adapter.MainViewPagerAdapter;
import cc.zendelor.bang.request.IndexRequest;
import cc.zendelor.bang.domain.Advertisement;
import cc.zendelor.bang.util.GuideHelper;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment
  extends BaseFragment
{
  private TextView statOneText;
  private TextView statTwoText;
  ViewPager pager;
  /**
   * It is given this fragment and is posted on the inherited handler five seconds after
   * advertisements are shown.
   */
  Runnable slideRunnable = new SlideRunnable(this);
  private IndexRequest indexRequest;
  /**
   * Replaced on every code 257 result; it may be null when the request returns no list.
   */
  List<Advertisement> advertisements;
  
  private void showAdvertisements(List<ImageView> imageViews)
  {
    pager.setAdapter(new MainViewPagerAdapter(imageViews));
    pager.setOnTouchListener(new AdvertisementTouchListener(this, imageViews));
    pager.setCurrentItem(0);
    // The first slide waits 5000 ms, and each call posts another instance of the same runnable on
    // the handler.
    handler.postDelayed(slideRunnable, 5000L);
  }
  
  protected void initData()
  {
    // The request gets the inherited handler and activity, and it is kept in the base class's
    // tasks list.
    indexRequest = new IndexRequest(handler, attachedActivity);
    tasks.add(indexRequest);
  }
  
  protected void onRequestSuccess(int code, String message)
  {
    // The loading dialog shown in onCreateView is closed by the first result of either kind.
    loadingDialog.dismiss();
    String[] stats;
    switch (code)
    {
      case 256: 
        // At least two entries are expected. An invalid or literal "null" entry is shown as "0",
        // so {"12", "null"} displays 12 and 0.
        stats = (String[])indexRequest.getData(code);
        if ((!StringUtils.isValid(stats[0])) || ("null".equals(stats[0]))) {
          statOneText.setText("0");
        } else {
          statOneText.setText(stats[0]);
        }
        if ((!StringUtils.isValid(stats[1])) || ("null".equals(stats[1]))) {
          statTwoText.setText("0");
        } else {
          statTwoText.setText(stats[1]);
        }
        break;
      case 257: 
        advertisements = ((List)indexRequest.getData(code));
        List<ImageView> imageViews = new ArrayList();
        // A null or empty list leaves the pager as it was and schedules no slide.
        if ((advertisements != null) && (!advertisements.isEmpty()))
        {
          for (Advertisement advert : advertisements)
          {
            ImageView imageView = new ImageView(attachedActivity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // No image is loaded here; only advert.images is attached as the view's tag.
            imageView.setTag(advert.images);
            imageView.setOnClickListener(new AdvertisementClickListener(this, advert));
            imageViews.add(imageView);
          }
          showAdvertisements(imageViews);
        }
        break;
      default: 
        break;
    }
  }
  
  protected void onRequestFailed(int code, String message)
  {
    loadingDialog.dismiss();
  }
  
  public void onClick(View v)
  {
    // Each button acts as if the matching MainActivity menu view had been tapped, so the casts
    // require the host to be MainActivity.
    switch (v.getId())
    {
      case R.id.btn_send: 
        ((MainActivity)attachedActivity).onClick(attachedActivity.findViewById(R.id.index_menu_left));
        break;
      case R.id.index_publish: 
        ((MainActivity)attachedActivity).onClick(attachedActivity.findViewById(R.id.index_menu_right));
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.d("IndexFragment", "onCreate");
  }
  
  public View onCreateView(LayoutInflater inflaterm, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflaterm.inflate(R.layout.fragment_index, container, false);
    view.findViewById(R.id.btn_send).setOnClickListener(this);
    view.findViewById(R.id.index_publish).setOnClickListener(this);
    ScreenAdapter.adapt(view, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
    pager = ((ViewPager)view.findViewById(R.id.index_ad_pager));
    statOneText = ((TextView)view.findViewById(R.id.index_stat_1));
    statTwoText = ((TextView)view.findViewById(R.id.index_stat_2));
    // The guide and the loading dialog are exclusive. The first creation shows the guide and
    // clears main_first, and every later creation shows the loading dialog instead.
    if (preferences.get("main_first", true))
    {
      GuideHelper.getInstance().show(attachedActivity);
      preferences.put("main_first", false);
    }
    else
    {
      loadingDialog.show();
    }
    return view;
  }
  
  public void onResume()
  {
    super.onResume();
    // Both loads repeat on each resume, so returning to this tab refetches the statistics and the
    // advertisements.
    indexRequest.load();
    indexRequest.loadAdvertisements();
  }
}
