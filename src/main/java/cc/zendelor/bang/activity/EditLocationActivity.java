/*
 * Lets the user choose a location for a theme, then resolves it and hands it back as result
 * extras. There are three sources: a district picked from a popup, an address tapped in the paged
 * list loaded by loadContacts, or a typed street with map suggestions. The district label, its "-"
 * joined tag and themeLocation are kept in step by setLocation, the popup listener and the list
 * tap handler. The list's page index lives in presenter param 256. It is read on resume and on
 * pull, and the request callbacks reconcile that index with the rows shown. The next button
 * searches the typed street within the label's district and finishes with RESULT_OK.
 */
package cc.zendelor.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.adapter.EditLocationAdapter;
import cc.zendelor.bang.domain.Contact;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.domain.Theme;
import cc.zendelor.bang.listener.AdapterEventListener;
import cc.zendelor.bang.listener.ListResultListener;
import cc.zendelor.bang.listener.LocationResultListener;
import cc.zendelor.bang.request.AddressRequest;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.LocationHelper;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.widget.DistrictPopupWindow;
import cc.zendelor.bang.widget.pullToRefresh.PullListener;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase.Mode;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

public class EditLocationActivity extends BaseActivity {

	/**
	 * Carries the page index under param 256 between loads; its data for request sign 1024 is what
	 * fills contacts.
	 */
	AddressRequest presenter;
	DistrictPopupWindow districtPopup;
	EditLocationAdapter suggestAdapter;
	SuggestionSearch suggestionSearch;
	/**
	 * Backing list of suggestAdapter; it is replaced only when a suggestion search returns at
	 * least one entry.
	 */
	List<Contact> suggestions;

	private EditLocationAdapter listAdapter;
	/**
	 * Backing list of listAdapter, so it is always cleared and refilled in place rather than
	 * reassigned.
	 */
	private List<Contact> contacts;
	private PullToRefreshListView suggestionList;

	TextView districtText;
	AutoCompleteTextView addressInput;

	/**
	 * Working location for this screen. Only its province, city and district are edited here, and
	 * it is non-null from the end of onCreate onward.
	 */
	Location themeLocation;

	@Override
	protected void initData() {
		presenter = new AddressRequest(handler, this);
		// page index of the address list
		presenter.setParam(256, 0);
		// The page index is set to 0 before the first load, which happens in onResume, so page 0
		// is requested first.
		tasks.add(presenter);
	}

	@Override
	protected void onRequestSuccess(int requestSign, String msg) {
		switch (requestSign) {
		case 1024:
			loadingDialog.dismiss();
			// The first visible row is captured before the data changes and restored after
			// notifyDataSetChanged, so a reload does not jump the list back to the top.
			int position = suggestionList.getRefreshableView()
					.getFirstVisiblePosition();
			List<Contact> list = (List<Contact>) presenter.getData(requestSign);
			// A null result keeps the rows already shown; only a non-null list replaces them.
			if (list != null) {
				contacts.clear();
				contacts.addAll(list);
			}
			listAdapter.notifyDataSetChanged();
			suggestionList.getRefreshableView().setSelection(position);
			break;
		}
	}

