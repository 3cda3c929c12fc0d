/*
 * Client-side record of one ping: its sender, type, world position, dimension and expiry time in
 * milliseconds.
 */
package dev.dorririx.client;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record ActivePing(UUID id, UUID senderId, String senderName, int typeId,
                         double x, double y, double z, long expireAtMillis, String dimension) {}
