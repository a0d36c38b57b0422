package mallstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: the HTTP server. It listens on 127.0.0.1 (port 0 = a free one)
 * and serves every base URL of the app (HttpConstants' seven getters all point at
 * http://127.0.0.1:<port>/) through one router. The data comes from the folder named by the
 * system property mallstub.data (default stubs/backend/data, relative to the working directory).
 */
public final class StubServer {
    /** The feature areas of the stand-in: each registers its own routes. One line per area. */
    static final List<Area> AREAS = List.of(
            new AccountApi(),
            new AppApi(),
            new HomeApi(),
            new MallApi(),
            new IdentityApi(),
            new FileApi(),
            new PaymentsApi(),
            new MarketApi(),
            new CartApi(),
            new BigDataApi(),
            new IndustryApi(),
            new F2fApi(),
            new GoodsApi(),
            new OrdersApi(),
            new MineApi()
    );

    private final Router router = new Router();
    private final Store store;
    private final HttpServer server;
    private ExecutorService executor;

    public StubServer(int port) throws IOException {
        this(port, Path.of(System.getProperty("mallstub.data", "stubs/backend/data")));
    }

    public StubServer(int port, Path dataFolder) throws IOException {
        store = new Store(dataFolder);
        for (Area area : AREAS) {
            area.register(router, store);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mallstub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL for every HttpConstants getter, e.g. http://127.0.0.1:18080/ */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Store store() {
        return store;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] content;
            try (InputStream in = ex.getRequestBody()) {
                content = in.readAllBytes();
            }
            String path = Router.normalise(ex.getRequestURI().getPath());
            Request q = new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), content, store);
            Reply reply;
            try {
                synchronized (store) {
                    reply = router.dispatch(q);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.fail(500, "服务器错误: " + e);
            }
            System.out.println(q.method + " /" + path + " -> " + reply.code);
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean head = "HEAD".equalsIgnoreCase(q.method);
            ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        }
    }
}
