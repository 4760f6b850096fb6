/*
 * Checks how VolleyClient.post delivers results under each CachePolicy. Recorder turns each
 * callback into an event string. call posts an empty Request and drives the main looper until
 * "finish" appears. store plants a cache entry under the key that CachePolicy derives from a URL.
 * The first test depends on the order of its calls, because each network answer it receives is
 * kept in the cache that the later cache reads use.
 */
package com.android.volley.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cache policies and the error path of the app's networking layer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VolleyClientTest {
    private static final String EXCHANGES = "http://www.service.example/frontend/exchange/pull";
    /**
     * A path the service does not serve, so the network step fails there and only a planted cache
     * entry can answer.
     */
    private static final String NOWHERE = "http://www.service.example/frontend/no/such/path";

    /** Records what a call delivers, in order: the exchanges' count, "fail", "finish". */
    static class Recorder extends ResponseListener<DataResponse<List<Exchange>>> {
        final List<String> events = new ArrayList<>();

        @Override
        protected void onSuccess(DataResponse<List<Exchange>> response) {
            // Records the element class and the list size, for example "Exchange x1" for one
            // exchange. It reads the first element, so an empty data list would throw here.
            events.add(response.getData().get(0).getClass().getSimpleName() + " x" + response.getData().size());
        }

        @Override
        protected void onFail(VolleyError error) {
            events.add("fail");
        }

        @Override
        protected void onFinish() {
            events.add("finish");
        }
    }

    static List<String> call(String url, String policy) {
        Recorder r = new Recorder();
        RequestParams params = new RequestParams();
        params.setRequest(new com.zx.datamodels.common.request.Request());
        // A null policy passes no CachePolicy at all, rather than some default one.
        VolleyClient.getInstance().post(url, params, null, policy == null ? null : new CachePolicy(policy), r, 0);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds for "finish". Unlike AccountRoundTripTest, it does not fail on a
        // timeout, so a missing finish shows up as a shorter event list in the caller's assertion.
        while (!r.events.contains("finish") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return r.events;
    }

    static void store(String url, String body) throws Exception {
        Cache.Entry entry = new Cache.Entry();
        entry.data = body.getBytes("UTF-8");
        // Setting both TTLs to Long.MAX_VALUE keeps the entry from ever counting as expired or in
        // need of a refresh.
        entry.ttl = entry.softTtl = Long.MAX_VALUE;
        // The key is made by a CACHE_ONLY policy but read back by other policies in the second
        // test, so cacheKey must not depend on the policy.
        VolleyClient.getInstance().getCache().put(new CachePolicy(CachePolicy.CACHE_ONLY).cacheKey(url), entry);
    }

    @Test
    public void theNetworksAnswerIsParsedAndKeptForTheCache() {
        // Before any network call nothing is cached for EXCHANGES, so CACHE_ONLY reports "fail"
        // and then "finish".
        assertEquals(listOf("fail", "finish"), call(EXCHANGES, CachePolicy.CACHE_ONLY));
        List<String> fresh = call(EXCHANGES, CachePolicy.NETWORK_ONLY);
        assertEquals(2, fresh.size());
        assertTrue(fresh.get(0), fresh.get(0).startsWith("Exchange x"));
        // The NETWORK_ONLY answer has now been stored, so a CACHE_ONLY read reproduces the same
        // events.
        assertEquals(fresh, call(EXCHANGES, CachePolicy.CACHE_ONLY));
        // cache_then_network: the stored answer, then the network's, and one finish
        assertEquals(listOf(fresh.get(0), fresh.get(0), "finish"), call(EXCHANGES, CachePolicy.CACHE_THEN_NETWORK));
        // cache_then_network_2: the network's answer only when it differs from the stored one
        assertEquals(listOf(fresh.get(0), "finish"), call(EXCHANGES, CachePolicy.CACHE_THEN_NETWORK_2));
    }

    @Test
    public void eachPolicyPicksCacheOrNetworkWhenTheNetworkFails() throws Exception {
        // The planted body has code 0 and one exchange, which Recorder reports as "Exchange x1".
        store(NOWHERE, "{\"code\":0,\"data\":[{\"exchangeId\":1}]}");
        assertEquals(listOf("Exchange x1", "finish"), call(NOWHERE, CachePolicy.CACHE_ELSE_NETWORK));
        assertEquals(listOf("Exchange x1", "finish"), call(NOWHERE, CachePolicy.NETWORK_ELSE_CACHE));
        // CACHE_THEN_NETWORK delivers the stored answer and still reports the network failure
        // before finishing.
        assertEquals(listOf("Exchange x1", "fail", "finish"), call(NOWHERE, CachePolicy.CACHE_THEN_NETWORK));
        assertEquals(listOf("fail", "finish"), call(NOWHERE, CachePolicy.NETWORK_ONLY));
        assertEquals(listOf("fail", "finish"), call(NOWHERE, null));
    }

    @Test
    public void anUnreachableHostFailsThenFinishes() {
        assertEquals(listOf("fail", "finish"), call("http://unknown.host.invalid/frontend/exchange/pull", null));
        // Policy names form a fixed set checked by containCachePolicyType; an unknown name such as
        // cache_forever is rejected.
        assertTrue(!CachePolicy.containCachePolicyType("cache_forever"));
    }

    private static List<String> listOf(String... s) {
        return java.util.Arrays.asList(s);
    }
}
