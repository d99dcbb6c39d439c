/*
 * Declares no members, so implementing it adds no behavior to a type.
 */
package app.config;

public interface Marker {
}
