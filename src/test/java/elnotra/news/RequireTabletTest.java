/*
 * With requireTablet=true the n key opens no screen, while using the item still opens the News
 * Tablet.
 */
package elnotra.news;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RequireTabletTest {
    @Test
    void requireTabletLeavesOnlyTheItemToOpenIt() throws Exception {
        Client.start("requireTablet=true\n");
        assertFalse(Client.run("key n").contains("screen opened"));
        assertTrue(Client.run("use").contains("screen opened: News Tablet"));
    }
}
