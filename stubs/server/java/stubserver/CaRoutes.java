package stubserver;

/** The stand-in server's endpoints of one area (see StubServer.routes()). */
final class CaRoutes {
    private CaRoutes() {
    }

    static void add(StubServer s) {
    }
}
