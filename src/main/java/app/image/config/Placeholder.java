/*
 * An empty final marker type, used as AppContextHolder's shared state object.
 */
package app.image.config;

public final class Placeholder {

}
