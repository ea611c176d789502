/*
 * Implements every furniture piece as one horizontally facing block whose behaviour comes from a
 * Kind constant: its container slot count, seat height, use action, wall flag and collision boxes
 * drawn in north-facing sixteenths. The constructor turns those boxes into four rotated shapes
 * once, and getShape picks one by the state's facing. A click first reaches useItemOn, which fills
 * bottles and buckets, cooks food or bins the held item; when that passes, useWithoutItem flushes,
 * seats the player, opens the storage menu or flips ON through toggle. ON is the shared running
 * flag: toggle and the microwave path set it and may schedule a tick, tick clears it, and
 * animateTick draws effects while it is set. Pieces with slots get a FurnitureStorageBlockEntity,
 * whose contents onRemove drops when another block replaces this one.
 */
package com.garbenex.block.furniture;

import com.garbenex.ModContent;
import com.garbenex.entity.SeatEntity;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unified household-furniture block.  Every piece shares: a horizontal facing,
 * boxy collision (rotated per facing), optional sitting on a {@link SeatEntity},
 * and an intrinsic use-action (water, heat, light, trash, run).  Storage pieces
 * back onto {@link FurnitureStorageBlockEntity}.
 */
public class FurnitureBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Running flag for the use actions: a tap is open, a stove or lamp is lit, a microwave or
     * washing machine is mid-cycle. It defaults to false, and scheduled ticks reset it for water,
     * microwave and run pieces.
     */
    public static final BooleanProperty ON = BooleanProperty.create("on");

    /**
     * Chooses what a click does in useItemOn, useWithoutItem, toggle and tick; a kind with slots
     * and a use other than NONE opens its menu only while sneaking.
     */
    public enum Use { NONE, WATER, COOK, MICRO, LAMP, FLUSH, RUN, TRASH, TOGGLE }

    /**
     * @param id   registry path
     * @param slots container slots (0 = non-container)
     * @param seat sit height (y of the sitting position), or -1 if not sittable
     * @param use  intrinsic interaction
     * @param wall hung on a wall — faces the clicked side
     * @param boxes axis-aligned boxes in 16-unit NORTH-facing space (x,y,z,x2,y2,z2)
     */
    public enum Kind {
        /**
         * Boxes are drawn as if the front faces north, toward low z, so back parts sit near z 16;
         * for example the stove's lip at z 13.5 to 16 is its back edge.
         */
        KITCHEN_CABINET("kitchen_cabinet", 18, -1, Use.NONE, false, box(0, 0, 0, 16, 16, 16)),
        KITCHEN_SINK  ("kitchen_sink", 9, -1, Use.WATER, false, box(0, 0, 0, 16, 16, 16)),
        STOVE         ("stove", 0, -1, Use.COOK, false, box(0, 0, 0, 16, 15, 16), box(0, 15, 13.5, 16, 16, 16)),
        WALL_CABINET  ("wall_cabinet", 9, -1, Use.NONE, true, box(0, 4, 8, 16, 16, 16)),
        MICROWAVE     ("microwave", 0, -1, Use.MICRO, false, box(2, 0, 4, 14, 7.6, 13)),
        DINING_TABLE  ("dining_table", 0, -1, Use.NONE, false,
                box(0, 14, 0, 16, 16, 16), box(1, 0, 1, 3, 14, 3), box(13, 0, 1, 15, 14, 3),
                box(1, 0, 13, 3, 14, 15), box(13, 0, 13, 15, 14, 15)),
        CHAIR         ("chair", 0, 0.45, Use.NONE, false, box(2.5, 0, 2.5, 13.5, 10.4, 13.5), box(2.5, 10.4, 12.0, 13.5, 16, 13.7)),
        BAR_STOOL     ("bar_stool", 0, 0.72, Use.NONE, false, box(3.8, 0, 3.8, 12.2, 13.8, 12.2)),
        SOFA          ("sofa", 0, 0.42, Use.NONE, false, box(0, 0, 1.5, 16, 9.6, 15.5), box(0, 9.6, 12.0, 16, 16, 15.5)),
        ARMCHAIR      ("armchair", 0, 0.42, Use.NONE, false, box(0, 0, 1.2, 16, 9.6, 15.5), box(0, 9.6, 12.0, 16, 16, 15.5), box(0, 9.6, 1.2, 2.5, 13, 12), box(13.5, 9.6, 1.2, 16, 13, 12)),
        COFFEE_TABLE  ("coffee_table", 0, -1, Use.NONE, false, box(1, 0, 2, 15, 7.5, 14)),
        TV_STAND      ("tv_stand", 9, -1, Use.NONE, false, box(0, 0, 1, 16, 16, 16)),
        FLOOR_LAMP    ("floor_lamp", 0, -1, Use.LAMP, false, box(5, 0, 5, 11, 10, 11), box(4, 10, 4, 12, 16, 12)),
        TABLE_LAMP    ("table_lamp", 0, -1, Use.LAMP, false, box(4.5, 0, 4.5, 11.5, 10.5, 11.5)),
        NIGHTSTAND    ("nightstand", 9, -1, Use.NONE, false, box(0.5, 0, 1.5, 15.5, 13, 15.5)),
        DESK          ("desk", 9, -1, Use.NONE, false, box(0, 14, 0.5, 16, 16, 16), box(9, 0, 1.5, 16, 14, 15.5), box(0.2, 0, 1.5, 1.8, 14, 15.5)),
        TOILET        ("toilet", 0, 0.38, Use.FLUSH, false, box(4, 0, 2.5, 12, 8.6, 12), box(3, 0, 11.7, 13, 16, 16)),
        BATHTUB       ("bathtub", 0, 0.12, Use.NONE, false, box(0, 0, 0, 16, 3, 16)),
        BATHROOM_SINK ("bathroom_sink", 0, -1, Use.WATER, false, box(6, 0, 8.5, 10, 10, 12.5), box(2, 10, 4, 14, 15, 14.4)),
        MIRROR        ("mirror", 0, -1, Use.NONE, true, box(2, 2, 14.6, 14, 16, 16)),
        WASHING_MACHINE("washing_machine", 0, -1, Use.RUN, false, box(1, 0, 1, 15, 16, 15)),
        TRASH_CAN     ("trash_can", 0, -1, Use.TRASH, false, box(3.4, 0, 3.4, 12.6, 13.8, 12.6));

        public final String id;
        /**
         * Zero means newBlockEntity creates no block entity and useWithoutItem skips the menu
         * path.
         */
        public final int slots;
        /** Seat height, or negative when the piece cannot be sat on. */
        public final double seat;
        public final Use use;
        /**
         * When set, getStateForPlacement faces the piece along the clicked horizontal face instead
         * of toward the placer.
         */
        public final boolean wall;
        /**
         * Each entry holds x0 y0 z0 x1 y1 z1 in sixteenths; the constructor reads them only
         * through rotations.
         */
        final double[][] boxes;

        Kind(String id, int slots, double seat, Use use, boolean wall, double[]... boxes) {
            this.id = id;
            this.slots = slots;
            this.seat = seat;
            this.use = use;
            this.wall = wall;
            this.boxes = boxes;
        }

        /**
         * Any non-negative height counts, so the bathtub's 0.12 is sittable and only negative
         * values opt out.
         */
        public boolean isSeat() {
            return seat >= 0;
        }
    }

    /**
     * Packs one box's corners in the order rotations reads them; heights above 16 are clamped
     * there, not here.
     */
    private static double[] box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return new double[]{x0, y0, z0, x1, y1, z1};
    }

    private final Kind kind;
    /**
     * Indexed by Direction.get2DDataValue (SOUTH 0, WEST 1, NORTH 2, EAST 3) and built once, so
     * getShape does no rotation work per call.
     */
    private final VoxelShape[] shapes;
    private final MapCodec<FurnitureBlock> codec;

    public FurnitureBlock(BlockBehaviour.Properties p, Kind kind) {
        super(p);
        this.kind = kind;
        this.shapes = rotations(kind.boxes);
        // The codec rebuilds a block with this same Kind, because the block properties it carries
        // do not hold the Kind.
        this.codec = simpleCodec(props -> new FurnitureBlock(props, kind));
        // FACING and ON are already in the state definition at this point, since the superclass
        // constructor ran createBlockStateDefinition.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ON, false));
    }

    public Kind kind() {
        return kind;
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ON);
    }

    /** Rotate NORTH-space boxes into the four horizontal shapes in one pass. */
    public static VoxelShape[] rotations(double[][] boxes) {
        VoxelShape[] out = new VoxelShape[4];
        for (Direction d : Direction.Plane.HORIZONTAL) {
            VoxelShape s = Shapes.empty();
            for (double[] bx : boxes) {
                // A horizontal turn changes only x and z; y passes through unchanged below.
                double x0 = bx[0], z0 = bx[2], x1 = bx[3], z1 = bx[5];
                // rotate the two horizontal corners about the block centre (8,8)
                double[] r = switch (d) {
                    // A half turn mirrors both axes and swaps each axis's min and max so the
                    // corners stay ordered; the stove lip at z 13.5..16 becomes z 0..2.5 when
                    // facing south.
                    case SOUTH -> new double[]{16 - x1, 16 - z1, 16 - x0, 16 - z0};
                    // A quarter turn where new x is 16 - z and new z is x; the stove lip lands at
                    // x 0..2.5, the west side, opposite an east-facing front.
                    case EAST -> new double[]{16 - z1, x0, 16 - z0, x1};
                    // The other quarter turn, where new x is z and new z is 16 - x, which puts the
                    // stove lip at x 13.5..16.
                    case WEST -> new double[]{z0, 16 - x1, z1, 16 - x0};
                    // NORTH is the space the boxes are drawn in, so its corners pass through
                    // unchanged.
                    default -> new double[]{x0, z0, x1, z1};
                };
                // Math.min keeps each box's top inside the block; Shapes.or merges each box into
                // the running shape for this direction.
                s = Shapes.or(s, Block.box(r[0], bx[1], r[1], r[2], Math.min(16, bx[4]), r[3]));
            }
            out[d.get2DDataValue()] = s;
        }
        return out;
    }

    /** World position of a point given in NORTH-space 16ths, rotated to {@code facing}. */
    public static Vec3 local(BlockPos pos, Direction facing, double x, double y, double z) {
        // Uses the same rotation as rotations, but on one point centred on the block. For example,
        // (8, 11, 9.6) facing EAST gives lx 0 and lz 0.1, so rx is -0.1 and rz is 0, and the point
        // lands at x+0.4, y+0.6875, z+0.5.
        double lx = x / 16.0 - 0.5, lz = z / 16.0 - 0.5, rx, rz;
        switch (facing) {
            case SOUTH -> { rx = -lx; rz = -lz; }
            case EAST -> { rx = -lz; rz = lx; }
            case WEST -> { rx = lz; rz = -lx; }
            default -> { rx = lx; rz = lz; }
        }
        return new Vec3(pos.getX() + 0.5 + rx, pos.getY() + y / 16.0, pos.getZ() + 0.5 + rz);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The index matches the slot rotations wrote, since both use get2DDataValue.
        return shapes[state.getValue(FACING).get2DDataValue()];
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front faces back toward the placer: a player looking south places a north-facing
        // piece.
        Direction f = ctx.getHorizontalDirection().getOpposite();
        // wall-hung pieces attach to the face you click rather than facing you
        if (kind.wall && ctx.getClickedFace().getAxis().isHorizontal()) {
            f = ctx.getClickedFace();
        }
        // ON keeps its default false, so every piece is placed switched off.
        return defaultBlockState().setValue(FACING, f);
    }

    // ---------------------------------------------------------------- storage
    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only pieces with slots get a block entity; the rest return null and have nothing to
        // store or drop.
        return kind.slots > 0 ? new FurnitureStorageBlockEntity(pos, state) : null;
    }

    /** Sit {@code who} on a fresh {@link SeatEntity} at {@code pos} if the seat is free. */
    public static boolean sit(LivingEntity who, Level level, BlockPos pos, BlockState state, double seatY) {
        // Refuses a rider who is already mounted, or a block that already holds a SeatEntity, so
        // two entities cannot share one seat; occupied runs the same box check.
        if (who.isPassenger() || !level.getEntitiesOfClass(SeatEntity.class, new AABB(pos)).isEmpty()) {
            return false;
        }
        // If create returns null, nothing is spawned and the call reports false.
        SeatEntity seat = ModContent.SEAT.get().create(level);
        if (seat == null) {
            return false;
        }
        // The state may belong to a block without FACING, so north is the fallback.
        Direction f = state.hasProperty(FACING) ? state.getValue(FACING) : Direction.NORTH;
        // The seat goes 0.1 below the given height and at the block's centre; a chair's 0.45 puts
        // the seat entity at y + 0.35.
        seat.moveTo(pos.getX() + 0.5, pos.getY() + seatY - 0.1, pos.getZ() + 0.5, f.toYRot(), 0);
        level.addFreshEntity(seat);
        // The seat is added to the level before the rider mounts it, and the true argument forces
        // the mount.
        who.startRiding(seat, true);
        // Turns the rider and their head to the piece's facing, so they look out of its front.
        who.setYRot(f.toYRot());
        who.setYHeadRot(f.toYRot());
        return true;
    }

    public static boolean occupied(Level level, BlockPos pos) {
        return !level.getEntitiesOfClass(SeatEntity.class, new AABB(pos)).isEmpty();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Arrow cases do not fall through: a case that neither returns nor matches ends the switch
        // and reaches the pass at the bottom.
        switch (kind.use) {
            case WATER -> {
                // glass bottle / bucket at a tap → fill it
                if (stack.is(Items.GLASS_BOTTLE) || stack.is(Items.BUCKET)) {
                    // Items change only on the server; sidedSuccess gives the client a hand swing
                    // and the server a consume result.
                    if (!level.isClientSide) {
                        boolean bucket = stack.is(Items.BUCKET);
                        ItemStack out = bucket ? new ItemStack(Items.WATER_BUCKET)
                                : PotionContents.createItemStack(Items.POTION, Potions.WATER);
                        // The player gets the filled item in place of one empty bottle or bucket
                        // from the held stack.
                        player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, out));
                        level.playSound(null, pos, bucket ? SoundEvents.BUCKET_FILL : SoundEvents.BOTTLE_FILL,
                                SoundSource.BLOCKS, 1, 1);
                    }
                    return ItemInteractionResult.sidedSuccess(level.isClientSide);
                }
            }
            case COOK, MICRO -> {
                // the held food goes in, its smelting result comes out
                ItemStack res = cooked(level, stack);
                if (!res.isEmpty()) {
                    // A stove only cooks while switched on.
                    if (kind.use == Use.COOK && !state.getValue(ON)) {
                        break;
                    }
                    // A microwave with ON set is mid-cycle and takes nothing until its tick clears
                    // the flag.
                    if (kind.use == Use.MICRO && state.getValue(ON)) {
                        break;
                    }
                    if (!level.isClientSide) {
                        // One input item is used per click.
                        stack.consume(1, player);
                        // A result the inventory cannot take is dropped at the player instead of
                        // being lost.
                        if (!player.getInventory().add(res)) {
                            player.drop(res, false);
                        }
                        if (kind.use == Use.MICRO) {
                            // Starts the cycle: ON blocks further cooking and drives animateTick,
                            // and the tick 60 game ticks later (3 seconds at 20 per second) clears
                            // it and rings.
                            level.setBlock(pos, state.setValue(ON, true), 3);
                            level.scheduleTick(pos, this, 60);
                            level.playSound(null, pos, SoundEvents.BEACON_AMBIENT, SoundSource.BLOCKS, 0.6f, 1.8f);
                        } else {
                            // On the stove path the ServerLevel cast below relies on this branch
                            // running only off the client.
                            level.playSound(null, pos, SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.BLOCKS, 0.4f, 1.6f);
                            ((ServerLevel) level).sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5,
                                    pos.getY() + 1.1, pos.getZ() + 0.5, 10, 0.25, 0.05, 0.25, 0.01);
                        }
                    }
                    return ItemInteractionResult.sidedSuccess(level.isClientSide);
                }
            }
            case TRASH -> {
                // Any held item, whatever its count, is deleted outright; nothing is stored or
                // dropped.
                if (!stack.isEmpty()) {
                    if (!level.isClientSide) {
                        player.setItemInHand(hand, ItemStack.EMPTY);
                        level.playSound(null, pos, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 0.6f, 0.7f);
                    }
                    return ItemInteractionResult.sidedSuccess(level.isClientSide);
                }
            }
            default -> {
            }
        }
        // PASS_TO_DEFAULT_BLOCK_INTERACTION lets the game go on to useWithoutItem for this block.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** Smelting output for the held item, or empty if the item does not cook into food. */
    public static ItemStack cooked(Level level, ItemStack in) {
        // An empty hand has nothing to cook, so no recipe lookup is made.
        if (in.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // The recipe's result is copied, so the caller gets its own stack. Results without a food
        // component are filtered out: raw beef yields cooked beef, but sand, which smelts to
        // glass, yields an empty stack.
        return level.getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(in), level)
                .map(holder -> holder.value().getResultItem(level.registryAccess()).copy())
                .filter(stack -> stack.has(DataComponents.FOOD))
                .orElse(ItemStack.EMPTY);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // This is checked before sitting because the toilet is also a seat: sneaking flushes, and
        // a plain click sits.
        if (kind == Kind.TOILET && player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                flush((ServerLevel) level, pos);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // The click reports success even when sit returns false because the seat is taken.
        if (kind.isSeat() && !player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                sit(player, level, pos, state, seatHeight(state));
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Pieces with slots open their menu here; one that also has a use-action opens it only
        // while sneaking, and otherwise reaches the toggle below.
        if (kind.slots > 0 && (kind.use == Use.NONE || player.isShiftKeyDown())) {
            // The menu opens only on the server and only when the block entity is the storage
            // type.
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof FurnitureStorageBlockEntity be) {
                player.openMenu(be);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // MICRO, FLUSH, TRASH and NONE are left out: a microwave starts only through cooking, and
        // the others pass an empty-hand click on.
        if (kind.use == Use.WATER || kind.use == Use.COOK || kind.use == Use.LAMP
                || kind.use == Use.RUN || kind.use == Use.TOGGLE) {
            if (!level.isClientSide) {
                // Each click flips ON; toggle does the setBlock, the sound and any timer.
                toggle(level, pos, state, !state.getValue(ON));
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    /**
     * Returns the Kind's height whatever the state holds.
     */
    public double seatHeight(BlockState state) {
        return kind.seat;
    }

    public void toggle(Level level, BlockPos pos, BlockState state, boolean on) {
        // The block check keeps getValue(ON) from being asked of a state without that property;
        // asking for the value already set returns early, so no sound or timer repeats.
        if (!(state.getBlock() instanceof FurnitureBlock) || state.getValue(ON) == on) {
            return;
        }
        // Flag 3 updates neighbours and sends the change to clients; onRemove sees the same block
        // here, so storage contents stay put.
        level.setBlock(pos, state.setValue(ON, on), 3);
        switch (kind.use) {
            case WATER -> {
                level.playSound(null, pos, on ? SoundEvents.BUCKET_EMPTY : SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.5f, 1.2f);
                if (on) {
                    // A tap left open shuts after 300 game ticks (15 seconds), and tick clears ON
                    // silently for water.
                    level.scheduleTick(pos, this, 300);
                }
            }
            case COOK -> level.playSound(null, pos, on ? SoundEvents.FLINTANDSTEEL_USE : SoundEvents.LEVER_CLICK,
                    SoundSource.BLOCKS, 0.6f, 1.0f);
            // Lamps and stoves get no timer here, so they stay on until toggled again.
            case LAMP -> level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.4f, on ? 1.4f : 1.1f);
            case RUN -> {
                level.playSound(null, pos, SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.BLOCKS, 0.6f, 1.2f);
                if (on) {
                    // A run lasts 600 game ticks (30 seconds) and ends in tick with a chime.
                    level.scheduleTick(pos, this, 600);
                }
            }
            default -> {
            }
        }
    }

    // --------------------------------------------------------------- life-cycle
    /** Toilet flush: a one-off burst of sounds and splash particles. */
    public static void flush(ServerLevel level, BlockPos pos) {
        // Takes a ServerLevel because it calls sendParticles; a null player means every nearby
        // player hears the sounds, including the one who flushed.
        level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 0.8f, 0.6f);
        level.playSound(null, pos, SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_INSIDE, SoundSource.BLOCKS, 0.5f, 1.2f);
        level.sendParticles(ParticleTypes.SPLASH, pos.getX() + 0.5, pos.getY() + 0.55, pos.getZ() + 0.5,
                12, 0.15, 0.05, 0.15, 0.1);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Also covers timers that fire after the piece was already switched off by hand.
        if (!state.getValue(ON)) {
            return;
        }
        // Each timer ends here by clearing ON; only microwave and run pieces play a sound for it.
        level.setBlock(pos, state.setValue(ON, false), 3);
        switch (kind.use) {
            case MICRO -> level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.BLOCKS, 0.8f, 1.6f);
            case RUN -> level.playSound(null, pos, SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.BLOCKS, 0.6f, 1.2f);
            default -> {
            }
        }
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // These client effects run only while ON is set, so idle pieces draw nothing.
        if (!state.getValue(ON)) {
            return;
        }
        Direction f = state.getValue(FACING);
        switch (kind) {
            case KITCHEN_SINK, BATHROOM_SINK -> {
                // Spout points are given in north-facing sixteenths and rotated by local, so the
                // splash follows the piece's facing.
                Vec3 v = kind == Kind.KITCHEN_SINK ? local(pos, f, 8, 11, 9.6) : local(pos, f, 8, 13.2, 9.7);
                level.addParticle(ParticleTypes.SPLASH, v.x, v.y, v.z, 0, 0.05, 0);
                if (random.nextInt(8) == 0) {
                    level.playLocalSound(v.x, v.y, v.z, SoundEvents.WATER_AMBIENT, SoundSource.BLOCKS,
                            0.15f, 1.6f, false);
                }
            }
            case STOVE -> {
                // On about one call in three, a particle rises from a random spot at x 4..11, z
                // 4..10 on the hob; one in four of those is smoke, and the rest are white ash.
                if (random.nextInt(3) == 0) {
                    Vec3 v = local(pos, f, 4 + random.nextInt(8), 15.8, 4 + random.nextInt(7));
                    level.addParticle(random.nextInt(4) == 0 ? ParticleTypes.SMOKE : ParticleTypes.WHITE_ASH,
                            v.x, v.y, v.z, 0, 0.02, 0);
                }
            }
            case MICROWAVE -> {
                if (random.nextInt(6) == 0) {
                    // About one call in six hums from the block's centre, and this point is not
                    // rotated.
                    level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.3, pos.getZ() + 0.5,
                            SoundEvents.BEACON_AMBIENT, SoundSource.BLOCKS, 0.2f, 1.9f, false);
                }
            }
            case WASHING_MACHINE -> {
                if (random.nextInt(10) == 0) {
                    level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                            SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_AMBIENT, SoundSource.BLOCKS, 0.25f, 0.8f, false);
                }
            }
            default -> {
            }
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // This runs only when the block itself changes, not on facing or ON updates, so toggling a
        // storage piece never spills it; the contents drop before super removes the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof FurnitureStorageBlockEntity be) {
            Containers.dropContents(level, pos, be);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
