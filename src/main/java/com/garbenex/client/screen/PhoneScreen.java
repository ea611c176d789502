/*
 * Runs a client-side phone UI with a keypad and LCD on the left and a right panel showing a store
 * directory, one store's paged offer, or an answering-machine list. Every button that pages, goes
 * back or switches mode changes the counter, machine, store or page fields and then calls rebuild,
 * which clears all widgets and recreates them for the chosen panel. Dialing stays local until a
 * short ring countdown in tick ends; finishCall then either opens a catalog store or sends a
 * DialPayload, and the server's reply arrives through onStatus. Prices, affordability and
 * reputation locks are recomputed from the local inventory and ClientHooks state on every tick and
 * frame.
 */
package com.garbenex.client.screen;

import com.garbenex.ModSounds;
import com.garbenex.block.PayphoneBlock;
import com.garbenex.calls.NpcCalls;
import com.garbenex.calls.PhoneNumbers;
import com.garbenex.calls.PromoCalls;
import com.garbenex.campaign.Reputation;
import com.garbenex.client.ClientHooks;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.net.DialPayload;
import com.garbenex.net.OrderPayload;
import com.garbenex.shop.ShopCatalog;
import com.garbenex.shop.ShopEntry;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The phone screen: keypad and LCD on the left.
 *
 * <p>The right panel is either the store directory, one store's offer,
 * or the answering machine.
 */
