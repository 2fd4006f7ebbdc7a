/*
 * Shows another user's profile page. onCreate binds the views, hands two ArrayLists it owns to the
 * list adapters, reads "userId" from the launching intent, shows the loading dialog and sends one
 * user-info request and two tag requests for that id. Results come back to onRequestSuccess by
 * request code: 5 fills the profile through showUserInfo, 1283 fills the major-tag list and 1281
 * sets the comment count. Both request objects are created in initData, so they must exist before
 * onCreate reaches the calls at its end.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.UserAppriseAdapter;
import cc.zendelor.bang.adapter.UserMajorTagAdapter;
import cc.zendelor.bang.domain.UserComment;
import cc.zendelor.bang.domain.UserInfo;
import cc.zendelor.bang.domain.UserTag;
import cc.zendelor.bang.request.TagRequest;
import cc.zendelor.bang.request.UserInfoRequest;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.ImageLoaderHelper;
import cc.zendelor.bang.widget.BangRatingBar;
import cc.zendelor.bang.widget.BangToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看用户信息
 */
public class ViewUserInfoActivity extends BaseActivity {

    //标签Request
    private TagRequest userTagsRequest;

    //用户个人信息Request
    private UserInfoRequest userInfoRequest;

    private ImageView headImage, authImage;

    private TextView nearNameText, authStatusText, genderText,
            commentCountText, ageText, occupationText;

    private TextView issueNumText, ordersNumText;

    private BangRatingBar ratingBar;

    //listview
    private ListView majorTagListView, commentListView;

    /**
     * Backing list given to majorTagAdapter in onCreate; it is cleared and refilled in place and
     * never reassigned, so the adapter keeps seeing the same instance.
     */
    private List<UserTag> userTags;

    /**
     * Backing list given to appriseAdapter; like userTags it is only mutated in place.
     */
    private List<UserComment> commentList;

    /**
     * Assigned only by the request-code-5 response; showUserInfo reads it without a null check, so
     * it runs only after that assignment.
     */
    private UserInfo userInfo;

    private String userId;

    //listview 适配器
    private UserMajorTagAdapter majorTagAdapter;

    private UserAppriseAdapter appriseAdapter;

    /**
     * Formats the count into the comment-count label; onCreate sets the same label to 0 until the
     * code-1281 response brings the real value.
     */
    private void setCommentCount(int commentCount) {
        commentCountText.setText(String.format(getString(R.string.label_comment_count),
                commentCount));
    }

