/*
 * Lists the mask variants, each tied to a fixed string id; seasonal is true only for HALLOWEEN,
 * WINTER, SPRING and SUMMER.
 */
package com.garbenex.item;

public enum MaskType {
	CLASSIC("ghost_mask"), BLOODY("bloody_mask"), BONE("bone_mask"), PUMPKIN("pumpkin_mask"), GLASS("glass_mask"),
	DUDE("dude_mask"), BLANK("blank_mask"), MIRROR("mirror_mask"), GOLDEN("golden_mask"),
	COLOSSUS("colossus_mask"), WINDBAG("windbag_mask"), CLOCK("clock_mask"), HALLOWEEN("halloween_mask"),
	WINTER("winter_mask"), SPRING("spring_mask"), SUMMER("summer_mask"),
	PLAGUE("plague_mask");

	public final String id;

	public boolean seasonal() {
		return this == HALLOWEEN || this == WINTER || this == SPRING || this == SUMMER;
	}

	MaskType(String id) {
		this.id = id;
	}
}
