// Stand-in for the app's server (backend replacement), 应用服务器的替身：内存里的数据，启动时由 seed.json 装入
package com.vellania.backend;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: its data, in memory. One list of rows per table name; seeded from
 * the classpath resource seed.json (what only an administrator adds); the rest is added by requests.
 * Rows are maps whose keys are the app's entity field names. Lists are synchronized (lock the list to iterate).
 * Tables shared between the Apis (one meaning each):
 *   users        a doctor (AccountApi): UserId, Phone, Pwd (login password), Password (chat password), UserName,
 *                UType ("0" doctor, "1" expert), ImageUrl, IsEVPI ("True"/"False"), Gender, WorkUnits, ICard, Department, Position,
 *                Title, Number, Address, ZipCode, PersonalProfile
 *   collections  User_ID, Article_ID, Article_Type (YHArticle/GeneralMethod informationCollection/deleteCollection;
 *                types: 0/1/2/7 articles, 3 expert question, 4 doctor question, 6 video, 12 courseware; the IDs of
 *                these kinds are one sequence: seed.json's blocks, then nextId("collectable"))
 *   likes        User_ID, attentionType, Questions_ID (GeneralMethod attention/deleteAttention; "1" video, "3" question...)
 *   notices      Notice_ID, User_ID ("" = everyone), Notice_Type (0 new notice, 11 answer to a question, 15 complete-profile),
 *                Notice_Title, Notice_Time, Article_ID, ArticleType (3 expert question); noticeReads: User_ID, Notice_ID
 *   articles     Article_ID, Article_Type (0/1/2, 7 knowledge), Atype (1 = a topic), Theme_ID (its topic), Article_Title,
 *                Article_Author, Article_ReleaseTime, Article_Img1..3, Article_Img, Article_ReadCount, Content;
 *                articleComments: Reviews_ID, Article_ID, User_ID, User_Type, Content, Time
 *   videos       the VideoInfo keys (Video_ID ...); videoComments: the VideoComment keys + Video_ID
 *   courseware   the CoursewareListEntity/CoursewareEntity keys (ID ...)
 *   users.StudyTime  seconds of video watched (YHEducationa/EducationalVideo AddTime)
 */
public class Store {
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, Integer> ids = new HashMap<String, Integer>();

	@SuppressWarnings("unchecked")
	public Store() {
		try (Reader r = new InputStreamReader(Store.class.getClassLoader().getResourceAsStream("seed.json"),
				StandardCharsets.UTF_8)) {
			Map<String, Object> seed = Json.GSON.fromJson(r, Map.class);
			for (Map.Entry<String, Object> e : seed.entrySet()) {
				if (e.getValue() instanceof List) {
					for (Object row : (List<Object>) e.getValue()) {
						table(e.getKey()).add((Map<String, Object>) row);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
			tables.put(name, t);
		}
		return t;
	}

	/** a new id for a row of the table (seeded rows use ids below 1000) */
	public synchronized int nextId(String table) {
		Integer n = ids.get(table);
		n = n == null ? 1000 : n + 1;
		ids.put(table, n);
		return n;
	}

	/** rows whose key holds the value (compared as text); key/value pairs may repeat: all must match */
	public List<Map<String, Object>> where(String table, Object... keyValues) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> t = table(table);
		synchronized (t) {
			for (Map<String, Object> row : t) {
				if (matches(row, keyValues)) {
					out.add(row);
				}
			}
		}
		return out;
	}

	/** the first row whose key holds the value, or null */
	public Map<String, Object> find(String table, Object... keyValues) {
		List<Map<String, Object>> l = where(table, keyValues);
		return l.isEmpty() ? null : l.get(0);
	}

	/** removes the rows that match; how many */
	public int remove(String table, Object... keyValues) {
		int n = 0;
		List<Map<String, Object>> t = table(table);
		synchronized (t) {
			for (int i = t.size() - 1; i >= 0; i--) {
				if (matches(t.get(i), keyValues)) {
					t.remove(i);
					n++;
				}
			}
		}
		return n;
	}

	/** adds a row built from key/value pairs; returns it */
	public Map<String, Object> add(String table, Object... keyValues) {
		Map<String, Object> row = row(keyValues);
		table(table).add(row);
		return row;
	}

	public static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			row.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
		}
		return row;
	}

	private static boolean matches(Map<String, Object> row, Object[] keyValues) {
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (!Json.str(row.get(String.valueOf(keyValues[i]))).equals(Json.str(keyValues[i + 1]))) {
				return false;
			}
		}
		return true;
	}

	/** page (from 1) of a list, size rows a page; an empty list past the end */
	public static <T> List<T> page(List<T> list, String page, int size) {
		int p = 1;
		try {
			p = Math.max(1, Integer.parseInt(page.trim()));
		} catch (Exception e) {
			// 没有页码：第一页
		}
		int from = Math.min((p - 1) * size, list.size());
		return new ArrayList<T>(list.subList(from, Math.min(from + size, list.size())));
	}

	/** the paged answer that CommentHttpUtils.getListsData reads: {"Count": all rows, "Data": the page (10 a page)} */
	public static Map<String, Object> paged(List<Map<String, Object>> rows, String page) {
		return row("Count", rows.size(), "Data", page(rows, page, PAGE));
	}

	public static final int PAGE = 10;

	/** how many rows match */
	public int count(String table, Object... keyValues) {
		return where(table, keyValues).size();
	}

	/** the time now as text in the given format (e.g. "yyyy-MM-dd HH:mm:ss") */
	public static String now(String format) {
		return new java.text.SimpleDateFormat(format).format(new java.util.Date());
	}

	/** sorts rows by a key, newest/largest first (text keys compare as text, numbers as numbers) */
	public static List<Map<String, Object>> sortDesc(List<Map<String, Object>> rows, final String key) {
		Collections.sort(rows, new java.util.Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				Object x = a.get(key), y = b.get(key);
				if (x instanceof Number && y instanceof Number) {
					return Double.compare(((Number) y).doubleValue(), ((Number) x).doubleValue());
				}
				return Json.str(y).compareTo(Json.str(x));
			}
		});
		return rows;
	}

	/** copies of the rows (so answers can add per-user keys without touching the store) */
	public static List<Map<String, Object>> copy(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows) {
			out.add(new LinkedHashMap<String, Object>(r));
		}
		return out;
	}
}
