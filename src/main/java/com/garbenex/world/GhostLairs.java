/*
 * Builds four kinds of abandoned lair on a 15-by-15 plot during world generation, and runs the
 * ghost owner that each one spawns. build picks the plot corner and height and, unless forced,
 * rejects unsuitable ground. It then queues blocks into a Plan, hands off to the builder for the
 * kind, registers a deferred owner spawn and writes the plan into the level. The builders share
 * helpers for lecterns with written books, seeded chests, potions and skull pikes. The spawned
 * owner keeps its home in persistent data and its kind in a "lair_" tag. tickOwner reads both on
 * each call to leash the owner home, greet nearby players and target those without a mask.
 */
package com.garbenex.world;

import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.PlayerStore;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.world.town.Plan;
import com.garbenex.world.town.TownSeason;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

/**
 * Заброшенные постройки с хозяином-Призраком.
 *
 * <p>У каждой свой лор в книге на кафедре, свой сундук и свой вариант Призрака:
 * PLAGUE, GALLOWS, CIRCUS и LOOKOUT.
 */
public final class GhostLairs {

    /**
     * Each kind pairs the id used in entity tags and translation keys ("lair_" + id,
     * "garbenex.lair." + id + ...) with the variant number forced onto its owner.
     */
    public enum Kind {
        /**
         * The id goes into the owner's "lair_" tag, and tickOwner strips it back out to build the
         * greet and title translation keys, so renaming an id changes which keys are looked up.
         */
        PLAGUE("plague_lab", 62),
        GALLOWS("gallows", 60),
        CIRCUS("circus", 61),
        LOOKOUT("lookout", 56);

        public final String id;
        public final int variant;

        Kind(String id, int variant) {
            this.id = id;
            this.variant = variant;
        }

        /**
         * Does a linear scan over the constants and returns null for any id that matches none, so
         * callers must handle null.
         */
        @Nullable
        public static Kind byId(String id) {
            for (Kind k : values()) if (k.id.equals(id)) return k;
            return null;
        }
    }

    /**
     * The plot is SIZE by SIZE; integer division makes SIZE / 2 equal 7, so the requested position
     * sits at local offset (7, 7), the same column the owner's home uses.
     */
    static final int SIZE = 15;

    /** Ставит постройку. Возвращает угол участка или null, если место не подходит. */
    @Nullable
    public static BlockPos build(WorldGenLevel level, BlockPos at, Kind kind, RandomSource r, BoundingBox clip, boolean force) {
        // Subtracts 7 on x and z so that the given position becomes the plot centre; Y is a
        // placeholder here and is replaced by the surface height below.
        BlockPos corner0 = new BlockPos(at.getX() - SIZE / 2, 0, at.getZ() - SIZE / 2);
        // Unless forced, Build.flat must accept the whole 15 by 15 area measured on the worldgen
        // surface heightmap, or nothing is placed and null is returned.
        if (!force && !Build.flat(level, corner0, SIZE, SIZE, 3, Heightmap.Types.WORLD_SURFACE_WG)) return null;
        // Forced builds read MOTION_BLOCKING_NO_LEAVES so that tree canopies are ignored; normal
        // builds use the same heightmap as the flatness test.
        Heightmap.Types hm = force ? Heightmap.Types.MOTION_BLOCKING_NO_LEAVES : Heightmap.Types.WORLD_SURFACE_WG;
        // Height is sampled only at the centre column, and y - 1 is taken as the surface block
        // under it, so the whole plot sits at that one level.
        int y = level.getHeight(hm, at.getX(), at.getZ());
        if (!force) {
            BlockState ground = level.getBlockState(new BlockPos(at.getX(), y - 1, at.getZ()));
            // Rejects the site when the centre surface block holds any fluid or is not in the dirt
            // tag, a snow block, grass or podzol; forced builds skip this test entirely.
            if (!ground.getFluidState().isEmpty() || !(ground.is(BlockTags.DIRT) || ground.is(Blocks.SNOW_BLOCK)
                    || ground.is(Blocks.GRASS_BLOCK) || ground.is(Blocks.PODZOL))) return null;
        }
        BlockPos corner = corner0.atY(y);
        // Rotation, the plan seed and the season all come from r and the biome, so the same random
        // state and site give the same layout.
        Rotation rot = Rotation.getRandom(r);
        int season = TownSeason.of(level.getBiome(at.atY(y)));
        Plan p = new Plan(corner, rot, SIZE, SIZE, r.nextLong(), season);
        // Clears the full footprint from local y 0 up to 20 when forced, or 12 otherwise, before
        // any block of the design is queued.
        p.air(0, 0, 0, SIZE - 1, force ? 20 : 12, SIZE - 1);
        for (int x = 0; x < SIZE; x++) for (int z = 0; z < SIZE; z++) {
            // участок: дёрн с пятнами подзола и каменистой земли, под ним земля
            int h = (x * 31 + z * 17) % 7;
            p.set(x, -1, z, h == 0 ? Blocks.COARSE_DIRT : h == 1 ? Blocks.PODZOL : Blocks.GRASS_BLOCK);
            // Fills dirt from local -2 down to -6 when forced, or only to -3 otherwise, under
            // every cell of the plot.
            for (int d = 2; d <= (force ? 6 : 3); d++) p.set(x, -d, z, Blocks.DIRT);
        }
        // The default branch is what builds LOOKOUT, so a new constant would also fall through to
        // the lookout unless given its own case.
        switch (kind) {
            case PLAGUE -> plague(p);
            case GALLOWS -> gallows(p);
            case CIRCUS -> circus(p);
            default -> lookout(p);
        }
        // точка появления хозяина
        int[] home = kind == Kind.LOOKOUT ? new int[]{7, 0, 9} : new int[]{7, 0, 8};
        // The spawn is only queued here as a callback that receives the level and the resolved
        // position, not created directly.
        p.entity(home[0], home[1], home[2], (lvl, pos) -> owner(lvl, pos, kind));
        // Nothing reaches the world before this call, which writes the queued plan restricted to
        // clip; the returned corner carries the chosen surface y.
        p.flush(level, clip);
        return corner;
    }