    /**
     * 初始化加载信息
     */
    private void showUserInfo() {
        //加载用户信息
        ImageLoaderHelper.getInstance().display(headImage, userInfo.userBasic.head);
        nearNameText.setText(userInfo.userBasic.nearName);

        // Gender code 2 picks the male label; every other value, including 0 or an unset field,
        // picks the female label.
        genderText.setText(userInfo.userBasic.gender == 2 ? getString(R.string.label_male) :
                getString(R.string.label_female));
        ageText.setText(String.format(getString(R.string.label_my_age), userInfo.userBasic.age));
        occupationText.setText(userInfo.userBasic.occupation);

        //加载数据统计
        issueNumText.setText(String.format(getString(R.string.label_issue_num),
                userInfo.userStatistics.issueNum));
        ordersNumText.setText(String.format(getString(R.string.label_grab_num),
                userInfo.userStatistics.ordersNum));

        //加载综合评分
        ratingBar.setRating(userInfo.userStatistics.compositScore);

        //加载认证信息
        if (userInfo.userAuthInfo != null && 1 == userInfo.userAuthInfo.status) {
            authImage.setVisibility(View.VISIBLE);
            authStatusText.setText(R.string.label_auth);
        } else {
            authImage.setVisibility(View.GONE);
            authStatusText.setText(R.string.label_not_auth);
        }

        //加载评论列表
        if (userInfo.userCommentList != null && !userInfo.userCommentList.isEmpty()) {
            findViewById(R.id.comment_no_data_tip).setVisibility(View.GONE);
            commentList.clear();
            commentList.addAll(userInfo.userCommentList);
            appriseAdapter.notifyDataSetChanged();
        } else {
            findViewById(R.id.comment_no_data_tip).setVisibility(View.VISIBLE);
            commentList.clear();
            appriseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // Both requests post their results to the shared handler and are also added to tasks.
        userTagsRequest = new TagRequest(handler, this);
        userInfoRequest = new UserInfoRequest(handler, this);
        tasks.add(userInfoRequest);
        tasks.add(userTagsRequest);
    }

    @Override
    protected void onRequestSuccess(int requestCode, String message) {
        // Every response dismisses the dialog, so the first of the three to arrive closes it while
        // the others may still be pending.
        loadingDialog.dismiss();
        switch (requestCode) {
            case 5:
                userInfo = (UserInfo) userInfoRequest.getResult(requestCode);
                //初始化数据视图
                showUserInfo();
                break;
            case 1283:
                List<UserTag> majorTags = (List<UserTag>) userTagsRequest.getResult(requestCode);
                // A null or empty result only shows the no-data tip; userTags keeps whatever it
                // already held.
                if (majorTags == null || majorTags.isEmpty()) {
                    findViewById(R.id.major_tag_no_data_tip).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.major_tag_no_data_tip).setVisibility(View.GONE);
                    userTags.clear();
                    userTags.addAll(majorTags);
                    majorTagAdapter.notifyDataSetChanged();
                }
                break;
            case 1281:
                // The count comes from the tag request's extra 258 and is unboxed to int, so that
                // extra must hold an Integer when code 1281 arrives.
                int commentCount = (Integer) userTagsRequest.getExtra(258);
                setCommentCount(commentCount);
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, String message) {
        // Any failed request closes the dialog and shows the message in a short toast; no retry is
        // made.
        loadingDialog.dismiss();
        BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.titleText.setText(R.string.label_user_home);
        AnalyticsTracker
                .getInstance()
                .trackScreenById(R.string.label_user_home);
        addContentLayout(R.layout.activity_view_userinfo);
        headImage = (ImageView) findViewById(R.id.head_image);
        authImage = (ImageView) findViewById(R.id.auth_image);
        nearNameText = (TextView) findViewById(R.id.nearName_text);
        authStatusText = (TextView) findViewById(R.id.user_status_text);
        genderText = (TextView) findViewById(R.id.gender_text);
        commentCountText = (TextView) findViewById(R.id.comment_count_text);
        ageText = (TextView) findViewById(R.id.age_text);
        occupationText = (TextView) findViewById(R.id.occupation_text);
        issueNumText = (TextView) findViewById(R.id.issue_num_text);
        ordersNumText = (TextView) findViewById(R.id.order_num_text);

        // Shows a count of 0 until the code-1281 response replaces it.
        commentCountText.setText(String.format(
                getString(R.string.label_comment_count), 0));

        ratingBar = (BangRatingBar) findViewById(R.id.user_ratingbar);

        //评论列表
        commentListView = (ListView) findViewById(R.id.comment_listview);

        //主修标签列表
        majorTagListView = (ListView) findViewById(R.id.major_tag_listview);

        // The adapters get these same list instances, which is why later updates mutate the lists
        // instead of assigning new ones.
        userTags = new ArrayList<>();
        majorTagAdapter = new UserMajorTagAdapter(this, userTags, false, true);
        majorTagListView.setAdapter(majorTagAdapter);

        commentList = new ArrayList<>();
        appriseAdapter = new UserAppriseAdapter(this, commentList);
        commentListView.setAdapter(appriseAdapter);

        //获取用户id
        Intent data = getIntent();
        userId = data.getStringExtra("userId");

        // Each request code is handled on its own in onRequestSuccess, so nothing depends on the
        // order in which the three responses come back.
        loadingDialog.show();
        userInfoRequest.requestUserInfo(userId);
        userTagsRequest.loadTags(userId);
        userTagsRequest.requestMajorTags(userId);
    }
}
