/*
 * Part of the stand-in backend (see StubServer): posts, likes, comments, forwards, share pages, image tokens, uploads and served images, albums.
 */
package stubserver;

public class FeedApi {

    static void register(StubServer server) {
    }
}
