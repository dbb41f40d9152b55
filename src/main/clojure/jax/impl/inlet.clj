(ns jax.impl.inlet
  (:require [clojure.tools.logging :as log]))

(defmulti process! (fn [tag _] tag))

(defmethod process! :default [tag _]
  (log/warn "jax: no process! method for" tag))
