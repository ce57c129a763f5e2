// Stand-in for the app's server (backend replacement), 应用服务器的替身：文章、收藏点赞、评论删除、远程管理、消息
package com.vellania.backend;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: YHArticle/Article, YHArticle/GeneralMethod (collect and like, every kind),
 * AnswerQuestionsTheme/Supplement (delete an article comment), RemoteManage/RemoteManagement, YHHome/Notice,
 * the H5 pages of an article, a knowledge article and a notice, and the pictures under /Upload/ (one solid colour
 * each, kept in the resources under pictures/).
 */
public class ArticleApi implements Api {
	private final Store store;

	public ArticleApi(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String path, Request req) throws Exception {
		String type = req.type();
		String user = req.s("User_ID");
		if (path.endsWith("/YHArticle/Article")) {
			switch (type) {
			case "informationList": {
				// 专题里的文章不在列表里，由专题打开
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> a : store.where("articles", "Article_Type", req.s("Article_Type"))) {
					if (Json.str(a.get("Theme_ID")).isEmpty()) {
						rows.add(a);
					}
				}
				return Store.paged(articles(rows, user), req.s("page"));
			}
			case "GetInformationBythemeID":
				return Store.paged(articles(store.where("articles", "Theme_ID", req.s("themeid")), user), req.s("page"));
			case "turnImage": {
				// 轮播：最新的三篇有图的资讯
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> a : articles(store.where("articles", "Article_Type", "0", "Atype", 0), user)) {
					if (list.size() < 3 && !Json.str(a.get("Article_Img1")).isEmpty()) {
						list.add(Store.row("ImagePath", a.get("Article_Img1"), "Title", a.get("Article_Title"),
								"Article_Id", a.get("Article_ID"), "Article_Type", a.get("Article_Type"),
								"IsCollect", a.get("collectInfo"), "AnswerCount", a.get("Article_AnswerCount")));
					}
				}
				return list;
			}
			case "sendInfoID": {
				// 发表评论：[{State, Id}]
				Map<String, Object> u = store.find("users", "UserId", user);
				String state;
				String id = "";
				if (u == null) {
					state = "NoPermissions";
				} else if (req.s("Content").trim().isEmpty() || store.find("articles", "Article_ID", req.s("Article_ID")) == null) {
					state = "False";
				} else {
					id = String.valueOf(store.nextId("articleComments"));
					store.add("articleComments", "Reviews_ID", id, "Article_ID", req.s("Article_ID"), "User_ID", user,
							"User_Type", req.s("User_Type"), "Content", req.s("Content"),
							"Time", Store.now("yyyy-MM-dd HH:mm:ss"));
					state = "True";
				}
				return new Object[] { Store.row("State", state, "Id", id) };
			}
			default:
				return null;
			}
		}
		if (path.endsWith("/YHArticle/GeneralMethod")) {
			switch (type) {
			case "informationCollection":
				if (store.find("collections", "User_ID", user, "Article_ID", req.s("Article_ID"), "Article_Type",
						req.s("Article_Type")) != null) {
					return "Already";
				}
				store.add("collections", "User_ID", user, "Article_ID", req.s("Article_ID"), "Article_Type",
						req.s("Article_Type"), "Time", Store.now("yyyy-MM-dd HH:mm:ss"));
				return "True";
			case "deleteCollection":
				return store.remove("collections", "User_ID", user, "Article_ID", req.s("Article_ID"), "Article_Type",
						req.s("colltype")) > 0 ? "True" : "False";
			case "attention":
				if (store.find("likes", "User_ID", user, "attentionType", req.s("attentionType"), "Questions_ID",
						req.s("Questions_ID")) != null) {
					return "Already";
				}
				store.add("likes", "User_ID", user, "attentionType", req.s("attentionType"), "Questions_ID",
						req.s("Questions_ID"));
				return "True";
			case "deleteAttention":
				return store.remove("likes", "User_ID", user, "attentionType", req.s("attentionType"), "Questions_ID",
						req.s("Questions_ID")) > 0 ? "True" : "False";
			default:
				return null;
			}
		}
		if (path.endsWith("/AnswerQuestionsTheme/Supplement") && "DeleteComment".equals(type)
				&& "information".equals(req.s("Article_Type"))) {
			return store.remove("articleComments", "Reviews_ID", req.s("Reviews_ID")) > 0 ? "True" : "False";
		}
		if (path.endsWith("/RemoteManage/RemoteManagement") && "EquipmentList".equals(type)) {
			return Store.paged(Store.sortDesc(store.where("equipment", "attribution", req.s("attribution")), "EI_Creatime"),
					req.s("page"));
		}
		if (path.endsWith("/YHHome/Notice")) {
			switch (type) {
			case "notice":
				return Store.paged(notices(user), req.s("page"));
			case "unreadCount": {
				int notice = 0, remind = 0;
				for (Map<String, Object> n : notices(user)) {
					int t = ((Number) n.get("Notice_Type")).intValue();
					if (t == 0 || t == 15) {
						notice++;
					} else if (t == 11) {
						remind++;
					}
				}
				Map<String, Object> u = store.find("users", "UserId", user);
				return new Object[] { Store.row("noticeCount", notice, "remindCount", remind, "UType",
						u == null ? "" : u.get("UType")) };
			}
			case "ReadNotice":
				if (store.find("notices", "Notice_ID", req.s("Notice_ID")) == null) {
					return "False";
				}
				if (store.find("noticeReads", "User_ID", user, "Notice_ID", req.s("Notice_ID")) == null) {
					store.add("noticeReads", "User_ID", user, "Notice_ID", req.s("Notice_ID"));
				}
				return "True";
			case "ReadAnswerNotice":
				// 回答提醒看过即删
				return store.remove("notices", "Notice_ID", req.s("Notice_ID"), "Notice_Type", 11) > 0 ? "True" : "False";
			default:
				return null;
			}
		}
		if (path.equals("/H5/YHH5/articleInfo.html") || path.equals("/H5/remoteInfo.html")) {
			String id = path.endsWith("articleInfo.html") ? req.s("Articleid") : req.s("Remoteid");
			Map<String, Object> a = store.find("articles", "Article_ID", id);
			if (a == null) {
				return null;
			}
			a.put("Article_ReadCount", ((Number) a.get("Article_ReadCount")).intValue() + 1);
			StringBuilder html = new StringBuilder("<html><body><h1>").append(esc(a.get("Article_Title")))
					.append("</h1><p>").append(esc(a.get("Article_Author"))).append(" ")
					.append(esc(a.get("Article_ReleaseTime"))).append("</p><div>").append(esc(a.get("Content")))
					.append("</div><ul id=\"comments\">");
			for (Map<String, Object> c : store.where("articleComments", "Article_ID", id)) {
				Map<String, Object> u = store.find("users", "UserId", c.get("User_ID"));
				html.append("<li id=\"").append(esc(c.get("Reviews_ID"))).append("\">")
						.append(esc(u == null ? "" : u.get("UserName"))).append(" ").append(esc(c.get("Time")))
						.append(": ").append(Json.str(c.get("Content"))).append("</li>"); // 评论是 app 发来的 HTML（Html.toHtml）
			}
			return new BackendServer.Page(html.append("</ul></body></html>").toString());
		}
		if (path.startsWith("/Upload/") && (path.endsWith(".jpg") || path.endsWith(".png"))) {
			// 图片：资源 pictures/ 下同名的 PNG（种子里的文章、专家、专题、商品图）
			String name = path.substring("/Upload/".length(), path.length() - ".jpg".length());
			try (InputStream in = ArticleApi.class.getClassLoader().getResourceAsStream("pictures/" + name + ".png")) {
				return in == null ? null : Request.read(in);
			}
		}
		if (path.equals("/H5/YHH5/notice.html")) {
			Map<String, Object> n = store.find("notices", "Notice_ID", req.s("Noticeid"));
			if (n == null) {
				return null;
			}
			return new BackendServer.Page("<html><body><h1>" + esc(n.get("Notice_Title")) + "</h1><p>"
					+ esc(n.get("Notice_Time")) + "</p><div>" + esc(n.get("Content")) + "</div></body></html>");
		}
		return null;
	}

	/** the rows as MyArticleData / InformationList: newest first, with comment count and the user's collect flag */
	private List<Map<String, Object>> articles(List<Map<String, Object>> rows, String user) {
		List<Map<String, Object>> out = Store.sortDesc(Store.copy(rows), "Article_ReleaseTime");
		for (Map<String, Object> a : out) {
			a.remove("Content");
			a.put("Article_AnswerCount", store.count("articleComments", "Article_ID", a.get("Article_ID")));
			a.put("collectInfo", store.find("collections", "User_ID", user, "Article_ID", a.get("Article_ID"),
					"Article_Type", a.get("Article_Type")) == null ? 0 : 1);
		}
		return out;
	}

	/** the user's notices (everyone's and his own) as NoticeEntity, newest first; a read 0 is 4, a read 15 is 16 */
	private List<Map<String, Object>> notices(String user) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(store.where("notices", "User_ID", ""));
		if (!user.isEmpty()) {
			rows.addAll(store.where("notices", "User_ID", user));
		}
		for (Map<String, Object> n : Store.sortDesc(Store.copy(rows), "Notice_Time")) {
			int t = ((Number) n.get("Notice_Type")).intValue();
			if (store.find("noticeReads", "User_ID", user, "Notice_ID", n.get("Notice_ID")) != null) {
				n.put("Notice_Type", t == 0 ? 4 : t == 15 ? 16 : t);
			}
			n.remove("Content");
			out.add(n);
		}
		return out;
	}

	static String esc(Object o) {
		return Json.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
