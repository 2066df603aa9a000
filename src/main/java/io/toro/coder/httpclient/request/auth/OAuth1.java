/*
 * Keeps the OAuth 1.0a settings as bindable string properties and builds an OAuth Authorization
 * value from them. getAuthValue resolves each setting and fills an ordered map of oauth_
 * parameters. It then signs them, using baseString and hmacSha1 or the key itself for PLAINTEXT,
 * and renders the map as quoted, encoded name=value items. baseString reads the request's URL and
 * enabled query pairs, so it relies on toMessage having resolved the variables and written back
 * the path-substituted URL first.
 */
package io.toro.coder.httpclient.request.auth;

import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.coder.httpclient.variable.VariableManager;
import io.toro.coder.httpclient.variable.VariableNotFoundException;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * OAuth 1.0a, signed as RFC 5849 section 3.4 describes.
 */
public class OAuth1 extends AbstractAuth {

	public static final String P_ACCESS_TOKEN = "accessToken";
	public static final String P_CONSUMER_KEY = "consumerKey";
	public static final String P_CONSUMER_SECRET = "consumerSecret";
	public static final String P_NONCE = "nonce";
	public static final String P_REALM = "realm";
	public static final String P_SIGNATURE_METHOD = "signatureMethod";
	public static final String P_TIMESTAMP = "timestamp";
	public static final String P_TOKEN_SECRET = "tokenSecret";
	public static final String P_VERSION = "version";

	public static final String HMAC_SHA1 = "HMAC-SHA1";
	public static final String PLAINTEXT = "PLAINTEXT";

	private String accessToken = "";
	private String consumerKey = "";
	private String consumerSecret = "";
	private String nonce = "";
	private String realm = "";
	/**
	 * HMAC-SHA1 is the default, and a method that resolves to empty at signing time also falls
	 * back to it.
	 */
	private String signatureMethod = HMAC_SHA1;
	private String timestamp = "";
	private String tokenSecret = "";
	private String version = "";

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		String oldAccessToken = this.accessToken;
		this.accessToken = accessToken;
		firePropertyChange(P_ACCESS_TOKEN, oldAccessToken, accessToken);
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		String oldConsumerKey = this.consumerKey;
		this.consumerKey = consumerKey;
		firePropertyChange(P_CONSUMER_KEY, oldConsumerKey, consumerKey);
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	public void setConsumerSecret(String consumerSecret) {
		String oldConsumerSecret = this.consumerSecret;
		this.consumerSecret = consumerSecret;
		firePropertyChange(P_CONSUMER_SECRET, oldConsumerSecret, consumerSecret);
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		String oldNonce = this.nonce;
		this.nonce = nonce;
		firePropertyChange(P_NONCE, oldNonce, nonce);
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		String oldRealm = this.realm;
		this.realm = realm;
		firePropertyChange(P_REALM, oldRealm, realm);
	}

	public String getSignatureMethod() {
		return signatureMethod;
	}

	public void setSignatureMethod(String signatureMethod) {
		String oldSignatureMethod = this.signatureMethod;
		this.signatureMethod = signatureMethod;
		firePropertyChange(P_SIGNATURE_METHOD, oldSignatureMethod, signatureMethod);
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		String oldTimestamp = this.timestamp;
		this.timestamp = timestamp;
		firePropertyChange(P_TIMESTAMP, oldTimestamp, timestamp);
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		String oldTokenSecret = this.tokenSecret;
		this.tokenSecret = tokenSecret;
		firePropertyChange(P_TOKEN_SECRET, oldTokenSecret, tokenSecret);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		String oldVersion = this.version;
		this.version = version;
		firePropertyChange(P_VERSION, oldVersion, version);
	}

	@Override
	public AuthType getType() {
		return AuthType.OAUTH1;
	}

	@Override
	protected String getAuthValue(HttpRequest httpRequest, VariableManager variableManager) throws VariableNotFoundException {
		String key = resolve(httpRequest, variableManager, P_CONSUMER_KEY, consumerKey);
		// Without a consumer key no value is built, whatever else is set.
		if (StringUtils.isEmpty(key)) {
			return "";
		}
		String token = resolve(httpRequest, variableManager, P_ACCESS_TOKEN, accessToken);
		String method = StringUtils.defaultIfEmpty(resolve(httpRequest, variableManager, P_SIGNATURE_METHOD, signatureMethod), HMAC_SHA1);
		String oauthVersion = resolve(httpRequest, variableManager, P_VERSION, version);
		// Insertion order is the order of the items in the header, and the signature is put last.
		Map<String, String> oauth = new LinkedHashMap<>();
		oauth.put("oauth_consumer_key", key);
		// oauth_token and oauth_version are left out when empty rather than sent blank.
		if (StringUtils.isNotEmpty(token)) {
			oauth.put("oauth_token", token);
		}
		oauth.put("oauth_signature_method", method);
		// An empty timestamp or nonce is generated on each call, as seconds since the epoch and a
		// 32-hex-digit random UUID, so two calls produce different signatures.
		oauth.put("oauth_timestamp", StringUtils.defaultIfEmpty(resolve(httpRequest, variableManager, P_TIMESTAMP, timestamp),
				String.valueOf(System.currentTimeMillis() / 1000)));
		oauth.put("oauth_nonce", StringUtils.defaultIfEmpty(resolve(httpRequest, variableManager, P_NONCE, nonce),
				UUID.randomUUID().toString().replace("-", "")));
		if (StringUtils.isNotEmpty(oauthVersion)) {
			oauth.put("oauth_version", oauthVersion);
		}

		// Both secrets are encoded and joined by &, and the & stays even when the token secret is
		// empty; for example, the consumer secret "a b" gives a%20b&.
		String signingKey = encode(resolve(httpRequest, variableManager, P_CONSUMER_SECRET, consumerSecret)) + "&"
				+ encode(resolve(httpRequest, variableManager, P_TOKEN_SECRET, tokenSecret));
		// PLAINTEXT uses the key itself as the signature, and any other method name is signed as
		// HMAC-SHA1. The signature is computed after all other oauth_ parameters are in the map,
		// so they are part of the base string and oauth_signature is not.
		oauth.put("oauth_signature", PLAINTEXT.equalsIgnoreCase(method) ? signingKey
				: hmacSha1(signingKey, baseString(httpRequest, oauth)));

		String oauthRealm = resolve(httpRequest, variableManager, P_REALM, realm);
		String header = oauth.entrySet().stream().map(e -> e.getKey() + "=\"" + encode(e.getValue()) + "\"")
				.collect(Collectors.joining(", "));
		// The realm is written without encoding and is not signed, because it is added after the
		// signature.
		return "OAuth " + (StringUtils.isEmpty(oauthRealm) ? "" : "realm=\"" + oauthRealm + "\", ") + header;
	}

