// Stand-in of the host: the console that loads the mod like its host, runs its server and client in this process and does one host action per line.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.lwjgl.glfw.GLFW;

/**
 * Loads the mod once per JVM as its loader would (the @Mod and @EventBusSubscriber classes found
 * beside META-INF/neoforge.mods.toml, the registration, payload and attribute events on the mod
 * bus), then starts a server on a run folder with one operator player on the ground and opens the
 * client side. Each line is one host action (README.md lists the words); what comes back is
 * printed: messages with their translated text, command replies, and what changed.
 */
public final class Console {
    /**
     * Runs the mod in one process as a NeoForge client with its own server would. Once per JVM,
     * load finds the annotated classes in the folder holding META-INF/neoforge.mods.toml,
     * constructs the mods, posts the loading events and reads the mod's data. The constructor then
     * builds the server, restores what stop saved and logs in one operator player. Each run line
     * takes a Snapshot, dispatches one action, then reports what changed. Unlike the game, the
     * world is kept as SNBT text under the run folder, and only the mod's own data and English
     * language files are read, never the game's.
     */
    private static final String PLAYER_NAME = "Dev";

    private static Path modRoot;
    private static final List<ModContainer> CONTAINERS = new ArrayList<>();
    private static boolean loaded;

    private final Path runDir;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final Commands commands;
    private final List<String> out = new ArrayList<>();
    /** The player a line acts as: the console's own, or another one for "as &lt;name&gt; …". */
    private ServerPlayer actor;
    private boolean stopped;

    public static void main(String[] args) throws IOException {
        Console console = start(Path.of(System.getProperty(FMLPaths.RUN_DIR_PROPERTY, "run")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.stopped && (line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            console.run(line).forEach(System.out::println);
        }
        if (!console.stopped) console.stop();
    }

    /** Loads the mod (once per JVM) and starts a server on the run folder, loading what an earlier stop saved there. */
    public static Console start(Path runDir) {
        System.setProperty(FMLPaths.RUN_DIR_PROPERTY, runDir.toString());
        List<String> report = new ArrayList<>();
        synchronized (Console.class) {
            if (!loaded) {
                report.addAll(load());
                loaded = true;
            } else {
                report.add("mod already loaded in this process");
            }
        }
        Console console = new Console(runDir, report);
        report.forEach(System.out::println);
        return console;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return player.serverLevel();
    }

    public ServerPlayer player() {
        return player;
    }

    // ------------------------------------------------------------------ loading the mod

    /** Finds the mod, constructs it, registers its subscribers and fires the loading events in order. */
    private static List<String> load() {
        List<String> report = new ArrayList<>();
        modRoot = findModRoot();
        Language.inject(Language.of(readLanguage()));
        BuiltInRegistries.bootstrap();
        IEventBus modBus = BusBuilder.builder().build();
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> cls : modClasses()) {
            if (cls.isAnnotationPresent(Mod.class)) mods.add(cls);
            if (cls.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(cls);
        }
        // the entry points for every side first, then the client-only ones (the client runs in this process)
        mods.sort(Comparator.comparingInt(c -> -c.getAnnotation(Mod.class).dist().length));
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        for (Class<?> cls : mods) {
            ModContainer container = containers.computeIfAbsent(cls.getAnnotation(Mod.class).value(), ModContainer::new);
            construct(cls, modBus, container);
        }
        CONTAINERS.addAll(containers.values());
        for (Class<?> cls : subscribers) {
            EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(cls);
        }
        DeferredRegister.registerAll();
        // the data pack's structures fill their registry, as the server's data loading does
        data("worldgen/structure").forEach((id, json) -> {
            StructureType<?> type = BuiltInRegistries.registry(Registries.STRUCTURE_TYPE).get(ResourceLocation.parse(json.get("type").getAsString()));
            if (type != null) Registry.register(BuiltInRegistries.registry(Registries.STRUCTURE), id, type.codec().decode(TagParser.parseTag(json.toString())));
        });
        report.add(worldgen());
        RegisterPayloadHandlersEvent payloads = modBus.post(new RegisterPayloadHandlersEvent());
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(EntityType::setDefaultAttributes);

        // ---- CLIENT LOADING (issue 13): FMLClientSetupEvent, renderers and layer definitions, key
        // mappings, GUI layers and client extensions are fired on modBus here, after the common events.
        Minecraft mc = Minecraft.getInstance();
        mc.load(modBus);
        List<String> keys = new ArrayList<>();
        for (KeyMapping k : mc.getKeyMappings()) keys.add(k.getName() + " (" + keyName(k.getKeyCode()) + ")");
        List<String> layers = new ArrayList<>();
        for (RegisterGuiLayersEvent.Entry e : mc.getGuiLayers()) layers.add(e.id().toString());
        report.add("client loaded: key mappings " + String.join(", ", keys) + "; HUD layers " + String.join(", ", layers));

        for (String modId : containers.keySet()) {
            report.add(String.format(Locale.ROOT, "mod %s loaded: %d blocks, %d items, %d entity types (%d with attributes), %d subscribers",
                    modId, count(BuiltInRegistries.BLOCK.keySet(), modId), count(BuiltInRegistries.ITEM.keySet(), modId),
                    count(BuiltInRegistries.ENTITY_TYPE.keySet(), modId), attributes.size(), subscribers.size()));
        }
        report.add("payload protocol " + String.join(", ", payloads.versions().stream().map(v -> "\"" + v + "\"").toList())
                + " registered: " + PayloadRegistrar.registered(false).size() + " to the client, "
                + PayloadRegistrar.registered(true).size() + " to the server");
        return report;
    }

    /**
     * The data pack's structure sets (random spread) and the placed features its biome modifiers add, for
     * the chunks the server generates, as the server's data loading reads them.
     */
    private static String worldgen() {
        Map<ResourceLocation, JsonObject> structures = data("worldgen/structure");
        data("worldgen/structure_set").forEach((id, json) -> {
            JsonObject placement = json.getAsJsonObject("placement");
            // The game also knows minecraft:concentric_rings placement for structure sets; here
            // only random_spread is read, and any other type stops the whole load.
            if (!placement.get("type").getAsString().equals("minecraft:random_spread")) {
                throw new IllegalStateException("structure set " + id + ": placement " + placement.get("type") + " is not known");
            }
            List<ServerChunkCache.SetEntry> entries = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray("structures")) {
                ResourceLocation structure = ResourceLocation.parse(e.getAsJsonObject().get("structure").getAsString());
                Structure registered = BuiltInRegistries.registry(Registries.STRUCTURE).get(structure);
                if (registered == null) throw new IllegalStateException("structure set " + id + ": no structure " + structure);
                entries.add(new ServerChunkCache.SetEntry(registered, biomes(structures.get(structure).get("biomes")),
                        e.getAsJsonObject().get("weight").getAsInt()));
            }
            JsonObject exclusion = placement.getAsJsonObject("exclusion_zone");
            ServerChunkCache.STRUCTURE_SETS.add(new ServerChunkCache.StructureSet(id, entries, placement.get("spacing").getAsInt(),
                    placement.get("separation").getAsInt(), placement.get("salt").getAsInt(),
                    exclusion == null ? null : ResourceLocation.parse(exclusion.get("other_set").getAsString()),
                    exclusion == null ? 0 : exclusion.get("chunk_count").getAsInt()));
        });
        Map<ResourceLocation, JsonObject> placed = data("worldgen/placed_feature");
        Map<ResourceLocation, JsonObject> configured = data("worldgen/configured_feature");
        data("neoforge/biome_modifier").forEach((id, json) -> {
            // NeoForge defines further biome modifier types, such as removing features or adding
            // spawns; here only neoforge:add_features is read, and any other type stops the load.
            if (!json.get("type").getAsString().equals("neoforge:add_features")) {
                throw new IllegalStateException("biome modifier " + id + ": type " + json.get("type") + " is not known");
            }
            JsonElement features = json.get("features");
            for (JsonElement f : features.isJsonArray() ? features.getAsJsonArray() : List.of(features)) {
                JsonObject feature = placed.get(ResourceLocation.parse(f.getAsString()));
                JsonObject config = configured.get(ResourceLocation.parse(feature.get("feature").getAsString()));
                Feature<?> type = BuiltInRegistries.registry(Registries.FEATURE).get(ResourceLocation.parse(config.get("type").getAsString()));
                if (type == null) throw new IllegalStateException("biome modifier " + id + ": no feature type " + config.get("type"));
                List<JsonObject> placement = new ArrayList<>();
                for (JsonElement m : feature.getAsJsonArray("placement")) placement.add(m.getAsJsonObject());
                ServerChunkCache.FEATURES.add(new ServerChunkCache.PlacedFeature(type, TagParser.parseTag(config.get("config").toString()),
                        placement, biomes(json.get("biomes"))));
            }
        });
        List<String> sets = new ArrayList<>();
        for (ServerChunkCache.StructureSet s : ServerChunkCache.STRUCTURE_SETS) sets.add(s.id().toString());
        return "worldgen: structure sets " + String.join(", ", sets) + "; " + ServerChunkCache.FEATURES.size() + " placed features added by biome modifiers";
    }

    /** A list of biomes, one biome, or a #tag of biomes, as a test of a biome. */
    private static Predicate<Holder<Biome>> biomes(JsonElement json) {
        if (json.isJsonPrimitive() && json.getAsString().startsWith("#")) {
            TagKey<Biome> tag = TagKey.create(Registries.BIOME, ResourceLocation.parse(json.getAsString().substring(1)));
            return biome -> biome.is(tag);
        }
        List<ResourceKey<Biome>> keys = new ArrayList<>();
        for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            keys.add(ResourceKey.create(Registries.BIOME, ResourceLocation.parse(e.getAsString())));
        }
        return biome -> keys.stream().anyMatch(biome::is);
    }

