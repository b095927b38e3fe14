/*
 * Part of the stand-in backend (see StubServer): profiles, follows, fans, search, contacts, recommendations, privacy, push switches, feedback, password change and the terms page.
 */
package stubserver;

public class PeopleApi {

    static void register(StubServer server) {
    }
}
