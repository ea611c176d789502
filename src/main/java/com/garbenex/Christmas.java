package com.garbenex;

import java.time.LocalDate;
import java.time.Month;

/**
 * Сезонные моменты. Рождественский цикл активен с начала декабря по 7 января включительно. Хэллоуин —
 * весь октябрь. И там, и там можно принудительно включить/выключить настройкой.
 */
public final class Christmas {
    private Christmas() {}

    public static boolean active() {
        // Value 1 forces the season on and 2 forces it off. Any other value falls back to the
        // system date.
        int mode = Config.CHRISTMAS.get();
        if (mode == 1) return true;
        if (mode == 2) return false;
        LocalDate d = LocalDate.now();
        // Both December and the first seven days of January count.
        return d.getMonth() == Month.DECEMBER
                || d.getMonth() == Month.JANUARY && d.getDayOfMonth() <= 7;
    }

    public static boolean halloweenMonth() {
        // Uses the same mode values as the Christmas setting.
        int mode = Config.HALLOWEEN.get();
        if (mode == 1) return true;
        if (mode == 2) return false;
        return LocalDate.now().getMonth() == Month.OCTOBER;
    }
}
