/*
 * Marker interface for types that ServiceLocator can look up.
 */
package app.service.spi

interface Service2
