/*
 * Lets Clojure code stand in for a Scribe OAuth 1.0a API definition by routing each overridable
 * method through a map from method-name strings to functions. The map is the only state; the init
 * method sets it, the update method merges more entries into it, and each method reads it on every
 * call. Replacing or merging entries therefore changes behaviour on the next call, with no need to
 * rebuild the object.
 */
package c4.apis.yelp.proxy$org.scribe.builder.api;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import org.scribe.builder.api.DefaultApi10a;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.extractors.BaseStringExtractor;
import org.scribe.extractors.HeaderExtractor;
import org.scribe.extractors.RequestTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;
import org.scribe.services.SignatureService;
import org.scribe.services.TimestampService;

/**
 * Each overridable method looks up a Clojure function under the method's own name in
 * __clojureFnMap and calls it with this plus the original arguments; when no entry exists, the
 * DefaultApi10a behaviour runs instead, or, for its three abstract methods,
 * UnsupportedOperationException is thrown.
 */
public class DefaultApi10a$0 extends DefaultApi10a implements IProxy {
	 /**
	  * Replaces the whole mapping. Call it before the update method, which merges into the current
	  * map and cannot start from nothing.
	  */
	 public void __initClojureFnMappings(IPersistentMap m) {
		 __clojureFnMap = m;
	 }

	 public void __updateClojureFnMappings(IPersistentMap m) {
		 // cons with a map argument adds every entry of m to the current map; an entry whose key
		 // is already present takes the new function, and other keys stay as they were.
		 __clojureFnMap = (IPersistentMap) __clojureFnMap.cons(m);
	 }

	 public IPersistentMap __getClojureFnMappings() {
		 return __clojureFnMap;
	 }

	 /**
	  * Volatile, so a map swapped in by one thread is seen by calls on other threads. Each change
	  * builds a new persistent map rather than editing the old one.
	  */
	 private volatile IPersistentMap __clojureFnMap;

	 public int hashCode() {
		 Object fn = RT.get(__clojureFnMap,"hashCode");
		 // The mapped function may return any Number; intValue narrows it, so a Long result of
		 // 4294967297 becomes 1.
		 return (fn != null) ?   ((Number)((IFn)fn).invoke(this)).intValue(): super.hashCode();
	 }

	 public String toString() {
		 Object fn = RT.get(__clojureFnMap,"toString");
		 return (fn != null) ?   (String) ((IFn)fn).invoke(this): super.toString();
	 }
	 
	 public TimestampService getTimestampService() {
		 Object fn = RT.get(__clojureFnMap,"getTimestampService");
		 return (fn != null) ?   (TimestampService) ((IFn)fn).invoke(this): super.getTimestampService();
	 }

	 public SignatureService getSignatureService() {
		 Object fn = RT.get(__clojureFnMap,"getSignatureService");
		 return (fn != null) ?   (SignatureService) ((IFn)fn).invoke(this): super.getSignatureService();
	 }

	 public HeaderExtractor getHeaderExtractor() {
		 Object fn = RT.get(__clojureFnMap,"getHeaderExtractor");
		 return (fn != null) ?   (HeaderExtractor) ((IFn)fn).invoke(this): super.getHeaderExtractor();
	 }

	 public String getAuthorizationUrl(Token token) {
		 Object fn = RT.get(__clojureFnMap,"getAuthorizationUrl");
		 // DefaultApi10a gives no body for this method, so there is nothing to fall back to.
		 if (fn == null) throw new UnsupportedOperationException("getAuthorizationUrl");
		 return (String) ((IFn)fn).invoke(this,token);
	 }

	 public String getAccessTokenEndpoint() {
		 Object fn = RT.get(__clojureFnMap,"getAccessTokenEndpoint");
		 if (fn == null) throw new UnsupportedOperationException("getAccessTokenEndpoint");
		 return (String) ((IFn)fn).invoke(this);
	 }

	 public String getRequestTokenEndpoint() {
		 Object fn = RT.get(__clojureFnMap,"getRequestTokenEndpoint");
		 if (fn == null) throw new UnsupportedOperationException("getRequestTokenEndpoint");
		 return (String) ((IFn)fn).invoke(this);
	 }

	 public OAuthService createService(OAuthConfig config) {
		 Object fn = RT.get(__clojureFnMap,"createService");
		 // The config is passed to the mapped function after this, in the same order the method
		 // receives them.
		 return (fn != null) ?   (OAuthService) ((IFn)fn).invoke(this,config): super.createService(config);
	 }

	 public Object clone() throws CloneNotSupportedException {
		 Object fn = RT.get(__clojureFnMap,"clone");
		 // The mapped function's result is returned without a cast, since the declared return type
		 // is Object.
		 return (fn != null) ?   ((IFn)fn).invoke(this): super.clone();
	 }

	 public AccessTokenExtractor getAccessTokenExtractor() {
		 Object fn = RT.get(__clojureFnMap,"getAccessTokenExtractor");
		 return (fn != null) ?   (AccessTokenExtractor) ((IFn)fn).invoke(this): super.getAccessTokenExtractor();
	 }

	 public RequestTokenExtractor getRequestTokenExtractor() {
		 Object fn = RT.get(__clojureFnMap,"getRequestTokenExtractor");
		 return (fn != null) ?   (RequestTokenExtractor) ((IFn)fn).invoke(this): super.getRequestTokenExtractor();
	 }

	 public boolean equals(Object other) {
		 Object fn = RT.get(__clojureFnMap,"equals");
		 // The mapped function's result is cast to Boolean and unboxed, so it must return a
		 // Boolean.
		 return (fn != null) ? ((Boolean)((IFn)fn).invoke(this,other)).booleanValue(): super.equals(other);
	 }

	 public Verb getAccessTokenVerb() {
		 Object fn = RT.get(__clojureFnMap,"getAccessTokenVerb");
		 return (fn != null) ?   (Verb) ((IFn)fn).invoke(this): super.getAccessTokenVerb();
	 }

	 public Verb getRequestTokenVerb() {
		 Object fn = RT.get(__clojureFnMap,"getRequestTokenVerb");
		 return (fn != null) ?   (Verb) ((IFn)fn).invoke(this): super.getRequestTokenVerb();
	 }

	 public BaseStringExtractor getBaseStringExtractor() {
		 Object fn = RT.get(__clojureFnMap,"getBaseStringExtractor");
		 return (fn != null) ?   (BaseStringExtractor) ((IFn)fn).invoke(this): super.getBaseStringExtractor();
	 }
}
