package com.dormerel.highteach.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dormerel.highteach.bean.PayInfoBean;
import com.dormerel.highteach.bean.PriceInfoBean;
import com.dormerel.highteach.bean.QueryPointBean;
import com.dormerel.highteach.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reply parsing rules that login, points, recharge and the version check rest on. */
@RunWith(RobolectricTestRunner.class)
public class ResultHandlerTest {

    private final ResultHandler handler = new ResultHandler(RuntimeEnvironment.getApplication());

    @Test
    public void noReplyOrNoJsonGivesNoBean() {
        assertNull(handler.getUserBean(null));
        assertNull(handler.getJsonResultBean(null));
        assertNull(handler.getUserBean("<html>502</html>"));
        assertNull(handler.getQueryPointBean("not json"));
        assertNull(handler.getPriceInfoBean("{"));
        // The WeChat order parser makes its bean first, so only null input gives null there.
        assertNull(handler.getPayReq(null));
        assertNotNull(handler.getPayReq("not json"));
    }

    @Test
    public void userIsReadOnlyOnSuccess() {
        UserBean ok = handler.getUserBean(
                "{\"rspcode\":0,\"rspmsg\":\"ok\",\"data\":{\"uid\":\"13800000000\",\"integral\":150,\"phone\":\"13800000000\"}}");
        assertEquals("13800000000", ok.getUsername());
        assertEquals(150, ok.getPoints());

        UserBean refused = handler.getUserBean(
                "{\"rspcode\":2,\"rspmsg\":\"密码错误\",\"data\":{\"uid\":\"13800000000\",\"integral\":150}}");
        assertEquals(2, refused.getCode());
        assertEquals("密码错误", refused.getMsg());
        assertNull(refused.getUsername());

        UserBean noData = handler.getUserBean("{\"rspmsg\":\"ok\"}");
        assertEquals(ResultHandler.MSG_CODE_NORMAL, noData.getCode());
        assertNull(noData.getUsername());
    }

    @Test
    public void pointsKeepTheirSpellingsAndUnknownPhoneReadsNull() {
        QueryPointBean unknown = handler.getQueryPointBean("{\"rspcode\":0,\"integral\":null}");
        assertEquals("null", unknown.getPointsStr());
        assertEquals(0, unknown.getCountPoints());
        assertEquals(80, handler.getQueryPointBean("{\"rspcode\":0,\"integral\":80}").getCountPoints());
        assertEquals(30, handler.getChangePointBean("{\"rspcode\":0,\"integarl\":30,\"integral\":99}").getCountPoints());
    }

    @Test
    public void priceTiersAreReadOnlyOnSuccess() {
        PriceInfoBean ok = handler.getPriceInfoBean(
                "{\"rspcode\":0,\"data\":{\"alipay\":1,\"list\":[{\"price\":6,\"priceRate\":1.0},{\"price\":30,\"priceRate\":1.25}]}}");
        assertEquals(2, ok.getSaleList().size());
        assertEquals(30, ok.getSaleList().get(1).getPrice());
        assertEquals(1.25, ok.getSaleList().get(1).getSale(), 0.0);
        assertEquals(1, ok.getAlipay());

        assertNull(handler.getPriceInfoBean("{\"rspcode\":1,\"data\":{\"list\":[]}}").getSaleList());
        assertNull(handler.getPriceInfoBean("{\"rspcode\":0}").getSaleList());
    }

    @Test
    public void wechatOrderNeedsEveryField() {
        PayInfoBean ok = handler.getPayReq("{\"rspcode\":0,\"data\":{\"partnerid\":\"p\",\"prepayid\":\"w1\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"},\"out_trade_no\":\"o1\"}");
        assertEquals(1, ok.getCode());
        assertEquals("w1", ok.getPayReq().prepayId);
        assertEquals("o1", ok.getOrderNumber());

        PayInfoBean refused = handler.getPayReq("{\"rspcode\":7,\"rspmsg\":\"请先登录\"}");
        assertEquals(7, refused.getCode());
        assertEquals("请先登录", refused.getMsg());
        assertNull(refused.getPayReq());

        PayInfoBean partial = handler.getPayReq("{\"rspcode\":5,\"rspmsg\":\"失败\",\"data\":{\"partnerid\":\"p\"}}");
        assertEquals(5, partial.getCode());
        assertNull(partial.getPayReq());

        assertEquals("alipay_sdk=x&sign=y",
                handler.getPayInfoBean("{\"rspcode\":0,\"data\":\"alipay_sdk=x&sign=y\"}").getInfo());
    }

    @Test
    public void versionIsReadWhateverTheCode() {
        assertEquals(4, handler.getVersionBean(
                "{\"rspcode\":1,\"data\":{\"number\":4,\"description\":\"d\",\"download_url\":\"u\"}}").getNumber());
        assertNull(handler.getVersionBean("{\"rspcode\":0}").getDescription());
    }
}