	/**
	 * The method, the URL without its query, and the sorted query and oauth parameters.
	 */
	private static String baseString(HttpRequest httpRequest, Map<String, String> oauth) {
		// The fragment is dropped first, so it is part of neither the query nor the base URI.
		String url = StringUtils.substringBefore(httpRequest.getUrl(), "#");
		List<String[]> parameters = new ArrayList<>();
		// Pairs already in the URL are decoded and then re-encoded, so %20 and + both become %20.
		// A pair without = gets an empty value, and a URL with no query adds nothing.
		for (String pair : StringUtils.split(StringUtils.substringAfter(url, "?"), '&')) {
			parameters.add(new String[] { encode(URLDecoder.decode(StringUtils.substringBefore(pair, "="), StandardCharsets.UTF_8)),
					encode(URLDecoder.decode(StringUtils.substringAfter(pair, "="), StandardCharsets.UTF_8)) });
		}
		// The request's enabled query pairs are added too, because toMessage appends them to the
		// URL only after signing.
		for (NameValuePair pair : httpRequest.getParameters()) {
			if (pair.isEnabled() && pair.getPairType() == NameValuePair.PairType.QUERY) {
				parameters.add(new String[] { encode(pair.getName()), encode(pair.getValue()) });
			}
		}
		oauth.forEach((name, value) -> parameters.add(new String[] { encode(name), encode(value) }));
		// Sorted by encoded name, then by encoded value, so duplicate names are ordered by value;
		// for example, b=2, a=9, a=1 become a=1&a=9&b=2.
		parameters.sort(Comparator.comparing((String[] pair) -> pair[0]).thenComparing(pair -> pair[1]));

		URI uri = URI.create(StringUtils.substringBefore(url, "?"));
		String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
		int port = uri.getPort();
		boolean defaultPort = port == -1 || port == ("https".equals(scheme) ? 443 : 80);
		String baseUri = scheme + "://" + uri.getHost().toLowerCase(Locale.ROOT) + (defaultPort ? "" : ":" + port)
				+ StringUtils.defaultIfEmpty(uri.getRawPath(), "/");
		String normalized = parameters.stream().map(pair -> pair[0] + "=" + pair[1]).collect(Collectors.joining("&"));
		// The three parts are joined by &, and the URI and the parameter string are each encoded
		// again, so & and = inside them become %26 and %3D.
		return httpRequest.getHttpMethod().name() + "&" + encode(baseUri) + "&" + encode(normalized);
	}

	private static String hmacSha1(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			// The result is the Base64 form of the 20-byte digest, which is 28 characters long.
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			// HmacSHA1 is an algorithm every Java platform must supply, and any failure here is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * RFC 3986 percent-encoding; null is encoded as the empty string.
	 */
	private static String encode(String value) {
		// URLEncoder encodes for forms, so its output is adjusted: + becomes %20, * becomes %2A,
		// and ~ is restored. For example, "a b*~" gives a%20b%2A~.
		return URLEncoder.encode(StringUtils.defaultString(value), StandardCharsets.UTF_8).replace("+", "%20")
				.replace("*", "%2A").replace("%7E", "~");
	}

	@Override
	public int hashCode() {
		return Objects.hash(accessToken, consumerKey, consumerSecret, nonce, realm, signatureMethod, timestamp, tokenSecret, version);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		OAuth1 other = (OAuth1) obj;
		return Objects.equals(accessToken, other.accessToken) && Objects.equals(consumerKey, other.consumerKey)
				&& Objects.equals(consumerSecret, other.consumerSecret) && Objects.equals(nonce, other.nonce)
				&& Objects.equals(realm, other.realm) && Objects.equals(signatureMethod, other.signatureMethod)
				&& Objects.equals(timestamp, other.timestamp) && Objects.equals(tokenSecret, other.tokenSecret)
				&& Objects.equals(version, other.version);
	}
}
