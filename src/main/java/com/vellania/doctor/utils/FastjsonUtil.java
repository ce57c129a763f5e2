/*
 * Static helpers over fastjson: pull the State field out of a JSON object, map a JSON array onto
 * an entity class, and split the report and weekly-assessment responses into named lists.
 */
package com.vellania.doctor.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vellania.doctor.activity.patient.entity.ReportInfo;
import com.vellania.doctor.activity.patient.entity.WeekAssessEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fastjson 解析工具
 */
public class FastjsonUtil {

	/** {"State":"True"} 取 State；解析不了时返回 null */
	public static String getState(String json) {
		try {
			return JSON.parseObject(json).getString("State");
		} catch (Exception e) {
			return null;
		}
	}

	/** json 数组转成对象列表 */
	public static <T> List<T> getEntityList(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}

	/** 医生报告：电话随访 phone、门诊随访 menzhen、年度评估 year */
	public static Map<String, List<ReportInfo>> getRMap(String json) {
		// Unlike getState, parse errors here propagate to the caller.
		JSONObject object = JSON.parseObject(json);
		Map<String, List<ReportInfo>> map = new HashMap<String, List<ReportInfo>>();
		// Each response field is a JSON array of reports, filed under the keys phone, menzhen and
		// year that callers look up.
		map.put("phone", JSON.parseArray(object.getString("PhoneFollowUp"), ReportInfo.class));
		map.put("menzhen", JSON.parseArray(object.getString("OutpatientFollowUp"), ReportInfo.class));
		map.put("year", JSON.parseArray(object.getString("AnnualAssessment"), ReportInfo.class));
		return map;
	}

	/** 每日评估：周评估列表 week */
	public static Map<String, List<WeekAssessEntity>> getWeekMap(String json) {
		JSONObject object = JSON.parseObject(json);
		Map<String, List<WeekAssessEntity>> map = new HashMap<String, List<WeekAssessEntity>>();
		map.put("week", JSON.parseArray(object.getString("Week"), WeekAssessEntity.class));
		return map;
	}
}
