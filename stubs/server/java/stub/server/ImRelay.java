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
    private final Map<String, Integer> generations = new HashMap<String, Integer>();
    private long seq;

    /** The seq of the last message queued; a login answers it, so the client can tell older messages apart. */
    synchronized long lastSeq() {
        return seq;
    }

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

    /** A login, logout or new poll for this identifier ends the polls still waiting for it. */
    synchronized int newGeneration(String id) {
        Integer g = generations.get(id);
        int next = g == null ? 1 : g + 1;
        generations.put(id, next);
        notifyAll();
        return next;
    }

    /** Waits up to waitSeconds for at least one message, then takes out everything queued. */
    synchronized List<Map<String, Object>> poll(String id, int waitSeconds) throws InterruptedException {
        ArrayDeque<Map<String, Object>> q = queue(id);
        int generation = newGeneration(id);
        long deadline = System.currentTimeMillis() + waitSeconds * 1000L;
        long left;
        while (q.isEmpty() && generations.get(id) == generation && (left = deadline - System.currentTimeMillis()) > 0) {
            wait(left);
        }
        if (generations.get(id) != generation) {
            return new ArrayList<Map<String, Object>>();
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(q);
        q.clear();
        return out;
    }

    /** Puts back messages whose poll answer could not be written, ahead of newer ones. */
    synchronized void requeue(String id, List<Map<String, Object>> messages) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            queue(id).addFirst(messages.get(i));
        }
        notifyAll();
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
