package com.garbenex.world.town;

import com.garbenex.ModAppliances;
import com.garbenex.ModRegistry;
import com.garbenex.block.appliance.CashRegisterBlock;
import com.garbenex.block.furniture.FurnitureBlock;
import com.garbenex.calls.PromoCalls;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.net.OpenPhonePayload;
import com.garbenex.shop.ShopCatalog;
import com.garbenex.shop.ShopEntry;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The town's shops. Each piece rolls a store number (1..10) that picks its
 * theme and the catalogue goods shown on its shelves. A resident clerk tends
 * the register during open hours.
 */
public final class Shops {
    private static final String[] NUMBERS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    /** Local position of the shop's cash register. */
    static final int REG_X = 8, REG_Y = 1, REG_Z = 9;
    /**
     * Day time 0 is 6:00, so OPEN 1000 is 7:00 and CLOSE 12000 is 18:00, matching the "7-18" on
     * the street sign. Both ends are checked half-open in openHours().
     */
    private static final long OPEN = 1_000L, CLOSE = 12_000L;

    /** Roll up to {@code n} distinct shop numbers. */
    static List<String> pickStores(RandomSource r, int n) {
        List<String> all = new ArrayList<>(List.of(NUMBERS));
        List<String> out = new ArrayList<>();
        while (out.size() < n && !all.isEmpty()) out.add(all.remove(r.nextInt(all.size())));
        return out;
    }

    /** World position of the shop's register. */
    static BlockPos counter(TownPiece t) {
        // 15, 15 is the piece footprint, the same 15x15 lot laid out in design().
        return TownSpots.local(t.origin, t.rot, 15, 15, REG_X, REG_Y, REG_Z);
    }

    /** Is the shop open right now? */
    public static boolean openHours(ServerLevel level) {
        // The modulo folds the running day counter into one day. For example, 25,500 becomes
        // 1,500, which is open; 36,000 becomes 12,000, which is closed.
        long time = level.getDayTime() % 24000L;
        return time >= OPEN && time < CLOSE;
    }

    /** Is this clerk at her counter, serving? */
    static boolean atWork(ServerLevel level, ResidentEntity r) {
        BlockPos c = r.shopCounter();
        return c != null && r.isAlive() && !r.isSleeping() && openHours(level)
                && r.distanceToSqr(Vec3.atCenterOf(c)) < 20.25 && !r.getTags().contains("gp_missing");
    }

    /**
     * Hail at her counter: she looks up and greets (by name and trade), then
     * the store's catalogue opens.
     *
     * @return true when handled (also when the shop is closed for the night)
     */
    public static boolean serve(ServerPlayer p, ResidentEntity r) {
        BlockPos c = r.shopCounter();
        if (c == null) return false;
        ServerLevel level = p.serverLevel();
        ShopCatalog.Store store = store(r.shopNumber());
        if (store == null) return false;
        // Outside open hours the hail is consumed with a night notice. During open hours with the
        // clerk away from her post it returns false, so the caller handles the interaction
        // instead.
        if (!atWork(level, r)) {
            if (!openHours(level)) {
                p.displayClientMessage(Component.translatable("garbenex.shop.closed_night")
                        .withStyle(ChatFormatting.GRAY), true);
                return true;
            }
            return false;
        }
        // She looks at you and greets you.
        r.getLookControl().setLookAt(p);
        level.playSound(null, r.blockPosition(), SoundEvents.VILLAGER_TRADE, SoundSource.NEUTRAL,
                0.9F, r.getVoicePitch());
        // The greeting uses one of four keys, hello0 to hello3, chosen at random. The store's
        // translated name is its argument.
        p.sendSystemMessage(Component.literal("<").append(VillagerMind.of(r).name()).append("> ")
                .append(Component.translatable("garbenex.shop.hello" + level.random.nextInt(4),
                        Component.translatable(store.name())))
                .withStyle(ChatFormatting.WHITE));
        PacketDistributor.sendToPlayer(p, new OpenPhonePayload(c,
                3, 0, PromoCalls.discount(p),
                ShopCatalog.toJson(List.of(store)), store.number()));
        return true;
    }

