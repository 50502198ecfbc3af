package stubserver;

/** The stand-in server's endpoints of one area (see StubServer.routes()). */
final class MainRoutes {
    private MainRoutes() {
    }

    static void add(StubServer s) {
    }
}
