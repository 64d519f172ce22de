/*
 * Stand-in for the server methods of the textbook, course, study-page and paper jobs: Tbstudy.php, TbstudyExtend.php, UserPackageCheck.php checkUserPackageInTBStudy, activity.php and the points client (IntergralSys.ashx).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CourseJobs {

	/** Paper results (save.sj.result), oldest first: {STUDYNO, BMID, PSID, PID, SCORE, FULLSCORE, MFRATE, ERRORCOUNT, UTIME, SUBMITTIME}, all strings. */
	final JsonArray paperResults = new JsonArray();

	/**
	 * Study records, oldest first: one per scored topic (QTYPE 1-4) of a saved paper (TYPE "1": every scored topic of
	 * the step, an unanswered one with an empty answer) or challenge (TYPE "2": the answered topics, PSID ""):
	 * {STUDYNO, TYPE, BMID, PSID, EQID, ANSWER (the answer in the form of the topic's QANSWER), RIGHT (boolean), SUBMITTIME}.
	 */
	final JsonArray studyRecords = new JsonArray();

	/** Wrong answers by STUDYNO, then EQID: the user's latest study record of each topic when it is wrong; a later right answer removes it. */
	final Map<String, Map<String, JsonObject>> wrongAnswers = new HashMap<>();

	/** Video views (save.video.record), oldest first: {STUDYNO, BMID, PSID, VID}. */
	final JsonArray videoRecords = new JsonArray();

	/** Points asked for through the points client, oldest first: {JXTCODE, STUDYNO, intergralid}. */
	final JsonArray pointAwards = new JsonArray();

	private final State s;

	CourseJobs(Backend b) {
		s = b.state;
		String tb = Backend.API + "Tbstudy.php";
		b.on(tb, "study.book", p -> {
			s.user(p.get("token"));
			JsonArray books = new JsonArray();
			for (JsonElement e : s.where("books", "type", p.get("type"))) {
				JsonObject book = e.getAsJsonObject();
				if (book.get("grade").getAsString().equals(p.get("grade")) && book.get("term").getAsString().equals(p.get("term"))
						&& book.get("version").getAsString().equals(p.get("version"))) {
					books.add(book);
				}
			}
			return list("BOOKS", books);
		});
		b.on(tb, "study.section.extend.ultimate", p -> {
			s.user(p.get("token"));
			return list("SECTIONS", s.where("sections", "bkid", p.get("bkid")));
		});
		b.on(tb, "study.section.process.getcontent.forpad.cancelorder", p -> {
			checkPackage(p);
			return Backend.object("EQLIST", topics(p.get("bmid"), "psid", p.get("psid"), false));
		});
		b.on(tb, "study.section.getknowledge.bybmid.extend", p -> {
			String studyNo = s.user(p.get("token")).get("STUDYNO").getAsString();
			JsonArray points = new JsonArray();
			for (JsonElement e : s.where("knowledges", "bmid", p.get("bmid"))) {
				JsonObject point = e.getAsJsonObject().deepCopy();
				int done = 0, correct = 0;
				for (JsonElement t : topics(p.get("bmid"), "kid", point.get("kid").getAsString(), true)) {
					JsonObject record = latest(studyNo, t.getAsJsonObject().get("EQID").getAsString(), null);
					if (record != null) {
						done++;
						correct += record.get("RIGHT").getAsBoolean() ? 1 : 0;
					}
				}
				point.addProperty("total", String.valueOf(done));
				point.addProperty("correct", String.valueOf(correct));
				points.add(point);
			}
			return Backend.object("KNOWLEDGES", points);
		});
		b.on(tb, "study.section.getknowledge.recordcontent.bybmidandkid", p -> {
			String studyNo = s.user(p.get("token")).get("STUDYNO").getAsString();
			JsonArray done = new JsonArray();
			for (JsonElement e : topics(p.get("bmid"), "kid", p.get("kid"), true)) {
				JsonObject topic = e.getAsJsonObject();
				JsonObject record = latest(studyNo, topic.get("EQID").getAsString(), null);
				if (record != null) {
					JsonObject row = topic.deepCopy();
					row.addProperty("PNAME", step(topic.get("bmid").getAsString(), topic.get("psid").getAsString()).get("NAME").getAsString());
					// status "0" marks a wrong answer: the wrong-topic list keeps only those.
					row.addProperty("status", record.get("RIGHT").getAsBoolean() ? "1" : "0");
					row.add("ANSWER", record.get("ANSWER"));
					done.add(row);
				}
			}
			return Backend.object("WrongTopic", done);
		});
		b.on(tb, "study.section.getmfcg.extend", p -> {
			s.user(p.get("token"));
			return Backend.object("EQLIST", topics(p.get("bmid"), "kid", p.get("kid"), true));
		});
		b.on(tb, "vod.url.txtv", p -> {
			JsonArray found = s.where("topics", "EQID", p.get("vodid"));
			if (found.size() == 0) {
				throw new Backend.Fail("视频不存在");
			}
			JsonObject topic = found.get(0).getAsJsonObject();
			JsonObject vod = new JsonObject();
			vod.addProperty("url", topic.has("VODURL") ? topic.get("VODURL").getAsString() : "");
			vod.addProperty("isOnline", "1");
			return vod;
		});

		String extend = Backend.API + "TbstudyExtend.php";
		b.on(extend, "save.sj.result", p -> {
			String studyNo = s.user(p.get("token")).get("STUDYNO").getAsString();
			JsonObject result = save(studyNo, "1", p, topics(p.get("bmid"), "psid", p.get("psid"), true));
			JsonObject kept = result.deepCopy();
			kept.addProperty("STUDYNO", studyNo);
			kept.addProperty("BMID", p.get("bmid"));
			kept.addProperty("PSID", p.get("psid"));
			kept.addProperty("PID", p.get("pid"));
			paperResults.add(kept);
			result.remove("FULLSCORE");
			return Backend.object("SJResult", result);
		});
		b.on(extend, "save.video.record", p -> {
			JsonObject record = new JsonObject();
			record.addProperty("STUDYNO", s.user(p.get("token")).get("STUDYNO").getAsString());
			record.addProperty("BMID", p.get("bmid"));
			record.addProperty("PSID", p.get("psid"));
			record.addProperty("VID", p.get("vid"));
			videoRecords.add(record);
			return record;
		});
		b.on(extend, "save.st.result", p -> {
			String studyNo = s.user(p.get("token")).get("STUDYNO").getAsString();
			JsonArray answered = new JsonArray();
			for (JsonElement e : JsonParser.parseString(p.get("result")).getAsJsonArray()) {
				answered.addAll(s.where("topics", "EQID", e.getAsJsonObject().get("key").getAsString()));
			}
			JsonObject result = save(studyNo, "2", p, answered);
			result.remove("FULLSCORE");
			return Backend.object("SJResult", result);
		});

		b.on(Backend.API + "UserPackageCheck.php", "checkUserPackageInTBStudy", p -> {
			checkPackage(p);
			JsonObject valid = new JsonObject();
			valid.addProperty("PackageCheck", "valid");
			return valid;
		});

		b.on(Backend.API + "StudyAnalysis.php", "get.subject.myErrorRecord.bybmidandpsid.changetype2and4", p -> {
			String studyNo = s.user(p.get("token")).get("STUDYNO").getAsString();
			JsonArray records = new JsonArray();
			for (JsonElement e : topics(p.get("bmid"), "psid", p.get("psid"), true)) {
				JsonObject topic = e.getAsJsonObject();
				JsonObject record = latest(studyNo, topic.get("EQID").getAsString(), p.get("psid"));
				if (record != null) {
					JsonObject row = topic.deepCopy();
					// The answers of multiple choice (2) and fill-in (4) topics go out as arrays, like their QANSWER.
					row.add("UANSWER", record.get("ANSWER"));
					row.addProperty("PSNAME", step(p.get("bmid"), p.get("psid")).get("NAME").getAsString());
					row.addProperty("TITLE", s.where("sections", "BMID", p.get("bmid")).get(0).getAsJsonObject().get("TITLE").getAsString());
					records.add(row);
				}
			}
			return Backend.object("SubjectErrorRecord", records);
		});

		b.on(Backend.API + "activity.php", "getActivity", p -> {
			JsonArray all = s.seed.getAsJsonArray("activities");
			int limit = Integer.parseInt(p.get("LIMIT"));
			JsonArray page = new JsonArray();
			for (int i = (Integer.parseInt(p.get("PAGE")) - 1) * limit; i < all.size() && page.size() < limit; i++) {
				page.add(all.get(i));
			}
			JsonArray pages = new JsonArray();
			pages.add(page);
			JsonArray result = new JsonArray();
			result.add(Backend.object("activities", pages));
			return Backend.object("RESULT", result);
		});

		b.on("jxt.portal.example/yerapi/info/IntergralSys.ashx", "B_Intergral_InterfTwo", p -> {
			JsonArray accounts = s.where("jxtaccounts", "JXTCODE", String.valueOf(p.get("userid")));
			if (accounts.size() == 0) {
				throw new Backend.Fail("用户不存在");
			}
			JsonObject award = new JsonObject();
			award.addProperty("JXTCODE", p.get("userid"));
			award.add("STUDYNO", accounts.get(0).getAsJsonObject().get("STUDYNO"));
			award.addProperty("intergralid", p.get("intergralid"));
			pointAwards.add(award);
			JsonObject reply = new JsonObject();
			reply.addProperty("result", "1");
			reply.addProperty("count", pointAwards.size());
			return reply;
		});
	}

	/** {"total": n, key: rows}. */
	private static JsonObject list(String key, JsonArray rows) {
		JsonObject o = Backend.object(key, rows);
		o.addProperty("total", rows.size());
		return o;
	}

	/** The step (an entry of its section's PSNAMES); a step that does not exist fails. */
	private JsonObject step(String bmid, String psid) {
		for (JsonElement section : s.where("sections", "BMID", bmid)) {
			for (JsonElement ps : section.getAsJsonObject().getAsJsonArray("PSNAMES")) {
				if (ps.getAsJsonObject().get("PSID").getAsString().equals(psid)) {
					return ps.getAsJsonObject();
				}
			}
		}
		throw new Backend.Fail("该学习内容不存在");
	}

	/** A free step (IsCharge "0") is open to everyone; a charged one only to a user holding a study package. */
	private void checkPackage(Map<String, String> p) {
		String studyNo = s.user(p.get("token")).get("STUDYNO").getAsString();
		if (!"0".equals(step(p.get("bmid"), p.get("psid")).get("IsCharge").getAsString())
				&& s.packages.getOrDefault(studyNo, new HashSet<>()).isEmpty()) {
			throw new Backend.Fail("您还没有开通学习包，该内容需开通学习包后才能学习");
		}
	}

	/** The topics of the section whose key (psid or kid) has the value; only those that are scored (QTYPE 1-4) if scored. */
	private JsonArray topics(String bmid, String key, String value, boolean scored) {
		JsonArray found = new JsonArray();
		for (JsonElement e : s.where("topics", "bmid", bmid)) {
			int type = e.getAsJsonObject().get("QTYPE").getAsInt();
			if (e.getAsJsonObject().get(key).getAsString().equals(value) && (!scored || type >= 1 && type <= 4)) {
				found.add(e);
			}
		}
		return found;
	}

	/** The user's latest study record of the topic (of the step psid only, unless psid is null), or null. */
	private JsonObject latest(String studyNo, String eqid, String psid) {
		JsonObject found = null;
		for (JsonElement e : studyRecords) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("STUDYNO").getAsString().equals(studyNo) && r.get("EQID").getAsString().equals(eqid)
					&& (psid == null || r.get("PSID").getAsString().equals(psid))) {
				found = r;
			}
		}
		return found;
	}

	/**
	 * Scores each topic against the answer the request's result ([{key, answer}], the key ending in the EQID after the
	 * last "_") gives it, keeps a study record of each and the wrong answers, and returns {SCORE, FULLSCORE, MFRATE,
	 * ERRORCOUNT, UTIME, SUBMITTIME}.
	 */
	private JsonObject save(String studyNo, String type, Map<String, String> p, JsonArray topics) {
		Map<String, String> answers = new LinkedHashMap<>();
		for (JsonElement e : JsonParser.parseString(p.get("result")).getAsJsonArray()) {
			String key = e.getAsJsonObject().get("key").getAsString();
			answers.put(key.substring(key.lastIndexOf('_') + 1), e.getAsJsonObject().get("answer").getAsString());
		}
		String time = p.containsKey("stime") ? p.get("stime")
				: LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		int score = 0, full = 0, errors = 0;
		for (JsonElement e : topics) {
			JsonObject topic = e.getAsJsonObject();
			String eqid = topic.get("EQID").getAsString();
			String answer = answers.getOrDefault(eqid, "");
			boolean right = right(topic, answer);
			int points = Integer.parseInt(topic.get("SCORE").getAsString());
			full += points;
			score += right ? points : 0;
			errors += right ? 0 : 1;
			JsonObject record = new JsonObject();
			record.addProperty("STUDYNO", studyNo);
			record.addProperty("TYPE", type);
			record.addProperty("BMID", topic.get("bmid").getAsString());
			record.addProperty("PSID", "1".equals(type) ? topic.get("psid").getAsString() : "");
			record.addProperty("EQID", eqid);
			record.add("ANSWER", shaped(topic, answer));
			record.addProperty("RIGHT", right);
			record.addProperty("SUBMITTIME", time);
			studyRecords.add(record);
			Map<String, JsonObject> wrong = wrongAnswers.computeIfAbsent(studyNo, k -> new LinkedHashMap<>());
			if (right) {
				wrong.remove(eqid);
			} else {
				wrong.put(eqid, record);
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("SCORE", String.valueOf(score));
		result.addProperty("FULLSCORE", String.valueOf(full));
		result.addProperty("MFRATE", (full == 0 ? 0 : score * 100 / full) + "%");
		result.addProperty("ERRORCOUNT", String.valueOf(errors));
		result.addProperty("UTIME", p.getOrDefault("utime", "0"));
		result.addProperty("SUBMITTIME", time);
		return result;
	}

	/**
	 * Whether the answer the page sent is right: single choice "B" the same letter; multiple choice "A,C" the same
	 * letters as the key's; true/false "A" (true) or "B" (false) the same truth as the key ("A" or "1" is true);
	 * fill-in the text of the key's one blank.
	 */
	private static boolean right(JsonObject topic, String answer) {
		JsonElement key = topic.get("QANSWER");
		if (answer.trim().isEmpty()) {
			return false;
		}
		switch (topic.get("QTYPE").getAsInt()) {
		case 1:
			return answer.trim().equalsIgnoreCase(key.getAsString().trim());
		case 2:
			List<String> letters = new ArrayList<>();
			for (JsonElement e : key.getAsJsonArray()) {
				letters.add(e.getAsString().trim().substring(0, 1));
			}
			return new HashSet<>(Arrays.asList(answer.split(","))).equals(new HashSet<>(letters));
		case 3:
			return truth(answer) == truth(key.getAsString());
		case 4:
			return answer.trim().equals(key.getAsJsonArray().get(0).getAsString().trim());
		default:
			return false;
		}
	}

	private static boolean truth(String answer) {
		return "1".equals(answer) || "A".equalsIgnoreCase(answer);
	}

	/** The answer in the form of the topic's QANSWER: an array of letters (2), an array of the one blank (4), else text. */
	private static JsonElement shaped(JsonObject topic, String answer) {
		JsonArray array = new JsonArray();
		switch (topic.get("QTYPE").getAsInt()) {
		case 2:
			for (String letter : answer.split(",")) {
				if (!letter.isEmpty()) {
					array.add(letter);
				}
			}
			return array;
		case 4:
			array.add(answer);
			return array;
		default:
			return new JsonPrimitive(answer);
		}
	}
}
