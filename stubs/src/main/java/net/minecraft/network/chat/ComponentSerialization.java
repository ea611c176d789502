// Stand-in of the host's type net.minecraft.network.chat.ComponentSerialization: a Codec<Component> (host use: sign text is saved through it).
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** A component as a compound: text or translate+with, the style's fields, and extra (the siblings). */
public class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.of(ComponentSerialization::toTag, ComponentSerialization::fromTag);

    private static Tag toTag(Component c) {
        // A component that is not a MutableComponent keeps only its plain text, so its style and
        // siblings are dropped.
        MutableComponent m = c instanceof MutableComponent mc ? mc : Component.literal(c.getString());
        CompoundTag t = new CompoundTag();
        if (m.literal != null) t.putString("text", m.literal);
        else {
            t.putString("translate", m.key);
            if (m.args.length > 0) {
                ListTag with = new ListTag();
                // A list holds one tag type, so every argument is wrapped: {c: component} / {i|l|s: value}.
                for (Object a : m.args) {
                    CompoundTag w = new CompoundTag();
                    if (a instanceof Component ac) w.put("c", toTag(ac));
                    else if (a instanceof Integer i) w.putInt("i", i);
                    else if (a instanceof Long l) w.putLong("l", l);
                    else w.putString("s", String.valueOf(a));
                    with.add(w);
                }
                t.put("with", with);
            }
        }
        Style s = m.style;
        // The colour is saved as the enum constant name, such as RED, while the host saves
        // lowercase names such as red.
        if (s.color != null) t.putString("color", s.color.name());
        if (s.bold != null) t.putBoolean("bold", s.bold);
        if (s.italic != null) t.putBoolean("italic", s.italic);
        if (s.underlined != null) t.putBoolean("underlined", s.underlined);
        if (s.clickEvent != null) {
            CompoundTag e = new CompoundTag();
            // The click action is likewise saved as the constant name, while the host uses
            // lowercase run_command.
            e.putString("action", s.clickEvent.action.name());
            e.putString("value", s.clickEvent.value);
            t.put("clickEvent", e);
        }
        if (s.hoverEvent != null && s.hoverEvent.value instanceof Component hv) {
            CompoundTag e = new CompoundTag();
            e.putString("action", s.hoverEvent.action.toString());
            e.put("contents", toTag(hv));
            t.put("hoverEvent", e);
        }
        if (!m.siblings.isEmpty()) {
            ListTag extra = new ListTag();
            for (Component sib : m.siblings) extra.add(toTag(sib));
            t.put("extra", extra);
        }
        return t;
    }

    private static Component fromTag(Tag tag) {
        if (tag instanceof StringTag st) return Component.literal(st.getAsString());
        CompoundTag t = (CompoundTag) tag;
        MutableComponent m;
        if (t.contains("translate")) {
            ListTag with = t.getList("with", Tag.TAG_COMPOUND);
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                CompoundTag w = with.getCompound(i);
                args[i] = w.contains("c") ? fromTag(w.get("c")) : w.contains("i") ? (Object) w.getInt("i")
                        : w.contains("l") ? (Object) w.getLong("l") : w.getString("s");
            }
            m = Component.translatable(t.getString("translate"), args);
        } else m = Component.literal(t.getString("text"));
        ChatFormatting color = t.contains("color") ? ChatFormatting.valueOf(t.getString("color")) : null;
        ClickEvent click = null;
        if (t.contains("clickEvent")) {
            CompoundTag e = t.getCompound("clickEvent");
            click = new ClickEvent(ClickEvent.Action.valueOf(e.getString("action")), e.getString("value"));
        }
        HoverEvent hover = null;
        // The saved hover action is ignored, and every hover is read back as SHOW_TEXT.
        if (t.contains("hoverEvent"))
            hover = new HoverEvent(HoverEvent.Action.SHOW_TEXT, fromTag(t.getCompound("hoverEvent").get("contents")));
        m.withStyle(new Style(color, flag(t, "bold"), flag(t, "italic"), flag(t, "underlined"), click, hover));
        for (Tag sib : t.getList("extra", Tag.TAG_COMPOUND)) m.append(fromTag(sib));
        return m;
    }

    private static Boolean flag(CompoundTag t, String key) {
        return t.contains(key) ? t.getBoolean(key) : null;
    }
}
