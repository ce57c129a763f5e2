// Stand-in for the app's server (backend replacement), 应用服务器的替身：账号（登录、注册、找回密码、完善资料）
package com.vellania.backend;

import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's server: the account paths (YHUser/Login, Register, ForgetPassword, EVPI).
 * Register stores a doctor in "users" (UType "0"; an expert, UType "1", is added by an administrator and completes
 * the profile at the first log-in); login checks its password; a reset password is the one that works after.
 * Login, Register and ForgetPassword come in the signed ("md5") form: a wrong signature gets an empty answer.
 */
public class AccountApi implements Api {
	private final Store store;
	private final Random random = new Random();

	public AccountApi(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String path, Request req) throws Exception {
		String type = req.type();
		if ((path.endsWith("/YHUser/Login") || path.endsWith("/YHUser/Register") || path.endsWith("/YHUser/ForgetPassword"))
				&& !signed(req)) {
			return "";
		}
		if (path.endsWith("/YHUser/Login") && "login".equals(type)) {
			return login(req.s("Phone"), req.s("Pwd"));
		}
		if (path.endsWith("/YHUser/Register")) {
			if ("sendSM".equals(type) || "getCheck".equals(type)) {
				// sendSM：注册用，已注册的手机 Status 2；getCheck：找回密码、换手机号用
				String phone = req.s("phone");
				if (phone.isEmpty()) {
					return new Object[] { Store.row("Status", "1") };
				}
				if ("sendSM".equals(type) && store.find("users", "Phone", phone) != null) {
					return new Object[] { Store.row("Status", "2") };
				}
				String code = String.valueOf(100000 + random.nextInt(900000));
				store.remove("codes", "Phone", phone);
				store.add("codes", "Phone", phone, "CheckCode", code, "Time", Store.now("yyyy-MM-dd HH:mm:ss"));
				return new Object[] { Store.row("Status", "0", "CheckCode", code) };
			}
			if ("register".equals(type)) {
				return register(req.s("UserName"), req.s("Phone"), req.s("Pwd"));
			}
		}
		if (path.endsWith("/YHUser/ForgetPassword") && "forgetPwd".equals(type)) {
			Map<String, Object> user = store.find("users", "Phone", req.s("Phone"));
			if (user == null) {
				return "unregistered";
			}
			if (req.s("Pwd").isEmpty()) {
				return "False";
			}
			user.put("Pwd", req.s("Pwd"));
			return "True";
		}
		if (path.endsWith("/YHUser/EVPI")) {
			Map<String, Object> user = store.find("users", "UserId", req.s("User_ID"));
			if ("BaseInfo".equals(type)) {
				if (user == null) {
					return new Object[0];
				}
				return new Object[] { Store.row("Doctor_ID", user.get("UserId"), "Doctor_Gender", user.get("Gender"),
						"Doctor_ICard", user.get("ICard"), "Doctor_WorkUnits", user.get("WorkUnits"),
						"Doctor_Department", user.get("Department"), "Doctor_Position", user.get("Position"),
						"Doctor_Title", user.get("Title"), "Doctor_Number", user.get("Number"),
						"Doctor_Address", user.get("Address"), "Doctor_ZipCode", user.get("ZipCode"),
						"Doctor_PersonalProfile", user.get("PersonalProfile")) };
			}
			if ("EVPI".equals(type)) {
				if (user == null) {
					return "False";
				}
				for (String key : new String[] { "Gender", "ICard", "WorkUnits", "Department", "Position", "Title",
						"Number", "Address", "ZipCode", "PersonalProfile" }) {
					user.put(key, req.s(key));
				}
				user.put("IsEVPI", "True");
				// 资料已完善：去掉“完善资料”的通知
				store.remove("notices", "User_ID", user.get("UserId"), "Notice_Type", 15);
				return "True";
			}
		}
		return null;
	}

	/** signature = md5 of the sorted characters of body + timestamp + nonce + secret (spaces and quotes left out) */
	private static boolean signed(Request req) throws Exception {
		String source = (req.bodyText() + QuestionApi.header(req, "timestamp") + QuestionApi.header(req, "nonce")
				+ "YOUR_SIGN_SECRET").replaceAll(" +", "");
		return QuestionApi.header(req, "signature")
				.equals(PatientApi.md5Capital(PatientApi.paixu(source).replaceAll("\"", "")));
	}

	/** Status 0 ok, 1 failed, 2 wrong password, 3 unregistered, 4 cancelled */
	private Object login(String phone, String pwd) {
		if (phone.isEmpty() || pwd.isEmpty()) {
			return new Object[] { Store.row("Status", "1") };
		}
		Map<String, Object> user = store.find("users", "Phone", phone);
		if (user == null) {
			return new Object[] { Store.row("Status", "3") };
		}
		if ("True".equals(user.get("Cancelled"))) {
			return new Object[] { Store.row("Status", "4") };
		}
		if (!pwd.equals(user.get("Pwd"))) {
			return new Object[] { Store.row("Status", "2") };
		}
		return new Object[] { Store.row("Status", "0", "UType", user.get("UType"), "UserId", user.get("UserId"),
				"UserName", user.get("UserName"), "ImageUrl", user.get("ImageUrl"), "Password", user.get("Password"),
				"IsEVPI", user.get("IsEVPI"), "Gender", user.get("Gender"), "WorkUnits", user.get("WorkUnits")) };
	}

	private String register(String name, String phone, String pwd) {
		if (phone.isEmpty() || pwd.isEmpty() || store.find("users", "Phone", phone) != null) {
			return "False";
		}
		String id = String.valueOf(store.nextId("users"));
		store.add("users", "UserId", id, "Phone", phone, "Pwd", pwd, "Password", "hx" + (100000 + random.nextInt(900000)),
				"UserName", name, "UType", "0", "ImageUrl", "", "IsEVPI", "False", "Gender", "", "WorkUnits", "",
				"ICard", "", "Department", "", "Position", "", "Title", "", "Number", "", "Address", "", "ZipCode", "",
				"PersonalProfile", "", "StudyTime", 0);
		// 新医生：一条“完善资料”的通知
		store.add("notices", "Notice_ID", "N" + store.nextId("notices"), "User_ID", id, "Notice_Type", 15,
				"Notice_Title", "请完善您的个人资料", "Notice_Time", Store.now("yyyy-MM-dd HH:mm"), "Article_ID", "",
				"ArticleType", 0, "Content", "完善个人资料后即可使用全部功能。");
		return "True";
	}
}
