// Stand-in for Simple Voice Chat's VoicechatServerStoppedEvent (not the real mod): the voice server went down.
package de.maxhenkel.voicechat.api.events;

public final class VoicechatServerStoppedEvent {}
