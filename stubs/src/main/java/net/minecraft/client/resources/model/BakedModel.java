// Stand-in of the host's type net.minecraft.client.resources.model.BakedModel, written from the mod's own calls.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
