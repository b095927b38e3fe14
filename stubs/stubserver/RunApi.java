/*
 * Part of the stand-in backend (see StubServer): runs, records, statistics, rankings, best records, career totals, and the weather and PM look-ups.
 */
package stubserver;

public class RunApi {

    static void register(StubServer server) {
    }
}
