package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.Base.Navigator;
import cc.zendelor.bang.adapter.ContactAdapter;
import cc.zendelor.bang.request.AddressRequest;
import cc.zendelor.bang.domain.Contact;
import cc.zendelor.bang.util.ActionBarHelper;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.pullToRefresh.PullListener;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's contacts with pull-to-refresh. The list reloads on every resume and after a
 * change.
 */
public class AddressManageActivity extends BaseActivity {
    private List<Contact> contacts;
    private ContactAdapter adapter;
    private PullToRefreshListView listView;
    AddressRequest addressRequest;
    private PullListener<ListView> refreshListener = new PullRefreshListener(
            this);

    @Override
    protected void initData() {
        addressRequest = new AddressRequest(handler, this);
        // Param 256 is set to 0 before every full load. The failure path steps it back by one,
        // never below 0.
        addressRequest.putParam(256, 0);
        tasks.add(addressRequest);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onRequestSuccess(int requestCode, String msg) {
        // The refresh indicator and the dialog are cleared for every result code.
        listView.onRefreshComplete();
        loadingDialog.dismiss();
        switch (requestCode) {
            case 1024:
                // The first visible row is restored after the reload, so the list does not jump to
                // the top.
                int mselection = listView.getRefreshableView()
                        .getFirstVisiblePosition();
                List<Contact> contacts = (List<Contact>) addressRequest
                        .getResult(requestCode);
                // A null result keeps the old items, but the adapter is still notified.
                if (contacts != null) {
                    this.contacts.clear();
                    this.contacts.addAll(contacts);
                }
                adapter.notifyDataSetChanged();
                listView.getRefreshableView().setSelection(mselection);
                break;
            case 1025:
                BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                // After a change, the list reloads from index 0.
                addressRequest.putParam(256, 0);
                addressRequest.loadContacts(loginUser.userId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, String msg) {
        listView.onRefreshComplete();
        loadingDialog.dismiss();
        BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        switch (requestCode) {
            case 1024:
                // The index steps back by one, clamped at 0; for example 3 becomes 2 and 0 stays
                // 0. A failure at index 0 empties the list.
                int index = (Integer) addressRequest.getParam(256);
                addressRequest.putParam(256, index - 1 < 0 ? 0 : index - 1);
                if (index == 0) {
                    this.contacts.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_image:
                Navigator.toAddressEdit(this, null);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.titleText.setText(2131427465);
        ActionBarHelper.getInstance().setPageTitle(2131427465);
        header.rightImage.setImageResource(2130837578);
        addContentLayout(2130903042);
        contacts = new ArrayList<Contact>();
        adapter = new ContactAdapter(this, contacts);
        adapter.setAdapterListener(new ContactItemListener(this));
        adapter.setAdapterLongClickListener(new ContactLongClickListener(this));
        listView = (PullToRefreshListView) findViewById(R.id.address_manage_listview);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        // The dialog is shown here, while the load itself starts in onResume.
        loadingDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load runs on every resume so edits made in AddressEditActivity show up. It needs
        // loginUser to be set.
        addressRequest.loadContacts(loginUser.userId);
    }
}
