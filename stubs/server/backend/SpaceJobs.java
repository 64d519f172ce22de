/*
 * Stand-in for the server methods of the personal-space jobs: ZJAlbum.php, ZJdiary.php, ZJDynamic.php, ZJAttentions.php and ZJprivatemsg.php.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class SpaceJobs {

	/** Rows of each kind, oldest first; every row carries its owner's UID in USERID. */
	final List<JsonObject> albums = new ArrayList<>();
	final List<JsonObject> photos = new ArrayList<>();
	final List<JsonObject> diaries = new ArrayList<>();
	final List<JsonObject> dynamics = new ArrayList<>();
	final List<JsonObject> comments = new ArrayList<>();
	final List<JsonObject> messages = new ArrayList<>();

	/** The UIDs each user (UID) has added as friends. */
	final Map<String, Set<String>> friends = new HashMap<>();

	private int lastId;
	private final State s;

	SpaceJobs(Backend b) {
		s = b.state;
		String album = Backend.API + "ZJAlbum.php";
		b.on(album, "addUserAlbum", p -> {
			JsonObject a = row("AID");
			a.addProperty("USERID", uid(p));
			editAlbum(a, p);
			albums.add(a);
			return a.get("AID");
		});
		b.on(album, "queryUserAlbum", p -> {
			JsonArray list = new JsonArray();
			for (JsonObject a : newestFirst(albums, mine(p))) {
				JsonObject cell = new JsonObject();
				for (String key : new String[] {"AID", "ANAME", "ISPUBLIC", "APASS", "CREATEDTIME", "USERID"}) {
					cell.add(key, a.get(key));
				}
				List<JsonObject> in = where(photos, "AID", a.get("AID").getAsString());
				cell.addProperty("PHOTONUM", String.valueOf(in.size()));
				cell.addProperty("PURL", in.isEmpty() ? "" : in.get(0).get("PURL").getAsString());
				list.add(cell);
			}
			return page(p, "MyAlbum", list);
		});
		b.on(album, "getAlbumInfo", p -> {
			JsonObject info = myAlbum(p).deepCopy();
			info.addProperty("PHOTONUM", String.valueOf(where(photos, "AID", p.get("aid")).size()));
			return Backend.object("AlbumInfo", info);
		});
		b.on(album, "modifyUserAlbum", p -> {
			JsonObject a = myAlbum(p);
			editAlbum(a, p);
			a.addProperty("UPDATEDTIME", now());
			return a.get("AID");
		});
		b.on(album, "delUserAlbum", p -> {
			JsonObject a = myAlbum(p);
			albums.remove(a);
			photos.removeAll(where(photos, "AID", p.get("aid")));
			return a.get("AID");
		});
		b.on(album, "getUserAllAlbum", p -> {
			JsonArray list = new JsonArray();
			for (JsonObject a : newestFirst(albums, mine(p))) {
				JsonObject simple = new JsonObject();
				simple.add("AID", a.get("AID"));
				simple.add("ANAME", a.get("ANAME"));
				list.add(simple);
			}
			return Backend.object("UserAllAlbum", list);
		});
		b.on(album, "uploadPhoto", p -> {
			// The file part reaches here as the URL the backend serves it back at.
			String url = p.get("file");
			JsonObject photo = row("PID");
			photo.add("AID", myAlbum(p).get("AID"));
			photo.addProperty("PNAME", url.substring(url.lastIndexOf('/') + 1));
			photo.addProperty("PCOMMENT", "");
			photo.addProperty("PURL", url);
			photo.addProperty("BROWSETIMES", "0");
			photo.addProperty("ISINDEX", "N");
			photos.add(photo);
			return photo.get("PID");
		});
		b.on(album, "getAlbumPhoto", p -> {
			myAlbum(p);
			JsonArray list = new JsonArray();
			where(photos, "AID", p.get("aid")).forEach(list::add);
			return Backend.object("AlbumPhoto", list);
		});

		String diary = Backend.API + "ZJdiary.php";
		b.on(diary, "diary.add", p -> {
			JsonObject d = row("ID");
			d.addProperty("USERID", uid(p));
			d.addProperty("DTITLE", p.get("dtitle"));
			d.addProperty("DCONTENT", p.get("dcontent"));
			d.addProperty("OTHERINFO", p.get("otherinfo"));
			d.addProperty("SRCINFO", p.get("source"));
			diaries.add(d);
			return d.get("ID");
		});
		b.on(diary, "diary.get.appiont.userid", p -> page(p, "Diarys", array(newestFirst(diaries, mine(p)))));
		b.on(diary, "diary.getbyid", p -> {
			JsonArray one = new JsonArray();
			one.add(myDiary(p, p.get("diaryid")));
			return Backend.object("Diarys", one);
		});
		b.on(diary, "diary.modify", p -> {
			JsonObject d = myDiary(p, p.get("id"));
			d.addProperty("DTITLE", p.get("dtitle"));
			d.addProperty("DCONTENT", p.get("dcontent"));
			d.addProperty("UPDATEDTIME", now());
			return d.get("ID");
		});
		b.on(diary, "diary.del", p -> {
			JsonObject d = myDiary(p, p.get("id"));
			diaries.remove(d);
			return d.get("ID");
		});

		String dynamic = Backend.API + "ZJDynamic.php";
		b.on(dynamic, "dynamic.add.appiont.userid", p -> {
			JsonObject d = row("DCID");
			JsonObject me = s.user(p.get("token"));
			d.add("USERID", me.get("UID"));
			d.add("NICKNAME", me.get("NICKNAME"));
			d.add("HEADIMG", me.get("HEADIMG"));
			d.addProperty("DCTYPE", p.get("dctype"));
			d.addProperty("CONTENT", p.get("content"));
			d.addProperty("PHOTOURL", "");
			d.addProperty("SRCINFO", p.get("src"));
			dynamics.add(d);
			return d.get("DCID");
		});
		b.on(dynamic, "dynamic.get.appiont.userid", p -> page(p, "Dynamic", withComments(newestFirst(dynamics, mine(p)))));
		b.on(dynamic, "dynamic.get.friend", p -> {
			Set<String> mine = friendsOf(uid(p));
			return page(p, "Dynamic", withComments(newestFirst(dynamics, d -> mine.contains(d.get("USERID").getAsString()))));
		});
		b.on(dynamic, "reply.get.appiont.dcid", p -> page(p, "DynamicComments", array(where(comments, "DCID", dynamicOf(p).get("DCID").getAsString()))));
		b.on(dynamic, "reply.add.appiont.dcid", p -> {
			JsonObject c = row("ID");
			JsonObject me = s.user(p.get("token"));
			c.add("DCID", dynamicOf(p).get("DCID"));
			c.addProperty("TYPECODE", "1");
			c.add("USERID", me.get("UID"));
			c.add("NICKNAME", me.get("NICKNAME"));
			c.add("HEADIMG", me.get("HEADIMG"));
			c.addProperty("CONTENT", p.get("content"));
			c.addProperty("SRCINFO", p.get("src"));
			comments.add(c);
			return c.get("ID");
		});

		String attentions = Backend.API + "ZJAttentions.php";
		b.on(attentions, "people.get.tongc", p -> page(p, "MyFriends", friendRows(uid(p), "")));
		b.on(attentions, "friend.search.inmylist", p -> page(p, "MyFriends", friendRows(uid(p), p.get("keyword"))));
		b.on(attentions, "friend.search.extend", p -> {
			String me = uid(p);
			JsonArray found = new JsonArray();
			for (JsonElement e : s.users) {
				JsonObject u = e.getAsJsonObject();
				String area = u.get("AREAID").getAsString();
				String city = parentArea(area);
				if (!u.get("UID").getAsString().equals(me)
						&& u.get("NICKNAME").getAsString().contains(p.get("nickname"))
						&& matches(p.get("province"), parentArea(city)) && matches(p.get("city"), city)
						&& matches(p.get("area"), area) && matches(p.get("grade"), u.get("GRADEID").getAsString())
						&& matches(p.get("schoolid"), u.get("SCHID").getAsString())
						&& matches(p.get("classcode"), u.get("CLASSCODE").getAsString())) {
					found.add(friendRow(u));
				}
			}
			return page(p, "SearchFriends", found);
		});
		b.on(attentions, "friend.add", p -> {
			userByUid(p.get("auserid"));
			friendsOf(uid(p)).add(p.get("auserid"));
			return new JsonPrimitive(p.get("auserid"));
		});
		b.on(attentions, "friend.del", p -> {
			friendsOf(uid(p)).remove(p.get("auserid"));
			return new JsonPrimitive(p.get("auserid"));
		});

		String privatemsg = Backend.API + "ZJprivatemsg.php";
		b.on(privatemsg, "privatemsg.send", p -> {
			// A reply names the recipient by id; a new message only by nickname.
			JsonObject to = null;
			for (JsonElement u : s.users) {
				JsonObject user = u.getAsJsonObject();
				if (p.get("ruserid").isEmpty() ? user.get("NICKNAME").getAsString().equals(p.get("rnickname"))
						: user.get("UID").getAsString().equals(p.get("ruserid"))) {
					to = user;
				}
			}
			if (to == null) {
				throw new Backend.Fail("没有昵称为" + p.get("rnickname") + "的用户");
			}
			JsonObject me = s.user(p.get("token"));
			JsonObject m = row("PRID");
			m.add("USERID", to.get("UID"));
			m.addProperty("TYPECODE", p.get("typecode"));
			m.add("SUSERID", me.get("UID"));
			m.add("SNICKNAME", me.get("NICKNAME"));
			m.add("HEADIMG", me.get("HEADIMG"));
			m.add("SEX", me.get("SEX"));
			m.addProperty("SIGNMSG", "");
			m.add("RUSERID", to.get("UID"));
			m.addProperty("CONTENT", p.get("content"));
			m.addProperty("ISREAD", "N");
			m.addProperty("SRCINFO", p.get("source"));
			messages.add(m);
			return m.get("PRID");
		});
		b.on(privatemsg, "privatemsg.get.mine", p -> page(p, "MyPrivateMsgs", array(newestFirst(messages, mine(p)))));
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** A new row with the next id under idKey, its status and times. */
	private JsonObject row(String idKey) {
		JsonObject r = new JsonObject();
		r.addProperty(idKey, String.valueOf(++lastId));
		r.addProperty("STATUES", "0");
		r.addProperty("CREATEDTIME", now());
		r.addProperty("UPDATEDTIME", now());
		return r;
	}

	/** The UID of the user whose token (STUDYNO) the request sends. */
	private String uid(Map<String, String> p) {
		return s.user(p.get("token")).get("UID").getAsString();
	}

	private Predicate<JsonObject> mine(Map<String, String> p) {
		String me = uid(p);
		return r -> r.get("USERID").getAsString().equals(me);
	}

	private static List<JsonObject> where(List<JsonObject> rows, String key, String value) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject r : rows) {
			if (r.get(key).getAsString().equals(value)) {
				found.add(r);
			}
		}
		return found;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> rows, Predicate<JsonObject> which) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject r : rows) {
			if (which.test(r)) {
				found.add(0, r);
			}
		}
		return found;
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
	}

	/** {key: the rows of page pageindex (from 1) of splitnum rows, "total": all rows}. */
	private static JsonObject page(Map<String, String> p, String key, JsonArray rows) {
		int size = Integer.parseInt(p.get("splitnum"));
		int from = (Integer.parseInt(p.get("pageindex")) - 1) * size;
		JsonArray part = new JsonArray();
		for (int i = from; i < Math.min(from + size, rows.size()); i++) {
			part.add(rows.get(i));
		}
		JsonObject o = Backend.object(key, part);
		o.addProperty("total", rows.size());
		return o;
	}

	private void editAlbum(JsonObject a, Map<String, String> p) {
		a.addProperty("ANAME", p.get("aname"));
		a.addProperty("ATYPE", p.get("atype"));
		a.addProperty("ACOMMENT", p.get("acomment"));
		a.addProperty("ISPUBLIC", p.get("ispublic"));
		a.addProperty("APASS", p.get("apass"));
	}

	private JsonObject myAlbum(Map<String, String> p) {
		List<JsonObject> found = where(where(albums, "AID", p.get("aid")), "USERID", uid(p));
		if (found.isEmpty()) {
			throw new Backend.Fail("相册不存在");
		}
		return found.get(0);
	}

	private JsonObject myDiary(Map<String, String> p, String id) {
		List<JsonObject> found = where(where(diaries, "ID", id), "USERID", uid(p));
		if (found.isEmpty()) {
			throw new Backend.Fail("日记不存在");
		}
		return found.get(0);
	}

	private JsonObject dynamicOf(Map<String, String> p) {
		List<JsonObject> found = where(dynamics, "DCID", p.get("dcid"));
		if (found.isEmpty()) {
			throw new Backend.Fail("动态不存在");
		}
		return found.get(0);
	}

	/** Copies of the dynamics, each with its comments. */
	private JsonArray withComments(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		for (JsonObject d : rows) {
			JsonObject copy = d.deepCopy();
			JsonArray its = array(where(comments, "DCID", d.get("DCID").getAsString()));
			copy.add("COMMENTS", its);
			copy.addProperty("PSUM", String.valueOf(its.size()));
			out.add(copy);
		}
		return out;
	}

	private Set<String> friendsOf(String uid) {
		return friends.computeIfAbsent(uid, k -> new LinkedHashSet<>());
	}

	private JsonObject userByUid(String uid) {
		for (JsonElement u : s.users) {
			if (u.getAsJsonObject().get("UID").getAsString().equals(uid)) {
				return u.getAsJsonObject();
			}
		}
		throw new Backend.Fail("用户不存在");
	}

	/** The user's friends whose nickname holds the keyword. */
	private JsonArray friendRows(String uid, String keyword) {
		JsonArray rows = new JsonArray();
		for (String friend : friendsOf(uid)) {
			JsonObject u = userByUid(friend);
			if (u.get("NICKNAME").getAsString().contains(keyword)) {
				rows.add(friendRow(u));
			}
		}
		return rows;
	}

	/** A user as the friend lists show one; the friend's id is in both USERID and AUSERID. */
	private static JsonObject friendRow(JsonObject u) {
		JsonObject f = new JsonObject();
		f.add("USERID", u.get("UID"));
		f.add("AUSERID", u.get("UID"));
		f.add("NICKNAME", u.get("NICKNAME"));
		f.add("HEADIMG", u.get("HEADIMG"));
		f.addProperty("SIGNMSG", "");
		f.add("SEX", u.get("SEX"));
		f.add("GRADECODE", u.get("GRADEID"));
		f.add("CLASSCODE", u.get("CLASSCODE"));
		return f;
	}

	/** The code of the area's parent in the seed areas ("" if none). */
	private String parentArea(String code) {
		JsonArray rows = s.where("areas", "AREACODE", code);
		return rows.size() == 0 ? "" : rows.get(0).getAsJsonObject().get("parent").getAsString();
	}

	/** An empty filter matches everything. */
	private static boolean matches(String filter, String value) {
		return filter.isEmpty() || filter.equals(value);
	}
}
