package com.pelmebex.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ex.videosdk.bean.SDKConfig;
import com.google.gson.Gson;
import com.zjch.common.network.base.ApiResponse;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The SDK's API service as ServiceLocatorKt builds it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SdkNetworkTest {
    interface Suspended<T> {
        Object run(Continuation<? super T> continuation);
    }

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Suspended<T> call) throws Exception {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.run((Continuation<? super T>) c));
    }

    private static RequestBody body(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
    }

    private static String token() throws Exception {
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
                "app_id=a1&package_name=p&timestamp=1&user_id=u1&app_secret=".getBytes(StandardCharsets.UTF_8))));
        ApiResponse<com.ex.videosdk.bean.TokenBean> login = call(c -> ServiceLocatorKtKt.getApiService().login(
                body("app_id", "a1", "package_name", "p", "timestamp", "1", "user_id", "u1", "sign", sign), c));
        assertEquals(200, login.getCode());
        return login.getData().getToken();
    }

    @Test
    public void callsGoOutEncryptedAndAnswersComeBackDecrypted() throws Exception {
        String token = token();
        ApiResponse<SDKConfig> config = call(c -> ServiceLocatorKtKt.getApiService().getSystemConfig(body("token", token), c));
        assertEquals(200, config.getCode());
        assertFalse(config.getData().getMotivation_ad_type().isEmpty());
        List<StubServer.Request> requests = StubServer.requests();
        StubServer.Request last = requests.get(requests.size() - 1);
        assertTrue(last.path.endsWith("/bcsdk/api/sdk/app/system/config"));
        assertFalse("the body is not plain JSON", last.body.contains("token"));
        assertEquals("1", last.headers.get("Language-type").get(0));

        ApiResponse<SDKConfig> refused = call(c -> ServiceLocatorKtKt.getApiService().getSystemConfig(body("token", "nobody"), c));
        assertEquals(401, refused.getCode());
        assertNull(refused.getData());
    }
}
