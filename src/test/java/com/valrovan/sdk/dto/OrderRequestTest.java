/*
 * Checks NetMsgHandler.createOrderRequest. After setting the token, key and version in
 * DeviceState, it builds a request from positional arguments, parses the JSON after "&data=" in
 * the post body, and asserts which key each argument landed in. It then rebuilds the signature
 * itself: every key except sign, sorted, joined as key=value with '&', followed by '&' and the app
 * key, hashed with MD5 and compared with the sign field.
 */
package com.valrovan.sdk.dto;

import static org.junit.Assert.assertEquals;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.util.Md5Util2;
import com.valrovan.sdk.vo.InitResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;
import java.util.TreeMap;

/** The charge's order request: which argument lands in which of its 19 keys, and the signature over them. */
@RunWith(RobolectricTestRunner.class)
public class OrderRequestTest {

    @Test
    public void theOrderRequestCarriesTheChargeInItsNineteenSignedKeys() throws Exception {
        // The request reads this static state, which is why access_token comes out as "t1".
        DeviceState.initResult = new InitResult();
        DeviceState.initResult.setAccessToken("t1");
        DeviceState.fusionAppKey = "f7a165039568e824";
        DeviceState.fusionVersion = "1";
        // the argument order OrderManager.createOrder uses
        OrderRequest request = NetMsgHandler.createOrderRequest("600", "{\"split_order\":\" a\\n b\"}", "3", "g-1",
                "60 gems", "r1", "Ann", "s1", "adv", "http://game.example/cb", "f", "{}");

        String body = request.getHttpPostContent();
        // The JSON payload is everything after "&data="; the + 6 skips the six-character marker.
        JSONObject data = new JSONObject(body.substring(body.indexOf("&data=") + 6));
        // 20 keys: the 19 signed ones plus sign.
        assertEquals(20, data.length());
        assertEquals("t1", data.getString("access_token"));
        assertEquals("g-1", data.getString("order_id"));
        // Values arrive URL-encoded: the space in the name becomes '+', and in the callback ':'
        // and '/' become %3A and %2F.
        assertEquals("60+gems", data.getString("order_name"));
        assertEquals("600", data.getString("amount"));
        assertEquals("600", data.getString("total_fee"));
        assertEquals("s1", data.getString("server"));
        assertEquals("Ann", data.getString("role"));
        assertEquals("r1", data.getString("roleid"));
        assertEquals("3", data.getString("level"));
        assertEquals("adv", data.getString("channel_adver"));
        assertEquals("http%3A%2F%2Fgame.example%2Fcb", data.getString("pay_callback"));
        // split_order is taken from the extra JSON with its spaces and escaped newline removed, so
        // " a\n b" becomes "ab".
        assertEquals("ab", data.getString("split_order"));
        // This passes only if is_lnpay is "0" and ln_pay_req consists only of zeros, because
        // stripping the zeros leaves "0" + "".
        assertEquals("0", data.getString("is_lnpay") + data.getString("ln_pay_req").replace("0", ""));

        // TreeMap orders keys by string comparison, giving the sorted order the signature text is
        // built in.
        TreeMap<String, String> signed = new TreeMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("sign")) {
                signed.put(key, data.getString(key));
            }
        }
        StringBuilder text = new StringBuilder();
        for (String key : signed.keySet()) {
            text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(signed.get(key));
        }
        assertEquals(Md5Util2.stringMd5(text + "&f7a165039568e824"), data.getString("sign"));
    }
}
