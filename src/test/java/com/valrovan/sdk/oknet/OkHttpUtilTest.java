package com.valrovan.sdk.oknet;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.valrovan.Game;
import com.valrovan.host.StandInServer;
import com.valrovan.official.common.HostList;
import com.valrovan.sdk.common.ApiHosts;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.SdkSettings;
import com.valrovan.sdk.util.Md5Util2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeMap;

/** The sdk client's signed requests and its check of the server's signature, against a server of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {

    private static final String KEY = "f7e1c2a9b8d34c5e";
    private static final String ENVELOPE = "{\"ret\":0,\"msg\":\"success\",\"data\":{\"access_token\":\"t1\"}}";

    private HttpServer server;
    /**
     * Both fields are volatile because the server's handler thread writes received and reads
     * reply, while the test thread does the opposite.
     */
    private volatile String received;
    private volatile String reply;

    @Before
    public void listenInsteadOfTheStandIn() throws Exception {
        StandInServer.start().stop();
        server = HttpServer.create(new InetSocketAddress(StandInServer.HOST, StandInServer.PORT), 0);
        server.createContext("/", exchange -> {
            // The whole body is read before replying. The first test parses it as a form whose
            // data field is JSON.
            received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Game.onWifi();
        // The cn-debug host and the app key set here are the ones the client signs with and the
        // host-list test looks up.
        DeviceState.host = "cn-debug";
        DeviceState.fusionAppKey = KEY;
        DeviceState.fusionAppId = "1001";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Wraps an envelope the way the client expects a signed answer: mode 0, the envelope as a
     * string in data, and sig as the MD5 of data=<envelope>&mode=0& followed by the app key. Any
     * change to the envelope after signing no longer matches sig.
     */
    private static String signed(String envelope) throws Exception {
        JSONObject outer = new JSONObject();
        outer.put("mode", "0");
        outer.put("data", envelope);
        outer.put("sig", Md5Util2.stringMd5("data=" + envelope + "&mode=0&" + KEY));
        return outer.toString();
    }

    @Test
    public void theRequestIsSignedWithTheAppKeyAndASignedAnswerIsRead() throws Exception {
        reply = signed(ENVELOPE);

        String answer = OkHttpUtil.getInstance(RuntimeEnvironment.getApplication())
                .doPost(NetMsgHandler.createInitRequest(RuntimeEnvironment.getApplication(), "oaid-1", "", "{}"));

        assertEquals(ENVELOPE, answer);
        // The data parameter is taken as everything after &data=, which holds only while it is the
        // last field of the body. The 6 is the length of &data=.
        JSONObject data = new JSONObject(received.substring(received.indexOf("&data=") + 6));
        // A TreeMap sorts the field names into the order the client's signature is computed over.
        // sign itself is left out.
        TreeMap<String, String> fields = new TreeMap<>();
        for (String name : data.keySet()) {
            if (!"sign".equals(name)) {
                fields.put(name, data.getString(name));
            }
        }
        // For fields appid=1001 and oaid=x the text becomes appid=1001&oaid=x&, and the key is
        // appended straight after that last ampersand.
        StringBuilder text = new StringBuilder();
        for (String name : fields.keySet()) {
            text.append(name).append('=').append(fields.get(name)).append('&');
        }
        assertEquals(Md5Util2.stringMd5(text.append(KEY).toString()), data.getString("sign"));
        assertEquals("1001", data.getString("appid"));
        // oaid is sent URL-encoded inside the JSON, so it is decoded before the comparison.
        assertEquals("oaid-1", URLDecoder.decode(data.getString("oaid"), "UTF-8"));
    }

    @Test
    public void aTamperedAnswerIsRefused() throws Exception {
        // Replacing t1 after signing leaves sig computed over the old envelope, so the client's
        // check fails.
        reply = signed(ENVELOPE).replace("t1", "t2");

        String answer = OkHttpUtil.getInstance(RuntimeEnvironment.getApplication())
                .doPost(NetMsgHandler.createInitRequest(RuntimeEnvironment.getApplication(), "oaid-1", "", "{}"));

        // A refused answer comes back as an envelope with ret 1, not as an exception or null.
        assertEquals(1, new JSONObject(answer).getInt("ret"));
    }

    @Test
    public void theHostsComeFromTheDomainSetting() {
        List<ApiHosts.ApiEndpoint> hosts = SdkSettings.ApiPaths.getApiHosts();
        assertEquals(1, hosts.size());
        assertEquals(StandInServer.BASE_URL, hosts.get(0).url);
        assertEquals(StandInServer.BASE_URL, HostList.HOSTS.get("cn-debug").get(0).url);
    }
}