    /**
     * Reopen the catalogue from the counter while you are near it, the
     * register is intact, the store number matches and the clerk is at her post.
     */
    public static boolean openCounter(ServerPlayer p, BlockPos counter, String number) {
        ServerLevel level = p.serverLevel();
        // isLoaded comes first so that reading the block state never touches an unloaded chunk. 49
        // is 7 squared, a 7-block reach from the register's centre.
        if (!level.isLoaded(counter) || p.distanceToSqr(Vec3.atCenterOf(counter)) > 49) return false;
        if (!level.getBlockState(counter).is(ModAppliances.CASH_REGISTER.get())) return false;
        // The number sent by the client must equal the shop recorded for this counter in TownData.
        // That stops one counter from opening another store's catalogue.
        if (!number.equals(TownData.shopAt(level, counter))) return false;
        for (ResidentEntity r : level.getEntitiesOfClass(ResidentEntity.class,
                new AABB(counter).inflate(5))) {
            // Any resident whose counter is this exact position and who passes atWork() is enough.
            // The box search only limits which residents are checked.
            if (counter.equals(r.shopCounter()) && atWork(level, r)) return true;
        }
        return false;
    }

    /**
     * Hands the goods over at the counter: into the inventory, dropped if it is
     * full. The register's drawer pops open for a moment.
     */
    public static void handOver(ServerPlayer p, BlockPos counter, List<ItemStack> items) {
        // A stack that addItem reports as not taken is dropped at the player, so nothing handed
        // over is lost.
        for (ItemStack s : items) if (!p.addItem(s)) p.drop(s, false);
        ServerLevel level = p.serverLevel();
        BlockState st = level.getBlockState(counter);
        // The drawer opens only if it is currently closed. A second hand-over within the 30 ticks
        // therefore schedules no extra close.
        if (st.hasProperty(CashRegisterBlock.OPEN) && !st.getValue(CashRegisterBlock.OPEN)) {
            level.setBlock(counter, st.setValue(CashRegisterBlock.OPEN, true), 3);
            // 30 ticks is 1.5 seconds at 20 ticks per second. The state is read again when the
            // task runs because the register may have been broken or replaced meanwhile. Only a
            // block that still has OPEN is changed.
            CampaignManager.schedule(level.getServer(), 30, () -> {
                BlockState now = level.getBlockState(counter);
                if (now.hasProperty(CashRegisterBlock.OPEN)) {
                    level.setBlock(counter, now.setValue(CashRegisterBlock.OPEN, false), 3);
                }
            });
        }
        level.playSound(null, counter, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.7F, 1.6F);
        level.playSound(null, counter, SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 0.8F, 1.0F);
    }

    @Nullable
    private static ShopCatalog.Store store(String number) {
        ShopCatalog.Store s = ShopCatalog.byNumber(ShopCatalog.stores(), number);
        // A catalogue store numbered "13" is treated like an unknown number: serve() then returns
        // false and no catalogue opens, even though the store exists in ShopCatalog.stores().
        return s == null || "13".equals(s.number()) ? null : s;
    }

