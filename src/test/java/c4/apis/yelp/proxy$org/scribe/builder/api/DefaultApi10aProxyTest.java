/*
 * Exercises a Clojure proxy of scribe's DefaultApi10a by filling its method map with Clojure fns,
 * which are read from source strings and then evaluated, and then drives the proxy through a
 * scribe OAuthService. The helpers build the proxy (api) and wrap it in a service with a fixed
 * consumer key and secret (service). The sign helper signs a GET search request with a fixed token
 * and returns the Authorization header. The tests cover mapped methods, defaults for unmapped
 * methods, update-proxy merging and nil reverting, and Object methods.
 */
package c4.apis.yelp.proxy$org.scribe.builder.api;

import static org.junit.Assert.*;

import clojure.java.api.Clojure;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.RT;

import java.net.URLEncoder;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class DefaultApi10aProxyTest {
	 static final IFn INIT = Clojure.var("clojure.core", "init-proxy");
	 static final IFn UPDATE = Clojure.var("clojure.core", "update-proxy");
	 static final IFn MAPPINGS = Clojure.var("clojure.core", "proxy-mappings");
	 static final String URL = "http://api.yelp.com/v2/search";
	 static final Token TOKEN = new Token("tok", "tsecret");

	 /**
	  * Reads the text as one Clojure form and evaluates it, so map literals containing fn and
	  * reify forms become real function objects.
	  */
	 static Object clj(String src) {
		 return Clojure.var("clojure.core", "eval").invoke(Clojure.read(src));
	 }

	 /**
	  * init-proxy installs the map as the proxy's method table, keyed by method-name strings, and
	  * returns the same proxy, hence the cast.
	  */
	 static DefaultApi10a$0 api(String map) {
		 return (DefaultApi10a$0) INIT.invoke(new DefaultApi10a$0(), clj(map));
	 }

	 static OAuthService service(DefaultApi10a$0 api) {
		 return new ServiceBuilder().provider(api).apiKey("key").apiSecret("secret").build();
	 }

	 /**
	  * The OAuth parameters end up in the Authorization header, so the header is what gets
	  * returned and inspected.
	  */
	 static String sign(OAuthService service) {
		 OAuthRequest request = new OAuthRequest(Verb.GET, URL);
		 request.addQuerystringParameter("term", "tacos");
		 service.signRequest(TOKEN, request);
		 return request.getHeaders().get("Authorization");
	 }

	 static String enc(String s) throws Exception {
		 return URLEncoder.encode(s, "UTF-8");
	 }

	 @Test
	 public void authorizationUrlAndEndpointsComeFromFns() {
		 DefaultApi10a$0 api = api("{\"getRequestTokenEndpoint\" (fn [_] \"https://y/request\")"
				 + " \"getAccessTokenEndpoint\" (fn [_] \"https://y/access\")"
				 + " \"getAuthorizationUrl\" (fn [_ t] (str \"https://y/auth?oauth_token=\" (.getToken t)))}");
		 assertEquals("https://y/auth?oauth_token=tok", service(api).getAuthorizationUrl(TOKEN));
		 assertEquals("https://y/request", api.getRequestTokenEndpoint());
		 assertEquals("https://y/access", api.getAccessTokenEndpoint());
	 }

	 @Test
	 public void signsWithHmacSha1OfTheBaseString() throws Exception {
		 // Pinning the timestamp and nonce through a mapped timestamp service makes the signature
		 // deterministic, so it can be recomputed below.
		 String header = sign(service(api("{\"getTimestampService\" (constantly (reify org.scribe.services.TimestampService"
				 + " (getTimestampInSeconds [_] \"1300000000\") (getNonce [_] \"n0nce\")))}")));
		 // The parameters are sorted by name and include the oauth ones plus the query parameter
		 // term, as the signature base string requires.
		 String params = "oauth_consumer_key=key&oauth_nonce=n0nce&oauth_signature_method=HMAC-SHA1"
				 + "&oauth_timestamp=1300000000&oauth_token=tok&oauth_version=1.0&term=tacos";
		 Mac mac = Mac.getInstance("HmacSHA1");
		 // The HMAC key is the consumer secret and the token secret joined by '&'.
		 mac.init(new SecretKeySpec("secret&tsecret".getBytes("UTF-8"), "HmacSHA1"));
		 String signature = Base64.getEncoder().encodeToString(
				 mac.doFinal(("GET&" + enc(URL) + "&" + enc(params)).getBytes("UTF-8")));
		 assertTrue(header, header.startsWith("OAuth "));
		 assertTrue(header, header.contains("oauth_signature=\"" + enc(signature) + "\""));
	 }

	 @Test
	 public void mappedPartsWinOverDefaults() {
		 // Built from an empty map, so it uses every default; it is kept so that a mapped
		 // createService can return it later.
		 OAuthService own = service(api("{}"));
		 DefaultApi10a$0 api = api("{\"getSignatureService\" (constantly (org.scribe.services.PlaintextSignatureService.))"
				 + " \"getAccessTokenVerb\" (constantly org.scribe.model.Verb/GET)}");
		 // The plaintext signature is the raw key secret&tsecret, which is percent-encoded in the
		 // header as secret%26tsecret.
		 assertTrue(sign(service(api)).contains("oauth_signature=\"secret%26tsecret\""));
		 assertEquals(Verb.GET, api.getAccessTokenVerb());
		 // ServiceBuilder.build delegates to the api's createService, so mapping it to a constant
		 // makes build return that exact instance.
		 UPDATE.invoke(api, RT.map("createService", Clojure.var("clojure.core", "constantly").invoke(own)));
		 assertSame(own, service(api));
	 }

	 @Test
	 public void updateProxyMergesReplacesAndRevertsOnNil() {
		 DefaultApi10a$0 api = api("{\"toString\" (fn [_] \"a\") \"getAccessTokenEndpoint\" (fn [_] \"x\")}");
		 // The update merges maps: toString is replaced, getAccessTokenEndpoint is kept and
		 // getRequestTokenEndpoint is added, which gives three entries.
		 UPDATE.invoke(api, clj("{\"toString\" (fn [_] \"b\") \"getRequestTokenEndpoint\" (fn [_] \"r\")}"));
		 assertEquals("b", api.toString());
		 assertEquals("x", api.getAccessTokenEndpoint());
		 assertEquals("r", api.getRequestTokenEndpoint());
		 assertEquals(3, ((IPersistentMap) MAPPINGS.invoke(api)).count());
		 // A nil value drops the mapping, so toString falls back to Object's class@hash form.
		 UPDATE.invoke(api, clj("{\"toString\" nil}"));
		 assertTrue(api.toString().startsWith(DefaultApi10a$0.class.getName() + "@"));
	 }

	 @Test
	 public void objectMethodsFromFns() throws Exception {
		 DefaultApi10a$0 api = api("{\"toString\" (fn [_] \"yelp\") \"hashCode\" (fn [_] 42)"
				 + " \"equals\" (fn [_ o] (= \"same\" o)) \"clone\" (fn [_] :copy)}");
		 assertEquals("yelp", api.toString());
		 assertEquals(42, api.hashCode());
		 assertTrue(api.equals("same"));
		 // The mapped equals only accepts the string "same", so even a self-comparison is false.
		 assertFalse(api.equals(api));
		 assertEquals(clj(":copy"), api.clone());
	 }

	 @Test
	 public void uninitialisedProxyRunsDefaultsAndRefusesWhatHasNone() throws Exception {
		 // Constructed without init-proxy, so no method is mapped.
		 DefaultApi10a$0 api = new DefaultApi10a$0();
		 OAuthService service = service(api);
		 String header = sign(service);
		 assertTrue(header, header.contains("oauth_signature_method=\"HMAC-SHA1\""));
		 assertTrue(header, header.matches(".*oauth_timestamp=\"\\d{10}\".*") && header.contains("oauth_nonce=\""));
		 assertEquals(Verb.POST, api.getAccessTokenVerb());
		 assertTrue(api.equals(api));
		 assertEquals(System.identityHashCode(api), api.hashCode());
		 // Unmapped abstract methods throw UnsupportedOperationException named after the method;
		 // getAuthorizationUrl is reached through the service.
		 assertEquals("getAuthorizationUrl", assertThrows(UnsupportedOperationException.class, () -> service.getAuthorizationUrl(TOKEN)).getMessage());
		 assertEquals("getAccessTokenEndpoint", assertThrows(UnsupportedOperationException.class, api::getAccessTokenEndpoint).getMessage());
		 assertEquals("getRequestTokenEndpoint", assertThrows(UnsupportedOperationException.class, api::getRequestTokenEndpoint).getMessage());
		 // An unmapped clone falls through to Object.clone, which throws here.
		 assertThrows(CloneNotSupportedException.class, api::clone);
	 }
}
