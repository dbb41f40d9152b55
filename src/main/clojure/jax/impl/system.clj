(ns jax.impl.system
  (:require [clojure.tools.logging :as log]
            [clojure.tools.logging.impl :as impl])
  (:import (com.cycling74.max MaxSystem)))

(def jaxes (atom []))

(defn register-jax [jax]
  (swap! jaxes conj jax))

(def max-logger-factory
  (reify
    impl/LoggerFactory
    (name [_] "max")
    (get-logger [this _] this)
    impl/Logger
    (enabled? [_ _] true)
    (write! [_ level e msg]
      (let [s (str msg (some->> e (str " ")))]
        (if (#{:warn :error :fatal} level)
          (MaxSystem/error s)
          (MaxSystem/post s))))))

(defn set-logger-factory! []
  (alter-var-root #'log/*logger-factory* (constantly max-logger-factory)))
