/*
 * Checks that SgCamUrlManager fetches the image list with the account headers, answers later
 * lookups from a cache for 60 seconds, and downloads again once the cache expires. Answers arrive
 * through callbacks that add to a list; Idle.until waits for the ones that need a download.
 */
package com.evtaren.app.trafficcam.sg.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.sg.LTADataRequest;
import com.evtaren.app.trafficcam.sg.TestDataMall;
import com.sun.net.httpserver.Headers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manager needs no app
public class SgCamUrlManagerTest {

    @Test
    public void downloadsWithTheAccountHeadersAndReusesTheListForAMinute() throws Exception {
        SgCamUrlManager manager = new SgCamUrlManager();
        List<String> urls = new ArrayList<>();
        // try-with-resources stops the server and restores the property even if an assertion
        // fails.
        try (TestDataMall mall = new TestDataMall("1701", "1702")) {
            long before = System.currentTimeMillis();
            manager.getUrl("1701", urls::add);
            Idle.until("the url", () -> urls.size() == 1);
            assertEquals(mall.url + "images/1701.png", urls.get(0));
            Headers headers = mall.listRequests.get(0);
            assertEquals(LTADataRequest.accountKey, headers.getFirst("AccountKey"));
            assertEquals(LTADataRequest.uniqueUserId, headers.getFirst("UniqueUserID"));
            assertEquals("application/json", headers.getFirst("Accept"));
            // The expiry must be one minute after the download: no earlier than 60000 ms after the
            // request started and no later than 60000 ms after now.
            assertTrue(manager.expireTimeMs >= before + 60000
                    && manager.expireTimeMs <= System.currentTimeMillis() + 60000);

            // From the cache: answered at once, without a second download; unknown id gives "".
            manager.getUrl("1702", urls::add);
            manager.getUrl("9999", urls::add);
            assertEquals(mall.url + "images/1702.png", urls.get(1));
            // An id missing from the cached list gives an empty string, not null.
            assertEquals("", urls.get(2));
            assertEquals(1, mall.listRequests.size());

            // Putting the expiry in the past forces the next lookup to download the list again.
            manager.expireTimeMs = System.currentTimeMillis() - 1; // the minute is over
            manager.getUrl("1701", urls::add);
            Idle.until("the url after expiry", () -> urls.size() == 4);
            // The fourth answer needed a second list request.
            assertEquals(2, mall.listRequests.size());
        }
    }
}
