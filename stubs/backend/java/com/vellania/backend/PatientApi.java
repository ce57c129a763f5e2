// 应用服务器的替身（backend replacement）：患者档案、测量记录页、健康报告
package com.vellania.backend;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: PatientManagement/PatientList (WaitControl: the patients with a warning,
 * HealthRecord: all files), PatientManagement/BaseInfo (NewFile: a new file or, with PBI_UserID, an edit, answered
 * "True" or the number of the rule the request breaks; baseInfoArchivesCode: the PatientInfo), Report/DoctorsReport
 * (signed GET), Report/DailyAssessment, Assessment/SelectWeekAssessment and the /DynamicHtml/ pages (the measure
 * records, signed, and the reports).
 * Tables: patients (the PatientInfo keys, PBI_ChronicDiseaseType, User_ID: the doctor whose file it is, "" = every
 * doctor's, CreateDate, ModifyDate), warnings (ArchivesCode, WarnGrade, WarnMold, WarnWarndate), devices (MacID,
 * Kind XY blood pressure / XT blood sugar), measures (ArchivesCode, Kind XY/XT, Time, Value), reports (Id,
 * ArchivesCode, Kind PhoneFollowUp/OutpatientFollowUp/AnnualAssessment, the ReportInfo keys, Content),
 * weekAssess (Id, ArchivesCode, StartDate, EndDate, Content).
 */
public class PatientApi implements Api {
	/** the signing secrets the app's code holds (the measure pages use either) */
	private static final String[] SECRETS = { "YOUR_SIGN_SECRET", "YOUR_SIGNING_SECRET", "YOUR_SECRET_KEY" };
	private static final String[] REPORTS = { "PhoneFollowUp", "OutpatientFollowUp", "AnnualAssessment" };
	private final Store store;