    private static void owner(WorldGenLevel level, BlockPos pos, Kind kind) {
        // If the entity type fails to create an instance, the method returns quietly and the lair
        // is left without an owner.
        GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(level.getLevel());
        if (g == null) return;
        // Centres the ghost on the block and gives it a random yaw between 0 and 360 degrees.
        g.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360f, 0f);
        g.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.STRUCTURE, null);
        // Comes after finalizeSpawn, so whatever that call sets, the kind's variant is the one
        // applied last.
        g.forceVariant(kind.variant);
        g.setRole(GhostfaceEntity.ROLE_HUNTER);
        g.setPersistenceRequired();
        // The bare "lair" tag does not start with "lair_", so only the second tag is read back as
        // the kind by tickOwner.
        g.addTag("lair");
        g.addTag("lair_" + kind.id);
        // The home position is packed into a long under gp_lair; tickOwner ignores any ghost that
        // lacks this key.
        g.getPersistentData().putLong("gp_lair", pos.asLong());
        level.addFreshEntityWithPassengers(g);
    }

    /** Отыгрыш Призрака в постройке: знает дом, держится рядом, встречает шёпотом. */
    public static void tickOwner(GhostfaceEntity g) {
        // Runs only on the server side, since it needs the player list and the game time.
        if (!(g.level() instanceof ServerLevel sl)) return;
        if (!g.getPersistentData().contains("gp_lair")) return;
        BlockPos home = BlockPos.of(g.getPersistentData().getLong("gp_lair"));
        // Leashes the owner to a radius of 12 around its home position.
        g.restrictTo(home, 12);
        // With no target and more than 14 blocks from home (196 when squared), it paths back at
        // speed 0.9, but only once its current path is done, so it does not repath on every tick.
        if (g.getTarget() == null && g.distanceToSqr(Vec3.atBottomCenterOf(home)) > 14 * 14) {
            // ушёл слишком далеко без цели — возвращается домой
            if (g.getNavigation().isDone()) g.getNavigation().moveTo(home.getX() + .5, home.getY(), home.getZ() + .5, 0.9);
        }
        String kind = null;
        // Keeps the last tag that starts with "lair_" and cuts off those five characters, so a tag
        // of "lair_gallows" yields "gallows".
        for (String t : g.getTags()) if (t.startsWith("lair_")) kind = t.substring(5);
        if (kind == null) return;
        for (ServerPlayer p : sl.players()) {
            // Only players who are not spectators and are within 12 blocks (144 when squared) of
            // home are greeted.
            if (p.isSpectator() || p.distanceToSqr(Vec3.atBottomCenterOf(home)) > 12 * 12) continue;
            // The cooldown key is stored per player and per lair position, so each lair greets
            // each player on its own timer.
            String key = "lair_seen_" + home.asLong();
            long last = PlayerStore.get(p).getLong(key);
            // A stored value of 0 means the player was never greeted; otherwise the greeting is
            // skipped until 24000 ticks have passed. For example, last=1000 skips at time 25000
            // and greets at 25001.
            if (last != 0L && last + 24000L >= sl.getGameTime()) continue;
            PlayerStore.get(p).putLong(key, sl.getGameTime());
            // Picks one of the greet0, greet1 or greet2 keys at random; the title is then shown as
            // the action-bar overlay.
            CampaignManager.ghostSays(p, "garbenex.lair." + kind + ".greet" + sl.random.nextInt(3));
            p.displayClientMessage(Component.translatable("garbenex.lair." + kind + ".title").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
            // Без маски — сразу цель. Это его дом.
            if (g.getTarget() == null && !GhostMaskItem.isWearing(p)) g.setTarget(p);
        }
    }

    // ===== Вспомогательное =====

    static ItemStack book(String title, String author, String... pages) {
        // Wraps each page string as a literal component with no filtered variant, and stores a
        // generation of 0 with the resolved flag set.
        ItemStack b = new ItemStack(Items.WRITTEN_BOOK);
        List<Filterable<Component>> list = new ArrayList<>();
        for (String pg : pages) list.add(Filterable.passThrough(Component.literal(pg)));
        b.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                Filterable.passThrough(title), author, 0, list, true));
        return b;
    }

    /**
     * The lectern is placed with HAS_BOOK already set, and the block-entity callback then inserts
     * a copy of the stack, so each placement gets its own book.
     */
    private static void lectern(Plan p, int x, int y, int z, Direction facing, ItemStack book) {
        p.set(x, y, z, Blocks.LECTERN.defaultBlockState().setValue(LecternBlock.FACING, facing)
                .setValue(LecternBlock.HAS_BOOK, true));
        p.blockEntity(x, y, z, (level, pos) -> {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof LecternBlockEntity l) l.setBook(book.copy());
        });
    }

    /**
     * Puts the chest block down now and fills it later in a block-entity callback; if no container
     * is found at the position, it stays empty.
     */
    private static void chest(Plan p, int x, int y, int z, Direction facing, ItemStack[] loot, ItemStack special, int chance) {
        p.set(x, y, z, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing));
        p.blockEntity(x, y, z, (level, pos) -> {
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof BaseContainerBlockEntity box)) return;
            // The random source is seeded from the chest's position, so the same position always
            // gets the same contents.
            RandomSource r = RandomSource.create(pos.asLong());
            // Each loot entry has a 70 in 100 chance of landing in a random slot from 0 to 26; a
            // later pick that lands on an occupied slot replaces what is there.
            for (ItemStack s : loot) if (r.nextInt(100) < 70) box.setItem(r.nextInt(27), s.copy());
            // Emeralds always go in, 3 to 8 of them, in a random slot.
            box.setItem(r.nextInt(27), new ItemStack(Items.EMERALD, 3 + r.nextInt(6)));
            // The special item goes in slot 13 when the roll is below chance, so a chance of 25
            // succeeds on rolls from 0 to 24.
            if (r.nextInt(100) < chance) box.setItem(13, special.copy());
        });
    }

    /**
     * The base item decides the kind of bottle (drinkable or splash), and the potion type is
     * attached as a component.
     */
    private static ItemStack potion(Holder<Potion> type, Item item) {
        ItemStack s = new ItemStack(item);
        s.set(DataComponents.POTION_CONTENTS, new PotionContents(type));
        return s;
    }

    /** Череп на заборном колу. */
    private static void skullPike(Plan p, int x, int z) {
        // A two-high spruce fence post with a skull on top, whose 16-step rotation comes from (x*5
        // + z*3) % 16; for example (14, 0) gives 70 % 16 = 6, and (5, 1) gives 28 % 16 = 12.
        p.set(x, 0, z, Blocks.SPRUCE_FENCE);
        p.set(x, 1, z, Blocks.SPRUCE_FENCE);
        p.set(x, 2, z, Blocks.SKELETON_SKULL.defaultBlockState().setValue(SkullBlock.ROTATION, (x * 5 + z * 3) % 16));
    }

    // =======================================================================
    // ДОКТОР МОР.
    // =======================================================================

    static void plague(Plan p) {
        // Builds a walled house from x 2 to 12 and z 4 to 12, with a pitched roof, an operating
        // room, a lectern, a chest, a garden in front and a path leading to the door.
        Block stone = Blocks.MOSSY_STONE_BRICKS;
        Block frame = Blocks.DARK_OAK_LOG;
        // фундамент и корпус
        p.fill(2, -1, 4, 12, -1, 12, Blocks.COBBLESTONE);
        p.fill(3, -1, 5, 11, -1, 11, Blocks.SPRUCE_PLANKS);
        // Only the outer ring of cells is walled: corners get dark oak logs, the bottom row is
        // cobblestone, and a cell becomes cracked brick wherever (x + 3y + z) % 5 is 0.
        for (int y = 0; y <= 4; y++) for (int x = 2; x <= 12; x++) for (int z = 4; z <= 12; z++) {
            boolean ex = x == 2 || x == 12, ez = z == 4 || z == 12;
            if (ex || ez) p.set(x, y, z, (ex && ez) ? frame : (y == 0 ? Blocks.COBBLESTONE
                    : ((x + y * 3 + z) % 5 == 0 ? Blocks.CRACKED_STONE_BRICKS : stone)));
        }
        // двускатная крыша с коньком
        for (int k = 0; k <= 5; k++) {
            for (int x = 1; x <= 13; x++) {
                // At each step k the two slopes rise by one and move inward from z 3 and z 13; at
                // k = 5 both reach z 8 at y 10.
                p.set(x, 5 + k, 3 + k, Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, Direction.SOUTH, false));
                p.set(x, 5 + k, 13 - k, Plan.stair(Blocks.DEEPSLATE_TILE_STAIRS, Direction.NORTH, false));
            }
            // Gable planks fill the end walls between the two slopes at each height.
            for (int z = 4 + k; z <= 12 - k; z++) { p.set(2, 5 + k, z, Blocks.DARK_OAK_PLANKS); p.set(12, 5 + k, z, Blocks.DARK_OAK_PLANKS); }
        }
        // Runs after the slopes, so this ridge row replaces the two stairs that meet at y 10, z 8.
        p.fill(1, 10, 8, 13, 10, 8, Blocks.DEEPSLATE_TILES);
        // труба
        for (int y = 0; y <= 11; y++) p.set(12, y, 10, Blocks.COBBLESTONE);
        // Sits on top of the cobblestone chimney column that runs from y 0 to 11 at (12, 10).
        p.set(12, 12, 10, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.SIGNAL_FIRE, false));
        // окна
        for (int x : new int[]{4, 10}) { p.set(x, 2, 4, Blocks.LIME_STAINED_GLASS_PANE); p.set(x, 2, 12, Blocks.LIME_STAINED_GLASS_PANE); }
        p.set(2, 2, 7, Blocks.LIME_STAINED_GLASS_PANE); p.set(2, 2, 9, Blocks.LIME_STAINED_GLASS_PANE);
        // дверь с решёткой над ней
        p.door(7, 0, 4, Blocks.SPRUCE_DOOR, Direction.SOUTH);
        p.set(7, 2, 4, Blocks.IRON_BARS);
        p.set(7, 3, 3, Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        p.set(7, 4, 3, Blocks.DARK_OAK_PLANKS);
        p.wallSign(8, 2, 3, Blocks.DARK_OAK_WALL_SIGN, Direction.NORTH, DyeColor.LIME, true,
                "Д-р Мор", "приём", "больных", "ВСЕГДА");

        // --- операционная ---
        p.set(11, 0, 10, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true));
        p.set(11, 1, 10, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));
        p.set(11, 2, 10, Blocks.CHAIN);
        p.set(11, 3, 10, Blocks.CHAIN);
        // стол
        for (int x = 3; x <= 7; x++) p.set(x, 0, 11, Blocks.SMOOTH_STONE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP));
        p.set(3, 1, 11, Blocks.BREWING_STAND); p.set(5, 1, 11, Blocks.BREWING_STAND);
        p.set(4, 1, 11, Blocks.DECORATED_POT); p.set(6, 1, 11, Blocks.POTTED_CRIMSON_FUNGUS);
        p.set(7, 1, 11, Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.CANDLES, 3).setValue(CandleBlock.LIT, true));
        // полки с ингредиентами
        for (int z = 5; z <= 10; z++) {
            // Shelves alternate along z: even z gets a plain bookshelf and odd z gets a chiseled
            // bookshelf facing east.
            p.set(3, 0, z, z % 2 == 0 ? Blocks.BOOKSHELF.defaultBlockState()
                    : Blocks.CHISELED_BOOKSHELF.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.EAST));
            // A decorated pot goes where z % 3 is 0, and an empty flower pot goes everywhere else.
            p.set(3, 1, z, z % 3 == 0 ? Blocks.DECORATED_POT.defaultBlockState() : Blocks.FLOWER_POT.defaultBlockState());
        }
        // Must run after the shelf loop, because it replaces the pots at z 7, 9 and 10; the
        // decorated pot at z 9 becomes a potted mushroom.
        p.set(3, 1, 7, Blocks.POTTED_DEAD_BUSH); p.set(3, 1, 9, Blocks.POTTED_BROWN_MUSHROOM); p.set(3, 1, 10, Blocks.POTTED_RED_MUSHROOM);
        // свисающая болезнь
        for (int x = 4; x <= 10; x += 2) { p.set(x, 4, 7, Blocks.HANGING_ROOTS); p.set(x + 1, 4, 9, Blocks.SPORE_BLOSSOM); }
        // пыточное кресло
        p.set(8, 0, 7, Blocks.IRON_BLOCK); p.set(9, 0, 7, Blocks.IRON_BLOCK);
        p.set(8, 1, 7, Blocks.WHITE_CARPET); p.set(9, 1, 7, Blocks.WHITE_CARPET);
        p.set(10, 0, 7, Blocks.GRINDSTONE);
        p.set(8, 0, 6, ModExtras.BLOOD_SPLATTER.get().defaultBlockState());
        p.set(9, 3, 7, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        p.set(9, 4, 7, Blocks.CHAIN);
        // клетка у стены
        for (int y = 0; y <= 2; y++) { p.set(10, y, 5, Blocks.IRON_BARS); p.set(11, y, 6, Blocks.IRON_BARS); p.set(10, y, 6, Blocks.IRON_BARS); }
        p.set(11, 0, 5, Blocks.SKELETON_SKULL); p.set(11, 1, 5, Blocks.COBWEB);
        // его книга
        lectern(p, 5, 0, 9, Direction.NORTH,
                book("Дневник д-ра Мора", "Д-р Мор",
                        "Записи о моровом поветрии в Вудсборо.\n\nНачато в год, когда все сошли с ума.",
                        "Город болен. Не телом - страхом.\n\nЛечение одно: кровопускание.",
                        "Пациент №13 жаловался на звонки по ночам.\n\nБольше не жалуется.",
                        "Клюв набит мятой, лавандой и полынью. Я не чувствую запаха крови.\n\nЭто удобно.",
                        "Если вы читаете это, вы пришли на приём без записи.\n\nОбернитесь."));
        // The plague mask has a 25 in 100 chance of appearing in slot 13.
        chest(p, 4, 0, 10, Direction.NORTH, new ItemStack[]{
                potion(Potions.POISON, Items.SPLASH_POTION), potion(Potions.HEALING, Items.POTION),
                potion(Potions.REGENERATION, Items.POTION), new ItemStack(Items.GLASS_BOTTLE, 6),
                new ItemStack(Items.FERMENTED_SPIDER_EYE, 3), new ItemStack(Items.BROWN_MUSHROOM, 5),
                new ItemStack(Items.SUSPICIOUS_STEW), new ItemStack(Items.BONE, 4)
        }, new ItemStack(ModContent.PLAGUE_MASK.get()), 25);
        // красный ковёр, фонарь и паутина
        p.set(6, 0, 6, Blocks.RED_CARPET);
        p.set(5, 3, 6, Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        p.set(4, 4, 11, Blocks.COBWEB); p.set(11, 4, 5, Blocks.COBWEB);

        // --- сад под окнами ---
        for (int x = 1; x <= 5; x++) {
            // Along x from 1 to 5, farmland and mycelium rows alternate sweet berry with fern, and
            // red with brown mushroom, by the parity of x.
            p.set(x, -1, 1, Blocks.FARMLAND); p.set(x, 0, 1, x % 2 == 0 ? Blocks.SWEET_BERRY_BUSH.defaultBlockState() : Blocks.FERN.defaultBlockState());
            p.set(x, -1, 2, Blocks.MYCELIUM); p.set(x, 0, 2, x % 2 == 0 ? Blocks.RED_MUSHROOM : Blocks.BROWN_MUSHROOM);
        }
        // столбы забора с открытыми люками
        for (int x : new int[]{10, 12}) {
            p.set(x, -1, 1, Blocks.COARSE_DIRT); p.set(x, -1, 2, Blocks.COARSE_DIRT);
            p.set(x, 0, 0, Blocks.SPRUCE_FENCE); p.set(x, 1, 0, Blocks.SPRUCE_FENCE);
            // Each post at x 10 and 12 gets an open trapdoor facing east on the cell just west of
            // it.
            p.set(x - 1, 1, 0, Blocks.SPRUCE_TRAPDOOR.defaultBlockState().setValue(TrapDoorBlock.FACING, Direction.EAST).setValue(TrapDoorBlock.OPEN, true));
        }
        // A four-high dark oak post capped with a slab stands at the plot edge.
        for (int y = 0; y <= 3; y++) p.set(13, y, 2, Blocks.DARK_OAK_FENCE);
        p.set(13, 4, 2, Blocks.DARK_OAK_SLAB);

        // --- дорожка от калитки ---
        p.set(7, -1, 0, Blocks.COARSE_DIRT); p.set(7, -1, 1, Blocks.COARSE_DIRT); p.set(7, -1, 2, Blocks.COARSE_DIRT); p.set(7, -1, 3, Blocks.COARSE_DIRT);
        // Fills the two far corners of the plot at z 13.
        p.set(1, 0, 13, Blocks.COMPOSTER); p.set(13, 0, 13, Blocks.BARREL);
    }

    // =======================================================================
    // ВИСЕЛИЦА.
    // =======================================================================

    static void gallows(Plan p) {
        // помост на столбах
        for (int x = 3; x <= 9; x++) for (int z = 5; z <= 9; z++) {
            // The platform deck is spruce at y 2 over x 3 to 9 and z 5 to 9, held up by logs at
            // its four corners only.
            p.set(x, 2, z, Blocks.SPRUCE_PLANKS);
            if ((x == 3 || x == 9) && (z == 5 || z == 9)) { p.set(x, 0, z, Blocks.SPRUCE_LOG); p.set(x, 1, z, Blocks.SPRUCE_LOG); }
        }
        // The trapdoor at the deck centre, (6, 7), sits straight under the hook that hangs from
        // the beam.
        p.set(6, 2, 7, Blocks.SPRUCE_TRAPDOOR.defaultBlockState().setValue(TrapDoorBlock.HALF, Half.TOP));   // люк под петлёй
        // Two stairs climb to the deck from the east side.
        p.set(10, 1, 7, Plan.stair(Blocks.SPRUCE_STAIRS, Direction.WEST, false)); // ступени на помост
        p.set(11, 0, 7, Plan.stair(Blocks.SPRUCE_STAIRS, Direction.WEST, false));
        // виселица
        for (int y = 3; y <= 7; y++) p.set(4, y, 7, Blocks.DARK_OAK_LOG);
        // The horizontal beam runs from the top of the post at x 4 to x 7, all at y 7.
        p.fill(4, 7, 7, 7, 7, 7, Plan.log(Blocks.DARK_OAK_LOG, Direction.Axis.X));
        p.set(5, 6, 7, Plan.stair(Blocks.DARK_OAK_STAIRS, Direction.EAST, true));
        p.set(6, 6, 7, Blocks.CHAIN); p.set(6, 5, 7, Blocks.CHAIN);
        // The hook hangs from two chains at y 5 and 6, just above the trapdoor.
        p.set(6, 4, 7, Blocks.TRIPWIRE_HOOK.defaultBlockState().setValue(TripWireHookBlock.FACING, Direction.SOUTH));
        // перила помоста
        for (int x = 3; x <= 9; x++) { if (x != 6) p.set(x, 3, 5, Blocks.SPRUCE_FENCE); p.set(x, 3, 9, Blocks.SPRUCE_FENCE); }
        // разделочная: чурбан, где он рубил
        p.set(7, 3, 8, Plan.log(Blocks.STRIPPED_OAK_LOG, Direction.Axis.Y)); p.set(8, 3, 8, Blocks.COMPOSTER);
        // This blood splatter and the block and composter at y 3 all sit on top of the deck.
        p.set(7, 3, 6, ModExtras.BLOOD_SPLATTER.get().defaultBlockState());
        // громоотвод
        p.set(7, 4, 8, Blocks.LIGHTNING_ROD.defaultBlockState().setValue(LightningRodBlock.FACING, Direction.UP));
        // столбы с навесом и открытым люком
        p.set(1, 0, 4, Blocks.OAK_FENCE); p.set(3, 0, 2, Blocks.OAK_FENCE); p.set(1, 1, 4, Blocks.OAK_FENCE);
        // These posts, slabs and the trapdoor between them form a small awning near the plot's
        // west edge.
        p.set(1, 2, 4, Blocks.OAK_SLAB); p.set(1, 0, 2, Blocks.OAK_FENCE); p.set(1, 1, 2, Blocks.OAK_FENCE); p.set(1, 2, 2, Blocks.OAK_SLAB);
        p.set(1, 2, 3, Blocks.OAK_TRAPDOOR.defaultBlockState().setValue(TrapDoorBlock.FACING, Direction.WEST).setValue(TrapDoorBlock.OPEN, true));
        // чёрная повозка
        for (int z = 10; z <= 13; z++) {
            // The wagon walls are black wool at x 10 and 13, with a wool roof and stair eaves for
            // z from 10 to 13.
            p.set(10, 0, z, Blocks.BLACK_WOOL); p.set(13, 0, z, Blocks.BLACK_WOOL);
            p.set(11, 1, z, Blocks.BLACK_WOOL); p.set(12, 1, z, Blocks.BLACK_WOOL);
            p.set(10, 1, z, Plan.stair(Blocks.DARK_OAK_STAIRS, Direction.EAST, false));
            p.set(13, 1, z, Plan.stair(Blocks.DARK_OAK_STAIRS, Direction.WEST, false));
        }
        p.set(11, 0, 13, Blocks.BLACK_WOOL); p.set(12, 0, 13, Blocks.BLACK_WOOL);
        p.set(11, 0, 11, Blocks.HAY_BLOCK);
        // The executioner's axe has a 12 in 100 chance of appearing in slot 13.
        chest(p, 12, 0, 12, Direction.WEST, new ItemStack[]{
                new ItemStack(Items.IRON_INGOT, 4), new ItemStack(Items.IRON_AXE), new ItemStack(Items.LEAD, 2),
                new ItemStack(Items.CHAIN, 3), new ItemStack(Items.BONE, 6), new ItemStack(Items.SKELETON_SKULL),
                new ItemStack(Items.BLACK_WOOL, 4)
        }, new ItemStack(ModRegistry.GHOST_EXECUTIONER_AXE.get()), 12);
        // его книга
        lectern(p, 2, 0, 11, Direction.EAST,
                book("Книга приговоров", "Палач",
                        "КНИГА ПРИГОВОРОВ\n\nВиновен - каждый, кто взял трубку.",
                        "Приговор: за то, что кричал.\n\nПриговор: за то, что бежал.\n\nПриговор: за то, что не обернулся.",
                        "Топор надо точить каждую ночь. Тупой топор - это неуважение.",
                        "Следующее имя в книге - твоё.\n\nЯ уже заточил топор."));
        // --- кострище ---
        p.set(7, -1, 12, Blocks.COBBLESTONE); p.set(7, 0, 12, Blocks.CAMPFIRE);
        // A log laid along z sits beside the campfire.
        p.set(6, 0, 12, Plan.log(Blocks.OAK_LOG, Direction.Axis.Z));
        // --- черепа на кольях ---
        skullPike(p, 0, 0); skullPike(p, 14, 0); skullPike(p, 0, 14); skullPike(p, 14, 14);
        // Four pikes stand on the plot corners and a fifth at (5, 1).
        skullPike(p, 5, 1);
        // могила с фонарём
        p.set(9, -1, 1, Blocks.COARSE_DIRT); p.set(9, 0, 1, Blocks.STRIPPED_SPRUCE_LOG); p.set(9, 1, 1, Blocks.LANTERN);
    }

    // =======================================================================
    // ЦИРК.
    // =======================================================================

    static void circus(Plan p) {
        // арена из песка
        for (int x = 2; x <= 12; x++) for (int z = 2; z <= 12; z++) {
            // Distance from the plot centre (7, 7): sand covers cells up to 5.2 away, and the
            // carpet ring covers cells between 4.3 and 5.2; for example (12, 7) is at exactly 5
            // and gets carpet.
            double d = Math.hypot(x - 7, z - 7);
            // Cells of the arena ring alternate red and white carpet by the parity of x + z.
            if (d <= 5.2) p.set(x, -1, z, Blocks.SAND);
            if (d > 4.3 && d <= 5.2) p.set(x, 0, z, (x + z) % 2 == 0 ? Blocks.RED_CARPET : Blocks.WHITE_CARPET);
        }
        // центральная опора и флаг
        for (int y = 0; y <= 9; y++) p.set(7, y, 7, Blocks.STRIPPED_OAK_LOG);
        // The red banner stands on the top of the pole at y 10.
        p.set(7, 10, 7, Blocks.RED_BANNER);
        // купол: полосатый конус, внизу с северной стороны проход
        for (int x = 0; x < SIZE; x++) for (int z = 0; z < SIZE; z++) {
            // Cells more than 7.4 from the centre are skipped, and the roof height is 9 -
            // round(0.95d); for example d = 7 gives round(6.65) = 7, so y = 2.
            double d = Math.hypot(x - 7, z - 7);
            if (d > 7.4) continue;
            // At the centre d = 0, so y = 9, and the wool placed there replaces the top log of the
            // pole.
            int y = 9 - (int) Math.round(d * 0.95);
            double ang = Math.atan2(z - 7, x - 7);
            // Shifts the angle into the range 0 to 2π and splits it into twelve 30-degree sectors;
            // even sectors are red and odd ones white.
            boolean red = ((int) Math.floor((ang + Math.PI) / (Math.PI / 6))) % 2 == 0;
            Block wool = red ? Blocks.RED_WOOL : Blocks.WHITE_WOOL;
            // Cells beyond 6.5 form a solid wall from 0 up to the roof height, except a doorway
            // where z < 7, x is 6 to 8 and y is at most 2; inner cells only get the single roof
            // block.
            if (d > 6.5) { for (int yy = 0; yy <= y; yy++) if (!(z < 7 && Math.abs(x - 7) <= 1 && yy <= 2)) p.set(x, yy, z, wool); }
            else if (y > 0) p.set(x, y, z, wool);
        }
        // --- тумбы с тыквами ---
        p.set(5, 0, 9, Blocks.RED_CONCRETE); p.set(9, 0, 9, Blocks.BLUE_CONCRETE);
        // Both pumpkins stand on concrete plinths and face north.
        p.set(5, 1, 9, Blocks.JACK_O_LANTERN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, Direction.NORTH));
        p.set(9, 1, 9, Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, Direction.NORTH));
        // --- мишени ---
        p.set(7, 0, 12, Blocks.TARGET); p.set(7, 1, 12, Blocks.TARGET); p.set(6, 1, 12, Blocks.TARGET); p.set(8, 1, 12, Blocks.TARGET);
        p.set(7, 2, 12, Blocks.TARGET);
        // The blood splatter sits in front of the stack of targets at z 12.
        p.set(7, 1, 11, ModExtras.BLOOD_SPLATTER.get().defaultBlockState());
        // колокол на столбе
        p.set(3, 0, 7, Blocks.OAK_FENCE); p.set(3, 1, 7, Blocks.BELL.defaultBlockState().setValue(BellBlock.ATTACHMENT, BellAttachType.FLOOR));
        // оркестр
        p.set(11, 0, 7, Blocks.NOTE_BLOCK); p.set(11, 1, 7, Blocks.JUKEBOX);
        // подвесные фонари
        p.set(7, 5, 5, Blocks.CHAIN); p.set(7, 4, 5, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        // Each lantern hangs from a chain one block above it.
        p.set(7, 5, 9, Blocks.CHAIN); p.set(7, 4, 9, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        // сундук
        chest(p, 10, 0, 10, Direction.WEST, new ItemStack[]{
                new ItemStack(Items.FIREWORK_ROCKET, 8), new ItemStack(Items.CAKE), new ItemStack(ModContent.CANDY.get(), 6),
                new ItemStack(Items.RED_WOOL, 8), new ItemStack(Items.NOTE_BLOCK), new ItemStack(Items.SADDLE),
                new ItemStack(Items.GOLD_NUGGET, 10)
        }, new ItemStack(ModRegistry.GHOST_CIRCUS_DAGGER.get()), 12);
        // программа представления
        lectern(p, 4, 0, 10, Direction.EAST,
                book("Программа представления", "Шпрехшталмейстер",
                        "ЦИРК «ПОЛНОЧЬ»\n\nПоследнее представление!\nТолько сегодня!",
                        "Номер 1: Метатель ножей.\nНомер 2: Исчезающий зритель.\nНомер 3: Человек, который не смог убежать.",
                        "Зрителей было сорок. Аплодировал только один.\n\nЯ.",
                        "Ты пришёл на представление.\nПрекрасно.\n\nВ главной роли - ты."));
        // --- жёлтая будка ---
        p.fill(0, 0, 0, 0, 1, 3, Blocks.YELLOW_CONCRETE); p.set(0, 2, 0, Blocks.RED_CONCRETE); p.set(0, 2, 3, Blocks.RED_CONCRETE);
        p.set(0, 2, 1, Plan.slab(Blocks.SPRUCE_SLAB, false));
        // --- синий павильон у края ---
        p.fill(14, 0, 10, 14, 1, 14, Blocks.BLUE_CONCRETE); p.fill(14, 2, 10, 14, 2, 14, Plan.slab(Blocks.SPRUCE_SLAB, false));
        // Logs at z 11 and 14 stand beside the blue pavilion wall on x 14.
        p.set(13, 0, 11, Blocks.STRIPPED_SPRUCE_LOG); p.set(13, 0, 14, Blocks.STRIPPED_SPRUCE_LOG);
        // --- касса ---
        p.set(3, 0, 0, Blocks.SPRUCE_PLANKS); p.set(4, 0, 0, Blocks.SPRUCE_PLANKS);
        p.set(3, 1, 0, Blocks.GLASS_PANE); p.set(4, 1, 0, Blocks.GLASS_PANE);
        p.set(3, 2, 0, Blocks.RED_WOOL); p.set(4, 2, 0, Blocks.WHITE_WOOL);
        // The sign hangs east of the ticket booth, on the plot's z 0 edge.
        p.wallSign(5, 1, 0, Blocks.SPRUCE_WALL_SIGN, Direction.EAST, DyeColor.RED, true,
                "БИЛЕТЫ", "вход - жизнь", "детям -", "бесплатно");
        // --- ворота ---
        for (int x : new int[]{10, 13}) for (int y = 0; y <= 3; y++) p.set(x, y, 1, Blocks.SPRUCE_FENCE);
        // Along x from 10 to 13, red and yellow banners alternate by parity; at x 10 and 13 they
        // replace the top of each gate post at y 3.
        for (int x = 10; x <= 13; x++) p.set(x, 3, 1, x % 2 == 0 ? Blocks.RED_BANNER : Blocks.YELLOW_BANNER);
        // Adds one more fence block above the banner on the x 10 post.
        p.set(10, 4, 1, Blocks.SPRUCE_FENCE);
    }

    // =======================================================================
    // ПОЖАРНАЯ ВЫШКА.
    // =======================================================================

    static void lookout(Plan p) {
        // выжженная земля
        for (int x = 0; x < SIZE; x++) for (int z = 0; z < SIZE; z++) {
            // A fixed pattern: h of 0 gives coarse dirt, 1 blackstone, 2 coal block, and 3 to 5
            // dirt; for example x=1, z=1 gives 20 % 6 = 2, which is a coal block.
            int h = (x * 13 + z * 7) % 6;
            p.set(x, -1, z, h == 0 ? Blocks.COARSE_DIRT : h == 1 ? Blocks.BLACKSTONE : h == 2 ? Blocks.COAL_BLOCK : Blocks.DIRT);
            // Dead bushes grow only on cells with h == 3 that also have (x + z) divisible by 4.
            if (h == 3 && (x + z) % 4 == 0) p.set(x, 0, z, Blocks.DEAD_BUSH);
        }
        // четыре мёртвых ствола с сучком
        int[][] trees = {{1, 1, 5}, {13, 2, 6}, {1, 12, 4}, {13, 13, 5}};
        // Each entry is {x, z, height}; for example {13, 2, 6} gives a trunk from y 0 to 5 and a
        // branch at (14, 4, 2).
        for (int[] t : trees) {
            for (int y = 0; y < t[2]; y++) p.set(t[0], y, t[1], Blocks.STRIPPED_DARK_OAK_LOG);
            p.set(t[0] + 1, t[2] - 2, t[1], Plan.log(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.X));
        }
        // четыре опоры вышки
        final int top = 12;
        // The legs run from y 0 to 11, and every fourth level (3, 7, 11) is a stripped log.
        for (int y = 0; y < top; y++) for (int[] c : new int[][]{{5, 7}, {9, 7}, {5, 11}, {9, 11}}) {
            p.set(c[0], y, c[1], y % 4 == 3 ? Blocks.STRIPPED_SPRUCE_LOG : Blocks.SPRUCE_LOG);
        }
        // перекладины между опорами
        for (int y = 0; y < top; y++) for (int x = 6; x <= 8; x++) { if (y % 4 == 2) { p.set(x, y, 7, Blocks.SPRUCE_FENCE); p.set(x, y, 11, Blocks.SPRUCE_FENCE); } }
        // лестница наверх
        for (int y = 0; y < top; y++) { p.set(7, y, 10, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.NORTH)); p.set(7, y, 11, Blocks.SPRUCE_PLANKS); }
        // площадка
        p.fill(4, top, 6, 10, top, 12, Blocks.SPRUCE_PLANKS);
        // The open trapdoor sits on the platform right above the ladder column at (7, 10), so the
        // climb comes out through the deck.
        p.set(7, top, 10, Blocks.SPRUCE_TRAPDOOR.defaultBlockState().setValue(TrapDoorBlock.FACING, Direction.NORTH).setValue(TrapDoorBlock.OPEN, true));
        // стены: нижний ряд глухой, выше стёкла с проёмами
        for (int y = top + 1; y <= top + 3; y++) for (int x = 4; x <= 10; x++) for (int z = 6; z <= 12; z++) {
            // Only the outer ring of the 7 by 7 cabin is walled.
            boolean edge = x == 4 || x == 10 || z == 6 || z == 12;
            if (!edge) continue;
            boolean corner = (x == 4 || x == 10) && (z == 6 || z == 12);
            // Corners get logs on all three levels; other edge cells are filled only at top+1
            // (solid) and top+2 (glass, left as air where x*z % 5 is 0, e.g. x=5, z=6), so the
            // top+3 level stays open between the corner posts.
            if (corner) p.set(x, y, z, Blocks.SPRUCE_LOG);
            else if (y == top + 1) p.set(x, y, z, (x + z) % 3 == 0 ? Blocks.BLACKSTONE : Blocks.DARK_OAK_PLANKS);
            else if (y == top + 2) p.set(x, y, z, (x * z) % 5 == 0 ? Blocks.AIR : Blocks.GLASS_PANE);
        }
        // крыша-шатёр из блэкстоуна
        for (int k = 0; k < 4; k++) {
            // Ring k of the roof is at y top+4+k, from 16 to 19, and shrinks by one on each side;
            // at k = 3 it spans x 6 to 8 and z 8 to 10.
            for (int x = 3 + k; x <= 11 - k; x++) {
                // The north and south slopes span the full width of each ring.
                p.set(x, top + 4 + k, 5 + k, Plan.stair(Blocks.BLACKSTONE_STAIRS, Direction.SOUTH, false));
                p.set(x, top + 4 + k, 13 - k, Plan.stair(Blocks.BLACKSTONE_STAIRS, Direction.NORTH, false));
            }
            // The z range starts one cell later than the x-loop rows, so the ring corners keep the
            // north and south stairs.
            for (int z = 6 + k; z <= 12 - k; z++) {
                p.set(3 + k, top + 4 + k, z, Plan.stair(Blocks.BLACKSTONE_STAIRS, Direction.EAST, false));
                p.set(11 - k, top + 4 + k, z, Plan.stair(Blocks.BLACKSTONE_STAIRS, Direction.WEST, false));
            }
        }
        // колокол под крышей
        p.set(7, top + 3, 9, Blocks.BELL.defaultBlockState().setValue(BellBlock.ATTACHMENT, BellAttachType.CEILING));
        // рабочий стол
        p.set(5, top + 1, 7, Blocks.CARTOGRAPHY_TABLE);
        // The phone block sits on the work surface at cabin level, across from the cartography
        // table.
        p.set(9, top + 1, 7, ModRegistry.PHONE.get().defaultBlockState());  // его телефон
        // This soul campfire is placed unlit.
        p.set(5, top + 1, 11, Blocks.SOUL_CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
        // Netherite scrap has an 8 in 100 chance of appearing in slot 13.
        chest(p, 9, top + 1, 11, Direction.WEST, new ItemStack[]{
                new ItemStack(Items.FIRE_CHARGE, 6), new ItemStack(Items.WATER_BUCKET), new ItemStack(Items.FLINT_AND_STEEL),
                potion(Potions.FIRE_RESISTANCE, Items.POTION), new ItemStack(Items.CHARCOAL, 12),
                new ItemStack(Items.IRON_AXE), new ItemStack(Items.SPYGLASS)
        }, new ItemStack(Items.NETHERITE_SCRAP), 8);
        // его журнал
        lectern(p, 6, top + 1, 9, Direction.SOUTH,
                book("Журнал наблюдений", "Смотритель",
                        "Журнал пожарной вышки\n\nСектор: Вудсборо и лес к северу.",
                        "02:14. Дым над городом.\nЗвонил в депо. Никто не ответил.\n\n02:40. Дым на опушке.",
                        "Кто-то поджигает лес кругами. Каждый круг ближе к вышке.",
                        "Я тушил пожары двадцать лет.\n\nТеперь я понимаю, почему они горят. Это красиво.",
                        "Если колокол звонит сам - бегите. Это значит, я уже внизу."));
        // --- лавка ---
        p.set(12, 0, 7, Blocks.RED_NETHER_BRICK_WALL); p.set(12, 1, 7, Blocks.RED_NETHER_BRICK_SLAB);
        // --- котлы для воды ---
        p.set(2, 0, 8, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 1));
        // The water cauldron beside this one holds level 1 of 3.
        p.set(2, 0, 9, Blocks.CAULDRON);
        // --- очаг ---
        p.set(7, -1, 3, Blocks.COBBLESTONE); p.set(7, 0, 3, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true));
        // A strip of red carpet runs along z 6 and then turns at x 11 onto z 5.
        for (int x = 8; x <= 11; x++) p.set(x, 0, 6, Blocks.RED_CARPET);
        p.set(11, 0, 5, Blocks.RED_CARPET);
        // --- табличка ---
        p.wallSign(5, 2, 6, Blocks.DARK_OAK_WALL_SIGN, Direction.NORTH, DyeColor.RED, false,
                "ПОЖАРНАЯ", "ВЫШКА №3", "Огнеопасно!");
    }

    /**
     * Only holds static members, so it is never instantiated.
     */
    private GhostLairs() {}
}
