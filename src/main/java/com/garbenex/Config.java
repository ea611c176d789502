/*
 * Builds one NeoForge config spec whose keys set the odds, cooldowns, toggles and pacing for the
 * mod's phone calls, hunter variants, story campaign, delivery drone, world features and
 * investigation rules. A single static builder is filled inside the static initializer. Each push
 * opens a named section, each define or defineInRange registers a key with its default (and bounds
 * for ranged keys) and returns a handle kept in a public constant, and each pop closes the
 * section. SPEC is built only after every key is registered, so it holds all of them. Other code
 * reads live values through the public handles.
 */
package com.garbenex;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Serves only as a holder of static handles and the finished spec. The private constructor keeps
 * it from being instantiated.
 */
public final class Config {

    /**
     * Static initializers run in textual order, so this builder must be declared and created
     * before the static block that pushes sections and defines keys on it. It is used only during
     * class initialization; SPEC is the product kept afterwards.
     */
    private static final ModConfigSpec.Builder specBuilder = new ModConfigSpec.Builder();

    /**
     * Each constant is final and assigned exactly once in the static block below, as Java
     * requires. They hold handles into the spec rather than plain numbers, so a read returns
     * whatever value the loaded config file currently holds.
     */
    public static final ModConfigSpec.DoubleValue GHOSTFACE_CHANCE;
    public static final ModConfigSpec.BooleanValue GHOSTFACE_ONLY_THUNDER;
    public static final ModConfigSpec.IntValue GHOSTFACE_COOLDOWN_SECONDS;
    public static final ModConfigSpec.BooleanValue GHOSTFACE_SPAWNS_MOB;
    public static final ModConfigSpec.BooleanValue GHOSTFACE_THROWS_KNIFE;
    public static final ModConfigSpec.DoubleValue RARE_CHANCE;
    public static final ModConfigSpec.DoubleValue DUDE_CHANCE;
    public static final ModConfigSpec.DoubleValue COPYCAT_CHANCE;
    public static final ModConfigSpec.DoubleValue FACELESS_CHANCE;
    public static final ModConfigSpec.DoubleValue COLOSSUS_CHANCE;
    public static final ModConfigSpec.DoubleValue ILLUSIONIST_CHANCE;
    public static final ModConfigSpec.DoubleValue WEAPON_RARE_CHANCE;
    public static final ModConfigSpec.DoubleValue CLOCKMAKER_CHANCE;
    public static final ModConfigSpec.DoubleValue CREATOR_CHANCE;
    public static final ModConfigSpec.BooleanValue WEATHER_MOOD;
    public static final ModConfigSpec.BooleanValue NPC_CALLS;
    public static final ModConfigSpec.DoubleValue NPC_CALL_CHANCE;
    /**
     * Integer mode rather than a boolean: 0 selects the season from the date, and 1 to 4 force one
     * season each, as listed in its key comment.
     */
    public static final ModConfigSpec.IntValue SEASON;
    public static final ModConfigSpec.BooleanValue NEW_SCREAMS;
    public static final ModConfigSpec.BooleanValue FIGURINE_SEEN_ONLY;
    public static final ModConfigSpec.BooleanValue GHOST_LEARNS;
    public static final ModConfigSpec.BooleanValue GHOST_SEARCH;
    public static final ModConfigSpec.BooleanValue ARCHETYPES;
    public static final ModConfigSpec.BooleanValue DETECTIVE_DEFENDS;
    public static final ModConfigSpec.DoubleValue RARE_CALL_CHANCE;
    public static final ModConfigSpec.DoubleValue VILLAGE_CHANCE;
    /**
     * Three-way mode in the range 0 to 2: automatic by date, always on, or off.
     */
    public static final ModConfigSpec.IntValue HALLOWEEN;
    public static final ModConfigSpec.BooleanValue GHOST_GRAB;
    public static final ModConfigSpec.BooleanValue SHARED_HUNT;
    public static final ModConfigSpec.BooleanValue PLAY_STAGE;
    public static final ModConfigSpec.BooleanValue GHOST_FROM_VILLAGERS;
    public static final ModConfigSpec.IntValue GHOST_RESPAWN_COOLDOWN;
    public static final ModConfigSpec.IntValue CHRISTMAS;
    public static final ModConfigSpec.DoubleValue XMAS_RARE_CHANCE;
    public static final ModConfigSpec.BooleanValue SECRET_NUMBER;
    public static final ModConfigSpec.BooleanValue CAMPAIGN;
    /**
     * Paired with WATCH_DAYS_MAX to bound the watching phase before a hunt. Both are plain
     * integers in days.
     */
    public static final ModConfigSpec.IntValue WATCH_DAYS_MIN;
    public static final ModConfigSpec.IntValue WATCH_DAYS_MAX;
    public static final ModConfigSpec.DoubleValue RECALL_CHANCE;
    public static final ModConfigSpec.DoubleValue TWO_HUNTERS_CHANCE;
    public static final ModConfigSpec.BooleanValue CAN_SET_FIRE;
    public static final ModConfigSpec.BooleanValue GHOST_LAIRS;
    public static final ModConfigSpec.BooleanValue RESIDENT_LIFE;
    public static final ModConfigSpec.BooleanValue RESIDENT_CHATTER;
    public static final ModConfigSpec.BooleanValue GHOST_MANOR;
    public static final ModConfigSpec.BooleanValue GHOST_BREACH;
    public static final ModConfigSpec.BooleanValue CAN_BLOW_DOORS;
    public static final ModConfigSpec.BooleanValue CAN_BREAK_LIGHTS;
    public static final ModConfigSpec.IntValue COOLDOWN_DAYS;
    public static final ModConfigSpec.BooleanValue JUMPSCARES;
    public static final ModConfigSpec.BooleanValue PHONE_RINGS;
    public static final ModConfigSpec.DoubleValue PHONE_RING_CHANCE;
    public static final ModConfigSpec.DoubleValue PHONE_RING_CHANCE_CLEAR;
    public static final ModConfigSpec.IntValue RING_SECONDS;
    public static final ModConfigSpec.IntValue PROMO_DISCOUNT;
    public static final ModConfigSpec.DoubleValue DRONE_SPEED;
    public static final ModConfigSpec.IntValue DRONE_START_DISTANCE;
    public static final ModConfigSpec.DoubleValue DRONE_HEIGHT;
    public static final ModConfigSpec.BooleanValue FOOTPRINTS;
    public static final ModConfigSpec.DoubleValue DETECTIVE_CHANCE;
    public static final ModConfigSpec.BooleanValue CROWS;
    public static final ModConfigSpec.BooleanValue CLOSETS;
    public static final ModConfigSpec.BooleanValue COPYCAT_VILLAGER;
    public static final ModConfigSpec.BooleanValue FEAR_FOG;
    public static final ModConfigSpec.BooleanValue SMS;
    public static final ModConfigSpec.IntValue STATION_PRICE;
    public static final ModConfigSpec.IntValue STATION_AUTO_CASES;
    public static final ModConfigSpec.DoubleValue GHOST_LIE_CHANCE;
    public static final ModConfigSpec.BooleanValue GHOST_HINTS;
    public static final ModConfigSpec.IntValue INTERROGATION_MIN_EVIDENCE;
    public static final ModConfigSpec.BooleanValue VILLAGER_CALLS;
    public static final ModConfigSpec.DoubleValue VILLAGER_CALL_CHANCE;
    public static final ModConfigSpec.BooleanValue DUO_SPAWN;
    public static final ModConfigSpec.BooleanValue DUO_HUNTS;
    public static final ModConfigSpec.BooleanValue TOWN_REPAIR;

