// Stand-in of the host's type net.neoforged.neoforge.registries.DeferredRegister, written from the mod's own calls.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

/**
 * Keeps its entries in order with their suppliers. register(IEventBus) keeps the bus and lists this register
 * for the host; the host then calls registerEntries() (or registerAll() for every listed register), which creates
 * each entry in order, adds it to its registry and binds its holder.
 */
public class DeferredRegister<T> {
    // every register handed to a bus, in the order of register(IEventBus)
    private static final List<DeferredRegister<?>> REGISTERED = new ArrayList<>();
    // the order in which the host fills the registries (as the game does: blocks before items …); others after
    private static final List<String> ORDER = List.of("sound_event", "data_component_type", "mob_effect",
            "armor_material", "block", "entity_type", "item", "block_entity_type", "worldgen/feature",
            "worldgen/structure_type", "worldgen/structure_piece", "creative_mode_tab");

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private IEventBus bus;
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    /**
     * The entry's type I comes from the call site (the supplier only has to make a T): the mod also collects
     * register results in a stream (ModExtras.EVIDENCE) where I cannot be taken from the supplier.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends T> supplier) {
        if (registered) throw new IllegalStateException("Cannot register new entries after the registry event: " + name);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = createHolder(registryKey, id);
        if (entries.putIfAbsent(holder, supplier) != null) throw new IllegalArgumentException("Duplicate registration " + id);
        return holder;
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(registryKey, id);
    }

    public void register(IEventBus bus) {
        if (this.bus != null) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        this.bus = bus;
        synchronized (REGISTERED) { REGISTERED.add(this); }
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    public String getNamespace() {
        return namespace;
    }

    /** Host: the bus given to register(IEventBus), or null. */
    public IEventBus getBus() {
        return bus;
    }

    /** Host: the holders, in registration order. */
    public List<DeferredHolder<T, ? extends T>> getEntries() {
        return Collections.unmodifiableList(new ArrayList<>(entries.keySet()));
    }

    /** Host: creates every entry in order, adds it to its registry and binds its holder (once). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void registerEntries() {
        if (registered) return;
        registered = true;
        Registry<T> registry = BuiltInRegistries.registry(registryKey);
        for (Map.Entry<DeferredHolder<T, ? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            if (value == null) throw new IllegalStateException("Supplier for " + e.getKey().getId() + " returned null");
            Registry.register(registry, e.getKey().getId(), value);
            ((DeferredHolder) e.getKey()).bind(value);
        }
    }

    /** Host: the registers handed to a bus, in that order. */
    public static List<DeferredRegister<?>> registered() {
        synchronized (REGISTERED) { return new ArrayList<>(REGISTERED); }
    }

    /** Host: fills every registry from the registers handed to a bus, registry by registry (blocks before items …). */
    public static void registerAll() {
        List<DeferredRegister<?>> regs = registered();
        List<DeferredRegister<?>> sorted = new ArrayList<>(regs);
        sorted.sort((a, b) -> Integer.compare(rank(a), rank(b))); // stable: same registry keeps bus order
        for (DeferredRegister<?> r : sorted) r.registerEntries();
    }

    private static int rank(DeferredRegister<?> r) {
        int i = ORDER.indexOf(r.registryKey.location().getPath());
        return i < 0 ? ORDER.size() : i;
    }

    public static class Blocks extends net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.level.block.Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <B extends net.minecraft.world.level.block.Block> DeferredBlock<B> register(String name, Supplier<? extends net.minecraft.world.level.block.Block> supplier) {
            return (DeferredBlock<B>) super.register(name, supplier);
        }

        @Override
        protected <I extends net.minecraft.world.level.block.Block> DeferredHolder<net.minecraft.world.level.block.Block, I> createHolder(
                ResourceKey<? extends Registry<net.minecraft.world.level.block.Block>> registryKey, ResourceLocation id) {
            return new DeferredBlock<I>(registryKey, id);
        }
    }

    public static class Items extends net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.item.Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends Item> supplier) {
            return (DeferredItem<I>) super.register(name, supplier);
        }

        public DeferredItem<Item> registerSimpleItem(String name) {
            return register(name, () -> new Item(new Item.Properties()));
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, Supplier<? extends net.minecraft.world.level.block.Block> block) {
            return register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        }

        @Override
        protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceKey<? extends Registry<Item>> registryKey, ResourceLocation id) {
            return new DeferredItem<I>(registryKey, id);
        }
    }
}
