package com.vellania.doctor;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.httputils.HttpGetPost;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/**
 * Test helper for every area: a doctor registered in the backend replacement (the app's own signed register
 * request) and logged in through LoginActivity (LoginUtil, the chat sign-in, the stored log-in).
 */
public class Doctors {
	public static final String PASSWORD = "123456";
	/**
	 * seq is static, so phones stay unique across all tests in one JVM. For example, seq 1 gives
	 * "13700000001".
	 */
	private static int seq;

	/** a phone that no other test has used */
	public static String newPhone() {
		return String.format("137%08d", ++seq);
	}

	/** registers a doctor with PASSWORD; returns its phone */
	public static String register(String name) throws Exception {
		String phone = newPhone();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "register");
		map.put("UserName", name);
		map.put("Phone", phone);
		map.put("Pwd", PASSWORD);
		// The backend answers "True" for a successful registration; any other reply fails the
		// calling test.
		assertEquals("True", new HttpGetPost().postHeaderRequest("http://203.0.113.10:8089/doctor/YHUser/Register",
				"Register", GsonTools.getMapJson(map)));
		return phone;
	}

	/** logs in through LoginActivity's button and runs it to its end */
	public static LoginActivity logIn(AppTest test, String phone, String password) {
		// setup() takes the activity through create, start and resume before the fields are
		// filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// settle() runs the login's background tasks and callbacks, so the log-in has finished on
		// return.
		test.settle();
		return login;
	}

	/** a new doctor, registered and logged in; returns its phone */
	public static String registerAndLogIn(AppTest test, String name) throws Exception {
		String phone = register(name);
		logIn(test, phone, PASSWORD);
		return phone;
	}
}
