/*
 * Sets up the mod when the loader builds it: content, sounds, components and the common config are
 * registered, and listeners are hooked onto the mod bus and the game event bus. Network payloads
 * are bound to their handlers in one place, pairing each client-bound or server-bound message with
 * its codec. Every server-bound handler defers its work to the main thread and ignores senders
 * that are not server players before passing the payload's fields on to game logic. Entity
 * attribute sets are supplied at load time, and the shop catalog is loaded each time a server
 * starts.
 */
package com.garbenex;

import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.net.AdrenalinePayload;
import com.garbenex.net.CallChatPayload;
import com.garbenex.net.CallLinePayload;
import com.garbenex.net.ClueAnswerPayload;
import com.garbenex.net.DialPayload;
import com.garbenex.net.FigurineDesignPayload;
import com.garbenex.net.FigurineDesignerPayload;
import com.garbenex.net.GhostOutcomePayload;
import com.garbenex.net.GrabInputPayload;
import com.garbenex.net.GrabSyncPayload;
import com.garbenex.net.JumpscarePayload;
import com.garbenex.net.KillerActionPayload;
import com.garbenex.net.KillerHudPayload;
import com.garbenex.net.KillerPhonePayload;
import com.garbenex.net.MobileActionPayload;
import com.garbenex.net.MobileSyncPayload;
import com.garbenex.net.NpcChoicePayload;
import com.garbenex.net.NpcDialogPayload;
import com.garbenex.net.OpenPhonePayload;
import com.garbenex.net.OrderPayload;
import com.garbenex.net.PhoneStatusPayload;
import com.garbenex.net.RepPayload;
import com.garbenex.net.ServerHandlers;
import com.garbenex.shop.ShopCatalog;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The annotation value must match the mod id declared in the loader metadata, so MODID is the
 * single source used here and by id().
 */
@Mod(GarbeNexMod.MODID)
public class GarbeNexMod {

