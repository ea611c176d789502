package com.garbenex.block.deco;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * The designer's stored layers of a custom figurine.
 *
 * <ul>
 *   <li>{@code pose}    — index into {@link Figurine.Pose} (clamped)</li>
 *   <li>{@code mask}    — mask value (clamped)</li>
 *   <li>{@code costume} — costume value (clamped)</li>
 *   <li>{@code weapon}  — held weapon item id, "" = unarmed</li>
 *   <li>{@code skin}    — weapon art variant set via the {@code skin} component; 0 = default</li>
 *   <li>{@code text}    — label text, at most {@link #MAX_TEXT} characters</li>
 *   <li>{@code base}    — index into {@link Figurine.Base}</li>
 * </ul>
 */
public record FigurineSpec(int pose, int mask, int costume, String weapon, int skin, String text, int base) {
    public static final int MAX_TEXT = 24;

    /** base defaults to stone. */
    public FigurineSpec(int pose, int mask, int costume, String weapon, int skin, String text) {
        this(pose, mask, costume, weapon, skin, text, 0);
    }

    /**
     * The default weapon id is not passed through sanitize.
     */
    public static final FigurineSpec DEFAULT = new FigurineSpec(0, 0, 0, "garbenex:ghost_knife", 0, "", 0);

    /** the base the figurine stands on — clamped to a valid entry. */
    public Figurine.Base baseEnum() {
        return Figurine.Base.byIndex(base);
    }

    public FigurineSpec withBase(int b) {
        // Wraps like Base.byIndex, so withBase(5) stores 1 (PLASTER).
        return new FigurineSpec(pose, mask, costume, weapon, skin, text, Math.floorMod(b, Figurine.Base.values().length));
    }

    /** the pose — clamped to a valid entry. */
    public Figurine.Pose poseEnum() {
        Figurine.Pose[] v = Figurine.Pose.values();
        // Wraps any stored int, so a negative or oversized pose still gives a real entry.
        return v[Math.floorMod(pose, v.length)];
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("Pose", pose);
        t.putInt("Mask", mask);
        t.putInt("Costume", costume);
        t.putString("Weapon", weapon);
        t.putInt("Skin", skin);
        t.putString("Text", text);
        t.putInt("Base", base);
        return t;
    }

    public static FigurineSpec load(CompoundTag t) {
        // Null or empty data gives DEFAULT. Everything else is passed through sanitize, so loaded
        // specs are always clamped.
        if (t == null || t.isEmpty()) return DEFAULT;
        return sanitize(new FigurineSpec(
                t.getInt("Pose"), t.getInt("Mask"), t.getInt("Costume"),
                t.getString("Weapon"), t.getInt("Skin"), t.getString("Text"),
                t.getInt("Base")));
    }

    /** clamp every layer to a valid value; unknown weapons become "" and text loses control and section characters. */
    public static FigurineSpec sanitize(FigurineSpec s) {
        int poses = Figurine.Pose.values().length;
        // The weapon must match a registered id string exactly, and the list is rebuilt on every
        // call.
        String w = weaponIds().contains(s.weapon) ? s.weapon : "";
        // Characters are stripped before the length cut, so removed formatting does not count
        // toward MAX_TEXT.
        String text = s.text == null ? "" : s.text.replaceAll("[\\p{Cntrl}§]", "");
        // The limit counts UTF-16 chars, so a cut can fall inside a surrogate pair.
        if (text.length() > MAX_TEXT) text = text.substring(0, MAX_TEXT);
        return new FigurineSpec(
                Math.floorMod(s.pose, poses),
                Math.floorMod(s.mask, 63),
                Math.floorMod(s.costume, 63),
                w,
                Math.floorMod(s.skin, 4),           // 0 = default art
                text,
                Math.floorMod(s.base, Figurine.Base.values().length));
    }

    /** the registry ids of the weapons the designer can pick. */
    public static java.util.List<String> weaponIds() {
        java.util.List<String> l = new java.util.ArrayList<>();
        com.garbenex.ModRegistry.weapons().forEach(w -> l.add(w.getId().toString()));
        return l;
    }

    /** the held weapon stack with the chosen art variant applied (variant 0 = default art). */
    public ItemStack weaponStack() {
        if (weapon.isEmpty()) return ItemStack.EMPTY;
        // An id that does not parse gives an empty stack.
        net.minecraft.resources.ResourceLocation rl = net.minecraft.resources.ResourceLocation.tryParse(weapon);
        net.minecraft.world.item.Item item = rl == null ? null : net.minecraft.core.registries.BuiltInRegistries.ITEM.get(rl);
        if (item == null) return ItemStack.EMPTY;
        ItemStack s = new ItemStack(item);
        // Default art leaves the component unset, so those stacks carry no skin data.
        if (skin > 0) s.set(com.garbenex.ModComponents.SKIN.get(), skin);
        return s;
    }

    /** the spec stamped on an item stack — {@link #DEFAULT} if absent. */
    public static FigurineSpec of(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // Only the "Figurine" sub-compound is read. A missing key gives an empty compound and so
        // DEFAULT.
        return cd == null ? DEFAULT : load(cd.copyTag().getCompound("Figurine"));
    }

    /** stamp this spec onto an item stack's custom data (preserving any other keys). */
    public void writeTo(ItemStack stack) {
        // The existing tag is copied before editing, so the stack's current component is not
        // mutated in place.
        CompoundTag root = stack.has(DataComponents.CUSTOM_DATA)
                ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : new CompoundTag();
        root.put("Figurine", save());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }
}