public class PhoneScreen extends Screen {
    /**
     * W and H are the whole device in GUI pixels; the phone body takes PHONE_W of the width, so
     * the panels start at left + PHONE_W + 10 and are W - PHONE_W - 18 = 206 pixels wide.
     */
    private static final int W = 332;
    private static final int H = 214;
    private static final int PHONE_W = 108;
    /**
     * Used both for store offer rows and for answering-machine rows per page.
     */
    private static final int ITEMS_PER_PAGE = 5;
    private static final int STORES_PER_PAGE = 6;
    private static final int ROW_H = 28;
    /**
     * The amount button cycles amountIdx through these values, so an order and its shown price are
     * always for 1, 2, 4, 8 or 16 units.
     */
    private static final int[] AMOUNTS = {1, 2, 4, 8, 16};
    /**
     * The order matches the 3x4 grid built in buildKeypad, and the index also raises the click
     * pitch in pressKey.
     */
    private static final String[] KEYS = {
            "1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            "*", "0", "#"};

    /**
     * Sent with every dial and order payload, and looked up in the level to detect a payphone.
     */
    private final BlockPos pos;
    /**
     * Starts from the constructor and is replaced by each server status; it feeds
     * PromoCalls.finalPrice and the LCD discount line.
     */
    private int discount;
    private String dialed = "";
    /**
     * Overrides the LCD's second line until statusTicks runs out or a key is pressed.
     */
    @Nullable
    private Component status;
    private int statusTicks;
    /**
     * While above zero, key presses, backspace and new calls are ignored; tick calls finishCall
     * when it reaches zero.
     */
    private int callingTicks;       // fake the phone connecting for a moment
    private String pendingNumber = "";   // number being called while connecting
    /**
     * Null means the directory is shown; non-null means that store's offer.
     */
    @Nullable
    private ShopCatalog.Store store;   // currently open store (connection)
    /**
     * Shared by the directory and store pages, reset to 0 when a store opens, and clamped by the
     * builders when the list is shorter.
     */
    private int page;
    private int amountIdx;      // index into AMOUNTS
    /**
     * Set to 10 by each order and counted down in tick, so repeated clicks within that window send
     * nothing.
     */
    private int clickCooldown;
    private int ticks;
    /**
     * Recomputed by every rebuild so the device stays centred; renderBackground and render use the
     * same values.
     */
    private int left;
    private int top;
    /**
     * buyButtons and buyEntries are parallel lists with matching indexes, filled only by
     * buildStore and emptied by rebuild.
     */
    private final List<Button> buyButtons = new ArrayList<>();
    private final List<ShopEntry> buyEntries = new ArrayList<>();
    /**
     * Copy of the player's answering machine messages.
     */
    private final List<String> messages;
    /**
     * When true, the machine panel replaces both the directory and the store offer.
     */
    private boolean machine;
    /**
     * -1 means nothing plays; it is reset whenever the list page or contents change, so a stale
     * index is never highlighted.
     */
    private int playing = -1;     // index of the message being played
    private int playTicks;
    private int amPage;
    /**
     * In counter mode the keypad is not built and the store's back button closes the screen.
     */
    private boolean counter;       // opened directly on a store's offer

    public PhoneScreen(BlockPos pos, int discount, List<String> messages) {
        super(Component.translatable("garbenex.phone.title"));
        this.pos = pos;
        this.discount = discount;
        // The list is copied, so the clear button can empty it locally without touching the
        // caller's list.
        this.messages = new ArrayList<>(messages);
    }

    /**
     * Shows that store's offer directly, without the keypad.
     * An unknown number leaves the screen unchanged.
     */
    public void openCounter(String number) {
        // Looks up the full catalog, not the mask-filtered one, and does not call rebuild, so the
        // change appears at the next rebuild, such as the one init runs when the screen opens.
        ShopCatalog.Store found = ShopCatalog.byNumber(ClientHooks.catalog, number);
        if (found != null) {
            counter = true;
            store = found;
            page = 0;
        }
    }

    /** Is this phone a payphone? (payphones add one emerald to the price) */
    private boolean isPayphone() {
        // Returns false when no level is loaded.
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null
                && mc.level.getBlockState(pos).getBlock() instanceof PayphoneBlock;
    }

    // ---- message parsing (type|arg...|#Ttime) ----

    private static String msgType(String m) {
        // The type is everything before the first bar, or the whole string if there is none;
        // "npc|a|#T7:05" gives "npc".
        int bar = m.indexOf('|');
        return bar < 0 ? m : m.substring(0, bar);
    }

    private static String msgTime(String m) {
        // The 3 skips the "|#T" marker, so "dude|Bob|#T7:05" gives "7:05"; a message with no
        // marker has no time.
        int i = m.lastIndexOf("|#T");
        return i < 0 ? "" : m.substring(i + 3);
    }

    /** Between the type and the time */
    private static String msgRest(String m) {
        // Removes the time suffix, then drops the type: "npc|a|b|#T7:05" gives "a|b", and a body
        // with no bar gives "".
        String body = m.lastIndexOf("|#T") < 0 ? m : m.substring(0, m.lastIndexOf("|#T"));
        int bar = body.indexOf('|');
        return bar < 0 ? "" : body.substring(bar + 1);
    }

    /** The first field after the type */
    private static String msgArg(String m) {
        String rest = msgRest(m);
        // Takes the rest up to the next bar, so "a|b" gives "a".
        int bar = rest.indexOf('|');
        return bar < 0 ? rest : rest.substring(0, bar);
    }

    /** One line in the list: time and caller; ghost and whisper callers stay unknown. */
    private Component msgLabel(String m) {
        String type = msgType(m);
        // Only the translation key changes to garbenex.am.from.unknown; the first argument is
        // still passed to it.
        if (type.startsWith("ghost") || type.startsWith("whisper")) type = "unknown";
        // npc messages pass the whole rest to NpcCalls.npc to build the name key from its id;
        // every other type uses the first field as the translation argument.
        Component who = type.equals("npc")
                ? Component.translatable("garbenex.am.from.npc",
                Component.translatable("garbenex.npc.name." + NpcCalls.npc(msgRest(m)).id))
                : Component.translatable("garbenex.am.from." + type, msgArg(m));
        String time = msgTime(m);
        if (time.isEmpty()) return who;
        // A time with a colon is split into two arguments, so "7:05" becomes "7" and "05"; any
        // other time is shown literally.
        int colon = time.indexOf(':');
        Component when = colon < 0 ? Component.literal(time)
                : Component.translatable("garbenex.am.time", time.substring(0, colon), time.substring(colon + 1));
        return Component.empty().append(when.copy().withStyle(ChatFormatting.DARK_GRAY)).append(" ").append(who);
    }

    /** The text the machine plays back */
    private static String msgText(String m) {
        String type = msgType(m);
        // Unlike msgLabel, ghost and whisper types keep their own key here, so the played text is
        // garbenex.am.<type>.
        if (type.equals("npc"))
            return NpcCalls.line(msgRest(m)).getString();
        return Component.translatable("garbenex.am." + type, msgArg(m)).getString();
    }

    // ---- answering machine page ----

    private void buildMachine() {
        int x = left + PHONE_W + 10;
        int w = W - PHONE_W - 18;
        // Ceiling division with at least one page: 12 messages give (12 + 4) / 5 = 3 pages, and an
        // empty list still gives one, so amPage clamps to 0.
        int pages = Math.max(1, (messages.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE);
        amPage = Math.min(amPage, pages - 1);
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            // With 12 messages, page 0 shows indexes 11 to 7 and page 2 shows 1 and 0, after which
            // the index turns negative and the loop stops.
            int idx = messages.size() - 1 - (amPage * ITEMS_PER_PAGE + i);   // newest first
            if (idx < 0) break;
            String m = messages.get(idx);
            Component label = Component.literal("▶ ").withStyle(ChatFormatting.GREEN).append(msgLabel(m));
            // Captures the index into messages, not the row, because play reads messages by that
            // index.
            int finalIdx = idx;
            addRenderableWidget(Button.builder(label, b -> play(finalIdx))
                    .bounds(x, top + 30 + i * 22, w, 20).build());
        }
        if (pages > 1) {
            // The active flag is set on the returned button, so the up arrow is disabled on the
            // first page and the down arrow on the last.
            addRenderableWidget(Button.builder(Component.literal("▲"), b -> {
                amPage = Math.max(0, amPage - 1);
                playing = -1;
                rebuild();
            }).bounds(x + 64, top + H - 24, 20, 20).build())
                    .active = amPage > 0;
            addRenderableWidget(Button.builder(Component.literal("▼"), b -> {
                amPage = Math.min(pages - 1, amPage + 1);
                playing = -1;
                rebuild();
            }).bounds(x + 86, top + H - 24, 20, 20).build())
                    .active = amPage < pages - 1;
        }
        addRenderableWidget(Button.builder(Component.translatable("garbenex.phone.back"), b -> {
            machine = false;
            playing = -1;
            rebuild();
        }).bounds(x, top + H - 24, 60, 20).build());
        // The clear button appears only when there are messages; it sends "#AM_CLEAR" through the
        // dial payload and empties the local copy without waiting for a reply.
        if (!messages.isEmpty()) {
            addRenderableWidget(Button.builder(Component.translatable("garbenex.am.clear")
                    .withStyle(ChatFormatting.RED), b -> {
                PacketDistributor.sendToServer(new DialPayload(pos, "#AM_CLEAR"));
                messages.clear();
                playing = -1;
                rebuild();
            }).bounds(x + w - 70, top + H - 24, 70, 20).build());
        }
    }

    /**
     * Plays back one message: keypad click + the sound of where it came from; the text types
     * itself out while it plays.
     */
    private void play(int idx) {
        // Resetting playTicks restarts the typed-out text from its first character.
        playing = idx;
        playTicks = 0;
        String m = messages.get(idx);
        String type = msgType(m);
        playUi(ModSounds.PHONE_KEY.get(), 0.7F);
        // Chosen by type: a prefix of whisper or ghost, exactly "dude", or static for anything
        // else.
        SoundEvent s = type.startsWith("whisper") ? ModSounds.WHISPER.get()
                : type.startsWith("ghost") ? ModSounds.GHOST_BREATH.get()
                : type.equals("dude") ? ModSounds.DUDE.get()
                : ModSounds.CALL_STATIC.get();      // everything else: generic static
        playUi(s, 1.0F);
    }

    /**
     * Store 13 is only listed while the player wears the ghost mask.
     */
    private List<ShopCatalog.Store> catalog() {
        Minecraft mc = Minecraft.getInstance();
        // When masked, the shared ClientHooks list itself is returned; otherwise a new list
        // without number "13" is built on each call.
        boolean masked = mc.player != null
                && GhostMaskItem.isWearing(mc.player);
        if (masked) return ClientHooks.catalog;
        List<ShopCatalog.Store> out = new ArrayList<>();
        for (ShopCatalog.Store st : ClientHooks.catalog)
            if (!"13".equals(st.number())) out.add(st);
        return out;
    }

    private int amount() {
        // amountIdx only changes by modulo AMOUNTS.length, so it stays within 0 to 4.
        return AMOUNTS[amountIdx];
    }

    @Override
    protected void init() {
        // init runs when the screen opens and again on resize, so rebuild recomputes left and top
        // each time.
        rebuild();
    }

    private void rebuild() {
        // The parallel buy lists must be emptied along with the widgets, because buildStore only
        // appends and stale entries would misalign the indexes.
        clearWidgets();
        buyButtons.clear();
        buyEntries.clear();
        left = (width - W) / 2;
        top = (height - H) / 2;
        // Counter mode ignores machine and always shows the offer.
        if (counter && store != null) {           // counter: just the offer, no keypad
            buildStore();
            return;
        }
        buildKeypad();                       // left half: the phone itself
        if (machine) {
            buildMachine();
        } else if (store == null) {
            buildDirectory();
        } else {
            buildStore();
        }
    }

    private void buildKeypad() {
        // Keys sit in columns of 30 pixels (i % 3) and rows of 21 pixels (i / 3); "0" at index 10
        // is column 1, row 3.
        int kx = left + 11;
        int ky = top + 50;
        for (int i = 0; i < KEYS.length; i++) {
            String key = KEYS[i];
            int idx = i;
            addRenderableWidget(Button.builder(Component.literal(key), b -> pressKey(key, idx))
                    .bounds(kx + (i % 3) * 30, ky + (i / 3) * 21, 26, 19).build());
        }
        // by = ky + 87, just below the fourth key row, which ends at ky + 82.
        int by = ky + 3 * 28 + 3;                 // call + delete
        addRenderableWidget(Button.builder(Component.translatable("garbenex.phone.call")
                .withStyle(ChatFormatting.GREEN), b -> startCall(dialed))
                .bounds(kx, by, 56, 19).build());
        addRenderableWidget(Button.builder(Component.literal("<"), b -> backspace())
                .bounds(kx + 60, by, 26, 19).build());
        // Closing goes through onClose, which also plays the hang-up sound.
        addRenderableWidget(Button.builder(Component.translatable("garbenex.phone.hangup")
                .withStyle(ChatFormatting.RED), b -> onClose())   // hang up = close the screen
                .bounds(kx, by + 22, 86, 19).build());
    }

    private void buildDirectory() {
        int x = left + PHONE_W + 10;
        int w = W - PHONE_W - 18;
        List<ShopCatalog.Store> stores = catalog();
        // Same ceiling division as the other pagers, with at least one page.
        int pages = Math.max(1, (stores.size() + STORES_PER_PAGE - 1) / STORES_PER_PAGE);
        page = Math.min(page, pages - 1);
        for (int i = 0; i < STORES_PER_PAGE; i++) {
            int index = page * STORES_PER_PAGE + i;
            if (index >= stores.size()) break;
            ShopCatalog.Store s = stores.get(index);
            Component label = Component.literal(s.number() + "   ").withStyle(ChatFormatting.YELLOW)
                    .append(Component.translatable(s.name()).withStyle(ChatFormatting.WHITE));
            // Sets dialed first so the LCD shows the number while it rings, then takes the same
            // startCall path as the keypad.
            addRenderableWidget(Button.builder(label, b -> {
                dialed = s.number();
                startCall(dialed);
            }).bounds(x + 22, top + 30 + i * 24, w - 22, 20).build());
        }
        if (pages > 1) addPager(pages);
        // answering machine button with the message count
        Component am = Component.translatable("garbenex.am.button", messages.size())
                .withStyle(messages.isEmpty() ? ChatFormatting.GRAY : ChatFormatting.GOLD);
        // The button label carries the message count and turns gold when there are messages.
        addRenderableWidget(Button.builder(am, b -> {
            machine = true;
            rebuild();
        }).bounds(x + w - 110, top + H - 26, 110, 20).build());
    }

    private void buildStore() {
        int x = left + PHONE_W + 10;
        int w = W - PHONE_W - 18;
        // Only reached with a non-null store, since rebuild checks store before calling this
        // method.
        List<ShopEntry> entries = store.entries();
        int pages = Math.max(1, (entries.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE);
        page = Math.min(page, pages - 1);
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int index = page * ITEMS_PER_PAGE + i;
            if (index >= entries.size()) break;
            // itemIdx is the index in the full entries list, not the row, and is what order sends
            // to the server.
            int itemIdx = index;
            ShopEntry entry = entries.get(index);
            Button buy = Button.builder(Component.translatable("garbenex.phone.order"),
                    b -> order(itemIdx)).bounds(x + w - 54, top + 32 + i * ROW_H, 54, 20).build();
            buyButtons.add(buy);
            buyEntries.add(entry);
            addRenderableWidget(buy);
        }
        // Sets the buy buttons' state right away instead of waiting for the next tick.
        updateBuyButtons();
        int by = top + H - 26;
        // The store view always gets a pager; with a single page both arrows are disabled.
        addPager(pages);
        addRenderableWidget(Button.builder(Component.literal("x" + amount()), b -> {
            // Cycles 1, 2, 4, 8, 16 and back to 1, then rebuilds so the label and prices follow.
            amountIdx = (amountIdx + 1) % AMOUNTS.length;
            rebuild();
        }).bounds(x + 92, by, 36, 20).tooltip(Tooltip.create(
                Component.translatable("garbenex.phone.amount"))).build());
        addRenderableWidget(Button.builder(Component.translatable("garbenex.phone.back"), b -> {
            if (counter) {                   // opened as a counter: back closes the screen
                onClose();
                return;
            }
            // Leaving a store returns to the directory and clears the dialed number.
            store = null;
            page = 0;
            dialed = "";
            rebuild();
        }).bounds(x + w - 54, by, 54, 20).build());
    }

    private void addPager(int pages) {
        int x = left + PHONE_W + 10;
        int by = top + H - 26;
        // Both arrows change the shared page field and then rebuild, which also clamps it.
        addRenderableWidget(Button.builder(Component.literal("<"), b -> {
            page = Math.max(0, page - 1);
            rebuild();
        }).bounds(x, by, 20, 20).build()).active = page > 0;
        addRenderableWidget(Button.builder(Component.literal(">"), b -> {
            page = Math.min(pages - 1, page + 1);
            rebuild();
        }).bounds(x + 24, by, 20, 20).build()).active = page < pages - 1;
    }

    private void playUi(SoundEvent sound, float pitch) {
        // Plays as a UI sound with the given pitch and volume 0.9.
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(sound, pitch, 0.9F));
    }

