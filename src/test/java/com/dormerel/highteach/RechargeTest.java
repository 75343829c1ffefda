/*
 * Checks that points can be recharged from the More tab on a freshly registered account whose
 * points are set on the content host. It opens the points screen from the More tab and reads the
 * tiers and the balance, then tries both payments, checks the order left UNPAID on the server, and
 * checks that the refresh button picks up a new server balance. Toast texts are checked right
 * after each click, while the Alipay run is awaited for up to 60 s.
 */
package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.PrefUtil;
import com.renvonor.englishfour.R;
import com.renvonor.englishfour.wxapi.WXPayEntryActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 10: recharge points from the More tab; both payments end unpaid. */
public class RechargeTest extends AppTest {

	@Test
	public void tiersShownPaymentsEndUnpaidAndPointsRefresh() throws Exception {
		// A new number on each run, so the order lookup below only sees orders placed by this
		// test.
		String phone = AccountTest.newPhone();
		Host.call("/appman/customer/register", "UID=" + phone + "&UPWD=" + CommonUtil.getMD5Pwd("secret1"));
		Host.call("/stub/points", "phone=" + phone + "&points=40");
		PrefUtil.saveUsername(context, phone); // logged in on an earlier start
		HomeGroupActivity home = startMain();
		// The main screen refreshes the points from the server at start, which moves the saved
		// balance to 40.
		assertTrue(Host.waitFor(() -> PrefUtil.getPoints(context) == 40, 20000)); // refreshed at the start
		home.findViewById(R.id.base_bar_more_clicklayout).performClick();
		home.findViewById(R.id.more_personal_chongzhi).performClick();
		WXPayEntryActivity pay = next(home);
		GridView tiers = pay.findViewById(R.id.points_sale_gridview);
		// The tiers load from the server, so the test waits until all five grid cells exist.
		assertTrue(Host.waitFor(() -> tiers.getChildCount() == 5, 20000));
		assertTrue(Host.texts(tiers).containsAll(Arrays.asList("300 积分", "¥6元", "1650 积分", "¥30元", "33", "8320 积分")));
		TextView balance = pay.findViewById(R.id.points_balance_value_tv);
		assertEquals("40 积分", balance.getText().toString());

		pay.findViewById(R.id.points_layout_zhifubao).performClick();
		// With no tier chosen, Alipay asks for an amount first.
		assertEquals("请先选择充值金额。", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.points_layout_weixin).performClick();
		// WeChat shows its install prompt even though no tier is chosen yet.
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

		// Alipay's SDK answers a call within 3 s (device clock, from 0) of its last one as a repeated
		// request (5000); past that it runs its own flow, which reaches no Alipay server and ends with 4000
		Host.idle(3000);
		// The third tier, at index 2, is the one whose order must carry an amount of 30.
		tiers.performItemClick(tiers.getChildAt(2), 2, 0);
		pay.findViewById(R.id.points_layout_zhifubao).performClick();
		assertTrue(Host.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 60000));
		JSONArray orders = Host.state().getJSONArray("orders");
		JSONObject order = null;
		// The loop keeps the last order with this uid, so the most recently listed one wins if
		// there are several.
		for (int i = 0; i < orders.length(); i++) {
			order = phone.equals(orders.getJSONObject(i).getString("uid")) ? orders.getJSONObject(i) : order;
		}
		assertEquals(phone, order.getString("uid"));
		assertEquals(30, order.getInt("amount"));
		assertEquals("UNPAID", order.getString("status"));

		// The balance changes on the server only, so just the refresh button can bring 55 to the
		// screen and to the preferences.
		Host.call("/stub/points", "phone=" + phone + "&points=55");
		pay.findViewById(R.id.points_question_refresh).performClick();
		assertTrue(Host.waitFor(() -> balance.getText().toString().equals("55 积分"), 20000));
		assertEquals(55, PrefUtil.getPoints(context));
	}
}
