// Stand-in for Simple Voice Chat's common API handle (not the real mod): nothing the callers use beyond the type.
package de.maxhenkel.voicechat.api;

public interface VoicechatApi {}