    private void pressKey(String key, int idx) {
        // Digits are ignored while a call is ringing.
        if (callingTicks > 0) return;
        // At most 12 characters are kept; extra presses still click but add nothing.
        if (dialed.length() < 12) dialed += key;
        status = null;
        // For example, "#" at index 11 plays at pitch 0.8 + 0.55 = 1.35.
        playUi(ModSounds.PHONE_KEY.get(), 0.8F + idx * 0.05F);   // pitch rises per key
    }

    private void backspace() {
        if (!dialed.isEmpty() && callingTicks == 0) dialed = dialed.substring(0, dialed.length() - 1);
        status = null;
    }

    private void startCall(String number) {
        // A second call while one is ringing is ignored, so the countdown is not restarted.
        if (callingTicks > 0) return;
        if (number.isEmpty()) {
            setStatus(Component.translatable("garbenex.status.enter_number"));
            return;
        }
        pendingNumber = number;              // ring for a short moment…
        // 24 ticks is about 1.2 seconds at the game's 20 ticks per second.
        callingTicks = 24;
        status = null;
        playUi(ModSounds.PHONE_CALLING.get(), 1.0F);
    }

    /** The "ringtone" is over — now try the number. */
    private void finishCall() {
        // Uses the mask-filtered catalog, so without the mask, number 13 is not opened locally and
        // goes to the server like an unknown number.
        ShopCatalog.Store found = ShopCatalog.byNumber(catalog(), pendingNumber);
        if (found != null) {                  // known store: open it locally
            store = found;
            page = 0;
            machine = false;
            setStatus(Component.translatable("garbenex.status.connected"));
            rebuild();
        } else {                              // otherwise ask the server
            setStatus(Component.translatable("garbenex.status.waiting"));
            // The screen stays as it is; the server's answer arrives later through onStatus.
            PacketDistributor.sendToServer(new DialPayload(pos, pendingNumber));
        }
    }

