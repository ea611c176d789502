/*
 * Lets the player build a figurine from six cycling dials (pose, mask, costume, weapon, skin,
 * base) and a plaque text field, limited to the masks, costumes and weapons unlocked in the
 * incoming payload's bitmasks. sel holds one index per row into that row's option list; spec()
 * turns those indices into a sanitized FigurineSpec, which value() labels and renderPreview draws
 * every frame. At most one FigurineDesignPayload goes out per screen: finish sends the spec
 * flagged true, any other close sends it flagged false, and the sent flag blocks a second send.
 * Dragging inside the preview pane turns the model; otherwise it spins by itself.
 */
package com.garbenex.client.screen;

import com.garbenex.block.deco.Figurine;
import com.garbenex.block.deco.FigurineSpec;
import com.garbenex.client.FigurineRenderer;
import com.garbenex.net.FigurineDesignPayload;
import com.garbenex.net.FigurineDesignerPayload;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;

/**
 * Figurine designer: one dial per row, plus a free-text plaque line.
 * The preview uses the figurine renderer, spinning and draggable.
 */
public class FigurineDesignerScreen extends Screen {

    private static final int W = 380;
    private static final int H = 258;

    /**
     * Holds the bit positions set in the payload's mask bits, in ascending order; sel[1] indexes
     * into it, and costumes works the same way for sel[2].
     */
    private final List<Integer> masks = new ArrayList<>();
    private final List<Integer> costumes = new ArrayList<>();
    /**
     * Entries are indices into weaponIds, with -1 appended last as the no-weapon option.
     */
    private final List<Integer> weapons = new ArrayList<>();   // -1 == no weapon
    private final List<String> weaponIds = FigurineSpec.weaponIds();
    private final Component greeting;

    private final int[] sel = new int[ROWS.length];
    private EditBox text;
    private boolean sent;

    /**
     * Preview rotation in degrees around the vertical axis.
     */
    private float yaw = 200;
    private boolean dragging;

    private int left, top;

    private static final String[] ROWS = {"pose", "mask", "costume", "weapon", "skin", "base"};

    public FigurineDesignerScreen(FigurineDesignerPayload p) {
        super(Component.translatable("garbenex.figurine.designer"));

        // Only bits 0 to 62 are tested; a mask value of 0b101 yields masks [0, 2].
        for (int i = 0; i < 63; i++) {
            if ((p.masks() & 1L << i) != 0) masks.add(i);
            if ((p.costumes() & 1L << i) != 0) costumes.add(i);
        }
        // Falling back to option 0 keeps count() above zero, which floorMod in step and the list
        // lookups in spec() depend on.
        if (masks.isEmpty()) masks.add(0);
        if (costumes.isEmpty()) costumes.add(0);
        for (int i = 0; i < weaponIds.size(); i++) {
            if ((p.weapons() & 1 << i) != 0) weapons.add(i);
        }
        // No weapon is always the final option, so weapons is never empty and the unlocked count
        // later subtracts one for it.
        weapons.add(-1);

        this.greeting = Component.translatable(p.greeting());
    }

    /**
     * Number of options on a dial; the skin row offers 4 choices only while a weapon is picked and
     * a single choice otherwise.
     */
    private int count(int row) {
        return switch (row) {
            case 0 -> Figurine.Pose.values().length;
            case 1 -> masks.size();
            case 2 -> costumes.size();
            case 3 -> weapons.size();
            case 4 -> weapons.get(sel[3]) < 0 ? 1 : 4;
            default -> Figurine.Base.values().length;
        };
    }

    /**
     * Pose and base pass their raw indices, skin is forced to 0 when no weapon is chosen, and the
     * text is empty before init creates the field; the result then goes through sanitize.
     */
    private FigurineSpec spec() {
        int wIdx = weapons.get(sel[3]);
        return FigurineSpec.sanitize(new FigurineSpec(
                sel[0],
                masks.get(sel[1]),
                costumes.get(sel[2]),
                wIdx < 0 ? "" : weaponIds.get(wIdx),
                wIdx < 0 ? 0 : sel[4],
                text == null ? "" : text.getValue(),
                sel[5]));
    }

