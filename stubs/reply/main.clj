(ns reply.main
  "Stand-in for REPLy: evaluates lines of standard input on the nREPL server at --attach [host:]port."
  (:require [nrepl.core :as nrepl]))

(defn -main [& args]
  (let [[_ host port] (re-matches #"(?:(.+):)?(\d+)" (str (second (drop-while #(not= "--attach" %) args))))]
    (if-not port
      (println "Usage: --attach [host:]port")
      (with-open [conn (nrepl/connect :host (or host "localhost") :port (parse-long port))]
        (let [session (nrepl/client-session (nrepl/client conn Long/MAX_VALUE))]
          (loop []
            (print "=> ")
            (flush)
            (when-let [line (read-line)]
              (let [{:keys [out err value]} (nrepl/combine-responses (nrepl/message session {:op "eval" :code line}))]
                (print (str out err))
                (run! println value)
                (recur))))
          (shutdown-agents))))))
