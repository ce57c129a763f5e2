/*
 * Checks the rules patient records depend on: how IDnumDistinguish validates ID numbers and
 * derives sex and age from them, and how FastjsonUtil and JsonParser turn report JSON into maps
 * and lists of entities.
 */
package com.vellania.doctor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellania.doctor.AppTest;
import com.vellania.doctor.activity.patient.PatientAppTest;
import com.vellania.doctor.activity.patient.entity.ReportInfo;
import com.vellania.doctor.activity.patient.entity.WeekAssessEntity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** 患者档案所依的规则：身份证号的校验、性别、年龄；报告的解析 */
public class PatientRulesTest extends AppTest {

	/**
	 * Birth date yearsAgo years back, moved days forward, as yyyyMMdd; born(-1, 0) is a year in
	 * the future.
	 */
	private static String born(int yearsAgo, int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -yearsAgo);
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	@Test
	public void idNumberIsCheckedAndGivesSexAndAge() {
		String female = "11010519491231002X";
		// The final check character X is accepted in either case.
		assertTrue(IDnumDistinguish.isId(female));
		assertTrue(IDnumDistinguish.isId(female.toLowerCase()));
		// The seventeenth digit gives sex by parity: 2 here is even, so female; 1 in the next
		// number is odd, so male.
		assertEquals("女", IDnumDistinguish.getSex(female));
		assertEquals("男", IDnumDistinguish.getSex("110105195803120010"));
		// Age is worked out with Period so the expected value holds on whatever day the test runs.
		assertEquals(String.valueOf(Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears()),
				IDnumDistinguish.GetAge(female));
		// 周岁：生日当天满岁，前一天不满
		assertEquals("30", IDnumDistinguish.GetAge(PatientAppTest.idNumber(born(30, 0), 1)));
		// born(30, 1) puts the thirtieth birthday one day ahead, so the age is still 29.
		assertEquals("29", IDnumDistinguish.GetAge(PatientAppTest.idNumber(born(30, 1), 1)));

		assertFalse(IDnumDistinguish.isId("110105194912310021")); // 校验码不对
		assertFalse(IDnumDistinguish.isId(PatientAppTest.idNumber("19490230", 1))); // 没有的日期
		assertFalse(IDnumDistinguish.isId(PatientAppTest.idNumber(born(-1, 0), 1))); // 还没出生
		assertFalse(IDnumDistinguish.isId("11010519491231002"));
		// A letter anywhere before the last place is rejected.
		assertFalse(IDnumDistinguish.isId("1101051949123100AX"));
	}

	@Test
	public void reportsParseIntoTheirLists() {
		String json = "{\"PhoneFollowUp\":[{\"Id\":\"PF1\",\"FollowUp_Person\":\"王护士\",\"FollowUp_CreateDate\":\"2019-05-01\"}],"
				+ "\"OutpatientFollowUp\":[{\"Id\":\"PFD1\"},{\"Id\":\"OF1\"}],\"AnnualAssessment\":[]}";
		// Keys are renamed: PhoneFollowUp to phone, OutpatientFollowUp to menzhen,
		// AnnualAssessment to year; both outpatient entries are kept in order, and an empty array
		// gives an empty list.
		Map<String, List<ReportInfo>> r = FastjsonUtil.getRMap(json);
		assertEquals("王护士", r.get("phone").get(0).getFollowUp_Person());
		assertEquals("2019-05-01", r.get("phone").get(0).getFollowUp_CreateDate());
		assertEquals("OF1", r.get("menzhen").get(1).getId());
		assertEquals(0, r.get("year").size());

		Map<String, List<WeekAssessEntity>> w = FastjsonUtil
				.getWeekMap("{\"Week\":[{\"Id\":\"W1\",\"StartDate\":\"2019-05-13\",\"EndDate\":\"2019-05-19\"}]}");
		// Week is read under the key week.
		assertEquals("2019-05-19", w.get("week").get(0).getEndDate());

		// 随访列表、周评估查询：json 数组
		List<ReportInfo> list = JsonParser.parserArray("[{\"Id\":\"AA1\",\"PBI_CreateArchivesUnit\":\"阳光\"}]",
				ReportInfo.class);
		assertEquals("AA1", list.get(0).getId());
		assertEquals("阳光", list.get(0).getPBI_CreateArchivesUnit());
		assertEquals(0, JsonParser.parserArray("[]", WeekAssessEntity.class).size());
	}
}
