(ns taoensso.sente
  "Stand-in for Sente: a channel socket over plain HTTP for clients named by ?client-id=ID."
  (:require [clojure.edn :as edn])
  (:import (java.util.concurrent LinkedBlockingQueue TimeUnit)))

(defn make-channel-socket-server! [_web-server-ch-adapter & [_opts]]
  (let [ch-recv (LinkedBlockingQueue.)
        connected-uids (atom #{})
        queues (atom {})
        queue #(get (swap! queues update % (fn [q] (or q (LinkedBlockingQueue.)))) %)
        uid (fn [req]
              (let [id (second (re-find #"client-id=([^&]*)" (str (:query-string req))))]
                (swap! connected-uids conj id)
                id))]
    {:ch-recv ch-recv
     :connected-uids connected-uids
     :send-fn #(.put (queue %1) %2)
     :ajax-get-or-ws-handshake-fn
     (fn [req] {:status 200 :body (pr-str (.poll (queue (uid req)) 20 TimeUnit/SECONDS))})
     :ajax-post-fn
     (fn [req]
       (.put ch-recv {:uid (uid req) :event (edn/read-string (slurp (:body req)))})
       {:status 200})}))