    /**
     * Builds the spec again on each call, so labels show the sanitized values rather than the raw
     * sel indices.
     */
    private Component value(int row) {
        FigurineSpec s = spec();
        return switch (row) {
            case 0 -> Component.translatable("garbenex.figurine.pose." + s.poseEnum().name().toLowerCase(Locale.ROOT));
            case 1 -> Component.translatable("garbenex.variant." + s.mask());
            case 2 -> Component.translatable("garbenex.variant." + s.costume());
            case 3 -> s.weapon().isEmpty()
                    ? Component.translatable("garbenex.figurine.no_weapon")
                    : BuiltInRegistries.ITEM.get(ResourceLocation.parse(s.weapon())).getDescription();
            case 4 -> s.weapon().isEmpty()
                    ? Component.literal("-")
                    : Component.translatable(s.skin() == 0 ? "garbenex.figurine.skin_plain"
                    : "garbenex.figurine.skin_n", s.skin());
            // The price appears in the label only when the base costs something.
            default -> s.baseEnum().price == 0
                    ? Component.translatable("garbenex.figurine.base." + s.baseEnum().id)
                    : Component.translatable("garbenex.figurine.base_price",
                    Component.translatable("garbenex.figurine.base." + s.baseEnum().id),
                    s.baseEnum().price);
        };
    }

    /**
     * floorMod wraps both ways: with 5 options, stepping -1 from 0 gives 4 and +1 from 4 gives 0.
     */
    private void step(int row, int dir) {
        int n = count(row);
        sel[row] = Math.floorMod(sel[row] + dir, n);
        // Changing the weapon can shrink the skin row to one option; with sel[4] at 3, switching
        // to no weapon clamps it to 0.
        if (row == 3) sel[4] = Math.min(sel[4], count(4) - 1);
    }

    @Override
    protected void init() {
        left = (width - W) / 2;
        top = (height - H) / 2;

        // Rows start 54 px below the top and sit 22 px apart; mouseScrolled and renderBackground
        // repeat this geometry, so all three must change together.
        int y = top + 54;
        for (int i = 0; i < ROWS.length; i++) {
            int row = i;
            addRenderableWidget(Button.builder(Component.literal("<"), b -> step(row, -1))
                    .bounds(left + 92, y, 16, 16).build());
            addRenderableWidget(Button.builder(Component.literal(">"), b -> step(row, 1))
                    .bounds(left + 212, y, 16, 16).build());
            y += 22;
        }

        // init runs again on resize and builds a new EditBox, so the typed plaque text is carried
        // over; on the first init there is none yet.
        var old = text == null ? "" : text.getValue();
        text = new EditBox(font, left + 12, y + 12, 216, 16, Component.translatable("garbenex.figurine.text"));
        text.setMaxLength(24);
        text.setValue(old);
        text.setHint(Component.translatable("garbenex.figurine.text_hint")
                .withStyle(ChatFormatting.DARK_GRAY));
        addRenderableWidget(text);

        int by = top + H - 26;
        addRenderableWidget(Button.builder(Component.translatable("garbenex.figurine.random"), b -> randomize())
                .bounds(left + 12, by, 70, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("garbenex.figurine.hangup"), b -> onClose())
                .bounds(left + 86, by, 70, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("garbenex.figurine.finish")
                        .withStyle(ChatFormatting.GOLD), b -> finish())
                .bounds(left + 160, by, 68, 18).build());
    }

    private void randomize() {
        RandomSource r = RandomSource.create();
        // Rows are filled in order, so count(4) at row 4 already sees the weapon just drawn for
        // row 3.
        for (int i = 0; i < ROWS.length; i++) {
            sel[i] = r.nextInt(count(i));
        }
        // Keeps the skin index inside the current weapon's option count.
        sel[4] = Math.min(sel[4], count(4) - 1);
    }

    private void finish() {
        // Set before sending so the later close cannot send a second, hang-up payload.
        sent = true;
        PacketDistributor.sendToServer(new FigurineDesignPayload(spec().save(), true));
        super.onClose();   // straight past onClose's hang-up send
    }

