/*
 * Holds cookies in one list guarded by the object's monitor. store replaces cookies that have the
 * same name, domain and path. getCookies(String) picks the cookies to send to a URI by host, path,
 * scheme and expiry.
 */
package io.toro.coder.httpclient.cookie;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps cookies in memory; a cookie is known by its name, domain and path.
 */
public class InMemoryCookieStore implements CookieStore {

    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void store(Collection<Cookie> newCookies) {
        // Removing first keeps one stored cookie per name, domain and path; duplicates inside
        // newCookies itself are all added.
        remove(newCookies);
        cookies.addAll(newCookies);
    }

    @Override
    public synchronized void remove(Collection<Cookie> removed) {
        cookies.removeIf(cookie -> removed.stream().anyMatch(other -> Objects.equals(cookie.getName(), other.getName())
                && Objects.equals(cookie.getDomain(), other.getDomain()) && Objects.equals(cookie.getPath(), other.getPath())));
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        // Returns a copy, so callers can iterate it while another thread stores cookies.
        return new ArrayList<>(cookies);
    }

    /**
     * Those whose domain holds the uri's host and whose path holds its path; secure ones only over
     * https, and none that has expired.
     */
    @Override
    public synchronized List<Cookie> getCookies(String uri) {
        URI target = URI.create(uri);
        // A URI with no host, such as a relative one, gives an empty host, which matches only a
        // cookie with an empty domain.
        String host = StringUtils.defaultString(target.getHost()).toLowerCase(Locale.ROOT);
        String path = StringUtils.defaultIfEmpty(target.getPath(), "/");
        boolean https = "https".equalsIgnoreCase(target.getScheme());
        long now = System.currentTimeMillis();
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // A leading dot is dropped and case is ignored, so the domain .Example.com matches the
            // hosts example.com and api.example.com but not badexample.com.
            String domain = StringUtils.removeStart(StringUtils.defaultString(cookie.getDomain()).toLowerCase(Locale.ROOT), ".");
            String cookiePath = StringUtils.defaultIfEmpty(cookie.getPath(), "/");
            // The path /api matches /api and /api/users but not /apis, because the prefix test
            // uses /api/. An expiry of 0 marks a cookie that never expires here.
            if ((host.equals(domain) || host.endsWith("." + domain))
                    && (path.equals(cookiePath) || path.startsWith(StringUtils.appendIfMissing(cookiePath, "/")))
                    && (https || !cookie.isSecure()) && (cookie.getExpiresAt() == 0 || cookie.getExpiresAt() > now)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    @Override
    public synchronized void clearAll() {
        cookies.clear();
    }
}
