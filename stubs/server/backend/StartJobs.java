/*
 * Stand-in for the server methods of the start, account and main-shell jobs: LoginReg.php, User.php (login checks, passwords, profile), System.php app.upgrade.forandroidphone, the SSO client (SSO.ashx) and the local client (HjyAccess.php).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class StartJobs {

	/** Accounts of the school platform behind the SSO, each tied to a user's STUDYNO (and to a third-party OPENID). */
	final JsonArray jxtAccounts;

	/** The SSO token each account (JXTCODE) got at its latest login; an older one has been signed in elsewhere. */
	final Map<String, String> sessions = new HashMap<>();

	/** Third-party access tokens handed out by HjyAccess.php, to the open_id they stand for. */
	final Map<String, String> accessTokens = new HashMap<>();

	private final State s;

	StartJobs(Backend b) {
		s = b.state;
		jxtAccounts = s.seed.getAsJsonArray("jxtaccounts").deepCopy();
		String login = Backend.API + "LoginReg.php";
		b.on(login, "user.login", p -> {
			JsonObject u = s.user(p.get("token"));
			if (p.get("pwd").isEmpty()) {
				throw new Backend.Fail("密码不能为空");
			}
			if (!u.get("PASSWORD").getAsString().equals(p.get("pwd"))) {
				throw new Backend.Fail("密码错误");
			}
			return Backend.object("STUDYNO", u.get("STUDYNO"));
		});
		b.on(login, "login.zxyq.sso", p -> {
			if (p.get("uid").isEmpty()) {
				throw new Backend.Fail("账号不能为空");
			}
			if (p.get("pwd").isEmpty()) {
				throw new Backend.Fail("密码不能为空");
			}
			JsonObject a = jxt("JXTCODE", p.get("uid"));
			if (a == null || !a.get("PASSWORD").getAsString().equals(p.get("pwd"))) {
				throw new Backend.Fail("账号或密码错误");
			}
			String token = UUID.randomUUID().toString();
			sessions.put(p.get("uid"), token);
			JsonObject o = Backend.object("STUDYNO", a.get("STUDYNO"));
			o.add("JXTCODE", a.get("JXTCODE"));
			o.addProperty("TOKEN", token);
			// The app checks the session this often (seconds).
			o.addProperty("TOKENTIME", "60");
			return o;
		});
		b.on(login, "jxtuser.check", p -> {
			JsonObject a = jxt("JXTCODE", p.get("jxtcode"));
			if (a == null) {
				throw new Backend.Fail("账户不存在");
			}
			return Backend.object("STUDYNO", a.get("STUDYNO"));
		});
		b.on(login, "default.stuno", p -> Backend.object("StuNo", new JsonPrimitive(nextStudyNo(p.get("areacode")))));
		b.on(login, "student.reg", p -> {
			for (JsonElement u : s.users) {
				if (u.getAsJsonObject().get("STUDYNO").getAsString().equals(p.get("token"))) {
					throw new Backend.Fail("该学习号已被注册");
				}
			}
			JsonObject u = newUser(p.get("token"), p.get("pwd"), p.get("nickname"), p.get("gradecode"), p.get("mobile"));
			u.addProperty("SEX", p.get("sex"));
			u.addProperty("AREAID", p.get("areacode"));
			JsonArray area = s.where("areas", "AREACODE", p.get("areacode"));
			u.add("AREANAME", area.isEmpty() ? new JsonPrimitive("") : area.get(0).getAsJsonObject().get("AREANAME"));
			u.addProperty("CLASSCODE", p.get("classcode"));
			return Backend.object("STUDYNO", u.get("STUDYNO"));
		});

		String user = Backend.API + "User.php";
		b.on(user, "user.profile", p -> {
			JsonObject u = s.user(p.get("token")).deepCopy();
			u.remove("PASSWORD");
			JsonArray list = new JsonArray();
			list.add(u);
			return Backend.object("user", list);
		});
		b.on(user, "isUserInfoExist", p -> {
			String studyNo = "";
			for (JsonElement e : s.users) {
				JsonObject u = e.getAsJsonObject();
				if (u.get("AREAID").getAsString().equals(p.get("AREACODE")) && u.get("NICKNAME").getAsString().equals(p.get("NICKNAME"))
						&& u.get("GRADEID").getAsString().equals(p.get("GRADECODE")) && u.get("MOBILE").getAsString().equals(p.get("MOBILE"))) {
					studyNo = u.get("STUDYNO").getAsString();
				}
			}
			return Backend.object("UserStudyNo", new JsonPrimitive(studyNo));
		});
		b.on(user, "modifyPassword", p -> {
			JsonObject u = s.user(p.get("STUDYNO"));
			u.addProperty("PASSWORD", p.get("PASSWORD"));
			return Backend.object("STUDYNO", u.get("STUDYNO"));
		});

		b.on(Backend.API + "System.php", "app.upgrade.forandroidphone", p -> Backend.object("upgrade", s.seed.get("upgrade")));

		String sso = "user.portal.example/SSO.ashx";
		b.on(sso, "user.app.getuserinfobymobile", p -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : jxtAccounts) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("MOBILE").getAsString().equals(p.get("mobile"))) {
					JsonObject row = new JsonObject();
					row.add("stuname", a.get("NAME"));
					row.add("studentid", a.get("JXTCODE"));
					row.add("t", a.get("USERTYPE"));
					list.add(row);
				}
			}
			return ret(list.size(), list);
		});
		b.on(sso, "user.app.sendaccpass", p -> {
			JsonObject a = jxt("JXTCODE", p.get("jxtcode"));
			boolean sent = a != null && a.get("MOBILE").getAsString().equals(p.get("mobile"));
			JsonObject o = ret(sent ? 1 : 0, null);
			o.addProperty("retMsg", sent ? "密码已发送到手机" + p.get("mobile") : "账号与手机号不符");
			return o;
		});
		b.on(sso, "user.app.userreg", p -> {
			JsonObject a = newAccount(p.get("truename"), p.get("loginpwd"), p.get("gradecode"), p.get("mobile"));
			a.addProperty("USERTYPE", p.get("usertype"));
			JsonObject row = new JsonObject();
			row.add("studycode", a.get("JXTCODE"));
			JsonArray list = new JsonArray();
			list.add(row);
			return ret(1, list);
		});
		b.on(sso, "token.sso", p -> {
			boolean current = p.get("token").equals(sessions.get(p.get("studycode")));
			JsonObject o = ret(current ? 0 : -1, null);
			o.addProperty("retMsg", current ? "在线" : "账号已在其他设备登录");
			return o;
		});
		b.on(sso, "user.xxt.manage.access", p -> {
			JsonObject a = jxt("OPENID", p.get("uid"));
			if (a == null) {
				a = newAccount(p.get("username"), UUID.randomUUID().toString().substring(0, 8), p.get("gradecode"), p.get("mobile"));
				a.addProperty("OPENID", p.get("uid"));
			}
			JsonObject row = new JsonObject();
			row.add("studycode", a.get("JXTCODE"));
			row.add("passwd", a.get("PASSWORD"));
			JsonArray list = new JsonArray();
			list.add(row);
			return ret(1, list);
		});

		// The app reads change_token's appToken, and the whole replies of get_oauth and get_user_info, through Des3.
		String local = "api.service.example:8097/ResourceServices/HjyAccess.php";
		b.on(local, "change_token", p -> {
			JsonObject o = new JsonObject();
			JsonArray hjy = s.where("hjyusers", "TOKEN", p.get("token"));
			if (hjy.isEmpty()) {
				o.addProperty("ret", 1);
				o.addProperty("msg", "token无效");
				return o;
			}
			o.addProperty("ret", 0);
			o.addProperty("appToken", des3(true, grant(hjy.get(0).getAsJsonObject().get("OPENID").getAsString(), "access_token").toString()));
			return o;
		});
		b.on(local, "get_oauth", p -> {
			String openId = accessTokens.remove(des3(false, p.get("refresh_token")));
			if (openId == null) {
				throw new Backend.Fail("refresh_token无效");
			}
			// The new access token comes back under refresh_token, where the app reads it.
			return new JsonPrimitive(des3(true, grant(openId, "refresh_token").toString()));
		});
		b.on(local, "get_user_info", p -> {
			String openId = des3(false, p.get("open_id"));
			JsonObject o = new JsonObject();
			if (!openId.equals(accessTokens.get(des3(false, p.get("access_token"))))) {
				o.addProperty("ret", 1);
				o.addProperty("msg", "access_token无效");
			} else {
				JsonObject info = new JsonObject();
				info.addProperty("openId", openId);
				info.add("nickName", s.where("hjyusers", "OPENID", openId).get(0).getAsJsonObject().get("NICKNAME"));
				o.addProperty("ret", 0);
				o.add("userInfo", info);
			}
			return new JsonPrimitive(des3(true, o.toString()));
		});
	}

	/** The SSO account whose key equals value, or null. */
	private JsonObject jxt(String key, String value) {
		for (JsonElement e : jxtAccounts) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The SSO reply: retCode, and retObj when given. */
	private static JsonObject ret(int code, JsonArray list) {
		JsonObject o = Backend.object("retCode", new JsonPrimitive(String.valueOf(code)));
		if (list != null) {
			o.add("retObj", list);
		}
		return o;
	}

	/** The first free 12-digit STUDYNO: the 6-digit area code, then a serial. */
	private String nextStudyNo(String prefix) {
		for (int n = 1;; n++) {
			String no = prefix + String.format("%06d", n);
			boolean taken = false;
			for (JsonElement u : s.users) {
				taken |= u.getAsJsonObject().get("STUDYNO").getAsString().equals(no);
			}
			if (!taken) {
				return no;
			}
		}
	}

	private JsonObject newUser(String studyNo, String password, String name, String grade, String mobile) {
		JsonObject u = new JsonObject();
		for (String key : new String[] {"AREAID", "AREANAME", "SCHID", "SCHNAME", "CLASSCODE", "TEL", "ADDRESS", "BIRTHDAY", "EMAIL",
				"POSTCODE", "HEADIMG", "VSNO"}) {
			u.addProperty(key, "");
		}
		u.addProperty("STUDYNO", studyNo);
		u.addProperty("PASSWORD", password);
		u.addProperty("UID", String.valueOf(s.users.size() + 1));
		u.addProperty("UNAME", name);
		u.addProperty("NICKNAME", name);
		u.addProperty("SEX", "1");
		u.addProperty("GRADEID", grade);
		u.addProperty("MOBILE", mobile);
		u.addProperty("JFVALUE", "0");
		s.users.add(u);
		return u;
	}

	/** A new SSO account with a new user of the app behind it. */
	private JsonObject newAccount(String name, String password, String grade, String mobile) {
		JsonObject a = new JsonObject();
		a.addProperty("JXTCODE", "5" + String.format("%09d", jxtAccounts.size() + 1));
		a.addProperty("PASSWORD", password);
		a.addProperty("NAME", name);
		a.addProperty("MOBILE", mobile);
		a.addProperty("USERTYPE", "2");
		a.add("STUDYNO", newUser(nextStudyNo("100000"), password, name, grade, mobile).get("STUDYNO"));
		a.addProperty("OPENID", "");
		jxtAccounts.add(a);
		return a;
	}

	/** A new access token for the open_id, with its lifetime in seconds, under the given name. */
	private JsonObject grant(String openId, String name) {
		String token = UUID.randomUUID().toString();
		accessTokens.put(token, openId);
		JsonObject o = new JsonObject();
		o.addProperty(name, token);
		o.addProperty("open_id", openId);
		o.addProperty("expires_in", "7200");
		return o;
	}

	/** The app's Des3: DESede/CBC/PKCS5Padding with its key and IV, Base64 text. */
	private static String des3(boolean encrypt, String text) {
		try {
			Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					new SecretKeySpec("YOUR_DES3_SECRET_KEY_24B".getBytes(StandardCharsets.UTF_8), "DESede"),
					new IvParameterSpec("01234567".getBytes(StandardCharsets.UTF_8)));
			if (encrypt) {
				return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
			}
			return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new Backend.Fail("解密失败");
		}
	}
}
