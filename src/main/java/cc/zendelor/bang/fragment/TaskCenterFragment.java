/*
 * Shows a pull-to-refresh list of tasks, filtered by area, tag and distance, and reloads it
 * whenever a filter changes or a task is grabbed. Every filter lives in the shared queryParams
 * map. Each popup selection writes its key, resets the page kept as param 513 on the task request
 * to 0, and resends the task query. A 516 reply replaces the list contents. The tag popup is built
 * from the 1280 reply to the tag request sent in onCreate, and the area popup is built in
 * setLocation, which also adds coordinates and city and sends the first query.
 */
package cc.zendelor.bang.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseFragment;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.activity.MainActivity;
import cc.zendelor.bang.adapter.AdapterListener;
import cc.zendelor.bang.adapter.TaskCenterAdapter;
import cc.zendelor.bang.request.IssueService;
import cc.zendelor.bang.request.OrderRequest;
import cc.zendelor.bang.request.TagRequest;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.domain.Tag;
import cc.zendelor.bang.domain.TaskCenter;
import cc.zendelor.bang.util.GuideHelper;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.util.RegionData;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.SelectPopupWindow;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;
import cc.zendelor.bang.widget.pullToRefresh.RefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TaskCenterFragment extends BaseFragment{
	
	private PullToRefreshListView listView;
	private List<TaskCenter> taskList;
	private TaskCenterAdapter taskAdapter;
	
	TextView areaText;
	TextView tagText;
	TextView distanceText;
	
	private SelectPopupWindow<String> areaPopup;
	private SelectPopupWindow<String> distancePopup;
	private SelectPopupWindow<Tag> tagPopup;
	IssueService taskRequest;
	OrderRequest listRequest;
	private TagRequest tagRequest;
	
	private LinearLayout emptyView;
	
	HashMap<String, Object> queryParams;
	
	private List<String> areaOptions;
	private List<String> distanceOptions;
	
	private ServerFragment serverFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.serverFragment = new ServerFragment();

		// The first entry of the distance array is the default whenever no "accept_distance"
		// preference has been stored yet.
		distanceOptions = Arrays.asList(getResources().getStringArray(R.array.distance));
		this.queryParams = new HashMap<String, Object>();
		// An empty area means no district filter; choosing the "all" entry in the area popup
		// writes this same empty value back.
		queryParams.put("area", "");
		Bundle extras = getArguments();
		// A tag passed in the arguments preselects the tag filter; without arguments the tag
		// starts empty, which the header shows as "all".
		if(extras != null) {
			String tag = extras.getString("tag");
			queryParams.put("tag", tag);
		} else {
			queryParams.put("tag", "");
		}
		// the stored distance carries a unit suffix that the request must not contain
		queryParams.put("distance", preferences.get("accept_distance", distanceOptions.get(0)).replace(getString(R.string.distance_unit), ""));
		this.taskList = new ArrayList<TaskCenter>();
		// The adapter is built over taskList, and later replies clear and refill that same list in
		// place and then call notifyDataSetChanged, rather than assigning a new list.
		this.taskAdapter = new TaskCenterAdapter(attachedActivity, taskList);
		taskAdapter.setAdapterListener(new AdapterListener() {

			@Override
			public void onItemClicked(int position, View view) {
				IntentNavigator.openTaskPage(attachedActivity);
			}

		});
		// A successful grab reloads the list with the current filters and keeps the current page
		// param unchanged.
		this.taskAdapter.setGrabListener(new TaskCenterAdapter.GrabListener() {
			
			@Override
			public void onGrabSuccess() {
				loadingDialog.show();
				taskRequest.sendRequest(queryParams);
			}
		});
		
		// Only the distance popup can be built here, because its options come from resources; the
		// tag and area options arrive later from a reply and a location.
		this.distancePopup = new SelectPopupWindow<String>(attachedActivity, distanceOptions);
		distancePopup.setAdapterListener(new AdapterListener() {
			
			@Override
			public void onItemClicked(int position, View view) {
				if(distancePopup.isShowing()) {
					distancePopup.dismiss();
				}
				distanceText.setText(distanceOptions.get(position));
				String distance = distanceOptions.get(position).replace(getString(R.string.distance_unit), "");
				queryParams.put("distance", distance);
				// The page resets to 0 so a changed filter always loads its first page instead of
				// continuing the previous page count.
				taskRequest.setParam(513, 0);
				loadingDialog.show();
				taskRequest.sendRequest(queryParams);
				// The label is stored with its unit so the header can show it as-is; onCreate
				// strips the unit again when building the query.
				preferences.put("accept_distance", distanceOptions.get(position));
			}
			
		});
		
		
		
		// tagRequest is assigned only in initData, so initData must have run before this line or
		// this call fails on null.
		this.tagRequest.sendRequest();
		this.userManager.load();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_taskcenter, container, false);
		ScreenAdapter.adapt(view, ScreenInfo.getInstance().getScreenWidth(), ScreenInfo.getInstance().getScreenHeight());
		view.findViewById(R.id.ser).setOnClickListener(this);
		this.listView = (PullToRefreshListView) view.findViewById(R.id.fragment_taskcenter_list);
		listView.setAdapter(taskAdapter);
		listView.setOnRefreshListener(refreshListener);
		this.areaText = (TextView) view.findViewById(R.id.fragment_taskcenter_arrow_left);
		this.tagText = (TextView) view.findViewById(R.id.fragment_taskcenter_arrow_right);
		this.distanceText = (TextView) view.findViewById(R.id.fragment_taskcenter_arrow_distance);
		areaText.setText(R.string.all);
		if(StringUtils.isEmpty((String) queryParams.get("tag")))
			tagText.setText(R.string.all);
		else
			tagText.setText((String) queryParams.get("tag"));
		// The label shown here is the same stored string that feeds the distance query, so the
		// header and the query agree on start.
		distanceText.setText(preferences.get("accept_distance", distanceOptions.get(0)));
		view.findViewById(R.id.fragment_taskcenter_button_area).setOnClickListener(this);
		view.findViewById(R.id.fragment_taskcenter_button_tag).setOnClickListener(this);
		view.findViewById(R.id.fragment_taskcenter_button_distance).setOnClickListener(this);
		view.findViewById(R.id.task_center_right_button).setOnClickListener(this);
		emptyView = (LinearLayout) view.findViewById(R.id.task_center_loading);
		// On the first launch the guide is shown and the flag is cleared; on later launches the
		// loading dialog shows until a task reply or a failure dismisses it.
		if(preferences.get("server_first", true)) {
			GuideHelper.getInstance().show(attachedActivity);
			preferences.put("server_first", false);
		} else {
			loadingDialog.show();
		}
		return view;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRequestSuccess(int requestType, String returnString) {
		switch (requestType) {
		case 516: // task list
			loadingDialog.dismiss();
			listView.onRefreshComplete();
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			List<TaskCenter> tempTaskList = (List<TaskCenter>) taskRequest.getResult(requestType);
			this.taskList.clear();
			this.taskList.addAll(tempTaskList);
			// The last visible row is captured before notifying and restored after, so a load-more
			// does not jump back to the top; for example, row 19 visible before the reply means
			// setSelection(19) after it.
			int position = listView.getRefreshableView().getLastVisiblePosition();
			this.taskAdapter.notifyDataSetChanged();
			listView.getRefreshableView().setSelection(position);
			
			break;
		case 1280: // tag list
			List<Tag> tagList = (List<Tag>) tagRequest.getResult(requestType);
			// An "all" entry is inserted at index 0, so in the listener position 0 maps to an
			// empty tag and every other position maps to that tag's content.
			tagList.add(0, new Tag(getString(R.string.all)));
			this.tagPopup = new SelectPopupWindow<Tag>(attachedActivity, tagList);
			tagPopup.setAdapterListener(new AdapterListener() {
				
				@Override
				public void onItemClicked(int position, View view) {
					if(tagPopup.isShowing()) {
						tagPopup.dismiss();
					}
					tagText.setText(tagPopup.getItem(position).getContent());
					queryParams.put("tag", position == 0 ? "" : tagPopup.getItem(position).getContent());
					taskRequest.setParam(513, 0);
					loadingDialog.show();
					taskRequest.sendRequest(queryParams);
				}
			});
			break;
		case 770: // grab order; reply holds a message and a value separated by '-'
			loadingDialog.dismiss();
			// The reply is split on '-': the first piece is shown as a toast and the second is
			// passed to the order detail page.
			String[] result = returnString.split("-");
			BangToast.makeText(attachedActivity, result[0], Toast.LENGTH_SHORT).show();
			IntentNavigator.openOrderDetail(attachedActivity, result[1]);
			break;
		}

	}

	@Override
	protected void onRequestFailed(int requestType, String returnString) {
		loadingDialog.dismiss();
		switch (requestType) {
		case 516:
			listView.onRefreshComplete();
			BangToast.makeText(attachedActivity, returnString, Toast.LENGTH_SHORT).show();
			// A failed page steps the page param back one so the next load-more retries it. For
			// example, page 3 becomes 2 and page 1 becomes 0. A failure on page 0 instead clears
			// the list and shows the empty view.
			int page = (Integer) taskRequest.getParam(513);
			if(page > 0) {
				taskRequest.setParam(513, page > 1 ? page - 1 : 0);
			} else {
				this.taskList.clear();
				this.taskAdapter.notifyDataSetChanged();
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			break;
		case 770:
			BangToast.makeText(attachedActivity, returnString, Toast.LENGTH_SHORT).show();  
			break;
		}
	}
	
	
	private RefreshListener<ListView> refreshListener = new RefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down always restarts from page 0, while load-more increments the page before
			// sending, so the param always names the last page requested.
			taskRequest.setParam(513, 0);
			taskRequest.sendRequest(queryParams);
		}
		
		@Override
		public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
			int page = (Integer) taskRequest.getParam(513);
			taskRequest.setParam(513, page + 1);
			taskRequest.sendRequest(queryParams);
		}
		
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
		// location is filled in by setLocation, which adds the coordinates and city to the query;
		// before that no query is sent on resume.
		if(location != null) {
			taskRequest.sendRequest(queryParams);
		}
	}
	
	@Override
	protected void initData() {
		// All three requests share the fragment's handler, and their replies arrive in
		// onRequestSuccess or onRequestFailed keyed by request type.
		this.taskRequest = new IssueService(handler, attachedActivity);
		this.listRequest = new OrderRequest(handler, attachedActivity);
		this.tagRequest = new TagRequest(handler, attachedActivity);
		// The page param starts at 0 so the first task query and load-more arithmetic have a
		// defined starting value.
		taskRequest.setParam(513, 0);
		// Registering the requests in tasks hands them to the base fragment.
		this.tasks.add(taskRequest);
		this.tasks.add(tagRequest);
		this.tasks.add(listRequest);
	}
	
	private void toggleAreaPopup() {
		// This toggle does nothing until setLocation has built the area popup, just as the tag
		// toggle waits for the 1280 reply.
		if(areaPopup != null) {
			if(areaPopup.isShowing()) {
				areaPopup.dismiss();
			} else {
				// The current header label is passed as the selected item so the popup opens on
				// the active choice.
				areaPopup.setSelectedItem(areaText.getText().toString());
				areaPopup.showAtLocation((View) attachedActivity.findViewById(R.id.framelayout_main), Gravity.BOTTOM, 0, 0);
			}
		}
	}
	
	private void toggleDistancePopup() {
		if(distancePopup != null) {
			if(distancePopup.isShowing()) {
				distancePopup.dismiss();
			} else {
				distancePopup.setSelectedItem(distanceText.getText().toString());
				distancePopup.showAtLocation((View) attachedActivity.findViewById(R.id.framelayout_main), Gravity.BOTTOM, 0, 0);
			}
		}
	}
	
	private void toggleTagPopup() {
		if(tagPopup != null) {
			if(tagPopup.isShowing()) {
				tagPopup.dismiss();
			} else {
				// The tag popup holds Tag objects, so the header label is wrapped in a new Tag to
				// mark the selection.
				tagPopup.setSelectedItem(new Tag(tagText.getText().toString()));
				tagPopup.showAtLocation((View) attachedActivity.findViewById(R.id.framelayout_main), Gravity.BOTTOM, 0, 0);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.ser:
				((MainActivity) attachedActivity).getSupportFragmentManager().beginTransaction().setCustomAnimations(
						R.anim.slide_in_right, R.anim.hold).replace(R.id.fragment_container, this.serverFragment).commit();
				preferences.put("task_center", false);
				break;
			case R.id.task_center_right_button:
				IntentNavigator.openTaskPage(attachedActivity);
				break;
			case R.id.fragment_taskcenter_button_area:
				toggleAreaPopup();
				break;
			case R.id.fragment_taskcenter_button_distance:
				toggleDistancePopup();
				break;
			case R.id.fragment_taskcenter_button_tag:
				toggleTagPopup();
				break;
		}
	}
	
	@Override
	public void setLocation(Location location) {
		super.setLocation(location);
		// Coordinates and city go into the same map that every task query sends, so all later
		// filter changes keep the location.
		queryParams.put("longitude", location.lng);
		queryParams.put("latitude", location.lat);
		queryParams.put("cityname", location.city);
		
		// The districts depend on the province and city, so the area popup is rebuilt on each
		// location update, with "all" at index 0 meaning no area filter.
		areaOptions = RegionData.getInstance().getDistricts(location.province, location.city);
		areaOptions.add(0, getString(R.string.all));
		areaPopup = new SelectPopupWindow<String>(attachedActivity, areaOptions);
		areaPopup.setAdapterListener(new AdapterListener() {
			
			@Override
			public void onItemClicked(int position, View view) {
				if(position != 0) {
					queryParams.put("area", areaOptions.get(position));
				} else {
					queryParams.put("area", "");
				}
				areaText.setText(areaOptions.get(position));
				taskRequest.setParam(513, 0);
				loadingDialog.show();
				taskRequest.sendRequest(queryParams);
				if(areaPopup.isShowing()) {
					areaPopup.dismiss();
				}
			}
		});
		
		
		// This is the first task query that carries coordinates; onResume only resends once a
		// location exists.
		taskRequest.sendRequest(queryParams);
	}
}
