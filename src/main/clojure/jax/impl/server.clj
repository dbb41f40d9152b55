(ns jax.impl.server
  (:require [clojure.tools.logging :as log]
            [ring.adapter.jetty :as jetty]
            [taoensso.sente :as sente]))

(defn sente []
  (sente/make-channel-socket-server! nil))

(defn server [{:keys [ajax-get-or-ws-handshake-fn ajax-post-fn]}]
  (let [s (jetty/run-jetty
           (fn [{:keys [request-method uri] :as req}]
             (case [request-method uri]
               [:get "/chsk"] (ajax-get-or-ws-handshake-fn req)
               [:post "/chsk"] (ajax-post-fn req)
               {:status 404}))
           {:port 0 :join? false})]
    (log/info "jax: web server on port" (.getLocalPort (first (.getConnectors s))))
    s))
