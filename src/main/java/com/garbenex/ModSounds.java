/*
 * Registers the mod's sound events in one deferred register under the "garbenex" namespace. Each
 * event is created through reg() as a variable-range event whose id comes from GarbeNexMod.id. The
 * fields are holders that resolve only after register(IEventBus) has attached SOUNDS to the mod
 * bus and the sound registry has been filled. scream() chooses between the classic and the extra
 * scream using the config flag read by newScreams().
 */
package com.garbenex;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Sound events of the mod, all registered as variable-range events.
 */
public final class ModSounds {

    /**
     * All sound ids use the "garbenex" namespace. Nothing is registered until
     * register(IEventBus) runs.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "garbenex");

    /**
     * Each reg call adds to SOUNDS, so SOUNDS must stay declared above these fields. Static fields
     * initialise top to bottom, and a later declaration would leave it null here.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> PHONE_RING     = reg("phone_ring");
    public static final DeferredHolder<SoundEvent, SoundEvent> PHONE_PICKUP   = reg("phone_pickup");
    public static final DeferredHolder<SoundEvent, SoundEvent> PHONE_HANGUP   = reg("phone_hangup");
    public static final DeferredHolder<SoundEvent, SoundEvent> PHONE_KEY      = reg("phone_key");
    public static final DeferredHolder<SoundEvent, SoundEvent> PHONE_CALLING  = reg("phone_calling");
    public static final DeferredHolder<SoundEvent, SoundEvent> CALL_STATIC    = reg("call_static");
    public static final DeferredHolder<SoundEvent, SoundEvent> GHOST_BREATH   = reg("ghost_breath");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRONE_BUZZ    = reg("drone_buzz");
    public static final DeferredHolder<SoundEvent, SoundEvent> KNIFE_THROW    = reg("knife_throw");

    // ---- screams ----
    public static final DeferredHolder<SoundEvent, SoundEvent> GHOST_SCREAM       = reg("ghost_scream");
    public static final DeferredHolder<SoundEvent, SoundEvent> GHOST_SCREAM_DEATH = reg("ghost_scream_death");
    public static final DeferredHolder<SoundEvent, SoundEvent> GHOST_SCREAM_CUFFED = reg("ghost_scream_cuffed");
    public static final DeferredHolder<SoundEvent, SoundEvent> GHOST_SCREAM_TERROR = reg("ghost_scream_terror");
    public static final DeferredHolder<SoundEvent, SoundEvent> GHOST_SCREAM_EXTRA = reg("ghost_scream_extra");

    /** Whether the extra screams are enabled in the config. */
    public static boolean newScreams() {
        // Reads the config value on every call, so a changed setting applies to the next scream
        // picked.
        return Config.NEW_SCREAMS.get();
    }

    /**
     * Picks a scream: with the extra screams enabled, five in six picks are
     * the extra scream; otherwise it is always the classic one.
     */
    public static SoundEvent scream(RandomSource r) {
        // nextInt(6) gives 0 to 5, and only 0 keeps the classic scream; for example, draws of 0
        // then 3 give the classic scream, then the extra one. When the flag is off, &&
        // short-circuits and no random number is drawn.
        return newScreams() && r.nextInt(6) != 0 ? GHOST_SCREAM_EXTRA.get() : GHOST_SCREAM.get();
    }

    public static final DeferredHolder<SoundEvent, SoundEvent> SHOTGUN_FIRE   = reg("shotgun_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> DUDE             = reg("dude");
    public static final DeferredHolder<SoundEvent, SoundEvent> WHISPER           = reg("whisper");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLAPPER            = reg("clapper");
    public static final DeferredHolder<SoundEvent, SoundEvent> MEGAPHONE_ACTION   = reg("megaphone_action");
    public static final DeferredHolder<SoundEvent, SoundEvent> MEGAPHONE_CUT      = reg("megaphone_cut");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHOTGUN_PUMP       = reg("shotgun_pump");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHOTGUN_RELOAD     = reg("shotgun_reload");

    private static DeferredHolder<SoundEvent, SoundEvent> reg(String name) {
        // With variable-range events, hearing distance scales with playback volume instead of
        // using a fixed range.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(GarbeNexMod.id(name)));
    }

    /**
     * Must be called on the mod bus during mod construction; until then every holder above stays
     * unbound.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }

    private ModSounds() {}
}
