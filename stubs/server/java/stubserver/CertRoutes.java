package stubserver;

/** The stand-in server's endpoints of one area (see StubServer.routes()). */
final class CertRoutes {
    private CertRoutes() {
    }

    static void add(StubServer s) {
    }
}
