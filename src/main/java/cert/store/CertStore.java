/*
 * Declares no methods; StoreImplB implements it only as a type tag.
 */
package cert.store;

public interface CertStore {
}
