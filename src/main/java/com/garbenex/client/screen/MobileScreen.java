/*
 * Draws the phone from the NBT compound in ClientHooks.mobile. init builds the tab buttons and the
 * current tab's widgets. render draws that tab's text and images on top of them. The tab and
 * selected fields survive rebuildWidgets, so rebuilding after a click or a sync keeps the same
 * view. Buttons never change the data themselves. They send an action name and a string argument,
 * and onSync rebuilds the widgets when fresh data arrives.
 */
package com.garbenex.client.screen;

import com.garbenex.client.ClientHooks;
import com.garbenex.client.PixelTex;
import com.garbenex.mobile.Photo;
import com.garbenex.net.MobileActionPayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The mobile phone: SMS, photos, contacts, the voice recorder and the police app, drawn from the
 * data the server syncs into ClientHooks.mobile. Every change is asked of the server as a
 * MobileActionPayload (MobileData.action), which answers with a fresh sync.
 */
public class MobileScreen extends Screen {
    /**
     * W and H are the panel size in pixels. ROWS caps how many list entries are drawn.
     */
    private static final int W = 230, H = 270, ROWS = 8;
    /**
     * The order here is the button order. Each name is also the NBT list key and a translation
     * suffix. "police" has no case of its own and falls to the default branch in both switches.
     */
    private static final String[] TABS = {"sms", "photos", "contacts", "records", "police"};

    private int left, top;
    /**
     * The phone opens on the Texts tab.
     */
    private String tab = "sms";
    /** The photo or recording shown. */
    private int selected;
    /**
     * These are re-created on every init; their old values are copied into the new boxes first.
     */
    private EditBox name, number;

    public MobileScreen() {
        super(Component.translatable("item.garbenex.mobile_phone"));
    }

    /**
     * The data is read on every call rather than cached.
     */
    private static CompoundTag data() { return ClientHooks.mobile; }

    /**
     * getList yields an empty list when the key is missing or holds another type, so a tab with no
     * data just draws nothing.
     */
    private static ListTag list(String key) { return data().getList(key, Tag.TAG_COMPOUND); }

    private static void send(String action, String arg) {
        PacketDistributor.sendToServer(new MobileActionPayload(action, arg));
    }

    /** New data from the server: the widgets are built again from it. */
    public void onSync() {
        rebuildWidgets();
    }

    @Override
    protected void init() {
        // These centre the panel; left and top anchor every other coordinate.
        left = (this.width - W) / 2;
        top = (this.height - H) / 2;
        // With W = 230, w is 206, so each of the 5 tab buttons takes 41 pixels and is 39 wide.
        int x = left + 12, w = W - 24;
        for (int i = 0; i < TABS.length; i++) {
            String t = TABS[i];
            Button b = Button.builder(Component.translatable("garbenex.mobile.tab." + t), btn -> open(t))
                    .bounds(x + i * (w / TABS.length), top + 22, w / TABS.length - 2, 16).build();
            // The button for the tab already shown is disabled.
            b.active = !t.equals(tab);
            addRenderableWidget(b);
        }
        ListTag l = list(tab);
        int y = top + 64;
        switch (tab) {
            case "sms", "contacts" -> {
                // The newest entries are at the end of the list and shown first.
                for (int i = l.size() - 1, row = 0; i >= 0 && row < ROWS; i--, row++) {
                    // The delete argument is the index in the server's list, not the row.
                    int idx = i;
                    addRenderableWidget(Button.builder(Component.literal("x"),
                            b -> send(tab.equals("sms") ? "sms_del" : "contact_del", String.valueOf(idx)))
                            .bounds(left + W - 30, y + row * 20, 16, 16).build());
                }
                if (tab.equals("contacts")) {
                    // Text typed before a rebuild carries into the new boxes, so a sync does not
                    // wipe a half-entered contact.
                    String keepName = name != null ? name.getValue() : "", keepNumber = number != null ? number.getValue() : "";
                    name = new EditBox(font, x, top + H - 58, 110, 16, Component.translatable("garbenex.mobile.name"));
                    name.setMaxLength(24);
                    name.setValue(keepName);
                    number = new EditBox(font, x + 114, top + H - 58, 60, 16, Component.translatable("garbenex.mobile.number"));
                    number.setMaxLength(12);
                    number.setValue(keepNumber);
                    addRenderableWidget(name);
                    addRenderableWidget(number);
                    addRenderableWidget(Button.builder(Component.translatable("garbenex.mobile.add"), b -> {
                        // A blank name is ignored. The argument is "name|number", and the number
                        // may be empty.
                        if (!name.getValue().isBlank()) send("contact_add", name.getValue() + "|" + number.getValue());
                    }).bounds(x + 178, top + H - 58, w - 178, 16).build());
                }
            }
            case "photos", "records" -> {
                // With 3 items and selected at 5 this gives 2. With an empty list, min gives -1
                // and max lifts it to 0.
                selected = Math.max(0, Math.min(selected, l.size() - 1));
                boolean photos = tab.equals("photos");
                addRenderableWidget(Button.builder(Component.translatable(photos ? "garbenex.mobile.take" : "garbenex.mobile.record"),
                        b -> send(photos ? "photo" : "record", "")).bounds(x, top + H - 58, 80, 16).build());
                if (!l.isEmpty()) {
                    Button prev = Button.builder(Component.literal("<"), b -> { selected--; rebuildWidgets(); })
                            .bounds(x + 84, top + H - 58, 20, 16).build();
                    Button next = Button.builder(Component.literal(">"), b -> { selected++; rebuildWidgets(); })
                            .bounds(x + 106, top + H - 58, 20, 16).build();
                    // The arrows are disabled at the ends of the list; the clamp above keeps
                    // selected in range.
                    prev.active = selected > 0;
                    next.active = selected < l.size() - 1;
                    addRenderableWidget(prev);
                    addRenderableWidget(next);
                    addRenderableWidget(Button.builder(Component.translatable("garbenex.mobile.delete"),
                            b -> send(photos ? "photo_del" : "rec_del", String.valueOf(selected)))
                            .bounds(x + 130, top + H - 58, w - 130, 16).build());
                }
            }
            // This branch is the police tab, with one red button.
            default -> addRenderableWidget(Button.builder(
                    Component.translatable("garbenex.mobile.police").withStyle(ChatFormatting.RED),
                    b -> send("police", "")).bounds(x + w / 2 - 60, y + 40, 120, 20).build());
        }
        // The texts are read whenever the Texts tab is shown, on open too (last, as the answer rebuilds the widgets).
        if (tab.equals("sms") && data().getInt("sms_unread") > 0) send("sms_read", "");
    }

