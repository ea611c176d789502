/*
 * A client-side screen that shows a book-style guide with six tabs of entries, where each entry
 * has an optional entity or item preview and a translated description. The constructor builds
 * every tab's entry list up front. Each `init` pass lays out the tab buttons, one page of entry
 * buttons and the page arrows. Every button changes the shared `tab`/`page`/`sel` state and then
 * calls `init` again to rebuild the widgets. `select` makes the preview entity, and `render` draws
 * the selected entry's title, its preview and its wrapped text from that state.
 */
package com.garbenex.client.screen;

import com.garbenex.ModArmor;
import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.block.deco.Figurine;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.TownGhosts;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.item.GhostMaskItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The survivor's guide: tabbed, paged entries for the ghosts, specials, weapons, masks, gear
 *  and the story. */
public class GuideScreen extends Screen {

    /** {@code mob}/{@code item} are suppliers, resolved only when needed. */
    private record Entry(String id, Component name, @Nullable Supplier<LivingEntity> mob,
                         @Nullable Supplier<Item> item) {}

    /**
     * Default panel size and rows per page; `init` recomputes all three from the window size.
     */
    private int w = 340, h = 220, perPage = 8;

    /**
     * One entry list per tab, in the same order as `TAB_KEYS`, so the constructor's `tabs.add`
     * calls must follow that order.
     */
    private final List<List<Entry>> tabs = new ArrayList<>();
    private static final String[] TAB_KEYS = {"ghostface", "special", "weapons", "masks", "gear", "story"};
    /**
     * `sel` is an absolute index into the current tab's list, not a row on the page. It is reset
     * only when the tab changes, not when the page turns.
     */
    private int tab, page, sel;
    /**
     * Preview entity for the selected entry; stays null for item and story entries, or when no
     * entity could be created.
     */
    private @Nullable LivingEntity doll;
    /**
     * Top-left corner of the parchment panel, set in `init`.
     */
    private int left, top;

