package io.toro.coder.httpclient.cookie;

import java.util.Collection;
import java.util.List;

public interface CookieStore {

    void store(Collection<Cookie> cookies);             // 添加Cookie
    void remove(Collection<Cookie> cookies);    // 移除Cookie

    /**
     * @return 所有的Cookie不过滤path
     */
    List<Cookie> getCookies();
    /**
     * @param uri 只获取满足uri的Cookie
     * @return 满足uri的Cookie
     */
    List<Cookie> getCookies(String uri);

    /**
     * Removes every stored cookie, unlike remove, which drops only the given ones.
     */
    void clearAll();
}
