package cert.apply.flow;

/**
 * The store engine KeyServiceProvider hands out without a network: the same local binding of
 * container and algorithm as EventApiImpl.
 */
public class EventApiStub extends EventApiImpl {
}
