/*
 * Backend stand-in (see BangServer): messages and help (MessageModel, HelpModel). System notices
 * and help entries come from seed.json, filtered by city; personal messages (type 1 wallet, 3 order)
 * are written by the server when money moves or an order changes, and are read/unread per user.
 */
package cc.zendelor.bang.stub.server;

import cc.zendelor.bang.stub.server.BangServer.Call;
import cc.zendelor.bang.stub.server.BangServer.Reply;
import cc.zendelor.bang.stub.server.BangState.HelpEntry;
import cc.zendelor.bang.stub.server.BangState.Message;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cc.zendelor.bang.stub.server.BangServer.refuse;

final class MessageEndpoints {

	private MessageEndpoints() {
	}

	static void register(BangServer s) {
		s.route("/Home/Notice/views", MessageEndpoints::notice);
		s.route("/Home/Notice/lists", MessageEndpoints::notices);
		s.route("/Home/Message/unread_message", MessageEndpoints::unread);
		s.route("/Home/Message/Index", MessageEndpoints::messages);
		s.route("/Home/Message/updatestatus", MessageEndpoints::markRead);
		s.route("/Home/Index/help", MessageEndpoints::help);
		s.route("/Home/Index/helpCategory", MessageEndpoints::helpList);
	}

	private static boolean forCity(String entryCity, String city) {
		return entryCity == null || entryCity.isEmpty() || city == null || city.isEmpty() || entryCity.equals(city);
	}

	static Reply notice(Call c) {
		int id = c.integer("id");
		for (Message m : c.state.seed.notices) {
			if (m.id == id) {
				return Reply.ok(10000, "获取成功", m);
			}
		}
		throw refuse(10004, "消息不存在");
	}

	/** Newest first; MessageSystemActivity keeps the first id as the highest one seen. */
	static Reply notices(Call c) {
		String city = c.opt("city", "");
		List<Message> list = new ArrayList<>();
		for (Message m : c.state.seed.notices) {
			if (forCity(m.city, city)) {
				list.add(m);
			}
		}
		list.sort(Comparator.comparingInt((Message m) -> m.id).reversed());
		return Reply.ok(10000, "获取成功", BangServer.page(list, c.integer("page", 0), c.integer("pageSize", 10)));
	}

	/** [{type:0 notices newer than mid}, {type:1 unread wallet messages}, {type:3 unread order messages}]. */
	static Reply unread(Call c) {
		int userId = c.state.requireUser(c.integer("user_id")).user_id;
		int mid = c.integer("mid", 0);
		int notices = 0;
		for (Message m : c.state.seed.notices) {
			if (m.id > mid) {
				notices++;
			}
		}
		List<Map<String, Integer>> data = new ArrayList<>();
		data.add(count(0, notices));
		for (int type : new int[] {1, 3}) {
			int n = 0;
			for (Message m : c.state.messages) {
				if (m.user_id == userId && m.type == type && m.status == 0) {
					n++;
				}
			}
			data.add(count(type, n));
		}
		return Reply.ok(10000, "获取成功", data);
	}

	private static Map<String, Integer> count(int type, int nums) {
		Map<String, Integer> item = new LinkedHashMap<>();
		item.put("type", type);
		item.put("nums", nums);
		return item;
	}

	static Reply messages(Call c) {
		int userId = c.state.requireUser(c.integer("user_id")).user_id;
		int type = c.integer("type", 1);
		List<Message> list = new ArrayList<>();
		for (Message m : c.state.messages) {
			if (m.user_id == userId && m.type == type) {
				list.add(m);
			}
		}
		list.sort(Comparator.comparingInt((Message m) -> m.id).reversed());
		return Reply.ok(10000, "获取成功", BangServer.page(list, c.integer("page", 0), c.integer("perpage", 10)));
	}

	static Reply markRead(Call c) {
		int userId = c.state.requireUser(c.integer("user_id")).user_id;
		int type = c.integer("type", 1);
		int n = 0;
		for (Message m : c.state.messages) {
			if (m.user_id == userId && m.type == type && m.status == 0) {
				m.status = 1;
				n++;
			}
		}
		return Reply.ok(10000, n + " 条消息已读", null);
	}

	static Reply help(Call c) {
		int id = c.integer("id");
		for (HelpEntry h : c.state.seed.help) {
			if (h.id == id && h.status == 1) {
				return Reply.ok(10000, "获取成功", h);
			}
		}
		throw refuse(10004, "帮助内容不存在");
	}

	static Reply helpList(Call c) {
		String city = c.opt("city", "");
		List<Map<String, Object>> list = new ArrayList<>();
		for (HelpEntry h : c.state.seed.help) {
			if (h.status == 1 && forCity(h.city, city)) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("id", h.id);
				item.put("title", h.title);
				list.add(item);
			}
		}
		return Reply.ok(10000, "获取成功", BangServer.page(list, c.integer("page", 0), c.integer("perpage", 10)));
	}
}
