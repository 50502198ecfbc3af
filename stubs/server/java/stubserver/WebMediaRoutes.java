package stubserver;

/** The stand-in server's endpoints of one area (see StubServer.routes()). */
final class WebMediaRoutes {
    private WebMediaRoutes() {
    }

    static void add(StubServer s) {
    }
}
