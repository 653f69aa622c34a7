;; Signs a Yelp search request through the proxy and prints it; nothing is sent.
;; Args: KEY SECRET TOKEN TOKEN_SECRET TERM
(import '(org.scribe.builder ServiceBuilder) '(org.scribe.model OAuthRequest Token Verb))

(let [[key secret token token-secret term] *command-line-args*
      api (init-proxy (c4.apis.yelp.proxy$org.scribe.builder.api.DefaultApi10a$0.)
            {"getRequestTokenEndpoint" (fn [_] "https://api.yelp.com/oauth/request_token")
             "getAccessTokenEndpoint" (fn [_] "https://api.yelp.com/oauth/access_token")
             "getAuthorizationUrl" (fn [_ t] (str "https://api.yelp.com/oauth/authorize?oauth_token=" (.getToken t)))})
      service (-> (ServiceBuilder.) (.provider api) (.apiKey key) (.apiSecret secret) .build)
      token (Token. token token-secret)
      request (OAuthRequest. Verb/GET "https://api.yelp.com/v2/search")]
  (.addQuerystringParameter request "term" term)
  (.signRequest service token request)
  (println (.getAuthorizationUrl service token))
  (println (get (.getHeaders request) "Authorization")))
