// 应用服务器的替身（backend replacement）：医患互动、专家答疑（含语音）、意见反馈、专家
package com.vellania.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server: YHCharacteristic/GetCharacteristic (patients' questions to the doctors),
 * YHRemoteTraining/AnswerTheme (the experts' Q&A themes), YHAnswerQuestionsTheme/AnswerThemeVoice and
 * AnswerVoiceQuestion (a recorded question / answer: the file is the body, the rest in headers; stored and served
 * under /UploadFile/), User/PostComments (feedback), YHExperts/GetExperts, and AnswerQuestionsTheme/Supplement
 * for an answer or an expert comment.
 * Tables: cQuestions (QID, UserID, Qaskpeople, QPhone, Imgl, QProblem, QTime), cAnswers (AnswerId, CQ_ID, UserID,
 * people, ImageUrl, Content, Time, Answer_Type 0 text / 1 voice, Answer_VoiceLength); themes (the ActivityEntity keys
 * but flag and the counts), tQuestions (QID, AQ_ID, the cQuestions keys, Questions_ProblemType, Questions_VoiceLength),
 * tAnswers (the cAnswers keys with Questions_ID); experts (the ExpertsEndity keys but the counts), expertComments
 * (AnswerId, Experts_ID, UserID, people, ImageUrl, Content, Time, UserType), follows (User_ID, Experts_ID),
 * feedback (UserName, Suggestion, Time), uploads (Path, Bytes). Likes and collections are ArticleApi's tables
 * (attentionType / Article_Type "4" a patient's question, "3" a theme question).
 */
public class QuestionApi implements Api {
	private final Store store;

	public QuestionApi(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String path, Request req) throws Exception {
		if (path.startsWith("/UploadFile/")) {
			Map<String, Object> f = store.find("uploads", "Path", path);
			return f == null ? null : f.get("Bytes");
		}
		// 语音：参数在请求头里，正文是录音文件
		if (path.endsWith("/YHAnswerQuestionsTheme/AnswerThemeVoice")) {
			String url = upload(store, req, "Voice", ".amr");
			return Store.row("State", url == null ? "False" : raise(header(req, "AQ_ID"), header(req, "User_ID"), url, 1,
					num(header(req, "Voicelen"))));
		}
		if (path.endsWith("/YHAnswerQuestionsTheme/AnswerVoiceQuestion")) {
			String url = upload(store, req, "Voice", ".amr");
			return Store.row("State", url == null ? "False" : send(header(req, "Questions_ID"), header(req, "User_ID"), url,
					1, num(header(req, "Voicelen"))));
		}
		String type = req.type();
		String user = req.s("User_ID");
		if (path.endsWith("/YHCharacteristic/GetCharacteristic")) {
			switch (type) {
			case "questionList": {
				// Ntype 0 未回答的问题，1 全部问题
				boolean all = "1".equals(req.s("Ntype"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> q : newest(store.where("cQuestions"), "QTime")) {
					int n = store.count("cAnswers", "CQ_ID", q.get("QID"));
					if (all || n == 0) {
						q.put("QAnswerCount", n);
						q.put("QThumbUpCount", store.count("likes", "attentionType", "4", "Questions_ID", q.get("QID")));
						rows.add(author(store, q, "Qaskpeople", "Imgl"));
					}
				}
				return Store.paged(rows, req.s("page"));
			}
			case "answerList":
				return answers(store.find("cQuestions", "QID", req.s("CQ_ID")), "cAnswers", "CQ_ID", "4", user, req.s("page"));
			case "sendAnswer": {
				Map<String, Object> q = store.find("cQuestions", "QID", req.s("CQ_ID"));
				return q == null ? "False" : addAnswer("cAnswers", "CQ_ID", q, user, req.s("Content"), 0, 0);
			}
			default:
				return null;
			}
		}
		if (path.endsWith("/YHRemoteTraining/AnswerTheme")) {
			switch (type) {
			case "themeList": {
				List<Map<String, Object>> rows = Store.sortDesc(Store.copy(store.where("themes")), "StartTime");
				for (Map<String, Object> t : rows) {
					t.put("flag", flag(t.get("StartTime"), t.get("Endtime"), "yyyy-MM-dd"));
					t.put("PopleCount", people(t.get("AQ_ID")));
					t.put("QuestionCount", store.count("tQuestions", "AQ_ID", t.get("AQ_ID")));
				}
				return Store.paged(rows, req.s("page"));
			}
			case "theme":
				return new Object[] { Store.row("AQ_Participation", people(req.s("AQ_ID"))) };
			case "QuestionsList": {
				// NewHot 0 最新，1 最热（赞多的在前，再按回答数）
				List<Map<String, Object>> rows = newest(store.where("tQuestions", "AQ_ID", req.s("AQ_ID")), "QTime");
				for (Map<String, Object> q : rows) {
					author(store, q, "Qaskpeople", "Imgl");
					q.put("QAnswerCount", String.valueOf(store.count("tAnswers", "Questions_ID", q.get("QID"))));
					q.put("QThumbUpCount", String.valueOf(store.count("likes", "attentionType", "3", "Questions_ID", q.get("QID"))));
					q.put("IsPoint", liked(user, "3", q.get("QID")));
				}
				if ("1".equals(req.s("NewHot"))) {
					Collections.sort(rows, new Comparator<Map<String, Object>>() {
						@Override
						public int compare(Map<String, Object> a, Map<String, Object> b) {
							int c = num(b.get("QThumbUpCount")) - num(a.get("QThumbUpCount"));
							return c != 0 ? c : num(b.get("QAnswerCount")) - num(a.get("QAnswerCount"));
						}
					});
				}
				for (int i = 0; i < rows.size(); i++) {
					rows.get(i).put("Index", String.valueOf(i + 1));
				}
				return Store.paged(rows, req.s("page"));
			}
			case "AnswerList":
				return answers(store.find("tQuestions", "QID", req.s("Questions_ID")), "tAnswers", "Questions_ID", "3", user,
						req.s("page"));
			case "send":
				return send(req.s("Questions_ID"), user, req.s("Content"), 0, 0);
			case "Raise":
				return raise(req.s("AQ_ID"), user, req.s("Content"), 0, 0);
			default:
				return null;
			}
		}
		if (path.endsWith("/User/PostComments")) {
			if (req.s("Suggestion").trim().isEmpty()) {
				return Store.row("Status", "1");
			}
			store.add("feedback", "UserName", req.s("UserName"), "Suggestion", req.s("Suggestion"), "Time",
					Store.now("yyyy-MM-dd HH:mm:ss"));
			// Status 是字符串：应用把它读进 Map 后与 "0" 比较
			return Store.row("Status", "0");
		}
		if (path.endsWith("/YHExperts/GetExperts")) {
			String expertId = req.s("Experts_ID");
			Map<String, Object> expert = store.find("experts", "Experts_ID", expertId);
			switch (type) {
			case "ExpertsList": {
				List<Map<String, Object>> rows = Store.copy(store.where("experts"));
				for (Map<String, Object> e : rows) {
					e.put("ReviewsCount", String.valueOf(store.count("expertComments", "Experts_ID", e.get("Experts_ID"))));
					e.put("FocusCount", String.valueOf(store.count("follows", "Experts_ID", e.get("Experts_ID"))));
					e.put("IsFocus", store.find("follows", "User_ID", user, "Experts_ID", e.get("Experts_ID")) == null ? "0" : "1");
				}
				return Store.paged(rows, req.s("page"));
			}
			case "expertsDetails":
				// Follow：0 已关注，1 未关注
				return expert == null ? new Object[0] : new Object[] { Store.row("Doctor_ImgPath", expert.get("Experts_ImgPath"),
						"Doctor_UserName", expert.get("Experts_UserName"), "Doctor_Department", expert.get("Experts_Department"),
						"Doctor_Title", expert.get("Experts_Title"), "Doctor_WorkUnits", expert.get("Experts_OrganizationNames"),
						"Doctor_AnswerCount", String.valueOf(store.count("expertComments", "Experts_ID", expertId)),
						"Doctor_Focus", String.valueOf(store.count("follows", "Experts_ID", expertId)),
						"Doctor_Areasexpertise", expert.get("Experts_Areasexpertise"),
						"follow", store.find("follows", "User_ID", user, "Experts_ID", expertId) == null ? "1" : "0") };
			case "expertsComments": {
				// 第一条是专家简介，然后是评论（新的在前）
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				if (expert != null) {
					rows.add(Store.row("ID", expertId, "UserID", expertId, "AnswerId", "", "Content",
							expert.get("Experts_PersonalProfile"), "people", expert.get("Experts_UserName"), "ImageUrl",
							expert.get("Experts_ImgPath"), "Time", ""));
					for (Map<String, Object> c : newest(store.where("expertComments", "Experts_ID", expertId), "Time")) {
						rows.add(author(store, c, "people", "ImageUrl"));
					}
				}
				return Store.paged(rows, req.s("page"));
			}
			case "sendExperts": {
				Map<String, Object> u = store.find("users", "UserId", user);
				if (u == null || expert == null || req.s("Content").trim().isEmpty()) {
					return "False";
				}
				store.add("expertComments", "AnswerId", String.valueOf(store.nextId("expertComments")), "Experts_ID", expertId,
						"ID", expertId, "UserID", user, "UserType", req.s("User_Type"), "people", u.get("UserName"), "ImageUrl",
						u.get("ImageUrl"), "Content", req.s("Content"), "Time", Store.now("yyyy-MM-dd HH:mm:ss"));
				return "True";
			}
			case "followExperts":
				if (expert == null || store.find("users", "UserId", user) == null
						|| store.find("follows", "User_ID", user, "Experts_ID", expertId) != null) {
					return "False";
				}
				store.add("follows", "User_ID", user, "Experts_ID", expertId);
				return "True";
			case "NoFollowExperts":
				return store.remove("follows", "User_ID", user, "Experts_ID", expertId) > 0 ? "True" : "False";
			default:
				return null;
			}
		}
		if (path.endsWith("/AnswerQuestionsTheme/Supplement") && "DeleteComment".equals(type)) {
			String table = "AnswerTheme".equals(req.s("Article_Type")) ? "tAnswers"
					: "Characteristic".equals(req.s("Article_Type")) ? "cAnswers"
							: "comment".equals(req.s("Article_Type")) ? "expertComments" : null;
			if (table == null) {
				return null;
			}
			return store.remove(table, "AnswerId", req.s("Reviews_ID")) > 0 ? "True" : "False";
		}
		return null;
	}

	/** the question (as the first Aeneity: its likes and the user's like and collect flags) and its answers, newest first */
	private Object answers(Map<String, Object> q, String table, String key, String kind, String user, String page) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (q != null) {
			Object qid = q.get("QID");
			rows.add(author(store, Store.row("AnswerId", qid, "UserID", q.get("UserID"), "people", q.get("Qaskpeople"),
					"ImageUrl", q.get("Imgl"), "Content", q.get("QProblem"), "Time", q.get("QTime"), "Answer_Type",
					num(q.get("Questions_ProblemType")), "Answer_VoiceLength", num(q.get("Questions_VoiceLength")),
					"Expression", String.valueOf(store.count("likes", "attentionType", kind, "Questions_ID", qid)),
					"IsPoint", liked(user, kind, qid), "collectInfo",
					store.find("collections", "User_ID", user, "Article_ID", qid, "Article_Type", kind) == null ? 0 : 1,
					"flag", "0"), "people", "ImageUrl"));
			for (Map<String, Object> a : newest(store.where(table, key, qid), "Time")) {
				rows.add(author(store, a, "people", "ImageUrl"));
			}
		}
		return Store.paged(rows, page);
	}

	/** an answer to a theme question: by its asker or by the theme's expert only */
	private String send(String qid, String user, String content, int type, int len) {
		Map<String, Object> q = store.find("tQuestions", "QID", qid);
		if (q == null) {
			return "False";
		}
		Map<String, Object> theme = store.find("themes", "AQ_ID", q.get("AQ_ID"));
		if (!user.equals(Json.str(q.get("UserID"))) && (theme == null || !user.equals(Json.str(theme.get("AQ_ExpertsID"))))) {
			return "NoPermissions";
		}
		String r = addAnswer("tAnswers", "Questions_ID", q, user, content, type, len);
		if ("True".equals(r) && !user.equals(Json.str(q.get("UserID")))) {
			// 提问的人收到一条回答提醒
			store.add("notices", "Notice_ID", "N" + store.nextId("notices"), "User_ID", Json.str(q.get("UserID")),
					"Notice_Type", 11, "Notice_Title", "您的提问有了新的回答", "Notice_Time", Store.now("yyyy-MM-dd HH:mm"),
					"Article_ID", qid, "ArticleType", 3, "Content", type == 0 ? content : "语音回答");
		}
		return r;
	}

	private String addAnswer(String table, String key, Map<String, Object> q, String user, String content, int type, int len) {
		Map<String, Object> u = store.find("users", "UserId", user);
		if (u == null || content.trim().isEmpty()) {
			return "False";
		}
		store.add(table, "AnswerId", String.valueOf(store.nextId(table)), key, q.get("QID"), "UserID", user, "people",
				u.get("UserName"), "ImageUrl", u.get("ImageUrl"), "Content", content, "Time", Store.now("yyyy-MM-dd HH:mm:ss"),
				"Answer_Type", type, "Answer_VoiceLength", len);
		return "True";
	}

	/** a question to a theme that has not ended */
	private String raise(String aqid, String user, String content, int type, int len) {
		Map<String, Object> theme = store.find("themes", "AQ_ID", aqid);
		Map<String, Object> u = store.find("users", "UserId", user);
		if (theme == null || u == null || content.trim().isEmpty() || flag(theme.get("StartTime"), theme.get("Endtime"),
				"yyyy-MM-dd") == 2) {
			return "False";
		}
		store.add("tQuestions", "QID", String.valueOf(store.nextId("collectable")), "AQ_ID", aqid, "UserID", user, "Qaskpeople",
				u.get("UserName"), "QPhone", u.get("Phone"), "Imgl", u.get("ImageUrl"), "QProblem", content, "QTime",
				Store.now("yyyy-MM-dd HH:mm:ss"), "Questions_ProblemType", type, "Questions_VoiceLength", len);
		return "True";
	}

	/** keeps the request body as a file under /UploadFile/KIND/; its address as the app reaches this server, or null */
	static String upload(Store store, Request req, String kind, String ext) {
		if (req.body == null || req.body.length == 0) {
			return null;
		}
		String path = "/UploadFile/" + kind + "/" + store.nextId("uploads") + ext;
		store.add("uploads", "Path", path, "Bytes", req.body);
		return "http://" + req.headers.get("host") + path;
	}

	static String header(Request req, String name) {
		String v = req.headers.get(name.toLowerCase());
		return v == null ? "" : v;
	}

	/** how many took part in a theme: who asked or answered there */
	private int people(Object aqid) {
		Set<String> ids = new HashSet<String>();
		for (Map<String, Object> q : store.where("tQuestions", "AQ_ID", aqid)) {
			ids.add(Json.str(q.get("UserID")));
			for (Map<String, Object> a : store.where("tAnswers", "Questions_ID", q.get("QID"))) {
				ids.add(Json.str(a.get("UserID")));
			}
		}
		return ids.size();
	}

	private int liked(String user, String kind, Object id) {
		return store.find("likes", "User_ID", user, "attentionType", kind, "Questions_ID", id) == null ? 0 : 1;
	}

	/** 0 not started, 1 under way, 2 over (the end day counts) */
	static int flag(Object start, Object end, String format) {
		String today = new SimpleDateFormat(format).format(new Date());
		return today.compareTo(Json.str(start)) < 0 ? 0 : today.compareTo(Json.str(end)) <= 0 ? 1 : 2;
	}

	/** copies, newest first by the key; rows of one time: the later added first */
	static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String key) {
		List<Map<String, Object>> out = Store.copy(rows);
		Collections.reverse(out);
		return Store.sortDesc(out, key);
	}

	/** a doctor's row shows his current name and picture (from "users"); others keep what the row holds */
	static Map<String, Object> author(Store store, Map<String, Object> row, String nameKey, String imageKey) {
		Map<String, Object> u = store.find("users", "UserId", row.get("UserID"));
		if (u != null) {
			row.put(nameKey, u.get("UserName"));
			row.put(imageKey, u.get("ImageUrl"));
		}
		return row;
	}

	static int num(Object v) {
		try {
			return (int) Double.parseDouble(Json.str(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
