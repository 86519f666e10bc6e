/*
 * Builds the real Retrofit stack from ApiClientFactory.newRetrofitBuilder against a local
 * MockWebServer, so the tests see exactly which headers each request carries and how canned JSON
 * replies are parsed into response objects. A fresh server starts on a free loopback port before
 * each test and is shut down after it. Replies are queued in the order the requests will be made.
 * The tests cover the per-request signing headers, failure result codes, and the fixed output of
 * parameter encoding.
 */
package cn.com.ry.app.android.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.ry.app.android.api.DeviceInfo;
import cn.com.ry.app.android.api.StudentApi;
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.api.response.ProvinceListResponse;
import cn.com.ry.app.common.util.CryptoUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApiClientFactoryTest {
    private final MockWebServer server = new MockWebServer();
    private StudentApi api;

    @Before
    public void setUp() throws Exception {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // The base URL ends in "/api/", so relative endpoint paths such as common/province resolve
        // under it.
        api = ApiClientFactory.newRetrofitBuilder(server.url("/api/").toString()).build().create(StudentApi.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void requestsAreSignedAndRepliesParsed() throws Exception {
        // MockWebServer answers queued replies first in, first out, so this body goes to the first
        // getProvinceList call and the empty list to the second.
        server.enqueue(new MockResponse().setBody("{\"result_code\":\"10000\",\"return_msg\":\"ok\","
                + "\"provinces\":[{\"provinceId\":11,\"provinceCd\":\"BJ\",\"provinceNm\":\"北京\"}]}"));
        server.enqueue(new MockResponse().setBody("{\"result_code\":\"10000\",\"return_msg\":\"ok\",\"provinces\":[]}"));

        ProvinceListResponse reply = api.getProvinceList().toBlocking().first();
        assertTrue(reply.isSuccess());
        // The JSON key provinceNm is mapped onto the provinceName field.
        assertEquals("北京", reply.provinces.get(0).provinceName);
        api.getProvinceList().toBlocking().first();

        // takeRequest returns recorded requests in arrival order, so this is the first of the two
        // calls.
        RecordedRequest first = server.takeRequest();
        assertEquals("/api/common/province", first.getPath());
        // public_key holds the per-request nonce, always 8 characters here.
        String key = first.getHeader("public_key");
        assertEquals(8, key.length());
        // The expected signature is recomputed the same way: CryptoUtils.encrypt of the secret
        // string followed by that request's nonce.
        assertEquals(CryptoUtils.encrypt("YOUR_SIGN_SECRET" + key), first.getHeader("sign"));
        // ry_app_info carries DeviceInfo.platformInfo as it is.
        assertEquals(DeviceInfo.platformInfo, first.getHeader("ry_app_info"));
        // Each request gets its own nonce, and so its own signature.
        assertNotEquals(key, server.takeRequest().getHeader("public_key"));
    }

    @Test
    public void failureCodeIsNotSuccess() {
        server.enqueue(new MockResponse().setBody("{\"result_code\":\"31001\",\"return_msg\":\"请重新登录\"}"));
        // The endpoint does not matter here; any reply is parsed into BaseResponse the same way.
        BaseResponse reply = api.sendVerifyCode("student", "13800000000", 1).toBlocking().first();
        // A 31001 reply is not a success, yet resultCode and returnMsg are still filled from
        // result_code and return_msg.
        assertFalse(reply.isSuccess());
        assertEquals("31001", reply.resultCode);
        assertEquals("请重新登录", reply.returnMsg);
    }

    @Test
    public void encodedParamIsTheHexOfTheDigest() {
        // What the server gets for a password: the hex text of its digest, hex-encoded again.
        assertEquals("3930303135303938336364323466623064363936336637643238653137663732",
                ApiClientFactory.encodeParam("abc"));
    }
}
