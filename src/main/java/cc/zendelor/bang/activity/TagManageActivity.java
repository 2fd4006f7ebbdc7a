/*
 * Manages the user's tags in three grids: suggested, unselected and selected, each backed by a
 * list that its adapter holds. A tap in any grid sends one request (save, select or remove) and
 * shows the loading dialog; 1285 and 1286 replies show a toast and reload through onResume.
 * Reloads call loadTags, and replies 1282 and 1284 refill the lists in place. A load is sent in
 * onCreate and again in every onResume, so opening the screen sends two loads.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.adapter.TagManageAdapter;
import cc.zendelor.bang.domain.UserTag;
import cc.zendelor.bang.request.TagRequest;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.widget.BangToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签管理界面
 */
public class TagManageActivity extends BaseActivity {

	/**
	 * The adapters keep these same list objects, so the lists are changed with clear and add and
	 * never reassigned; otherwise notifyDataSetChanged would show stale data.
	 */
	private List<UserTag> suggestedTags;
	private List<UserTag> unselectedTags;
	private List<UserTag> selectedTags;
	private GridView suggestedGrid;
	private GridView unselectedGrid;
	private GridView selectedGrid;
	TagRequest tagRequest;
	private TagManageAdapter selectedAdapter;
	private TagManageAdapter unselectedAdapter;
	private TagManageAdapter suggestedAdapter;

	@Override
	protected void initData() {
		tagRequest = new TagRequest(handler, this);
		tasks.add(tagRequest);
	}

	@Override
	protected void onRequestSuccess(int requestCode, String message) {
		loadingDialog.dismiss();
		switch (requestCode) {
			// all tags of the user, split by selection
			case 1282:
				List<UserTag> allTags = (List<UserTag>) tagRequest.getResult(requestCode);
				// A null or empty result leaves both lists as they were; otherwise each tag goes
				// to exactly one list according to its selected flag.
				if (allTags != null && !allTags.isEmpty()) {
					unselectedTags.clear();
					selectedTags.clear();
					for (UserTag tag : allTags) {
						if (tag.selected) {
							selectedTags.add(tag);
						}
						else {
							unselectedTags.add(tag);
						}
					}

					unselectedAdapter.notifyDataSetChanged();
					selectedAdapter.notifyDataSetChanged();
				}
				break;

			// suggested tags
			case 1284:
				List<UserTag> tags = (List<UserTag>) tagRequest.getResult(requestCode);
				if (tags != null && !tags.isEmpty()) {
					suggestedTags.clear();
					for (UserTag tag : tags) {
						// Every suggested tag is given tagType 2 before it is handed to the
						// adapter.
						tag.tagType = 2;
						suggestedTags.add(tag);
					}

					suggestedAdapter.notifyDataSetChanged();
				}
				break;

			case 1285:
			case 1286:
				BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
				// Calling onResume directly reloads the tags, so the grids reflect the change that
				// was just saved.
				onResume();
				break;
		}
	}

	@Override
	protected void onRequestFailed(int requestCode, String message) {
		loadingDialog.dismiss();
		// Every failure, whatever the request, only closes the dialog and shows the message.
		BangToast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.intro_button:
				IntentNavigator.openWebPage(this, "/Webapp/Index/zybq", getString(R.string.title_intro));
				break;

			case R.id.submit_new_tag_button:
				DialogHelper.getInstance().showInputDialog(this, 4, InputType.TYPE_CLASS_TEXT, R.string.title_new_tag, R.string.message_new_tag, R.string.btn_ok_caption, R.string.btn_cancel_caption, new DialogHelper.OnConfirmListener() {
					@Override
					public void onOkClick(String inputText) {
						// The typed text is sent as the new tag for the logged-in user.
						tagRequest.submitNewTag(loginUser.userId, inputText);
						loadingDialog.setMessageRes(R.string.progress_submit_new_tag);
						loadingDialog.show();
					}

					@Override
					public void onCancelClick() {

					}
				});
				break;
		}

		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		header.titleText.setText(R.string.label_manage);
		AnalyticsTracker.getInstance().trackScreenById(R.string.label_manage);
		header.rightImage.setVisibility(View.GONE);
		header.rightText.setText(R.string.btn_retreat_caption);
		setContentLayout(R.layout.layout_label_manage);

		suggestedGrid = (GridView) findViewById(R.id.suggested_tags);
		suggestedTags = new ArrayList<UserTag>();
		suggestedAdapter = new TagManageAdapter(this, suggestedTags);
		suggestedGrid.setAdapter(suggestedAdapter);

		suggestedAdapter.setAdapterListener(new TagManageAdapter.AdapterListener() {
			@Override
			public void onItemClickListener(View itemView, AdapterView<?> parentView, UserTag tag, int position) {
				// A suggested tag is saved for the user.
				tagRequest.saveTag(loginUser.userId, tag.id);
				loadingDialog.setMessageRes(R.string.progress_save_tag_on_progress);
				loadingDialog.show();
			}
		});

		unselectedGrid = (GridView) findViewById(R.id.my_labels);
		unselectedTags = new ArrayList<UserTag>();
		unselectedAdapter = new TagManageAdapter(this, unselectedTags);
		unselectedGrid.setAdapter(unselectedAdapter);

		unselectedAdapter.setAdapterListener(new TagManageAdapter.AdapterListener() {
			@Override
			public void onItemClickListener(View itemView, AdapterView<?> parentView, UserTag tag, int position) {
				// An unselected tag is marked as selected.
				tagRequest.selectTag(loginUser.userId, tag.id);
				loadingDialog.setMessageRes(R.string.progress_select_tag_on_progress);
				loadingDialog.show();
			}
		});

		selectedGrid = (GridView) findViewById(R.id.selected_labels);
		selectedTags = new ArrayList<UserTag>();
		selectedAdapter = new TagManageAdapter(this, selectedTags);
		selectedGrid.setAdapter(selectedAdapter);

		selectedAdapter.setAdapterListener(new TagManageAdapter.AdapterListener() {
			@Override
			public void onItemClickListener(View itemView, AdapterView<?> parentView, UserTag tag, int position) {
				// A selected tag is removed from the user.
				tagRequest.removeTag(loginUser.userId, tag.id);
				loadingDialog.setMessageRes(R.string.progress_remove_tag_on_progress);
				loadingDialog.show();
			}
		});

		loadingDialog.setMessageRes(R.string.message_retriving_data).show();
		tagRequest.loadTags(loginUser.userId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs after onCreate and after returning from other screens, so tags are
		// fetched each time the screen comes back.
		tagRequest.loadTags(loginUser.userId);
	}

}
