package com.garbenex.client.screen;

import com.garbenex.entity.JournalistEntity;
import com.garbenex.net.NpcChoicePayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Conversación con un NPC: panel clásico de RPG/visual-novel abajo, velo
 * degradado detrás, retrato a la izquierda y opciones numeradas (pulsar
 * el número elige la opción).
 */
public class NpcDialogScreen extends Screen {
    /**
     * The portrait box is this many pixels wide, and the text area height never drops below
     * PORTRAIT - 22.
     */
    private static final int PORTRAIT = 84;
    // Colores de estado de la escala de estrés.
    private static final int COL_LOW = 0xFF5DBB63;
    private static final int COL_NEUTRAL = 0xFFE0B040;
    private static final int COL_HIGH = 0xFFD8483A;

    private final int entityId;
    /** true mientras se listan las evidencias que se pueden enseñar. */
    private boolean evidenceMode;
    /**
     * A negative value means no stress has been drawn yet, so the first frame jumps straight to
     * the server value.
     */
    private float shownStress = -1f;
    private final List<Component> lines = new ArrayList<>();
    private final List<String> optionIds = new ArrayList<>();
    private final List<Component> optionLabels = new ArrayList<>();
    private final List<net.minecraft.client.gui.components.Button> optionButtons = new ArrayList<>();
    /** Icono por botón (vacío = sin icono). Cosmético. */
    private final List<ItemStack> buttonIcons = new ArrayList<>();
    /** Datos extra del servidor: estrés, estado, confianza, evidencias... */
    private CompoundTag meta = new CompoundTag();

    private List<FormattedCharSequence> wrapped = List.of();
    private int totalChars;
    private float shown;
    private long startMs;
    /** Momento de apertura, para la animación de despliegue. */
    private final long openMs = Util.getMillis();
    /** Reloj de frame para animar la barra de estrés. */
    private long lastFrameMs = openMs;
    private int left;
    private int top;
    private int panelW;
    private int panelH;
    private int textH;
    private int accent = 0xFFC9A44A;
    private boolean sentBye;

    public NpcDialogScreen(int entityId, List<String> lines, List<String> options, CompoundTag meta) {
        super(Component.empty());
        this.entityId = entityId;
        set(lines, options, meta);
    }

    public int entityId() { return entityId; }

    /** Reemplaza la conversación (respuesta del servidor). Reconstruye los botones. */
    public void update(List<String> lines, List<String> options, CompoundTag meta) {
        set(lines, options, meta);
        evidenceMode = false; // cada respuesta nueva vuelve a las opciones raíz
        rebuildWidgets();
    }

    /** true si el panel es un interrogatorio. */
    private boolean interrogation() { return meta.contains("stress"); }

