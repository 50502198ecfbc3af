package stubserver;

/** The stand-in server's endpoints of one area (see StubServer.routes()). */
final class ContactRoutes {
    private ContactRoutes() {
    }

    static void add(StubServer s) {
    }
}
