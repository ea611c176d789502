package com.garbenex.block.deco;

import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.PlayerStore;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Shared <b>facing-aware</b> block for every collection-display kind. Use: hold an accepted
 * collectible and click to pin a single copy into the next free slot; click with an empty hand
 * to take the last pinned item back out; <b>Shift+right-click with an empty hand</b> cycles the
 * lamp state (0 → 1 → 2 → 0).
 *
 * Wall kinds mount on the clicked face (or face the placer when clicking a floor or ceiling),
 * mountable kinds hang on a wall when they can, and floor kinds stand facing the placer.
 */
public class CollectionDisplayBlock extends BaseEntityBlock {
    /**
     * Horizontal facing + a {@code lamp} level (0–2) + a {@code hanging} flag — mountable kinds
     * either stand on the floor or hang on a wall; other kinds never read it.
     */
    public static final net.minecraft.world.level.block.state.properties.DirectionProperty FACING =
            net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING;
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty LAMP =
            net.minecraft.world.level.block.state.properties.IntegerProperty.create("lamp", 0, 2);
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty HANGING =
            net.minecraft.world.level.block.state.properties.BooleanProperty.create("hanging");

    private final DisplayKind kind;
    /**
     * Indexed by get2DDataValue(), the same index getShape uses to look them up.
     */
    private final VoxelShape[] shapes = new VoxelShape[4]; // standing form, by horizontal facing
    private final VoxelShape[] wallShapes = new VoxelShape[4]; // mounted form (thin, on the wall)

