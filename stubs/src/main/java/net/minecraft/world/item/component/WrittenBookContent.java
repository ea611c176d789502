// Stand-in of the host's type net.minecraft.world.item.component.WrittenBookContent, written from the mod's own calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;

public record WrittenBookContent(Filterable<String> title, String author, int generation,
                                 List<Filterable<Component>> pages, boolean resolved) {
    /** Host: saved with the plain text of title and pages. */
    public static Tag save(WrittenBookContent book) {
        CompoundTag tag = new CompoundTag();
        tag.putString("title", book.title().raw());
        tag.putString("author", book.author());
        tag.putInt("generation", book.generation());
        ListTag pages = new ListTag();
        for (Filterable<Component> p : book.pages()) pages.add(StringTag.valueOf(p.raw().getString()));
        tag.put("pages", pages);
        tag.putBoolean("resolved", book.resolved());
        return tag;
    }

    /** Host: read back from save(); pages come back as literal text. */
    public static WrittenBookContent load(CompoundTag tag) {
        ListTag pages = tag.getList("pages", Tag.TAG_STRING);
        List<Filterable<Component>> out = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) out.add(Filterable.passThrough(Component.literal(pages.getString(i))));
        return new WrittenBookContent(Filterable.passThrough(tag.getString("title")), tag.getString("author"),
                tag.getInt("generation"), out, tag.getBoolean("resolved"));
    }
}
