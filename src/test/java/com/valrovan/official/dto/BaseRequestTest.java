/*
 * Checks how an official request builds its POST body. The fields go into a JSON object placed
 * after mode=0&data=, with each value URL-encoded and the keys in name order. The sign comes last
 * and is the lowercase hex MD5 of the encoded name=value pairs, joined by & with the app secret
 * appended.
 */
package com.valrovan.official.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;

/** The official request body: every field in name order, URL-encoded, signed with the app secret. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    @Test
    public void theFieldsAreSortedEncodedAndSigned() throws Exception {
        LoginRequest request = new LoginRequest();
        request.setApiUrl("/v5/user/login");
        request.setAppsecret("s3cret");
        request.setTime("1700000000000");
        // The password holds &, space and =, so its encoding is checked as %26, + and %3D.
        request.setPasswd("p&ss w=1");
        request.setAccount("玩家");
        // access_token is never set: it is sent and signed empty

        String body = request.getHttpPostContent();

        assertTrue(body.startsWith("mode=0&data={"));
        JSONObject data = new JSONObject(body.substring("mode=0&data=".length()));
        StringBuilder names = new StringBuilder();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            names.append(it.next()).append(' ');
        }
        // The order read back is the signing order: the sorted field names, then sign.
        assertEquals("access_token account passwd time sign ", names.toString());
        assertEquals("%E7%8E%A9%E5%AE%B6", data.getString("account"));
        assertEquals("p%26ss+w%3D1", data.getString("passwd"));
        // The signed text uses the encoded values, includes the empty access_token, and ends with
        // & and the bare secret, which has no name.
        String signed = "access_token=&account=%E7%8E%A9%E5%AE%B6&passwd=p%26ss+w%3D1&time=1700000000000&s3cret";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // %032x pads the digest to 32 hex digits, so a digest with leading zero bits still
        // compares equal.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), data.getString("sign"));
    }
}
