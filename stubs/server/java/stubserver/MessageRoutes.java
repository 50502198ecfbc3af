package stubserver;

/** The stand-in server's endpoints of one area (see StubServer.routes()). */
final class MessageRoutes {
    private MessageRoutes() {
    }

    static void add(StubServer s) {
    }
}
