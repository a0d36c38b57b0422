package mallstub;

/**
 * Stand-in for the app's backend: starts it. Usage: mallstub.Main [port] (default 18080; 0 = a
 * free port). Run from the project root, or set -Dmallstub.data=<data folder>.
 */
public final class Main {
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        server.start();
        System.out.println("Stand-in backend at " + server.getUrl());
        Thread.currentThread().join();
    }
}
