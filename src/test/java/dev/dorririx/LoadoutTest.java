/*
 * Checks HudLoadout, which condenses a player into hand and armour Slots plus a bag of counted
 * items and rebuilds stacks from Slots. A Slot holds a raw registry id, a count, a third value and
 * an id string. The third value is 75 for a diamond sword with 390 damage, since 1171 of its 1561
 * durability is 75 percent, 100 for an undamaged helmet and 255 for items without durability.
 * countOf sums one item across the bag.
 */
package dev.dorririx;

import static org.junit.jupiter.api.Assertions.*;

import dev.dorririx.client.HudLoadout;
import dev.dorririx.client.HudLoadout.Loadout;
import dev.dorririx.client.HudLoadout.Slot;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class LoadoutTest extends HostTest {
    static int id(class_1792 item) {
        // The numeric id from the item registry, the form a Slot stores.
        return class_7923.field_41178.method_10206(item);
    }

    @Test
    void readsHandArmourAndCounters() {
        run("give minecraft:diamond_sword 1", "give minecraft:golden_apple 3", "give minecraft:diamond_helmet 1",
                "give minecraft:golden_apple 2", "give minecraft:totem_of_undying 1");
        host.player.method_6047().method_7974(390);
        Loadout l = HudLoadout.from(host.player);
        assertEquals(new Slot(id(class_1802.DIAMOND_SWORD), 1, 75, ""), l.hand());
        assertEquals(new Slot(id(class_1802.DIAMOND_HELMET), 1, 100, ""), l.helmet());
        assertEquals(Slot.EMPTY, l.chest());
        // Separate stacks of the same item merge into one bag entry, so the given 3 and 2 become
        // 5.
        assertEquals(List.of(new Slot(id(class_1802.field_8463), 5, 255, ""), new Slot(id(class_1802.field_8288), 1, 255, "")), l.bag());
        assertEquals(5, HudLoadout.countOf(l, class_1802.field_8463));

        // The hand follows the selected hotbar slot: slot 1 holds the stack of three given second.
        host.player.selectedSlot = 1;
        assertEquals(new Slot(id(class_1802.field_8463), 3, 255, ""), HudLoadout.from(host.player).hand());
    }

    @Test
    void rebuildsStacksCountsAndIds() {
        int sword = id(class_1802.DIAMOND_SWORD), apple = id(class_1802.field_8463);
        // Rebuilding turns 75 back into 390 damage and stores the id string as a component on the
        // stack.
        class_1799 s = HudLoadout.stack(new Slot(sword, 1, 75, "minecraft:blade"));
        assertEquals(390, s.method_7919());
        assertEquals(class_2960.method_12829("minecraft:blade"), s.method_58694(class_9334.field_54199));
        // A count of 0 still gives one sword but an empty stack for the other item, and 255 leaves
        // the stack undamaged.
        assertEquals(1, HudLoadout.stack(new Slot(sword, 0, 50, "")).method_7947());
        assertTrue(HudLoadout.stack(new Slot(apple, 0, 255, "")).method_7960());
        assertEquals(0, HudLoadout.stack(new Slot(apple, 2, 255, "")).method_7919());

        // counted keeps the Slot's count, and a count of 0 gives an empty stack.
        assertEquals(7, HudLoadout.counted(new Slot(apple, 7, 255, "")).method_7947());
        assertTrue(HudLoadout.counted(new Slot(apple, 0, 50, "")).method_7960());
        Loadout twice = new Loadout(Slot.EMPTY, Slot.EMPTY, Slot.EMPTY, Slot.EMPTY, Slot.EMPTY,
                List.of(new Slot(apple, 2, 255, ""), new Slot(sword, 9, 255, ""), new Slot(apple, 3, 255, "")));
        // countOf adds entries of the same item even with another item between them: 2 + 3 = 5.
        assertEquals(5, HudLoadout.countOf(twice, class_1802.field_8463));

        // idOf maps field_8162 to "", and itemOf maps an unknown id back to field_8162.
        assertEquals("minecraft:diamond_sword", HudLoadout.idOf(class_1802.DIAMOND_SWORD));
        assertEquals("", HudLoadout.idOf(class_1802.field_8162));
        assertSame(class_1802.DIAMOND_SWORD, HudLoadout.itemOf("minecraft:diamond_sword"));
        assertSame(class_1802.field_8162, HudLoadout.itemOf("minecraft:no_such_item"));
    }
}
