/*
 * Order list fragment with an issued tab and a received tab, which share one list and one adapter.
 * isIssuedMode decides which request onResume loads and which request's data onRequestSuccess
 * reads. Switching tabs clears the list, swaps the button colours, resets that tab's page to 0 and
 * calls onResume directly. Each result replaces the whole list while keeping the scroll position.
 * Failures with codes 515 or 768 step a page counter back by one, never below 0.
 */
package cc.zendelor.bang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseFragment;
import cc.zendelor.bang.adapter.IssueOrderAdapter;
import cc.zendelor.bang.request.IssueService;
import cc.zendelor.bang.request.OrderRequest;
import cc.zendelor.bang.domain.OrderBean;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.pullToRefresh.PullListener;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OrderCenterFragment
  extends BaseFragment
{
  private Button issuedTabButton;
  private Button receivedTabButton;
  IssueService issuedRequest;
  OrderRequest receivedRequest;
  private PullToRefreshListView orderList;
  private List<OrderBean> orders;
  private IssueOrderAdapter orderAdapter;
  /**
   * true shows issued orders and false shows received ones; the adapter is told the mode on every
   * result.
   */
  boolean isIssuedMode = true;
  /**
   * Pull-to-refresh callback that is given this fragment; it is installed on the list in
   * onCreateView.
   */
  private PullListener<ListView> refreshListener = new RefreshListener(this);
  
  protected void initData()
  {
    issuedRequest = new IssueService(handler, attachedActivity);
    receivedRequest = new OrderRequest(handler, attachedActivity);
    // Each request's page counter starts at 0 under its own key: 768 for received and 512 for
    // issued.
    receivedRequest.setPage(768, 0);
    issuedRequest.setPage(512, 0);
    
    // Only issuedRequest is added to tasks; receivedRequest is used without being listed.
    tasks.add(issuedRequest);
  }
  
  protected void onRequestSuccess(int code, String message)
  {
    loadingDialog.dismiss();
    orderList.onRefreshComplete();
    List<OrderBean> newOrders;
    // The request is chosen by the current mode, not by the code, so a result that arrives after a
    // tab switch is read from the newly active request.
    if (isIssuedMode) {
      newOrders = (List)issuedRequest.getData(code);
    } else {
      newOrders = (List)receivedRequest.getData(code);
    }
    // A null result leaves the list exactly as it was.
    if (newOrders != null)
    {
      orders.clear();
      // The position is captured before the list changes and reapplied after notifyDataSetChanged,
      // so a refresh does not jump back to the top.
      int firstItem = orderList.getRefreshableView().getFirstVisiblePosition();
      orders.addAll(newOrders);
      orderAdapter.setIssueStatus(isIssuedMode);
      orderAdapter.notifyDataSetChanged();
      orderList.getRefreshableView().setSelection(firstItem);
    }
  }
  
  protected void onRequestFailed(int code, String message)
  {
    loadingDialog.dismiss();
    orderList.onRefreshComplete();
    int page;
    switch (code)
    {
    // Steps the issued page under key 512 back by one, clamped at 0: page 3 becomes 2 and page 0
    // stays 0.
    case 515: 
      page = issuedRequest.getPage(512);
      issuedRequest.setPage(512, page - 1 < 0 ? 0 : page - 1);
      break;
    // Same rollback for the received page under key 768.
    case 768: 
      page = receivedRequest.getPage(768);
      receivedRequest.setPage(768, page - 1 < 0 ? 0 : page - 1);
    }
    // The failure message is shown for every code, including codes that change no page.
    BangToast.makeText(attachedActivity, message, Toast.LENGTH_SHORT).show();
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.tab_issued: 
        // Tapping the tab that is already active does nothing. Otherwise the list is emptied
        // first, so the other tab's orders are not shown while loading.
        if (!isIssuedMode)
        {
          orders.clear();
          orderAdapter.notifyDataSetChanged();
          
          isIssuedMode = true;
          // The two colour resources swap between text and background to mark which tab is active.
          issuedTabButton.setTextColor(getResources().getColor(R.color.tab_unselected_bg));
          issuedTabButton.setBackgroundColor(getResources().getColor(R.color.tab_selected_bg));
          
          receivedTabButton.setTextColor(getResources().getColor(R.color.tab_selected_bg));
          receivedTabButton.setBackgroundColor(getResources().getColor(R.color.tab_unselected_bg));
          
          issuedRequest.setPage(512, 0);
          loadingDialog.show();
          // onResume is called directly to start the load for the new mode, which also runs the
          // base class's onResume again.
          onResume();
        }
        break;
      case R.id.tab_received: 
        if (isIssuedMode)
        {
          orders.clear();
          orderAdapter.notifyDataSetChanged();
          
          isIssuedMode = false;
          issuedTabButton.setTextColor(getResources().getColor(R.color.tab_selected_bg));
          issuedTabButton.setBackgroundColor(getResources().getColor(R.color.tab_unselected_bg));
          
          receivedTabButton.setTextColor(getResources().getColor(R.color.tab_unselected_bg));
          receivedTabButton.setBackgroundColor(getResources().getColor(R.color.tab_selected_bg));
          
          receivedRequest.setPage(768, 0);
          loadingDialog.show();
          onResume();
        }
        break;
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The list and adapter are created once and outlive view re-creation. Because the adapter
    // holds this same list instance, the list is always cleared and refilled rather than replaced.
    orders = new ArrayList();
    orderAdapter = new IssueOrderAdapter(attachedActivity, orders);
    orderAdapter.setAdapterListener(new OrderAdapterListener(this));
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = LayoutInflater.from(attachedActivity).inflate(R.layout.fragment_order_center, container, false);
    receivedTabButton = ((Button)view.findViewById(R.id.tab_received));
    receivedTabButton.setOnClickListener(this);
    issuedTabButton = ((Button)view.findViewById(R.id.tab_issued));
    issuedTabButton.setOnClickListener(this);
    // At first the issued tab uses its own initial background colour, not the one applied when
    // switching tabs.
    issuedTabButton.setBackgroundColor(getResources().getColor(R.color.tab_issued_initial));
    issuedTabButton.setTextColor(getResources().getColor(R.color.tab_unselected_bg));
    
    orderList = ((PullToRefreshListView)view.findViewById(R.id.order_center_list));
    orderList.setAdapter(orderAdapter);
    orderList.setOnRefreshListener(refreshListener);
    
    ScreenAdapter.adapt(view, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
    loadingDialog.show();
    return view;
  }
  
  public void onResume()
  {
    super.onResume();
    if (isIssuedMode) {
      // loginUser is read without a null check, so it must be set by the time the fragment
      // resumes.
      issuedRequest.loadMine(loginUser.userId);
    } else {
      receivedRequest.load(loginUser.userId);
    }
  }
}
