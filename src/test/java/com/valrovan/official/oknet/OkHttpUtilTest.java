/*
 * Tests the official client's host failover against two loopback HTTP servers. The first server
 * answers 503 and the second answers 200, each with a body whose data names the host. Before each
 * test, a host list under two-loopback is registered and selected through ValroVanContext.host.
 * The client's singleton and polling index are also reset so it reads that list from the first
 * host. After each test the servers stop and the list key, host selection and client state are put
 * back. One test checks that a failing host is skipped and the good one is kept. The other checks
 * that a dismissed retry prompt becomes an error for the caller.
 */
package com.valrovan.official.oknet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valrovan.official.common.HostList;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.GuestLoginRequest;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.rx.IResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** Host failover of the official client: a failing host is passed over, and the good one is kept. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {

    /**
     * Request counts per server, used by the assertions to tell which host was asked and how
     * often.
     */
    private final AtomicInteger[] hits = {new AtomicInteger(), new AtomicInteger()};
    private final HttpServer[] servers = new HttpServer[2];
    private String host;

    @Before
    public void twoLoopbackHosts() throws Exception {
        for (int i = 0; i < 2; i++) {
            final int n = i;
            // Port 0 lets the system choose a free port, which is read back when the host URLs are
            // built.
            servers[i] = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            servers[i].createContext("/", exchange -> {
                hits[n].incrementAndGet();
                byte[] body = ("{\"mode\":\"0\",\"data\":\"host " + n + "\"}").getBytes(StandardCharsets.UTF_8);
                // Both servers send the same kind of body, so only the status code tells the
                // failing host from the good one.
                exchange.sendResponseHeaders(n == 0 ? 503 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            servers[i].start();
        }
        // Server 0 is listed first, so a fresh client tries the failing host first.
        HostList.HOSTS.put("two-loopback", Arrays.asList(
                new HostList.Host("http://127.0.0.1:" + servers[0].getAddress().getPort(), 5, ""),
                new HostList.Host("http://127.0.0.1:" + servers[1].getAddress().getPort(), 5, "")));
        host = ValroVanContext.host;
        ValroVanContext.host = "two-loopback";
        fresh();
    }

    @After
    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        HostList.HOSTS.remove("two-loopback");
        ValroVanContext.host = host;
        fresh();
    }

    /** The client takes its hosts when it is made, and starts from the first. */
    private static void fresh() {
        ReflectionHelpers.setStaticField(OkHttpUtil.class, "sInstance", null);
        // Resetting sHostPolling to 0 makes the next client start at the first host in the list.
        ReflectionHelpers.setStaticField(OkHttpUtil.class, "sHostPolling", 0);
    }

    @Test
    public void aFailingHostIsPassedOverAndTheGoodOneIsAskedFirstNextTime() throws Exception {
        GuestLoginRequest request = new GuestLoginRequest();
        request.setApiUrl("/v5/user/guest");
        request.setAppsecret("s3cret");
        OkHttpUtil client = OkHttpUtil.getInstance(RuntimeEnvironment.getApplication());

        // The first call gets 503 from host 0, moves on, and takes host 1's answer.
        assertEquals("host 1", client.doPost(request));
        assertEquals("host 1", client.doPost(request));

        // Host 0 asked once and host 1 twice shows the second call went straight to host 1.
        assertEquals(1, hits[0].get());
        assertEquals(2, hits[1].get());
    }

    @Test
    public void aRetryPromptPutAwayWithBackGivesTheCallerTheError() throws Exception {
        // Only the failing host is kept, so every attempt fails and the task ends at a retry
        // prompt.
        HostList.HOSTS.put("two-loopback", HostList.HOSTS.get("two-loopback").subList(0, 1));
        fresh();
        GuestLoginRequest request = new GuestLoginRequest();
        request.setApiUrl("/v5/user/guest");
        final ValroVanException[] error = new ValroVanException[1];
        new OkHttpAsyncTask<BaseResponse>(new IResponse<BaseResponse>() {
            public void onStart() {
            }

            public void onError(ValroVanException e) {
                error[0] = e;
            }

            public void onComplete(BaseResponse response) {
            }
        }, BaseResponse.class, Robolectric.buildActivity(Activity.class).setup().get()).execute(request);
        AlertDialog retry = null;
        // Polls up to 500 times at 10 ms (about 5 s), running the main looper each time so the
        // dialog posted after the background request can appear.
        for (int i = 0; i < 500 && retry == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            retry = ShadowAlertDialog.getLatestAlertDialog();
        }

        // cancel puts the dialog away as Back does, without choosing retry, and the caller then
        // gets onError with -103.
        retry.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-103, error[0].getErrorCode());
    }
}
