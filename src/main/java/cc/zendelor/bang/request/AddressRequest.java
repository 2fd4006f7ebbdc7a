/*
 * Builds the requests for saved contacts and posts them through BaseRequest, each with its own
 * request code. Listing is paged under page key 256, so the page stored with setPage(256, n)
 * decides whether results replace or extend the current list.
 */
package cc.zendelor.bang.request;

import android.content.Context;
import android.os.Handler;

import cc.zendelor.bang.domain.Contact;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用地址：1024 列表（页码键 256），1025 删除，1026 新增，1027 修改
 */
public class AddressRequest extends BaseRequest {

	public AddressRequest(Handler handler, Context context) {
		super(handler, context);
	}

	public void loadContacts(String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", userId);
		// The parsed List<Contact> is cached under 1024 and grows page by page while the stored
		// page is above 0.
		requestPage("/Home/Contact/lists", params, 1024, 256, new TypeToken<List<Contact>>() {}.getType());
	}

	public void deleteContact(String userId, String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", userId);
		params.put("id", id);
		// Type is null, so getResult(1025) stays null and only the message reports the outcome.
		request("/Home/Contact/delete", params, 1025, null);
	}

	public void addContact(Contact contact) {
		request("/Home/Contact/add", fields(contact), 1026, null);
	}

	public void updateContact(Contact contact) {
		Map<String, Object> params = fields(contact);
		// Edit sends the same fields as add, plus the contact id.
		params.put("id", contact.id);
		request("/Home/Contact/edit", params, 1027, null);
	}

	/**
	 * Shared by add and edit; any field left null is dropped by request and not sent.
	 */
	private Map<String, Object> fields(Contact contact) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", contact.userId);
		params.put("name", contact.name);
		params.put("phone", contact.phone);
		params.put("tag", contact.tag);
		params.put("areas", contact.district);
		params.put("address", contact.street);
		return params;
	}
}
