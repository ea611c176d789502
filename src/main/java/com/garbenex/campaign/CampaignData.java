/*
 * Stores one StalkCampaign per player UUID in the overworld's saved-data storage under the name
 * garbenex_campaigns. The data is loaded on the first get and written out when marked dirty. put
 * and remove mark it dirty; get returns the live object without doing so.
 */
package com.garbenex.campaign;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** One stalk campaign per player, saved with the overworld. */
public class CampaignData extends SavedData {

    private static final String NAME = "garbenex_campaigns";

    private final Map<UUID, StalkCampaign> campaigns = new HashMap<>();

    public static CampaignData get(MinecraftServer server) {
        // computeIfAbsent returns the cached instance, reads it through load, or creates an empty
        // one when nothing is saved.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(CampaignData::new, CampaignData::load, null), NAME);
    }

    private static CampaignData load(CompoundTag tag, HolderLookup.Provider registries) {
        CampaignData data = new CampaignData();
        for (String key : tag.getAllKeys()) {
            try {
                // A key that UUID.fromString rejects throws IllegalArgumentException and is
                // skipped, so stray tags do not stop the load.
                data.campaigns.put(UUID.fromString(key),
                        StalkCampaign.load(tag.getCompound(key)));
            } catch (IllegalArgumentException ignored) {
                // key is not a UUID: skip it
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Each campaign is written under its UUID string, the same form load parses back.
        campaigns.forEach((id, campaign) -> tag.put(id.toString(), campaign.save()));
        return tag;
    }

    @Nullable
    public StalkCampaign get(UUID player) {
        return campaigns.get(player);
    }

    public void put(UUID player, StalkCampaign campaign) {
        campaigns.put(player, campaign);
        setDirty();
    }

    public void remove(UUID player) {
        campaigns.remove(player);
        setDirty();
    }
}