	@Override
	protected void onRequestFailed(int requestSign, String msg) {
		switch (requestSign) {
		case 1024:
			loadingDialog.dismiss();
			// A failed later page is rolled back so the next pull from the end asks for it again,
			// e.g. failing page 3 sets the index to 2. A failure at page 0 empties the list
			// instead.
			int pageIndex = (Integer) presenter
					.getParam(256);
			if (pageIndex > 0)
				presenter.setParam(256,
						pageIndex - 1);
			else {

				contacts.clear();
				listAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Only province, city and district are copied into themeLocation. The label joins the parts with
	 * no separator, while the tag joins them with "-". For example, "A", "B" and "C" show as "ABC"
	 * and are tagged "A-B-C".
	 */
	@Override
	public void setLocation(Location location) {
		super.setLocation(location);
		themeLocation.province = location.province;
		themeLocation.city = location.city;
		themeLocation.district = location.district;
		districtText.setText(location.province.concat(location.city).concat(
				location.district));
		districtText.setTag(location.province.concat("-")
				.concat(location.city).concat("-").concat(location.district));
		addressInput.setText(location.street + location.streetNumber);
		addressInput.setSelection(addressInput.length());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_right:
			// Searches for the typed street within the displayed district; the result comes back
			// through setLocation (keeping the typed street when it has none) and is handed back
			// in the extras EditLocationMapActivity reads.
			LocationHelper.getInstance().with(this)
					.setResultListener(new LocationResultListener() {

						@Override
						public void OnResult(Location location) {
							if ("".equals(location.street))
								location.street = addressInput.getText().toString();
							setLocation(location);
							// Each key is prefixed with theme.name, e.g. a theme named "home"
							// gives "home_lat" and "home_street". The street extra joins street
							// and streetNumber.
							Intent intent = new Intent();
							intent.putExtra("key", theme.name);
							intent.putExtra(theme.name + "_lat", location.lat);
							intent.putExtra(theme.name + "_lng", location.lng);
							intent.putExtra(theme.name + "_province", location.province);
							intent.putExtra(theme.name + "_city", location.city);
							intent.putExtra(theme.name + "_district", location.district);
							intent.putExtra(theme.name + "_street", location.street
									.concat(location.streetNumber));
							setResult(RESULT_OK, intent);
							finish();
						}
					}).search(addressInput.getText().toString(),
							districtText.getText().toString());
			break;
		case R.id.address_district_layout:
			// Toggles the district picker, preselecting the current province, city and district
			// when themeLocation is set.
			if (districtPopup.isShowing())
				districtPopup.dismiss();
			else {
				if (themeLocation != null) {
					districtPopup.setDefaultProvince(themeLocation.province);
					districtPopup.setDefaultCity(themeLocation.city);
					districtPopup.setDefaultDistrict(themeLocation.district);
				}
				// The popup is anchored to the bottom edge of contentView.
				districtPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			}
			break;
		}
		// Runs for every click after the cases above, so the base class still sees the header and
		// other views.
		super.onClick(view);
	}

	/**
	 * Read from the "theme" extra. Its label builds the title and its name prefixes every result
	 * extra key.
	 */
	Theme theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentLayout(R.layout.address);
		// The intent extra below replaces this instance; when the extra is absent themeLocation
		// becomes null, which the end of onCreate handles by starting empty and locating the device.
		themeLocation = new Location();
		header.rightText.setText(R.string.next);
		header.rightImage.setVisibility(View.GONE);
		contacts = new ArrayList<Contact>();
		suggestions = new ArrayList<Contact>();
		theme = (Theme) getIntent().getSerializableExtra("theme");
		themeLocation = (Location) getIntent().getSerializableExtra("location");
		header.titleText.setText(getString(R.string.location_value_empty_tip)
				+ theme.label);
		AnalyticsTracker.getInstance().trackScreenById(R.string.edit_location);
		// 三级联动地址操作
		districtPopup = new DistrictPopupWindow(this);
		// The popup writes into themeLocation, which is safe to dereference by the time a user
		// picks, because the end of onCreate replaces a null one. A null pick leaves everything
		// unchanged.
		districtPopup.setResultListener(new ListResultListener() {

			@Override
			public void OnResult(Object entity) {
				Location location = (Location) entity;
				if (location != null) {
					themeLocation.province = location.province;
					themeLocation.city = location.city;
					themeLocation.district = location.district;
					districtText
							.setText(themeLocation.province.concat(themeLocation.city)
									.concat(themeLocation.district));
					districtText.setTag(location.province.concat("-")
							.concat(themeLocation.city).concat("-")
							.concat(themeLocation.district));
				}
			}
		});
		districtText = (TextView) findViewById(R.id.address_district);
		addressInput = (AutoCompleteTextView) findViewById(R.id.address_street);
		addressInput.setDropDownBackgroundResource(R.drawable.binder_dropdown_background);
		// Offsets the drop-down by 15 density-independent units, rounded to pixels, e.g. density
		// 2.0 gives 30 px.
		addressInput
				.setDropDownVerticalOffset(NumberUtil.roundToInt(ScreenInfo
						.getInstance().getDensity() * 15));
		// Same adapter class as the address list, but backed by suggestions and attached to the
		// street input's drop-down.
		suggestAdapter = new EditLocationAdapter(this, suggestions);
		suggestAdapter.setAdapterListener(new AdapterEventListener() {

			@Override
			public void onItemClick(int index, Object obj) {
				Contact contact = (Contact) obj;
				themeLocation.city = contact.province;
				districtText.setText(contact.district);
				districtText.setTag(contact.province.concat("-")
						.concat(contact.province).concat("-")
						.concat(contact.district));
				addressInput.setText(contact.street);
			}

			@Override
			public void onItemChildClick(int index, int id, Object obj) {
			}

		});
		addressInput.setAdapter(suggestAdapter);
		addressInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Searches only when the trimmed text is non-empty and a district is shown. The
				// whole label (province, city and district joined) is passed as the search city.
				// suggestionSearch is created just below, before any setText on addressInput, so
				// the watcher never sees it null.
				if (!s.toString().trim().equals("")
						&& districtText.getText().length() > 0) {

					suggestionSearch
							.requestSuggestion(new SuggestionSearchOption()
									.keyword(s.toString())
									.city(districtText.getText().toString()));
				}
			}
		});
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch
				.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
					@Override
					public void onGetSuggestionResult(
							SuggestionResult result) {
						// Count is 0 for a null result or a null suggestion list; in that case the
						// previous suggestions are left as they are.
						int count = (result == null || result.getAllSuggestions() == null) ? 0
								: result.getAllSuggestions().size();
						if (count > 0) {
							suggestions.clear();
							Contact contact;
							// Each returned suggestion becomes one Contact in the drop-down, in
							// the order the search gave them.
							for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
								contact = new Contact();
								contact.street = info.key;
								contact.province = info.city;
								contact.district = info.district;
								suggestions.add(contact);
							}
							suggestAdapter.notifyDataSetChanged();
						}
					}
				});
		suggestionList = (PullToRefreshListView) findViewById(R.id.list);
		suggestionList.setOnRefreshListener(new PullListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the end advances one page and any other pull goes back to page 0,
				// e.g. index 2 becomes 3 on a pull-up. The dialog is dismissed by onRequestSuccess
				// or onRequestFailed.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					presenter.setParam(256, (Integer) presenter.getParam(256) + 1);
				} else {
					presenter.setParam(256, 0);
				}
				loadingDialog.show();
				presenter.loadContacts(loginUser.userId);
			}
		});
		listAdapter = new EditLocationAdapter(this, contacts);
		listAdapter.setAdapterListener(new AdapterEventListener() {

			@Override
			public void onItemClick(int index, Object obj) {
				// Fills themeLocation, the district label and the street from the tapped address.
				Contact contact = (Contact) obj;
				themeLocation.province = contact.province;
				themeLocation.city = contact.city;
				themeLocation.district = contact.district;
				// themeLocation.city was just set from contact.city, so the label reads province,
				// city and district of the tapped contact.
				districtText.setText(contact.province.concat(
						themeLocation.city).concat(
						contact.district));
				districtText.setTag(contact.province.concat("-")
						.concat(contact.city).concat("-")
						.concat(contact.district));
				addressInput.setText(contact.street);
			}

			@Override
			public void onItemChildClick(int index, int id, Object obj) {
			}
		});
		suggestionList.setAdapter(listAdapter);
		// Without a location extra, the fields start empty and setLocation fills them once the
		// device is located.
		if (themeLocation == null) {
			themeLocation = new Location();
			userManager.requestLocation();
		} else {
			districtText
					.setText(themeLocation.province.concat(themeLocation.city).concat(
							themeLocation.district));
			// The tag keeps the same "A-B-C" form that setLocation and the popup listener write.
			districtText.setTag(themeLocation.province.concat("-")
					.concat(themeLocation.city).concat("-")
					.concat(themeLocation.district));
			// Plain string concatenation of street and street number, the same form setLocation
			// puts in the input.
			addressInput.setText(themeLocation.street + themeLocation.streetNumber);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the suggestion search, and the shared location helper lets go of this screen.
		suggestionSearch.destroy();
		LocationHelper.getInstance().with(null).setResultListener(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is first loaded here and reloaded on every return to the screen, using the
		// current page index rather than resetting it.
		presenter.loadContacts(loginUser.userId);
	}
}
