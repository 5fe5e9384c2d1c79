// Stand-in for the app's API server (here: the IM relay part), written for local runs and tests.
// Holds one message queue per IM identifier; /im/poll takes messages out, /im/send and the
// server's own notices put them in.
package stub.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ImRelay {
    private final Map<String, ArrayDeque<Map<String, Object>>> queues = new HashMap<String, ArrayDeque<Map<String, Object>>>();
    private final Map<String, String> pushTokens = new HashMap<String, String>();
    private long seq;

    /** Queues a message for {@code to}; answers its time (unix seconds) and seq. */
    synchronized Map<String, Object> send(String from, String to, String base64Data, String desc) {
        long time = System.currentTimeMillis() / 1000;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("from", from);
        m.put("time", time);
        m.put("seq", ++seq);
        m.put("data", base64Data);
        m.put("desc", desc == null ? "" : desc);
        queue(to).add(m);
        notifyAll();
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("time", time);
        r.put("seq", seq);
        return r;
    }

    /** Waits up to waitSeconds for at least one message, then takes out everything queued. */
    synchronized List<Map<String, Object>> poll(String id, int waitSeconds) throws InterruptedException {
        ArrayDeque<Map<String, Object>> q = queue(id);
        long deadline = System.currentTimeMillis() + waitSeconds * 1000L;
        long left;
        while (q.isEmpty() && (left = deadline - System.currentTimeMillis()) > 0) {
            wait(left);
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(q);
        q.clear();
        return out;
    }

    synchronized void pushToken(String id, String bussid, String token) {
        pushTokens.put(id, bussid + ":" + token);
    }

    private ArrayDeque<Map<String, Object>> queue(String id) {
        ArrayDeque<Map<String, Object>> q = queues.get(id);
        if (q == null) {
            q = new ArrayDeque<Map<String, Object>>();
            queues.put(id, q);
        }
        return q;
    }
}
