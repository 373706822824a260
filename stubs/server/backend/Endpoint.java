// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

/**
 * One endpoint of the stand-in backend, registered with {@link BackendServer#on}.
 * Return a {@link Reply}; a JsonElement or String is sent as a raw body, a byte[] as
 * application/octet-stream, null as an empty 200 reply. Handlers run one at a time
 * (under the server's lock), so they may read and change the store freely.
 */
@FunctionalInterface
public interface Endpoint {
    Object handle(Req req) throws Exception;
}
