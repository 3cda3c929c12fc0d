// Stand-in for Simple Voice Chat's Packet (not the real mod): a packet the voice client sends to the server.
package de.maxhenkel.voicechat.net;

public interface Packet {}