    private void order(int itemIdx) {
        // Also blocks orders while no store is open.
        if (clickCooldown > 0 || store == null) return;
        clickCooldown = 10;
        // Sends the store number, the entry's index in that store and the selected amount.
        PacketDistributor.sendToServer(new OrderPayload(pos, store.number(), itemIdx, amount()));
    }

    private void setStatus(Component text) {
        status = text;
        // The status shows for 70 ticks before tick clears it.
        statusTicks = 70;
    }

    /** Server response: status key and the current discount. */
    public void onStatus(String key, int newDiscount) {
        discount = newDiscount;
        setStatus(Component.translatable(key));
        // These three outcomes end the call: the hang-up sound plays and the dialed number is
        // cleared.
        if (key.endsWith(".no_number") || key.endsWith(".emergency") || key.endsWith(".breathing")) {
            playUi(ModSounds.PHONE_HANGUP.get(), 1.0F);
            dialed = "";
        }
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Typed digits, * and # act like clicking the matching key; the loop finds its index so
        // the click pitch matches.
        if ((c >= '0' && c <= '9') || c == '*' || c == '#') {
            String key = String.valueOf(c);
            int idx = 0;
            for (int i = 0; i < KEYS.length; i++) if (KEYS[i].equals(key)) idx = i;
            pressKey(key, idx);
            return true;
        }
        return super.charTyped(c, modifiers);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 257 || keyCode == 335) {  // enter / numpad enter = call
            startCall(dialed);
            return true;
        }
        if (keyCode == 259) {                    // backspace
            backspace();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private int countEmeralds() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return 0;
        Inventory inv = mc.player.getInventory();
        int total = 0;
        // Counts emeralds in the main inventory and the offhand only.
        for (ItemStack s : inv.items)
            if (s.is(Items.EMERALD)) total += s.getCount();
        for (ItemStack s : inv.offhand)
            if (s.is(Items.EMERALD)) total += s.getCount();
        return total;
    }