    public GuideScreen() {
        super(Component.translatable("item.garbenex.guide_book"));
        // The lambdas capture `mc` and read `mc.level` only when a supplier runs, so a level that
        // is missing now does not matter until then.
        Minecraft mc = Minecraft.getInstance();

        // ── Ghostface: the common riffs ──
        List<Entry> gf = new ArrayList<>();
        // For example, v = 5 gives id "variant5", so its description key becomes
        // "garbenex.guide.variant5".
        for (int v : GhostfaceEntity.COMMON)
            gf.add(new Entry("variant" + v, Component.translatable("garbenex.variant." + v), () -> ghost(v), null));
        tabs.add(gf);

        // ── Specials: the rare riffs, festive and weapon riffs, town ghosts and the cast ──
        List<Entry> sp = new ArrayList<>();
        // Each special riff ties a fixed variant number to its own guide name key.
        sp.add(new Entry("rare", Component.translatable("garbenex.guide.name.rare"), () -> ghost(13), null));
        sp.add(new Entry("dude", Component.translatable("garbenex.guide.name.dude"), () -> ghost(14), null));
        sp.add(new Entry("faceless", Component.translatable("garbenex.guide.name.faceless"), () -> ghost(21), null));
        sp.add(new Entry("illusionist", Component.translatable("garbenex.guide.name.illusionist"), () -> ghost(27), null));
        sp.add(new Entry("colossus", Component.translatable("garbenex.guide.name.colossus"), () -> ghost(30), null));
        sp.add(new Entry("copycat", Component.translatable("garbenex.guide.name.copycat"), () -> ghost(15), null));
        sp.add(new Entry("clockmaker", Component.translatable("garbenex.guide.name.clockmaker"), () -> ghost(43), null));
        sp.add(new Entry("creator", Component.translatable("garbenex.guide.name.creator"), () -> ghost(44), null));
        // …the Christmas riffs…
        for (int v : GhostfaceEntity.XMAS_COMMON)
            sp.add(new Entry("xmas_" + GhostfaceEntity.xmasId(v), Component.translatable("garbenex.variant." + v), () -> ghost(v), null));
        // The rare Christmas riffs use the same "xmas_" id scheme as the common ones.
        for (int v : GhostfaceEntity.XMAS_RARES)
            sp.add(new Entry("xmas_" + GhostfaceEntity.xmasId(v), Component.translatable("garbenex.variant." + v), () -> ghost(v), null));
        // …the murder-weapon riffs, one entry per weapon…
        for (int v : GhostfaceEntity.WEAPON_RARES) {
            // `rareId` supplies both the entry id and the suffix of its name key.
            String id = GhostfaceEntity.rareId(v);
            sp.add(new Entry(id, Component.translatable("garbenex.guide.name." + id), () -> ghost(v), null));
        }
        // …the town ghosts…
        for (int v = 63; v <= 73; v++) {
            // The copy is needed because the lambda can only capture an effectively final value,
            // and `v` changes each iteration. The inclusive range 63 to 73 gives eleven town
            // ghosts.
            final int fv = v;
            sp.add(new Entry("town" + v, Component.translatable("garbenex.variant." + v),
                    () -> townGhost(fv), null));
        }
        // …the director and the ghost pup…
        sp.add(new Entry("director", Component.translatable("entity.garbenex.director"),
                () -> ModContent.DIRECTOR.get().create(mc.level), null));
        sp.add(new Entry("pup", Component.translatable("entity.garbenex.ghost_pup"),
                () -> ModContent.GHOST_PUP.get().create(mc.level), null));
        // …the detective, the crow and the journalist…
        sp.add(new Entry("detective", Component.translatable("entity.garbenex.detective"),
                () -> ModExtras.DETECTIVE.get().create(mc.level), null));
        sp.add(new Entry("crow", Component.translatable("entity.garbenex.crow"),
                () -> ModExtras.CROW.get().create(mc.level), null));
        sp.add(new Entry("journalist", Component.translatable("entity.garbenex.journalist"),
                () -> ModExtras.JOURNALIST.get().create(mc.level), null));
        // …the police line: the officer, the prisoner, and the police car (shown by the radio)…
        sp.add(new Entry("police", Component.translatable("entity.garbenex.police_officer"),
                () -> ModExtras.POLICE_OFFICER.get().create(mc.level), null));
        sp.add(new Entry("prisoner", Component.translatable("entity.garbenex.prisoner"),
                () -> ModExtras.PRISONER.get().create(mc.level), null));
        // No mob supplier is given here, so `render` falls back to drawing the police radio item
        // as this entry's picture.
        sp.add(new Entry("police_car", Component.translatable("entity.garbenex.police_car"), null, ModExtras.POLICE_RADIO::get));
        // …and the screenwriter.
        sp.add(new Entry("screenwriter", Component.translatable("entity.garbenex.screenwriter"),
                () -> ModExtras.SCREENWRITER.get().create(mc.level), null));
        tabs.add(sp);

        // ── Weapons: the blades and the other weapons ──
        List<Entry> wp = new ArrayList<>();
        // `get()` runs now to read each description, so the registries must already be filled when
        // this screen is built.
        ModRegistry.weapons().forEach(it -> wp.add(
                new Entry(it.getId().getPath(), it.get().getDescription(), null, it::get)));
        wp.add(new Entry("ghost_shotgun", ModRegistry.GHOST_SHOTGUN.get().getDescription(), null, ModRegistry.GHOST_SHOTGUN::get));
        wp.add(new Entry("dude_phone", ModRegistry.DUDE_PHONE.get().getDescription(), null, ModRegistry.DUDE_PHONE::get));
        wp.add(new Entry("clapperboard", ModContent.CLAPPERBOARD.get().getDescription(), null, ModContent.CLAPPERBOARD::get));
        wp.add(new Entry("megaphone", ModContent.MEGAPHONE.get().getDescription(), null, ModContent.MEGAPHONE::get));
        wp.add(new Entry("writer_quill", ModExtras.WRITER_QUILL.get().getDescription(), null, ModExtras.WRITER_QUILL::get));
        tabs.add(wp);

        // ── Masks ──
        List<Entry> ma = new ArrayList<>();
        ModRegistry.masks().forEach(it -> ma.add(
                new Entry(it.getId().getPath(), it.get().getDescription(), null, it::get)));
        ma.add(new Entry("blank_mask", ModContent.BLANK_MASK.get().getDescription(), null, ModContent.BLANK_MASK::get));
        ma.add(new Entry("mirror_mask", ModContent.MIRROR_MASK.get().getDescription(), null, ModContent.MIRROR_MASK::get));
        ma.add(new Entry("golden_mask", ModExtras.GOLDEN_MASK.get().getDescription(), null, ModExtras.GOLDEN_MASK::get));
        ma.add(new Entry("colossus_mask", ModExtras.COLOSSUS_MASK.get().getDescription(), null, ModExtras.COLOSSUS_MASK::get));
        ma.add(new Entry("clock_mask", ModExtras.CLOCK_MASK.get().getDescription(), null, ModExtras.CLOCK_MASK::get));
        ma.add(new Entry("windbag_mask", ModExtras.WINDBAG_MASK.get().getDescription(), null, ModExtras.WINDBAG_MASK::get));
        ma.add(new Entry("pup_mask", ModContent.PUP_MASK.get().getDescription(), null, ModContent.PUP_MASK::get));
        tabs.add(ma);

        // ── Gear & Roleplay: the phone, the props and the robes ──
        List<Entry> gr = new ArrayList<>();
        // The explicit type witness makes every lambda, whatever its item's subtype, a
        // `Supplier<Item>`.
        for (Supplier<Item> it : List.<Supplier<Item>>of(
                () -> ModRegistry.PHONE_ITEM.get(), () -> ModContent.PAYPHONE_ITEM.get(),
                () -> ModContent.CALLER_ID.get(), () -> ModContent.FLASHLIGHT.get(),
                () -> ModContent.BELL_WIRE_ITEM.get(), () -> ModContent.BEAR_TRAP_ITEM.get(),
                () -> ModContent.DOOR_ALARM_ITEM.get(), () -> ModContent.SECURITY_CAMERA_ITEM.get(),
                () -> ModContent.MONITOR_ITEM.get(), () -> ModContent.PROJECTOR_ITEM.get(),
                () -> ModContent.GHOST_CELLPHONE.get(), () -> ModContent.SCRIPT.get(),
                () -> ModExtras.MOBILE_PHONE.get(), () -> ModExtras.cassette(0),
                () -> ModExtras.MASK_RACK_ITEM.get(), () -> ModExtras.WARDROBE_ITEM.get(),
                () -> ModExtras.TROPHY_STAND_ITEM.get(), () -> ModExtras.TROPHY_BOARD_ITEM.get(),
                () -> ModExtras.POLICE_RADIO.get(), () -> ModExtras.EVIDENCE_BAG.get(),
                () -> ModExtras.VIDEOTAPE.get(), () -> ModExtras.CASE_BOARD_ITEM.get(),
                () -> ModExtras.POLICE_BATON.get(), () -> ModExtras.NIGHT_LIGHT_ITEM.get(),
                () -> ModExtras.HANDCUFFS.get(), () -> ModExtras.NEWSPAPER.get(),
                () -> ModArmor.GHOST_ROBE.get(), () -> ModArmor.WINDBAG_ROBE.get(),
                () -> ModExtras.FIGURINES.get(Figurine.CLASSIC).get(),
                () -> ModExtras.FIGURINE_BOX.get(), () -> ModExtras.FIGURINE_ORDER.get(),
                () -> ModExtras.KILLER_PHONE.get())) {
            // Each supplier is resolved once here to get the registry path used as the id and the
            // display name. The supplier itself is kept so `render` can build a stack later.
            Item item = it.get();
            gr.add(new Entry(BuiltInRegistries.ITEM.getKey(item).getPath(), item.getDescription(), null, it));
        }
        tabs.add(gr);

        // ── The Story: one entry per beat ──
        List<Entry> st = new ArrayList<>();
        // Story entries have neither mob nor item, so `render` shrinks the preview area and shows
        // only the text under "garbenex.guide.story_<key>". There are 47 keys.
        for (String k : new String[] {
                "calls", "watch", "hunt", "returns",
                "clue", "premiere", "village", "halloween",
                "footprints", "closets", "crows", "sms", "rep", "adrenaline", "fog",
                "traphouse", "station", "neighbor", "interrogation",
                "villager_calls", "rare_calls", "custody", "police_car",
                "archetypes", "characters", "detective_gun", "interrogation_plus",
                "killer_play", "memory", "search", "pursuit", "grab",
                "weather", "christmas", "village_talk",
                "displays", "seasons", "dioramas", "npc_calls",
                "costumes", "movie", "drawings",
                "act2", "group_hunt", "play_stage", "disguise", "police_cd" })
            st.add(new Entry("story_" + k, Component.translatable("garbenex.guide.name.story_" + k), null, null));
        tabs.add(st);
    }

