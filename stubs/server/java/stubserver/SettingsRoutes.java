package stubserver;

/** The stand-in server's endpoints of one area (see StubServer.routes()). */
final class SettingsRoutes {
    private SettingsRoutes() {
    }

    static void add(StubServer s) {
    }
}