    // ---- reputation (store 13) ----

    private boolean killerStore() {
        // Store number "13" turns on the reputation header, locks and the level-4 price cut.
        return store != null && "13".equals(store.number());
    }

    private boolean locked(ShopEntry entry) {
        // An entry is locked only in store 13, and only while the player's reputation level is
        // below the entry's requirement.
        return killerStore()
                && Reputation.level(ClientHooks.reputation)
                < Reputation.required(entry);
    }

    /** Displayed price: promo price, reputation discount, payphone surcharge. */
    private int priceOf(ShopEntry entry) {
        // Free entries stay at 0 and skip PromoCalls; others get the promo price for the chosen
        // amount and discount.
        int p = entry.price() == 0 ? 0 : PromoCalls.finalPrice(
                entry.price(), amount(), discount);
        // Integer arithmetic rounds down: a price of 13 becomes 13 * 80 / 100 = 10.
        if (killerStore() && Reputation.level(ClientHooks.reputation) >= 4)
            p = p * 80 / 100;                       // reputation level 4+: 20% off
        // payphones cost one emerald more
        return p + (isPayphone() ? 1 : 0);
    }

    private void updateBuyButtons() {
        int emeralds = countEmeralds();
        for (int i = 0; i < buyButtons.size(); i++) {
            ShopEntry e = buyEntries.get(i);
            // A button is active only when the entry fits the chosen amount, the player can afford
            // the shown price including any payphone surcharge, and the entry is not locked.
            buyButtons.get(i).active = e.fits(amount())
                    && emeralds >= priceOf(e)
                    && amount() <= 16
                    && !locked(e);        // reputation too low
        }
    }