    @Override
    public void onClose() {
        // Covers Escape and the hang-up button: the current spec goes out flagged false.
        if (!sent) {
            sent = true;
            PacketDistributor.sendToServer(new FigurineDesignPayload(spec().save(), false));
        }
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // ---- input ------------------------------------------------------------

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        int y = top + 54;
        for (int i = 0; i < ROWS.length; i++) {
            // Each row's scroll area spans x 12 to 228 and 18 px of height; scrolling up (sy > 0)
            // steps the dial back.
            if (mx >= left + 12 && mx <= left + 228 && my >= y && my < y + 18) {
                step(i, sy > 0 ? -1 : 1);
                return true;
            }
            y += 22;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Start dragging only inside the preview pane.
        if (mx >= left + 240 && mx <= left + W - 8 && my >= top + 30 && my <= top + H - 8) {
            dragging = true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Any mouse release ends dragging, wherever the pointer is.
        dragging = false;
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (dragging) {
            // Turns the model 2 degrees per unit of horizontal drag; returning true stops widgets
            // from handling the drag.
            yaw += (float) dx * 2f;
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    // ---- render -----------------------------------------------------------

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);   // background, dim included

        // Drawn after the widgets so the model sits on top of the panel.
        renderPreview(g, pt);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        super.renderBackground(g, mx, my, pt);

        g.fill(left - 2, top - 2, left + W + 2, top + H + 2, 0xFF8A6A2E);
        g.fill(left, top, left + W, top + H, 0xF0141218);
        g.fill(left + 236, top + 30, left + W - 6, top + H - 6, 0xFF1E1A22);

        g.drawString(font, Component.translatable("garbenex.figurine.designer"),
                left + 12, top + 8, 0xFFE0B040, true);

        // Greeting, at most two lines.
        var lines = font.split(greeting, 216);
        int ly = top + 22;
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            g.drawString(font, lines.get(i), left + 12, ly, 0xFFCFC6B8, false);
            ly += 10;
        }

        // The dials.
        int y = top + 54;
        for (int i = 0; i < ROWS.length; i++) {
            g.drawString(font, Component.translatable("garbenex.figurine.row." + ROWS[i]),
                    left + 12, y + 4, 0xFF9A9AA6, false);

            var v = value(i);
            // Cuts the label to 100 px and centers it on left + 160, midway between the < button
            // ending at 108 and the > button starting at 212.
            var shown = Language.getInstance().getVisualOrder(font.substrByWidth(v, 100));
            g.drawString(font, shown, left + 160 - font.width(shown) / 2, y + 4, 0xFFFFFFFF, false);
            y += 22;
        }

        g.drawString(font, Component.translatable("garbenex.figurine.text"),
                left + 12, y + 2, 0xFF9A9AA6, false);

        // Unlocked mask and weapon counts.
        g.drawString(font, Component.translatable("garbenex.figurine.unlocked",
                        masks.size(), weapons.size() - 1),
                left + 240, top + 12, 0xFF7A7A86, false);
    }

    /** Live preview of the current spec; spins on its own unless being dragged. */
    private void renderPreview(GuiGraphics g, float pt) {
        // While not dragged, yaw grows by 0.6 degrees per unit of partial tick on every frame.
        if (!dragging) yaw += pt * 0.6f;

        // Centers on the preview pane: left + 236 + (380 - 236 - 6) / 2 = left + 305; cy near the
        // pane's bottom is where the model's origin sits.
        int cx = left + 236 + (W - 236 - 6) / 2;
        int cy = top + H - 30;

        g.pose().pushPose();
        g.pose().translate(cx, cy, 150);
        float scale = 118;
        // 118 GUI pixels per model unit; the negative z scale together with the 180 degree roll
        // below maps the model's upward y onto the GUI's downward y.
        g.pose().mulPose(new Matrix4f().scaling(scale, scale, -scale));
        g.pose().mulPose(Axis.ZP.rotationDegrees(180));
        // A 10 degree tilt shows the figurine from slightly above.
        g.pose().mulPose(Axis.XP.rotationDegrees(10));
        g.pose().mulPose(Axis.YP.rotationDegrees(yaw));

        // Sets inventory-entity lighting for the preview; it is switched back to item lighting
        // once the batch is flushed.
        Lighting.setupForEntityInInventory();
        MultiBufferSource.BufferSource buf = g.bufferSource();
        FigurineSpec s = spec();

        // 0xF000F0 is full-bright packed light, so the preview ignores world lighting.
        FigurineRenderer.drawBase(g.pose(), buf, 0xF000F0, OverlayTexture.NO_OVERLAY, s.baseEnum());
        FigurineRenderer.drawCustom(s, g.pose(), buf, 0xF000F0, 0);
        // An empty plaque shows a placeholder line instead of blank text.
        FigurineRenderer.drawPlaqueText(font,
                s.text().isEmpty() ? Component.translatable("garbenex.figurine.plaque.custom")
                        : Component.literal(s.text()),
                g.pose(), buf, 0xF000F0);

        // Flushes the buffered geometry while this pose and lighting are still in effect, before
        // both are restored.
        buf.endBatch();
        Lighting.setupFor3DItems();
        g.pose().popPose();

        g.drawCenteredString(font, Component.translatable("garbenex.figurine.drag"),
                cx, top + H - 18, 0xFF6A6A76);
    }
}
