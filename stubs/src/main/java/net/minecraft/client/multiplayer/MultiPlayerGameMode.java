// Stand-in of the host's type net.minecraft.client.multiplayer.MultiPlayerGameMode (the type of Minecraft.gameMode).
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The local player's block-breaking state and its right-clicks: each runs on the client first (the
 * item's or block's use on the client's level, where screens open), then goes to the server's
 * player, whose game mode does the server's half.
 */
public class MultiPlayerGameMode {
    private final ServerPlayer server;
    private boolean destroying;

    /** {@code server}: the player on the other end of the connection. */
    public MultiPlayerGameMode(ServerPlayer server) {
        this.server = server;
    }

    public boolean isDestroying() {
        return destroying;
    }

    /** Host use: a left-click on a block starts (true) or ends (false) breaking it. */
    public void setDestroying(boolean destroying) {
        this.destroying = destroying;
    }

    /** Host use: a right-click in the air with the hand's item: the client's use, then the server's. */
    public InteractionResult useItem(LocalPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty() && !player.getCooldowns().isOnCooldown(stack.getItem())) {
            stack.getItem().use(player.level(), player, hand);
        }
        return server.gameMode.useItem(server.getItemInHand(hand), hand);
    }

    /**
     * Host use: a right-click on a block face: on the client, unless sneaking with something in
     * hand, the block's use with the item and (main hand) without it, else the item's use on the
     * face; then the server's half.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        clientUseItemOn(player, hand, hit);
        return server.gameMode.useItemOn(server.getItemInHand(hand), hand, hit);
    }

    private static InteractionResult clientUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        Level level = player.level();
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean bypass = player.isShiftKeyDown() && !(player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty());
        if (!bypass) {
            ItemInteractionResult withItem = state.useItemOn(stack, level, player, hand, hit);
            if (withItem.result().consumesAction() || withItem == ItemInteractionResult.FAIL) return withItem.result();
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult without = state.useWithoutItem(level, player, hit);
                if (without.consumesAction()) return without;
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }
}
