/*
 * Screen showing the logged-in user's basic details, rating and authentication state, plus their
 * major and recommended tags and an accepted-distance setting. onResume fires a tag request and a
 * user-info request for loginUser. onRequestSuccess routes code 5 to showUserInfo, code 1281 to
 * showUserTags, and code 6 to committing a distance change. A chosen distance sits in
 * pendingDistance until code 6 arrives; it is then saved under accept_distance and shown on the
 * button. One TaskCenterFragment, created in onCreate, replaces this fragment in MainActivity's
 * container when the task center is opened.
 */
package cc.zendelor.bang.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseFragment;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.activity.MainActivity;
import cc.zendelor.bang.adapter.UserMajorTagAdapter;
import cc.zendelor.bang.adapter.UserRecommendAdapter;
import cc.zendelor.bang.request.TagRequest;
import cc.zendelor.bang.request.UserInfoRequest;
import cc.zendelor.bang.domain.UserInfo;
import cc.zendelor.bang.domain.UserTag;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.widget.BangRatingBar;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.SelectPopupWindow;

import java.util.Arrays;
import java.util.List;

public class ServerFragment
  extends BaseFragment
{
  private ImageView avatarView;
  private TextView nearNameText;
  private TextView genderText;
  private TextView ageText;
  private TextView occupationText;
  private ImageView authBadge;
  private BangRatingBar ratingBar;
  /**
   * Copied into distanceValue only when a code 6 success arrives, so an unconfirmed choice is
   * never saved or displayed.
   */
  String pendingDistance;
  private Button distanceButton;
  private SelectPopupWindow<String> distancePopup;
  private List<String> distanceOptions;
  private ListView majorTagList;
  private ListView recommendList;
  private RelativeLayout majorTagLayout;
  private RelativeLayout recommendLayout;
  private RelativeLayout emptyLayout;
  private TextView authStatusText;
  private TextView tagCountText;
  UserInfoRequest userInfoRequest;
  private TagRequest userTagRequest;
  /**
   * Confirmed distance: read from preferences in onCreate, defaulting to the first option, and
   * replaced only on code 6.
   */
  private String distanceValue;
  /**
   * Created once in onCreate and reused each time the task center is opened.
   */
  TaskCenterFragment taskCenterFragment;
  
  private void showUserInfo(UserInfo userInfo)
  {
    // getString throws when the fragment is not attached, and results can arrive after detachment,
    // so all UI work is skipped unless isAdded holds.
    if (isAdded())
    {
      ImageLoaderHelper.getInstance().display(avatarView, userInfo.userBasic.head);
      nearNameText.setText(userInfo.userBasic.nearName);
      ageText.setText(String.format(getString(R.string.age_format), userInfo.userBasic.age));
      occupationText.setText(userInfo.userBasic.occupation);
      // Gender value 2 shows the female string; every other value, including 0, shows the male
      // string.
      genderText.setText(userInfo.userBasic.gender == 2 ? getString(R.string.gender_female) : getString(R.string.gender_male));
      ratingBar.setRating(userInfo.userStatistics.compositScore);
      // A missing auth record, or any status other than 1, counts as unauthenticated. Status 1
      // also sets loginUser.auth to 1 and saves loginUser as JSON under login_user; the else
      // branch leaves loginUser.auth unchanged.
      if ((userInfo.userAuthInfo != null) && (userInfo.userAuthInfo.status == 1))
      {
        loginUser.auth = 1;
        preferences.put("login_user", GsonUtil.toJson(loginUser));
        authBadge.setVisibility(View.VISIBLE);
        authStatusText.setText(R.string.auth_done);
      }
      else
      {
        authBadge.setVisibility(View.GONE);
        authStatusText.setText(R.string.auth_none);
      }
    }
  }
  
  private void showUserTags(List<UserTag> majorTags, List<UserTag> recommendTags, int distanceIndex, int distanceUnit)
  {
    if (isAdded())
    {
      // The count text is formatted from distanceIndex.
      tagCountText.setText(String.format(getString(R.string.distance_index_format), distanceIndex));
      // When both lists are null, only the empty layout shows. Otherwise each section shows
      // exactly when its own list is non-null, so an empty but non-null list still shows its
      // section.
      if ((majorTags == null) && (recommendTags == null))
      {
        majorTagLayout.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
      }
      else
      {
        emptyLayout.setVisibility(View.GONE);
        if (majorTags == null)
        {
          majorTagLayout.setVisibility(View.GONE);
        }
        else
        {
          majorTagLayout.setVisibility(View.VISIBLE);
          // A new adapter and listener are built for every result rather than updating the
          // previous adapter.
          UserMajorTagAdapter userMajorTagAdapter = new UserMajorTagAdapter(attachedActivity, majorTags, true, false);
          userMajorTagAdapter.setAdapterListener(new MajorTagAdapterListener(this));
          majorTagList.setAdapter(userMajorTagAdapter);
        }
        if (recommendTags == null)
        {
          recommendLayout.setVisibility(View.GONE);
        }
        else
        {
          recommendLayout.setVisibility(View.VISIBLE);
          UserRecommendAdapter adapter = new UserRecommendAdapter(attachedActivity, recommendTags);
          adapter.setAdapterListener(new RecommendAdapterListener(this));
          recommendList.setAdapter(adapter);
        }
      }
    }
  }
  
  protected void initData()
  {
    userInfoRequest = new UserInfoRequest(handler, attachedActivity);
    userTagRequest = new TagRequest(handler, attachedActivity);
    // Both requests are kept in the inherited tasks list.
    tasks.add(userInfoRequest);
    tasks.add(userTagRequest);
  }
  
  protected void onRequestSuccess(int code, String message)
  {
    loadingDialog.dismiss();
    switch (code)
    {
    case 5: 
      showUserInfo((UserInfo)userInfoRequest.getData(code));
      break;
    case 1281: 
      // Tag results are read as extras: 256 holds the major tags, 257 the recommended tags, and
      // 258 and 259 hold integers. A null at 258 or 259 throws NullPointerException when unboxed
      // to int.
      showUserTags((List)userTagRequest.getExtra(256), (List)userTagRequest.getExtra(257), (Integer)userTagRequest.getExtra(258), (Integer)userTagRequest.getExtra(259));
      break;
    // Confirms the pending distance: the server message is toasted, then pendingDistance becomes
    // the saved and displayed value.
    case 6: 
      BangToast.makeText(attachedActivity, message, Toast.LENGTH_SHORT).show();
      distanceValue = pendingDistance;
      preferences.put("accept_distance", distanceValue);
      distanceButton.setText(distanceValue);
      break;
    }
  }
  
  protected void onRequestFailed(int code, String message)
  {
    loadingDialog.dismiss();
    // Only the toast is guarded by isAdded; the dialog is dismissed in every case.
    if (isAdded()) {
      BangToast.makeText(attachedActivity, message, Toast.LENGTH_SHORT).show();
    }
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
      // Replaces fragment_container's content with the shared TaskCenterFragment, sliding it in
      // from the right, and records task_center as true. No back stack entry is added, so Back
      // cannot reverse this transaction.
      case R.id.server_task_center: 
        ((MainActivity)attachedActivity).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.hold).replace(R.id.fragment_container, taskCenterFragment).commit();
        preferences.put("task_center", true);
        break;
      // The profile area and its more button both open the profile.
      case R.id.server_profile_more: 
      case R.id.server_profile: 
        IntentNavigator.openProfile(attachedActivity);
        break;
      case R.id.server_distance: 
        // The same button toggles the popup, which is anchored at the bottom of this fragment's
        // view.
        if (distancePopup.isShowing()) {
          distancePopup.dismiss();
        } else {
          distancePopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
        break;
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Arrays.asList returns a fixed-size list backed by the resource array.
    distanceOptions = Arrays.asList(getResources().getStringArray(R.array.distance));
    distancePopup = new SelectPopupWindow(attachedActivity, distanceOptions);
    // The stored string is used as it is. With nothing stored, the first option is used, so a
    // fresh install shows option 0.
    distanceValue = preferences.get("accept_distance", distanceOptions.get(0));
    distancePopup.setSelectedItem(distanceValue);
    distancePopup.setAdapterListener(new DistanceSelectListener(this));
    taskCenterFragment = new TaskCenterFragment();
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = LayoutInflater.from(attachedActivity).inflate(R.layout.fragment_server, container, false);
    ScreenAdapter.adapt(view, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
    view.findViewById(R.id.server_task_center).setOnClickListener(this);
    view.findViewById(R.id.server_profile).setOnClickListener(this);
    view.findViewById(R.id.server_profile_more).setOnClickListener(this);
    
    tagCountText = ((TextView)view.findViewById(R.id.server_tag_count));
    genderText = ((TextView)view.findViewById(R.id.server_gender));
    ageText = ((TextView)view.findViewById(R.id.server_age));
    occupationText = ((TextView)view.findViewById(R.id.server_occupation));
    
    authStatusText = ((TextView)view.findViewById(R.id.server_auth_text));
    nearNameText = ((TextView)view.findViewById(R.id.server_near_name));
    authBadge = ((ImageView)view.findViewById(R.id.server_auth_badge));
    avatarView = ((ImageView)view.findViewById(R.id.server_avatar));
    ratingBar = ((BangRatingBar)view.findViewById(R.id.server_rating));
    
    majorTagList = ((ListView)view.findViewById(R.id.server_major_list));
    recommendList = ((ListView)view.findViewById(R.id.server_recommend_list));
    
    majorTagLayout = ((RelativeLayout)view.findViewById(R.id.server_major_layout));
    recommendLayout = ((RelativeLayout)view.findViewById(R.id.server_recommend_layout));
    emptyLayout = ((RelativeLayout)view.findViewById(R.id.server_empty_layout));
    
    distanceButton = ((Button)view.findViewById(R.id.server_distance));
    // distanceValue was already set in onCreate, which runs before this method.
    distanceButton.setText(distanceValue);
    distanceButton.setOnClickListener(this);
    
    loadingDialog.show();
    return view;
  }
  
  public void onResume()
  {
    super.onResume();
    // No request is made unless a user is logged in.
    if (loginUser != null)
    {
      userTagRequest.loadTags(loginUser.userId);
      // Tags are requested before user info, and each result dismisses the loading dialog by
      // itself.
      userInfoRequest.requestUserInfo(loginUser.userId);
    }
  }
}
