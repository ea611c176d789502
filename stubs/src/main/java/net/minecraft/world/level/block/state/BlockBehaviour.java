// Stand-in of the host's type net.minecraft.world.level.block.state.BlockBehaviour, written from the mod's own calls.
package net.minecraft.world.level.block.state;

import java.util.function.Function;
import java.util.function.ToIntFunction;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The per-state behaviour of a block, with plain defaults: a full cube that does nothing when used. */
public abstract class BlockBehaviour {
    private static VoxelShape fullCube;

    protected final BlockBehaviour.Properties properties;

    protected BlockBehaviour(BlockBehaviour.Properties properties) {
        this.properties = properties.copy();
    }

    private static VoxelShape fullCube() {
        if (fullCube == null) fullCube = Shapes.box(0, 0, 0, 1, 1, 1);
        return fullCube;
    }

    protected abstract MapCodec<? extends Block> codec();

    /** A block's codec only remembers how to build the block from its Properties. */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) {
        // The game's simpleCodec builds a codec that reads and writes the block with its
        // properties, but this stub's codec only keeps the factory and serializes nothing.
        return new BlockCodec<>(factory);
    }

    private static final class BlockCodec<B extends Block> extends MapCodec<B> {
        final Function<BlockBehaviour.Properties, B> factory;

        BlockCodec(Function<BlockBehaviour.Properties, B> factory) {
            this.factory = factory;
        }
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return fullCube();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }

    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** Called by the level when the block at pos is replaced (the level itself drops the block entity). */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
    }

    /** Host: the block's loot table, &lt;namespace&gt;:blocks/&lt;path&gt;, or null when its properties say noLootTable(). */
    public final ResourceLocation getLootTable() {
        // The game never gives null here, since noLootTable yields its empty loot table, and it
        // computes the key once and caches it, while this stub builds it again on every call.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey((Block) this);
        return properties.noLootTable || id == null ? null : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath());
    }

    public static class Properties {
        MapColor mapColor;
        SoundType soundType;
        float destroyTime;
        float explosionResistance;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean ignitedByLava;
        boolean replaceable;
        boolean noLootTable;
        PushReaction pushReaction;

        private Properties() {
        }

        public static BlockBehaviour.Properties of() {
            return new BlockBehaviour.Properties();
        }

        BlockBehaviour.Properties copy() {
            BlockBehaviour.Properties p = new BlockBehaviour.Properties();
            p.mapColor = mapColor;
            p.soundType = soundType;
            p.destroyTime = destroyTime;
            p.explosionResistance = explosionResistance;
            p.lightEmission = lightEmission;
            p.hasCollision = hasCollision;
            p.canOcclude = canOcclude;
            p.ignitedByLava = ignitedByLava;
            p.replaceable = replaceable;
            p.noLootTable = noLootTable;
            p.pushReaction = pushReaction;
            return p;
        }

        public BlockBehaviour.Properties mapColor(MapColor color) {
            this.mapColor = color;
            return this;
        }

        public BlockBehaviour.Properties sound(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        public BlockBehaviour.Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0, explosionResistance);
            return this;
        }

        public BlockBehaviour.Properties strength(float strength) {
            return strength(strength, strength);
        }

        public BlockBehaviour.Properties instabreak() {
            return strength(0);
        }

        public BlockBehaviour.Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public BlockBehaviour.Properties noCollission() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public BlockBehaviour.Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public BlockBehaviour.Properties ignitedByLava() {
            this.ignitedByLava = true;
            return this;
        }

        public BlockBehaviour.Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public BlockBehaviour.Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }

        public BlockBehaviour.Properties pushReaction(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }
    }
}
