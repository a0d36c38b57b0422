package mallstub;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's backend: the one router that serves all seven base URLs at the root.
 * Paths are written without a leading slash (the app's "/platform-uc/..." and "platform-uc/..."
 * are the same route). Any HTTP method is accepted. A prefix route also takes the paths below it,
 * e.g. prefix("app/version/lastVersion/") serves app/version/lastVersion/1 with rest() "1".
 */
public final class Router {
    /** Answers one request; throw Reply.Refused for a failure the server finds. */
    public interface Handler {
        Reply handle(Request q) throws Exception;
    }

    private final Map<String, Handler> exact = new HashMap<>();
    private final TreeMap<String, Handler> prefixes = new TreeMap<>();

    public void on(String path, Handler h) {
        if (exact.put(normalise(path), h) != null) {
            throw new IllegalStateException("route registered twice: " + path);
        }
    }

    public void prefix(String prefix, Handler h) {
        if (prefixes.put(normalise(prefix), h) != null) {
            throw new IllegalStateException("prefix registered twice: " + prefix);
        }
    }

    static String normalise(String path) {
        int i = 0;
        while (i < path.length() && path.charAt(i) == '/') {
            i++;
        }
        return path.substring(i);
    }

    /** Finds the handler for q.path (exact first, then the longest prefix) and runs it. */
    Reply dispatch(Request q) throws Exception {
        Handler h = exact.get(q.path);
        if (h == null) {
            for (String p : prefixes.descendingKeySet()) {
                if (q.path.startsWith(p)) {
                    h = prefixes.get(p);
                    q.rest = q.path.substring(p.length());
                    break;
                }
            }
        }
        if (h == null) {
            return Reply.fail(404, "接口不存在: " + q.path);
        }
        try {
            return h.handle(q);
        } catch (Reply.Refused r) {
            return Reply.fail(r.code, r.getMessage());
        }
    }
}