    /** A preview doll for {@code variant}; the weapon riffs hold their weapon. Null without a level. */
    private static @Nullable LivingEntity ghost(int variant) {
        Minecraft mc = Minecraft.getInstance();
        GhostfaceEntity g = mc.level == null ? null : ModRegistry.GHOSTFACE.get().create(mc.level);
        if (g != null) {
            g.setVariant(variant);
            if (GhostfaceEntity.isWeaponRare(variant))
                g.setItemSlot(EquipmentSlot.MAINHAND,
                        new ItemStack(GhostfaceEntity.weaponOf(variant)));
        }
        return g;
    }

    /** A town ghost holding its weapon. */
    private static LivingEntity townGhost(int variant) {
        LivingEntity g = ghost(variant);
        if (g != null) g.setItemSlot(EquipmentSlot.MAINHAND,
                new ItemStack(TownGhosts.weapon(variant)));
        return g;
    }

    /**
     * The current tab's list; `tab` must stay within 0 to 5.
     */
    private List<Entry> cur() { return tabs.get(tab); }

    /**
     * Makes a fresh entity on every call rather than reusing one; `index` must be valid in the
     * current tab.
     */
    private void select(int index) {
        sel = index;
        Entry e = cur().get(index);
        doll = e.mob() != null ? e.mob().get() : null;
    }

