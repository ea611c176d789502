// Stand-in of the host's type net.minecraft.server.PlayerAdvancements, written from the mod's own calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** One player's progress on each advancement. */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /** Host use (saving the player): the criteria granted, by advancement id. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        progress.forEach((advancement, p) -> {
            ListTag granted = new ListTag();
            for (String criterion : p.getCompletedCriteria()) granted.add(StringTag.valueOf(criterion));
            if (!granted.isEmpty()) tag.put(advancement.id().toString(), granted);
        });
        return tag;
    }

    /** Host use (loading the player): grants again, unannounced, the criteria saved for each advancement the server has. */
    public void load(CompoundTag tag) {
        for (String id : tag.getAllKeys()) {
            AdvancementHolder advancement = player.server.getAdvancements().get(ResourceLocation.parse(id));
            if (advancement == null) continue;
            ListTag granted = tag.getList(id, Tag.TAG_STRING);
            for (int i = 0; i < granted.size(); i++) getOrStartProgress(advancement).grantProgress(granted.getString(i));
        }
    }

    /** Grants a criterion; true if it was newly granted. A completed advancement with a title is announced to the players. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress progress = getOrStartProgress(advancement);
        boolean wasDone = progress.isDone();
        boolean granted = progress.grantProgress(criterion);
        if (granted && !wasDone && progress.isDone() && advancement.title() != null) {
            Component line = Component.literal(player.getGameProfile().getName() + " has made the advancement ["
                    + advancement.title().getString() + "]");
            for (ServerPlayer p : player.server.getPlayerList().getPlayers()) p.sendSystemMessage(line);
        }
        return granted;
    }
}
