package com.garbenex.block.deco;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A small night light; LIT alone sets its light level (the block's lightLevel function reads it). */
public class NightLightBlock extends Block {
    public static final MapCodec<NightLightBlock> CODEC = simpleCodec(NightLightBlock::new);
    /** On every state, since the light function reads it unguarded. A placed night light is lit. */
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public NightLightBlock(BlockBehaviour.Properties p) {
        super(p);
        registerDefaultState(stateDefinition.any().setValue(LIT, true));
    }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(LIT); }
}