    @Override
    protected void init() {
        // The panel is capped at 340×220 with a small margin on smaller windows. With h = 220,
        // perPage is (220 − 40) / 22 = 8; with h = 100 it would be 2, so the floor of 3 applies.
        w = Math.min(340, width - 16);
        h = Math.min(220, height - 36);
        perPage = Math.max(3, (h - 40) / 22);
        left = (width - w) / 2;
        // Shifted down 10 pixels to leave room for the tab row drawn 20 pixels above `top`.
        top = (height - h) / 2 + 10;
        // `init` runs again after every click, so the old widgets must be cleared or the buttons
        // would pile up.
        clearWidgets();

        // Tabs along the top.
        for (int t = 0; t < TAB_KEYS.length; t++) {
            final int ft = t;
            // Switching tabs returns to page 0 and the first entry. `select(0)` runs before `init`
            // so `cur()` already points at the new tab, which means every tab list must be
            // non-empty.
            Button b = Button.builder(Component.translatable("garbenex.guide.tab." + TAB_KEYS[t]), x -> {
                tab = ft; page = 0; select(0); init();
            }).bounds(left + 4 + t * ((w - 8) / TAB_KEYS.length), top - 20, (w - 8) / TAB_KEYS.length - 1, 18).build();
            // The current tab's button is disabled to mark it as the active one.
            b.active = t != tab;
            addRenderableWidget(b);
        }

        List<Entry> list = cur();
        // Ceiling division: 47 story entries at 8 per page gives (47 + 7) / 8 = 6 pages.
        int pages = Math.max(1, (list.size() + perPage - 1) / perPage);
        // Clamps the page after a resize that raised `perPage`, which can leave fewer pages.
        page = Math.min(page, pages - 1);
        // The list column takes 35% of the width with a minimum of 80 (119 at w = 340).
        // `renderBackground` and `render` repeat this formula, so all three must change together.
        int listW = Math.max(80, w * 35 / 100);
        for (int i = 0; i < perPage; i++) {
            int idx = page * perPage + i;
            if (idx >= list.size()) break;
            final int fi = idx;
            Button b = Button.builder(list.get(idx).name(), x -> { select(fi); init(); })
                    .bounds(left + 8, top + 10 + i * 22, listW, 20).build();
            // Disables the selected entry's button as a highlight; this works because `idx` is
            // absolute like `sel`.
            b.active = idx != sel;
            addRenderableWidget(b);
        }
        if (pages > 1) {
            addRenderableWidget(Button.builder(Component.literal("<"),
                    x -> { page = (page + pages - 1) % pages; init(); }).bounds(left + 8, top + h - 26, 30, 18).build());
            addRenderableWidget(Button.builder(Component.literal(">"),
                    x -> { page = (page + 1) % pages; init(); }).bounds(left + 8 + listW - 30, top + h - 26, 30, 18).build());
        }

        // The doll is null on first open and whenever creation failed earlier, so any mob entry
        // gets another try on each `init`.
        if (doll == null && cur().get(sel).mob() != null) select(sel); // re-create the doll on resize
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partialTick) {
        // A translucent dark overlay is drawn first, then a brown frame, then the parchment page
        // inside it.
        g.fill(0, 0, width, height, 0xB0000000);
        g.fill(left - 4, top - 4, left + w + 4, top + h + 4, 0xFF3A2414);
        g.fill(left, top, left + w, top + h, 0xFFEDE3C8);
        // The spine sits 6 pixels right of the list buttons, which end at left + 8 + listW.
        int spine = left + 14 + Math.max(80, w * 35 / 100);
        g.fill(spine, top, spine + 2, top + h, 0xFFC9BC98);    // the "spine"
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        // The background and widgets are drawn first, so the text below is drawn over them.
        super.render(g, mx, my, partialTick);
        Entry e = cur().get(sel);
        // The right column begins 10 pixels past the spine, and `rightW` runs to 8 pixels before
        // the panel's right edge.
        int x = left + 24 + Math.max(80, w * 35 / 100);
        int rightW = left + w - 8 - x;

        // The title is cut to fit the column before it is made bold.
        g.drawString(font, Component.literal(font.plainSubstrByWidth(e.name().getString(), rightW - 8))
                .withStyle(ChatFormatting.BOLD), x, top + 10, 0x3A1A10, false);

        // The preview takes at most 110 pixels, or half the panel height on short windows.
        int previewBottom = top + Math.min(110, h / 2);
        if (doll != null) {
            // The entity box is 80 pixels wide and centred in the column. The pup is drawn at
            // scale 40 and all others at 34.
            InventoryScreen.renderEntityInInventoryFollowsMouse(
                    g, x + rightW / 2 - 40, top + 22, x + rightW / 2 + 40, previewBottom,
                    e.id().equals("pup") ? 40 : 34, 0.0625f, mx, my, doll);
        } else if (e.item() != null) {
            var pose = g.pose();
            pose.pushPose();
            // At 3× scale the 16-pixel item icon becomes 48 pixels, so moving left by 24 centres
            // it.
            pose.translate(x + rightW / 2f - 24, top + 40, 0);
            pose.scale(3f, 3f, 3f);
            g.renderItem(new ItemStack(e.item().get()), 0, 0);
            pose.popPose();
        } else {
            // With no preview, the description starts just under the title.
            previewBottom = top + 22;
        }

        // The description key is built from the entry id, for example
        // "garbenex.guide.story_calls", and wrapped to the column width.
        List<FormattedCharSequence> lines =
                font.split(Component.translatable("garbenex.guide." + e.id()), rightW);
        int ty = previewBottom + 6;
        for (FormattedCharSequence line : lines) {
            // Lines that would fall within 12 pixels of the bottom are dropped; the text does not
            // scroll.
            if (ty > top + h - 12) break;
            g.drawString(font, line, x, ty, 0x2A2A2A, false);
            ty += 10;
        }
    }

    /**
     * Returning false keeps a single-player game running while the guide is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
