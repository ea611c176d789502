package com.garbenex.block.deco;

import com.garbenex.ModExtras;
import com.garbenex.campaign.MovieNight;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The big cinema projector (the one a cinema upgrades its plain projector to). Outside a cinema a
 *  movie cassette starts a movie night with that cassette; everything else works as on the plain one. */
public class CinemaProjectorBlock extends ProjectorBlock {
    public static final MapCodec<CinemaProjectorBlock> CODEC = simpleCodec(CinemaProjectorBlock::new);

    public CinemaProjectorBlock(BlockBehaviour.Properties p) {
        super(p);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected boolean takes(ItemStack stack) {
        return super.takes(stack) || cassette(stack) >= 0;
    }

    @Override
    protected void play(ServerLevel level, BlockPos pos, ServerPlayer sp, ItemStack stack) {
        int cassette = cassette(stack);
        if (cassette >= 0) MovieNight.start(level, pos, sp, cassette);
        else super.play(level, pos, sp, stack);
    }

    /** The stack's index in ModExtras.CASSETTES, or -1 if it is no cassette. */
    private static int cassette(ItemStack stack) {
        return ModExtras.CASSETTES.stream().map(h -> h.get()).toList().indexOf(stack.getItem());
    }
}
