package app.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBlockerTest {
    @Test
    public void requestsToBlockedDomainsAreAdsUnlessWhitelistedAndGetAnEmptyAnswer() throws Exception {
        AdBlocker.instance = null;
        assertFalse(AdBlocker.isAd("https://pagead2.googlesyndication.com/pagead/show_ads.js"));
        AdBlocker.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(AdBlocker.isAd("https://pagead2.googlesyndication.com/pagead/show_ads.js"));
        assertTrue(AdBlocker.isAd("https://WWW.Facebook.com/tr?id=1"));
        assertFalse(AdBlocker.isAd("https://news.example/article.html"));
        assertFalse(AdBlocker.isAd("https://www.appsite.example/?ref=doubleclick.net"));
        assertEquals(-1, AdBlocker.createEmptyResponse().getData().read());
    }
}