    public CollectionDisplayBlock(DisplayKind kind, BlockBehaviour.Properties props) {
        super(props);
        this.kind = kind;
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, net.minecraft.core.Direction.NORTH)
                .setValue(LAMP, 0)
                .setValue(HANGING, false));
        // Author the shapes in NORTH, rotate for the rest. Two clip sets: STANDING
        // (floor/tabletop pieces) and WALL (mounted pieces).
        var n = kind.shapeNorth();
        var w = kind.shapeWallNorth();
        for (var d : net.minecraft.core.Direction.Plane.HORIZONTAL) {
            shapes[d.get2DDataValue()] = rotate(n, d);
            wallShapes[d.get2DDataValue()] = rotate(w, d);
        }
    }

    /** True when the state is wall-mounted: a wall kind, or a mountable kind that is hanging. */
    public static boolean onWall(net.minecraft.world.level.block.state.BlockState st) {
        // HANGING is ignored for kinds that are not mountable, even if it is set.
        return st.getBlock() instanceof CollectionDisplayBlock b
                && (b.kind.wall || (b.kind.mountable() && st.getValue(HANGING)));
    }

    public DisplayKind kind() {
        return kind;
    }

    /** Rotates a shape authored facing north to the given horizontal facing, box by box. */
    private static VoxelShape rotate(VoxelShape north, net.minecraft.core.Direction to) {
        // A one-element array, so the lambda can replace the accumulated shape.
        VoxelShape[] out = {Shapes.empty()};
        north.forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
            // Example: a north box spanning x 0..1, z 0..0.25 becomes z 0.75..1 for SOUTH. For
            // EAST it becomes x 0.75..1, z 0..1, and for WEST x 0..0.25, z 0..1.
            VoxelShape part = switch (to) {
                case SOUTH -> Shapes.box(1 - x2, y1, 1 - z2, 1 - x1, y2, 1 - z1);
                case EAST -> Shapes.box(1 - z2, y1, x1, 1 - z1, y2, x2);
                case WEST -> Shapes.box(z1, y1, 1 - x2, z2, y2, 1 - x1);
                default -> Shapes.box(x1, y1, z1, x2, y2, z2);
            };
            out[0] = Shapes.or(out[0], part);
        });
        return out[0];
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // Each block instance is rebuilt with its own kind, so the codec is tied to this instance.
        return simpleCodec(props -> new CollectionDisplayBlock(kind, props));
    }

    @Override
    protected void createBlockStateDefinition(
            StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {
        builder.add(FACING, LAMP, HANGING);
    }

    @Override
    protected RenderShape getRenderShape(net.minecraft.world.level.block.state.BlockState state) {
        return RenderShape.MODEL; // the JSON model carries it
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState getStateForPlacement(
            net.minecraft.world.item.context.BlockPlaceContext ctx) {
        // Mountable kinds first try to hang on the clicked wall face; otherwise floor kinds face
        // the placer, and wall kinds take the clicked face (or face the placer) if they can stay there.
        if (kind.mountable() && ctx.getClickedFace().getAxis().isHorizontal()) {
            var hung = defaultBlockState()
                    .setValue(FACING, ctx.getClickedFace())
                    .setValue(HANGING, true);
            // If the wall behind cannot hold it, fall through to the floor or wall rules below.
            if (hung.canSurvive(ctx.getLevel(), ctx.getClickedPos()))
                return hung;
        }
        if (!kind.wall)
            return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
        var face = ctx.getClickedFace();
        // A wall kind clicked on a floor or ceiling faces the placer, but it still needs a sturdy
        // wall behind it.
        var facing = face.getAxis().isHorizontal() ? face : ctx.getHorizontalDirection().getOpposite();
        var placed = defaultBlockState().setValue(FACING, facing);
        // Returning null cancels the placement.
        return placed.canSurvive(ctx.getLevel(), ctx.getClickedPos()) ? placed : null;
    }

    /** Wall-mounted states need a sturdy back wall; the rest need any non-air block below. */
    @Override
    protected boolean canSurvive(net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.level.LevelReader level, BlockPos pos) {
        if (!onWall(state))
            return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), net.minecraft.core.Direction.UP)
                    || !level.getBlockState(pos.below()).isAir();
        // The support is the block behind, on the side opposite FACING. Its face pointing toward
        // this block must be sturdy.
        var back = pos.relative(state.getValue(FACING).getOpposite());
        return level.getBlockState(back).isFaceSturdy(level, back, state.getValue(FACING));
    }

    @Override
    protected net.minecraft.world.level.block.state.BlockState updateShape(
            net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.core.Direction dir, net.minecraft.world.level.block.state.BlockState other,
            net.minecraft.world.level.LevelAccessor level,
            BlockPos pos, BlockPos otherPos) {
        // Only a change in the supporting neighbour triggers the survival re-check. Becoming air
        // runs onRemove, which drops the contents.
        var support = onWall(state) ? state.getValue(FACING).getOpposite() : net.minecraft.core.Direction.DOWN;
        return dir == support && !canSurvive(state, level, pos)
                ? net.minecraft.world.level.block.Blocks.AIR.defaultBlockState()
                : super.updateShape(state, dir, other, level, pos, otherPos);
    }

    @Override
    protected VoxelShape getShape(net.minecraft.world.level.block.state.BlockState state,
            BlockGetter level, BlockPos pos, CollisionContext ctx) {
        int i = state.getValue(FACING).get2DDataValue();
        return kind.mountable() && state.getValue(HANGING) ? wallShapes[i] : shapes[i];
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return new CollectionDisplayBlockEntity(pos, state);
    }

    // Season stands need a server tick for their full-stand effects. Other kinds stay ticker-free.
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level,
            net.minecraft.world.level.block.state.BlockState state, BlockEntityType<T> type) {
        // Client levels and all other kinds get no ticker.
        return !level.isClientSide && kind == DisplayKind.SEASON_STAND
                ? createTickerHelper(type, ModExtras.DISPLAY_BE.get(),
                        (l, p, s, be) -> CollectionDisplayBlockEntity.serverTick(l, p, s, be))
                : null;
    }

    /** Pins one copy of an accepted item into the next free slot. */
    @Override
    protected ItemInteractionResult useItemOn(
            net.minecraft.world.item.ItemStack stack, net.minecraft.world.level.block.state.BlockState state,
            Level level, BlockPos pos, Player player, net.minecraft.world.InteractionHand hand,
            net.minecraft.world.phys.BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof CollectionDisplayBlockEntity be))
            return ItemInteractionResult.FAIL;
        // An empty hand goes on to useWithoutItem (take back, lamp).
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Any item this kind does not accept also lands here. SKIP_DEFAULT_BLOCK_INTERACTION stops
        // useWithoutItem from running for this click.
        if (!kind.accepts(stack)) {
            // Tell the collector why (action bar, main hand only) instead of refusing silently.
            if (!level.isClientSide && hand == net.minecraft.world.InteractionHand.MAIN_HAND)
                player.displayClientMessage(net.minecraft.network.chat.Component
                        .translatable("garbenex.display.wrong." + kind.id)
                        .withStyle(net.minecraft.ChatFormatting.GRAY), true);
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // A season stand holds each item only once.
        if (kind == DisplayKind.SEASON_STAND && be.contains(stack.getItem())) {
            if (!level.isClientSide)
                player.displayClientMessage(net.minecraft.network.chat.Component
                        .translatable("garbenex.display.duplicate")
                        .withStyle(net.minecraft.ChatFormatting.GRAY), true);
            return ItemInteractionResult.FAIL;
        }
        // Slots fill from the lowest index. lastFull() takes them back from the highest, so the
        // newest item comes out first.
        int slot = be.firstEmpty();
        if (slot < 0) {
            if (!level.isClientSide)
                player.displayClientMessage(net.minecraft.network.chat.Component
                        .translatable("garbenex.display.full")
                        .withStyle(net.minecraft.ChatFormatting.GRAY), true);
            return ItemInteractionResult.FAIL;
        }
        // The client returns success after the same checks, but it changes nothing. The server
        // sets the item and syncs it.
        if (!level.isClientSide) {
            // The copy is made before consume() shrinks the held stack.
            be.set(slot, stack.copyWithCount(1));
            stack.consume(1, player);
            // Knife cases use the bookshelf insert sound, other kinds the item-frame one.
            level.playSound(null, pos, kind == DisplayKind.KNIFE_CASE
                    ? SoundEvents.CHISELED_BOOKSHELF_INSERT
                    : SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 1F, 1F);
            if (player instanceof ServerPlayer sp)
                collect(sp, kind, be.get(slot), be);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(
            net.minecraft.world.level.block.state.BlockState state, Level level,
            BlockPos pos, Player player, net.minecraft.world.phys.BlockHitResult hit) {
        // With any item in the main hand this returns PASS, so shift-clicking while holding
        // something never changes the lamp.
        if (!(level.getBlockEntity(pos) instanceof CollectionDisplayBlockEntity be)
                || !player.getMainHandItem().isEmpty())
            return InteractionResult.PASS;
        // Shift + empty hand cycles the lamp state 0 → 1 → 2 → 0.
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                // Example: 2 + 1 = 3, and 3 % 3 = 0, so the cycle wraps back to off. Only state 1
                // plays the turn-on sound.
                int lamp = (state.getValue(LAMP) + 1) % 3;
                level.setBlock(pos, state.setValue(LAMP, lamp), 3);
                level.playSound(null, pos, lamp == 1 ? SoundEvents.COPPER_BULB_TURN_ON
                        : SoundEvents.COPPER_BULB_TURN_OFF, SoundSource.BLOCKS, 0.7F, 1.2F);
                player.displayClientMessage(net.minecraft.network.chat.Component
                        .translatable("garbenex.display.lamp." + lamp)
                        .withStyle(net.minecraft.ChatFormatting.GOLD), true);
                if (lamp == 1 && player instanceof ServerPlayer sp)
                    ModAdvancements.award(sp, "display_light");
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        int slot = be.lastFull();
        if (slot < 0) {
            if (!level.isClientSide)
                player.displayClientMessage(net.minecraft.network.chat.Component
                        .translatable("garbenex.display.hint." + kind.id)
                        .withStyle(net.minecraft.ChatFormatting.GRAY), true);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        if (!level.isClientSide) {
            // The slot is emptied before the item is handed over. Whatever the inventory cannot
            // take is dropped at the player.
            var out = be.get(slot);
            be.set(slot, net.minecraft.world.item.ItemStack.EMPTY);
            if (!player.getInventory().add(out))
                player.drop(out, false);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 1F, 0.9F);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static void collect(ServerPlayer sp, DisplayKind kind, ItemStack s, CollectionDisplayBlockEntity be) {
        // getCompound gives a detached empty tag when the key is missing. That is why both levels
        // are put back below.
        var all = PlayerStore.get(sp).getCompound("displays");
        var seen = all.getCompound(kind.id);
        // Keyed by the item's registry id, so pinning the same item again does not raise the
        // count.
        seen.putBoolean(net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(s.getItem()).toString(), true);
        all.put(kind.id, seen);
        PlayerStore.get(sp).put("displays", all);

        ModAdvancements.award(sp, "display_first");
        if (kind == DisplayKind.EVIDENCE_CASE)
            ModAdvancements.award(sp, "evidence_first");

        // This counts distinct items ever recorded for the kind. Taking items back out does not
        // lower it.
        int have = seen.size();
        sp.displayClientMessage(net.minecraft.network.chat.Component
                .translatable("garbenex.display.progress", have, kind.collectGoal)
                .withStyle(net.minecraft.ChatFormatting.GOLD), true);
        if (have >= kind.collectGoal)
            ModAdvancements.award(sp, "collector_" + kind.id);
        if (be.firstEmpty() < 0 && kind == DisplayKind.FIGURINE_SHELF)
            ModAdvancements.award(sp, "figurine_shelf_full");

        // A full season stand awards an advancement every time, and 16 emeralds once per player.
        if (kind == DisplayKind.SEASON_STAND && be.fullSeasons()) {
            sp.sendSystemMessage(net.minecraft.network.chat.Component
                    .translatable("garbenex.display.seasons_full")
                    .withStyle(net.minecraft.ChatFormatting.GOLD));
            ModAdvancements.award(sp, "four_seasons");
            // The flag is set before the emeralds are given, so the prize is paid only once per
            // player.
            if (!PlayerStore.get(sp).getBoolean("seasons_reward")) {
                PlayerStore.get(sp).putBoolean("seasons_reward", true);
                var prize = new net.minecraft.world.item.ItemStack(
                        net.minecraft.world.item.Items.EMERALD, 16);
                if (!sp.getInventory().add(prize))
                    sp.drop(prize, false);
            }
        }

        // Museum: every museum kind has at least one recorded item.
        int kinds = 0;
        // need counts the museum kinds, and kinds counts those with at least one recorded item.
        int need = 0;
        for (var k : DisplayKind.values())
            if (k.museum()) {
                need++;
                if (!all.getCompound(k.id).isEmpty())
                    kinds++;
            }
        if (kinds >= need)
            ModAdvancements.award(sp, "museum");
    }

    @Override
    protected void onRemove(net.minecraft.world.level.block.state.BlockState state, Level level,
            BlockPos pos, net.minecraft.world.level.block.state.BlockState newState, boolean moving) {
        // Drops only happen when the block itself changes. A state change such as the lamp level
        // keeps the contents.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CollectionDisplayBlockEntity be)
            for (int i = 0; i < be.size(); i++)
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, be.get(i));
        super.onRemove(state, level, pos, newState, moving);
    }

    /** Hit position relative to the block's corner. */
    private static Vec3 local(BlockPos pos, Vec3 hit) {
        return hit.subtract(pos.getX(), pos.getY(), pos.getZ());
    }
}
