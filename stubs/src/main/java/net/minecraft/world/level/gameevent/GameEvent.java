// Stand-in of the host's type net.minecraft.world.level.gameevent.GameEvent, written from the mod's own calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

public record GameEvent(int notificationRadius) {
    public static final Holder<GameEvent> EXPLODE = Holder.direct(new GameEvent(16));
}
