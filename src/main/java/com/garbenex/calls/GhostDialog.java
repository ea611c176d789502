package com.garbenex.calls;

import com.garbenex.entity.GhostArchetype;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The ghost's phone conversations, stored as a read-only graph of {@link Answer}s.
 *
 * <p>Each node lists the player's options; choosing one either steers to another node or fires an
 * {@code #} command (spawn, scare, hint, ...). Trivia questions use the same mechanism.
 */
public final class GhostDialog {
    // --- payload kinds -------------------------------------------------------------------
    public static final int HANGUP = 0;
    public static final int SCARE = 1;
    public static final int SPAWN = 2;
    public static final int WIN = 3;

    /** Start-of-call variants. */
    public static final int START_VARIANTS = 3;
    /** Trivia deck size. */
    public static final int TRIVIA_COUNT = 12;
    /** Time to pick an answer, in ticks. */
    public static final int ANSWER_TIME = 20 * 20;
    /** Time to finish a TRIVIA question. */
    public static final int TRIVIA_TIME = 12 * 20;

    // --- nodes -----------------------------------------------------------------------------
    /** One option on the call: a label key and either a node id or an {@code #} command. */
    public record Answer(String labelKey, String target) {
        /**
         * #TRIVIA starts with '#' but is not an end: the call goes on with the trivia answers
         * instead.
         */
        public boolean isEnd() { return target.startsWith("#") && !target.equals("#TRIVIA"); }
    }

    /**
     * Prefixes only the label key. The target is stored exactly as given.
     */
    private static Answer a(String k, String target) { return new Answer("garbenex.dialog.a." + k, target); }

    /**
     * Dialog ids share one number space: 0..4 here and below, rare calls from 10, return calls
     * from 100, character calls from 300.
     */
    public static final int DIALOG_NORMAL = 0;
    public static final int DIALOG_STALK = 1;
    public static final int DIALOG_DUDE = 2;


    /**
     * Shared by all three opening variants, so start0..start2 offer the same choices.
     */
    private static final List<Answer> START_ANSWERS = List.of(
            a("who", "who"),
            a("wrong_number", "wrong"),
            a("hangup", "rude")
    );

    private static final List<Answer> STALK_ANSWERS = List.of(
            a("leave_me", "stalk_threat"),
            a("what_want", "stalk_want"),
            a("golems", "stalk_police")
    );

    /** The fixed dialog nodes, by id. */
    private static final Map<String, List<Answer>> BASE = Map.ofEntries(
            Map.entry("start0", START_ANSWERS),
            Map.entry("start1", START_ANSWERS),
            Map.entry("start2", START_ANSWERS),
            Map.entry("wrong", List.of(a("how_name", "who"), a("hangup", "rude"))),
            Map.entry("rude", List.of(a("slam", "#SPAWN"), a("sorry", "who"))),
            Map.entry("who", List.of(a("scream", "scream"), a("halloween", "halloween"), a("no_horror", "coward"))),
            Map.entry("scream", List.of(a("alone", "game"), a("guests", "friends"), a("come", "#SPAWN"))),
            Map.entry("friends", List.of(a("dont_touch", "game"), a("hangup2", "#SPAWN"))),
            Map.entry("halloween", List.of(a("hear", "#SCARE"), a("bluff", "bluff"), a("storm", "game"))),
            Map.entry("bluff", List.of(a("look", "#SCARE"), a("wont", "game"))),
            Map.entry("coward", List.of(a("turn_on", "game"), a("not_scared", "#SCARE"), a("youre_there", "#SPAWN"))),
            Map.entry("game", List.of(a("play", "#TRIVIA"), a("no_game", "#SPAWN"))),

            // --- stalker calls ---
            Map.entry("stalk0", STALK_ANSWERS),
            Map.entry("stalk1", STALK_ANSWERS),
            Map.entry("stalk2", STALK_ANSWERS),
            Map.entry("stalk_threat", List.of(a("enough", "#HANGUP"), a("come_check", "#SPAWN"))),
            Map.entry("stalk_want", List.of(a("ready", "#SPAWN"), a("hangup", "#HANGUP"), a("lock_doors", "stalk_doors"))),
            Map.entry("stalk_doors", List.of(a("silence", "#SCARE"), a("hangup", "#HANGUP"))),
            Map.entry("stalk_police", List.of(a("dots", "#SCARE"), a("hangup", "#HANGUP"))),

            // --- the Dude ---
            Map.entry("dude0", List.of(a("dude_who", "dude1"), a("dude_what", "dude1"), a("dude_hangup", "dude_bye"))),
            Map.entry("dude1", List.of(a("dude_serious", "dude2"), a("dude_dude", "dude2"), a("dude_scream", "dude2"))),
            Map.entry("dude2", List.of(a("dude_ok", "dude3"), a("dude_dude2", "dude3"), a("dude_number", "dude3"))),
            Map.entry("dude3", List.of(a("dude_come", "#DUDE"), a("dude_dude3", "#DUDE"), a("dude_hangup", "dude_bye"))),
            Map.entry("dude_bye", List.of(a("dude_bye", "#DUDEBYE"))),

            // --- play ---
            Map.entry("play0", List.of(a("p.window", "play0b"), a("p.roof", "play0b"), a("p.liar", "#PRANK"))),
            Map.entry("play0b", List.of(a("p.who_are_you", "#HINT"), a("p.dont_want", "#SCARE"),
                    a("hangup", "#HANGUP"))),
            Map.entry("play1", List.of(a("p.neighbor", "play1b"), a("p.yourself", "#SCARE"), a("p.clue", "#HINT"))),
            Map.entry("play1b", List.of(a("p.more_clue", "#HINT"), a("p.gift", "#GIFT"),
                    a("p.nothing", "#HANGUP"))),
            Map.entry("play2", List.of(a("p.afraid_dark", "play2b"), a("p.wont_say", "#PRANK"),
                    a("p.silent", "#SCARE"))),
            Map.entry("play2b", List.of(a("p.wont_open", "#WIN"), a("p.will_open", "#PRANK"))),
            Map.entry("play3", List.of(a("p.turn", "#SCARE"), a("p.dont_turn", "play3b"),
                    a("hangup", "#HANGUP"))),
            Map.entry("play3b", List.of(a("p.where_are_you", "#HINT"), a("p.knock_then", "#PRANK"))),
            Map.entry("play4", List.of(a("p.yes_tell", "#GIFT"), a("p.trap", "play4b"),
                    a("p.no", "#HANGUP"))),
            Map.entry("play4b", List.of(a("p.lets_play", "#TRIVIA"), a("p.wont_say", "#SCARE"))),
            Map.entry("play5", List.of(a("p.truth", "play5t"), a("p.dare", "play5d"),
                    a("p.neither", "#PRANK"))),
            Map.entry("play5t", List.of(a("p.who_are_you", "#HINT"), a("p.where_are_you", "#SCARE"))),
            Map.entry("play5d", List.of(a("p.will_do", "#WIN"), a("p.wont_do", "#PRANK"))),

            // --- group ---
            Map.entry("group0", List.of(a("g.leave_them", "group0b"), a("g.we_are_more", "#SCARE"),
                    a("hangup", "#HANGUP"))),
            Map.entry("group0b", List.of(a("g.together", "#PRANK"), a("g.let_them_go", "#WIN"))),
            Map.entry("group1", List.of(a("g.me", "#WIN"), a("g.not_them", "group1b"),
                    a("g.nobody", "#SCARE"))),
            Map.entry("group1b", List.of(a("g.well_see", "#PRANK"), a("hangup", "#HANGUP"))),
            Map.entry("group2", List.of(a("g.why", "group2b"), a("g.dont_dare", "#SCARE"),
                    a("hangup", "#HANGUP"))),
            Map.entry("group2b", List.of(a("p.lets_play", "#TRIVIA"), a("g.enough", "#HANGUP"))),

            Map.entry("group3", List.of(a("g.not_afraid", "#PRANK"), a("p.who_are_you", "#HINT"),
                    a("hangup", "#HANGUP")))
    );

    // --- hunt outcomes -------------------------------------------------------------------
    public static final int OUT_SURVIVED = 0;
    /**
     * Outcomes index the columns of huntAnswerTargets and huntFollowTargets, so they must stay
     * 0..3.
     */
    public static final int OUT_DIED = 1;
    public static final int OUT_KILLED_ONE = 2;
    public static final int OUT_KILLED_TWO = 3;
    /** Target of the second answer on a return node, per hunt and outcome; {@code b} nodes below. */
    private static final String[][] huntAnswerTargets = {
        { "#SPAWN", "#SCARE", "#SCARE", "#SPAWN" },  // hunt 2
        { "#SPAWN", "#SPAWN", "#SPAWN", "#SCARE" },  // hunt 3
        { "#SPAWN", "#SPAWN", "#SPAWN", "#SCARE" }   // hunt 4
    };
    /**
     * Target of the first answer on each return node's "b" follow-up, indexed [hunt - 2][outcome]
     * like huntAnswerTargets.
     */
    private static final String[][] huntFollowTargets = {
        { "#SPAWN", "#SPAWN", "#SPAWN", "#SPAWN" },
        { "#SPAWN", "#SCARE", "#SPAWN", "#SPAWN" },
        { "#SPAWN", "#SCARE", "#SPAWN", "#SPAWN" }
    };

    /**
     * Rare ids run 10..25 for sixteen entries. They must stay below 100, or startNode would treat
     * them as return calls.
     */
    public static final int DIALOG_RARE_BASE = 10;

    /** Dialog id of the call that follows a hunt with the given outcome. */
    public static int returnDialog(int hunt, int outcome) { return 100 + hunt * 10 + outcome; }
    /**
     * Node id of a return call, e.g. hunt 3, outcome 1 gives "r3_1". returnDialog(3, 1) gives 131.
     */
    public static String returnId(int hunt, int outcome) { return "r" + hunt + "_" + outcome; }

    /**
     * The rare roster. Each id derives its graph: {@code rare_<id>_N} nodes, end commands
     * {@code #RARE_<id>} / {@code #RSCARE_<id>} / {@code #RWIN_<id>} / {@code #RBYE_<id>}, answer keys
     * {@code garbenex.dialog.a.<id>.*}.
     */
    public static final String[] RARE_IDS = {
        "old", "copycat", "faceless", "illusionist", "colossus", "assassin",
        "huntsman", "reaper", "lumberjack", "pirate", "tiger", "windbag", "clockmaker",
        "executioner", "ringmaster", "plague"
    };
    /**
     * Parallel to RARE_IDS: entry i belongs to RARE_IDS[i], so both arrays must keep the same
     * length and order.
     */
    public static final int[] RARE_VARIANTS = {
        13, 15, 21, 27, 30, 31, 32, 33, 34, 35, 36, 37, 43, 60, 61, 62
    };

    /**
     * True for 10..25 with the current sixteen ids.
     */
    public static boolean isRareDialog(int dialog) {
        return dialog >= DIALOG_RARE_BASE && dialog < DIALOG_RARE_BASE + RARE_IDS.length;
    }

    /** The id behind a rare dialog, or null. */
    @Nullable
    public static String rareId(int dialog) {
        // rareVariant has no such check. Calling it with a non-rare dialog indexes outside
        // RARE_VARIANTS.
        return isRareDialog(dialog) ? RARE_IDS[dialog - DIALOG_RARE_BASE] : null;
    }

    /** The variant a rare dialog carries. */
    public static int rareVariant(int dialog) { return RARE_VARIANTS[dialog - DIALOG_RARE_BASE]; }

    /**
     * Builds four nodes: node 0 branches to 1 or 2, both of those can reach 3, and every other
     * answer ends the call. The label key is "<node>.<index>", e.g. garbenex.dialog.a.old.1.2.
     */
    private static void addRare(Map<String, List<Answer>> m, String id) {
        String s = "rare_" + id + "_";
        String k = "garbenex.dialog.a." + id + ".";
        m.put(s + "0", List.of(new Answer(k + "0.0", s + "1"), new Answer(k + "0.1", s + "2"),
                new Answer(k + "0.2", "#RBYE_" + id)));
        m.put(s + "1", List.of(new Answer(k + "1.0", "#RARE_" + id), new Answer(k + "1.1", s + "3"),
                new Answer(k + "1.2", "#RSCARE_" + id)));
        m.put(s + "2", List.of(new Answer(k + "2.0", s + "3"), new Answer(k + "2.1", "#RARE_" + id),
                new Answer(k + "2.2", "#RSCARE_" + id)));
        m.put(s + "3", List.of(new Answer(k + "3.0", "#RWIN_" + id), new Answer(k + "3.1", "#RARE_" + id),
                new Answer(k + "3.2", "#RSCARE_" + id)));
    }

    /** Every dialog node by id, immutable. */
    public static final Map<String, List<Answer>> NODES = build();

    /**
     * Starts from a mutable copy of BASE so rare and return nodes can be added. A generated id
     * equal to a base id overwrites the base node.
     */
    private static Map<String, List<Answer>> build() {
        Map<String, List<Answer>> m = new HashMap<>(BASE);
        for (String id : RARE_IDS) addRare(m, id);
        // return calls after hunts 2..4: a node per outcome plus its follow-up "b" node
        for (int hunt = 2; hunt <= 4; hunt++) {
            // Four outcomes, matching OUT_SURVIVED..OUT_KILLED_TWO and the four columns of the
            // target tables.
            for (int o = 0; o < 4; o++) {
                String id = returnId(hunt, o);
                String key = "garbenex.dialog.a." + id;
                // Answers in order: go on to the "b" node, the per-hunt, per-outcome command, then
                // hang up.
                m.put(id, List.of(new Answer(key + ".0", id + "b"),
                                  new Answer(key + ".1", huntAnswerTargets[hunt - 2][o]),
                                  a("hangup", "#HANGUP")));
                m.put(id + "b", List.of(new Answer(key + "b.0", huntFollowTargets[hunt - 2][o]),
                                        new Answer(key + "b.1", "#HANGUP")));
            }
        }
        // Frozen so callers cannot change the shared graph.
        return Map.copyOf(m);
    }

    /** Character calls: dialog id = CHAR_BASE + archetype ordinal. */
    public static final int CHAR_BASE = 300;
    /**
     * Built on the enum ordinal, so reordering GhostArchetype changes every character dialog id.
     */
    public static int characterDialog(GhostArchetype archetype) { return CHAR_BASE + archetype.ordinal(); }
    /** The archetype behind a character dialog, or null. */
    @Nullable
    public static GhostArchetype character(int dialog) {
        return dialog >= CHAR_BASE && dialog < CHAR_BASE + GhostArchetype.values().length
                ? GhostArchetype.byId(dialog - CHAR_BASE) : null;
    }

    public static final int DIALOG_PLAY = 3;
    public static final int DIALOG_GROUP = 4;

    public static final int PLAY_VARIANTS = 6;
    public static final int GROUP_VARIANTS = 4;
    public static final int HINT = 4;
    public static final int PRANK = 5;
    public static final int GIFT = 6;

    /**
     * The character check must come first, because character ids (300+) would also pass the ">=
     * 100" return-call test.
     */
    public static String startNode(int dialog, int variant) {
        if (character(dialog) != null) return "start" + variant;
        if (dialog >= 100) {
            // Clamped into the built range: 131 gives r3_1, while 175 (hunt 7, outcome 5) becomes
            // r4_3.
            int hunt = (dialog - 100) / 10, outcome = (dialog - 100) % 10;
            return returnId(Math.max(2, Math.min(4, hunt)), Math.max(0, Math.min(3, outcome)));
        }
        if (dialog == DIALOG_DUDE) return "dude0";
        // floorMod keeps negative or large variants in range: -1 becomes play5.
        if (dialog == DIALOG_PLAY)  return "play"  + Math.floorMod(variant, PLAY_VARIANTS);
        if (dialog == DIALOG_GROUP) return "group" + Math.floorMod(variant, GROUP_VARIANTS);
        if (isRareDialog(dialog)) return "rare_" + rareId(dialog) + "_0";
        // Normal and stalker variants are not wrapped. Anything outside 0..2 names a node that
        // does not exist, such as "start3".
        return (dialog == DIALOG_STALK ? "stalk" : "start") + variant;
    }

    /** Number of opening variants for a dialog. */
    public static int startVariants(int dialog) {
        // Everything other than play and group reports three, including the single-node dude call
        // and rare calls.
        return dialog == DIALOG_PLAY ? PLAY_VARIANTS
                : dialog == DIALOG_GROUP ? GROUP_VARIANTS : START_VARIANTS;
    }

    // --- trivia ---------------------------------------------------------------------------

    /** Three answers to trivia question {@code q}: the first is right, the other two are wrong. */
    public static List<Answer> trivia(int q) {
        // The question number is not range-checked, so the garbenex.dialog.q<q>.* keys must
        // exist for every q used. The first answer always wins.
        String base = "garbenex.dialog.q" + q + ".";
        return List.of(new Answer(base + "0", "#WIN"), new Answer(base + "1", "#WRONG"),
                new Answer(base + "2", "#WRONG"));
    }

    // --- end payloads ---------------------------------------------------------------------

    public static int outcome(String target) {
        // The rare prefixes are tested before the switch. Otherwise "#RARE_old" and the rest would
        // fall through to HANGUP.
        if (target.startsWith("#RARE_"))   return SPAWN;
        if (target.startsWith("#RSCARE_")) return SCARE;
        if (target.startsWith("#RWIN_"))   return WIN;
        if (target.startsWith("#RBYE_"))    return HANGUP;
        return switch (target) {
            // HINT, PRANK and GIFT (4..6) extend the payload kinds 0..3, so the values must not
            // collide.
            case "#HINT" -> HINT;
            case "#PRANK" -> PRANK;
            case "#GIFT" -> GIFT;
            case "#SCARE", "#SILENT" -> SCARE;
            case "#SPAWN", "#WRONG", "#DUDE" -> SPAWN;
            case "#WIN" -> WIN;
            // Any other command, including #HANGUP, #DUDEBYE and #TRIVIA, counts as a hang-up.
            default -> HANGUP;
        };
    }

    /** The voice line for an end marker ({@code #SCARE} → {@code garbenex.dialog.end.SCARE}). */
    public static String endKey(String target) {
        // Drops only the leading '#', so "#RWIN_old" becomes garbenex.dialog.end.RWIN_old. The
        // target must be non-empty.
        return "garbenex.dialog.end." + target.substring(1);
    }

    private GhostDialog() {}
}
