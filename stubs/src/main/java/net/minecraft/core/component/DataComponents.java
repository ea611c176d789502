// Stand-in of the host's type net.minecraft.core.component.DataComponents, written from the mod's own calls.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * The vanilla component types, registered under "minecraft:". Each saved one is written as a CompoundTag
 * (text is saved as its plain string and read back as literal text).
 */
public class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            v -> v.copyTag(), t -> CustomData.of((CompoundTag) t));
    /**
     * These integer components are read back here with no range check. The host's codecs reject a
     * max stack size outside 1 to 99, a max damage that is not positive, and a damage below zero.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", DataComponents::saveInt, DataComponents::loadInt);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", DataComponents::saveInt, DataComponents::loadInt);
    public static final DataComponentType<Integer> DAMAGE = register("damage", DataComponents::saveInt, DataComponents::loadInt);
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            v -> saveString(v.getString()), t -> Component.literal(loadString(t)));
    public static final DataComponentType<ItemLore> LORE = register("lore", v -> {
        ListTag lines = new ListTag();
        for (Component c : v.lines()) lines.add(StringTag.valueOf(c.getString()));
        CompoundTag tag = new CompoundTag();
        tag.put("v", lines);
        return tag;
    }, t -> {
        ListTag lines = ((CompoundTag) t).getList("v", Tag.TAG_STRING);
        List<Component> out = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) out.add(Component.literal(lines.getString(i)));
        return new ItemLore(out);
    });
    /**
     * Saved under the enum constant's name, such as "COMMON". The host's codec writes the
     * lower-case serialized name instead.
     */
    public static final DataComponentType<Rarity> RARITY = register("rarity",
            v -> saveString(v.name()), t -> Rarity.valueOf(loadString(t)));
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override",
            DataComponents::saveBool, DataComponents::loadBool);
    public static final DataComponentType<Boolean> FIRE_RESISTANT = register("fire_resistant", DataComponents::saveBool, DataComponents::loadBool);
    /**
     * With null save and load functions, this component, food and profile are never saved or
     * loaded here. The host saves attribute modifiers, food and profiles with an item's data.
     */
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null, null);
    public static final DataComponentType<FoodProperties> FOOD = register("food", null, null);
    public static final DataComponentType<DyedItemColor> DYED_COLOR = register("dyed_color", v -> {
        CompoundTag tag = new CompoundTag();
        tag.putInt("rgb", v.rgb());
        tag.putBoolean("show_in_tooltip", v.showInTooltip());
        return tag;
    }, t -> new DyedItemColor(((CompoundTag) t).getInt("rgb"), ((CompoundTag) t).getBoolean("show_in_tooltip")));
    /**
     * Only the potion id is written here, while the host's codec also keeps a custom colour and
     * custom effects.
     */
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents",
            v -> v.potion().map(h -> saveString(PotionContents.idOf(h))).orElse(new CompoundTag()),
            t -> PotionContents.ofId(((CompoundTag) t).contains("v") ? loadString(t) : null));
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = register("written_book_content",
            WrittenBookContent::save, t -> WrittenBookContent.load((CompoundTag) t));
    public static final DataComponentType<ResolvableProfile> PROFILE = register("profile", null, null);

    private static <T> DataComponentType<T> register(String name, Function<T, Tag> saver, Function<Tag, T> loader) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                new HostComponentType<T>(saver, loader));
    }

    private static Tag saveInt(Integer v) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("v", v);
        return tag;
    }

    private static Integer loadInt(Tag t) {
        return ((CompoundTag) t).getInt("v");
    }

    private static Tag saveBool(Boolean v) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("v", v);
        return tag;
    }

    private static Boolean loadBool(Tag t) {
        return ((CompoundTag) t).getBoolean("v");
    }

    private static CompoundTag saveString(String v) {
        CompoundTag tag = new CompoundTag();
        tag.putString("v", v);
        return tag;
    }

    private static String loadString(Tag t) {
        return ((CompoundTag) t).getString("v");
    }
}
