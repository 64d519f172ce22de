/*
 * Stand-in for the server methods of the study-analysis, wrong-topic, scholarship and points jobs: StudyAnalysis.php, ScholarshipPlan.php, Account.php points, System.php scholarship pages.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class AnalysisJobs {

	/** Members of the scholarship plan: STUDYNO to the mobile number they joined with. */
	final Map<String, String> scholarshipMembers = new HashMap<>();

	/** Wish targets (setWishjf), oldest first: {STUDYNO, WJFVALUE, WJFCONTENT, CREATEDTIME}. */
	final JsonArray wishes = new JsonArray();

	private final State s;
	private final Backend b;

	AnalysisJobs(Backend b) {
		this.b = b;
		s = b.state;
		String sa = Backend.API + "StudyAnalysis.php";
		b.on(sa, "get.study.record.forphone", p -> {
			JsonArray rows = new JsonArray();
			for (JsonObject r : papers(studyNo(p))) {
				String bmid = r.get("BMID").getAsString();
				if (inBook(bmid, p.get("gradecode"), p.get("term"), p.get("subjectcode"))) {
					JsonObject row = new JsonObject();
					row.add("PID", r.get("PID"));
					row.add("USERSCORE", r.get("SCORE"));
					row.add("PSID", r.get("PSID"));
					row.addProperty("GRADECODE", p.get("gradecode"));
					row.addProperty("SUBJECTCODE", p.get("subjectcode"));
					row.addProperty("XQCODE", p.get("term"));
					row.add("NAME", section(bmid).get("TITLE"));
					row.addProperty("PSNAME", stepName(bmid, r.get("PSID").getAsString()));
					row.add("CREATEDTIME", r.get("SUBMITTIME"));
					rows.add(row);
				}
			}
			return Backend.object("StudyRecords", page(rows, p.get("pageindex"), p.get("splitnum")));
		});
		b.on(sa, "get.study.analysis", p -> {
			// One point per paper the user did, in the order of the first try: the user's latest score and everyone's average.
			String studyNo = studyNo(p);
			Map<String, JsonObject> mine = new LinkedHashMap<>();
			List<JsonObject> all = papers(null);
			Collections.reverse(all);
			for (JsonObject r : all) {
				if (r.get("STUDYNO").getAsString().equals(studyNo)
						&& inBook(r.get("BMID").getAsString(), p.get("gradecode"), p.get("term"), p.get("subjectcode"))) {
					mine.put(r.get("PSID").getAsString(), r);
				}
			}
			JsonArray rows = new JsonArray();
			for (JsonObject r : mine.values()) {
				List<Integer> scores = new ArrayList<>();
				for (JsonObject any : all) {
					if (any.get("PSID").equals(r.get("PSID"))) {
						scores.add(any.get("SCORE").getAsInt());
					}
				}
				JsonObject row = new JsonObject();
				row.add("PID", r.get("PID"));
				row.add("NAME", section(r.get("BMID").getAsString()).get("TITLE"));
				row.add("USERSCORE", r.get("SCORE"));
				row.addProperty("AVGSCORE", average(scores));
				rows.add(row);
			}
			return Backend.object("StudyAnalysis", rows);
		});
		b.on(sa, "get.subject.record", p -> {
			// The app labels the bars by position, so the five subjects go in the order of their codes.
			String studyNo = studyNo(p);
			JsonArray rows = new JsonArray();
			for (int subject = 1; subject <= 5; subject++) {
				List<Integer> mine = new ArrayList<>(), everyone = new ArrayList<>();
				for (JsonObject r : papers(null)) {
					if (inBook(r.get("BMID").getAsString(), p.get("gradecode"), p.get("term"), String.valueOf(subject))) {
						everyone.add(r.get("SCORE").getAsInt());
						if (r.get("STUDYNO").getAsString().equals(studyNo)) {
							mine.add(r.get("SCORE").getAsInt());
						}
					}
				}
				JsonObject row = new JsonObject();
				row.addProperty("SUBJECTCODE", String.valueOf(subject));
				row.addProperty("AVGSCORE", average(mine));
				row.addProperty("SYSSCORE", average(everyone));
				rows.add(row);
			}
			return Backend.object("SubjectRecord", rows);
		});
		b.on(sa, "get.subject.unit", p -> {
			// The units of the subject's books, numbered ones first, then the mid-term (-1) and final (-2) reviews.
			s.user(p.get("token"));
			TreeSet<Integer> units = new TreeSet<>(Comparator.comparingInt(u -> u > 0 ? u : 1000 - u));
			for (JsonElement e : s.seed.getAsJsonArray("sections")) {
				JsonObject section = e.getAsJsonObject();
				if (inBook(section.get("BMID").getAsString(), p.get("gradecode"), p.get("term"), p.get("subject"))) {
					units.add(section.get("UNITCODE").getAsInt());
				}
			}
			JsonArray rows = new JsonArray();
			for (int unit : units) {
				rows.add(Backend.object("UNITCODE", new JsonPrimitive(String.valueOf(unit))));
			}
			return Backend.object("SubjectErrorRecord", rows);
		});
		b.on(sa, "get.subject.myErrorRecord.forphone", p -> {
			// The user's wrong answers, latest first, with the answer given.
			List<JsonObject> wrong = new ArrayList<>(b.course.wrongAnswers.getOrDefault(studyNo(p), new HashMap<>()).values());
			wrong.sort(Comparator.comparing((JsonObject r) -> r.get("SUBMITTIME").getAsString()).reversed());
			JsonArray rows = new JsonArray();
			for (JsonObject r : wrong) {
				if (inUnit(r.get("BMID").getAsString(), p)) {
					rows.add(topicRow(r.get("EQID").getAsString(), r.get("ANSWER")));
				}
			}
			return Backend.object("SubjectErrorRecord", page(rows, p.get("pageindex"), p.get("splitnum")));
		});
		b.on(sa, "get.subject.systemErrorRecord.forphone", p -> {
			// Every user's wrong answers counted per topic, ordered by that count: "0" most first, "1" fewest first.
			s.user(p.get("token"));
			Map<String, Integer> errors = new LinkedHashMap<>();
			for (JsonElement e : b.course.studyRecords) {
				JsonObject r = e.getAsJsonObject();
				if (!r.get("RIGHT").getAsBoolean() && inUnit(r.get("BMID").getAsString(), p)) {
					errors.merge(r.get("EQID").getAsString(), 1, Integer::sum);
				}
			}
			List<String> eqids = new ArrayList<>(errors.keySet());
			eqids.sort(Comparator.comparing(errors::get));
			if (!"1".equals(p.get("ordertype"))) {
				Collections.reverse(eqids);
			}
			JsonArray rows = new JsonArray();
			for (String eqid : eqids) {
				// The bank shows no answer of the user's: an empty one in the form of the key.
				boolean array = s.where("topics", "EQID", eqid).get(0).getAsJsonObject().get("QANSWER").isJsonArray();
				rows.add(topicRow(eqid, array ? new JsonArray() : new JsonPrimitive("")));
			}
			return Backend.object("SubjectErrorRecord", page(rows, p.get("pageindex"), p.get("splitnum")));
		});

		String plan = Backend.API + "ScholarshipPlan.php";
		b.on(plan, "getUserScholarShipCoin", p -> {
			// The coins of each month, latest month first, and the coins of all months.
			Map<String, JsonObject> months = new LinkedHashMap<>();
			int total = 0;
			for (JsonObject coin : coins(studyNo(p))) {
				JsonObject month = months.computeIfAbsent(coin.get("YEARS").getAsString() + "-" + coin.get("MONTHS").getAsString(), k -> {
					JsonObject m = new JsonObject();
					m.add("YEARS", coin.get("YEARS"));
					m.add("MONTHS", coin.get("MONTHS"));
					m.addProperty("TOTALCOIN", "0");
					return m;
				});
				int value = coin.get("COINVALUE").getAsInt();
				month.addProperty("TOTALCOIN", String.valueOf(month.get("TOTALCOIN").getAsInt() + value));
				total += value;
			}
			JsonArray rows = new JsonArray();
			months.values().forEach(rows::add);
			JsonObject out = Backend.object("ScholarShipCoin", page(rows, p.get("PAGEINDEX"), p.get("SPLITNUM")));
			out.addProperty("total", String.valueOf(total));
			return out;
		});
		b.on(plan, "showCoinDetail", p -> {
			JsonArray rows = new JsonArray();
			for (JsonObject coin : coins(studyNo(p))) {
				if (coin.get("YEARS").getAsString().equals(p.get("YEAR")) && coin.get("MONTHS").getAsString().equals(p.get("MONTH"))) {
					rows.add(coin);
				}
			}
			return Backend.object("CoinDetail", page(rows, p.get("PAGEINDEX"), p.get("SPLITNUM")));
		});
		b.on(plan, "checkIsAttendScholarShip", p -> Backend.object("IsAttendScholarShip",
				new JsonPrimitive(String.valueOf(scholarshipMembers.containsKey(studyNo(p))))));
		b.on(plan, "addIntoScholarShipPlan", p -> {
			scholarshipMembers.put(studyNo(p), p.get("MOBILE"));
			return Backend.object("IsAttendScholarShip", new JsonPrimitive("true"));
		});

		String system = Backend.API + "System.php";
		b.on(system, "scholarship.notice", p -> Backend.object("ScholarshipNotice",
				new JsonPrimitive("http://www.scholarship.example/StudentWEBSIMPLE/notice.html")));
		b.on(system, "scholarship.rule", p -> Backend.object("ScholarshipRule",
				new JsonPrimitive("http://www.scholarship.example/StudentWEBSIMPLE/rule.html")));

		String account = Backend.API + "Account.php";
		b.on(account, "jf.query", p -> {
			JsonObject user = s.user(p.get("token"));
			JsonObject wish = latestWish(user.get("STUDYNO").getAsString());
			JsonObject acc = new JsonObject();
			acc.add("ACCID", user.get("STUDYNO"));
			acc.add("JFVALUE", user.get("JFVALUE"));
			acc.addProperty("WJFVALUE", wish == null ? "0" : wish.get("WJFVALUE").getAsString());
			// The points only change by edits of JFVALUE, which keep no date: none counts as earned this week.
			acc.addProperty("OneWeekJF", "0");
			acc.addProperty("LASTWJFCONTENT", wish == null ? "" : wish.get("WJFCONTENT").getAsString());
			JsonArray accounts = new JsonArray();
			accounts.add(acc);
			return Backend.object("STUACC", accounts);
		});
		b.on(account, "wishjf.query", p -> {
			String studyNo = studyNo(p);
			JsonArray rows = new JsonArray();
			for (int i = wishes.size() - 1; i >= 0; i--) {
				if (wishes.get(i).getAsJsonObject().get("STUDYNO").getAsString().equals(studyNo)) {
					rows.add(wishes.get(i));
				}
			}
			return Backend.object("WishJF", rows);
		});
		b.on(account, "setWishjf", p -> {
			// A target is 100 to 9999 points.
			String studyNo = studyNo(p);
			int value;
			try {
				value = Integer.parseInt(p.getOrDefault("wjfvalue", "").trim());
			} catch (NumberFormatException e) {
				value = 0;
			}
			if (value < 100 || value > 9999) {
				throw new Backend.Fail("积分值需要大于100小于10000");
			}
			JsonObject wish = new JsonObject();
			wish.addProperty("STUDYNO", studyNo);
			wish.addProperty("WJFVALUE", String.valueOf(value));
			wish.addProperty("WJFCONTENT", p.get("wjfcontent"));
			wish.addProperty("CREATEDTIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			wishes.add(wish);
			return wish;
		});
	}

	private String studyNo(Map<String, String> p) {
		return s.user(p.get("token")).get("STUDYNO").getAsString();
	}

	private JsonObject section(String bmid) {
		return s.where("sections", "BMID", bmid).get(0).getAsJsonObject();
	}

	private String stepName(String bmid, String psid) {
		for (JsonElement ps : section(bmid).getAsJsonArray("PSNAMES")) {
			if (ps.getAsJsonObject().get("PSID").getAsString().equals(psid)) {
				return ps.getAsJsonObject().get("NAME").getAsString();
			}
		}
		return "";
	}

	/** Whether the section is in a book of the grade, term and subject. */
	private boolean inBook(String bmid, String grade, String term, String subject) {
		JsonObject book = s.where("books", "BKID", section(bmid).get("bkid").getAsString()).get(0).getAsJsonObject();
		return book.get("grade").getAsString().equals(grade) && book.get("term").getAsString().equals(term)
				&& book.get("SUBJECTCODE").getAsString().equals(subject);
	}

	/** Whether the section is in a book of the request's gradecode, term and subject, and in its unitcode ("" for any). */
	private boolean inUnit(String bmid, Map<String, String> p) {
		String unit = p.getOrDefault("unitcode", "");
		return inBook(bmid, p.get("gradecode"), p.get("term"), p.get("subject"))
				&& (unit.isEmpty() || section(bmid).get("UNITCODE").getAsString().equals(unit));
	}

	/** The paper results (of the user, or of everyone if null), latest first. */
	private List<JsonObject> papers(String studyNo) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : b.course.paperResults) {
			if (studyNo == null || e.getAsJsonObject().get("STUDYNO").getAsString().equals(studyNo)) {
				rows.add(0, e.getAsJsonObject());
			}
		}
		rows.sort(Comparator.comparing((JsonObject r) -> r.get("SUBMITTIME").getAsString()).reversed());
		return rows;
	}

	/** The topic as a wrong-topic row: with the answer, its step's name (PSNAME) and its section's title (TITLE). */
	private JsonObject topicRow(String eqid, JsonElement answer) {
		JsonObject topic = s.where("topics", "EQID", eqid).get(0).getAsJsonObject().deepCopy();
		String bmid = topic.get("bmid").getAsString();
		topic.add("UANSWER", answer);
		topic.addProperty("PSNAME", stepName(bmid, topic.get("psid").getAsString()));
		topic.add("TITLE", section(bmid).get("TITLE"));
		return topic;
	}

	/** The scholarship coins of the user, latest first: a coin for each 10 points of each paper result. */
	private List<JsonObject> coins(String studyNo) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : papers(studyNo)) {
			String time = r.get("SUBMITTIME").getAsString();
			JsonObject coin = new JsonObject();
			coin.addProperty("YEARS", time.substring(0, 4));
			coin.addProperty("MONTHS", String.valueOf(Integer.parseInt(time.substring(5, 7))));
			coin.addProperty("OBJNAME", section(r.get("BMID").getAsString()).get("TITLE").getAsString() + " "
					+ stepName(r.get("BMID").getAsString(), r.get("PSID").getAsString()));
			coin.addProperty("TYPE", "试卷");
			coin.addProperty("COINVALUE", String.valueOf(r.get("SCORE").getAsInt() / 10));
			coin.addProperty("CREATEDTIME", time);
			rows.add(coin);
		}
		return rows;
	}

	private JsonObject latestWish(String studyNo) {
		JsonObject found = null;
		for (JsonElement e : wishes) {
			if (e.getAsJsonObject().get("STUDYNO").getAsString().equals(studyNo)) {
				found = e.getAsJsonObject();
			}
		}
		return found;
	}

	/** The mean to two places, without trailing zeros; "0" for none. */
	private static String average(List<Integer> scores) {
		if (scores.isEmpty()) {
			return "0";
		}
		int sum = 0;
		for (int score : scores) {
			sum += score;
		}
		return new BigDecimal(sum).divide(new BigDecimal(scores.size()), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** Page pageIndex (from 1) of splitNum rows. */
	private static JsonArray page(JsonArray rows, String pageIndex, String splitNum) {
		int size = Integer.parseInt(splitNum);
		JsonArray out = new JsonArray();
		for (int i = (Integer.parseInt(pageIndex) - 1) * size; i < rows.size() && out.size() < size; i++) {
			out.add(rows.get(i));
		}
		return out;
	}
}
