// Stand-in of the host's type net.minecraft.commands.Commands, written from the mod's own calls.
package net.minecraft.commands;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The server's command tree: the few vanilla commands the jobs need (give, summon, setblock, tp,
 * time, weather, kill, effect, place feature|structure, op/deop, gamerule, difficulty), then
 * RegisterCommandsEvent for the mods'. Targets are @s, @p, @a, @e, @e[type=id] (nearest first,
 * optional limit=N), a player's name or an entity id; coordinates may be ~relative to the player.
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public Commands() {
        registerVanilla();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a typed command (without its '/') for the source; a syntax error goes to the source as a failure. */
    public int performCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    // ------------------------------------------------------------------ the vanilla commands

    private static RequiredArgumentBuilder<CommandSourceStack, String> word(String name) {
        return argument(name, StringArgumentType.word());
    }

    private static String str(CommandContext<CommandSourceStack> c, String name) {
        return StringArgumentType.getString(c, name);
    }

    /**
     * Only the commands and forms registered here exist, unlike the game, which registers its full
     * vanilla set with typed arguments such as entity selectors, block states and resource
     * locations; here every argument is one plain word that the helpers below parse by hand.
     */
    private void registerVanilla() {
        dispatcher.register(literal("give").requires(s -> s.hasPermission(2))
                .then(word("targets").then(word("item").executes(c -> give(c, 1))
                        .then(argument("count", IntegerArgumentType.integer(1, 6400))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        dispatcher.register(literal("summon").requires(s -> s.hasPermission(2))
                .then(word("entity").executes(c -> summon(c, player(c).position()))
                        .then(word("x").then(word("y").then(word("z").executes(c -> summon(c, vec(c, "x", "y", "z"))))))));
        dispatcher.register(literal("setblock").requires(s -> s.hasPermission(2))
                .then(word("x").then(word("y").then(word("z").then(word("block").executes(this::setblock))))));
        dispatcher.register(literal("tp").requires(s -> s.hasPermission(2))
                .then(word("a").executes(c -> tp(c, List.of(player(c)), one(c, str(c, "a")).position(), null))
                        .then(word("b").executes(c -> tp(c, targets(c, str(c, "a")), one(c, str(c, "b")).position(), null))
                                .then(word("c").executes(c -> tp(c, List.of(player(c)), vec(c, "a", "b", "c"), null))
                                        .then(word("d").executes(c -> tp(c, targets(c, str(c, "a")), vec(c, "b", "c", "d"), null))
                                                .then(word("yaw").then(word("pitch").executes(c -> tp(c, targets(c, str(c, "a")),
                                                        vec(c, "b", "c", "d"), new float[] {number(str(c, "yaw")), number(str(c, "pitch"))})))))))));
        dispatcher.register(literal("time").requires(s -> s.hasPermission(2))
                .then(literal("set").then(word("time").executes(c -> time(c, true))))
                .then(literal("add").then(word("time").executes(c -> time(c, false))))
                .then(literal("query").then(literal("daytime").executes(c -> reply(c, "The time is "
                        + player(c).level().getDayTime() % 24000, (int) (player(c).level().getDayTime() % 24000))))));
        dispatcher.register(literal("weather").requires(s -> s.hasPermission(2))
                .then(literal("clear").executes(c -> weather(c, false, false)))
                .then(literal("rain").executes(c -> weather(c, true, false)))
                .then(literal("thunder").executes(c -> weather(c, true, true))));
        dispatcher.register(literal("kill").requires(s -> s.hasPermission(2))
                .executes(c -> kill(c, List.of(player(c))))
                .then(word("targets").executes(c -> kill(c, targets(c, str(c, "targets"))))));
        dispatcher.register(literal("effect").requires(s -> s.hasPermission(2))
                .then(literal("give").then(word("targets").then(word("effect").executes(c -> effect(c, 30, 0))
                        .then(argument("seconds", IntegerArgumentType.integer(1, 1000000))
                                .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), 0))
                                .then(argument("amplifier", IntegerArgumentType.integer(0, 255))
                                        .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"),
                                                IntegerArgumentType.getInteger(c, "amplifier"))))))))
                .then(literal("clear").then(word("targets").executes(this::clearEffects))));
        dispatcher.register(literal("place").requires(s -> s.hasPermission(2))
                .then(literal("feature").then(word("id").executes(c -> place(c, false, player(c).blockPosition()))
                        .then(word("x").then(word("y").then(word("z").executes(c -> place(c, false, pos(c, "x", "y", "z"))))))))
                .then(literal("structure").then(word("id").executes(c -> place(c, true, player(c).blockPosition()))
                        .then(word("x").then(word("y").then(word("z").executes(c -> place(c, true, pos(c, "x", "y", "z")))))))));
        dispatcher.register(literal("op").requires(s -> s.hasPermission(3))
                .then(word("player").executes(c -> op(c, 4))));
        dispatcher.register(literal("deop").requires(s -> s.hasPermission(3))
                .then(word("player").executes(c -> op(c, 0))));
        // Only mobGriefing can be read or set here, unlike the game's gamerule command, which
        // offers every game rule.
        dispatcher.register(literal("gamerule").requires(s -> s.hasPermission(2))
                .then(literal(GameRules.RULE_MOBGRIEFING.toString())
                        .executes(c -> reply(c, "Gamerule mobGriefing is currently set to: "
                                + player(c).level().getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING), 1))
                        .then(word("value").executes(this::gamerule))));
        // A value is always required here, unlike the game, where difficulty with no argument
        // reports the current difficulty.
        dispatcher.register(literal("difficulty").requires(s -> s.hasPermission(2))
                .then(word("difficulty").executes(this::difficulty)));
    }

    private static int reply(CommandContext<CommandSourceStack> c, String text, int result) {
        c.getSource().sendSuccess(() -> Component.literal(text), true);
        return result;
    }

    private static CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message);
    }

    private static ServerPlayer player(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        return c.getSource().getPlayerOrException();
    }

    private static ResourceLocation id(String text) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null) throw error("Invalid id '" + text + "'");
        return id;
    }

    private static float number(String text) throws CommandSyntaxException {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            throw error("Expected a number, found '" + text + "'");
        }
    }

    /** A coordinate: a number, or ~ / ~n relative to base. */
    private static double coord(String text, double base) throws CommandSyntaxException {
        if (text.startsWith("~")) return base + (text.length() == 1 ? 0.0 : number(text.substring(1)));
        return number(text);
    }

    private static BlockPos pos(CommandContext<CommandSourceStack> c, String x, String y, String z) throws CommandSyntaxException {
        Vec3 at = player(c).position();
        return BlockPos.containing(coord(str(c, x), at.x), coord(str(c, y), at.y), coord(str(c, z), at.z));
    }

    /** A point; a whole x or z (not relative) means the block's centre, as the game reads it. */
    private static Vec3 vec(CommandContext<CommandSourceStack> c, String x, String y, String z) throws CommandSyntaxException {
        Vec3 at = player(c).position();
        String sx = str(c, x);
        String sz = str(c, z);
        return new Vec3(coord(sx, at.x) + centre(sx), coord(str(c, y), at.y), coord(sz, at.z) + centre(sz));
    }

    private static double centre(String text) {
        return text.startsWith("~") || text.contains(".") ? 0.0 : 0.5;
    }

    /** The entities a target word names, nearest to the player first. */
    private static List<Entity> targets(CommandContext<CommandSourceStack> c, String sel) throws CommandSyntaxException {
        ServerPlayer self = player(c);
        MinecraftServer server = self.getServer();
        List<Entity> out = new ArrayList<>();
        if (sel.equals("@s")) {
            out.add(self);
        } else if (sel.equals("@a") || sel.equals("@p")) {
            out.addAll(server.getPlayerList().getPlayers());
        } else if (sel.startsWith("@e")) {
            EntityType<?> type = null;
            int limit = Integer.MAX_VALUE;
            if (sel.length() > 2) {
                if (!sel.startsWith("@e[") || !sel.endsWith("]")) throw error("Invalid selector '" + sel + "'");
                for (String part : sel.substring(3, sel.length() - 1).split(",")) {
                    String[] kv = part.split("=", 2);
                    if (kv.length == 2 && kv[0].equals("type")) {
                        type = BuiltInRegistries.ENTITY_TYPE.get(id(kv[1]));
                        if (type == null) throw error("Unknown entity type '" + kv[1] + "'");
                    } else if (kv.length == 2 && kv[0].equals("limit")) {
                        limit = (int) number(kv[1]);
                    } else {
                        throw error("Unknown selector option '" + part + "'");
                    }
                }
            }
            for (Entity e : self.serverLevel().getEntitiesOfClass(Entity.class, self.getBoundingBox().inflate(30000000))) {
                if (e.isAlive() && (type == null || e.getType() == type)) out.add(e);
            }
            out.sort(Comparator.comparingDouble(e -> e.distanceToSqr(self)));
            if (out.size() > limit) out = new ArrayList<>(out.subList(0, limit));
        } else if (sel.chars().allMatch(Character::isDigit)) {
            Entity e = self.serverLevel().getEntity(Integer.parseInt(sel));
            if (e != null) out.add(e);
        } else {
            ServerPlayer p = server.getPlayerList().getPlayerByName(sel);
            if (p != null) out.add(p);
        }
        if (sel.equals("@p") && !out.isEmpty()) {
            out.sort(Comparator.comparingDouble(e -> e.distanceToSqr(self)));
            out = new ArrayList<>(out.subList(0, 1));
        }
        if (out.isEmpty()) throw error("No entity was found");
        return out;
    }

    private static Entity one(CommandContext<CommandSourceStack> c, String sel) throws CommandSyntaxException {
        List<Entity> found = targets(c, sel);
        if (found.size() > 1) throw error("Only one entity is allowed, but '" + sel + "' names " + found.size());
        return found.get(0);
    }

    private static String names(List<? extends Entity> entities) {
        return entities.size() == 1 ? entities.get(0).getName().getString() : entities.size() + " entities";
    }

    private int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        Item item = BuiltInRegistries.ITEM.get(id(str(c, "item")));
        if (item == null) throw error("Unknown item '" + str(c, "item") + "'");
        List<Entity> targets = targets(c, str(c, "targets"));
        for (Entity e : targets) {
            if (!(e instanceof ServerPlayer p)) continue;
            ItemStack stack = new ItemStack(item, count);
            p.addItem(stack);
            if (!stack.isEmpty()) p.drop(stack, false);
        }
        return reply(c, "Gave " + count + " [" + new ItemStack(item).getHoverName().getString() + "] to " + names(targets), targets.size());
    }

    private int summon(CommandContext<CommandSourceStack> c, Vec3 at) throws CommandSyntaxException {
        ServerLevel level = player(c).serverLevel();
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id(str(c, "entity")));
        Entity entity = type == null || !type.canSummon() ? null : type.create(level);
        if (entity == null) throw error("Unable to summon entity '" + str(c, "entity") + "'");
        entity.moveTo(at.x, at.y, at.z, entity.getYRot(), entity.getXRot());
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(entity.blockPosition()), MobSpawnType.COMMAND, null);
        }
        if (!level.addFreshEntity(entity)) throw error("Unable to summon entity (duplicate UUID or refused)");
        return reply(c, "Summoned new " + entity.getName().getString() + " #" + entity.getId(), 1);
    }

    /** A block state: id[prop=value,...] (host use too: the saved world's blocks). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState blockState(String text) throws CommandSyntaxException {
        int open = text.indexOf('[');
        String name = open < 0 ? text : text.substring(0, open);
        Block block = BuiltInRegistries.BLOCK.get(id(name));
        if (block == null) throw error("Unknown block '" + name + "'");
        BlockState state = block.defaultBlockState();
        if (open < 0) return state;
        if (!text.endsWith("]")) throw error("Expected ']' in '" + text + "'");
        for (String part : text.substring(open + 1, text.length() - 1).split(",")) {
            if (part.isEmpty()) continue;
            String[] kv = part.split("=", 2);
            Property property = kv.length == 2 ? block.getStateDefinition().getProperty(kv[0]) : null;
            if (property == null) throw error("Block " + name + " has no property '" + kv[0] + "'");
            Optional<Comparable> value = property.getValue(kv[1]);
            if (value.isEmpty()) throw error("Invalid value '" + kv[1] + "' for property " + kv[0]);
            state = state.setValue(property, value.get());
        }
        return state;
    }

    private int setblock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        BlockPos at = pos(c, "x", "y", "z");
        BlockState state = blockState(str(c, "block"));
        if (!player(c).serverLevel().setBlock(at, state, 3)) throw error("Could not set the block");
        return reply(c, "Changed the block at " + at.getX() + ", " + at.getY() + ", " + at.getZ(), 1);
    }

    private int tp(CommandContext<CommandSourceStack> c, List<Entity> targets, Vec3 to, float[] rotation) throws CommandSyntaxException {
        ServerLevel level = player(c).serverLevel();
        for (Entity e : targets) {
            float yRot = rotation != null ? rotation[0] : e.getYRot();
            float xRot = rotation != null ? rotation[1] : e.getXRot();
            if (e instanceof ServerPlayer p) p.teleportTo(level, to.x, to.y, to.z, yRot, xRot);
            else e.moveTo(to.x, to.y, to.z, yRot, xRot);
        }
        return reply(c, String.format(Locale.ROOT, "Teleported %s to %.2f, %.2f, %.2f", names(targets), to.x, to.y, to.z), targets.size());
    }

    private int time(CommandContext<CommandSourceStack> c, boolean set) throws CommandSyntaxException {
        String text = str(c, "time");
        long value = switch (text) {
            case "day" -> 1000;
            case "noon" -> 6000;
            case "night" -> 13000;
            case "midnight" -> 18000;
            default -> (long) number(text);
        };
        MinecraftServer server = player(c).getServer();
        long result = 0;
        for (ServerLevel level : server.getAllLevels()) {
            level.setDayTime(set ? value : level.getDayTime() + value);
            result = level.getDayTime();
        }
        return reply(c, "Set the time to " + result, (int) (result % 24000));
    }

    private int weather(CommandContext<CommandSourceStack> c, boolean rain, boolean thunder) throws CommandSyntaxException {
        player(c).getServer().overworld().setWeatherParameters(rain ? 0 : 6000, rain ? 6000 : 0, rain, thunder);
        return reply(c, thunder ? "Set the weather to rain & thunder" : rain ? "Set the weather to rain" : "Set the weather to clear", 1);
    }

    private int kill(CommandContext<CommandSourceStack> c, List<Entity> targets) {
        String who = names(targets);
        for (Entity e : targets) e.kill();
        return reply(c, "Killed " + who, targets.size());
    }

    private int effect(CommandContext<CommandSourceStack> c, int seconds, int amplifier) throws CommandSyntaxException {
        MobEffect effect = BuiltInRegistries.MOB_EFFECT.get(id(str(c, "effect")));
        if (effect == null) throw error("Unknown effect '" + str(c, "effect") + "'");
        int done = 0;
        List<Entity> targets = targets(c, str(c, "targets"));
        for (Entity e : targets) {
            if (e instanceof LivingEntity le && le.addEffect(new MobEffectInstance(Holder.direct(effect), seconds * 20, amplifier), player(c))) done++;
        }
        if (done == 0) throw error("Unable to apply this effect (target is either immune to effects, or has something stronger)");
        return reply(c, "Applied effect " + str(c, "effect") + " to " + names(targets), done);
    }

    private int clearEffects(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        List<Entity> targets = targets(c, str(c, "targets"));
        for (Entity e : targets) {
            if (!(e instanceof LivingEntity le)) continue;
            for (MobEffect effect : BuiltInRegistries.MOB_EFFECT) le.removeEffect(Holder.direct(effect));
        }
        return reply(c, "Removed every effect from " + names(targets), targets.size());
    }

    /** Reads data/&lt;namespace&gt;/&lt;folder&gt;/&lt;path&gt;.json from the classpath. */
    private static JsonObject data(ResourceLocation id, String folder) throws CommandSyntaxException {
        String path = "data/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + ".json";
        try (InputStream in = Commands.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw error("There is no " + folder + " '" + id + "'");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** place feature: the configured feature's type placed with its config; place structure: the structure started in the chunk and built in every chunk it covers. */
    private int place(CommandContext<CommandSourceStack> c, boolean structure, BlockPos at) throws CommandSyntaxException {
        ServerLevel level = player(c).serverLevel();
        ResourceLocation id = id(str(c, "id"));
        RandomSource random = RandomSource.create(level.getSeed() ^ at.asLong());
        if (!structure) {
            JsonObject json = data(id, "worldgen/configured_feature");
            Feature<?> feature = BuiltInRegistries.registry(Registries.FEATURE).get(id(json.get("type").getAsString()));
            if (feature == null) throw error("Unknown feature type " + json.get("type").getAsString());
            if (!feature.place(TagParser.parseTag(json.get("config").toString()), level, level.getChunkSource().getGenerator(), random, at)) {
                throw error("Failed to place feature");
            }
            return reply(c, "Placed feature \"" + id + "\" at " + at.getX() + ", " + at.getY() + ", " + at.getZ(), 1);
        }
        JsonObject json = data(id, "worldgen/structure");
        StructureType<?> type = BuiltInRegistries.registry(Registries.STRUCTURE_TYPE).get(id(json.get("type").getAsString()));
        if (type == null) throw error("Unknown structure type " + json.get("type").getAsString());
        Structure registered = BuiltInRegistries.registry(Registries.STRUCTURE).get(id);
        Structure s = registered != null ? registered : type.codec().decode(TagParser.parseTag(json.toString()));
        ChunkPos chunk = new ChunkPos(at);
        var generator = level.getChunkSource().getGenerator();
        StructureStart start = s.generate(new Structure.GenerationContext(generator, generator.getBiomeSource(),
                level.getChunkSource().randomState(), random, chunk, level, biome -> true));
        if (!start.isValid()) throw error("Failed to place structure");
        level.structureManager().addStart(start);
        int x0 = Integer.MAX_VALUE, z0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, z1 = Integer.MIN_VALUE;
        for (StructurePiece piece : start.getPieces()) {
            BoundingBox b = piece.getBoundingBox();
            x0 = Math.min(x0, b.minX() >> 4);
            z0 = Math.min(z0, b.minZ() >> 4);
            x1 = Math.max(x1, b.maxX() >> 4);
            z1 = Math.max(z1, b.maxZ() >> 4);
        }
        for (int cx = x0; cx <= x1; cx++) {
            for (int cz = z0; cz <= z1; cz++) {
                ChunkPos cp = new ChunkPos(cx, cz);
                BoundingBox box = new BoundingBox(cp.getMinBlockX(), level.getMinBuildHeight(), cp.getMinBlockZ(),
                        cp.getMaxBlockX(), level.getMaxBuildHeight() - 1, cp.getMaxBlockZ());
                start.placeInChunk(level, level.structureManager(), generator, random, box, cp);
            }
        }
        return reply(c, "Generated structure \"" + id + "\" at " + at.getX() + ", " + at.getZ(), 1);
    }

    /**
     * Only a player who is online under that name is found, unlike the game's op and deop, which
     * take game profiles and so can also name players who are offline.
     */
    private int op(CommandContext<CommandSourceStack> c, int level) throws CommandSyntaxException {
        ServerPlayer p = player(c).getServer().getPlayerList().getPlayerByName(str(c, "player"));
        if (p == null) throw error("No player was found");
        p.setPermissionLevel(level);
        return reply(c, "Made " + p.getGameProfile().getName()
                + (level > 0 ? " a server operator" : " no longer a server operator"), 1);
    }

    private int gamerule(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String value = str(c, "value");
        if (!value.equals("true") && !value.equals("false")) throw error("Invalid boolean, expected 'true' or 'false' but found '" + value + "'");
        for (ServerLevel level : player(c).getServer().getAllLevels()) {
            level.getGameRules().set(GameRules.RULE_MOBGRIEFING, Boolean.parseBoolean(value));
        }
        return reply(c, "Gamerule mobGriefing is now set to: " + value, 1);
    }

    private int difficulty(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Difficulty difficulty;
        try {
            difficulty = Difficulty.valueOf(str(c, "difficulty").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw error("Invalid difficulty '" + str(c, "difficulty") + "'");
        }
        player(c).getServer().setDifficulty(difficulty);
        return reply(c, "The difficulty has been set to " + difficulty.name().toLowerCase(Locale.ROOT), 1);
    }
}
