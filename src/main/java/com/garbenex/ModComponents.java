/*
 * Registers two item data component types in its own register: a skin index and a flash flag. Both
 * are saved with the item and synced to clients. When saved data is decoded, Codec.intRange(0, 3)
 * rejects skin values outside 0 to 3, while the network side uses a plain VAR_INT. register(bus)
 * must attach COMPONENTS before any item uses them.
 */
package com.garbenex;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Custom data components. */
public final class ModComponents {

  public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
    DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "garbenex");

  /** Skin variant index, 0 to 3. */
  public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> SKIN =
    COMPONENTS.register("skin", () -> DataComponentType.<Integer>builder()
      .persistent(Codec.intRange(0, 3))
      .networkSynchronized(ByteBufCodecs.VAR_INT).build());

  /** Whether the flash is on. */
  public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> FLASH_ON =
    COMPONENTS.register("flash_on", () -> DataComponentType.<Boolean>builder()
      .persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL).build());

  public static void register(IEventBus bus) { COMPONENTS.register(bus); }

  private ModComponents() {}
}
