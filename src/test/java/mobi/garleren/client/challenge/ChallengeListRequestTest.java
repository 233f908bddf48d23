/*
 * Starts the emulator with no service listening and builds a challenge list request twice. With an
 * empty cache the first request must fail with a ChainedException saying the download failed.
 * After the stub service's challenges.xml is stored in the cache under "challenge_list", the same
 * request must fill its challenges from that cached copy.
 */
package mobi.garleren.client.challenge;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import app.error.ChainedException;
import app.lib.core.data.NamedDataRecord;
import mobi.garleren.client.core.AppCore;
import testsupport.Emulator;

/** With the service down (nothing listens at its address here) the challenge list comes from the cache. */
public class ChallengeListRequestTest {
    @Test
    public void anUpdateWithTheServiceDownShowsTheCachedListOrSaysWhyThereIsNone() throws Throwable {
        Emulator.start();
        try {
            // Cache is still empty here, so attach can only throw; reaching fail means the request
            // invented a list.
            new ChallengeListRequest("new", null, null, 1, true).attach(null);
            fail("a list with neither service nor cache");
        } catch (ChainedException e) {
            assertTrue(e.getMessage().startsWith("Failed to download challenge list"));
        }
        // The cached record holds the same XML file that the stub service serves, so index 1 is
        // that file's second challenge.
        AppCore.getCache().save("challenge_list", new NamedDataRecord("challenge_list",
                Files.readAllBytes(Paths.get("stubs/service/challenges.xml"))), true);
        ChallengeListRequest update = new ChallengeListRequest("new", null, null, 1, true);
        update.attach(null);
        assertEquals("Town hall", update.getChallenges()[1].title);
        assertTrue(update.getChallenges()[1].requiresLocation);
    }
}
