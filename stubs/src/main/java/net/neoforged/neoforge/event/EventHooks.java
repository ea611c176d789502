// Stand-in of the host's type net.neoforged.neoforge.event.EventHooks, written from the mod's own calls.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;

public class EventHooks {
    /** Whether {@code entity} may change the world: the level's mobGriefing rule. */
    public static boolean canEntityGrief(ServerLevel level, Entity entity) {
        return level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
    }
}
