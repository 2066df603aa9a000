package io.toro.coder.httpclient.cookie;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class InMemoryCookieStoreTest {

    private static Cookie cookie(String name, String domain, String path) {
        Cookie cookie = new Cookie(name);
        cookie.setValue(name + " value");
        cookie.setDomain(domain);
        cookie.setPath(path);
        return cookie;
    }

    @Test
    void cookiesAreKeptReplacedRemovedAndMatchedToUris() {
        CookieStore store = new InMemoryCookieStore();
        Cookie site = cookie("site", ".example.com", "/");
        Cookie app = cookie("app", "example.com", "/app");
        Cookie secure = cookie("secure", "example.com", "/");
        secure.setSecure(true);
        Cookie expired = cookie("expired", "example.com", "/");
        expired.setExpiresAt(System.currentTimeMillis() - 1000);
        Cookie other = cookie("other", "other.org", "/");
        store.store(List.of(site, app, secure, expired, other));
        Cookie newSite = cookie("site", ".example.com", "/");
        store.store(List.of(newSite));

        assertEquals(List.of(app, secure, expired, other, newSite), store.getCookies());
        assertEquals(List.of(app, newSite), store.getCookies("http://www.example.com/app/page"));
        assertEquals(List.of(newSite), store.getCookies("http://example.com/application"));
        assertEquals(List.of(app, secure, newSite), store.getCookies("https://example.com/app"));
        assertEquals(List.of(), store.getCookies("http://notexample.com/app"));

        store.remove(List.of(cookie("app", "example.com", "/app")));
        assertEquals(List.of(newSite), store.getCookies("http://example.com/app"));
        store.clearAll();
        assertEquals(List.of(), store.getCookies());
    }
}
