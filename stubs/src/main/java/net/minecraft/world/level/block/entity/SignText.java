// Stand-in of the host's type net.minecraft.world.level.block.entity.SignText, written from the mod's own calls.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.Locale;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.item.DyeColor;

/** One side of a sign: four lines (and their filtered form), a dye colour and glowing. Immutable. */
public class SignText {
    private static final int LINES = 4;

    // Saved as {messages:[4 components], color:"black", has_glowing_text:0b}.
    public static final Codec<SignText> DIRECT_CODEC = Codec.of(SignText::toTag, SignText::fromTag);

    private final Component[] messages;
    private final Component[] filteredMessages;
    private final DyeColor color;
    private final boolean hasGlowingText;

    public SignText() {
        this(emptyLines(), emptyLines(), DyeColor.BLACK, false);
    }

    public SignText(Component[] messages, Component[] filteredMessages, DyeColor color, boolean hasGlowingText) {
        this.messages = Arrays.copyOf(messages, LINES);
        this.filteredMessages = Arrays.copyOf(filteredMessages, LINES);
        this.color = color;
        this.hasGlowingText = hasGlowingText;
    }

    private static Component[] emptyLines() {
        Component[] lines = new Component[LINES];
        Arrays.fill(lines, Component.empty());
        return lines;
    }

    public SignText setMessage(int line, Component message) {
        Component[] m = messages.clone();
        Component[] f = filteredMessages.clone();
        m[line] = message;
        f[line] = message;
        return new SignText(m, f, color, hasGlowingText);
    }

    public Component getMessage(int line, boolean filtered) {
        return (filtered ? filteredMessages : messages)[line];
    }

    public SignText setColor(DyeColor color) {
        return color == this.color ? this : new SignText(messages, filteredMessages, color, hasGlowingText);
    }

    public DyeColor getColor() {
        return color;
    }

    public SignText setHasGlowingText(boolean glowing) {
        return glowing == hasGlowingText ? this : new SignText(messages, filteredMessages, color, glowing);
    }

    public boolean hasGlowingText() {
        return hasGlowingText;
    }

    /**
     * Filtered lines are not written, unlike the game's codec, which also saves them when they
     * differ, so a reload sets them equal to the plain lines.
     */
    private static Tag toTag(SignText t) {
        CompoundTag tag = new CompoundTag();
        ListTag lines = new ListTag();
        for (Component c : t.messages) lines.add(ComponentSerialization.CODEC.encode(c == null ? Component.empty() : c));
        tag.put("messages", lines);
        tag.putString("color", t.color.name().toLowerCase(Locale.ROOT));
        tag.putBoolean("has_glowing_text", t.hasGlowingText);
        return tag;
    }

    private static SignText fromTag(Tag tag) {
        CompoundTag c = (CompoundTag) tag;
        ListTag list = c.getList("messages", Tag.TAG_COMPOUND);
        Component[] lines = emptyLines();
        for (int i = 0; i < Math.min(LINES, list.size()); i++) lines[i] = ComponentSerialization.CODEC.decode(list.get(i));
        // A missing or unknown colour throws here, where the game's codec falls back to black.
        DyeColor color = DyeColor.valueOf(c.getString("color").toUpperCase(Locale.ROOT));
        return new SignText(lines, lines, color, c.getBoolean("has_glowing_text"));
    }
}