    /**
     * The clerk's working day: from early morning until closing, unless the
     * town is on alarm, she walks to her shop spot and glances across the counter.
     *
     * @return true when the clerk's routine handled this beat
     */
    static boolean routine(ServerLevel level, TownData.Town t, ResidentEntity r, long time) {
        BlockPos spot = r.shopSpot();
        if (spot == null) return false;
        // The routine starts at 400, before OPEN at 1000, so the clerk is already walking to her
        // spot when the shop opens. It ends at CLOSE, the same time as serving.
        if (time >= 400 && time < CLOSE) {
            // At alarm level 3 or more the clerk is released to other behaviour, even in working
            // hours.
            if (t.alarm() >= 3) return false;
            // 2.25 is 1.5 squared. Within 1.5 blocks of her spot she stops walking and only looks.
            if (r.distanceToSqr(Vec3.atBottomCenterOf(spot)) > 2.25) {
                r.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(spot, 0.6F, 0));
            } else {
                BlockPos c = r.shopCounter();
                if (c != null && level.random.nextInt(3) == 0) {
                    // She looks at the counter's centre pushed once more by the spot-to-counter
                    // offset, a point just past the counter. With the spot at (8,0,10) and the
                    // counter at (8,1,9), she looks at (8.5,2.5,8.5). She does this on about one
                    // beat in three.
                    r.getLookControl().setLookAt(Vec3.atCenterOf(c).add(
                            Vec3.atCenterOf(c).subtract(Vec3.atCenterOf(spot))));
                }
            }
            return true;
        }
        return false;
    }

    // ---- themes -------------------------------------------------------

    private record Theme(Block wall, Block base, Block floor, Block awningA, Block awningB,
                         Block shelf, Block counter, String ru, String en) {}

    /** Facade and interior palette, keyed by store number. */
    private static Theme theme(int n) {
        // Store 9, and any number outside 1..8 and 10, gets the Video & TV palette.
        return switch (n) {
            case 1 -> new Theme(Blocks.WHITE_TERRACOTTA, Blocks.GREEN_TERRACOTTA, Blocks.SMOOTH_STONE,
                    Blocks.GREEN_WOOL, Blocks.WHITE_WOOL, Blocks.BARREL, Blocks.SPRUCE_PLANKS,
                    "ПРОДУКТЫ", "Grocery");
            case 2 -> new Theme(Blocks.BRICKS, Blocks.STONE_BRICKS, Blocks.POLISHED_ANDESITE,
                    Blocks.ORANGE_WOOL, Blocks.GRAY_WOOL, Blocks.SCAFFOLDING, Blocks.STRIPPED_OAK_LOG,
                    "СТРОЙМАТЕРИАЛЫ", "Building Supply");
            case 3 -> new Theme(Blocks.GRAY_TERRACOTTA, Blocks.DEEPSLATE_BRICKS, Blocks.POLISHED_DEEPSLATE,
                    Blocks.RED_WOOL, Blocks.BLACK_WOOL, Blocks.SMITHING_TABLE, Blocks.DARK_OAK_PLANKS,
                    "ИНСТРУМЕНТЫ", "Hardware");
            case 4 -> new Theme(Blocks.LIGHT_BLUE_CONCRETE, Blocks.CYAN_TERRACOTTA, Blocks.WHITE_CONCRETE,
                    Blocks.CYAN_WOOL, Blocks.WHITE_WOOL, Blocks.REDSTONE_LAMP, Blocks.SMOOTH_QUARTZ,
                    "ЭЛЕКТРОНИКА", "Electronics");
            case 5 -> new Theme(Blocks.BROWN_TERRACOTTA, Blocks.POLISHED_BLACKSTONE_BRICKS, Blocks.DARK_OAK_PLANKS,
                    Blocks.BLACK_WOOL, Blocks.RED_WOOL, Blocks.TARGET, Blocks.POLISHED_BLACKSTONE,
                    "ОРУЖЕЙНАЯ", "Gun & Blade");
            case 6 -> new Theme(Blocks.PURPLE_TERRACOTTA, Blocks.DEEPSLATE_TILES, Blocks.DARK_OAK_PLANKS,
                    Blocks.PURPLE_WOOL, Blocks.MAGENTA_WOOL, Blocks.BOOKSHELF, Blocks.CRIMSON_PLANKS,
                    "ЛАВКА ЧУДЕС", "Curiosities");
            case 7 -> new Theme(Blocks.OAK_PLANKS, Blocks.COBBLESTONE, Blocks.SPRUCE_PLANKS,
                    Blocks.YELLOW_WOOL, Blocks.GREEN_WOOL, Blocks.HAY_BLOCK, Blocks.OAK_LOG,
                    "ФЕРМА И САД", "Farm & Garden");
            case 8 -> new Theme(Blocks.LIGHT_GRAY_CONCRETE, Blocks.IRON_BLOCK, Blocks.GRAY_CONCRETE,
                    Blocks.BLUE_WOOL, Blocks.WHITE_WOOL, Blocks.IRON_BARS, Blocks.SMOOTH_STONE,
                    "ОХРАНА", "Home Security");
            case 10 -> new Theme(Blocks.YELLOW_TERRACOTTA, Blocks.STRIPPED_SPRUCE_LOG, Blocks.OAK_PLANKS,
                    Blocks.ORANGE_WOOL, Blocks.WHITE_WOOL, Blocks.CHISELED_BOOKSHELF, Blocks.STRIPPED_OAK_LOG,
                    "МЕБЕЛЬ", "Furniture");
            default -> new Theme(Blocks.BLUE_TERRACOTTA, Blocks.BLACK_TERRACOTTA, Blocks.BLACK_CONCRETE,
                    Blocks.YELLOW_WOOL, Blocks.BLUE_WOOL, Blocks.BLACK_CONCRETE, Blocks.DARK_OAK_PLANKS,
                    "ВИДЕО И ТЕХНИКА", "Video & TV");
        };
    }

    /** One 15x15 storefront: fronts the N road, clerk behind the counter. */
    static void design(Plan p, TownPiece t) {
        // The piece variant is used as the store number for the theme, the signs, the shelf goods
        // and the clerk.
        int n = t.variant;
        Theme th = theme(n);
        Direction N = Direction.NORTH, S = Direction.SOUTH, E = Direction.EAST, W = Direction.WEST;
        // Street + walkway to the door, a bench for the street
        p.fill(0, -1, 0, 14, -1, 2, Blocks.SMOOTH_STONE);
        p.fill(6, -1, 0, 8, -1, 2, Blocks.POLISHED_ANDESITE);
        Houses.flowers(p, 1, 1); Houses.flowers(p, 13, 1);
        p.bench(10, 0, 1, Blocks.SPRUCE_STAIRS, N, 2, E);
        p.set(3, 0, 0, Blocks.DARK_OAK_FENCE);
        p.standSign(3, 1, 0, Blocks.DARK_OAK_SIGN, 8, DyeColor.YELLOW, true,
                th.ru(), "открыто 7-18", th.en());
        // Lot and shell
        p.fill(1, -1, 3, 13, -1, 13, Blocks.STONE_BRICKS);
        p.fill(2, -1, 4, 12, -1, 12, th.floor());
        for (int y = 0; y <= 5; y++) {
            for (int x = 1; x <= 13; x++) {
                for (int z = 3; z <= 13; z++) {
                    // The outer ring (x 1 or 13, z 3 or 13) becomes wall, with the base block at y
                    // 0. Everything inside is set to air, clearing whatever the lot held before.
                    boolean ex = x == 1 || x == 13, ez = z == 3 || z == 13;
                    p.set(x, y, z, ex || ez ? (y == 0 ? th.base() : th.wall()).defaultBlockState()
                            : Blocks.AIR.defaultBlockState());
                }
            }
        }
        p.fill(1, 6, 3, 13, 6, 13, Blocks.SMOOTH_STONE_SLAB.defaultBlockState()); // flat roof
        for (int x = 1; x <= 13; x++) { p.set(x, 7, 3, Blocks.STONE_BRICK_WALL); p.set(x, 7, 13, Blocks.STONE_BRICK_WALL); }
        for (int z = 3; z <= 13; z++) { p.set(1, 7, z, Blocks.STONE_BRICK_WALL); p.set(13, 7, z, Blocks.STONE_BRICK_WALL); }
        // Display windows either side of the entrance
        p.fill(2, 1, 3, 5, 3, 3, Blocks.GLASS_PANE);
        p.fill(9, 1, 3, 12, 3, 3, Blocks.GLASS_PANE);
        p.door(7, 0, 3, Blocks.SPRUCE_DOOR, S);
        p.set(7, 2, 3, Blocks.GLASS_PANE);
        p.set(6, 1, 3, Blocks.GLASS_PANE); p.set(8, 1, 3, Blocks.GLASS_PANE);
        // Awning over the facade, sign board on it
        for (int x = 1; x <= 13; x++) {
            p.set(x, 4, 2, Plan.slab(x % 2 == 0 ? Blocks.SPRUCE_SLAB : Blocks.DARK_OAK_SLAB, true));
            p.set(x, 3, 2, (x % 2 == 0 ? th.awningA() : th.awningB()).defaultBlockState());
        }
        // This clears the wool at x 6..8 so the awning leaves the doorway at x 7 open.
        p.air(6, 3, 2, 8, 3, 2);                      // opening in the awning over the entrance
        p.fill(3, 5, 2, 11, 5, 2, Blocks.DARK_OAK_PLANKS);
        p.wallSign(6, 5, 1, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.YELLOW, true, th.ru(), "№" + n);
        p.wallSign(8, 5, 1, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.WHITE, true, th.en(), "Woodsboro");
        p.lantern(4, 2, 2, true); p.lantern(10, 2, 2, true);

        // The counter: cash register, a flower pot, a trapdoor at its end and a candle
        for (int x = 4; x <= 10; x++) p.set(x, 0, 9, th.counter());
        // The register sits on top of the counter row at x 4..10, y 0, z 9. The pot at x 5 and the
        // candle at x 9 share that top surface.
        Civic.register(p, REG_X, REG_Y, REG_Z, N);
        p.set(5, REG_Y, 9, Blocks.FLOWER_POT);
        p.trapdoor(11, 0, REG_Z, Blocks.SPRUCE_TRAPDOOR, E, true, false);
        p.set(9, REG_Y, 9, Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.LIT, false)); // unlit candle
        // Plank floor on the clerk's side, and a bar stool
        p.fill(2, -1, 10, 12, -1, 10, Blocks.SPRUCE_PLANKS);
        Furn.put(p, 4, 0, 10, FurnitureBlock.Kind.BAR_STOOL, N);

        // Back wall of the shop hall (z=11): a plain wall with the back door
        for (int x = 2; x <= 12; x++) for (int y = 0; y <= 5; y++) if (x != 10 || y > 1) p.set(x, y, 11, th.wall());
        p.door(10, 0, 11, Blocks.SPRUCE_DOOR, S);     // storeroom behind
        for (int x = 2; x <= 8; x++) {                // stock along the back wall
            // Chests go where x is a multiple of 3 (x 3 and 6) and barrels elsewhere. Even x also
            // gets a second barrel on top.
            p.set(x, 0, 12, x % 3 == 0 ? Blocks.CHEST : Blocks.BARREL);
            if (x % 2 == 0) p.set(x, 1, 12, Blocks.BARREL);
        }
        p.lantern(6, 5, 12, true);
        p.set(12, 0, 12, Blocks.COMPOSTER);

        // === Interior ===
        // Themed shelves along the side walls, the store's catalogue goods framed above them
        List<ItemStack> goods = goods(String.valueOf(n));
        int gi = 0;
        for (int z = 4; z <= 8; z++) {
            p.set(2, 0, z, th.shelf()); p.set(12, 0, z, th.shelf());
            if (z % 2 == 0) { p.set(2, 1, z, th.shelf()); p.set(12, 1, z, th.shelf()); }
            // Item frames mount on a full side face: left wall faces +x, right wall faces -x
            if (!goods.isEmpty()) {
                // Goods are cycled two per row, left then right, so five rows need ten icons and
                // shorter lists repeat. With three goods the left wall shows 0,2,1,0,2 and the
                // right shows 1,0,2,1,0. Each frame gets its own copy. With no goods no frames are
                // placed.
                ItemStack a = goods.get(gi++ % goods.size()).copy();
                ItemStack b = goods.get(gi++ % goods.size()).copy();
                frame(p, 2, 2, z, E, a);
                frame(p, 12, 2, z, W, b);
            }
        }
        decor(p, n);
        // Lanterns hanging in the hall
        p.lantern(5, 5, 6, true); p.lantern(9, 5, 6, true);
        p.set(7, -1, 4, Blocks.BROWN_CARPET);         // entrance mat
        p.set(2, 0, 10, Blocks.POTTED_FERN);

        // The clerk stands on the plank strip at z 10, directly behind the register at x 8. The
        // register position is passed along with her.
        p.clerk(8, 0, 10, REG_X, REG_Y, REG_Z, String.valueOf(n)); // the clerk behind the register
    }

    private static void decor(Plan p, int n) {
        switch (n) {
            case 1 -> { // groceries: fruit, vegetables, a fridge
                p.set(4, 0, 6, Blocks.MELON); p.set(5, 0, 6, Blocks.PUMPKIN);
                p.set(9, 0, 6, Blocks.HAY_BLOCK); p.set(10, 0, 6, Blocks.MELON);
                Houses.fridge(p, 11, 0, 10, Direction.WEST);
            }
            case 2 -> { // stroymaterialy: lumber, bricks, glass
                p.set(4, 0, 6, Blocks.OAK_PLANKS); p.set(4, 1, 6, Blocks.OAK_PLANKS);
                p.set(10, 0, 6, Blocks.BRICKS); p.set(10, 1, 6, Blocks.BRICKS);
                p.set(5, 0, 6, Blocks.GLASS);
            }
            case 3 -> { // instrumenty: the workshop corner
                p.set(4, 0, 6, Blocks.ANVIL); p.set(10, 0, 6, Blocks.GRINDSTONE);
                p.set(5, 0, 6, Blocks.CHAIN);
            }
            case 4 -> { // elektronika: note block, jukebox, a TV
                p.set(4, 0, 6, Blocks.NOTE_BLOCK); p.set(10, 0, 6, Blocks.JUKEBOX);
                p.set(4, 1, 6, Blocks.REDSTONE_TORCH);
                Houses.tvOnly(p, 10, 1, 6, Direction.NORTH, 2);
            }
            case 5 -> { // orujeynaya: targets and fletching
                p.set(4, 0, 6, Blocks.TARGET); p.set(10, 0, 6, Blocks.FLETCHING_TABLE);
                p.set(5, 0, 6, Blocks.DECORATED_POT);
            }
            case 6 -> { // lavka chudes: enchanting, brewing, amethyst, candles
                p.set(4, 0, 6, Blocks.ENCHANTING_TABLE); p.set(10, 0, 6, Blocks.BREWING_STAND);
                p.set(5, 0, 6, Blocks.AMETHYST_CLUSTER); p.set(9, 0, 6, Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.CANDLES, 3));
            }
            case 7 -> { // ferma i sad: compost, hay, potted plants
                p.set(4, 0, 6, Blocks.COMPOSTER); p.set(10, 0, 6, Blocks.HAY_BLOCK);
                p.set(5, 0, 6, Blocks.POTTED_OAK_SAPLING); p.set(9, 0, 6, Blocks.POTTED_DANDELION);
            }
            case 8 -> { // ohrana: a phone, an iron door, bars
                p.set(4, 0, 6, ModRegistry.PHONE.get().defaultBlockState());
                p.door(10, 0, 6, Blocks.IRON_DOOR, Direction.NORTH);
                p.set(5, 0, 6, Blocks.IRON_BARS);
            }
            case 10 -> { // mebel: a sample room of them all
                Furn.sofa(p, 4, 0, 6, Direction.NORTH, 2, Direction.EAST);
                Furn.put(p, 4, 0, 5, FurnitureBlock.Kind.COFFEE_TABLE, Direction.NORTH);
                Furn.lamp(p, 3, 0, 6, FurnitureBlock.Kind.FLOOR_LAMP, true);
                Furn.put(p, 10, 0, 6, FurnitureBlock.Kind.DINING_TABLE, Direction.NORTH);
                Furn.put(p, 9, 0, 6, FurnitureBlock.Kind.CHAIR, Direction.EAST);
                Furn.put(p, 11, 0, 6, FurnitureBlock.Kind.CHAIR, Direction.WEST);
                Furn.put(p, 10, 0, 5, FurnitureBlock.Kind.CHAIR, Direction.SOUTH);
                Furn.lamp(p, 10, 1, 6, FurnitureBlock.Kind.TABLE_LAMP, false);
                // kitchen, laundry and bathroom pieces
                Furn.put(p, 4, 0, 8, FurnitureBlock.Kind.STOVE, Direction.NORTH);
                Furn.put(p, 5, 0, 8, FurnitureBlock.Kind.KITCHEN_SINK, Direction.NORTH);
                Furn.put(p, 10, 0, 8, FurnitureBlock.Kind.WASHING_MACHINE, Direction.NORTH);
                Furn.put(p, 11, 0, 8, FurnitureBlock.Kind.TOILET, Direction.NORTH);
                Furn.bathtub(p, 8, 0, 8, Direction.WEST, true);
                Furn.put(p, 6, 0, 8, FurnitureBlock.Kind.BATHROOM_SINK, Direction.NORTH);
                Furn.put(p, 6, 0, 6, FurnitureBlock.Kind.ARMCHAIR, Direction.NORTH);
                // a TV on its stand
                Furn.put(p, 12, 0, 6, FurnitureBlock.Kind.TV_STAND, Direction.NORTH);
                Houses.tvOnly(p, 12, 1, 6, Direction.NORTH, 2);
            }
            default -> { // video i tekhnika: TVs, a VCR and a popcorn machine
                Houses.tvOnly(p, 4, 0, 6, Direction.NORTH, 1);
                Houses.tvOnly(p, 5, 0, 6, Direction.NORTH, 3);
                Houses.vcr(p, 4, 1, 6, Direction.NORTH);
                p.set(10, 0, 6, ModAppliances.POPCORN_MACHINE.get().defaultBlockState());
            }
        }
    }

    /** Icons of the store's catalogue entries, for the shelf frames. */
    private static List<ItemStack> goods(String number) {
        List<ItemStack> out = new ArrayList<>();
        // Shelf icons come from the default and built-in catalogues, a different list from the one
        // serve() uses through ShopCatalog.stores().
        List<ShopCatalog.Store> all = new ArrayList<>(ShopCatalog.defaults());
        all.addAll(ShopCatalog.builtins());
        ShopCatalog.Store s = ShopCatalog.byNumber(all, number);
        // An unknown number gives no goods, and design() then places no frames.
        if (s == null) return out;
        for (ShopEntry e : s.entries()) out.add(e.icon());
        return out;
    }

    /**
     * An item frame displaying {@code item}, mounted on the wall face of the
     * block at (x,y,z) in {@code facing}.
     */
    private static void frame(Plan p, int x, int y, int z, Direction facing, ItemStack item) {
        // The direction is resolved through the plan at design time and captured by the spawn
        // callback.
        Direction d = p.dir(facing);
        p.entity(x, y, z, (level, pos) -> {
            ItemFrame f = new ItemFrame(level.getLevel(), pos, d);
            f.setItem(item, false);
            level.addFreshEntity(f);
        });
    }

    private Shops() {}
}