    /**
     * Switching tabs starts at the first photo or recording.
     */
    private void open(String t) {
        tab = t;
        selected = 0;
        rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // super.render draws the widgets before the texts below.
        super.render(g, mx, my, pt);
        int x = left + 14;
        // The status line shows the phone number, ClientHooks.reputation and the unread count.
        g.drawString(font, Component.translatable("garbenex.mobile.status", data().getString("number"),
                ClientHooks.reputation, data().getInt("sms_unread")), x, top + 8, 0xFFFFFF, false);
        // The recording flag is drawn at top + 44, between the tab buttons and the list.
        if (data().getBoolean("recording"))
            g.drawString(font, Component.translatable("garbenex.mobile.recording").withStyle(ChatFormatting.RED), x, top + 44, 0xFF5050, false);
        ListTag l = list(tab);
        // Text rows start 4 pixels below the delete buttons at top + 64 and share their 20-pixel
        // spacing.
        int y = top + 68;
        switch (tab) {
            case "sms" -> {
                for (int i = l.size() - 1, row = 0; i >= 0 && row < ROWS; i--, row++) {
                    CompoundTag e = l.getCompound(i);
                    // The sender id and the message key are both translation keys; arg is the
                    // message's only argument.
                    Component from = Component.translatable("garbenex.mobile.from." + e.getString("from"));
                    Component text = Component.translatable(e.getString("key"), e.getString("arg"));
                    g.drawString(font, from.copy().append(": ").append(text), x, y + row * 20, 0xE0E0E0, false);
                }
            }
            case "contacts" -> {
                for (int i = l.size() - 1, row = 0; i >= 0 && row < ROWS; i--, row++) {
                    CompoundTag e = l.getCompound(i);
                    g.drawString(font, e.getString("name") + "  " + e.getString("number"), x, y + row * 20, 0xE0E0E0, false);
                }
            }
            case "photos" -> {
                if (l.isEmpty()) g.drawString(font, Component.translatable("garbenex.mobile.empty"), x, y, 0x909090, false);
                else {
                    // selected was clamped to this list in init.
                    CompoundTag e = l.getCompound(selected);
                    // The texture is built from the stored img bytes at Photo.W×Photo.H.
                    ResourceLocation tex = PixelTex.photo("mobile_photo", e.getByteArray("img"), Photo.W, Photo.H);
                    // Declaring the texture as W*3 by H*3 stretches the whole image, so each photo
                    // pixel fills 3×3 screen pixels.
                    g.blit(tex, x, y, 0, 0, Photo.W * 3, Photo.H * 3, Photo.W * 3, Photo.H * 3);
                    if (e.getBoolean("ghost"))
                        g.drawString(font, Component.translatable("garbenex.mobile.ghost").withStyle(ChatFormatting.RED), x, y + Photo.H * 3 + 4, 0xFF5050, false);
                }
            }
            case "records" -> {
                if (l.isEmpty()) g.drawString(font, Component.translatable("garbenex.mobile.empty"), x, y, 0x909090, false);
                else {
                    // A line is sec|kind|dist|side; the lines are separated by ';'.
                    int row = 0;
                    // split drops trailing empty strings, and an empty "lines" yields one empty
                    // part, which the length check skips.
                    for (String line : l.getCompound(selected).getString("lines").split(";")) {
                        String[] p = line.split("\\|");
                        // At most ROWS*2, or 16, lines are drawn at 10 pixels each, the height of
                        // 8 list rows. continue skips the rest without drawing them.
                        if (p.length < 4 || row >= ROWS * 2) continue;
                        g.drawString(font, Component.translatable("garbenex.mobile.rec_line", p[0],
                                Component.translatable("garbenex.mobile.rec." + p[1]), p[2],
                                Component.translatable("garbenex.mobile.side." + p[3])), x, y + row++ * 10, 0xE0E0E0, false);
                    }
                }
            }
            default -> {
                // The default tab shows the det_cases and det_quest counts.
                g.drawString(font, Component.translatable("garbenex.mobile.cases", data().getInt("det_cases"),
                        data().getInt("det_quest")), x, y, 0xE0E0E0, false);
                // seen_ago is in ticks and divided by 20 for seconds, so 600 shows 30. The line
                // appears only while seen_pos is present.
                if (data().contains("seen_pos"))
                    g.drawString(font, Component.translatable("garbenex.mobile.seen", data().getLong("seen_ago") / 20),
                            x, y + 14, 0xFFAA55, false);
            }
        }
    }
}
