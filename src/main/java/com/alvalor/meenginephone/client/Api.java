/*
 * Builds and sends requests for a long list of remote calls, then routes each reply to the caller
 * through one of two shared callback fields. Each public request method copies its arguments into
 * a fresh AjaxParams and hands it to Client (or PicClient) along with a script name, a method
 * string and a callback. Most methods use handlerCallBack, which unwraps a JSON envelope through
 * parse and gives mCallBack either the "response" value or a numbered failure, showing a toast
 * unless displayError is off. The rest use handler, which gives mCallBack1 the raw body or the
 * failure message without touching it. Each constructor sets only one of the two receivers, so an
 * instance should be built with the constructor that matches the methods it will call.
 */
package com.alvalor.meenginephone.client;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ResponseException;
import com.alvalor.meenginephone.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
	String TAG = "Api";
	/**
	 * Passed to every Client and PicClient call and to ToastUtil when handlerCallBack shows an
	 * error. It is public and is not final, so it can be reassigned after construction; requests
	 * sent afterwards use the new value.
	 */
	public Context mContext;

	/**
	 * Starts true, so handlerCallBack shows a toast for every server-side, format and connection
	 * failure. setErrorOff is the only code here that changes it, and nothing sets it back, so
	 * once it is cleared this instance stays silent. The handler callback never reads it.
	 */
	private boolean displayError = true;

	/**
	 * Receiver for the handler callback. It gets either the untouched response text or only the
	 * failure message. Only the CallBack constructor assigns it, so it is null on instances built
	 * with an AjaxCallBack.
	 */
	public CallBack mCallBack1;
	/**
	 * Receiver for handlerCallBack. Its onSuccess receives only the string that parse pulls out of
	 * the "response" key, never the full body. Only the AjaxCallBack constructor assigns it.
	 */
	public AjaxCallBack<Object> mCallBack;

	/**
	 * Pick this constructor when the instance will be used for methods that report through
	 * handler: uploadUserAvatar_new_1, uploadUserAvatar_new, and the post_password_client,
	 * hjy_client, hjy_client_old, jfdz_client and local_client calls. mCallBack stays null here,
	 * so this instance is meant only for those methods.
	 */
	public Api(Context context, CallBack callBack) {
		this.mCallBack1 = callBack;
		mContext = context;
	}

	/**
	 * Pick this constructor for the methods that pass handlerCallBack, which covers most of the
	 * request methods below. mCallBack1 stays null, so methods that report through handler do not
	 * belong on this instance.
	 */
	public Api(Context context, AjaxCallBack<Object> callBack) {
		this.mCallBack = callBack;
		mContext = context;
	}

	/**
	 * Silences only the toasts: mCallBack.onFailure still receives every error with its numeric
	 * code. The flag is read when a callback runs, not when the request is sent, so calling this
	 * after sending a request still affects that request's reply.
	 */
	public void setErrorOff() {
		this.displayError = false;
	}

	/**
	 * One callback object is shared by every handlerCallBack request this instance sends. If
	 * several requests are in flight at once, all of them report to the same mCallBack, and this
	 * class keeps nothing that tells their replies apart. It fixes the failure codes: 1 means the
	 * server sent an error or an unknown envelope, 2 means the body was not valid JSON, and 3
	 * means a failure reported by the library.
	 */
	public AjaxCallBack<?> handlerCallBack = new AjaxCallBack<String>() {

		@Override
		public void onStart() {
			// The library's own onStart runs first, then the caller is told, before any reply
			// arrives. This is the only start notification: handler has no onStart, so mCallBack1
			// is never told that a request has begun.
			super.onStart();
			mCallBack.onStart();
		}

		@Override
		public void onSuccess(String res) {
			// Logs the raw body before unwrapping it. If parse throws, the caller gets onFailure
			// instead of onSuccess, so a reply that reached the app can still end up as a failure.
			L.i("onSuccess:" + res);
			try {
				// Example: the body {"response":"ok"} reaches mCallBack.onSuccess as "ok". The
				// body {"error":"bad token"} throws a ResponseException and becomes onFailure with
				// code 1 and the message "bad token".
				String obj = parse(res);
				L.i("onSuccess obj:" + obj);
				mCallBack.onSuccess(obj);
			} catch (ResponseException e) {
				// ERROR
				if (displayError) {
					ToastUtil.ToastMessage(mContext, e.getMessage());
				}
				mCallBack.onFailure(e, 1, e.getMessage());
			} catch (JSONException e) {
				// Reached when the body is not a JSON object at all, for example an HTML error
				// page or a bare string. The toast shows a fixed message saying the reply had the
				// wrong format, while the callback receives the parser's own exception message.
				String errormessage = "额，好像收到了错误的格式";
				if (displayError) {
					ToastUtil.ToastMessage(mContext, errormessage);
				}
				mCallBack.onFailure(e, 2, e.getMessage());
			}
		}

		// this could catch handle connect error
		// System error like timeout, connect fail will call this
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Every failure the library reports is given code 3. The library's errorNo and strMsg
			// are both dropped, and the caller gets the throwable's message instead. The toast
			// always asks the user to check the network connection, even when the failure has some
			// other cause.
			L.i("onFailure");
			// it's a connection error
			String errormessage = "请检查网络连接";
			if (displayError) {
				ToastUtil.ToastMessage(mContext, errormessage);
			}
			mCallBack.onFailure(t, 3, t.getMessage());
		}

	};

	/**
	 * Passes the reply straight through: no JSON parsing, no toast, and displayError has no
	 * effect. A body that holds an {"error":...} envelope still arrives through
	 * mCallBack1.onSuccess, so callers of these methods must look for server errors in the raw
	 * text themselves.
	 */
	public AjaxCallBack<?> handler = new AjaxCallBack<String>() {

		@Override
		public void onSuccess(String res) {
			// The body goes to the caller as raw text; any JSON decoding is up to the CallBack
			// implementation.
			mCallBack1.onSuccess(res);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Only the throwable's message is passed on. errorNo and strMsg are lost, so callers
			// cannot tell a timeout from any other failure by a code.
			mCallBack1.onFailure(t.getMessage());
		}
	};

	/**
	 * 解析json 1）正确的回应返回response 2）错误的异常
	 * 
	 * @throws ResponseException
	 * @throws JSONException
	 */
	private String parse(String res) throws ResponseException, JSONException {
		// convert to JSONObject
		String unknow = "unkown error";
		// Only the first key returned by keys() is checked. An empty object, or one whose first
		// key is neither "error" nor "response", falls through to the fallback text "unkown
		// error". For example, {"data":1} throws ResponseException("unkown error"). Text that is
		// not a JSON object makes the constructor throw JSONException, which onSuccess reports as
		// code 2.
		JSONObject json = new JSONObject(res);
		Iterator<String> it = json.keys();
		if (it.hasNext()) {
			String key = it.next();
			if (key.equals("error")) {
				// The server text is stored here instead of being thrown, so the single throw at
				// the end covers both the error case and the unknown-key case.
				unknow = json.getString(key);
			} else if (key.equals("response")) {
				// getString turns values that are not strings into text. A nested object or array
				// under "response" therefore reaches the caller as JSON text, which it has to
				// parse again.
				return json.getString(key);
			}
		}
		throw new ResponseException(unknow);
	}

	public void Ping() {
		// Sends an empty parameter set. The call only reaches mCallBack.onSuccess if the server
		// wraps its answer in a "response" key; anything else becomes code 1.
		AjaxParams params = new AjaxParams();
		Client.post(mContext, "System.php", "system.ping", params,
				handlerCallBack);

	}

	// 消息通知
	public void Noti(String token, String page, String pageSize) {
		// Same "message.query" call as getSysMessage, but page and pageSize arrive as text and are
		// sent unchanged. Note that the argument named pageSize goes out under the key "size".
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("page", page);
		params.put("size", pageSize);
		Client.post(mContext, "System.php", "message.query", params,
				handlerCallBack);
	}

	// 获取当前学期
	public void getCurrentTerm() {
		// Sends no parameters and no token. The current term comes back as the unwrapped
		// "response" string.
		AjaxParams params = new AjaxParams();
		Client.post(mContext, "System.php", "currentterm.query", params,
				handlerCallBack);
	}

	// 地区查询
	public void AreaQuery(String parent) {
		// Only the parent code is sent, and there is no token, so this lookup does not depend on a
		// logged-in session on the client side.
		AjaxParams params = new AjaxParams();
		params.put("parent", parent);
		Client.post(mContext, "System.php", "area.query", params,
				handlerCallBack);
	}

	// 学校查询
	public void SchoolQuery(String area) {
		// Like AreaQuery, this sends a single code without a token. The area value is passed
		// through as given.
		AjaxParams params = new AjaxParams();
		params.put("area", area);
		Client.post(mContext, "System.php", "school.query", params,
				handlerCallBack);
	}

	// App升级
	public void appUpgrade() {
		// Sends an empty parameter set. Nothing about the installed build goes with the request,
		// so any comparison with the result has to happen in the caller.
		AjaxParams params = new AjaxParams();
		Client.post(mContext, "System.php",
				"app.upgrade.forandroidphone", params, handlerCallBack);
	}

	// app列表
	public void getAPPList(String token) {
		// The token is the only parameter, so the list returned depends on the server's view of
		// that session.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		Client.post(mContext, "System.php", "market.list", params,
				handlerCallBack);
	}

	// 获取中学英才奖励制度网页
	public void getZXYQRuleWebUrl(String token) {
		// Unlike the two scholarship rule and notice calls below, this one sends the token.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		Client.post(mContext, "System.php", "app.zxyq.rule", params,
				handlerCallBack);
	}

	// 获取中学英才奖励制度网页
	public void getScholarshipRuleWebUrl() {
		// Sends no parameters. The reply is whatever string the server puts under "response".
		AjaxParams params = new AjaxParams();
		Client.post(mContext, "System.php", "scholarship.rule", params,
				handlerCallBack);
	}

	// 获取中学英才获奖公示网页
	public void getScholarshipNoticeWebUrl() {
		// Sends no parameters. Its shape matches getScholarshipRuleWebUrl apart from the method
		// string.
		AjaxParams params = new AjaxParams();
		Client.post(mContext, "System.php", "scholarship.notice", params,
				handlerCallBack);
	}

	// 获取活动公告
	public void getZXYQActivity(String token) {
		// The token is the only parameter. The reply comes through handlerCallBack like the other
		// System.php calls.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		Client.post(mContext, "System.php", "app.activity", params,
				handlerCallBack);
	}

	// 我的消息，系统公告
	// page 页码 size 页容量
	public void getSysMessage(String token, int page, int size) {
		// The int arguments are turned into text by concatenating them with "": page 2 and size 20
		// go out as "2" and "20". A negative or zero page is sent unchanged, because nothing here
		// checks the range.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("page", page + "");
		params.put("size", size + "");
		Client.post(mContext, "System.php", "message.query", params,
				handlerCallBack);
	}

	// 消息删除
	public void delSysMessage(String token, String msgid) {
		// Sends the token and one msgid. Any deletion result or error message comes back through
		// the usual envelope.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("msgid", msgid);
		Client.post(mContext, "System.php", "message.del", params,
				handlerCallBack);
	}

	// 设置阅读状态
	public void setSysMessageReadStatus(String token, String msgid) {
		// Same parameter pair as delSysMessage; only the method string differs.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("msgid", msgid);
		Client.post(mContext, "System.php", "message.setread", params,
				handlerCallBack);
	}

	// 同步教材查询
	public void getStudyBook(String stype, String token, String version,
			String grade, String term) {
		// TextUtils.isEmpty treats null and "" alike, so either one makes the type field "0". Any
		// other value, including whitespace, is sent as given.
		stype = TextUtils.isEmpty(stype) ? "0" : stype;
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("version", version);
		params.put("grade", grade);
		params.put("term", term);
		params.put("type", stype);
		Client.post(mContext, "Tbstudy.php", "study.book", params,
				handlerCallBack);
	}

	/**
	 * The argument goes out as the form field "method", while Client.post gets the fixed string
	 * "getActivity". PAGE and LIMIT are fixed at "1" and "10", so this method cannot ask for later
	 * pages.
	 */
	public void getActivity(String method) {
		AjaxParams params = new AjaxParams();
		params.put("method", method);
		params.put("PAGE", "1");
		params.put("LIMIT", "10");
		Client.post(mContext, "activity.php", "getActivity", params,
				handlerCallBack);
	}
	
	// 同步练习章节练习模式:getContentForPad
	public void getStudyContentForPad(String token, String bmid, String psid) {
		// The token, bmid and psid identify the content to fetch. The cancel-order variant below
		// sends the same three fields.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bmid", bmid);
		params.put("psid", psid);
		Client.post(mContext, "Tbstudy.php",
				"study.section.process.getcontent.forpad", params,
				handlerCallBack);
	}

	// 同步练习章节练习模式:getContentForPad(取消章节选择顺序)
	public void getStudyContentForPad_CancelOrder(String token, String bmid,
			String psid) {
		// Prints the three values joined with no separator to standard output before sending.
		// Apart from that, it differs from getStudyContentForPad only in the method string.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bmid", bmid);
		params.put("psid", psid);
		System.out.println(token + bmid + psid);
		Client.post(mContext, "Tbstudy.php",
				"study.section.process.getcontent.forpad.cancelorder", params,
				handlerCallBack);
	}

	// 同步练习综合复习:study.section.extend
	public void getStudySectionListForPad(String token, String bkid) {
		// The token and bkid are the only inputs. The Ultimate variant sends the same pair and
		// also logs them.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bkid", bkid);
		Client.post(mContext, "Tbstudy.php", "study.section.extend", params,
				handlerCallBack);

	}

	// 拓展同步练习综合复习:study.section.extend.ultimate
	public void getStudySectionListForPad_Ultimate(String token, String bkid) {
		// Logs the parameter set under the "params" tag before posting to the extended method.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bkid", bkid);
		Log.i("params", params.toString());
		Client.post(mContext, "Tbstudy.php", "study.section.extend.ultimate",
				params, handlerCallBack);

	}

	// 判断同步知识点讲解：study.section.getmfcg
	public void getStudySectionMFCG(String token, String bmid, String kid) {
		// The bmid and kid pair is sent with the token. The Extend variant below takes the same
		// three values.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bmid", bmid);
		params.put("kid", kid);
		Client.post(mContext, "Tbstudy.php", "study.section.getmfcg", params,
				handlerCallBack);

	}

	// 判断同步知识点讲解：study.section.getmfcg.extend
	public void getStudySectionMFCGExtend(String token, String bmid, String kid) {
		// Identical parameters to getStudySectionMFCG; only the method string differs.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bmid", bmid);
		params.put("kid", kid);
		Client.post(mContext, "Tbstudy.php",
				"study.section.getmfcg.extend", params, handlerCallBack);

	}

	// 同步知识点讲解:study.section.getknowledge.bybmid.extend
	public void getStudyKnowledgeList(String token, String bmid) {
		// Sends only the token and bmid. The kid-based calls above and below narrow the request
		// further.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bmid", bmid);
		Client.post(mContext, "Tbstudy.php",
				"study.section.getknowledge.bybmid.extend", params,
				handlerCallBack);
	}

	// 同步知识讲解答题记录请求:study.section.getknowledge.recordcontent.bybmidandkid
	public void getStudySectionKnowledgeRecordContent(String token,
			String bmid, String kid) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bmid", bmid);
		params.put("kid", kid);
		// The type field is fixed at "1" for this request whatever the caller is doing.
		params.put("type", "1");
		Client.post(mContext, "Tbstudy.php",
				"study.section.getknowledge.recordcontent.bybmidandkid",
				params, handlerCallBack);

	}

	// 获取视频播放地址:vod.url.simple
	public void getVodUrl(String token, String vodid) {
		// Sends the token and vodid. The server's "response" value is passed to the caller as the
		// result.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("vodid", vodid);
		Client.post(mContext, "Tbstudy.php", "vod.url.simple", params,
				handlerCallBack);
	}

	// 获取视频地址:vod.url.txtv
	public void getVodUrlLETV(String token, String vodid) {
		// Sends only vodid. Its reply still goes through handlerCallBack's envelope check.
		AjaxParams params = new AjaxParams();
		params.put("vodid", vodid);
		Client.post(mContext, "Tbstudy.php", "vod.url.txtv", params,
				handlerCallBack);
	}

	// 查询菜艺列表
		public void getCaiyiList(String token, int pageindex, int splitnum) {
			// pageindex and splitnum go out under the keys "page" and "size", turned into text: 1
			// and 15 become "1" and "15".
			AjaxParams params = new AjaxParams();
			params.put("token", token);
			params.put("page", pageindex + "");
			params.put("size", splitnum + "");
			Client.post(mContext, "Caiyi.php", "cy.query.new",
					params, handlerCallBack);
	
		}
	public void getCaiyiListByGrade(String token, int pageindex, int splitnum, String grade) {
		// Same paging fields as getCaiyiList, plus a grade filter sent as given.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("page", pageindex + "");
		params.put("size", splitnum + "");
		params.put("grade", grade);
		Client.post(mContext, "Caiyi.php", "cy.query.bygrade",
				params, handlerCallBack);

	}


	// 按关键字查询菜艺
	public void getCaiyiSearchList(String token, String keyword, int pageindex,
			int splitnum) {
		// The keyword is sent unchanged. Paging values are turned into text the same way as in the
		// other Caiyi calls.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("keyword", keyword);
		params.put("page", pageindex + "");
		params.put("size", splitnum + "");
		Client.post(mContext, "Caiyi.php", "cy.search.base", params,
				handlerCallBack);
	}
	
	// 按多条件查询菜艺
	public void getCaiyiSearchListExtend(String token, String key_worksname,String key_authorname, String key_school,
			String key_grade, String key_talenttype, int pageindex,
			int splitnum) {
		// All five key_ filters are always added, even when empty, so the server receives every
		// field on each call.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("key_worksname", key_worksname);
		params.put("key_authorname", key_authorname);
		params.put("key_school", key_school);
		params.put("key_grade", key_grade);
		params.put("key_talenttype", key_talenttype);
		params.put("page", pageindex + "");
		params.put("size", splitnum + "");
		Client.post(mContext, "Caiyi.php", "cy.search.extend", params,
				handlerCallBack);
	}

	// 用户登录:user.login
	public void UserLogin(String token, String pwd) {
		// The password is placed in the form as passed in; nothing in this class transforms it
		// before Client.post.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("pwd", pwd);
		Client.post(mContext, "LoginReg.php", "user.login", params,
				handlerCallBack);

	}

	public void thirdPartyLogin(String uid, String pwd) {
		// Sends uid and pwd to a separate login method on the same script as UserLogin, with no
		// token.
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		params.put("pwd", pwd);
		Client.post(mContext, "LoginReg.php", "login.zxyq.sso", params,
				handlerCallBack);

	}

	// default.stuno
	public void getDefaultStuNo(String areacode) {
		// The area code is the only input; the reply arrives as the unwrapped "response" string.
		AjaxParams params = new AjaxParams();
		params.put("areacode", areacode);
		Client.post(mContext, "LoginReg.php", "default.stuno", params,
				handlerCallBack);

	}

	// 学生注册:student.reg
	public void studentRegister(String token, String pwd, String areacode,
			String gradecode, String nickname, String mobile, String sex,
			String classcode) {
		// Sends eight fields to student.reg. jxtStudentRegister sends the same eight plus jxtcode
		// to a different method.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("pwd", pwd);
		params.put("areacode", areacode);
		params.put("gradecode", gradecode);
		params.put("nickname", nickname);
		params.put("mobile", mobile);
		params.put("sex", sex);
		params.put("classcode", classcode);
		Client.post(mContext, "LoginReg.php", "student.reg", params,
				handlerCallBack);

	}

	// 家校通注册：jxtuser.register
	public void jxtStudentRegister(String token, String pwd, String areacode,
			String gradecode, String nickname, String mobile, String sex,
			String classcode, String jxtcode) {
		// The field set matches studentRegister's, with jxtcode added as a ninth field.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("pwd", pwd);
		params.put("areacode", areacode);
		params.put("gradecode", gradecode);
		params.put("nickname", nickname);
		params.put("mobile", mobile);
		params.put("sex", sex);
		params.put("classcode", classcode);
		params.put("jxtcode", jxtcode);
		Client.post(mContext, "LoginReg.php", "jxtuser.register", params,
				handlerCallBack);

	}

	// 获取家校通token：jxtuser.check
	public void getTokenByJXTcode(String jxtcode) {
		// Sends only jxtcode, with no token. The token comes back in the response envelope.
		AjaxParams params = new AjaxParams();
		params.put("jxtcode", jxtcode);
		Client.post(mContext, "LoginReg.php", "jxtuser.check", params,
				handlerCallBack);

	}

	// user.profile.edit
	public void UserProfileEdit(String token, String area, String school,
			String grade, String mClass, String name, String sex,
			String mobile, String address, String active, String birthday,
			String postcode, String email) {
		// This 13-argument overload sends no nickname; the 14-argument one adds it and uses a
		// different method string.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("area", area);
		params.put("school", school);
		params.put("grade", grade);
		// The class value goes out under the key "class"; the Java parameter is named mClass
		// because class is a reserved word.
		params.put("class", mClass);
		params.put("name", name);
		params.put("sex", sex);
		params.put("mobile", mobile);
		params.put("address", address);
		params.put("active", active);
		params.put("birthday", birthday);
		params.put("postcode", postcode);
		params.put("email", email);
		Client.post(mContext, "User.php", "user.profile.edit", params,
				handlerCallBack);

	}

	// user.profile.edit.withnickname
	public void UserProfileEdit(String token, String area, String school,
			String grade, String mClass, String name, String sex,
			String mobile, String address, String active, String birthday,
			String postcode, String email, String nickname) {
		// Differs from the other overload only by adding the nickname field and calling
		// user.profile.edit.withnickname.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("area", area);
		params.put("school", school);
		params.put("grade", grade);
		params.put("class", mClass);
		params.put("name", name);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("mobile", mobile);
		params.put("address", address);
		params.put("active", active);
		params.put("birthday", birthday);
		params.put("postcode", postcode);
		params.put("email", email);
		// Logs the full parameter set, including mobile, address and email, under the "useu" tag.
		Log.i("useu", params.toString());
		Client.post(mContext, "User.php", "user.profile.edit.withnickname",
				params, handlerCallBack);

	}

	// 学生资料获取:user.profile
	public void getUserProfile(String token) {
		// Logs the token under the "usering" tag before requesting the profile.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		Log.i("usering", params.toString());
		Client.post(mContext, "User.php", "user.profile", params,
				handlerCallBack);

	}

	// 学生资料获取:user.profile1
	public void getUserProfile1(String token) {
		// The same single token field as getUserProfile, sent to the user.profile1 method.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		Client.post(mContext, "User.php", "user.profile1", params,
				handlerCallBack);

	}

	// 获得用户头像
	public void getUserAvatar(String token) {
		// Sends only the token. The avatar reference comes back through the envelope.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		Client.post(mContext, "User.php", "user.header.get", params,
				handlerCallBack);

	}

	// 上传用户头像
	public void uploadUserAvatar(String token, String path) {

		AjaxParams params = new AjaxParams();
		params.put("token", token);
		// An empty or null path skips the file part entirely, so the request still goes out with
		// only the token.
		if (!TextUtils.isEmpty(path)) {
			L.i("upload image " + path);
			File myFile = new File(path);
			// If adding the file throws FileNotFoundException, the stack trace is printed and the
			// post still goes ahead. The caller then learns of the problem only through the
			// server's reply.
			try {
				params.put("file", myFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		Client.post(mContext, "User.php", "user.header.upload", params,
				handlerCallBack);

	}

	// 修改用户头像地址
	public void uploadUserAvatar_new_1(String token, String path) {

		// Reports through handler, so this needs an instance built with the CallBack constructor.
		// The reply reaches mCallBack1 as raw text, with no envelope check and no toast.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		L.i("upload image9999 " + path);
		// Sends the path as a "url" string field, not as a file. The avatar is changed by
		// reference rather than uploaded here.
		params.put("url", path);
		System.out.println(path + "---------->");
		Client.post(mContext, "User.php", "user.header.modify", params, handler);

	}

	// 上传用户头像
	public void uploadUserAvatar_new(String path) {

		AjaxParams params = new AjaxParams();
		// ftype is fixed at "2", and no token is added to this upload.
		params.put("ftype", "2");

		// As in uploadUserAvatar, an empty path sends the request without a file. A
		// FileNotFoundException is printed and the post still goes ahead.
		if (!TextUtils.isEmpty(path)) {
			L.i("upload image " + path);
			File myFile = new File(path);
			try {
				params.put("file", myFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		System.out.println("[" + path + "]");
		// Goes through PicClient rather than Client and reports through handler. The result reaches
		// mCallBack1 as raw text.
		PicClient.post(mContext, "Handler1.ashx", "T_FILE_GET", params, handler);

	}

	// 学生积分查询:jf.query
	public void getAccoutJF(String token) {
		// Sends only the token to Account.php; the points value comes back as the "response"
		// string.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		Client.post(mContext, "Account.php", "jf.query", params,
				handlerCallBack);
	}

	// 许愿想法查询:wishjf.query
	public void getWishJF(String token) {
		// Same single-token request as getAccoutJF, sent to a different method.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		Client.post(mContext, "Account.php", "wishjf.query", params,
				handlerCallBack);
	}

	// 许愿想法设置:setWishjf
	public void setWishJF(String token, String wjfvalue, String wjfcontent) {
		// wjfvalue and wjfcontent are sent as the caller's strings, without any checks.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("wjfvalue", wjfvalue);
		params.put("wjfcontent", wjfcontent);
		Client.post(mContext, "Account.php", "setWishjf", params,
				handlerCallBack);
	}

	// 修改支付密码
	public void modifyPassword(String token, String password, String newPassword) {
		// This three-argument overload goes to Account.php with token authentication. The
		// two-argument modifyPassword further down goes to User.php, keyed by STUDYNO.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("password", password);
		params.put("newpassword", newPassword);
		Client.post(mContext, "Account.php", "payment.password.edit",
				params, handlerCallBack);
	}

	// 历史学习记录:get.study.record
	public void getStudyRecord(String token, String gradecode,
			String subjectcode, String term) {
		// The gradecode, subjectcode and term strings are sent unchanged; the Extend variant adds
		// paging.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("gradecode", gradecode);
		params.put("subjectcode", subjectcode);
		params.put("term", term);
		Client.post(mContext, "StudyAnalysis.php", "get.study.record",
				params, handlerCallBack);
	}

	// get.study.record.forphone
	public void getStudyRecordExtend(String token, String gradecode,
			String subjectcode, String term, int pageIndex, int splitNum) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("gradecode", gradecode);
		params.put("subjectcode", subjectcode);
		params.put("term", term);
		// The paging keys here are "pageindex" and "splitnum", not the "page" and "size" used by
		// the System and Caiyi calls.
		params.put("pageindex", pageIndex + "");
		params.put("splitnum", splitNum + "");
		Client.post(mContext, "StudyAnalysis.php",
				"get.study.record.forphone", params, handlerCallBack);
	}

	// 学习分析:get.study.analysis
	public void getStudyAnalysis(String token, int gradecode, int subjectcode,
			int term) {
		// The int codes are turned into text: gradecode 7 goes out as "7". The String overload
		// below sends the same fields.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("gradecode", gradecode + "");
		params.put("subjectcode", subjectcode + "");
		params.put("term", term + "");
		Client.post(mContext, "StudyAnalysis.php", "get.study.analysis",
				params, handlerCallBack);
	}

	// 学习分析:get.study.analysis
	public void getStudyAnalysis(String token, String gradecode,
			String subjectcode, String term) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		// Adding "" to a String changes nothing except null, which becomes the text "null". A null
		// argument is therefore sent to the server as that literal string.
		params.put("gradecode", gradecode + "");
		params.put("subjectcode", subjectcode + "");
		params.put("term", term + "");
		Client.post(mContext, "StudyAnalysis.php", "get.study.analysis",
				params, handlerCallBack);
	}

	// 历史学习记录(学科):get.subject.record
	public void getSubjectRecord(String token, int gradecode, int term) {
		// Same int-to-text conversion as the int overload of getStudyAnalysis.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("gradecode", gradecode + "");
		params.put("term", term + "");
		Client.post(mContext, "StudyAnalysis.php", "get.subject.record",
				params, handlerCallBack);
	}

	// 历史学习记录(学科):get.subject.record
		public void getSubjectRecord(String token, String gradecode, String term) {
			// As in the String overload of getStudyAnalysis, a null gradecode or term is sent as
			// the text "null".
			AjaxParams params = new AjaxParams();
			params.put("token", token);
			params.put("gradecode", gradecode + "");
			params.put("term", term + "");
			Client.post(mContext, "StudyAnalysis.php", "get.subject.record",
					params, handlerCallBack);
		}
	

	// 个人错题记录:get.subject.myErrorRecord
	public void getMyErrorRecord(String token, String gradecode, String term, String subject,String unitcode){
		// Five filter strings are sent as given, with no paging; getMyErrorRecordExtend adds
		// pageindex and splitnum.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("gradecode", gradecode);
		params.put("term", term);
		params.put("subject",subject);
		params.put("unitcode",unitcode);
		Client.post(mContext, "StudyAnalysis.php", "get.subject.myErrorRecord",
				params, handlerCallBack);
	}
	
	/**
	 * Adds paging to getMyErrorRecord's filters and logs the full parameter set under the "unit"
	 * tag.
	 */
	public void getMyErrorRecordExtend(String token, String gradecode, String term, String subject,String unitcode,int pageIndex,int splitNum){
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("gradecode", gradecode);
		params.put("term", term);
		params.put("subject",subject);
		params.put("unitcode",unitcode);
		params.put("pageindex", pageIndex+"");
		params.put("splitnum", splitNum+"");
		Log.i("unit", params.toString());
		Client.post(mContext, "StudyAnalysis.php", "get.subject.myErrorRecord.forphone",
				params, handlerCallBack);
	}

	// 错题记录(案例)：get.subject.myErrorRecord.bybmidandpsid
	public void getMyErrorRecordByBmidAndPsid(String token, String bmid,
			String psid) {
		// Sends the token, bmid and psid. The Extend variant sends the same three to a longer
		// method name.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bmid", bmid);
		params.put("psid", psid);
		Client.post(mContext, "StudyAnalysis.php",
				"get.subject.myErrorRecord.bybmidandpsid", params,
				handlerCallBack);
	}

	// 错题记录(案例)：get.subject.myErrorRecord.bybmidandpsid.changetype2and4
	public void getMyErrorRecordByBmidAndPsidExtend(String token, String bmid,
			String psid) {
		// Parameters identical to getMyErrorRecordByBmidAndPsid; only the method string differs.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bmid", bmid);
		params.put("psid", psid);
		Client.post(mContext, "StudyAnalysis.php",
				"get.subject.myErrorRecord.bybmidandpsid.changetype2and4", params,
				handlerCallBack);
	}

	// 系统统计记录:get.subject.systemErrorRecord
	public void getSystemErrorRecord(String token, String gradecode,
			String term, String subject, String unitcode, String ordertype) {
		// ordertype is passed through with no check on its value.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("gradecode", gradecode);
		params.put("term", term);
		params.put("subject", subject);
		params.put("unitcode", unitcode);
		params.put("ordertype", ordertype);
		Client.post(mContext, "StudyAnalysis.php",
				"get.subject.systemErrorRecord", params, handlerCallBack);
	}
	
	/**
	 * Adds pageindex and splitnum to getSystemErrorRecord's fields and logs the set under
	 * "params".
	 */
	public void getSystemErrorRecordExtend(String token, String gradecode,
			String term, String subject, String unitcode, String ordertype,int pageIndex, int splitNum) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("gradecode", gradecode);
		params.put("term", term);
		params.put("subject", subject);
		params.put("unitcode", unitcode);
		params.put("ordertype", ordertype);
		params.put("pageindex", pageIndex+"");
		params.put("splitnum", splitNum+"");
		Log.i("params", params.toString());
		Client.post(mContext, "StudyAnalysis.php",
				"get.subject.systemErrorRecord.forphone", params, handlerCallBack);
	}

	// 同步练习试卷页面记录请求:save.sj.result
	public void saveSJResult(String token, String bmid, String psid,
			String result, String pid, String type, String utime, String stime) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bmid", bmid);
		params.put("psid", psid);
		params.put("result", result);
		params.put("pid", pid);
		// The type field here is the constant "1"; saveSTResult sends "2" for its kind of record.
		params.put("type", "1");
		params.put("utime", utime);
		params.put("stime", stime);
		L.i("试卷记录请求：" + result);
		Client.post(mContext, "TbstudyExtend.php", "save.sj.result",
				params, handlerCallBack);
	}

	// 同步练习试题答题记录请求:save.st.result
	public void saveSTResult(String token, String bmid, String result,
			String type) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bmid", bmid);
		params.put("result", result);
		// The type field is the constant "2". The result string is also logged before sending.
		params.put("type", "2");
		L.i("试题记录请求：" + result);
		Client.post(mContext, "TbstudyExtend.php", "save.st.result",
				params, handlerCallBack);
	}

	// 视频引用记录:save.video.record
	public void saveVideoRecord(String token, String bmid, String psid,
			String vid) {
		// Sends four identifiers; the outcome comes back through the usual envelope handling.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bmid", bmid);
		params.put("psid", psid);
		params.put("vid", vid);
		Client.post(mContext, "TbstudyExtend.php", "save.video.record",
				params, handlerCallBack);

	}

	// 获取我的动态信息(dynamic.get.appiont.userid)
	public void getMyDynamic(String token, int pageIndex, int splitNum) {
		// The paging ints become text ("pageindex", "splitnum"), following the same pattern as
		// getAllDynamic.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("pageindex", pageIndex + "");
		params.put("splitnum", splitNum + "");
		Client.post(mContext, "ZJDynamic.php",
				"dynamic.get.appiont.userid", params, handlerCallBack);
	}

	// 获取所有好友的动态信息:dynamic.get.friend
	public void getAllDynamic(String token, int pageIndex, int splitNum) {
		// Same fields as getMyDynamic, sent to the friend feed method.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("pageindex", pageIndex + "");
		params.put("splitnum", splitNum + "");
		Client.post(mContext, "ZJDynamic.php", "dynamic.get.friend",
				params, handlerCallBack);
	}

	// 查询某个动态发表的评论(reply.get.appiont.dcid)
	public void getDynamicReplyList(String token, String dcid,
			int pageIndex, int splitNum) {
		// dcid selects the post; paging works like the other ZJDynamic calls.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("dcid", dcid);
		params.put("pageindex", pageIndex + "");
		params.put("splitnum", splitNum + "");
		Client.post(mContext, "ZJDynamic.php", "reply.get.appiont.dcid",
				params, handlerCallBack);
	}

	// 新增回复(reply.add.appiont.dcid)
	public void replyDync(String token, String dcid,
			String content) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("dcid", dcid);
		params.put("content", content);
		// src is fixed at "androidPhone" for every reply sent from this method.
		params.put("src","androidPhone");
		Client.post(mContext, "ZJDynamic.php", "reply.add.appiont.dcid",
				params, handlerCallBack);
	}

	// 新增动态(dynamic.add.appiont.userid)
	public void publishDync(String token, String dctype,
			String content) {
		// Like replyDync, this sets src to "androidPhone"; dctype is passed through as given.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("dctype", dctype);
		params.put("content", content);
		params.put("src", "androidPhone");
		Client.post(mContext, "ZJDynamic.php",
				"dynamic.add.appiont.userid", params, handlerCallBack);
	}

	// 获取好友列表(people.get.tongc)
	public void getMyFriends(String token, String pageindex, String splitnum,
			String stype, String condition) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		// pageindex is already a String, so the + "" only matters for null, which is sent as
		// "null".
		params.put("pageindex", pageindex + "");
		params.put("splitnum", splitnum + "");
		params.put("stype", stype);
		params.put("condition", condition);
		Client.post(mContext, "ZJAttentions.php", "people.get.tongc",
				params, handlerCallBack);
	}

	// 查询特定的朋友(多条件)friend.search
	public void searchFriend(String token, String nickname, String province,
			String city, String area, String grade, int pageindex, int splitnum) {
		// Six filter strings plus paging ints turned into text are sent to friend.search.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("nickname", nickname);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("grade", grade);
		params.put("pageindex", pageindex + "");
		params.put("splitnum", splitnum + "");
		Client.post(mContext, "ZJAttentions.php", "friend.search", params,
				handlerCallBack);
	}

	// 查询特定的朋友(多条件)friend.search.extend
	public void searchFriendExtend(String token, String nickname, String province,
			String city, String area, String grade, String schoolid,String classcode, int pageindex, int splitnum) {
		// Extends searchFriend with schoolid and classcode, sent to a separate method.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("nickname", nickname);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("grade", grade);
		params.put("schoolid", schoolid);
		params.put("classcode", classcode);
		params.put("pageindex", pageindex + "");
		params.put("splitnum", splitnum + "");
		Client.post(mContext, "ZJAttentions.php", "friend.search.extend", params,
				handlerCallBack);
	}
	// 查询我的好友列表中特定的好友(friend.search.inmylist)
	public void searchFriendInMyList(String token, String keyword,
			String pageIndex, String splitNum) {
		// The String paging arguments follow the same null-to-"null" rule as getMyFriends.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("keyword", keyword);
		params.put("pageindex", pageIndex + "");
		params.put("splitnum", splitNum + "");
		Client.post(mContext, "ZJAttentions.php", "friend.search.inmylist",
				params, handlerCallBack);
	}

	// 添加朋友(friend.add)
	public void addFriend(String token, String auserid) {
		// auserid identifies the other user. delFriend sends the same pair.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("auserid", auserid);
		Client.post(mContext, "ZJAttentions.php", "friend.add", params,
				handlerCallBack);
	}

	// 删除朋友(friend.del)
	public void delFriend(String token, String auserid) {
		// Mirrors addFriend with a different method string.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("auserid", auserid);
		Client.post(mContext, "ZJAttentions.php", "friend.del", params,
				handlerCallBack);
	}

	// 获取用户好友发的私信(privatemsg.get.mine)
	public void getPrivateMsgs(String token, String pageIndex,
			String splitNum, String stype, String condition) {
		// Same paging, stype and condition layout as getMyFriends and getDiary.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("pageindex", pageIndex + "");
		params.put("splitnum", splitNum + "");
		params.put("stype", stype);
		params.put("condition", condition);
		Client.post(mContext, "ZJprivatemsg.php", "privatemsg.get.mine",
				params, handlerCallBack);
	}

	// 新增私信(privatemsg.send)
	public void replyPrivateMsgs(String token, String ruserid, String rnickname,
			String typecode, String content) {
		// All five fields are sent as given; rnickname goes with ruserid in the request.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("ruserid", ruserid);
		params.put("rnickname", rnickname);
		params.put("typecode", typecode);
		params.put("content", content);
		Client.post(mContext, "ZJprivatemsg.php", "privatemsg.send",
				params, handlerCallBack);
	}

	// 获取用户日记列表(diary.get.appiont.userid)
	public void getDiary(String token, String pageIndex, String splitNum,
			String stype, String condition) {
		// The same layout as getPrivateMsgs, sent to ZJdiary.php.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("pageindex", pageIndex + "");
		params.put("splitnum", splitNum + "");
		params.put("stype", stype);
		params.put("condition", condition);
		Client.post(mContext, "ZJdiary.php",
				"diary.get.appiont.userid", params, handlerCallBack);
	}

	// 根据用户日记ID查询日记内容
	public void getDiaryByID(String token, String diaryid) {
		// Looks up one diary entry by diaryid, with the token.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("diaryid", diaryid);
		Client.post(mContext, "ZJdiary.php",
				"diary.getbyid", params, handlerCallBack);
	}
	
	// 新增日记(diary.add)
	public void addDiary(String token, String dtitle, String dcontent,
			String otherinfo) {
		// otherinfo is sent alongside the title and content without any checks.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("dtitle", dtitle);
		params.put("dcontent", dcontent);
		params.put("otherinfo", otherinfo);
		Client.post(mContext, "ZJdiary.php", "diary.add", params,
				handlerCallBack);
	}

	// 删除日记(diary.del)
	public void delDiary(String token, String id) {
		// The entry is identified by the "id" field, not "diaryid" as in getDiaryByID.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("id", id);
		Client.post(mContext, "ZJdiary.php", "diary.del", params,
				handlerCallBack);
	}

	// 修改日记(diary.modify)
	public void modifyDiary(String token, String id, String dtitle,
			String dcontent) {
		// Uses "id" like delDiary; the title and content replace the stored values on the server
		// side.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("dtitle", dtitle);
		params.put("dcontent", dcontent);
		params.put("id", id);
		Client.post(mContext, "ZJdiary.php", "diary.modify", params,
				handlerCallBack);
	}

	// 获取用户专辑列表(queryUserAlbum)
	public void getMyAlbum(String token, int pageIndex, int splitNum) {
		// The paging ints are turned into text; this is the first of the ZJAlbum.php calls.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("pageindex", pageIndex + "");
		params.put("splitnum", splitNum + "");
		Client.post(mContext, "ZJAlbum.php", "queryUserAlbum", params,
				handlerCallBack);
	}

	// addUserAlbum(新增专辑)
	public void addUserAlbum(String token, String aname, String atype,
			String acomment, String ispublic, String apass) {
		// Six fields are sent; ispublic and apass are passed as the caller's strings.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("aname", aname);
		params.put("atype", atype);
		params.put("acomment", acomment);
		params.put("ispublic", ispublic);
		params.put("apass", apass);
		Client.post(mContext, "ZJAlbum.php", "addUserAlbum", params,
				handlerCallBack);
	}

	// delUserAlbum(删除专辑)
	public void delUserAlbum(String token, String aid) {
		// Sends the token and aid only.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("aid", aid);
		Client.post(mContext, "ZJAlbum.php", "delUserAlbum", params,
				handlerCallBack);
	}

	// getAlbumInfo(根据专辑ID获取专辑信息)
	public void getAlbumInfo(String token, String aid) {
		// Same pair as delUserAlbum, sent to getAlbumInfo.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("aid", aid);
		Client.post(mContext, "ZJAlbum.php", "getAlbumInfo", params,
				handlerCallBack);
	}

	// modifyUserAlbum(修改专辑)
	public void modifyUserAlbum(String token, String aid, String aname,
			String atype, String acomment, String ispublic, String apass) {
		// Same fields as addUserAlbum, with aid added to pick the album.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("aid", aid);
		params.put("aname", aname);
		params.put("atype", atype);
		params.put("acomment", acomment);
		params.put("ispublic", ispublic);
		params.put("apass", apass);

		Client.post(mContext, "ZJAlbum.php", "modifyUserAlbum", params,
				handlerCallBack);
	}

	// getUserAllAlbumSimpleList(获取用户相册简单信息列表)
	public void getUserAllAlbumSimpleList(String token) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		// The method string on the wire is "getUserAllAlbum", not the Java method name.
		Client.post(mContext, "ZJAlbum.php", "getUserAllAlbum", params,
				handlerCallBack);
	}

	// getAlbumPhoto(获取专辑照片)
	public void getAlbumPhoto(String token, String aid) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("aid", aid);
		Client.post(mContext, "ZJAlbum.php", "getAlbumPhoto", params,
				handlerCallBack);
	}

	// uploadPhoto(上传照片)
	public void uploadPhoto(String token, String aid, File file) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("aid", aid);
		// A missing file is printed and the upload still posts, with the token and aid but
		// possibly no file part.
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Log.i("mmmmmmmmmmmm", params.toString());
		Client.post(mContext, "ZJAlbum.php", "uploadPhoto", params,
				handlerCallBack);
	}

	// getIndexPhoto(查询首页照片)
	public void getIndexPhoto(String token) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		// The method string on the wire is "queryIndexPhoto".
		Client.post(mContext, "ZJAlbum.php", "queryIndexPhoto", params,
				handlerCallBack);
	}

	// addPhotoToIndex(添加照片首页)
	public void addPhotoToIndex(String token, String pid) {
		// pid selects the photo; delPhotoFromIndex sends the same pair.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("pid", pid);
		Client.post(mContext, "ZJAlbum.php", "addPhotoToIndex", params,
				handlerCallBack);
	}

	// delPhotoFromIndex(删除照片首页)
	public void delPhotoFromIndex(String token, String pid) {
		// Mirror of addPhotoToIndex.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("pid", pid);
		Client.post(mContext, "ZJAlbum.php", "delPhotoFromIndex", params,
				handlerCallBack);
	}

	// 查询最新提问(get.newquestion)
	public void getHotQuestions(int page, int size) {
		// Sends no token, so the listing does not depend on who is logged in on the client side.
		AjaxParams params = new AjaxParams();
		params.put("page", page + "");
		params.put("size", size + "");
		Client.post(mContext, "QuestionCenter.php", "get.newquestion",
				params, handlerCallBack);
	}

	// 查询我的提问(get.myquestion)
	public void getMyQuestions(String token, int page, int size) {
		// Same paging as getHotQuestions, with the token added.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("page", page + "");
		params.put("size", size + "");
		Client.post(mContext, "QuestionCenter.php", "get.myquestion",
				params, handlerCallBack);
	}

	// 根据ID查询具体提问(get.questioninfo)
	public void getQuestionInfo(String askid) {
		// Sends only askid, with no token.
		AjaxParams params = new AjaxParams();
		params.put("askid", askid);
		Client.post(mContext, "QuestionCenter.php", "get.questioninfo",
				params, handlerCallBack);
	}

	// 根据ID查询提问的回复(get.replyinfo)
	public void getQustionReplyList(String askid, int page, int size) {
		// askid plus paging; there is no token, as in getQuestionInfo.
		AjaxParams params = new AjaxParams();
		params.put("askid", askid);
		params.put("page", page + "");
		params.put("size", size + "");
		Client.post(mContext, "QuestionCenter.php", "get.replyinfo",
				params, handlerCallBack);
	}

	// 新增回复(send.reply)
	public void replyQuestion(String token, String content, String askid) {
		// Sends the token, the reply content and askid.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("content", content);
		params.put("askid", askid);

		Client.post(mContext, "QuestionCenter.php", "send.reply", params,
				handlerCallBack);
	}

	// 模糊查询(search.question)
	public void searchQuestion(String token, String keywords, int page, int size) {
		// The keywords string is sent unchanged, along with paging turned into text.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("keywords", keywords);
		params.put("page", page + "");
		params.put("size", size + "");

		Client.post(mContext, "QuestionCenter.php", "search.question",
				params, handlerCallBack);
	}

	// search.question.extend
	public void searchQuestionExtend(String token, String key_questype,
			String key_gradecode, String key_subjectcode, String key_xqcode,
			String key_unitcode, String key_title, String key_content,
			String isSearchMyQuestion, int page, int size) {
		// Every filter key is always added, so empty strings reach the server as empty fields
		// rather than being left out.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("key_questype", key_questype);
		params.put("key_gradecode", key_gradecode);
		params.put("key_subjectcode", key_subjectcode);
		params.put("key_xqcode", key_xqcode);
		params.put("key_unitcode", key_unitcode);
		params.put("key_title", key_title);
		params.put("key_content", key_content);
		params.put("isSearchMyQuestion", isSearchMyQuestion);
		params.put("page", page + "");
		params.put("size", size + "");

		Client.post(mContext, "QuestionCenter.php",
				"search.question.extend", params, handlerCallBack);
	}
	public void searchQuestionExtend(String token,Bundle keywords, int page, int size) {
		// Bundle.getString with a default of "" turns each missing key into "". An empty Bundle
		// therefore sends every filter blank. A null Bundle makes these calls throw
		// NullPointerException before anything is sent.
		String key_questype = keywords.getString("key_questype", "");
		String key_gradecode = keywords.getString("key_gradecode", "");
		String key_subjectcode = keywords.getString("key_subjectcode", "");
		String key_xqcode = keywords.getString("key_xqcode", "");
		String key_unitcode = keywords.getString("key_unitcode", "");
		String key_title = keywords.getString("key_title", "");
		String key_content = keywords.getString("key_content", "");
		String isSearchMyQuestion = keywords.getString("isSearchMyQuestion", "");
		// Hands off to the String overload, so the Bundle path sends exactly the same fields.
		searchQuestionExtend(token, key_questype,key_gradecode, key_subjectcode, 
				key_xqcode, key_unitcode,key_title, key_content, 
				isSearchMyQuestion, page, size);
	}

	// 发布提问(publish.question)
	public void publishQuestion(String token, int gradecode, int subjectcode,
			int xqcode, String title, String content) {
		// The three int codes are turned into text: 7, 2 and 1 go out as "7", "2" and "1".
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("gradecode", gradecode + "");
		params.put("subjectcode", subjectcode + "");
		params.put("xqcode", xqcode + "");
		params.put("title", title);
		params.put("content", content);

		Client.post(mContext, "QuestionCenter.php", "publish.question",
				params, handlerCallBack);
	}

	// 发布提问(publish.question.extend)
	public void publishQuestionExtend(String token, String questype,
			int gradecode, int subjectcode, int xqcode, String unitcode,
			String title, String content, File image, File audio) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("questype", questype);
		params.put("gradecode", gradecode + "");
		params.put("subjectcode", subjectcode + "");
		params.put("xqcode", xqcode + "");
		params.put("unitcode", unitcode);
		params.put("title", title);
		params.put("content", content);
		// A null image or audio is simply left out, so the request can carry none, one or both
		// file parts.
		if (image != null)
			try {
				params.put("image", image);
				Log.i("myImage", "" + image);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		// A FileNotFoundException for either file is printed, and the question is still posted
		// without that part.
		if (audio != null)
			try {
				params.put("audio", audio);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		Client.post(mContext, "QuestionCenter.php",
				"publish.question.extend", params, handlerCallBack);
	}

	// 检查账号相关服务的套餐:checkUserPackageInTBStudy
	public void checkAccountPackageInTBStudy(String token, String bmid,
			String psid) {
		// Sends the token, bmid and psid to check a package against a specific piece of study
		// content.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("bmid", bmid);
		params.put("psid", psid);
		Client.post(mContext, "UserPackageCheck.php",
				"checkUserPackageInTBStudy", params, handlerCallBack);

	}

	// 检查套餐是否过期:checkUserPackageIsValid
	public void checkAccountPackageIsValid(String token) {
		// Token only; the validity answer comes back through the envelope.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		Client.post(mContext, "UserPackageCheck.php",
				"checkUserPackageIsValid", params, handlerCallBack);

	}

	// 获取有效套餐:getUserPackage
	public void getUserPackage(String token) {
		// Token only, like checkAccountPackageIsValid.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		Client.post(mContext, "UserPackageCheck.php", "getUserPackage",
				params, handlerCallBack);

	}

	// 系统套餐:getSystemPackage
	public void getSystemPackage() {
		// Sends no parameters and no token.
		AjaxParams params = new AjaxParams();
		Client.post(mContext, "UserPackageCheck.php", "getSystemPackage",
				params, handlerCallBack);

	}

	// 套餐订单插入:addOrder
	public void addOrder(String token, String NAME, String PTCODE,
			String ADDRESS, String MOBILE, String REVDAY) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("NAME", NAME);
		params.put("PTCODE", PTCODE);
		params.put("ADDRESS", ADDRESS);
		params.put("MOBILE", MOBILE);
		params.put("REVDAY", REVDAY);
		// FPID is always the constant "TC-NK"; callers cannot choose it.
		params.put("FPID", "TC-NK");
		Client.post(mContext, "UserPackageCheck.php", "addOrder", params,
				handlerCallBack);

	}

	// 学习卡校验及套餐开通:checkStudyCardNoAndPay
	public void payStudyCard(String token, String cardno, String cardtype) {
		// cardno and cardtype are passed through unchanged.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("cardno", cardno);
		params.put("cardtype", cardtype);
		Client.post(mContext, "UserPackageCheck.php",
				"checkStudyCardNoAndPay", params, handlerCallBack);

	}

	// get.order.no
	public void getOrderNo(String token, String payvalue, String feecode,
			String feepgnum) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("payvalue", payvalue);
		params.put("feecode", feecode);
		params.put("feepgnum", feepgnum);
		// The script path includes a subdirectory, unlike the other Client.post calls.
		Client.post(mContext, "AliPay/Order.php", "get.order.no", params,
				handlerCallBack);

	}

	// getUserScholarShipCoin
	public void getUserScholarShipCoin(String token, String PAGEINDEX,
			String SPLITNUM) {
		// Paging is passed as uppercase String fields, not turned into text from ints.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("PAGEINDEX", PAGEINDEX);
		params.put("SPLITNUM", SPLITNUM);
		Client.post(mContext, "ScholarshipPlan.php",
				"getUserScholarShipCoin", params, handlerCallBack);

	}

	// checkIsAttendScholarShip
	public void checkIsAttendScholarShip(String token) {
		// Token only.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		Client.post(mContext, "ScholarshipPlan.php",
				"checkIsAttendScholarShip", params, handlerCallBack);

	}

	// addIntoScholarShipPlan
	public void addIntoScholarShipPlan(String token, String isScholarShip,
			String MOBILE) {
		// MOBILE and isScholarShip are sent as given.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("MOBILE", MOBILE);
		params.put("isScholarShip", isScholarShip);
		Client.post(mContext, "ScholarshipPlan.php",
				"addIntoScholarShipPlan", params, handlerCallBack);

	}

	// showCoinDetail
	public void showCoinDetail(String token, String MONTH, String YEAR,
			String PAGEINDEX, String SPLITNUM) {
		// MONTH and YEAR filter the list; paging uses the same uppercase keys as
		// getUserScholarShipCoin.
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("MONTH", MONTH);
		params.put("YEAR", YEAR);
		params.put("PAGEINDEX", PAGEINDEX);
		params.put("SPLITNUM", SPLITNUM);

		Client.post(mContext, "ScholarshipPlan.php", "showCoinDetail",
				params, handlerCallBack);

	}

	// modifyPassword
	public void modifyPassword(String STUDYNO, String PASSWORD) {
		// No token is sent. The account is picked by STUDYNO, and the new password travels in the
		// form.
		AjaxParams params = new AjaxParams();
		params.put("STUDYNO", STUDYNO);
		params.put("PASSWORD", PASSWORD);
		Client.post(mContext, "User.php", "modifyPassword", params,
				handlerCallBack);
	}

	// isUserInfoExist
	public void isUserInfoExist(String AREACODE, String NICKNAME,
			String GRADECODE, String MOBILE) {
		// Sends four uppercase fields and no token.
		AjaxParams params = new AjaxParams();
		params.put("AREACODE", AREACODE);
		params.put("NICKNAME", NICKNAME);
		params.put("GRADECODE", GRADECODE);
		params.put("MOBILE", MOBILE);
		Client.post(mContext, "User.php", "isUserInfoExist", params,
				handlerCallBack);
	}

	// 校信通接口 getToken
	public void test(String mobile, String grade) {
		// Posts mobile and grade to the getToken method on xxtapi.php.
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		params.put("grade", grade);
		Client.post(mContext, "xxtapi.php", "getToken", params,
				handlerCallBack);

	}

	/**
	 * Reports through handler, so it needs the CallBack constructor. The method name travels
	 * inside params as "method" because post_password_client takes no method argument.
	 */
	public void getPassword(String mobile, String appid, String appkey,
			String src, String sign) {
		AjaxParams params = new AjaxParams();
		params.put("method", "user.app.getuserinfobymobile");
		params.put("mobile", mobile);
		params.put("appid", appid);
		params.put("appkey", appkey);
		params.put("src", src);
		params.put("sign", sign);
		Client.post_password_client(mContext, params, handler);

	}

	/**
	 * Same pattern as getPassword: a fixed "method" field, the app credential fields and a handler
	 * reply.
	 */
	public void sendShortMessage(String appid, String appkey, String src,
			String sign, String mobile, String jxtcode, String type) {
		AjaxParams params = new AjaxParams();
		params.put("method", "user.app.sendaccpass");
		params.put("appid", appid);
		params.put("appkey", appkey);
		params.put("src", src);
		params.put("sign", sign);
		params.put("mobile", mobile);
		params.put("jxtcode", jxtcode);
		params.put("type", type);
		Client.post_password_client(mContext, params, handler);

	}

	/**
	 * Sends ten fields, counting "method", through post_password_client. The reply reaches
	 * mCallBack1 as raw text.
	 */
	public void userRegister(String appid, String appkey, String src,
			String sign, String mobile, String usertype, String truename,
			String loginpwd, String gradecode) {
		AjaxParams params = new AjaxParams();
		params.put("method", "user.app.userreg");
		params.put("appid", appid);
		params.put("appkey", appkey);
		params.put("src", src);
		params.put("sign", sign);
		params.put("mobile", mobile);
		params.put("usertype", usertype);
		params.put("truename", truename);
		params.put("loginpwd", loginpwd);
		params.put("gradecode", gradecode);
		Client.post_password_client(mContext, params, handler);

	}

	/**
	 * Goes through hjy_client with handler; no "method" field is added here.
	 */
	public void getHJYUserInfo(String access_token, String open_id,
			String client_id, String format, String state, String sig) {
		AjaxParams params = new AjaxParams();
		params.put("access_token", access_token);
		params.put("open_id", open_id);
		params.put("client_id", client_id);
		params.put("format", format);
		params.put("state", state);
		params.put("sig", sig);
		Client.hjy_client(mContext, params, handler);

	}

	/**
	 * Through jfdz_client with handler; "method" and src ("17") are fixed values.
	 */
	public void addIntergral(String intergralid, String userid) {
		AjaxParams params = new AjaxParams();
		params.put("method", "B_Intergral_InterfTwo");
		params.put("intergralid", intergralid);
		params.put("userid", userid);
		params.put("src", "17");
		Client.jfdz_client(mContext, params, handler);

	}

	// 获取换公有token
	public void changeToken(String token, String client_id, String format,
			String state, String sig) {
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("client_id", client_id);
		params.put("format", format);
		params.put("state", state);
		params.put("sig", sig);
		// Uses hjy_client_old rather than hjy_client; the result reaches mCallBack1 untouched.
		Client.hjy_client_old(mContext, params, handler);

	}

	// 提交用户及班级、学校、地区信息
	public void dealWithSYDInfo(String appid, String appkey, String src,
			String sign, String uid, String uidxxt, String mobile,
			String gradecode, String username, String currentcity,
			String classes, String classid, String classidxxt,
			String classname, String gradename, String school,
			String schoolid, String schoolidxxt, String schoolname,
			String cityid, String cityname, String countyid, String countyname) {

		// Sends "method" plus all 23 arguments through post_password_client; the caller has to
		// read the raw reply from mCallBack1.
		AjaxParams params = new AjaxParams();
		params.put("method", "user.xxt.manage.access");
		params.put("appid", appid);
		params.put("appkey", appkey);
		params.put("src", src);
		params.put("sign", sign);
		params.put("uid", uid);
		params.put("uidxxt", uidxxt);
		params.put("mobile", mobile);
		params.put("gradecode", gradecode);
		params.put("username", username);
		params.put("currentcity", currentcity);
		params.put("classes", classes);
		params.put("classid", classid);
		params.put("classidxxt", classidxxt);
		params.put("classname", classname);
		params.put("gradename", gradename);
		params.put("school", school);
		params.put("schoolid", schoolid);
		params.put("schoolidxxt", schoolidxxt);
		params.put("schoolname", schoolname);
		params.put("cityid", cityid);
		params.put("cityname", cityname);
		params.put("countyid", countyid);
		params.put("countyname", countyname);
		
		Client.post_password_client(mContext, params, handler);

	}

	// 获取新令牌:get_oauth
	public void getHJYNewTokenLocal(String grant_type, String refresh_token,
			String client_id, String state, String src) {
		// The first of three local_client calls; each one names its operation in the "method"
		// field.
		AjaxParams params = new AjaxParams();
		params.put("method", "get_oauth");
		params.put("grant_type", grant_type);
		params.put("refresh_token", refresh_token);
		params.put("client_id", client_id);
		params.put("state", state);
		params.put("src", src);
		Client.local_client(mContext, params, handler);

	}

	// 换令牌:change_token
	public void changeTokenLocal(String token, String client_id,
			String format, String state, String src) {
		// Same transport and handler as getHJYNewTokenLocal, with method "change_token".
		AjaxParams params = new AjaxParams();
		params.put("method", "change_token");
		params.put("token", token);
		params.put("client_id", client_id);
		params.put("format", format);
		params.put("state", state);
		params.put("src", src);
		Client.local_client(mContext, params, handler);

	}

	// 用户信息:get_user_info
	public void getHJYUserInfoLocal(String access_token, String open_id,
			String client_id, String format, String state, String src) {
		// Same transport as the other local calls, with method "get_user_info".
		AjaxParams params = new AjaxParams();
		params.put("method", "get_user_info");
		params.put("access_token", access_token);
		params.put("open_id", open_id);
		params.put("client_id", client_id);
		params.put("format", format);
		params.put("state", state);
		params.put("src", src);
		Client.local_client(mContext, params, handler);

	}

	// get.subject.unit
	public void getErrorSetSpinner(String token, String gradecode,
			String term,String subject) {
		// Takes the same grade, term and subject filter as getMyErrorRecord minus unitcode, and
		// logs the set under "params".
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("gradecode", gradecode);
		params.put("term", term);
		params.put("subject",subject);
		Log.i("params", params.toString());
		Client.post(mContext, "StudyAnalysis.php", "get.subject.unit",
				params, handlerCallBack);
	}
	
	/**
	 * Sends "token.sso" with the credential fields through post_password_client. Failures reach
	 * mCallBack1 as a message only, with no toast.
	 */
	public void heartJumping(String appid, String appkey, String src,
			String sign, String studycode, String token, String clientip,
			String source) {
		AjaxParams params = new AjaxParams();
		params.put("method", "token.sso");
		params.put("appid", appid);
		params.put("appkey", appkey);
		params.put("src", src);
		params.put("sign", sign);
		params.put("studycode", studycode);
		params.put("token", token);
		params.put("clientip", clientip);
		params.put("source", source);
		Client.post_password_client(mContext, params, handler);
		
	}
	
	
}