    @Override
    public void tick() {
        ticks++;
        if (playing >= 0) playTicks++;      // the text types itself out while it plays
        if (clickCooldown > 0) clickCooldown--;
        // Pre-decrement clears the status on the tick it reaches zero and never lets the counter
        // go negative.
        if (statusTicks > 0 && --statusTicks == 0) status = null;
        // finishCall runs exactly once, on the tick the countdown reaches zero.
        if (callingTicks > 0 && --callingTicks == 0) finishCall();
        // Running every tick keeps the buy buttons in step with inventory and reputation changes.
        updateBuyButtons();
    }

    @Override
    public void onClose() {
        // Every way of closing, including hang-up and a counter's back button, plays the hang-up
        // sound.
        playUi(ModSounds.PHONE_HANGUP.get(), 1.2F);
        super.onClose();
    }

    /**
     * The device body behind everything: phone (left) + the panel for machine/store directly
     * adjacent on the right.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Later fills paint over earlier ones, so each frame is drawn before its inset face.
        g.fill(0, 0, width, height, 0xA0000000);
        // phone shell (left)
        g.fill(left - 3, top - 3, left + PHONE_W + 3, top + H + 3, 0xFF0C0C10);
        g.fill(left - 1, top - 1, left + PHONE_W + 1, top + H + 1, 0xFF3A3A46);
        g.fill(left, top, left + PHONE_W, top + H, 0xFF22222A);
        // LCD glass (left upper)
        int lx = left + 8;
        int ly = top + 8;
        g.fill(lx - 1, ly - 1, lx + PHONE_W - 15, ly + 35, 0xFF0A0A0A);
        g.fill(lx, ly, lx + PHONE_W - 16, ly + 34, 0xFF9DBF8A);
        g.fill(lx, ly + 34 - 2, lx + PHONE_W - 16, ly + 34, 0xFF86A874);
        // panel casing directly beside the numpad (right)
        int rx = left + PHONE_W + 6;
        g.fill(rx - 2, top - 3, left + W + 3, top + H + 3, 0xFF0C0C10);   // frame
        g.fill(rx, top - 1, left + W + 1, top + H + 1, 0xFF2E3A4A);
        g.fill(rx + 1, top, left + W, top + H, 0xFF0E1620);
        g.fill(rx + 1, top, left + W, top + 24, 0xFF16324A);              // faceplate
        g.fill(rx + 1, top + 24, left + W, top + 25, 0xFF2E6A9A);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The LCD and panel text are drawn after the widgets so they sit on top.
        super.render(g, mouseX, mouseY, partialTick);
        // ---- LCD display (left): number / call state + status line ----
        renderLcd(g);
        renderPanel(g);
    }

    private void renderLcd(GuiGraphics g) {
        int lx = left + 11;
        int ly = top + 12;
        int lcdW = PHONE_W - 22;
        int ink = 0x1E2A18;
        String line1;
        if (callingTicks > 0) {
            // The dots cycle from none to three, one step every 5 ticks.
            int dots = (ticks / 5) % 4;
            line1 = Component.translatable("garbenex.status.calling").getString()
                    + ".".repeat(dots);
        } else {
            // The cursor blinks on and off every 10 ticks.
            line1 = dialed.isEmpty() ? "_" : dialed + (ticks / 10 % 2 == 0 ? "_" : ""); // cursor
        }
        // Cut to the 86-pixel LCD width rather than wrapped.
        g.drawString(font, font.plainSubstrByWidth(line1, lcdW), lx, ly, ink, false);
        // A status always wins; otherwise the line switches every 60 ticks between the player's
        // own number and the discount, or the emerald balance when there is no discount.
        Component line2 = status != null ? status
                : (ticks / 60) % 2 == 1 && Minecraft.getInstance().player != null
                ? Component.translatable("garbenex.phone.my_number",
                PhoneNumbers.of(Minecraft.getInstance().player.getUUID()))
                : discount > 0
                ? Component.translatable("garbenex.phone.discount", discount)
                : Component.translatable("garbenex.phone.balance", countEmeralds());
        List<FormattedCharSequence> lines = font.split(line2, lcdW);
        // Only the first two wrapped lines fit on the LCD.
        for (int i = 0; i < Math.min(2, lines.size()); i++)
            g.drawString(font, lines.get(i), lx, ly + 11 + i * 9, ink, false);
    }

    private void renderPanel(GuiGraphics g) {
        int x = left + PHONE_W + 10;
        int w = W - PHONE_W - 18;
        // title bar of the panel
        if (machine) {
            g.drawString(font, Component.translatable("garbenex.am.title"), x, top + 9, 0xFFFFFF, false);
            if (messages.isEmpty())
                g.drawString(font, Component.translatable("garbenex.am.empty"), x, top + 34, 0x777777, false);
            // Playback display: the text types itself out while it plays
            if (playing >= 0 && playing < messages.size()) {
                String m = messages.get(playing);
                String type = msgType(m);
                String text = msgText(m);
                // At two ticks per character, 40 ticks of playback show the first 20 characters.
                int shown = Math.min(text.length(), playTicks / 2);       // ~10 chars/sec
                List<FormattedCharSequence> lines = font.split(
                        Component.literal(text.substring(0, shown)), w - 8);
                // The text box starts below the rows on the current page: with 12 messages on page
                // 2, min(5, 12 - 10) = 2 rows give top + 30 + 44 + 4.
                int y = top + 30 + Math.min(ITEMS_PER_PAGE, messages.size() - amPage * ITEMS_PER_PAGE) * 22 + 4;
                g.fill(x - 2, y - 2, x + w + 2, top + H - 28, 0xFF0A0F14);
                boolean creepy = type.startsWith("ghost") || type.startsWith("whisper");
                // Lines stop above the bottom buttons; for whisper messages a line shifts one
                // pixel whenever (ticks + i) % 7 == 0.
                for (int i = 0; i < lines.size() && y + i * 9 < top + H - 36; i++)
                    g.drawString(font, lines.get(i),
                            x + 2 + (type.startsWith("whisper") && (ticks + i) % 7 == 0 ? 1 : 0),
                            y + 2 + i * 9, creepy ? 0xCC4444 : 0xCCDDEE, false);
            }
            return;
        }
        Component header = store == null
                ? Component.translatable("garbenex.phone.directory")
                : Component.literal(store.number() + "  ").append(Component.translatable(store.name()));
        // store 13: reputation points and title under the header
        if (killerStore()) {
            // The header moves up to make room for a red line with the reputation points and the
            // title key for the current level.
            int lvl = Reputation.level(ClientHooks.reputation);
            Component rep = Component.translatable("garbenex.rep.short",
                    ClientHooks.reputation,
                    Component.translatable("garbenex.rep.title" + lvl));
            g.drawString(font, header, x, top + 3, 0xFFFFFF, false);
            g.drawString(font, font.plainSubstrByWidth(rep.getString(), w - 50),
                    x, top + 13, 0xFF5555, false);
        } else {
            g.drawString(font, header, x, top + 9, 0xFFFFFF, false);
        }
        // balance top right (the wallet)
        String bal = String.valueOf(countEmeralds());
        // The balance is right-aligned 8 pixels from the edge, with the emerald icon 18 pixels to
        // its left.
        int balX = left + W - 8 - font.width(bal);
        g.drawString(font, bal, balX, top + 9, 0x55FF55, false);
        g.renderItem(new ItemStack(Items.EMERALD), balX - 18, top + 4);
        // directory: number + store icon per row
        if (store == null) {
            List<ShopCatalog.Store> stores = catalog();
            for (int i = 0; i < STORES_PER_PAGE; i++) {
                int index = page * STORES_PER_PAGE + i;
                if (index >= stores.size()) break;
                // An icon id that cannot be parsed gives an empty stack, so that row shows no
                // icon.
                ResourceLocation rl = ResourceLocation.tryParse(
                        stores.get(index).iconItem());
                ItemStack icon = rl == null ? ItemStack.EMPTY
                        : new ItemStack(BuiltInRegistries.ITEM.get(rl));
                g.renderItem(icon, x + 2, top + 32 + i * 24);
            }
            return;
        }
        // store: rows with icon, name, size, price
        List<ShopEntry> entries = store.entries();
        int emeralds = countEmeralds();
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int index = page * ITEMS_PER_PAGE + i;
            if (index >= entries.size()) break;
            ShopEntry e = entries.get(index);
            int y = top + 30 + i * ROW_H;
            // alternating background on panel for legibility
            g.fill(x - 2, y - 1, x + w + 2, y + 25, i % 2 == 0 ? 0x30FFFFFF : 0x18FFFFFF);
            ItemStack icon = e.icon();
            g.renderItem(icon, x + 1, y + 4);
            // The count drawn on the icon is the entry's count times the amount, shown only when
            // it is above 1.
            int total = e.count() * amount();
            g.renderItemDecorations(font, icon, x + 1, y + 4, total > 1 ? String.valueOf(total) : null);
            // 206 - 130 leaves 76 pixels for the name and box text, clear of the price.
            int textW = w - 130;     // reserve space for price
            String name = font.plainSubstrByWidth(e.item().getDescription().getString(), textW);
            g.drawString(font, name, x + 22, y + 2, 0xFFFFFF, false);
            // The second line shows the required rank when locked, otherwise the box type and
            // effective size when the amount fits, otherwise a red "too big".
            Component box = locked(e)
                    ? Component.translatable("garbenex.rep.need",
                    Component.translatable("garbenex.rep.title" + Reputation.required(e)))
                    : e.fits(amount())
                    ? Component.translatable("garbenex.box." + e.boxType().id)
                    .append(", ").append(Component.translatable("garbenex.box." + e.effectiveSize(amount()).id))
                    : Component.translatable("garbenex.phone.too_big").withStyle(ChatFormatting.RED);
            g.drawString(font, font.plainSubstrByWidth(box.getString(), textW),
                    x + 22, y + 13, e.fits(amount()) && !locked(e) ? 0x8899AA : 0xFF5555, false);
            // price with emerald (reddened if you can't afford)
            int price = priceOf(e);
            String p = String.valueOf(price);
            int px = x + w - 58 - font.width(p);
            // The price turns red when the counted emeralds fall short.
            g.drawString(font, p, px, y + 8, emeralds >= price ? 0x55FF55 : 0xFF5555, false);
            g.renderItem(new ItemStack(Items.EMERALD), px - 17, y + 4);
            if (discount > 0 && price > 0) {
                // The old price is the base price times the amount, without the promo, reputation
                // cut or surcharge, and appears only while a discount applies.
                String old = String.valueOf(e.price() * amount());
                g.drawString(font, old, px - 17 - font.width(old) - 2, y + 8, 0x666666, false);
            }
        }
        // store page indicator
        int pages = Math.max(1, (entries.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE);
        // Shown 1-based, so the first page reads "1/pages".
        g.drawString(font, (page + 1) + "/" + pages, x + 50, top + H - 20, 0xAAAAAA, false);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the phone is open.
        return false;
    }
}
