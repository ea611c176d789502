package com.garbenex.block.deco;

import com.garbenex.ModAdvancements;
import com.garbenex.PlayerStore;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.BlockGetter;

/**
 * A figurine placed horizontally next to a figurine of the opposite role (victim / not victim)
 * forms a diorama scene.
 */
public final class Diorama {
    public record Scene(BlockPos ghost, BlockPos victim, Figurine.Victim kind) {}

    /** The scene the figurine at {@code pos} is part of, or null if there is none. */
    @Nullable
    public static Scene find(@Nullable BlockGetter level, BlockPos pos) {
        // A null level, or a position without a figurine, gives no scene.
        if (!(level != null && level.getBlockEntity(pos) instanceof FigurineBlockEntity fbe)) return null;
        var kind = fbe.figurine();
        boolean victim = kind.isVictim();
        // Adjacent horizontal neighbours with the opposite role.
        for (var dir : net.minecraft.core.Direction.Plane.HORIZONTAL) {
            var other = pos.relative(dir);
            if (level.getBlockEntity(other) instanceof FigurineBlockEntity ofbe
                    && ofbe.figurine().isVictim() != victim)
                return victim ? new Scene(other, pos, fbe.figurine().victim)
                              : new Scene(pos, other.immutable(), ofbe.figurine().victim);
        }
        return null;
    }

    /** Yaw in degrees from one position toward another. */
    public static float yawTowards(BlockPos at, BlockPos to) {
        // Example: a target one block toward +X gives atan2(1, 0) = 90°. One block toward +Z gives
        // 0°.
        return (float) Math.toDegrees(Math.atan2(to.getX() - at.getX(), to.getZ() - at.getZ()));
    }

    /** After a figurine is placed: announces a completed scene, records it and awards advancements. */
    public static void placed(ServerPlayer p, BlockGetter level, BlockPos pos) {
        var scene = find(level, pos);
        if (scene == null) return;
        p.displayClientMessage(Component.translatable("garbenex.diorama.made",
                Component.translatable("garbenex.diorama." + scene.kind().scene))
                .withStyle(ChatFormatting.GOLD), true);
        ModAdvancements.award(p, "diorama");
        var t = PlayerStore.get(p);
        // One bit per Victim ordinal, OR-ed into the stored mask, so every scene made is kept
        // across placements.
        int mask = t.getInt("dioramas") | (1 << scene.kind().ordinal());
        t.putInt("dioramas", mask);
        // All bits are set once every Victim kind has been made. For example, three kinds give a
        // full mask of (1 << 3) - 1 = 7.
        if (mask == (1 << Figurine.Victim.values().length) - 1)
            ModAdvancements.award(p, "director_cut");
    }

    private Diorama() {}
}
