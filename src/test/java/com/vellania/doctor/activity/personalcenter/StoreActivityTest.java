/*
 * Drives the store screen reached from the personal centre: exchanging products for points,
 * loading products by paging, saving the mailing and study-time address forms, and exchanging
 * study time. Tests take the views at index 0 and 1 of fs on StoreActivity and
 * AddressDetailsActivity, click inside freshly built rows and settle. They then check toasts, the
 * remaining balance and the detail screen each store opens.
 */
package com.vellania.doctor.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 积分商城、学时兑换、邮寄信息 */
public class StoreActivityTest extends CenterAppTest {

	/** 点列表第 row 行里的 id */
	private void press(ListView lv, int row, int id) {
		// Builds a new row view on every call, so the chosen amount must live in the adapter's
		// data, not in a view; settling lets any exchange request finish first.
		rows(lv).getView(row, null, lv).findViewById(id).performClick();
		settle();
	}

	private static String shown(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void productIsExchangedForPointsAndBeyondThePointsRefused() {
		logIn(100);
		StoreActivity a = menu(centre(), 5, StoreActivity.class);
		View score = a.fs[0].getView();
		ListView lv = list(a, R.id.myPullToRefreshListView);
		// Three products are seeded; row 0 is the phone-credit voucher.
		assertEquals(3, rows(lv).getCount());
		assertEquals("10元话费抵用券", text(lv, 0, R.id.tv_name));
		assertEquals("100", shown(score, R.id.tv_residue_score));
		// One add turns row 0's cost into 20; exchanging it then takes 100 down to 80.
		press(lv, 0, R.id.iv_add);
		assertEquals("20", text(lv, 0, R.id.tv_score));
		press(lv, 0, R.id.btn_exchange);
		assertEquals("兑换成功", toast());
		assertEquals("80", shown(score, R.id.tv_residue_score));
		// Eight more adds push the cost past the 80 left, so the exchange is refused and the
		// balance stays at 80.
		for (int i = 0; i < 8; i++) {
			press(lv, 0, R.id.iv_add);
		}
		press(lv, 0, R.id.btn_exchange);
		assertEquals("积分不足", toast());
		assertEquals("80", shown(score, R.id.tv_residue_score));
		// 兑换明细
		score.findViewById(R.id.tv_score_detail).performClick();
		ScoreDetailActivity d = next(a, ScoreDetailActivity.class);
		ListView detail = (ListView) d.findViewById(R.id.lv_detail);
		assertEquals(1, rows(detail).getCount());
		assertEquals("10元话费抵用券", text(detail, 0, R.id.tv_name));
		assertEquals("20", text(detail, 0, R.id.tv_score));
	}

	@Test
	public void productsOfALaterPageShowWhenTheFirstPageBroughtNone() {
		logIn(0);
		List<Map<String, Object>> products = backend.store().table("products");
		// Copy of the seeded rows, used both to refill the emptied table and to restore it
		// afterwards.
		List<Map<String, Object>> seeded = new ArrayList<Map<String, Object>>(products);
		products.clear();
		try {
			StoreActivity a = menu(centre(), 5, StoreActivity.class);
			assertEquals(View.VISIBLE, a.fs[0].getView().findViewById(R.id.tv_no_product).getVisibility());
			// 后来上架了 11 件：上拉取到第 2 页的那一件
			for (int i = 0; i < 11; i++) {
				// With eleven products and one of them on page two, the pull-up is expected to
				// fetch page two even though the first load came back empty.
				products.add(seeded.get(i % seeded.size()));
			}
			pullUp(a.findViewById(R.id.myPullToRefreshListView));
			assertEquals(1, rows(list(a, R.id.myPullToRefreshListView)).getCount());
		} finally {
			// Restores the products table in place even when an assertion fails, so later tests
			// see the seeded products again.
			products.clear();
			products.addAll(seeded);
		}
	}

	@Test
	public void goodsNeedTheMailingAddressWhichIsSavedAndReadBack() {
		logIn(500);
		StoreActivity a = menu(centre(), 5, StoreActivity.class);
		ListView lv = list(a, R.id.myPullToRefreshListView);
		// Row 1 is a product that has to be mailed; with no saved address it is refused and the
		// address screen is started.
		press(lv, 1, R.id.btn_exchange);
		assertEquals("邮寄信息不完整", toast());
		AddressDetailsActivity d = next(a, AddressDetailsActivity.class);
		View form = d.fs[0].getView();
		((EditText) form.findViewById(R.id.ed_name)).setText("王医生");
		((EditText) form.findViewById(R.id.ed_phone)).setText("12345");
		((EditText) form.findViewById(R.id.ed_address)).setText("北京市朝阳区1号");
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("手机号格式不正确", toast());
		// runAll returning 0 shows that the bad phone number queued no background save.
		assertEquals(0, tasks.runAll());
		((EditText) form.findViewById(R.id.ed_phone)).setText(phone);
		form.findViewById(R.id.btn_save).performClick();
		settle();
		assertEquals("修改成功", toast());
		// 再打开：读回来
		form = Robolectric.buildActivity(AddressDetailsActivity.class).setup().get().fs[0].getView();
		settle();
		assertEquals("北京市朝阳区1号", shown(form, R.id.ed_address));
		assertEquals(phone, shown(form, R.id.ed_phone));
		press(lv, 1, R.id.btn_exchange);
		assertEquals("兑换成功", toast());
	}

	@Test
	public void studyTimeNeedsTheIdCardAndUnitThenIsExchanged() {
		logIn(0);
		StoreActivity a = menu(centre(), 5, StoreActivity.class);
		View time = a.fs[1].getView();
		ListView lv = (ListView) time.findViewById(R.id.lv_commodity);
		// The 3600 seconds seeded by logIn show as 01:00:00; the first item costs 00:30:00.
		assertEquals("01:00:00", shown(time, R.id.tv_residue_score));
		assertEquals("00:30:00", text(lv, 0, R.id.tv_score));
		press(lv, 0, R.id.btn_exchange);
		assertEquals("邮寄信息不完整", toast());
		// 学时邮寄信息：身份证号和单位
		a.findViewById(R.id.tv_go_address).performClick();
		AddressDetailsActivity d = next(a, AddressDetailsActivity.class);
		View form = d.fs[1].getView();
		// The area is filled from the user's stored Address before anything is typed.
		assertEquals("北京", shown(form, R.id.et_area));
		((EditText) form.findViewById(R.id.et_id)).setText("123");
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("您输入的不是身份证", toast());
		((EditText) form.findViewById(R.id.et_id)).setText("110105195803120010");
		((EditText) form.findViewById(R.id.et_unit)).setText("阳光社区卫生服务中心");
		form.findViewById(R.id.btn_save).performClick();
		settle();
		assertEquals("修改成功", toast());
		// Saving the unit writes WorkUnits on the user row as well as on the form.
		assertEquals("阳光社区卫生服务中心", user().get("WorkUnits"));
		assertEquals("阳光社区卫生服务中心", shown(form, R.id.et_unit));
		assertEquals("北京", shown(form, R.id.et_area));
		press(lv, 0, R.id.btn_exchange);
		assertEquals("兑换成功", toast());
		// 01:00:00 minus the 00:30:00 item leaves 00:30:00.
		assertEquals("00:30:00", shown(time, R.id.tv_residue_score));
		time.findViewById(R.id.tv_score_detail).performClick();
		ScoreDetailActivity detail = next(a, ScoreDetailActivity.class);
		assertEquals("时长使用明细", shown(detail, R.id.activityTitle));
		assertEquals("00:30:00", text((ListView) detail.findViewById(R.id.lv_detail), 0, R.id.tv_score));
	}
}
