// Stand-in for the app's server (backend replacement), 应用服务器的替身：继续教育（培训视频、培训课件及其文件）
package com.vellania.backend;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: YHEducationa/EducationalVideo, YHEducationa/EducationalCourseware,
 * the lecture comments' delete (AnswerQuestionsTheme/Supplement, Article_Type "lecture") and the courseware
 * files (/Upload/Courseware/NAME, kept in the resources under courseware/).
 */
public class EducationApi implements Api {
	private final Store store;

	public EducationApi(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String path, Request req) throws Exception {
		String type = req.type();
		String user = req.s("User_ID");
		if (path.endsWith("/YHEducationa/EducationalVideo")) {
			Map<String, Object> video = store.find("videos", "Video_ID", req.s("Video_ID"));
			switch (type) {
			case "time":
				return Store.paged(Store.sortDesc(videos(store.where("videos"), user), "Video_UploadTime"), req.s("page"));
			case "clickamount":
				return Store.paged(Store.sortDesc(videos(store.where("videos"), user), "Video_PlayCount"), req.s("page"));
			case "SearchLecture":
				return videos(search("videos", "Video_Title", req.s("key")), user);
			case "LectureDetails":
				return video == null ? new Object[0] : videos(Collections.singletonList(video), user);
			case "RelatedVideo": {
				// 同类的其它视频
				List<Map<String, Object>> related = new ArrayList<Map<String, Object>>();
				if (video != null) {
					for (Map<String, Object> v : store.where("videos", "Video_Category", video.get("Video_Category"))) {
						if (v != video) {
							related.add(v);
						}
					}
				}
				return videos(related, user);
			}
			case "LecturePlayCount":
				if (video == null) {
					return "False";
				}
				synchronized (video) {
					video.put("Video_PlayCount", ((Number) video.get("Video_PlayCount")).intValue() + 1);
				}
				return "True";
			case "CommentsList": {
				// 最新的在前
				List<Map<String, Object>> comments = store.where("videoComments", "Video_ID", req.s("Video_ID"));
				Collections.reverse(comments);
				return Store.paged(comments, req.s("page"));
			}
			case "LectureSend": {
				Map<String, Object> u = store.find("users", "UserId", user);
				if (u == null || video == null || req.s("Content").trim().isEmpty()) {
					return "False";
				}
				store.add("videoComments", "AnswerId", String.valueOf(store.nextId("videoComments")), "Video_ID",
						video.get("Video_ID"), "UserID", user, "User_Type", req.s("User_Type"), "Content", req.s("Content"),
						"people", u.get("UserName"), "ImageUrl", u.get("ImageUrl"), "Time", Store.now("yyyy-MM-dd HH:mm:ss"));
				return "True";
			}
			case "AddTime": {
				// 观看时长 "时:分:秒" 记到医生的学习时长（秒）
				Map<String, Object> u = store.find("users", "UserId", user);
				if (u == null) {
					return "False";
				}
				long seconds = 0;
				for (String s : req.s("time").trim().split(":")) {
					seconds = seconds * 60 + Long.parseLong(s.trim());
				}
				synchronized (u) {
					u.put("StudyTime", ((Number) u.get("StudyTime")).longValue() + seconds);
				}
				return "True";
			}
			default:
				return null;
			}
		}
		if (path.endsWith("/YHEducationa/EducationalCourseware")) {
			switch (type) {
			case "CoursewareList":
				return Store.paged(Store.sortDesc(courseware(store.where("courseware"), user),
						"clickamount".equals(req.s("orderType")) ? "CoursewareReadCount" : "CoursewareUploadTime"),
						req.s("page"));
			case "SearchCourseware":
				return courseware(search("courseware", "CoursewareTitle", req.s("key")), user);
			case "CoursewareDetails": {
				// 打开详情即阅读一次
				Map<String, Object> c = store.find("courseware", "ID", req.s("Courseware_ID"));
				if (c == null) {
					return new Object[0];
				}
				synchronized (c) {
					c.put("CoursewareReadCount", ((Number) c.get("CoursewareReadCount")).intValue() + 1);
				}
				return courseware(Collections.singletonList(c), user);
			}
			default:
				return null;
			}
		}
		if (path.endsWith("/AnswerQuestionsTheme/Supplement") && "DeleteComment".equals(type)
				&& "lecture".equals(req.s("Article_Type"))) {
			return store.remove("videoComments", "AnswerId", req.s("Reviews_ID")) > 0 ? "True" : "False";
		}
		if (path.startsWith("/Upload/Courseware/")) {
			String name = path.substring("/Upload/Courseware/".length());
			Map<String, Object> c = store.find("courseware", "CoursewareUploadPath", path);
			try (InputStream in = EducationApi.class.getClassLoader().getResourceAsStream("courseware/" + name)) {
				if (c == null || in == null) {
					return null;
				}
				synchronized (c) {
					c.put("CoursewaredownloadsCount", ((Number) c.get("CoursewaredownloadsCount")).intValue() + 1);
				}
				return Request.read(in);
			}
		}
		return null;
	}

	/** rows whose key holds the word (no word: none) */
	private List<Map<String, Object>> search(String table, String key, String word) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (!word.trim().isEmpty()) {
			for (Map<String, Object> r : store.where(table)) {
				if (Json.str(r.get(key)).contains(word.trim())) {
					out.add(r);
				}
			}
		}
		return out;
	}

	/** the rows as VideoInfo: comment and like counts, the user's collect and like flags */
	private List<Map<String, Object>> videos(List<Map<String, Object>> rows, String user) {
		List<Map<String, Object>> out = Store.copy(rows);
		for (Map<String, Object> v : out) {
			Object id = v.get("Video_ID");
			v.put("Video_AnswerCount", store.count("videoComments", "Video_ID", id));
			v.put("Video_ThumbUpCount", store.count("likes", "attentionType", "1", "Questions_ID", id));
			v.put("IsPoint", store.find("likes", "User_ID", user, "attentionType", "1", "Questions_ID", id) == null ? 0 : 1);
			v.put("collectInfo", store.find("collections", "User_ID", user, "Article_ID", id, "Article_Type", "6") == null ? 0 : 1);
		}
		return out;
	}

	/** the rows as CoursewareListEntity / CoursewareEntity: the user's collect flag (ShouChang) */
	private List<Map<String, Object>> courseware(List<Map<String, Object>> rows, String user) {
		List<Map<String, Object>> out = Store.copy(rows);
		for (Map<String, Object> c : out) {
			c.put("Rcount", c.get("CoursewareReadCount"));
			c.put("ShouChang", store.find("collections", "User_ID", user, "Article_ID", c.get("ID"), "Article_Type", "12") == null ? 0 : 1);
		}
		return out;
	}
}
