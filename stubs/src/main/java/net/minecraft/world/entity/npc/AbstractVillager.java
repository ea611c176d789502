// Stand-in of the host's type net.minecraft.world.entity.npc.AbstractVillager, written from the mod's own calls.
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A villager-like mob that can trade with one player at a time. */
public abstract class AbstractVillager extends net.minecraft.world.entity.AgeableMob {
    @Nullable
    private Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public boolean isTrading() {
        return tradingPlayer != null;
    }

    /** host: a player opens or closes this villager's trades. */
    public void setTradingPlayer(@Nullable Player player) {
        this.tradingPlayer = player;
    }
}
