package stubserver;

/** The stand-in server's endpoints of one area (see StubServer.routes()). */
final class LoginRoutes {
    private LoginRoutes() {
    }

    static void add(StubServer s) {
    }
}
