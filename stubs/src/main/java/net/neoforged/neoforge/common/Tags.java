// Stand-in of the host's type net.neoforged.neoforge.common.Tags, written from the mod's own calls.
package net.neoforged.neoforge.common;

import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** The shared "c:" tags the mod names; a vanilla block is in one when its id fits the tag's plain name rule. */
public class Tags {
    public static class Blocks {
        public static final TagKey<Block> GLASS_BLOCKS = tag("glass_blocks", p -> p.equals("glass") || p.endsWith("_glass"));
        public static final TagKey<Block> GLASS_PANES = tag("glass_panes", p -> p.equals("glass_pane") || p.endsWith("_glass_pane"));

        private static TagKey<Block> tag(String path, Predicate<String> vanillaPathRule) {
            return TagKey.withRule(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", path),
                    id -> id.getNamespace().equals("minecraft") && vanillaPathRule.test(id.getPath()));
        }
    }
}