	public PatientApi(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String path, Request req) throws Exception {
		if (path.startsWith("/DynamicHtml/")) {
			return page(path.substring("/DynamicHtml/".length()), req);
		}
		String type = req.type();
		String user = req.s("User_ID");
		if (path.endsWith("/PatientManagement/PatientList") && ("HealthRecord".equals(type) || "WaitControl".equals(type))) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			String key = req.s("key").trim();
			for (Map<String, Object> p : QuestionApi.newest(store.where("patients"), "CreateDate")) {
				String doctor = Json.str(p.get("User_ID"));
				if ((doctor.isEmpty() || doctor.equals(user)) && (key.isEmpty() || Json.str(p.get("PBI_UserName")).contains(key)
						|| Json.str(p.get("PBI_PersonPhone")).contains(key))) {
					if ("HealthRecord".equals(type)) {
						p.put("SumCount", String.valueOf(store.count("measures", "ArchivesCode", p.get("ArchivesCode"))));
						rows.add(p);
					} else {
						for (Map<String, Object> w : store.where("warnings", "ArchivesCode", p.get("ArchivesCode"))) {
							rows.add(Store.row("ArchivesCode", p.get("ArchivesCode"), "PBI_UserID", p.get("PBI_UserID"),
									"PBI_UserName", p.get("PBI_UserName"), "WarnGrade", w.get("WarnGrade"), "WarnMold",
									w.get("WarnMold"), "WarnWarndate", w.get("WarnWarndate")));
						}
					}
				}
			}
			if ("WaitControl".equals(type)) {
				Store.sortDesc(rows, "WarnWarndate");
			}
			return Store.paged(rows, req.s("page"));
		}
		if (path.endsWith("/PatientManagement/BaseInfo")) {
			if ("NewFile".equals(type)) {
				return saveFile(req, user);
			}
			if ("baseInfoArchivesCode".equals(type)) {
				Map<String, Object> p = store.find("patients", "ArchivesCode", req.s("ArchivesCode"));
				if (p == null) {
					return new Object[0];
				}
				Map<String, Object> info = Store.copy(Collections.singletonList(p)).get(0);
				info.put("PBI_BMI", bmi(p.get("PBI_Height"), p.get("PBI_Weight")));
				// 有 app 账号的患者才能发消息
				info.put("flag", Json.str(p.get("userId")).isEmpty() ? "0" : "1");
				return new Object[] { info };
			}
			return null;
		}
		if (path.endsWith("/Report/DoctorsReport")) {
			// 签名：md5(排序(档案号 + 时间戳 + 密钥 + 随机数 + "ArchivesCode"))
			String code = req.s("ArchivesCode");
			String sign = QuestionApi.header(req, "signature");
			boolean ok = false;
			for (String secret : SECRETS) {
				ok |= sign.equals(md5Capital(paixu(code + QuestionApi.header(req, "timestamp") + secret
						+ QuestionApi.header(req, "nonce") + "ArchivesCode")));
			}
			if (!ok) {
				return "";
			}
			Map<String, Object> answer = Store.row();
			for (String kind : REPORTS) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : Store.sortDesc(store.where("reports", "ArchivesCode", code, "Kind", kind),
						"FollowUp_CreateDate")) {
					rows.add(Store.row("Id", r.get("Id"), "FollowUp_Person", r.get("FollowUp_Person"), "PBI_CreateArchivesUnit",
							r.get("PBI_CreateArchivesUnit"), "FollowUp_CreateDate", r.get("FollowUp_CreateDate")));
				}
				answer.put(kind, rows);
			}
			return answer;
		}
		if (path.endsWith("/Report/DailyAssessment")) {
			return Store.row("Week", weeks(req.s("ArchivesCode"), "", "9999"));
		}
		if (path.endsWith("/Assessment/SelectWeekAssessment")) {
			// 开始、结束日期之间的周评估
			return weeks(req.s("ArchivesCode"), req.s("startDate"), req.s("endDate"));
		}
		return null;
	}

	private List<Map<String, Object>> weeks(String code, String from, String to) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : Store.sortDesc(store.where("weekAssess", "ArchivesCode", code), "StartDate")) {
			if (Json.str(w.get("StartDate")).compareTo(from) >= 0 && Json.str(w.get("EndDate")).compareTo(to) <= 0) {
				rows.add(Store.row("Id", w.get("Id"), "StartDate", w.get("StartDate"), "EndDate", w.get("EndDate")));
			}
		}
		return rows;
	}

	/** a new file, or an edit when PBI_UserID is given: "True", or the number of the first rule the request breaks */
	private String saveFile(Request req, String user) {
		Map<String, Object> doctor = store.find("users", "UserId", user);
		Map<String, Object> file = req.s("PBI_UserID").isEmpty() ? null : store.find("patients", "PBI_UserID", req.s("PBI_UserID"));
		if (!req.s("PBI_UserID").isEmpty() && file == null) {
			return "False";
		}
		String phone = req.s("PBI_PersonPhone");
		String card = req.s("PBI_ICard").toUpperCase();
		String urgent = req.s("PBI_ContactPhone1");
		String unit = req.s("PBI_CreateArchivesUnit");
		String code = check(doctor == null, "16");
		code = code != null ? code : check(other(file, "PBI_PersonPhone", phone), "1");
		code = code != null ? code : check(!phone.matches("1[3-9]\\d{9}"), "2");
		code = code != null ? code : check(other(file, "PBI_ICard", card), "3");
		code = code != null ? code : check(!isId(card), "4");
		code = code != null ? code : check(!req.s("PBI_Gender").equals((card.charAt(16) - '0') % 2 == 1 ? "男" : "女"), "5");
		code = code != null ? code : check(!urgent.isEmpty() && !urgent.matches("1[3-9]\\d{9}"), "6");
		code = code != null ? code : check(!unit.equals(Json.str(file == null ? doctor.get("WorkUnits") : file.get("PBI_CreateArchivesUnit"))), "7");
		code = code != null ? code : device(file, req.s("PBI_XYMacID"), "XY", req.s("PBI_XYUserCode"), "8", "9", "11");
		code = code != null ? code : check(!req.s("PBI_Height").matches("\\d*") || !req.s("PBI_Weight").matches("\\d*"), "10");
		code = code != null ? code : device(file, req.s("PBI_XTMacID"), "XT", req.s("PBI_XTUserCode"), "12", "13", "14");
		String today = Store.now("yyyy-MM-dd");
		code = code != null ? code : check(file != null && Json.str(file.get("ModifyDate")).startsWith(today), "17");
		if (code != null) {
			return code;
		}
		if (file == null) {
			int id = store.nextId("patients");
			file = store.add("patients", "PBI_UserID", String.valueOf(id), "ArchivesCode", "DA" + today.replace("-", "") + id,
					"User_ID", user, "CreateDate", Store.now("yyyy-MM-dd HH:mm:ss"), "ModifyDate", "", "userId", "", "Imagepath", "");
		} else {
			file.put("ModifyDate", Store.now("yyyy-MM-dd HH:mm:ss"));
		}
		for (String key : new String[] { "PBI_UserName", "PBI_PersonPhone", "PBI_Gender", "PBI_ContactPhone1",
				"PBI_CreateArchivesUnit", "PBI_Height", "PBI_Weight", "PBI_XYMacID", "PBI_XTMacID" }) {
			file.put(key, req.s(key));
		}
		file.put("PBI_ICard", card);
		file.put("PBI_XYUserCode", req.s("PBI_XYMacID").isEmpty() ? 0 : QuestionApi.num(req.s("PBI_XYUserCode")));
		file.put("PBI_XTUserCode", req.s("PBI_XTMacID").isEmpty() ? 0 : QuestionApi.num(req.s("PBI_XTUserCode")));
		// 慢病类型：按绑定的设备
		List<String> kinds = new ArrayList<String>();
		if (!req.s("PBI_XYMacID").isEmpty()) {
			kinds.add("高血压");
		}
		if (!req.s("PBI_XTMacID").isEmpty()) {
			kinds.add("糖尿病");
		}
		file.put("PBI_ChronicDiseaseType", String.join("、", kinds));
		return "True";
	}

	private static String check(boolean broken, String code) {
		return broken ? code : null;
	}

	/** another file (not the one edited) holds the value */
	private boolean other(Map<String, Object> file, String key, String value) {
		Map<String, Object> p = store.find("patients", key, value);
		return !value.isEmpty() && p != null && p != file;
	}

	/** a device number: bound to another file, unknown, or a wrong user number (1 or 2) */
	private String device(Map<String, Object> file, String mac, String kind, String userCode, String bound,
			String unknown, String wrongUser) {
		if (mac.isEmpty()) {
			return null;
		}
		String key = "XY".equals(kind) ? "PBI_XYMacID" : "PBI_XTMacID";
		return check(other(file, key, mac), bound) != null ? bound
				: store.find("devices", "MacID", mac, "Kind", kind) == null ? unknown
						: check(!"1".equals(userCode) && !"2".equals(userCode), wrongUser);
	}

	/** the 18-digit resident ID number: birth date and check digit */
	static boolean isId(String id) {
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			if (f.parse(id.substring(6, 14)).after(Calendar.getInstance().getTime())) {
				return false;
			}
		} catch (java.text.ParseException e) {
			return false;
		}
		int[] weight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weight[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	private static String bmi(Object height, Object weight) {
		double h = QuestionApi.num(height) / 100.0;
		int w = QuestionApi.num(weight);
		return h <= 0 || w <= 0 ? "" : String.valueOf(Math.round(w / (h * h) * 100) / 100.0);
	}

	/** the /DynamicHtml/ pages: a patient's measure records (signed: ArchivesCode, timestamp, userName) and the reports */
	private Object page(String name, Request req) throws Exception {
		String code = req.s("ArchivesCode");
		Map<String, Object> p = store.find("patients", "ArchivesCode", code);
		String kind = name.startsWith("GetBloodPress") ? "XY" : name.startsWith("GetBloodSugar") ? "XT" : null;
		if (kind != null) {
			boolean ok = false;
			for (String secret : SECRETS) {
				ok |= req.s("signature").equals(md5Capital(paixu(code + req.s("timestamp") + secret + req.s("userName"))));
			}
			if (!ok || p == null || !req.s("userName").equals(Json.str(p.get("PBI_PersonPhone")))) {
				return html("签名无效", "");
			}
			StringBuilder rows = new StringBuilder();
			for (Map<String, Object> m : Store.sortDesc(store.where("measures", "ArchivesCode", code, "Kind", kind), "Time")) {
				rows.append("<tr><td>").append(ArticleApi.esc(m.get("Time"))).append("</td><td>")
						.append(ArticleApi.esc(m.get("Value"))).append("</td></tr>");
			}
			String title = ("XY".equals(kind) ? "血压" : "血糖") + (name.contains("List") ? "列表" : "趋势");
			return html(ArticleApi.esc(p.get("PBI_UserName")) + " " + title, "<table>" + rows + "</table>");
		}
		// 报告页：userName（患者电话）与 Id
		Map<String, Object> r = name.startsWith("WeekAssessment") ? store.find("weekAssess", "Id", req.s("Id"))
				: store.find("reports", "Id", req.s("Id"));
		p = r == null ? null : store.find("patients", "ArchivesCode", r.get("ArchivesCode"));
		if (p == null || !req.s("userName").equals(Json.str(p.get("PBI_PersonPhone")))) {
			return null;
		}
		String when = r.containsKey("StartDate") ? r.get("StartDate") + " 至 " + r.get("EndDate")
				: r.get("FollowUp_Person") + " " + r.get("FollowUp_CreateDate");
		return html(ArticleApi.esc(p.get("PBI_UserName")) + " " + ArticleApi.esc(when), "<div>" + ArticleApi.esc(r.get("Content")) + "</div>");
	}

	private static BackendServer.Page html(String title, String body) {
		return new BackendServer.Page("<html><body><h1>" + title + "</h1>" + body + "</body></html>");
	}

	/** the app's signing steps (HttpGetPost.Paixu, md5Capital): the first word's characters sorted, then upper-case MD5 */
	static String paixu(String s) {
		String word = s.trim().split("\\s+")[0];
		char[] c = word.toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	static String md5Capital(String s) throws Exception {
		StringBuilder out = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
			out.append(String.format("%02X", b & 0xff));
		}
		return out.toString();
	}
}
