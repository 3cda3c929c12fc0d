/*
 * Drives the join-group and leave-group keys against the voice chat server and checks the chat
 * line each step prints. A press announces the join, then either joins an existing group of the
 * saved name or, when none exists, creates Friends after a delay. When other players are online,
 * that delay is spread by a hash of the player's UUID. Joining gives up after a tick limit when a
 * password is refused or voice is disconnected.
 */
package dev.dorririx;

import static org.junit.jupiter.api.Assertions.*;

import de.maxhenkel.voicechat.voice.client.ClientManager;
import de.maxhenkel.voicechat.voice.server.Server;
import dev.dorririx.config.DorriRixConfig;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class GroupJoinTest extends HostTest {
    private List<String> chat() {
        return host.client.field_1705.method_1743().messages;
    }

    private String last() {
        return chat().get(chat().size() - 1);
    }

    private Server.VoiceGroup myGroup() {
        return Server.groupOf(host.player.method_5667());
    }

    @Test
    void jAloneCreatesTheSavedGroupAfterThirtyTicks() {
        press("key.dorririx.join_group");
        assertEquals("Joining group Friends...", last());
        // press already runs one tick, so after these 29 more there is still no group; the next
        // tick creates it, and the Joined message comes one tick after that.
        run("tick 29");
        assertNull(myGroup());
        run("tick");
        assertEquals("Friends", myGroup().name());
        assertEquals("Created group Friends.", last());
        run("tick");
        assertEquals("Joined group Friends.", last());
        press("key.dorririx.join_group");
        assertEquals("Already in group Friends.", last());
        press("key.dorririx.leave_group");
        assertNull(myGroup());
        assertEquals("Left the voice group.", last());
        press("key.dorririx.leave_group");
        assertEquals("You are in no voice group.", last());
    }

    @Test
    void jJoinsAGroupOfThatNameMadeByAnotherPlayer() {
        // Bob's group is named in lower case, yet the press lands us in his group under the saved
        // name Friends, and within two ticks, since nothing has to be created.
        run("player Bob", "as Bob group friends");
        press("key.dorririx.join_group");
        run("tick 2");
        assertEquals(Server.groupOf(host.others.get("Bob").method_5667()), myGroup());
        assertEquals("Joined group Friends.", last());
    }

    @Test
    void createTickIsSpreadWhenOthersAreOnline() {
        host.addPlayer("Bob");
        // The creation tick is 50 plus the UUID hash mod 70, so it lies in 50..119; floorMod keeps
        // a negative hash in range, for example a hash of -3 gives 50 + 67 = 117.
        int at = 50 + Math.floorMod(host.player.method_5667().hashCode(), 70);
        press("key.dorririx.join_group");
        run("tick " + (at - 1));
        assertNull(myGroup());
        run("tick");
        assertEquals("Friends", myGroup().name());
    }

    @Test
    void givesUpAfterFiveHundredTicksWhenThePasswordIsRefused() {
        // Bob's group needs a password and we offer none, so every attempt is refused; the failure
        // message appears only on the tick after 500.
        run("player Bob", "as Bob group Friends secret");
        press("key.dorririx.join_group");
        run("tick 500");
        assertEquals("Joining group Friends...", last());
        run("tick");
        assertEquals("Could not join group Friends.", last());
        assertNull(myGroup());
    }

    @Test
    void givesUpAfterThreeHundredTicksWithoutVoice() {
        // With the voice client disconnected, the attempt fails after 300 ticks rather than 500.
        ClientManager.disconnect();
        press("key.dorririx.join_group");
        run("tick 300");
        assertEquals("Joining group Friends...", last());
        run("tick");
        assertEquals("Could not join group Friends.", last());
    }
}
