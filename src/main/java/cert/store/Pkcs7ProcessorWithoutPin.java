package cert.store;

/** PKCS#7 / MAC processing bound to a container, PIN from the dialog or cache. */
public interface Pkcs7ProcessorWithoutPin {
}
