/*
 * Holds one knife type's melee, bleed and thrown numbers together with its special ability, swing
 * style and skin table, and provides one shared constant per knife type. The skins and skinDyes
 * arrays run in parallel: the dye at index i selects the skin at index i. skinForDye turns a dye
 * name into a 1-based skin bucket by scanning skinDyes. disablesShields derives a flag from the
 * special alone, so any knife given SHIELD_BREAK gets it without another field.
 */
package com.garbenex.item;

/**
 * Stats and skin table for one knife type.
 */
public record KnifeStats(int damage, float speed, int uses, float backstab, float bleedChance, int bleedSeconds,
		int bleedAmp, float throwDamage, float throwVelocity, float spinSpeed, Special special, Style style,
		String[] skins, String[] skinDyes) {
	/**
	 * Ability tag per knife; in this file only SHIELD_BREAK is read, by disablesShields, and
	 * several knives share the same value, such as RAZOR on RAZOR, BOX_CUTTER and SWITCHBLADE.
	 */
	public enum Special {
		NONE, SHIELD_BREAK, CLEAVE, PULL, RAZOR, CHOP, FLIP, HOOKED, BEHEAD, GUST, EXECUTE, PIN, PLAGUE
	}

	/**
	 * Swing style tag, separate from Special even where names match (CHOP, FLIP, EXECUTE); knives
	 * may share a style, as MACHETE and HOCKEY_BLADE both use SWEEP.
	 */
	public enum Style {
		STAB, CHOP, SLASH, SWEEP, REAP, FLICK, HACK, FLIP, GOUGE, CUT, THRUST, EXECUTE, JUGGLE, INCISE
	}

	/**
	 * Among the constants here, only CLEAVER and CHAINSAW carry SHIELD_BREAK, so only they return
	 * true.
	 */
	public boolean disablesShields() {
		return special == Special.SHIELD_BREAK;
	}

	/** Skin buckets count from 1; 0 means no skin matches that dye colour. */
	public int skinForDye(String dye) {
		// The scan is linear with String.equals, so the first match wins, and a dye listed twice
		// in one table maps to the lower bucket; a null dye matches nothing because equals(null)
		// is false. Example: CLEAVER.skinForDye("lime") finds index 2 and returns 3, which pairs
		// with skins[2], "toxic".
		for (int i = 0; i < skinDyes.length; i++)
			if (skinDyes[i].equals(dye))
				return i + 1;
		// Reached when no dye matches, including when the dye table is empty.
		return 0;
	}

	/**
	 * Arguments follow the record component order: here damage 4, speed -1.2, uses 650, backstab
	 * 2, bleedChance 0.3, bleedSeconds 5, bleedAmp 0, throwDamage 7, throwVelocity 2.2, spinSpeed
	 * 45. Each dye must stay at the same index as the skin it selects.
	 */
	public static final KnifeStats CLASSIC = new KnifeStats(4, -1.2F, 650, 2F, 0.3F, 5, 0, 7F, 2.2F, 45F, Special.NONE,
			Style.STAB, new String[] { "bloodmoon", "obsidian", "gilded" },
			new String[] { "red", "black", "yellow" });

	/**
	 * One of the few entries with bleedAmp 1, alongside MEAT_HOOK, EXECUTIONER_AXE, HACKSAW and
	 * CHAINSAW; the rest use 0.
	 */
	public static final KnifeStats CLEAVER = new KnifeStats(7, -2.8F, 900, 1.5F, 0.6F, 6, 1, 10F, 1.5F, 25F,
			Special.SHIELD_BREAK, Style.CHOP, new String[] { "butcher", "frost", "toxic" },
			new String[] { "red", "light_blue", "lime" });

	public static final KnifeStats KARAMBIT = new KnifeStats(2, -0.6F, 500, 3F, 1F, 3, 0, 5F, 2.8F, 70F, Special.NONE,
			Style.SLASH, new String[] { "neon", "tiger", "ghost" }, new String[] { "magenta", "orange", "white" });

	public static final KnifeStats MACHETE = new KnifeStats(6, -2.2F, 800, 1.5F, 0.35F, 5, 0, 8F, 1.8F, 30F,
			Special.CLEAVE, Style.SWEEP, new String[] { "jungle", "rust", "midnight" },
			new String[] { "green", "brown", "blue" });

	public static final KnifeStats SICKLE = new KnifeStats(5, -2F, 700, 2F, 0.4F, 5, 0, 7F, 2F, 55F, Special.PULL,
			Style.REAP, new String[] { "harvest", "reaper", "crimson" }, new String[] { "yellow", "black", "red" });

	public static final KnifeStats RAZOR = new KnifeStats(1, -0.2F, 400, 3.5F, 0.5F, 4, 0, 4F, 3F, 90F, Special.RAZOR,
			Style.FLICK, new String[] { "pearl", "barber", "venom" }, new String[] { "white", "cyan", "purple" });

	public static final KnifeStats HATCHET = new KnifeStats(6, -2.6F, 750, 1.5F, 0.35F, 5, 0, 11F, 1.6F, 30F,
			Special.CHOP, Style.HACK, new String[] { "lumberjack", "viking", "ember" },
			new String[] { "red", "yellow", "orange" });

	public static final KnifeStats BALISONG = new KnifeStats(3, -0.8F, 550, 2.5F, 0.5F, 4, 0, 6F, 2.6F, 80F,
			Special.FLIP, Style.FLIP, new String[] { "fade", "carbon", "emerald" },
			new String[] { "pink", "black", "green" });

	public static final KnifeStats MEAT_HOOK = new KnifeStats(5, -2.2F, 700, 2F, 0.5F, 6, 1, 6F, 1.8F, 40F,
			Special.HOOKED, Style.GOUGE, new String[] { "slaughter", "rusty", "chrome" },
			new String[] { "red", "brown", "white" });

	public static final KnifeStats KUKRI = new KnifeStats(6, -2F, 750, 2F, 0.4F, 5, 0, 8F, 1.9F, 35F, Special.BEHEAD,
			Style.CUT, new String[] { "jade", "night", "sunset" }, new String[] { "lime", "blue", "orange" });

	public static final KnifeStats STILETTO = new KnifeStats(4, -1F, 600, 2.5F, 0.35F, 4, 0, 7F, 2.6F, 60F,
			Special.GUST, Style.THRUST, new String[] { "aurora", "storm", "candy" },
			new String[] { "cyan", "gray", "pink" });

	public static final KnifeStats EXECUTIONER_AXE = new KnifeStats(8, -3F, 1000, 1.5F, 0.5F, 6, 1, 12F, 1.4F, 20F,
			Special.EXECUTE, Style.EXECUTE, new String[] { "headsman", "iron", "verdict" },
			new String[] { "black", "gray", "red" });

	public static final KnifeStats CIRCUS_DAGGER = new KnifeStats(3, -0.9F, 550, 2.5F, 0.35F, 4, 0, 9F, 3.2F, 75F,
			Special.PIN, Style.JUGGLE, new String[] { "harlequin", "spotlight", "big_top" },
			new String[] { "purple", "yellow", "red" });

	public static final KnifeStats PLAGUE_LANCET = new KnifeStats(3, -0.4F, 500, 3F, 0.4F, 4, 0, 5F, 2.6F, 80F,
			Special.PLAGUE, Style.INCISE, new String[] { "miasma", "bone", "raven" },
			new String[] { "green", "white", "black" });

	public static final KnifeStats BOX_CUTTER = new KnifeStats(2, -0.4F, 450, 3F, 0.75F, 5, 0, 4F, 2.8F, 85F,
			Special.RAZOR, Style.FLICK, new String[] { "night_shift", "sale", "receipt" },
			new String[] { "black", "orange", "green" });

	public static final KnifeStats HOCKEY_BLADE = new KnifeStats(5, -2.4F, 850, 1.5F, 0.3F, 4, 0, 6F, 1.6F, 30F,
			Special.CLEAVE, Style.SWEEP, new String[] { "beavers", "rink", "veteran" },
			new String[] { "red", "light_blue", "yellow" });

	public static final KnifeStats HACKSAW = new KnifeStats(4, -1.8F, 700, 2F, 0.65F, 7, 1, 5F, 1.8F, 35F,
			Special.NONE, Style.CUT, new String[] { "basement", "brand_new", "rusty_saw" },
			new String[] { "black", "blue", "brown" });

	public static final KnifeStats LETTER_OPENER = new KnifeStats(3, -0.8F, 550, 2.5F, 0.35F, 4, 0, 7F, 2.9F, 70F,
			Special.FLIP, Style.THRUST, new String[] { "silver", "black_mark", "archive" },
			new String[] { "white", "purple", "green" });

	public static final KnifeStats CEREMONIAL_SCISSORS = new KnifeStats(6, -2F, 900, 2F, 0.45F, 5, 0, 8F, 2F, 40F,
			Special.BEHEAD, Style.CHOP, new String[] { "silver_jubilee", "mourning", "pure_gold" },
			new String[] { "blue", "black", "yellow" });

	public static final KnifeStats SKATE_BLADE = new KnifeStats(4, -1F, 650, 2.5F, 0.4F, 4, 0, 9F, 3F, 90F, Special.PIN,
			Style.SLASH, new String[] { "black_swan", "ice_princess", "blizzard" },
			new String[] { "black", "pink", "light_blue" });

	/**
	 * Has the highest uses in the table (1200) and shares damage 8 and speed -3 with
	 * EXECUTIONER_AXE.
	 */
	public static final KnifeStats CHAINSAW = new KnifeStats(8, -3F, 1200, 1.5F, 0.6F, 6, 1, 6F, 1.2F, 15F,
			Special.SHIELD_BREAK, Style.HACK, new String[] { "site", "sawmill", "massacre" },
			new String[] { "yellow", "green", "red" });

	public static final KnifeStats SWITCHBLADE = new KnifeStats(4, -0.9F, 700, 2.6F, 0.45F, 5, 0, 7.5F, 2.8F, 70F,
			Special.RAZOR, Style.THRUST, new String[] { "marble_fade", "crimson_web", "night" },
			new String[] { "light_blue", "red", "black" });
}
