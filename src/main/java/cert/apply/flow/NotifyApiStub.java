package cert.apply.flow;

/**
 * The symmetric engine KeyServiceProvider hands out without a network: the same local binding of
 * container and algorithm as NotifyApiImpl.
 */
public class NotifyApiStub extends NotifyApiImpl {
}
