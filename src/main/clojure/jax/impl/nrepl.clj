(ns jax.impl.nrepl
  (:require [clojure.tools.logging :as log]
            [nrepl.server :as nrepl]))

(defn server []
  (let [s (nrepl/start-server :port 0)]
    (log/info "jax: nREPL server on port" (:port s))
    s))
