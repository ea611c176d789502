// Stand-in of the host's type net.neoforged.fml.common.EventBusSubscriber, written from the mod's own calls.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/** The class's static @SubscribeEvent methods are registered on the chosen bus, on the listed sides. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    Bus bus() default Bus.GAME;

    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };

    public enum Bus {
        /** NeoForge.EVENT_BUS */
        GAME,
        /** the mod's own bus (registration, setup) */
        MOD;
    }
}
