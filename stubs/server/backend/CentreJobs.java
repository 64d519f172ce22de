/*
 * Stand-in for the server methods of the question-centre, caiyi, personal-centre, study-package and system-message jobs: QuestionCenter.php, Caiyi.php, the profile edit, System.php messages and market, the package and order methods.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class CentreJobs {

	/** Questions and their replies, oldest first; USERID is the UID of the one who wrote them. */
	final JsonArray questions;
	final JsonArray replies;

	/** System messages, oldest first; touser is the STUDYNO of the one they were sent to. */
	final JsonArray messages;

	/** Payment orders (get.order.no) and card orders (addOrder), none of them paid: nothing here pays an order. */
	final JsonArray orders = new JsonArray();

	private final State s;

	CentreJobs(Backend b) {
		s = b.state;
		questions = s.seed.getAsJsonArray("questions").deepCopy();
		replies = s.seed.getAsJsonArray("replies").deepCopy();
		messages = s.seed.getAsJsonArray("messages").deepCopy();

		String qc = Backend.API + "QuestionCenter.php";
		b.on(qc, "get.newquestion", p -> questionPage(p, q -> true));
		b.on(qc, "get.myquestion", p -> {
			String uid = s.user(p.get("token")).get("UID").getAsString();
			return questionPage(p, q -> q.get("USERID").getAsString().equals(uid));
		});
		b.on(qc, "search.question.extend", p -> {
			String uid = "1".equals(p.get("isSearchMyQuestion")) ? s.user(p.get("token")).get("UID").getAsString() : null;
			return questionPage(p, q -> (uid == null || q.get("USERID").getAsString().equals(uid))
					&& is(p.get("key_questype"), q, "QUSTYPE") && is(p.get("key_gradecode"), q, "GRADECODE")
					&& is(p.get("key_subjectcode"), q, "ASKTYPE") && is(p.get("key_xqcode"), q, "XQCODE")
					&& is(p.get("key_unitcode"), q, "UNITCODE")
					&& q.get("TITLE").getAsString().contains(p.getOrDefault("key_title", ""))
					&& q.get("CONTENT").getAsString().contains(p.getOrDefault("key_content", "")));
		});
		b.on(qc, "get.questioninfo", p -> Backend.object("QuestionInfo", array(withAuthor(question(p.get("askid"))))));
		b.on(qc, "get.replyinfo", p -> {
			JsonArray rows = new JsonArray();
			for (JsonElement r : newestFirst(replies, x -> x.get("ASKID").getAsString().equals(p.get("askid")))) {
				rows.add(withAuthor(r.getAsJsonObject()));
			}
			JsonObject out = Backend.object("ReplyList", page(p, rows));
			out.addProperty("total", String.valueOf(rows.size()));
			return out;
		});
		b.on(qc, "send.reply", p -> {
			JsonObject u = s.user(p.get("token"));
			question(p.get("askid"));
			if (p.getOrDefault("content", "").isEmpty()) {
				throw new Backend.Fail("回复内容不能为空");
			}
			JsonObject r = new JsonObject();
			r.addProperty("RID", String.valueOf(replies.size() + 1));
			r.addProperty("ASKID", p.get("askid"));
			r.addProperty("USERID", u.get("UID").getAsString());
			r.addProperty("CONTENT", p.get("content"));
			r.addProperty("ISGOOD", "N");
			r.addProperty("CREATEDTIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			replies.add(r);
			return Backend.object("RID", r.get("RID"));
		});
		b.on(qc, "publish.question", p -> {
			JsonObject u = s.user(p.get("token"));
			if (p.getOrDefault("title", "").isEmpty() || p.getOrDefault("content", "").isEmpty()) {
				throw new Backend.Fail("问题标题和内容不能为空");
			}
			JsonObject q = new JsonObject();
			q.addProperty("ASKID", String.valueOf(questions.size() + 1));
			q.addProperty("USERID", u.get("UID").getAsString());
			q.addProperty("TITLE", p.get("title"));
			q.addProperty("CONTENT", p.get("content"));
			q.addProperty("QUSTYPE", "1");
			q.addProperty("ISEND", "N");
			q.addProperty("GRADECODE", p.get("gradecode"));
			q.addProperty("ASKTYPE", p.get("subjectcode"));
			q.addProperty("XQCODE", p.get("xqcode"));
			q.addProperty("UNITCODE", "");
			q.addProperty("IMAGEURL", "");
			q.addProperty("AUDIOURL", "");
			q.addProperty("CREATEDTIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			questions.add(q);
			return Backend.object("ASKID", q.get("ASKID"));
		});

		String caiyi = Backend.API + "Caiyi.php";
		JsonArray works = s.seed.getAsJsonArray("caiyi");
		b.on(caiyi, "cy.query.new", p -> caiyiPage(p, newestFirst(works, w -> true)));
		b.on(caiyi, "cy.query.bygrade", p -> caiyiPage(p, newestFirst(works, w -> w.get("Grade").getAsString().equals(p.get("grade")))));

		String system = Backend.API + "System.php";
		b.on(system, "message.query", p -> {
			String to = s.user(p.get("token")).get("STUDYNO").getAsString();
			JsonArray rows = newestFirst(messages, m -> m.get("touser").getAsString().equals(to));
			JsonObject out = Backend.object("MESSAGES", page(p, rows));
			out.addProperty("total", rows.size());
			return out;
		});
		b.on(system, "message.setread", p -> {
			JsonObject m = message(p);
			m.addProperty("isread", "1");
			return Backend.object("msgid", m.get("msgid"));
		});
		b.on(system, "message.del", p -> {
			JsonObject m = message(p);
			messages.remove(m);
			return Backend.object("msgid", m.get("msgid"));
		});
		b.on(system, "market.list", p -> {
			s.user(p.get("token"));
			JsonObject out = Backend.object("APPS", s.seed.getAsJsonArray("apps"));
			out.addProperty("total", s.seed.getAsJsonArray("apps").size());
			return out;
		});

		b.on(Backend.API + "User.php", "user.profile.edit.withnickname", p -> {
			JsonObject u = s.user(p.get("token"));
			JsonArray area = s.where("areas", "AREACODE", p.get("area"));
			JsonArray school = s.where("schools", "SCHID", p.get("school"));
			u.addProperty("AREAID", p.get("area"));
			u.addProperty("AREANAME", area.isEmpty() ? "" : area.get(0).getAsJsonObject().get("AREANAME").getAsString());
			u.addProperty("SCHID", p.get("school"));
			u.addProperty("SCHNAME", school.isEmpty() ? "" : school.get(0).getAsJsonObject().get("SCHNAME").getAsString());
			u.addProperty("GRADEID", p.get("grade"));
			u.addProperty("CLASSCODE", p.get("class"));
			u.addProperty("UNAME", p.get("name"));
			u.addProperty("NICKNAME", p.get("nickname"));
			u.addProperty("SEX", p.get("sex"));
			u.addProperty("MOBILE", p.get("mobile"));
			u.addProperty("ADDRESS", p.get("address"));
			// Birthdays are kept as date and time, the form user.profile answers them in.
			u.addProperty("BIRTHDAY", p.getOrDefault("birthday", "").isEmpty() ? "" : p.get("birthday") + " 00:00:00");
			u.addProperty("POSTCODE", p.get("postcode"));
			u.addProperty("EMAIL", p.get("email"));
			return Backend.object("UID", u.get("UID"));
		});

		// The app's only caller (the personal centre's password page) changes the password the account
		// logs in with, and keeps the new one as the saved login password.
		b.on(Backend.API + "Account.php", "payment.password.edit", p -> {
			JsonObject u = s.user(p.get("token"));
			if (!u.get("PASSWORD").getAsString().equals(p.get("password"))) {
				throw new Backend.Fail("当前密码不正确");
			}
			u.addProperty("PASSWORD", p.get("newpassword"));
			return Backend.object("UID", u.get("UID"));
		});

		String check = Backend.API + "UserPackageCheck.php";
		b.on(check, "getSystemPackage", p -> Backend.object("SystemPackage", s.seed.getAsJsonArray("packages")));
		b.on(check, "getUserPackage", p -> {
			JsonObject u = s.user(p.get("token"));
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.seed.getAsJsonArray("packages")) {
				JsonObject pkg = e.getAsJsonObject();
				if (held(u).contains(pkg.get("FEECODE").getAsString())) {
					JsonObject row = new JsonObject();
					row.add("FEECODE", pkg.get("FEECODE"));
					row.add("FEENAME", pkg.get("FEENAME"));
					// The stand-in keeps which packages a user holds, not since when: each runs from today.
					row.addProperty("ORDERDATE", LocalDate.now().toString());
					row.addProperty("CANCELDATE", LocalDate.now().plusMonths(pkg.get("EFFECTIVETIME").getAsInt()).toString());
					rows.add(row);
				}
			}
			return Backend.object("Package", rows);
		});
		b.on(check, "checkUserPackageIsValid", p -> Backend.object("PackageCheck",
				new JsonPrimitive(held(s.user(p.get("token"))).isEmpty() ? "invalid" : "valid")));
		b.on(check, "checkStudyCardNoAndPay", p -> {
			s.user(p.get("token"));
			// A study card is issued for a paid order, and no order is ever paid here (the payment
			// stand-in answers unpaid): no card number is one this stand-in issued.
			throw new Backend.Fail("学习卡号无效");
		});
		b.on(check, "addOrder", p -> {
			JsonObject u = s.user(p.get("token"));
			if (s.where("packages", "FEECODE", p.get("FPID")).isEmpty()) {
				throw new Backend.Fail("套餐不存在");
			}
			return order(u, p.get("FPID"), p, "NAME", "PTCODE", "ADDRESS", "MOBILE", "REVDAY");
		});
		b.on(Backend.API + "AliPay/Order.php", "get.order.no", p -> {
			JsonObject u = s.user(p.get("token"));
			// The app sends the package's FEETYPE as feecode.
			JsonArray pkg = s.where("packages", "FEETYPE", p.get("feecode"));
			if (pkg.isEmpty()) {
				throw new Backend.Fail("套餐不存在");
			}
			return order(u, pkg.get(0).getAsJsonObject().get("FEECODE").getAsString(), p, "payvalue", "feepgnum");
		});
	}

	/** Records the user's order of the package with the named fields of the request; answers its number. */
	private JsonObject order(JsonObject u, String feecode, Map<String, String> p, String... fields) {
		JsonObject o = new JsonObject();
		o.addProperty("OrderNo", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", orders.size() + 1));
		o.addProperty("STUDYNO", u.get("STUDYNO").getAsString());
		o.addProperty("FEECODE", feecode);
		for (String field : fields) {
			o.addProperty(field, p.get(field));
		}
		orders.add(o);
		return Backend.object("OrderNo", o.get("OrderNo"));
	}

	private Set<String> held(JsonObject u) {
		return s.packages.getOrDefault(u.get("STUDYNO").getAsString(), Collections.emptySet());
	}

	private JsonObject question(String askid) {
		for (JsonElement q : questions) {
			if (q.getAsJsonObject().get("ASKID").getAsString().equals(askid)) {
				return q.getAsJsonObject();
			}
		}
		throw new Backend.Fail("问题不存在");
	}

	/** The user's message named by msgid. */
	private JsonObject message(Map<String, String> p) {
		String to = s.user(p.get("token")).get("STUDYNO").getAsString();
		for (JsonElement m : messages) {
			JsonObject o = m.getAsJsonObject();
			if (o.get("touser").getAsString().equals(to) && o.get("msgid").getAsString().equals(p.get("msgid"))) {
				return o;
			}
		}
		throw new Backend.Fail("消息不存在");
	}

	private JsonObject questionPage(Map<String, String> p, Predicate<JsonObject> which) {
		JsonArray rows = new JsonArray();
		for (JsonElement q : newestFirst(questions, which)) {
			JsonObject row = withAuthor(q.getAsJsonObject());
			row.addProperty("RSUM", String.valueOf(newestFirst(replies, r -> r.get("ASKID").equals(row.get("ASKID"))).size()));
			rows.add(row);
		}
		JsonObject out = Backend.object("Questions", page(p, rows));
		out.addProperty("total", rows.size());
		return out;
	}

	private static JsonObject caiyiPage(Map<String, String> p, JsonArray rows) {
		JsonObject out = Backend.object("list", page(p, rows));
		out.addProperty("total", rows.size());
		return out;
	}

	/** A copy of the row with the nickname and avatar of the user whose UID is its USERID. */
	private JsonObject withAuthor(JsonObject row) {
		JsonObject out = row.deepCopy();
		for (JsonElement u : s.users) {
			if (u.getAsJsonObject().get("UID").equals(row.get("USERID"))) {
				out.add("NICKNAME", u.getAsJsonObject().get("NICKNAME"));
				out.add("HEADIMG", u.getAsJsonObject().get("HEADIMG"));
			}
		}
		return out;
	}

	/** An empty filter matches every row. */
	private static boolean is(String filter, JsonObject row, String key) {
		return filter == null || filter.isEmpty() || filter.equals(row.get(key).getAsString());
	}

	private static JsonArray newestFirst(JsonArray rows, Predicate<JsonObject> which) {
		JsonArray out = new JsonArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (which.test(rows.get(i).getAsJsonObject())) {
				out.add(rows.get(i));
			}
		}
		return out;
	}

	private static JsonArray array(JsonObject row) {
		JsonArray out = new JsonArray();
		out.add(row);
		return out;
	}

	/** The rows of page p["page"] (from 1) of p["size"] rows. */
	private static JsonArray page(Map<String, String> p, JsonArray rows) {
		int size = Integer.parseInt(p.get("size"));
		JsonArray out = new JsonArray();
		for (int i = (Integer.parseInt(p.get("page")) - 1) * size; i >= 0 && i < rows.size() && out.size() < size; i++) {
			out.add(rows.get(i));
		}
		return out;
	}
}
