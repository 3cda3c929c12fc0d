/*
 * Exposes the private groups map of the voice chat client's group manager, keyed by UUID, with its
 * values typed only as Object.
 */
package dev.dorririx.client.mixin;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(targets = "de/maxhenkel/voicechat/voice/client/ClientGroupManager", remap = false)
public interface SvcClientGroupManagerAccessor {
    @Accessor("groups")
    Map<UUID, Object> dorririx$groups();
}
