package com.garbenex.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A street payphone: the same phone block entity, always with caller ID, ringing twice as often in
 *  thunder and charging a street fee on orders. */
public class PayphoneBlock extends PhoneBlock {
    public static final MapCodec<PayphoneBlock> CODEC = simpleCodec(PayphoneBlock::new);

    public PayphoneBlock(BlockBehaviour.Properties p) {
        super(p);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
}
