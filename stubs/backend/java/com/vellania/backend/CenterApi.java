// 应用服务器的替身（backend replacement）：个人中心（积分、签到、收藏、参与、发布、商城、头像、版本、联系人）
package com.vellania.backend;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: YHUser/BasicOperation (baseinfo, sex, phone, password, sign-in),
 * YHPersonCenter/MyAll (collections, participation, releases, contacts and their deletes), YHPersonCenter/IntegralMall
 * (points and study time, products, exchanges, the two mailing addresses), YHPersonCenter/UploadAvatar (the picture is
 * the body, the user in headers), YHHome/GetEdition (and the update package at an editions row's VersionPath, kept
 * in the resources under app/) and User/PersonalCenter (delete one's question or a collection).
 * Tables: points (User_ID, Points, Reason, Time: points earned), signs (User_ID, date), products (the Commodity keys),
 * learnProducts (the TimeCommodity keys), exchanges (the ScoreAndTimeDetailEntity keys, User_ID, Kind score/time),
 * mailing (User_ID, username, phone, address), editions (versioncode, VersionPath). The user's points are what he
 * earned less what he exchanged; his study time is users.StudyTime (seconds) less what he exchanged.
 * Releases are the "articles" rows whose User_ID is the doctor's.
 */
public class CenterApi implements Api {
	/** the most points of each level (CenterActivity's progress bar); above the last: the top level */
	private static final int[] LEVELS = { 100, 300, 700, 1500, 2500, 4000, 6000, 9000, 13000, 18000, 26000, 33000, 41000,
			50000, 60000 };
	private static final List<String> BASIC = Arrays.asList("baseinfo", "ModifyGender", "modifyPhone", "modifyPassword",
			"isSign", "signList", "sign");
	/** the points a day's sign-in brings */
	private static final int SIGN_POINTS = 10;
	private final Store store;

	public CenterApi(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String path, Request req) throws Exception {
		if (path.endsWith("/YHPersonCenter/UploadAvatar")) {
			// 头像：图片是请求体，用户在请求头
			Map<String, Object> u = store.find("users", "UserId", QuestionApi.header(req, "User_ID"));
			String url = u == null ? null : QuestionApi.upload(store, req, "Avatar", ".jpg");
			if (url != null) {
				u.put("ImageUrl", url);
			}
			return new Object[] { Store.row("Status", url == null ? "False" : "True", "ImageUrl", url == null ? "" : url) };
		}
		if (path.endsWith("/YHHome/GetEdition")) {
			List<Map<String, Object>> editions = store.where("editions");
			return editions.subList(Math.max(0, editions.size() - 1), editions.size());
		}
		if (path.startsWith("/Upload/App/")) {
			// 升级包：版本表里某一行的 VersionPath，文件放在资源的 app/ 下
			for (Map<String, Object> edition : store.where("editions")) {
				if (Json.str(edition.get("VersionPath")).endsWith(path)) {
					try (InputStream in = CenterApi.class.getClassLoader()
							.getResourceAsStream("app/" + path.substring("/Upload/App/".length()))) {
						return in == null ? null : Request.read(in);
					}
				}
			}
		}
		String type = req.type();
		String userId = req.s("User_ID");
		Map<String, Object> user = store.find("users", "UserId", userId);
		if (path.endsWith("/YHUser/BasicOperation") && BASIC.contains(type)) {
			if (user == null) {
				return "baseinfo".equals(type) || "signList".equals(type) ? new Object[0] : "False";
			}
			String today = Store.now("yyyy-MM-dd");
			switch (type) {
			case "baseinfo": {
				int points = earned(userId);
				int level = 1;
				while (level <= LEVELS.length && points > LEVELS[level - 1]) {
					level++;
				}
				return new Object[] { Store.row("PI_Userintegral", points, "PI_UserLevel", level) };
			}
			case "ModifyGender":
				user.put("Gender", req.s("Gender"));
				return "True";
			case "modifyPhone": {
				Map<String, Object> other = store.find("users", "Phone", req.s("Phone"));
				if (other != null && other != user) {
					return "Already";
				}
				if (!req.s("Phone").matches("1[3-9]\\d{9}")) {
					return "False";
				}
				user.put("Phone", req.s("Phone"));
				return "True";
			}
			case "modifyPassword":
				if (!req.s("oldpwd").equals(Json.str(user.get("Pwd"))) || req.s("newpwd").isEmpty()) {
					return "False";
				}
				user.put("Pwd", req.s("newpwd"));
				return "Success";
			case "isSign":
				return store.find("signs", "User_ID", userId, "date", today) == null ? "False" : "True";
			case "signList": {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> s : store.where("signs", "User_ID", userId)) {
					rows.add(Store.row("date", s.get("date")));
				}
				return rows;
			}
			case "sign":
				// 一天一次，每次加积分
				if (store.find("signs", "User_ID", userId, "date", today) != null) {
					return "False";
				}
				store.add("signs", "User_ID", userId, "date", today);
				store.add("points", "User_ID", userId, "Points", SIGN_POINTS, "Reason", "签到", "Time",
						Store.now("yyyy-MM-dd HH:mm:ss"));
				return "True";
			default:
				return null;
			}
		}
		if (path.endsWith("/YHPersonCenter/MyAll")) {
			switch (type) {
			case "myCollection": {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : QuestionApi.newest(store.where("collections", "User_ID", userId), "Time")) {
					Map<String, Object> item = collected(Json.str(c.get("Article_Type")), c.get("Article_ID"));
					if (item != null) {
						rows.add(item);
					}
				}
				return Store.paged(rows, req.s("page"));
			}
			case "deleteCollection": {
				// 只给了 ID：去掉最近收藏的那一条
				List<Map<String, Object>> rows = store.where("collections", "User_ID", userId, "Article_ID", req.s("Article_ID"));
				Map<String, Object> c = rows.isEmpty() ? null : QuestionApi.newest(rows, "Time").get(0);
				return c != null && store.remove("collections", "User_ID", userId, "Article_ID", c.get("Article_ID"),
						"Article_Type", c.get("Article_Type")) > 0 ? "True" : "False";
			}
			case "myParticipation":
				return Store.paged(participation(userId, user), req.s("page"));
			case "deleteParticipation":
				// ParticipationType 1：自己的提问；0：自己的回答（Delete_Type 3 专家答疑，4 医患互动）
				if ("1".equals(req.s("ParticipationType"))) {
					return deleteQuestion(req.s("Article_ID"), null);
				}
				return store.remove("3".equals(req.s("Delete_Type")) ? "tAnswers" : "cAnswers", "AnswerId",
						req.s("Article_ID")) > 0 ? "True" : "False";
			case "Myrelease": {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> a : Store.sortDesc(Store.copy(store.where("articles", "User_ID", userId)),
						"Article_ReleaseTime")) {
					rows.add(Store.row("Article_ID", a.get("Article_ID"), "Article_Title", a.get("Article_Title"),
							"Article_ReleaseTime", a.get("Article_ReleaseTime"), "imagePath", a.get("Article_Img"),
							"Author_Name", a.get("Article_Author"), "CommentCount",
							store.count("articleComments", "Article_ID", a.get("Article_ID")), "collectInfo",
							store.find("collections", "User_ID", userId, "Article_ID", a.get("Article_ID"), "Article_Type",
									a.get("Article_Type")) == null ? 0 : 1));
				}
				return Store.paged(rows, req.s("page"));
			}
			case "MyreleaseDelete": {
				// 只删医生发布的文章
				Map<String, Object> a = store.find("articles", "Article_ID", req.s("Article_ID"));
				return a != null && !Json.str(a.get("User_ID")).isEmpty() && store.table("articles").remove(a) ? "True" : "False";
			}
			case "myContacts": {
				// 联系人：关注的专家
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> f : store.where("follows", "User_ID", userId)) {
					Map<String, Object> e = store.find("experts", "Experts_ID", f.get("Experts_ID"));
					if (e != null) {
						rows.add(Store.row("userid", e.get("Experts_ID"), "username", e.get("Experts_UserName"), "imageUrl",
								e.get("Experts_ImgPath"), "Units", e.get("Experts_OrganizationNames"), "Qtype", "expert",
								"category", "我关注的专家"));
					}
				}
				return rows;
			}
			default:
				return null;
			}
		}
		if (path.endsWith("/User/PersonalCenter")) {
			// DeleteUtils：Phone 里是用户 ID
			if ("deleteParticipation".equals(type)) {
				return deleteQuestion(req.s("Article_ID"), req.s("Phone"));
			}
			if ("deleteCollection".equals(type)) {
				return store.remove("collections", "User_ID", req.s("Phone"), "Article_ID", req.s("Article_ID"), "Article_Type",
						req.s("colltype")) > 0 ? "True" : "False";
			}
			return null;
		}
		if (path.endsWith("/YHPersonCenter/IntegralMall")) {
			switch (type) {
			case "MyPoints":
				return user == null ? new Object[0] : new Object[] { Store.row("userid", userId, "PI_Userintegral",
						String.valueOf(earned(userId)), "PI_Score", String.valueOf(earned(userId) - spent(userId, "score"))) };
			case "MyLearnlegth": {
				if (user == null) {
					return new Object[0];
				}
				long time = QuestionApi.num(user.get("StudyTime"));
				return new Object[] { Store.row("userid", userId, "PI_Userintegral", clock(time), "PI_Score",
						clock(time - spent(userId, "time"))) };
			}
			case "productList":
				return Store.paged(store.where("products"), req.s("page"));
			case "LearnList":
				return store.where("learnProducts");
			case "ExchangeProducts":
			case "ExchangeStudyLength":
				return exchange(user, type.equals("ExchangeProducts"), req.s("PresentInfo_ID"), req.s("Number"));
			case "IntegralUseDetail":
			case "LeatnUseDetail":
				return QuestionApi.newest(store.where("exchanges", "User_ID", userId, "Kind",
						"IntegralUseDetail".equals(type) ? "score" : "time"), "IG_ExchangeTime");
			case "MailingInfo": {
				Map<String, Object> m = store.find("mailing", "User_ID", userId);
				return m == null ? new Object[0] : new Object[] { m };
			}
			case "updateMailingInfo": {
				if (user == null || req.s("name").trim().isEmpty() || req.s("cellnumber").trim().isEmpty()
						|| req.s("address").trim().isEmpty()) {
					return "False";
				}
				store.remove("mailing", "User_ID", userId);
				store.add("mailing", "User_ID", userId, "username", req.s("name"), "phone", req.s("cellnumber"), "address",
						req.s("address"));
				return "True";
			}
			case "LearnMailingInfo":
				// 学时兑换寄到医生的单位：资料里的身份证、单位等
				return user == null ? new Object[0] : new Object[] { Store.row("userid", userId, "Icard", user.get("ICard"),
						"WorkUnits", user.get("WorkUnits"), "LocalArea", user.get("Address"), "username", user.get("UserName"),
						"Department", user.get("Department"), "Position", user.get("Position"), "Title", user.get("Title"),
						"phone", user.get("Phone")) };
			case "updateLearnMailingInfo":
				if (user == null || req.s("Icard").trim().isEmpty() || req.s("WorkUnits").trim().isEmpty()) {
					return "False";
				}
				user.put("ICard", req.s("Icard"));
				user.put("WorkUnits", req.s("WorkUnits"));
				return "True";
			default:
				return null;
			}
		}
		return null;
	}

	/** a product for points (goods: to the mailing address) or a study-time product (to the doctor's unit) */
	private String exchange(Map<String, Object> user, boolean points, String id, String number) {
		Map<String, Object> p = points ? store.find("products", "PresentInfo_ID", id) : store.find("learnProducts", "LearnID", id);
		int n = QuestionApi.num(number);
		if (user == null || p == null || n < 1 || !number.trim().matches("\\d+")) {
			return "ParameterError";
		}
		String userId = Json.str(user.get("UserId"));
		long cost = n * (points ? QuestionApi.num(p.get("PresentInfo_Integral")) : seconds(p.get("LearnOnlineTime")));
		long left = points ? earned(userId) - spent(userId, "score") : QuestionApi.num(user.get("StudyTime")) - spent(userId, "time");
		if (cost > left) {
			return "notEnough";
		}
		if (points ? "2".equals(Json.str(p.get("PresentInfo_Type"))) && store.find("mailing", "User_ID", userId) == null
				: Json.str(user.get("ICard")).isEmpty() || Json.str(user.get("WorkUnits")).isEmpty()) {
			return "RegisterNotcomplete";
		}
		// 明细里显示的是商品名
		store.add("exchanges", "IE_ID", String.valueOf(store.nextId("exchanges")), "IE_PeopleID", userId, "User_ID", userId,
				"Kind", points ? "score" : "time", "PresentInfo_ID", points ? p.get("PresentInfo_Name") : p.get("LearnName"),
				"IE_Type", points ? p.get("PresentInfo_Type") : "3", "IE_ExchangePresentCount", String.valueOf(n),
				"IG_ExchangeScore", points ? String.valueOf(cost) : clock(cost), "IG_ExchangeTime",
				Store.now("yyyy-MM-dd HH:mm:ss"));
		return "True";
	}

	private int earned(String userId) {
		int sum = 0;
		for (Map<String, Object> p : store.where("points", "User_ID", userId)) {
			sum += QuestionApi.num(p.get("Points"));
		}
		return sum;
	}

	/** points or seconds of study time exchanged */
	private long spent(String userId, String kind) {
		long sum = 0;
		for (Map<String, Object> e : store.where("exchanges", "User_ID", userId, "Kind", kind)) {
			sum += "time".equals(kind) ? seconds(e.get("IG_ExchangeScore")) : QuestionApi.num(e.get("IG_ExchangeScore"));
		}
		return sum;
	}

	/** "时:分:秒" to seconds and back */
	private static long seconds(Object clock) {
		long s = 0;
		for (String part : Json.str(clock).trim().split(":")) {
			s = s * 60 + QuestionApi.num(part);
		}
		return s;
	}

	private static String clock(long s) {
		return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
	}

	/** a collection as MyCollect, from what it points at (a video shows as type 11); null when that is gone */
	private Map<String, Object> collected(String type, Object id) {
		Map<String, Object> c = Store.row("Article_ID", id, "Article_Type", type, "Article_IsDelete", "0");
		if ("3".equals(type) || "4".equals(type)) {
			Map<String, Object> q = store.find("3".equals(type) ? "tQuestions" : "cQuestions", "QID", id);
			if (q == null) {
				return null;
			}
			Map<String, Object> theme = store.find("themes", "AQ_ID", q.get("AQ_ID"));
			q = QuestionApi.author(store, Store.copy(Collections.singletonList(q)).get(0), "Qaskpeople", "Imgl");
			c.putAll(Store.row("Article_Title", q.get("QProblem"), "Article_Author", q.get("Qaskpeople"), "Article_ReleaseTime",
					q.get("QTime"), "Article_UserID", q.get("UserID"), "Article_USerType", theme == null ? "" : theme.get("AQ_ExpertsID"),
					"ImagPath", q.get("Imgl"), "Collection_Type", QuestionApi.num(q.get("Questions_ProblemType")), "VoiceLength",
					QuestionApi.num(q.get("Questions_VoiceLength")), "answerCount",
					store.count("3".equals(type) ? "tAnswers" : "cAnswers", "3".equals(type) ? "Questions_ID" : "CQ_ID", id)));
		} else if ("6".equals(type)) {
			Map<String, Object> v = store.find("videos", "Video_ID", id);
			if (v == null) {
				return null;
			}
			c.putAll(Store.row("Article_Type", "11", "Article_Title", v.get("Video_Title"), "Article_Author",
					v.get("Video_Speakers"), "Article_ReleaseTime", v.get("Video_UploadTime"), "ImagPath", v.get("Video_Path"),
					"VImg", v.get("Video_Img"), "playCount", v.get("Video_PlayCount"), "answerCount",
					store.count("videoComments", "Video_ID", id)));
		} else if ("12".equals(type)) {
			Map<String, Object> w = store.find("courseware", "ID", id);
			if (w == null) {
				return null;
			}
			c.putAll(Store.row("Article_Title", w.get("CoursewareTitle"), "Article_Author", w.get("Coursewareuploader"),
					"Article_ReleaseTime", w.get("CoursewareUploadTime"), "ImagPath", w.get("downLoadPath")));
		} else {
			Map<String, Object> a = store.find("articles", "Article_ID", id, "Article_Type", type);
			if (a == null) {
				return null;
			}
			c.putAll(Store.row("Article_Title", a.get("Article_Title"), "Article_Author", a.get("Article_Author"),
					"Article_ReleaseTime", a.get("Article_ReleaseTime"), "ImagPath", a.get("Article_Img"), "answerCount",
					store.count("articleComments", "Article_ID", id)));
		}
		return c;
	}

	/** what the doctor answered (Atype 0) and asked in the themes (Atype 1), as MyParticipatio, newest first */
	private List<Map<String, Object>> participation(String userId, Map<String, Object> user) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (user == null) {
			return rows;
		}
		for (int kind = 0; kind < 2; kind++) {
			String questions = kind == 0 ? "cQuestions" : "tQuestions";
			for (Map<String, Object> a : store.where(kind == 0 ? "cAnswers" : "tAnswers", "UserID", userId)) {
				Map<String, Object> q = store.find(questions, "QID", a.get(kind == 0 ? "CQ_ID" : "Questions_ID"));
				if (q != null) {
					rows.add(Store.row("Atype", "0", "AnswerType", kind, "ID", q.get("QID"), "Title", q.get("QProblem"),
							"CreateTime", q.get("QTime"), "CY_Problemtype", QuestionApi.num(q.get("Questions_ProblemType")),
							"CY_ProblemVoiceLen", QuestionApi.num(q.get("Questions_VoiceLength")), "AnswerID", a.get("AnswerId"),
							"AnswerUserID", userId, "AnswerContent", a.get("Content"), "AnswerPeople", user.get("UserName"),
							"Answer_Time", a.get("Time"), "Imgpath", user.get("ImageUrl"), "CY_AnswerType",
							QuestionApi.num(a.get("Answer_Type")), "CY_AnswerVoiceLen", QuestionApi.num(a.get("Answer_VoiceLength")),
							"IsDelete", "0", "flg", 0));
				}
			}
		}
		for (Map<String, Object> q : store.where("tQuestions", "UserID", userId)) {
			rows.add(Store.row("Atype", "1", "AnswerType", 1, "ID", q.get("QID"), "Title", q.get("QProblem"), "CreateTime",
					q.get("QTime"), "AnswerUserID", userId, "AnswerContent", q.get("QProblem"), "AnswerPeople",
					user.get("UserName"), "Answer_Time", q.get("QTime"), "Imgpath", user.get("ImageUrl"), "CY_AnswerType",
					QuestionApi.num(q.get("Questions_ProblemType")), "CY_AnswerVoiceLen",
					QuestionApi.num(q.get("Questions_VoiceLength")), "IsDelete", "0", "flg", 0));
		}
		return QuestionApi.newest(rows, "Answer_Time");
	}

	/** a theme question with its answers, likes and collections (only its asker's, when one is named) */
	private String deleteQuestion(String qid, String asker) {
		Map<String, Object> q = store.find("tQuestions", "QID", qid);
		if (q == null || asker != null && !asker.equals(Json.str(q.get("UserID")))) {
			return "False";
		}
		store.table("tQuestions").remove(q);
		store.remove("tAnswers", "Questions_ID", qid);
		store.remove("likes", "attentionType", "3", "Questions_ID", qid);
		store.remove("collections", "Article_ID", qid, "Article_Type", "3");
		return "True";
	}
}