    /**
     * Namespace for every ResourceLocation this mod creates through id().
     */
    public static final String MODID = "garbenex";
    /**
     * Builds an id in this mod's namespace, e.g. id("candy") gives "garbenex:candy".
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /**
     * The loader constructs this once and injects the mod bus and container; everything registered
     * here must happen before registry freeze, which is why it is done in the constructor rather
     * than in a later event.
     */
    public GarbeNexMod(IEventBus modBus, ModContainer container) {
        ModRegistry.register(modBus);
        ModSounds.register(modBus);
        ModComponents.register(modBus);
        // COMMON config is loaded on both sides, so Config values read by shared code exist on
        // client and server alike.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Payload and attribute events fire on the mod bus, while server start, commands and
        // logout fire on the game bus; swapping buses would leave these listeners never called.
        modBus.addListener(this::registerPayloads);
        modBus.addListener(this::registerAttributes);
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
        NeoForge.EVENT_BUS.addListener(ModCommands::register);
        // Lets the call system release a player's call state when they leave; non-server players
        // are skipped by the pattern check.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) com.garbenex.calls.PlayerCalls.logout(sp);
        });
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // All payloads below share this protocol version string; NeoForge compares it between
        // client and server, so it has to change whenever a payload's codec or meaning changes.
        PayloadRegistrar r = event.registrar("8");
        // Client-bound payloads: the server sends these and the handler runs on the receiving
        // client.
        r.playToClient(OpenPhonePayload.TYPE, OpenPhonePayload.CODEC, ServerHandlers::handleOpenPhone);
        r.playToClient(PhoneStatusPayload.TYPE, PhoneStatusPayload.CODEC, ServerHandlers::handlePhoneStatus);
        r.playToClient(JumpscarePayload.TYPE, JumpscarePayload.CODEC, ServerHandlers::handleJumpscare);
        // Server-bound payloads: sent by the client and handled on the server.
        r.playToServer(OrderPayload.TYPE, OrderPayload.CODEC, ServerHandlers::handleOrder);
        r.playToServer(DialPayload.TYPE, DialPayload.CODEC, ServerHandlers::handleDial);
        r.playToServer(GhostOutcomePayload.TYPE, GhostOutcomePayload.CODEC, ServerHandlers::handleGhostOutcome);
        r.playToClient(CallLinePayload.TYPE, CallLinePayload.CODEC, ServerHandlers::handleCallLine);
        r.playToServer(CallChatPayload.TYPE, CallChatPayload.CODEC, ServerHandlers::handleCallChat);
        r.playToServer(ClueAnswerPayload.TYPE, ClueAnswerPayload.CODEC, ServerHandlers::handleClueAnswer);
        // enqueueWork moves the handler off the network thread onto the main thread, where
        // touching game or client state is allowed.
        r.playToClient(MobileSyncPayload.TYPE, MobileSyncPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> com.garbenex.client.ClientHooks.mobileSync(p.data())));
        r.playToClient(RepPayload.TYPE, RepPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> com.garbenex.client.ClientHooks.reputation = p.points()));
        r.playToClient(AdrenalinePayload.TYPE, AdrenalinePayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> com.garbenex.client.ClientHooks.adrenaline(p.ticks())));
        r.playToClient(NpcDialogPayload.TYPE, NpcDialogPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> com.garbenex.client.ClientHooks.npcDialog(p)));
        // The entity is looked up by its numeric id in the sender's own level; if no entity has
        // that id there, getEntity returns null and that null is handed to NpcTalk.choose
        // unchanged.
        r.playToServer(NpcChoicePayload.TYPE, NpcChoicePayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) com.garbenex.entity.NpcTalk.choose(
                            sp, sp.serverLevel().getEntity(p.entity()), p.option());
                }));
        r.playToClient(KillerPhonePayload.TYPE, KillerPhonePayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> com.garbenex.client.ClientHooks.killerPhone(p.data(), p.open())));
        r.playToServer(KillerActionPayload.TYPE, KillerActionPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    // The action string is matched in a fixed order against three exact,
                    // case-sensitive values; for example "ability_next" goes to
                    // KillerAbilities.next, while any other string such as "accept" falls through
                    // to KillerContracts.action together with the argument.
                    if (ctx.player() instanceof ServerPlayer sp) {
                        if (p.action().equals("police")) com.garbenex.campaign.Police.call(sp);
                        else if (p.action().equals("ability")) com.garbenex.campaign.KillerAbilities.use(sp);
                        else if (p.action().equals("ability_next")) com.garbenex.campaign.KillerAbilities.next(sp);
                        else com.garbenex.campaign.KillerContracts.action(sp, p.action(), p.arg());
                    }
                }));
        r.playToClient(KillerHudPayload.TYPE, KillerHudPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> com.garbenex.client.ClientHooks.killerHud(p)));
        r.playToClient(FigurineDesignerPayload.TYPE, FigurineDesignerPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> com.garbenex.client.ClientHooks.figurineDesigner(p)));
        // The design spec and the finish flag are both forwarded, so the same payload serves both
        // intermediate edits and the final submit.
        r.playToServer(FigurineDesignPayload.TYPE, FigurineDesignPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp)
                        com.garbenex.shop.CustomFigurines.design(sp, p.spec(), p.finish());
                }));
        r.playToClient(GrabSyncPayload.TYPE, GrabSyncPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> com.garbenex.client.GrabClient.sync(p)));
        r.playToServer(GrabInputPayload.TYPE, GrabInputPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp)
                        com.garbenex.campaign.Grabs.input(sp, p.action());
                }));
        r.playToServer(MobileActionPayload.TYPE, MobileActionPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp)
                        com.garbenex.mobile.MobileData.action(sp, p.action(), p.arg());
                }));
    }

    /**
     * Every living entity type needs an attribute set put here or it cannot be spawned; the ghost
     * pup and town resident reuse vanilla wolf and villager attributes, and two entity types share
     * the DuoEntity attributes.
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModRegistry.GHOSTFACE.get(), GhostfaceEntity.createAttributes().build());
        event.put(ModContent.DIRECTOR.get(), com.garbenex.entity.boss.DirectorEntity.createAttributes().build());
        event.put(ModContent.FILM_CAMERA.get(), com.garbenex.entity.boss.FilmCameraEntity.createAttributes().build());
        event.put(ModContent.GHOST_PUP.get(), net.minecraft.world.entity.animal.Wolf.createAttributes().build());
        event.put(ModContent.DOPPELGANGER.get(), com.garbenex.entity.DoppelgangerEntity.createAttributes().build());
        event.put(ModExtras.DETECTIVE.get(), com.garbenex.entity.DetectiveEntity.createAttributes().build());
        event.put(ModExtras.CROW.get(), com.garbenex.entity.CrowEntity.createAttributes().build());
        event.put(ModExtras.JOURNALIST.get(), com.garbenex.entity.JournalistEntity.createAttributes().build());
        event.put(ModExtras.VOINKS.get(), com.garbenex.entity.DuoEntity.createAttributes().build());
        event.put(ModExtras.WORKER.get(), com.garbenex.entity.WorkerEntity.createAttributes().build());
        event.put(ModExtras.IMMPOLY.get(), com.garbenex.entity.DuoEntity.createAttributes().build());
        event.put(ModExtras.POLICE_OFFICER.get(), com.garbenex.entity.PoliceOfficerEntity.createAttributes().build());
        event.put(ModExtras.PRISONER.get(), com.garbenex.entity.PrisonerEntity.createAttributes().build());
        event.put(ModExtras.SCREENWRITER.get(), com.garbenex.entity.boss.ScreenwriterEntity.createAttributes().build());
        event.put(ModTown.RESIDENT.get(), net.minecraft.world.entity.npc.Villager.createAttributes().build());
    }

    /**
     * Loading the catalog on each server start means that, within a single game session, every
     * world gets a freshly loaded catalog before any player can order from it.
     */
    private void onServerStarting(ServerStartingEvent event) {
        ShopCatalog.load();
    }
}
