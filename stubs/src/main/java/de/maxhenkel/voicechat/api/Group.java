// Stand-in for Simple Voice Chat's Group (not the real mod): a voice group as plugins see it.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface Group {
    UUID getId();

    String getName();

    enum Type { NORMAL, OPEN, ISOLATED }
}