    private static long count(Iterable<ResourceLocation> ids, String namespace) {
        long n = 0;
        for (ResourceLocation id : ids) if (id.getNamespace().equals(namespace)) n++;
        return n;
    }

    /** The folder holding META-INF/neoforge.mods.toml: the mod's compiled classes and its data. */
    private static Path findModRoot() {
        URL toml = Console.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null || !toml.getProtocol().equals("file")) throw new IllegalStateException("no mod folder with META-INF/neoforge.mods.toml on the classpath");
        try {
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every class under the mod folder, loaded without being initialised (to read its annotations). */
    private static List<Class<?>> modClasses() {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                String name = modRoot.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".");
                out.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Console.class.getClassLoader()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Calls the mod's constructor with what it asks for: the mod bus, its container, the side. */
    private static void construct(Class<?> cls, IEventBus modBus, ModContainer container) {
        Constructor<?> constructor = cls.getDeclaredConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) args[i] = modBus;
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = Dist.CLIENT;
            else throw new IllegalStateException(cls.getName() + " asks for a " + types[i].getName() + " the loader doesn't have");
        }
        try {
            constructor.setAccessible(true);
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("constructing " + cls.getName() + " failed", e.getCause() != null ? e.getCause() : e);
        }
    }

    /** Every data/&lt;namespace&gt;/&lt;folder&gt;/**.json under the mod folder, by its id. */
    private static Map<ResourceLocation, JsonObject> data(String folder) {
        // The maps hold only what the mod folder's data directory defines, so an id that only the
        // game's built-in pack provides is not in the returned map.
        Map<ResourceLocation, JsonObject> out = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        Path data = modRoot.resolve("data");
        if (!Files.isDirectory(data)) return out;
        try (Stream<Path> files = Files.walk(data)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                Path rel = data.relativize(f);
                int depth = folder.split("/").length;
                if (rel.getNameCount() < 2 + depth
                        || !rel.subpath(1, 1 + depth).toString().replace(f.getFileSystem().getSeparator(), "/").equals(folder)) continue;
                String path = rel.subpath(1 + depth, rel.getNameCount()).toString().replace(f.getFileSystem().getSeparator(), "/");
                out.put(ResourceLocation.fromNamespaceAndPath(rel.getName(0).toString(), path.substring(0, path.length() - 5)), readJson(f));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** The English text of every namespace's assets/&lt;namespace&gt;/lang/en_us.json. */
    private static Map<String, String> readLanguage() {
        // Any language other than en_us is ignored here, where the game's client lays the chosen
        // language over English.
        Map<String, String> table = new HashMap<>();
        try (Stream<Path> dirs = Files.list(modRoot.resolve("assets"))) {
            for (Path dir : dirs.toList()) {
                Path lang = dir.resolve("lang/en_us.json");
                if (!Files.exists(lang)) continue;
                for (Map.Entry<String, JsonElement> e : readJson(lang).entrySet()) table.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return table;
    }

    private static JsonObject readJson(Path file) {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ the server

    private Console(Path runDir, List<String> report) {
        this.runDir = runDir.toAbsolutePath().normalize();
        Map<Path, Long> filesBefore = files();
        server = new MinecraftServer(0L);
        for (ServerLevel level : server.getAllLevels()) {
            Path dir = dataDir(level);
            // Saved data is read from name.snbt text files in the dimension's folder under the run
            // folder's data, where the game keeps compressed NBT .dat files in the world's data
            // folder.
            level.getDataStorage().setReader(name -> readTag(dir.resolve(name + ".snbt")));
            // time and weather, as a world's level data keeps them
            CompoundTag time = readTag(dir.resolve("level.snbt"));
            if (time != null) {
                level.setGameTime(time.getLong("GameTime"));
                level.setDayTime(time.getLong("DayTime"));
                level.setWeather(time.getBoolean("Raining"), time.getBoolean("Thundering"));
            }
            CompoundTag chunks = readTag(dir.resolve("generated_chunks.snbt"));
            if (chunks != null) level.getChunkSource().markGenerated(chunks.getLongArray("Generated"));
        }
        data("advancement").forEach((id, json) -> server.getAdvancements().add(advancement(id, json)));
        for (ModContainer container : CONTAINERS) {
            for (ModConfig config : container.getConfigs()) {
                boolean present = Files.exists(config.getFullPath());
                config.load();
                report.add("config " + config.getFileName() + ": " + (present ? "read from the run folder" : "defaults written to the run folder"));
            }
        }
        for (ServerLevel level : server.getAllLevels()) {
            CompoundTag world = readTag(dataDir(level).resolve("world.snbt"));
            if (world != null) report.add("world " + level.dimension().location() + " loaded: " + loadWorld(level, world));
        }
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        commands = new Commands();
        List<String> names = new ArrayList<>();
        for (ArgumentBuilder<CommandSourceStack, ?> node : commands.getDispatcher().getRoot().getArguments()) {
            names.add(((LiteralArgumentBuilder<CommandSourceStack>) node).getLiteral());
        }
        report.add("commands registered (" + names.size() + "): " + String.join(", ", names));

        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
        player = new ServerPlayer(server, server.overworld(), new GameProfile(id, PLAYER_NAME));
        CompoundTag saved = readTag(playerFile());
        if (saved != null) player.load(saved);
        // The game takes a player's permission level from the server's operator list; here level 4
        // is set on the player directly at every start.
        player.setPermissionLevel(4);
        server.getPlayerList().placeNewPlayer(player);
        openClient();
        report.add(String.format(Locale.ROOT, "server started on %s; %s (operator) at %.1f %.1f %.1f%s", this.runDir,
                PLAYER_NAME, player.getX(), player.getY(), player.getZ(), saved != null ? ", loaded from the last stop" : ""));
        report.addAll(fileChanges(filesBefore));
        report.addAll(messages());
    }

    /** An advancement from its JSON: its criteria and its display title. */
    private static AdvancementHolder advancement(ResourceLocation id, JsonObject json) {
        // Only the criterion names and the display title are read; the game's advancement also
        // holds a parent, icon, frame, rewards and requirement groups, none of which are kept
        // here.
        List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
        Component title = null;
        if (json.has("display")) {
            JsonElement t = json.getAsJsonObject("display").get("title");
            title = t.isJsonObject() ? Component.translatable(t.getAsJsonObject().get("translate").getAsString()) : Component.literal(t.getAsString());
        }
        return new AdvancementHolder(id, criteria, title);
    }

    /** ---- CLIENT SIDE (issue 13): the client opens here, viewing the server's level as the player. */
    private void openClient() {
        Minecraft.getInstance().open(player);
    }

    /** Saves the levels' saved data, the world and the player under the run folder and stops the server. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        // ---- CLIENT SIDE (issue 13): the client leaves first (a closing screen may still send to the server).
        Minecraft.getInstance().close();
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        // The console player is written as SNBT text under playerdata by name, where the game
        // writes compressed NBT named by the player's UUID; only this one player is saved, so
        // players added by join are not.
        writeTag(playerFile(), player.saveWithoutId(new CompoundTag()));
        server.getPlayerList().remove(player);
        for (ServerLevel level : server.getAllLevels()) {
            CompoundTag time = new CompoundTag();
            time.putLong("GameTime", level.getGameTime());
            time.putLong("DayTime", level.getDayTime());
            time.putBoolean("Raining", level.isRaining());
            time.putBoolean("Thundering", level.isThundering());
            writeTag(dataDir(level).resolve("level.snbt"), time);
            CompoundTag chunks = new CompoundTag();
            chunks.putLongArray("Generated", level.getChunkSource().generatedChunks());
            writeTag(dataDir(level).resolve("generated_chunks.snbt"), chunks);
            writeTag(dataDir(level).resolve("world.snbt"), saveWorld(level));
            for (Map.Entry<String, SavedData> e : level.getDataStorage().getAll().entrySet()) {
                writeTag(dataDir(level).resolve(e.getKey() + ".snbt"), e.getValue().save(new CompoundTag(), level.registryAccess()));
                e.getValue().setDirty(false);
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    /**
     * The level's world as the next start reads it back: the blocks that differ from the flat ground (each
     * state with its positions), each block entity through its own save with its type id and position,
     * each entity (players aside; riders with their vehicle) through its own save with its type id, and the
     * structure starts.
     */
    private static CompoundTag saveWorld(ServerLevel level) {
        // The game stores every block per chunk with a palette in region files; here only the
        // blocks the level lists as changed are written, one entry per state with its packed
        // positions.
        Map<BlockState, List<Long>> positions = new LinkedHashMap<>();
        level.getChangedBlocks().forEach((pos, state) -> positions.computeIfAbsent(state, k -> new ArrayList<>()).add(pos.asLong()));
        ListTag blocks = new ListTag();
        positions.forEach((state, at) -> {
            CompoundTag tag = new CompoundTag();
            tag.putString("State", state.toString());
            tag.put("At", new LongArrayTag(at));
            blocks.add(tag);
        });
        ListTag blockEntities = new ListTag();
        for (BlockEntity be : level.getAllBlockEntities()) {
            CompoundTag tag = be.saveWithoutMetadata(level.registryAccess());
            tag.putString("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()).toString());
            tag.putLong("Pos", be.getBlockPos().asLong());
            blockEntities.add(tag);
        }
        ListTag entities = new ListTag();
        for (Entity e : level.getAllEntities()) {
            CompoundTag tag = e.isPassenger() ? null : saveEntity(e);
            if (tag != null) entities.add(tag);
        }
        ListTag structures = new ListTag();
        // Structure starts go into one list for the whole level, where the game keeps each in the
        // chunk it starts in.
        for (StructureStart start : level.structureManager().getStarts()) structures.add(start.createTag(new StructurePieceSerializationContext()));
        CompoundTag world = new CompoundTag();
        world.put("Blocks", blocks);
        world.put("BlockEntities", blockEntities);
        world.put("Entities", entities);
        world.put("Structures", structures);
        return world;
    }

    /** An entity (not a player) through its own save, with its riders; null when it is not to be saved. */
    private static CompoundTag saveEntity(Entity e) {
        CompoundTag tag = new CompoundTag();
        if (e instanceof ServerPlayer || !e.saveAsPassenger(tag)) return null;
        ListTag riders = new ListTag();
        for (Entity rider : e.getPassengers()) {
            CompoundTag riderTag = saveEntity(rider);
            if (riderTag != null) riders.add(riderTag);
        }
        if (!riders.isEmpty()) tag.put("Passengers", riders);
        return tag;
    }

    /** Reads back what saveWorld wrote: blocks, then block entities through their own load, entities and structure starts; says how many. */
    private static String loadWorld(ServerLevel level, CompoundTag world) {
        int blocks = 0, blockEntities = 0, entities = 0, structures = 0;
        ListTag states = world.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < states.size(); i++) {
            BlockState state;
            try {
                state = Commands.blockState(states.getCompound(i).getString("State"));
            } catch (CommandSyntaxException e) {
                continue; // a block no longer registered stays the ground
            }
            for (long at : states.getCompound(i).getLongArray("At")) if (level.setBlock(BlockPos.of(at), state, 18)) blocks++;
        }
        ListTag saved = world.getList("BlockEntities", Tag.TAG_COMPOUND);
        for (int i = 0; i < saved.size(); i++) {
            CompoundTag tag = saved.getCompound(i);
            BlockEntity be = level.getBlockEntity(BlockPos.of(tag.getLong("Pos")));
            if (be == null || !BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()).toString().equals(tag.getString("id"))) continue;
            be.loadCustomOnly(tag, level.registryAccess());
            blockEntities++;
        }
        ListTag riding = world.getList("Entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < riding.size(); i++) entities += loadEntity(level, riding.getCompound(i), null);
        ListTag starts = world.getList("Structures", Tag.TAG_COMPOUND);
        for (int i = 0; i < starts.size(); i++) {
            StructureStart start = StructureStart.loadStaticStart(new StructurePieceSerializationContext(), starts.getCompound(i));
            level.structureManager().addStart(start);
            if (start.isValid()) structures++;
        }
        return blocks + " blocks, " + blockEntities + " block entities, " + entities + " entities, " + structures + " structure starts";
    }

    /** An entity through its own load, added as loaded from disk, riding its vehicle, then its riders; how many were added. */
    private static int loadEntity(ServerLevel level, CompoundTag tag, Entity vehicle) {
        Entity e = EntityType.loadEntityRecursive(tag, level, loaded -> loaded);
        if (e == null || !level.addEntity(e, true)) return 0;
        if (vehicle != null) e.startRiding(vehicle, true);
        int added = 1;
        ListTag riders = tag.getList("Passengers", Tag.TAG_COMPOUND);
        for (int i = 0; i < riders.size(); i++) added += loadEntity(level, riders.getCompound(i), e);
        return added;
    }

    private Path dataDir(ServerLevel level) {
        return runDir.resolve("data").resolve(level.dimension().location().getPath());
    }

    private Path playerFile() {
        return runDir.resolve("playerdata").resolve(PLAYER_NAME + ".snbt");
    }

    private static CompoundTag readTag(Path file) {
        try {
            return Files.exists(file) ? TagParser.parseTag(Files.readString(file)) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void writeTag(Path file, CompoundTag tag) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, tag.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ lines

    /** A line the console can't do: its message is printed as an error line. */
    private static final class LineError extends RuntimeException {
        LineError(String message) {
            super(message);
        }
    }

    /** Does one line and returns what it printed. */
    public List<String> run(String line) {
        out.clear();
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return List.of();
        if (stopped) return List.of("error: the server is stopped");
        Snapshot before = new Snapshot();
        actor = player;
        try {
            dispatch(line);
        } catch (LineError e) {
            out.add("error: " + e.getMessage());
        } catch (RuntimeException | LinkageError | StackOverflowError e) {
            out.add("error: " + describe(e));
        }
        // the client learns of its player's death at once (its open screen closes)
        if (!stopped && player.isDeadOrDying()) Minecraft.getInstance().sync();
        if (!stopped) before.report();
        return List.copyOf(out);
    }

    /** The lines a dead player can still do until it respawns: respawn, and the ones that only look (or run the world). */
    private static final Set<String> WHILE_DEAD = Set.of("respawn", "tick", "block", "near", "me", "screen", "frame",
            "join", "as", "logout", "stop");

    private void dispatch(String line) {
        if (actor.isDeadOrDying() && !WHILE_DEAD.contains(line.split("\\s+")[0])) {
            throw new LineError(actor.getGameProfile().getName() + " is dead: respawn first");
        }
        if (line.startsWith("/")) {
            CommandSourceStack source = new CommandSourceStack(actor, actor.getPermissionLevel(),
                    (text, failure) -> out.add((failure ? "error: " : "") + text.getString()));
            out.add("result: " + commands.performCommand(source, line.substring(1)));
            return;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "join" -> {
                String name = word(w, 1);
                if (server.getPlayerList().getPlayerByName(name) != null) throw new LineError(name + " is already here");
                UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
                ServerPlayer other = new ServerPlayer(server, actor.serverLevel(), new GameProfile(id, name));
                other.moveTo(actor.getX() + 1, actor.getY(), actor.getZ(), actor.getYRot(), 0.0F);
                server.getPlayerList().placeNewPlayer(other);
                out.add(name + " joined beside " + actor.getGameProfile().getName() + " (#" + other.getId() + ")");
            }
            case "as" -> {
                ServerPlayer other = server.getPlayerList().getPlayerByName(word(w, 1));
                if (other == null) throw new LineError("no player " + w[1]);
                ServerPlayer was = actor;
                actor = other;
                try {
                    dispatch(line.substring(line.indexOf(w[1]) + w[1].length()).strip());
                } finally {
                    actor = was;
                }
            }
            case "say" -> actor.connection.handleChat(line.substring(3).strip());
            case "use" -> {
                if (w.length == 1) rightClick(null);
                else rightClick(hit(reach(pos(w, 1)), w.length > 4 ? face(w[4]) : Direction.UP));
            }
            case "place" -> {
                BlockPos at = pos(w, 1);
                rightClick(hit(reach(at.below()), Direction.UP));
            }
            case "interact" -> {
                Entity target = reach(entity(w));
                for (InteractionHand hand : InteractionHand.values()) {
                    if (!clientKey(false, hand)) return;
                    InteractionResult r = actor.interactOn(target, hand);
                    out.add(hand.name().toLowerCase(Locale.ROOT) + ": " + r);
                    if (r.consumesAction() || r == InteractionResult.FAIL) break;
                }
            }
            case "attack" -> {
                Entity target = reach(entity(w));
                if (!clientKey(true, InteractionHand.MAIN_HAND)) return;
                actor.attack(target);
                out.add("attacked " + describe(target));
            }
            case "release" -> actor.releaseUsingItem();
            case "finish" -> {
                if (!actor.isUsingItem()) throw new LineError("not using an item");
                actor.completeUsingItem();
            }
            case "hit" -> out.add(actor.gameMode.attackBlock(reach(pos(w, 1))) ? "hit" : "hit cancelled");
            case "break" -> {
                BlockPos at = reach(pos(w, 1));
                // Breaking calls destroyBlock right after attackBlock, with no wait for mining
                // progress, whereas the game's server breaks a block in survival only once the
                // client has dug long enough.
                boolean broken = actor.gameMode.attackBlock(at) && actor.gameMode.destroyBlock(at);
                out.add(broken ? "broke the block" : "the block stays: " + actor.serverLevel().getBlockState(at));
            }
            case "slot" -> actor.getInventory().selected = slot(word(w, 1));
            case "equip" -> equip(word(w, 1));
            case "sneak" -> actor.setShiftKeyDown(word(w, 1).equals("on"));
            case "logout" -> {
                // In the game a reconnect builds a new ServerPlayer from its saved data; here the
                // same object leaves and comes back, keeping all its state in memory.
                server.getPlayerList().remove(actor);
                out.add("logged out");
                server.getPlayerList().placeNewPlayer(actor);
                out.add("logged in again");
            }
            case "dim" -> {
                ResourceKey<Level> key = ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, ResourceLocation.parse(word(w, 1)));
                ServerLevel to = server.getLevel(key);
                if (to == null) throw new LineError("no dimension " + key.location());
                // The player lands one block above the ground at the same x and z, without the
                // game's portal search or the nether's coordinate scaling.
                actor.teleportTo(to, actor.getX(), Level.GROUND_Y + 1, actor.getZ(), actor.getYRot(), actor.getXRot());
            }
            case "respawn" -> {
                if (!actor.isDeadOrDying()) throw new LineError("not dead");
                // Without a respawn point the player returns to x 0, z 0, one block above the
                // ground, where the game uses the world spawn point and spreads players around it.
                BlockPos at = actor.getRespawnPosition() != null ? actor.getRespawnPosition() : new BlockPos(0, Level.GROUND_Y + 1, 0);
                ServerLevel to = server.getLevel(actor.getRespawnDimension());
                actor.respawn(to != null ? to : server.overworld(), at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
            }
            case "tick" -> tick(w.length > 1 ? integer(w, 1) : 1);
            case "block" -> showBlock(pos(w, 1));
            case "near" -> near(w.length > 1 ? integer(w, 1) : 32);
            case "me" -> me();
            case "explode" -> {
                Vec3 at = vec(w, 1);
                float power = w.length > 4 ? (float) number(w[4]) : 4.0F;
                Entity source = w.length > 5 ? entity(new String[] {w[0], w[5]}) : null;
                // These explosions never start fires and always use the mob interaction rule,
                // whatever entity is named as their source.
                Explosion e = actor.serverLevel().explode(source, at.x, at.y, at.z, power, false, Level.ExplosionInteraction.MOB);
                out.add("explosion: " + e.getToBlow().size() + " blocks destroyed, " + e.getHitEntities().size() + " entities hit");
            }
            case "stop" -> {
                int saved = 0;
                for (ServerLevel level : server.getAllLevels()) saved += level.getDataStorage().getAll().size();
                stop();
                out.add("saved " + saved + " saved data, the world and the player under " + runDir + "; server stopped");
            }
            // ---- CLIENT WORDS (issue 13): show the screen, click a widget, type, press a key, close
            // the screen and render a frame go here.
            case "screen" -> showScreen();
            case "click" -> click(line.substring(w[0].length()).strip());
            case "type" -> type(line.substring(w[0].length()).strip());
            case "key" -> key(word(w, 1));
            case "close" -> {
                Screen open = screen();
                open.onClose();
                out.add("closed " + open.getClass().getSimpleName());
            }
            case "frame" -> frame();
            case "config" -> config();
            default -> throw new LineError("unknown line '" + w[0] + "' (README.md lists the words)");
        }
    }

    /**
     * A right-click as the client sends it, hand by hand: on a block face the block and the item
     * used on it, then (or in the air) the item's own use; stops at the first hand that acts.
     */
    private void rightClick(BlockHitResult hit) {
        // The console's own player clicks through its client (the key, then the client's half and the server's).
        Minecraft mc = Minecraft.getInstance();
        // Any other player, as in an as-line, skips the client: no key event and no client half,
        // only the server's game mode.
        boolean client = actor == player && mc.player != null;
        for (InteractionHand hand : InteractionHand.values()) {
            if (!clientKey(false, hand)) return;
            ItemStack stack = actor.getItemInHand(hand);
            String name = hand.name().toLowerCase(Locale.ROOT);
            if (hit != null) {
                InteractionResult r = client ? mc.gameMode.useItemOn(mc.player, hand, hit) : actor.gameMode.useItemOn(stack, hand, hit);
                out.add(name + " on block: " + r);
                if (r.consumesAction() || r == InteractionResult.FAIL) return;
            }
            if (!stack.isEmpty()) {
                if (client) mc.sync();
                InteractionResult r = client ? mc.gameMode.useItem(mc.player, hand) : actor.gameMode.useItem(stack, hand);
                out.add(name + " item: " + r);
                if (r.consumesAction() || r == InteractionResult.FAIL) return;
            }
        }
    }

    /** The host's server refuses a click on an entity beyond 3 blocks from the player's eyes to its box. */
    private Entity reach(Entity target) {
        reach(target.getBoundingBox(), 3.0, "#" + target.getId() + " " + EntityType.getKey(target.getType()));
        return target;
    }

    /** The host's server refuses a click on a block beyond 4.5 blocks from the player's eyes. */
    private BlockPos reach(BlockPos pos) {
        reach(new AABB(pos), 4.5, "the block at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        return pos;
    }

    private void reach(AABB box, double range, String what) {
        Vec3 eye = actor.getEyePosition();
        double dx = Math.max(0.0, Math.max(box.minX - eye.x, eye.x - box.maxX));
        double dy = Math.max(0.0, Math.max(box.minY - eye.y, eye.y - box.maxY));
        double dz = Math.max(0.0, Math.max(box.minZ - eye.z, eye.z - box.maxZ));
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (d > range) throw new LineError(String.format(Locale.ROOT, "%s is out of reach: %.1f blocks from your eyes, %s at most", what, d, range));
    }

    private static BlockHitResult hit(BlockPos pos, Direction face) {
        Vec3 c = Vec3.atCenterOf(pos);
        // The click lands at the exact middle of the chosen face, never at the point the game's
        // client would find along the player's line of sight.
        return new BlockHitResult(new Vec3(c.x + face.getStepX() * 0.5, c.y + face.getStepY() * 0.5, c.z + face.getStepZ() * 0.5),
                face, pos, false);
    }

    private void equip(String slotName) {
        EquipmentSlot slot = switch (slotName) {
            case "head" -> EquipmentSlot.HEAD;
            case "chest" -> EquipmentSlot.CHEST;
            case "legs" -> EquipmentSlot.LEGS;
            case "feet" -> EquipmentSlot.FEET;
            case "offhand" -> EquipmentSlot.OFFHAND;
            default -> throw new LineError("equip head|chest|legs|feet|offhand");
        };
        ItemStack held = actor.getMainHandItem();
        actor.setItemSlot(EquipmentSlot.MAINHAND, actor.getItemBySlot(slot));
        actor.setItemSlot(slot, held);
        out.add(slotName + ": " + stackName(held));
    }

    /** Runs server ticks; an error stops them. */
    private void tick(int n) {
        // Each step ticks the server and then the client on this thread, with no wait between
        // steps, whereas the game's server runs on its own thread at 20 ticks a second beside the
        // client.
        for (int i = 0; i < n; i++) {
            try {
                server.tickServer();
                // ---- CLIENT SIDE (issue 13): the client's tick goes here.
                Minecraft.getInstance().tick();
            } catch (RuntimeException | LinkageError | StackOverflowError e) {
                out.add("error in tick " + (i + 1) + " of " + n + ": " + describe(e));
                return;
            }
        }
        ServerLevel level = level();
        out.add("ticked " + n + " (game time " + level.getGameTime() + ", day time " + level.getDayTime() % 24000 + ")");
    }

    private void showBlock(BlockPos pos) {
        out.add(pos.getX() + " " + pos.getY() + " " + pos.getZ() + ": " + actor.serverLevel().getBlockState(pos));
        BlockEntity be = actor.serverLevel().getBlockEntity(pos);
        if (be != null) out.add("  block entity " + be.getClass().getSimpleName() + " " + be.saveWithoutMetadata(actor.serverLevel().registryAccess()));
    }

    private void near(int radius) {
        List<Entity> found = new ArrayList<>(actor.serverLevel().getEntitiesOfClass(Entity.class, actor.getBoundingBox().inflate(radius),
                e -> e != actor && e.distanceTo(actor) <= radius));
        found.sort(Comparator.comparingDouble(e -> e.distanceToSqr(actor)));
        if (found.isEmpty()) out.add("no entities within " + radius);
        for (Entity e : found) out.add(describe(e));
    }

    private void me() {
        out.add(String.format(Locale.ROOT, "%s at %.1f %.1f %.1f in %s, health %.1f/%.1f%s%s, permission %d", actor.getGameProfile().getName(),
                actor.getX(), actor.getY(), actor.getZ(), actor.serverLevel().dimension().location().getPath(), actor.getHealth(),
                actor.getMaxHealth(), actor.isShiftKeyDown() ? ", sneaking" : "", actor.isUsingItem() ? ", using an item" : "",
                actor.getPermissionLevel()));
        out.add("  hand (slot " + actor.getInventory().selected + "): " + stackName(actor.getMainHandItem())
                + ", offhand: " + stackName(actor.getOffhandItem()));
        out.add(String.format(Locale.ROOT, "  food: %d, saturation %.1f", actor.getFoodData().getFoodLevel(), actor.getFoodData().getSaturationLevel()));
        List<String> armor = new ArrayList<>();
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (!actor.getItemBySlot(slot).isEmpty()) armor.add(slot.name().toLowerCase(Locale.ROOT) + " " + stackName(actor.getItemBySlot(slot)));
        }
        out.add("  armor: " + (armor.isEmpty() ? "none" : String.join(", ", armor)));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < actor.getInventory().items.size(); i++) {
            ItemStack s = actor.getInventory().items.get(i);
            if (!s.isEmpty()) items.add(i + ": " + stackName(s));
        }
        out.add("  inventory: " + (items.isEmpty() ? "empty" : String.join(", ", items)));
        List<String> effects = new ArrayList<>();
        for (MobEffectInstance e : actor.getActiveEffects()) effects.add(effectName(e));
        out.add("  effects: " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
    }

    // ------------------------------------------------------------------ the client (issue 13)

    /**
     * The console's own player presses the attack or use key on its client first
     * (InteractionKeyMappingTriggered); false, with a line, when a listener took the press.
     */
    private boolean clientKey(boolean attack, InteractionHand hand) {
        Minecraft mc = Minecraft.getInstance();
        if (actor != player || mc.player == null) return true;
        mc.sync();
        if (mc.interactionKey(attack ? mc.options.keyAttack : mc.options.keyUse, hand)) return true;
        out.add(hand.name().toLowerCase(Locale.ROOT) + ": the client took the " + (attack ? "attack" : "use") + " key, nothing happens");
        return false;
    }

    /** The lines the client showed itself (chat and action bar), as the server's are printed. */
    private static List<String> clientMessages() {
        List<String> lines = new ArrayList<>();
        LocalPlayer local = Minecraft.getInstance().player;
        if (local == null) return lines;
        for (ServerPlayer.Message m : local.messages) lines.add((m.overlay() ? "action bar: " : "chat: ") + m.text().getString());
        local.messages.clear();
        return lines;
    }

    private static Screen screen() {
        Screen open = Minecraft.getInstance().screen;
        if (open == null) throw new LineError("no screen is open");
        return open;
    }

    /** The open screen drawn now: its title, the text drawn outside its widgets, then its widgets by number. */
    private void showScreen() {
        Minecraft mc = Minecraft.getInstance();
        mc.sync();
        Screen open = screen();
        GuiGraphics drawn = mc.renderScreen();
        List<AbstractWidget> widgets = open.children();
        out.add("screen " + open.getClass().getSimpleName() + " \"" + open.getTitle().getString() + "\"");
        // Each widget claims its own label: the string drawn inside it, else (a button moved by an
        // animation) one drawn with its text; the rest is the screen's text.
        List<GuiGraphics.DrawnString> strings = drawn.strings();
        boolean[] label = new boolean[strings.size()];
        List<AbstractWidget> unclaimed = new ArrayList<>();
        for (AbstractWidget wd : widgets) {
            if (!wd.visible) continue;
            int i = 0;
            while (i < strings.size() && (label[i] || !inside(wd, strings.get(i), mc)
                    || wd instanceof Button && !strings.get(i).text().equals(wd.getMessage().getString()))) i++;
            if (i < strings.size()) label[i] = true;
            else if (wd instanceof Button) unclaimed.add(wd);
        }
        for (AbstractWidget wd : unclaimed) {
            for (int i = 0; i < strings.size(); i++) {
                if (!label[i] && strings.get(i).text().equals(wd.getMessage().getString())) {
                    label[i] = true;
                    break;
                }
            }
        }
        for (int i = 0; i < strings.size(); i++) if (!label[i] && !strings.get(i).text().isBlank()) out.add("  " + strings.get(i).text());
        for (int i = 0; i < widgets.size(); i++) out.add("  " + widget(i + 1, widgets.get(i)));
    }

    private static boolean inside(AbstractWidget w, GuiGraphics.DrawnString d, Minecraft mc) {
        int cx = d.x() + mc.font.width(d.text()) / 2;
        return cx >= w.getX() && cx < w.getX() + w.getWidth() && d.y() >= w.getY() && d.y() < w.getY() + w.getHeight();
    }

    private static String widget(int n, AbstractWidget w) {
        String text = w instanceof EditBox box
                ? "field \"" + box.getValue() + "\"" + (w.getMessage().getString().isEmpty() ? "" : " (" + w.getMessage().getString() + ")")
                : "button \"" + w.getMessage().getString() + "\"";
        return "#" + n + " " + text + (w.visible ? "" : " hidden") + (w.active ? "" : " inactive") + (w.isFocused() ? " focused" : "");
    }

    /** A widget of the open screen by its number (#n) or its label: an exact label first, else one containing it. */
    private static AbstractWidget findWidget(Screen open, String what) {
        List<AbstractWidget> widgets = open.children();
        if (what.isEmpty()) throw new LineError("click <label> or click #<number>");
        if (what.startsWith("#") && what.length() > 1 && what.substring(1).chars().allMatch(Character::isDigit)) {
            int n = Integer.parseInt(what.substring(1));
            if (n < 1 || n > widgets.size()) throw new LineError("the screen has " + widgets.size() + " widgets");
            return widgets.get(n - 1);
        }
        String label = what.toLowerCase(Locale.ROOT);
        List<AbstractWidget> exact = new ArrayList<>();
        List<AbstractWidget> partial = new ArrayList<>();
        for (AbstractWidget w : widgets) {
            String text = w.getMessage().getString().strip().toLowerCase(Locale.ROOT);
            if (text.equals(label)) exact.add(w);
            else if (text.contains(label)) partial.add(w);
        }
        List<AbstractWidget> found = exact.isEmpty() ? partial : exact;
        if (found.isEmpty()) throw new LineError("no widget labelled '" + what + "' (screen lists them)");
        return found.stream().filter(w -> w.active && w.visible).findFirst().orElse(found.get(0));
    }

    /** A left click in the middle of a widget, after a frame of the screen (which may change its widgets). */
    private void click(String what) {
        Minecraft mc = Minecraft.getInstance();
        mc.sync();
        Screen open = screen();
        mc.renderScreen();
        AbstractWidget target = findWidget(open, what);
        String name = widget(open.children().indexOf(target) + 1, target);
        double x = target.getX() + target.getWidth() / 2.0;
        double y = target.getY() + target.getHeight() / 2.0;
        boolean taken = open.mouseClicked(x, y, 0);
        open.mouseReleased(x, y, 0);
        out.add((taken ? "clicked " : "the click did nothing: ") + name);
    }

    /** Characters typed into the open screen (its focused field gets them). */
    private void type(String text) {
        Minecraft mc = Minecraft.getInstance();
        mc.sync();
        Screen open = screen();
        int taken = 0;
        for (int i = 0; i < text.length(); i++) if (open.charTyped(text.charAt(i), 0)) taken++;
        out.add("typed " + taken + " of " + text.length() + " characters"
                + (open.getFocused() instanceof EditBox box ? "; the field holds \"" + box.getValue() + "\"" : ""));
    }

    /** A key pressed (shift+ for Shift held): a letter or digit, a named key, or a key mapping's name. */
    private void key(String spec) {
        Minecraft mc = Minecraft.getInstance();
        boolean shift = spec.toLowerCase(Locale.ROOT).startsWith("shift+");
        String name = shift ? spec.substring(6) : spec;
        int code = keyCode(name);
        Screen open = mc.screen;
        boolean taken = mc.pressKey(code, shift);
        String pressed = (shift ? "Shift+" : "") + keyName(code);
        if (open != null) out.add(pressed + (taken ? " went to " : " did nothing on ") + open.getClass().getSimpleName());
        else if (!taken) out.add("no key mapping is bound to " + pressed);
        else {
            List<String> names = new ArrayList<>();
            for (KeyMapping k : mc.getKeyMappings()) if (k.matches(code, 0)) names.add(k.getName());
            out.add("pressed " + pressed + " (" + String.join(", ", names) + ")");
        }
    }

    private static final Map<String, Integer> KEYS = Map.of("space", GLFW.GLFW_KEY_SPACE, "escape", GLFW.GLFW_KEY_ESCAPE,
            "enter", GLFW.GLFW_KEY_ENTER, "tab", GLFW.GLFW_KEY_TAB, "backspace", GLFW.GLFW_KEY_BACKSPACE,
            "left", GLFW.GLFW_KEY_LEFT, "right", GLFW.GLFW_KEY_RIGHT, "up", GLFW.GLFW_KEY_UP, "down", GLFW.GLFW_KEY_DOWN,
            "f5", GLFW.GLFW_KEY_F5);

    private static int keyCode(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.length() == 1 && (Character.isLetter(n.charAt(0)) || Character.isDigit(n.charAt(0)))) return Character.toUpperCase(n.charAt(0));
        if (KEYS.containsKey(n)) return KEYS.get(n);
        for (KeyMapping k : Minecraft.getInstance().getKeyMappings()) if (k.getName().equalsIgnoreCase(name)) return k.getKeyCode();
        throw new LineError("no key " + name + " (a letter or digit, " + String.join(", ", new TreeSet<>(KEYS.keySet())) + ", or a key mapping's name)");
    }

    private static String keyName(int code) {
        if (code == GLFW.GLFW_MOUSE_BUTTON_LEFT) return "left mouse button";
        if (code == GLFW.GLFW_MOUSE_BUTTON_RIGHT) return "right mouse button";
        if (code >= 'A' && code <= 'Z' || code >= '0' && code <= '9') return String.valueOf((char) code);
        for (Map.Entry<String, Integer> e : KEYS.entrySet()) if (e.getValue() == code) return e.getKey();
        return "key " + code;
    }

    /** One frame: the renderers run for the entities and block entities near the player, the HUD text drawn, the screen over it. */
    private void frame() {
        Minecraft.Frame f = Minecraft.getInstance().renderFrame(1.0F);
        for (String r : f.rendered()) out.add("rendered " + r);
        for (GuiGraphics.DrawnString d : f.hud().strings()) out.add("hud: " + d.text());
        if (f.hud().strings().isEmpty()) out.add("hud: no text drawn");
        if (f.hud().filled() > 0) out.add("hud: " + f.hud().filled() + " areas filled");
        if (f.screen() != null) {
            out.add("screen " + Minecraft.getInstance().screen.getClass().getSimpleName() + " drawn over it ("
                    + f.screen().strings().size() + " strings; screen shows them)");
        }
    }

    /** Opens the config screen a mod registered (IConfigScreenFactory), over the open screen. */
    private void config() {
        Minecraft mc = Minecraft.getInstance();
        for (ModContainer container : CONTAINERS) {
            IConfigScreenFactory factory = container.getExtensionPoint(IConfigScreenFactory.class);
            if (factory != null) {
                mc.setScreen(factory.createScreen(container, mc.screen));
                return;
            }
        }
        throw new LineError("no mod registered a config screen");
    }

    // ------------------------------------------------------------------ reading words

    private static String word(String[] w, int i) {
        if (i >= w.length) throw new LineError("missing word " + (i + 1));
        return w[i];
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new LineError("not a number: " + text);
        }
    }

    private static int integer(String[] w, int i) {
        String text = word(w, i);
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new LineError("not a whole number: " + text);
        }
    }

    private double coord(String text, double base) {
        // Only ~ relative coordinates are read here; the game's command syntax also has ^ local
        // coordinates along the facing, which fail here as not a number.
        return text.startsWith("~") ? base + (text.length() == 1 ? 0.0 : number(text.substring(1))) : number(text);
    }

    private Vec3 vec(String[] w, int i) {
        return new Vec3(coord(word(w, i), actor.getX()), coord(word(w, i + 1), actor.getY()), coord(word(w, i + 2), actor.getZ()));
    }

    private BlockPos pos(String[] w, int i) {
        return BlockPos.containing(vec(w, i));
    }

    /** A hotbar slot: its number, or the first one holding the item. */
    private int slot(String text) {
        if (text.chars().allMatch(Character::isDigit)) return Math.floorMod(Integer.parseInt(text), 9);
        for (int i = 0; i < 9; i++) {
            ItemStack s = actor.getInventory().items.get(i);
            if (!s.isEmpty() && BuiltInRegistries.ITEM.getKey(s.getItem()).equals(ResourceLocation.tryParse(text))) return i;
        }
        throw new LineError("no " + text + " in the hotbar");
    }

    private static Direction face(String name) {
        try {
            return Direction.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new LineError("a face is up, down, north, south, east or west");
        }
    }

    /** An entity by its id, a player by name, or the nearest of an entity type. */
    private Entity entity(String[] w) {
        String text = word(w, 1);
        String number = text.startsWith("#") ? text.substring(1) : text;
        if (!number.isEmpty() && number.chars().allMatch(Character::isDigit)) {
            Entity e = actor.serverLevel().getEntity(Integer.parseInt(number));
            if (e == null) throw new LineError("no entity #" + number);
            return e;
        }
        ServerPlayer named = server.getPlayerList().getPlayerByName(text);
        if (named != null) return named;
        ResourceLocation id = ResourceLocation.tryParse(text);
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.get(id);
        if (type == null) throw new LineError("no entity, player or entity type " + text);
        return actor.serverLevel().getEntitiesOfClass(Entity.class, actor.getBoundingBox().inflate(128), e -> e.getType() == type && e != actor)
                .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(actor)))
                .orElseThrow(() -> new LineError("no " + text + " within 128 blocks"));
    }

    // ------------------------------------------------------------------ printing

    private String describe(Entity e) {
        StringBuilder b = new StringBuilder(String.format(Locale.ROOT, "#%d %s '%s' at %.1f %.1f %.1f, %.1f away",
                e.getId(), EntityType.getKey(e.getType()), e.getName().getString(), e.getX(), e.getY(), e.getZ(), e.distanceTo(player)));
        if (e instanceof LivingEntity le) b.append(String.format(Locale.ROOT, ", health %.1f/%.1f", le.getHealth(), le.getMaxHealth()));
        if (e instanceof Mob mob && mob.getTarget() != null) b.append(", targets ").append(mob.getTarget() == player ? PLAYER_NAME : "#" + mob.getTarget().getId());
        if (!e.isAlive()) b.append(", dead");
        return b.toString();
    }

    private static String stackName(ItemStack s) {
        return s.isEmpty() ? "empty" : s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem());
    }

    private static String effectName(MobEffectInstance e) {
        return BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value()) + " " + (e.getAmplifier() + 1) + " (" + e.getDuration() / 20 + " s)";
    }

    /** An exception as one line: what it is and where in the mod (else the host) it was thrown. */
    private static String describe(Throwable e) {
        StackTraceElement at = null;
        for (StackTraceElement f : e.getStackTrace()) {
            if (f.getClassName().startsWith("com.garbenex")) {
                at = f;
                break;
            }
        }
        if (at == null && e.getStackTrace().length > 0) at = e.getStackTrace()[0];
        return e + (at != null ? " at " + at : "");
    }

    /** The messages sent to the players since the last call, with their translated text (another player's are marked "to &lt;name&gt;"). */
    private List<String> messages() {
        List<String> lines = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            String to = p == player ? "" : "to " + p.getGameProfile().getName() + ", ";
            for (ServerPlayer.Message m : p.messages) {
                List<String> clicks = new ArrayList<>();
                clicks(m.text(), clicks);
                lines.add(to + (m.overlay() ? "action bar: " : "chat: ") + m.text().getString()
                        + (clicks.isEmpty() ? "" : "  [click: " + String.join(" | ", clicks) + "]"));
            }
            p.messages.clear();
        }
        return lines;
    }

    /** The commands clicking the text's parts would run (a click is typed as that command). */
    private static void clicks(Component text, List<String> out) {
        ClickEvent click = text.getStyle().getClickEvent();
        if (click != null && click.getAction() == ClickEvent.Action.RUN_COMMAND) out.add(click.getValue());
        for (Component sibling : text.getSiblings()) clicks(sibling, out);
    }

    /** The run folder's files and when each last changed. */
    private Map<Path, Long> files() {
        Map<Path, Long> files = new TreeMap<>();
        if (!Files.isDirectory(runDir)) return files;
        try (Stream<Path> all = Files.walk(runDir)) {
            for (Path f : all.filter(Files::isRegularFile).toList()) files.put(runDir.relativize(f), Files.getLastModifiedTime(f).toMillis());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return files;
    }

    private List<String> fileChanges(Map<Path, Long> before) {
        List<String> lines = new ArrayList<>();
        files().forEach((f, time) -> {
            if (!time.equals(before.get(f))) lines.add("wrote " + f.toString().replace(f.getFileSystem().getSeparator(), "/"));
        });
        return lines;
    }

    /** What a line changed, taken before it and reported after it. */
    private final class Snapshot {
        private final Map<Integer, String> entities = new LinkedHashMap<>();
        /** How far each entity was; a mob hunting the player (before or after the line) is reported as it moves. */
        private final Map<Integer, Double> distances = new HashMap<>();
        private final Set<Integer> hunting = new HashSet<>();
        private final float health = player.getHealth();
        private final List<String> effects = new ArrayList<>();
        private final Map<String, Integer> items = inventory();
        private final Map<BossEvent, String> bossBars = bossBars();
        private final Map<Path, Long> files = files();
        private final ServerLevel level = level();
        private final Vec3 position = player.position();
        private final AbstractContainerMenu menu = player.containerMenu;
        private final Screen screen = Minecraft.getInstance().screen;

        Snapshot() {
            for (Entity e : level.getAllEntities()) {
                entities.put(e.getId(), describe(e));
                distances.put(e.getId(), (double) e.distanceTo(player));
                if (e instanceof Mob mob && mob.getTarget() == player) hunting.add(e.getId());
            }
            for (MobEffectInstance e : player.getActiveEffects()) effects.add(BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value()).toString());
            level.takeSounds();
        }

        private Map<String, Integer> inventory() {
            Map<String, Integer> counts = new TreeMap<>();
            for (List<ItemStack> part : List.of(player.getInventory().items, player.getInventory().armor, player.getInventory().offhand)) {
                for (ItemStack s : part) if (!s.isEmpty()) counts.merge(BuiltInRegistries.ITEM.getKey(s.getItem()).toString(), s.getCount(), Integer::sum);
            }
            return counts;
        }

        /** The boss bars shown to the player: each one's name and progress in whole percent. */
        private Map<BossEvent, String> bossBars() {
            Map<BossEvent, String> bars = new LinkedHashMap<>();
            for (BossEvent b : player.bossEvents) bars.put(b, b.getName().getString() + " " + Math.round(b.getProgress() * 100) + "%");
            return bars;
        }

        void report() {
            out.addAll(messages());
            out.addAll(clientMessages());
            List<String> gone = new ArrayList<>();
            List<String> added = new ArrayList<>();
            Map<String, Integer> addedTypes = new TreeMap<>();
            Map<Integer, Entity> now = new LinkedHashMap<>();
            for (Entity e : level.getAllEntities()) now.put(e.getId(), e);
            entities.forEach((id, text) -> {
                if (!now.containsKey(id)) gone.add("- " + text);
            });
            for (Entity e : now.values()) {
                if (entities.containsKey(e.getId())) {
                    Double d = distances.get(e.getId());
                    boolean hunts = hunting.contains(e.getId()) || e instanceof Mob mob && mob.getTarget() == player;
                    if (hunts && d != null && Math.abs(d - e.distanceTo(player)) > 0.5) {
                        out.add(String.format(Locale.ROOT, "moved: %s (was %.1f away)", describe(e), d));
                    }
                } else {
                    added.add("+ " + describe(e));
                    addedTypes.merge(String.valueOf(EntityType.getKey(e.getType())), 1, Integer::sum);
                }
            }
            if (added.size() > 12) {
                List<String> parts = new ArrayList<>();
                addedTypes.forEach((t, n) -> parts.add(n + " " + t));
                out.add("+ " + added.size() + " entities: " + String.join(", ", parts));
            } else {
                out.addAll(added);
            }
            out.addAll(gone.size() > 12 ? List.of("- " + gone.size() + " entities gone") : gone);
            if (player.getHealth() != health) out.add(String.format(Locale.ROOT, "your health: %.1f -> %.1f", health, player.getHealth()));
            if (player.isDeadOrDying() && health > 0) out.add("you died");
            if (player.level() != level) out.add("you are now in " + level().dimension().location());
            else if (player.position().distanceTo(position) > 2) {
                out.add(String.format(Locale.ROOT, "you moved to %.1f %.1f %.1f", player.getX(), player.getY(), player.getZ()));
            }
            List<String> nowEffects = new ArrayList<>();
            for (MobEffectInstance e : player.getActiveEffects()) {
                String key = BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value()).toString();
                nowEffects.add(key);
                if (!effects.contains(key)) out.add("effect on you: " + effectName(e));
            }
            for (String e : effects) if (!nowEffects.contains(e)) out.add("effect gone: " + e);
            Map<BossEvent, String> nowBars = bossBars();
            bossBars.forEach((bar, text) -> {
                if (!nowBars.containsKey(bar)) out.add("boss bar gone: " + text);
            });
            nowBars.forEach((bar, text) -> {
                String was = bossBars.get(bar);
                if (!text.equals(was)) out.add("boss bar: " + text + (was == null ? "" : " (was " + was + ")"));
            });
            Map<String, Integer> nowItems = inventory();
            List<String> changes = new ArrayList<>();
            Set<String> all = new TreeSet<>(items.keySet());
            all.addAll(nowItems.keySet());
            for (String item : all) {
                int d = nowItems.getOrDefault(item, 0) - items.getOrDefault(item, 0);
                if (d != 0) changes.add((d > 0 ? "+" : "") + d + " " + item);
            }
            if (!changes.isEmpty()) out.add("inventory: " + String.join(", ", changes));
            Map<String, Integer> sounds = new LinkedHashMap<>();
            for (String s : level.takeSounds()) sounds.merge(s.substring(0, s.indexOf(' ')), 1, Integer::sum);
            for (SoundEvent s : player.notifySounds) sounds.merge(s.getLocation().toString(), 1, Integer::sum);
            player.notifySounds.clear();
            for (SimpleSoundInstance s : Minecraft.getInstance().getSoundManager().drainPlayed()) sounds.merge(s.getLocation() + " (ui)", 1, Integer::sum);
            if (!sounds.isEmpty()) {
                List<String> parts = new ArrayList<>();
                sounds.forEach((s, n) -> parts.add(n > 1 ? s + " x" + n : s));
                out.add("sounds: " + String.join(", ", parts));
            }
            if (player.containerMenu != menu && player.containerMenu != player.inventoryMenu) {
                StringBuilder b = new StringBuilder("menu opened: " + player.containerMenu.getClass().getSimpleName());
                if (player.containerMenu instanceof ChestMenu chest) {
                    Container c = chest.getContainer();
                    List<String> slots = new ArrayList<>();
                    for (int i = 0; i < c.getContainerSize(); i++) if (!c.getItem(i).isEmpty()) slots.add(i + ": " + stackName(c.getItem(i)));
                    b.append(" (").append(c.getContainerSize()).append(" slots): ").append(slots.isEmpty() ? "empty" : String.join(", ", slots));
                }
                out.add(b.toString());
            }
            // ---- CLIENT SIDE (issue 13): the client helper reports the screen in full.
            Screen nowScreen = Minecraft.getInstance().screen;
            if (nowScreen != screen) {
                if (nowScreen == null) out.add("screen closed");
                else showScreen();
            }
            out.addAll(fileChanges(files));
        }
    }
}
