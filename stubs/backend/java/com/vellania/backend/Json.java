// Stand-in for the app's server (backend replacement), 应用服务器的替身：JSON 读写
package com.vellania.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/** Stand-in for the app's server: the one Gson it reads and writes with (whole numbers stay whole). */
public class Json {
	public static final Gson GSON = new GsonBuilder()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.disableHtmlEscaping()
			.create();

	/** a value as the text the app would send (1 not 1.0) */
	public static String str(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Double && (Double) v == Math.floor((Double) v) && !Double.isInfinite((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return String.valueOf(v);
	}
}