    private void set(List<String> rawLines, List<String> rawOptions, CompoundTag meta) {
        // A null meta becomes an empty tag, so the getters below return defaults instead of
        // failing.
        this.meta = meta == null ? new CompoundTag() : meta;
        lines.clear();
        optionIds.clear();
        optionLabels.clear();
        // A limit of -1 keeps trailing empty fields, so an empty last argument still counts as an
        // argument.
        for (String l : rawLines) lines.add(parseWithGender(l.split("\\|", -1), 0));
        for (String o : rawOptions) {
            String[] parts = o.split("\\|", -1);
            // split always returns at least one element, so the id exists even for an empty option
            // string; the label starts at index 1.
            optionIds.add(parts[0]);
            optionLabels.add(parseWithGender(parts, 1));
        }
        // Resetting the reveal and the start time makes new text type out again and restarts the
        // button fade-in.
        shown = 0;
        startMs = Util.getMillis();
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.4f, 0.4f));
    }

    /** parts[from] puede ser "#g:<hablante><objeto>"; después van la clave y sus argumentos. */
    private static Component parseWithGender(String[] parts, int from) {
        // The tag is followed by up to two gender letters, and each missing letter falls back to
        // 'm'. For example, "#g:f" gives speaker 'f' and object 'm'.
        if (parts.length > from && parts[from].startsWith("#g:")) {
            String g = parts[from].substring(3);
            char speaker = !g.isEmpty() ? g.charAt(0) : 'm';
            char object = g.length() > 1 ? g.charAt(1) : 'm';
            // The translation is flattened to a plain string here, so the gender rewrite works on
            // text in the client language.
            String text = parse(parts, from + 1).getString();
            return Component.literal(gender(text, speaker, object));
        }
        return Component.literal(gender(parse(parts, from).getString(), 'm', 'm'));
    }

    /** Aplica el género del hablante y del objeto al texto;
     *  la lógica vive en {@link com.garbenex.investigation.GenderText}. */
    public static String gender(String text, char speaker, char object) {
        return com.garbenex.investigation.GenderText.apply(text, speaker, object);
    }

    private static MutableComponent parse(String[] parts, int from) {
        if (parts.length <= from) return Component.empty();
        // Every field after the key is an argument, and max(0, …) covers a key with nothing after
        // it. For example, parts [id, #g:fm, key, a, @x] with from 2 gives two arguments.
        Object[] args = new Object[Math.max(0, parts.length - from - 1)];
        for (int i = 0; i < args.length; i++) {
            String a = parts[from + 1 + i];
            // A leading "@" marks an argument that is itself a translation key.
            args[i] = a.startsWith("@") ? Component.translatable(a.substring(1)) : a;
        }
        return Component.translatable(parts[from], args);
    }

    private net.minecraft.world.entity.Entity npc() {
        Minecraft mc = Minecraft.getInstance();
        // This is null with no level loaded or when the entity is not present on the client.
        return mc.level == null ? null : mc.level.getEntity(entityId);
    }

    private int stateColor() {
        // getInt returns 0 for a missing key, so an absent state paints the low colour; 1 and
        // unknown values fall to neutral.
        return switch (meta.getInt("state")) {
            case 0 -> COL_LOW;
            case 2 -> COL_HIGH;
            default -> COL_NEUTRAL;
        };
    }

    @Override
    protected void init() {
        net.minecraft.world.entity.Entity e = npc();
        if (interrogation()) {
            // The accent is only recomputed in init, so a state change shows in the frame after
            // update() rebuilds the widgets.
            accent = stateColor(); // el estado tiñe el marco de toda la UI
        } else {
            accent = e instanceof JournalistEntity ? 0xFFD05A7A
                    : e instanceof com.garbenex.entity.DetectiveEntity ? 0xFFC9A44A : 0xFF8AA0C0;
        }
        panelW = Math.min(460, this.width - 20);
        int textW = panelW - PORTRAIT - 28;
        MutableComponent all = Component.empty();
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) all.append("\n");
            all.append(lines.get(i));
        }
        wrapped = font.split(all, textW);
        // The count includes the joining newlines, and the reveal loop in render matches this by
        // spending one extra character per line.
        totalChars = all.getString().length();
        // For example, 3 lines give max(62, 36) = 62 and 8 lines give 86.
        textH = Math.max(PORTRAIT - 22, wrapped.size() * 10 + 6);

        // Lista a pintar: evidencias del maletín (modo evidencia) o las
        // opciones que mandó el servidor, normalizadas a pares (id, etiqueta).
        List<String> ids = new ArrayList<>();
        List<Component> labels = new ArrayList<>();
        buttonIcons.clear();
        if (evidenceMode) {
            // Type 8 is the string tag, so non-string entries produce an empty list.
            for (net.minecraft.nbt.Tag t : meta.getList("ev", 8)) {
                String type = t.getAsString();
                ids.add("show:" + type);
                labels.add(Component.literal("    ")
                        .append(Component.translatable("garbenex.inv.ev." + type)));
                // buttonIcons stays index-aligned with ids and therefore with optionButtons.
                buttonIcons.add(icon(type));
            }
            ids.add("#back");
            labels.add(Component.translatable("garbenex.inv.o.back"));
            buttonIcons.add(ItemStack.EMPTY);
        } else {
            ids.addAll(optionIds);
            labels.addAll(optionLabels);
            for (int i = 0; i < ids.size(); i++) buttonIcons.add(ItemStack.EMPTY);
        }
        // More than four options go into two columns. For example, 5 options give 2 columns and 3
        // rows.
        int cols = ids.size() > 4 ? 2 : 1;
        int rows = (ids.size() + cols - 1) / cols;
        // Interrogatorio: hueco extra para la barra de estrés y los datos.
        int header = interrogation() ? 34 : 26;
        // For example, a non-interrogation panel with textH 62 and 3 rows is 26+4+62+66+8 = 166 px
        // tall.
        panelH = header + 4 + textH + rows * 22 + 8;
        left = (this.width - panelW) / 2;
        // The 52 px gap is used only if it still leaves 8 px above the panel; otherwise the panel
        // drops to 12 px, and top is clamped to 8.
        int bottomGap = this.height - panelH - 52 >= 8 ? 52 : 12;
        top = Math.max(8, this.height - panelH - bottomGap);
        // For example, panelW 460 with two columns gives buttons (460-24-6)/2 = 215 px wide.
        int bw = (panelW - 24 - (cols - 1) * 6) / cols;
        int by = top + header + 4 + textH;
        optionButtons.clear();
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            int col = i % cols;
            int row = i / cols;
            // Tecla numérica visible (1..9, 0): pulsarla elige la opción.
            String num = i < 9 ? (i + 1) + ". " : (i == 9 ? "0. " : "");
            Component label = Component.literal(num).append(labels.get(i));
            net.minecraft.client.gui.components.Button b = net.minecraft.client.gui.components.Button
                    .builder(label, btn -> choose(id))
                    .bounds(left + 12 + col * (bw + 6), by + row * 22, bw, 20).build();
            optionButtons.add(addRenderableWidget(b));
        }
    }

    /** Icono de la evidencia según el tipo que manda el servidor. */
    private static ItemStack icon(String type) {
        return switch (type) {
            case "bag" -> new ItemStack(com.garbenex.ModExtras.EVIDENCE_BAG.get());
            case "tape" -> new ItemStack(com.garbenex.ModExtras.VIDEOTAPE.get());
            case "note" -> new ItemStack(com.garbenex.ModExtras.BLOODY_NOTE.get());
            case "mask" -> new ItemStack(com.garbenex.ModRegistry.GHOST_MASK.get());
            case "knife" -> new ItemStack(com.garbenex.ModRegistry.GHOST_KNIFE.get());
            default -> ItemStack.EMPTY;
        };
    }

    private void choose(String id) {
        if (shown < totalChars) shown = totalChars; // elegir una opción también completa el texto
        if (id.equals("evidence")) {
            evidenceMode = true;
            rebuildWidgets();
            play(SoundEvents.UI_BUTTON_CLICK.value(), 1.2f);
            return;
        }
        if (id.equals("#back")) { // volver al menú raíz, sin tocar al servidor
            evidenceMode = false;
            rebuildWidgets();
            return;
        }
        if (id.equals("bye")) {
            sentBye = true;
            PacketDistributor.sendToServer(new NpcChoicePayload(entityId, "bye"));
            // sentBye is set first so that onClose does not also send "leave".
            onClose(); // no enviar también un "leave"
            return;
        }
        PacketDistributor.sendToServer(new NpcChoicePayload(entityId, id));
    }

    private static void play(net.minecraft.sounds.SoundEvent s, float pitch) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(s, pitch, 0.5f));
    }

    /** ESC vuelve de las evidencias al menú raíz en vez de cerrar; dígitos eligen opciones. */
    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // 256 is the GLFW code for ESC; 48..57 are '0'..'9'.
        if (key == 256 /* ESC */ && evidenceMode) {
            evidenceMode = false;
            rebuildWidgets();
            return true;
        }
        if (key >= 48 && key <= 57) { // 1..9 y 0 → opción #N
            // '0' maps to index 9 and '1'..'9' map to 0..8.
            int i = key == 48 ? 9 : key - 49;
            if (i < optionButtons.size()) {
                // onPress runs the action directly, so digits work while the faded buttons are
                // still inactive.
                optionButtons.get(i).onPress();
                return true;
            }
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // The hit area covers the header and the text block.
        if (shown < totalChars && mx >= left && mx <= left + panelW
                && my >= top && my <= top + 30 + textH) {
            shown = totalChars;
            return true; // primer clic en el texto lo muestra entero
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public void tick() {
        net.minecraft.world.entity.Entity e = npc();
        if (e == null || !e.isAlive() || minecraft.player == null
                || minecraft.player.distanceToSqr(e) > 100.0) {
            onClose();
        }
    }

    /** Progreso de la apertura del panel: cúbico desacelerado, 220 ms. */
    private float openProgress() {
        float t = Math.min(1f, (Util.getMillis() - openMs) / 220f);
        // For example, at 110 ms t is 0.5, which gives 1 - 0.125 = 0.875.
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        float open = openProgress();
        int slide = Math.round((1f - open) * 24f); // el panel sube 24 px al abrirse
        g.pose().pushPose();
        g.pose().translate(0, slide, 0); // marco y contenido suben juntos
        // The veil reaches alpha 192 when fully open, graded from transparent at 40 px above the
        // panel.
        int fade = ((int) (192f * open)) << 24; // el velo se oscurece con la apertura
        g.fillGradient(0, top - 40, this.width, this.height, 0, fade);
        // marco de 2 px del color del personaje + panel interior
        g.fill(left - 2, top - 2, left + panelW + 2, top + panelH + 2, accent);
        g.fill(left, top, left + panelW, top + panelH, 0xF0141418);
        // cabecera: más alta en el interrogatorio (barra de estrés y datos)
        int header = interrogation() ? 34 : 20;
        g.fill(left, top, left + panelW, top + header, 0xF0202028);
        // recuadro del retrato
        int portraitBottom = top + header + 6 + Math.max(PORTRAIT - 22, textH);
        g.fill(left + 9, top + header + 3, left + 13 + PORTRAIT, portraitBottom + 1, 0xFF2C2C34);
        g.fill(left + 10, top + header + 4, left + 12 + PORTRAIT, portraitBottom, 0xFF0C0C10);
        g.pose().popPose();
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        float open = openProgress();
        int slide = Math.round((1f - open) * 24f);
        long now = Util.getMillis();
        // dt is capped at 0.1 s so that a stalled frame does not snap the stress bar.
        float dt = Math.min(0.1f, (now - lastFrameMs) / 1000f);
        lastFrameMs = now;
        // Los botones aparecen con un fundido poco después de cada texto nuevo
        // (las teclas 1-0 siguen funcionando).
        float btnAlpha = net.minecraft.util.Mth.clamp((now - startMs - 120L) / 260f, 0f, 1f) * open;
        for (net.minecraft.client.gui.components.Button b : optionButtons) {
            // Inactivo mientras está casi transparente
            b.setAlpha(btnAlpha);
            b.active = btnAlpha > 0.35f;
        }
        renderBackground(g, mx, my, pt);
        // Todo lo de encima (botones incluidos) sube 24 px animado; el retrato
        // se dibuja aparte al terminar la apertura.
        g.pose().pushPose();
        g.pose().translate(0, slide, 0);
        for (Renderable r : this.renderables) {
            // Widgets are drawn shifted down by slide, so the mouse y is shifted back to keep the
            // hover on the drawn position.
            r.render(g, mx, my - slide, pt); // compensa el desplazamiento para el hover
        }
        // Icono de la evidencia delante de su etiqueta.
        for (int i = 0; i < optionButtons.size() && i < buttonIcons.size(); i++) {
            ItemStack icon = buttonIcons.get(i);
            if (icon.isEmpty()) continue;
            net.minecraft.client.gui.components.Button b = optionButtons.get(i);
            // This assumes the label is centred in the button. The icon sits after the number
            // prefix, where the leading spaces of the evidence label leave room.
            int textStart = b.getX() + (b.getWidth() - font.width(b.getMessage())) / 2;
            String num = i < 9 ? (i + 1) + ". " : (i == 9 ? "0. " : "");
            g.renderItem(icon, textStart + font.width(num), b.getY() + 2);
        }
        net.minecraft.world.entity.Entity e = npc();
        int header = interrogation() ? 34 : 20;
        if (e != null) {
            // The accent is forced fully opaque for the name.
            g.drawString(font, e.getDisplayName(), left + 12, top + 6, accent & 0xFFFFFF | 0xFF000000, false);
            if (interrogation()) renderStress(g, dt);
        }
        // Avance del texto: 0.055 caracteres por ms
        shown = Math.max(shown, Math.min(totalChars, (now - startMs) * 0.055f));
        int textAlpha = Math.max(12, (int) (255f * net.minecraft.util.Mth.clamp((now - startMs) / 150f, 0.15f, 1f) * open));
        int budget = net.minecraft.util.Mth.floor(shown);
        int x = left + PORTRAIT + 20;
        int y = top + header + 7;
        for (FormattedCharSequence line : wrapped) {
            if (budget <= 0) break;
            StringBuilder sb = new StringBuilder();
            line.accept((idx, style, cp) -> {
                sb.appendCodePoint(cp);
                return true;
            });
            String text = sb.toString();
            // The last visible line is cut at the remaining budget, and the extra 1 accounts for
            // the break between wrapped lines.
            String part = budget >= text.length() ? text : text.substring(0, budget);
            budget -= text.length() + 1;
            g.drawString(font, part, x, y, (textAlpha << 24) | 0xE8E4D8, false);
            y += 10;
        }
        if (shown < totalChars && minecraft.level != null
                && (minecraft.level.getGameTime() / 8) % 2 == 0) {
            g.drawString(font, "_", x + 2, y - 2, accent, false); // cursor parpadeante
        }
        g.pose().popPose();
        // The portrait is drawn after the pose is popped, so it does not slide.
        if (open >= 0.999f && e instanceof LivingEntity le) { // el retrato aparece al terminar la apertura
            int bottom = top + header + 6 + Math.max(PORTRAIT - 22, textH);
            // The scissor clips the model to the portrait box, and the entity area runs 70 px
            // lower so only the upper body shows.
            g.enableScissor(left + 10, top + header + 4, left + 12 + PORTRAIT, bottom);
            InventoryScreen.renderEntityInInventoryFollowsMouse(g,
                    left + 10, top + header + 4, left + 12 + PORTRAIT, bottom + 70,
                    e instanceof Villager ? 42 : 46, 0.0625f, mx, my, le);
            g.disableScissor();
        }
    }

    /** Barra de estrés con el color del estado (late en estado crítico)
     *  y datos del interrogado. */
    private void renderStress(GuiGraphics g, float dt) {
        float target = meta.getFloat("stress");
        if (shownStress < 0) shownStress = target;
        // The bar eases at a rate of 5 per second. For example, at 60 fps it closes about 8% of
        // the gap per frame.
        shownStress += (target - shownStress) * Math.min(1f, dt * 5f); // interpolación, no golpe
        int state = meta.getInt("state");
        int color = stateColor();
        int barW = Math.min(120, panelW / 3);
        int bx = left + panelW - barW - 12;
        int byTop = top + 7;
        Component label = Component.translatable("garbenex.inv.state." + state);
        g.drawString(font, label, bx - font.width(label) - 6, byTop - 1, color, false);
        g.fill(bx - 1, byTop - 1, bx + barW + 1, byTop + 7, 0xFF000000);
        g.fill(bx, byTop, bx + barW, byTop + 6, 0xFF2A2A30);
        // Stress is read on a 0..100 scale and clamped to the bar.
        int fillW = Math.round(barW * net.minecraft.util.Mth.clamp(shownStress / 100f, 0f, 1f));
        int c = color;
        if (state == 2) { // crítico: pulso
            // The pulse swings between 0.5 and 1.0 with a period of about 754 ms.
            float pulse = 0.75f + 0.25f * net.minecraft.util.Mth.sin(Util.getMillis() / 120f);
            // Each RGB channel is scaled while alpha stays opaque.
            c = 0xFF000000 | ((int) (((color >> 16) & 0xFF) * pulse) << 16)
                    | ((int) (((color >> 8) & 0xFF) * pulse) << 8)
                    | (int) ((color & 0xFF) * pulse);
        }
        g.fill(bx, byTop, bx + fillW, byTop + 6, c);
        // Marcas de umbral al 25 % y al 70 %
        g.fill(bx + barW * 25 / 100, byTop, bx + barW * 25 / 100 + 1, byTop + 6, 0x80FFFFFF);
        g.fill(bx + barW * 70 / 100, byTop, bx + barW * 70 / 100 + 1, byTop + 6, 0x80FFFFFF);
        // Datos: puesto · personalidad · confianza
        Component info = Component.translatable("garbenex.inv.ui.info",
                Component.translatable(meta.getString("job")),
                Component.translatable("garbenex.inv.pers." + meta.getString("pers")),
                Component.translatable(trustKey(meta.getInt("trust"))));
        g.drawString(font, info, left + 12, top + 20, 0xFF9A9AA6, false);
        if (meta.getBoolean("loose")) {
            Component loose = Component.translatable("garbenex.inv.ui.loose");
            g.drawString(font, loose, bx - font.width(loose) - 6, top + 20, 0xFFE0A050, false);
        } else if (meta.getString("mode").equals("inv")) {
            Component mode = Component.translatable("garbenex.inv.ui.interrogation");
            g.drawString(font, mode, left + panelW - font.width(mode) - 12, top + 20, 0xFFB0B0BC, false);
        }
    }

    private static String trustKey(int trust) {
        // Trust below -30 is hostile, -30..-1 is low, 0..29 is mid, and 30 and above is high.
        return trust < -30 ? "garbenex.inv.trust.hostile"
                : trust < 0 ? "garbenex.inv.trust.low"
                : trust < 30 ? "garbenex.inv.trust.mid" : "garbenex.inv.trust.high";
    }

    @Override
    public void onClose() {
        if (!sentBye) {
            sentBye = true;
            PacketDistributor.sendToServer(new NpcChoicePayload(entityId, "leave"));
        }
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