    /**
     * Assigned last in the static block, after every define call, so the built spec covers every
     * key declared above.
     */
    public static final ModConfigSpec SPEC;

    static {
        // Every key defined until the next pop lands in the "ghostface" section, so callChance is
        // stored in the file as ghostface.callChance.
        specBuilder.push("ghostface");

        // Stored as a fraction, not a percent: the default 0.05 means a 5% chance, and the range
        // 0.0 to 1.0 runs from never to always.
        GHOSTFACE_CHANCE = specBuilder
                .comment("Шанс (0.0 - 1.0), что при снятии трубки вместо магазина звонит Ghostface. 0.05 = 5%")
                .defineInRange("callChance", 0.05, 0.0, 1.0);

        GHOSTFACE_ONLY_THUNDER = specBuilder
                .comment("Ghostface звонит только во время грозы")
                .define("onlyInThunderstorm", true);

        // The upper bound 86400 is 24 × 60 × 60, one full day in seconds. Zero is allowed, which
        // puts no minimum gap between calls.
        GHOSTFACE_COOLDOWN_SECONDS = specBuilder
                .comment("Минимум секунд между звонками Ghostface одному игроку")
                .defineInRange("cooldownSeconds", 120, 0, 86400);

        GHOSTFACE_SPAWNS_MOB = specBuilder
                .comment("Может ли Ghostface по итогам разговора появиться рядом с игроком")
                .define("canSpawnMob", true);

        GHOSTFACE_THROWS_KNIFE = specBuilder
                .comment("Ghostface умеет метать нож с расстояния")
                .define("throwsKnife", true);

        // Each rare variant from here through creatorChance has its own chance key with its own
        // 0.0 to 1.0 bounds. This builder does not cap their sum.
        RARE_CHANCE = specBuilder
                .comment("Шанс, что появится редкий Ghostface со старой маской и дробовиком (0.01 = 1%)")
                .defineInRange("rareChance", 0.01, 0.0, 1.0);

        DUDE_CHANCE = specBuilder
                .comment("Шанс, что вместо обычного появится (или позвонит) «Чувак» с телефоном (0.01 = 1%)")
                .defineInRange("dudeChance", 0.01, 0.0, 1.0);

        COPYCAT_CHANCE = specBuilder
                .comment("Шанс неуклюжего Подражателя вместо обычного Ghostface")
                .defineInRange("copycatChance", 0.04, 0.0, 1.0);

        FACELESS_CHANCE = specBuilder
                .comment("Шанс редкого Безликого (0.01 = 1%)")
                .defineInRange("facelessChance", 0.01, 0.0, 1.0);

        COLOSSUS_CHANCE = specBuilder
                .comment("Шанс редкого Колосса (огромный, топчет землю, выбивает двери)")
                .defineInRange("colossusChance", 0.01, 0.0, 1.0);

        ILLUSIONIST_CHANCE = specBuilder
                .comment("Шанс редкого Иллюзиониста (0.01 = 1%)")
                .defineInRange("illusionistChance", 0.01, 0.0, 1.0);

        // A single combined chance shared by the seven weapon-carrying variants named in the key
        // comment, not a chance for each one. The default 0.03 is 3% in total across all seven.
        WEAPON_RARE_CHANCE = specBuilder
                .comment("Суммарный шанс одного из «оружейных» редких Ghostface (Ассасин, Охотник, Жнец, Дровосек, Пират, Тигр, Пустозвон)")
                .defineInRange("weaponRareChance", 0.03, 0.0, 1.0);

        CLOCKMAKER_CHANCE = specBuilder
                .comment("Шанс редкого Часовщика (останавливает время вокруг жертвы)")
                .defineInRange("clockmakerChance", 0.01, 0.0, 1.0);

        CREATOR_CHANCE = specBuilder
                .comment("Шанс босса «Создатель» (2.9.14): четыре фазы, в каждой новая маска и новый характер")
                .defineInRange("creatorChance", 0.008, 0.0, 1.0);

        WEATHER_MOOD = specBuilder
                .comment("Погода и время суток влияют на Ghostface (2.9.14): ночью и в грозу злее, в тумане и дожде тише, днём нервничает")
                .define("weatherMood", true);

        NPC_CALLS = specBuilder
                .comment("Звонки соседки, шерифа и репортёра на домашний телефон (2.9.14): подсказки, где Ghostface, - и ложные следы")
                .define("npcCalls", true);

        // Rolled once per 10-second phone check while a player is near. At the default 0.01 that
        // averages one call per 100 checks, about 1000 seconds, or roughly 17 minutes.
        NPC_CALL_CHANCE = specBuilder
                .comment("Шанс звонка соседки/шерифа/репортёра при каждой проверке телефона (раз в 10 секунд), если рядом игрок")
                .defineInRange("npcCallChance", 0.01, 0.0, 1.0);

        // The range 0 to 4 matches the five modes in the key comment. The spec treats a stored
        // value outside it as invalid.
        SEASON = specBuilder
                .comment("Сезон для сезонных масок (2.9.14): 0 - по дате, 1 - осень (Хэллоуин), 2 - зима, 3 - весна, 4 - лето")
                .defineInRange("seasonMode", 0, 0, 4);

        NEW_SCREAMS = specBuilder
                .comment("Новые крики Ghostface (5 обычных вариантов, крик в погоне, предсмертный, в наручниках, вопль «Ужаса»). false - только прежний крик")
                .define("newScreams", true);

        FIGURINE_SEEN_ONLY = specBuilder
                .comment("Фигурка на заказ: маски, костюмы и оружие - только те, что игрок видел у Ghostface (false - все сразу)")
                .define("figurineSeenOnly", true);

        GHOST_LEARNS = specBuilder
                .comment("Ghostface запоминает привычки игрока (фонарик, бег, драка, лук, дом, полиция, толпа, столб, капканы) и выбирает ответные тактики")
                .define("ghostLearns", true);

        GHOST_SEARCH = specBuilder
                .comment("Ghostface теряет жертву из виду и ищет: идёт к последнему месту, проверяет шкафы, идёт на шум (бег, двери, ломание блоков, телефон). Shift+ПКМ пустой рукой по шкафу - спрятаться")
                .define("ghostSearch", true);

        ARCHETYPES = specBuilder
                .comment("Характеры Ghostface: импульсивный, осторожный, мучитель, позёр, тень, спокойный, нервный, яростный, игривый, киноман, педант, меланхолик (false - все «классические»)")
                .define("archetypes", true);

        DETECTIVE_DEFENDS = specBuilder
                .comment("Детектив стреляет в Ghostface из табельного пистолета, если добежать до него во время погони")
                .define("detectiveDefends", true);

        RARE_CALL_CHANCE = specBuilder
                .comment("Шанс, что по телефону позвонит редкий Ghostface со своим разговором (и придёт он же)")
                .defineInRange("rareCallChance", 0.06, 0.0, 1.0);

        VILLAGE_CHANCE = specBuilder
                .comment("Шанс за ночь, что Ghostface начнёт охоту на жителей деревни рядом с игроком")
                .defineInRange("villageTerrorChance", 0.2, 0.0, 1.0);

        // Its date window and the meaning of 1 and 2 are given in the key comment. The range 0 to
        // 2 admits only these three modes.
        HALLOWEEN = specBuilder
                .comment("Хэллоуин: 0 - сам по дате (20 октября - 3 ноября), 1 - всегда, 2 - выключен")
                .defineInRange("halloweenMode", 0, 0, 2);

        GHOST_GRAB = specBuilder
                .comment("Захват со спины (2.9.16): Ghostface подкрадывается сзади и хватает - нож у горла, вырывайся (ЛКМ/пробел) или бей оружием мода назад (ПКМ)")
                .define("ghostGrab", true);

        SHARED_HUNT = specBuilder
                .comment("Общая охота (2.9.18): игроки рядом с жертвой попадают в ту же охоту - одни Ghostface на всех, и он это комментирует")
                .define("sharedHunt", true);

        PLAY_STAGE = specBuilder
                .comment("Игра с жертвой (2.9.18): слежка длиннее на день, больше игр, звонков, подсказок о том, кто под маской, и угроз")
                .define("playStage", true);

        GHOST_FROM_VILLAGERS = specBuilder
                .comment("Под маской - житель (2.9.18): сюжетный Ghostface - кто-то из ближайшей деревни; вызванный командой или яйцом - нет")
                .define("ghostFromVillagers", true);

        // The default 180 seconds is three minutes, and the cap 3600 is one hour. By the key
        // comment, commands, the finale and bosses are not limited by it.
        GHOST_RESPAWN_COOLDOWN = specBuilder
                .comment("Откат появления (2.9.36): сколько секунд после того, как Ghostface рядом убит или ушёл, новый не придёт сам (0 - без отката). Команды, финал и боссы не ограничены")
                .defineInRange("ghostRespawnCooldown", 180, 0, 3600);

        // Same three-mode layout as halloweenMode: 0 by date, 1 always, 2 off.
        CHRISTMAS = specBuilder
                .comment("Рождество (2.9.15): 0 - само по дате (1 декабря - 7 января), 1 - всегда, 2 - выключено. Рождественские Ghostface, шапки и реплики жителей")
                .defineInRange("christmasMode", 0, 0, 2);

        // One combined chance for the four Christmas variants named in the key comment. It applies
        // only during the Christmas season.
        XMAS_RARE_CHANCE = specBuilder
                .comment("Шанс одного из четырёх редких рождественских Ghostface (Крампус, Метель, Щелкунчик, Тёмный Санта) в рождественский сезон")
                .defineInRange("christmasRareChance", 0.05, 0.0, 1.0);

        SECRET_NUMBER = specBuilder
                .comment("Набор номера 666 вызывает Ghostface (в грозу)")
                .define("secretNumber666", true);

        // pop returns the builder, so this call chain closes "ghostface" and opens "campaign" in
        // one statement. Without the pop, "campaign" would nest inside "ghostface", and every key
        // path below would change.
        specBuilder.pop().push("campaign");
        CAMPAIGN = specBuilder
                .comment("Сюжет: в первую грозу Ghostface начинает следить за игроком, потом выходит на охоту")
                .define("enabled", true);

        // This key and watchDaysMax each have their own 0 to 30 bounds. The spec checks each one
        // alone and does not compare the two values.
        WATCH_DAYS_MIN = specBuilder
                .comment("Минимум игровых дней слежки перед охотой")
                .defineInRange("watchDaysMin", 1, 0, 30);

        WATCH_DAYS_MAX = specBuilder
                .comment("Максимум игровых дней слежки перед охотой")
                .defineInRange("watchDaysMax", 3, 0, 30);

        // By its key comment this is checked about twice per in-game day, so the default 0.5
        // averages roughly one callback per day while a phone is near.
        RECALL_CHANCE = specBuilder
                .comment("Шанс, что во время слежки он перезвонит (проверяется примерно раз в пол-дня), если рядом с игроком есть телефон")
                .defineInRange("recallChance", 0.5, 0.0, 1.0);

        // A per-hunt chance that two hunters come out instead of one. The default 0.5 makes it an
        // even split.
        TWO_HUNTERS_CHANCE = specBuilder
                .comment("Шанс, что на охоту выйдут двое: один гонит, второй поджидает в засаде")
                .defineInRange("twoHuntersChance", 0.5, 0.0, 1.0);

        CAN_SET_FIRE = specBuilder
                .comment("Может поджечь дом (нужно также правило mobGriefing)")
                .define("canSetFire", true);

        GHOST_LAIRS = specBuilder
                .comment("Логова (2.9.41): в лесах очень редко встречаются лаборатория Чумного доктора, «Плаха» Палача, заброшенный цирк и сгоревшая пожарная вышка - со своими хозяевами. Командой /garbenex lair <вид> - поставить рядом")
                .define("ghostLairs", true);

        RESIDENT_LIFE = specBuilder
                .comment("Живые горожане (2.9.44): сами садятся поесть за стол, пьют кофе, смотрят телевизор на диване, готовят на плите, моют руки, болтают по телефону и друг с другом")
                .define("residentLife", true);

        RESIDENT_CHATTER = specBuilder
                .comment("Реплики горожан в чате (разговоры, комментарии к еде и телевизору) - видны игрокам в 12 блоках")
                .define("residentChatter", true);

        GHOST_MANOR = specBuilder
                .comment("Особняк Мастера (2.9.42): крайне редкая усадьба с подвалом-склепом, где ждёт босс Мастер; за решёткой - сокровищница. Командой /garbenex manor - поставить рядом")
                .define("ghostManor", true);

        GHOST_BREACH = specBuilder
                .comment("Штурм (2.9.40): если до жертвы не добраться, Ghostface мечет нож в окно, строит лестницу на второй этаж, а у баррикад ломает блоки, взрывает, поджигает или ищет другой вход - и комментирует это. Ломать и поджигать - только при mobGriefing")
                .define("ghostBreach", true);

        CAN_BLOW_DOORS = specBuilder
                .comment("Может взрывать двери (нужно также правило mobGriefing)")
                .define("canBlowDoors", true);

        CAN_BREAK_LIGHTS = specBuilder
                .comment("Может выбивать факелы и фонари (нужно также правило mobGriefing)")
                .define("canBreakLights", true);

        // Counted in in-game days, from 0 (no rest) up to 100. It is a different unit from the
        // seconds-based cooldowns in the "ghostface" section.
        COOLDOWN_DAYS = specBuilder
                .comment("Сколько игровых дней отдыхает после охоты, прежде чем всё может начаться снова")
                .defineInRange("cooldownDays", 3, 0, 100);

        JUMPSCARES = specBuilder
                .comment("Скримеры (резкое лицо на экране с криком)")
                .define("jumpscares", true);

        // Closes "campaign" and opens "phone". The ring, duration and discount keys below are
        // stored under phone.
        specBuilder.pop().push("phone");

        PHONE_RINGS = specBuilder
                .comment("Телефон может зазвонить сам (входящий звонок)")
                .define("incomingCalls", true);

        // Applies only during a thunderstorm with a player nearby, rolled every 10 seconds. At
        // 0.03 that averages one ring per about 33 checks, roughly 330 seconds.
        PHONE_RING_CHANCE = specBuilder
                .comment("Шанс входящего звонка за одну проверку (раз в 10 секунд), когда игрок рядом и идёт гроза")
                .defineInRange("ringChance", 0.03, 0.0, 1.0);

        // The fair-weather counterpart with a much lower default. At 0.004 that averages 250
        // checks, about 2500 seconds, and 0 switches these rings off.
        PHONE_RING_CHANCE_CLEAR = specBuilder
                .comment("То же, но в обычную погоду (звонок курьерской службы со скидкой). 0 - выключено")
                .defineInRange("ringChanceClearWeather", 0.004, 0.0, 1.0);

        // The lower bound of 5 seconds keeps a ring from expiring almost at once. The default is
        // 20 seconds, and the cap is two minutes.
        RING_SECONDS = specBuilder
                .comment("Сколько секунд звонит телефон, прежде чем вызов станет пропущенным")
                .defineInRange("ringDurationSeconds", 20, 5, 120);

        // A whole-number percent, capped at 90, so the discount can never make a price free.
        PROMO_DISCOUNT = specBuilder
                .comment("Скидка в процентах после звонка курьерской службы")
                .defineInRange("promoDiscountPercent", 25, 0, 90);

        // Closes "phone" and opens "drone" for the three delivery-drone flight settings.
        specBuilder.pop().push("drone");

        // Measured in blocks per game tick. At the default 0.7, flying the default 40-block start
        // distance takes about 57 ticks, near 3 seconds at the usual 20 ticks per second.
        DRONE_SPEED = specBuilder
                .comment("Скорость дрона-курьера (блоков в тик)")
                .defineInRange("speed", 0.7, 0.1, 3.0);

        DRONE_START_DISTANCE = specBuilder
                .comment("С какого расстояния (в блоках) прилетает дрон")
                .defineInRange("startDistance", 40, 10, 100);

        // A double in blocks above the landing point. Its 4 to 40 range is separate from the
        // integer startDistance.
        DRONE_HEIGHT = specBuilder
                .comment("Высота над точкой посадки, на которой дрон заходит на снижение")
                .defineInRange("approachHeight", 12.0, 4.0, 40.0);

        // Returns the builder to the root. The separate push that follows has the same effect as
        // the chained pop().push form used elsewhere.
        specBuilder.pop();

        specBuilder.push("world");

        FOOTPRINTS = specBuilder
                .comment("Ghostface оставляет следы на снегу, песке и грязи")
                .define("footprints", true);

        // Rolled every 5 seconds and only when no detective is already in the village. At 0.02
        // that averages 50 rolls, about 250 seconds.
        DETECTIVE_CHANCE = specBuilder
                .comment("Шанс (раз в 5 секунд), что в деревне рядом с игроком появится детектив (если его там нет)")
                .defineInRange("detectiveChance", 0.02, 0.0, 1.0);

        CROWS = specBuilder
                .comment("Вороны-шпионы: слетаются к дому, когда Ghostface рядом")
                .define("crows", true);

        CLOSETS = specBuilder
                .comment("Ghostface может прятаться в шкафах, сундуках, бочках и под кроватью")
                .define("closets", true);

        COPYCAT_VILLAGER = specBuilder
                .comment("Один из жителей деревни - тайный Ghostface, исчезающий по ночам")
                .define("copycatVillager", true);

        FEAR_FOG = specBuilder
                .comment("Туман страха: сгущается, когда Ghostface рядом (на клиенте)")
                .define("fearFog", true);

        SMS = specBuilder
                .comment("Ghostface пишет SMS на мобильный (иногда с фото твоего дома)")
                .define("sms", true);

        // Priced in emeralds from 0 to 10000. It pays for early construction, as opposed to the
        // free build gated by stationAutoCases.
        STATION_PRICE = specBuilder
                .comment("Цена досрочной постройки полицейского участка через детектива (изумруды)")
                .defineInRange("stationPrice", 200, 0, 10000);

        // The number of closed cases before the station is built for free. 0 keeps the immediate
        // construction described in its key comment.
        STATION_AUTO_CASES = specBuilder
                .comment("Сколько дел нужно закрыть у детектива, чтобы участок построили бесплатно (0 - сразу, как раньше)")
                .defineInRange("stationAutoCases", 3, 0, 100);

        // Closes "world" and opens "investigation" for the hint, interrogation and villager-call
        // keys.
        specBuilder.pop().push("investigation");

        // The chance that a hint is a lie rather than the truth. The default 0.4 means about two
        // hints in five mislead.
        GHOST_LIE_CHANCE = specBuilder
                .comment("Шанс, что подсказка Ghostface о том, кто убийца, окажется ложью (0.0 - всегда правда, 1.0 - всегда ложь)")
                .defineInRange("ghostLieChance", 0.4, 0.0, 1.0);

        GHOST_HINTS = specBuilder
                .comment("Ghostface иногда подсказывает (или лжёт), кто из жителей убийца")
                .define("ghostHints", true);

        // The evidence count required before interrogation, from 0 to 50. The key comment lists
        // the items that also count toward it.
        INTERROGATION_MIN_EVIDENCE = specBuilder
                .comment("Сколько найденных улик нужно, чтобы допрашивать жителей (пакет улик, кассета или кровавая записка в инвентаре тоже подходят)")
                .defineInRange("interrogationMinEvidence", 1, 0, 50);

        VILLAGER_CALLS = specBuilder
                .comment("Жители, увидевшие Ghostface, бегут к телефону и вызывают полицию")
                .define("villagerCalls", true);

        VILLAGER_CALL_CHANCE = specBuilder
                .comment("Шанс, что житель решится позвонить в полицию, увидев Ghostface (умножается на характер и стресс)")
                .defineInRange("villagerCallChance", 0.6, 0.0, 1.0);

        // This pop returns to the root with no new push, so duoSpawn, duoHunts and townRepair are
        // stored as top-level keys outside every named section.
        specBuilder.pop();

        // Defined at the root level. Its file path is just duoSpawn, with no section prefix.
        DUO_SPAWN = specBuilder
                .comment("Voinks и Immpoly (2.9.51): неразлучная парочка иногда встречается днём неподалёку от игрока. Командой /garbenex duo - позвать")
                .define("duoSpawn", true);

        DUO_HUNTS = specBuilder
                .comment("Один из них (или оба) может оказаться убийцей и напасть ночью на одинокого игрока - в костюме Ghostface или с открытым лицом")
                .define("duoHunts", true);

        // A top-level key like the two above it. The emerald price and repair time in its key
        // comment are not settings in this spec.
        TOWN_REPAIR = specBuilder
                .comment("Ремонт посёлка (2.9.51): после охоты Ghostface детектив звонит и даёт номер бригады; за 50 изумрудов рабочие приезжают и за двое суток восстанавливают разрушенное (всё, что лежало внутри, пропадёт)")
                .define("townRepair", true);

        // Must stay the final step: keys defined after build would not belong to SPEC, and their
        // handles would not be bound to any loaded config.
        SPEC = specBuilder.build();
    }

    /**
     * The only constructor is private, so no instance can be created. All members are static.
     */
    private Config() {}
}
