/*
 * Registers client-only pieces on the mod event bus as NeoForge fires each startup event. These
 * are item model properties, item render extensions, model layer definitions, extra render layers
 * on vanilla renderers, entity and block entity renderers, HUD layers, additional models and key
 * mappings. Renderers and layers later bake their models by the layer locations defined here, so a
 * definition and its use must share a location. The class also draws the ghost mask's first-person
 * overlay as one of its HUD layers.
 */
package com.garbenex.client;

import com.garbenex.GarbeNexMod;
import com.garbenex.ModAppliances;
import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModTown;
import com.garbenex.item.FlashlightItem;
import com.garbenex.item.GhostKnifeItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Client-only wiring: item properties, client item extensions, model layers,
 * entity and block entity renderers, GUI layers and key mappings.
 */
@EventBusSubscriber(modid = "garbenex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() {
    }

    /**
     * ItemProperties.register is not safe to call from the parallel setup threads, so the
     * registrations are queued with enqueueWork to run on the main thread.
     */
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Item model properties for weapon skins and the flashlight state.
        event.enqueueWork(() -> {
            // Every weapon gets a "skin" property equal to the stack's skin index times 0.25. For
            // example, skin 2 yields 0.5, which item model overrides can match against their
            // predicate thresholds.
            for (var w : ModRegistry.weapons()) {
                ItemProperties.register(w.get(), GarbeNexMod.id("skin"),
                        (stack, level, entity, seed) -> GhostKnifeItem.skinOf(stack) * 0.25F);
            }
            // The flashlight's "on" property is 1 while lit and 0 otherwise, so models can switch
            // on it.
            ItemProperties.register(ModContent.FLASHLIGHT.get(), GarbeNexMod.id("on"),
                    (stack, level, entity, seed) -> FlashlightItem.isOn(stack) ? 1F : 0F);
        });
    }

    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // Figurines all share one lazily created item renderer.
        var figurine = new net.neoforged.neoforge.client.extensions.common.IClientItemExtensions() {
            // Stays null until the first getCustomRenderer call. After that the one instance is
            // reused for every figurine item.
            private FigurineItemRenderer renderer;

            @Override
            public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is created on first use rather than when the extension is
                // registered.
                if (renderer == null) renderer = new FigurineItemRenderer();
                return renderer;
            }
        };
        // The same extension object is registered for each figurine. This is what makes all of
        // them share one renderer.
        com.garbenex.ModExtras.FIGURINES.values().forEach(f -> event.registerItem(figurine, f.get()));

        // Client extensions per weapon, chosen by its style.
        for (var w : ModRegistry.weapons()) {
            // Each weapon gets its own extension, built from the style in its stats.
            var style = w.get().stats().style();
            event.registerItem(new com.garbenex.client.WeaponClientExtensions(style), w.get());
        }
        // The throwing knife has a dedicated extension of its own.
        event.registerItem(new com.garbenex.client.ThrowingKnifeClient(),
                com.garbenex.ModExtras.THROWING_KNIFE.get());
        // The shotgun is held with the crossbow arm pose.
        event.registerItem(new net.neoforged.neoforge.client.extensions.common.IClientItemExtensions() {
            @Override
            public net.minecraft.client.model.HumanoidModel.ArmPose getArmPose(
                    net.minecraft.world.entity.LivingEntity living,
                    net.minecraft.world.InteractionHand hand,
                    net.minecraft.world.item.ItemStack stack) {
                // The crossbow hold is returned for either hand and for any stack of the shotgun.
                return net.minecraft.client.model.HumanoidModel.ArmPose.CROSSBOW_HOLD;
            }
        }, ModRegistry.GHOST_SHOTGUN.get());
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each call pairs a layer location with a factory for its mesh. A renderer that bakes a
        // location not listed here has no model to bake.
        event.registerLayerDefinition(DroneModel.LAYER, DroneModel::createBodyLayer);
        event.registerLayerDefinition(
                com.garbenex.client.ConstructionTruckModel.LAYER,
                com.garbenex.client.ConstructionTruckModel::createBodyLayer);
        event.registerLayerDefinition(GhostfaceModel.LAYER, GhostfaceModel::createBodyLayer);
        event.registerLayerDefinition(XmasAccessoryLayer.LAYER, XmasAccessoryLayer::createLayer);
        event.registerLayerDefinition(PlagueDoctorLayer.LAYER, PlagueDoctorLayer::createLayer);
        event.registerLayerDefinition(ExecutionerLayer.LAYER, ExecutionerLayer::createLayer);
        event.registerLayerDefinition(VillagerHatLayer.LAYER, VillagerHatLayer::createLayer);
        event.registerLayerDefinition(ResidentExtrasLayer.LAYER, ResidentExtrasLayer::createLayer);
        // Resident clothes use one factory for two layers. false builds the WIDE variant and true
        // builds the SLIM variant, matching the two player arm widths.
        event.registerLayerDefinition(ResidentClothesLayer.WIDE,
                () -> ResidentClothesModel.createLayer(false));
        event.registerLayerDefinition(ResidentClothesLayer.SLIM,
                () -> ResidentClothesModel.createLayer(true));
        event.registerLayerDefinition(DirectorModel.LAYER, DirectorModel::createBodyLayer);
        // The ghost pup's costume is defined by a static method on its renderer rather than by a
        // model class.
        event.registerLayerDefinition(com.garbenex.client.GhostPupRenderer.COSTUME,
                com.garbenex.client.GhostPupRenderer::createCostume);
        event.registerLayerDefinition(
                com.garbenex.client.DetectiveModel.LAYER,
                com.garbenex.client.DetectiveModel::createBodyLayer);
        event.registerLayerDefinition(
                com.garbenex.client.DetectivePistolLayer.LAYER,
                com.garbenex.client.DetectivePistolLayer::createLayer);
        event.registerLayerDefinition(
                CrowModel.LAYER, CrowModel::createBodyLayer);
        event.registerLayerDefinition(
                com.garbenex.client.JournalistModel.LAYER,
                com.garbenex.client.JournalistModel::createBodyLayer);
        event.registerLayerDefinition(
                com.garbenex.client.ScreenwriterModel.LAYER,
                com.garbenex.client.ScreenwriterModel::createBodyLayer);
        event.registerLayerDefinition(
                com.garbenex.client.RobeCostumeModel.LAYER,
                com.garbenex.client.RobeCostumeModel::createBodyLayer);
        event.registerLayerDefinition(
                com.garbenex.client.PoliceModel.LAYER,
                com.garbenex.client.PoliceModel::createBodyLayer);
        event.registerLayerDefinition(
                com.garbenex.client.PoliceCarModel.LAYER,
                com.garbenex.client.PoliceCarModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // getRenderer returns whatever renderer is registered. The instanceof checks skip the
        // extra layers if it is not the expected vanilla type.
        var villagerRenderer = event.getRenderer(EntityType.VILLAGER);
        if (villagerRenderer instanceof VillagerRenderer vr) {
            // The costume layer is given the item-in-hand renderer. The hat layer bakes the
            // VillagerHatLayer definition registered in registerLayers.
            vr.addLayer(new VillagerCostumeLayer(vr, event.getContext().getItemInHandRenderer()));
            vr.addLayer(new VillagerHatLayer(vr,
                    event.getEntityModels().bakeLayer(VillagerHatLayer.LAYER)));
        }
        // Robe costume layer on every player skin type.
        for (PlayerSkin.Model skinType : event.getSkins()) {
            var pr = event.getSkin(skinType);
            if (pr instanceof PlayerRenderer playerRenderer) {
                playerRenderer.addLayer(new RobeCostumeLayer<>(
                        playerRenderer, event.getEntityModels(), true));
            }
        }
        // Armor stands get the same robe costume layer.
        var standRenderer = event.getRenderer(EntityType.ARMOR_STAND);
        if (standRenderer instanceof net.minecraft.client.renderer.entity.ArmorStandRenderer asr) {
            // Armor stands get the robe layer with the same arguments as players, so a robe shows
            // on both.
            asr.addLayer(new RobeCostumeLayer<>(asr, event.getEntityModels(), true));
        }
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModRegistry.DRONE.get(), DroneRenderer::new);
        event.registerEntityRenderer(ModTown.RESIDENT.get(), ResidentRenderer::new);
        event.registerEntityRenderer(ModRegistry.GHOSTFACE.get(), GhostfaceRenderer::new);
        event.registerEntityRenderer(ModRegistry.THROWN_KNIFE.get(), ThrownKnifeRenderer::new);
        event.registerEntityRenderer(ModContent.DIRECTOR.get(), DirectorRenderer::new);
        event.registerEntityRenderer(ModContent.FILM_CAMERA.get(), FilmCameraRenderer::new);
        event.registerEntityRenderer(ModContent.GHOST_PUP.get(), GhostPupRenderer::new);
        // Seats use NoopRenderer, so they exist in the world but draw nothing.
        event.registerEntityRenderer(ModContent.SEAT.get(),
                net.minecraft.client.renderer.entity.NoopRenderer::new);
        event.registerEntityRenderer(ModContent.DOPPELGANGER.get(), DoppelgangerRenderer::new);
        event.registerBlockEntityRenderer(ModContent.PROJECTOR_BE.get(), ProjectorRenderer::new);
        event.registerBlockEntityRenderer(ModAppliances.TV_BE.get(), TvRenderer::new);
        event.registerBlockEntityRenderer(ModAppliances.ARCADE_BE.get(), ArcadeRenderer::new);
        event.registerEntityRenderer(ModExtras.DETECTIVE.get(), DetectiveRenderer::new);
        event.registerEntityRenderer(ModExtras.CROW.get(), CrowRenderer::new);
        event.registerEntityRenderer(ModExtras.JOURNALIST.get(), JournalistRenderer::new);
        // VOINKS and IMMPOLY share the DuoRenderer class and are told apart only by the boolean:
        // false for VOINKS, true for IMMPOLY.
        event.registerEntityRenderer(ModExtras.VOINKS.get(),
                ctx -> new DuoRenderer(ctx, false));
        event.registerEntityRenderer(ModExtras.IMMPOLY.get(),
                ctx -> new DuoRenderer(ctx, true));
        event.registerEntityRenderer(ModExtras.WORKER.get(), WorkerRenderer::new);
        event.registerEntityRenderer(ModExtras.CONSTRUCTION_TRUCK.get(),
                ConstructionTruckRenderer::new);
        event.registerEntityRenderer(ModExtras.SCREENWRITER.get(), ScreenwriterRenderer::new);
        event.registerEntityRenderer(ModExtras.POLICE_OFFICER.get(), PoliceRenderer::new);
        event.registerEntityRenderer(ModExtras.POLICE_CAR.get(), PoliceCarRenderer::new);
        event.registerEntityRenderer(ModExtras.PRISONER.get(), PrisonerRenderer::new);
        event.registerBlockEntityRenderer(ModExtras.MASK_RACK_BE.get(), MaskRackRenderer::new);
        event.registerBlockEntityRenderer(ModExtras.DISPLAY_BE.get(), CollectionDisplayRenderer::new);
        event.registerBlockEntityRenderer(ModExtras.TROPHY_STAND_BE.get(), TrophyStandRenderer::new);
        event.registerBlockEntityRenderer(ModExtras.FIGURINE_BE.get(), FigurineRenderer::new);
        event.registerBlockEntityRenderer(ModExtras.TROPHY_BOARD_BE.get(), TrophyBoardRenderer::new);
    }

    @SubscribeEvent
    public static void registerGui(RegisterGuiLayersEvent event) {
        // Placement sets the drawing order. The mask goes above the camera overlays, adrenaline
        // goes under the hotbar, and the killer HUD goes over the hotbar.
        event.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS,
                GarbeNexMod.id("mask_overlay"), (graphics, deltaTracker) -> renderMask(graphics));
        event.registerBelow(VanillaGuiLayers.HOTBAR,
                GarbeNexMod.id("adrenaline"), (g, dt) -> AdrenalineOverlay.render(g));
        event.registerAbove(VanillaGuiLayers.HOTBAR,
                GarbeNexMod.id("killer_hud"), (graphics, deltaTracker) -> KillerHud.render(graphics));
        // registerAboveAll draws the jumpscare after every other layer, so it covers the whole
        // HUD, including the mask.
        event.registerAboveAll(GarbeNexMod.id("jumpscare"),
                (graphics, deltaTracker) -> JumpscareOverlay.render(graphics));
        // The grab overlay receives the partial tick from the delta tracker, which lets it
        // interpolate between game ticks.
        event.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS,
                GarbeNexMod.id("grab"),
                (graphics, dt) -> com.garbenex.client.GrabClient.renderOverlay(graphics,
                        dt.getGameTimeDeltaPartialTick(false)));
    }

    @SubscribeEvent
    public static void registerModels(ModelEvent.RegisterAdditional event) {
        // Register the figurine base models as additional models.
        com.garbenex.client.FigurineRenderer.BASES.values().forEach(event::register);
        // VictimFigure.reset runs at the same point, during the registration of additional models.
        com.garbenex.client.VictimFigure.reset();
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // Both key mappings must be registered here to appear in the controls menu and be polled
        // by the game.
        event.register(KillerHud.ABILITY);
        event.register(KnifeAnimations.INSPECT);
    }

    /** First-person overlay that darkens the screen outside the mask's eye
     *  holes, only while the mask is worn. */
    private static void renderMask(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        // The overlay is drawn only when a player exists, the camera is first person and the mask
        // is worn. In third person, or without the mask, nothing is drawn.
        if (mc.player == null || !mc.options.getCameraType().isFirstPerson()
                || !com.garbenex.item.GhostMaskItem.isWearing(mc.player)) return;
        int w = g.guiWidth(), h = g.guiHeight();

        // The top byte of each color is alpha. 0xE6 is 230 of 255, and 0x80 is 128.
        int dark = 0xE6000000;           // mostly opaque black
        int soft = 0x80000000;           // half-transparent rim
        // Every size is a fraction of the GUI size, so the holes scale with the window. For w=400
        // and h=240, eyeTop is 52 (52.8 truncated), eyeBottom is 172, eyeW is 120 and bridge is
        // 24.
        int eyeTop = (int) (h * 0.22);
        int eyeBottom = (int) (h * 0.72);
        int eyeW = (int) (w * 0.30);
        int bridge = (int) (w * 0.06);
        // Continuing w=400, the left hole spans x 68 to 188 and the right hole spans x 212 to 332.
        // This leaves a 24-pixel bridge, centred on x=200, between them.
        int lx0 = w / 2 - bridge / 2 - eyeW, lx1 = w / 2 - bridge / 2;
        int rx0 = w / 2 + bridge / 2, rx1 = w / 2 + bridge / 2 + eyeW;
        // Dark panels around the two eye holes.
        g.fill(0, 0, w, eyeTop, dark);             // above the eyes
        g.fill(0, eyeBottom, w, h, dark);          // below the eyes
        g.fill(0, eyeTop, lx0, eyeBottom, dark);   // left of the left eye
        g.fill(rx1, eyeTop, w, eyeBottom, dark);   // right of the right eye
        g.fill(lx1, eyeTop, w / 2 + bridge / 2, eyeBottom, dark); // bridge between the eyes
        // thin softer edges around the eye holes
        int edge = Math.max(4, h / 40);
        // The soft strips are drawn after the dark panels so they blend over them. The top and
        // bottom strips span from lx0 to rx1 across both holes and the bridge.
        g.fill(lx0, eyeTop, rx1, eyeTop + edge, soft);
        g.fill(lx0, eyeBottom - edge, rx1, eyeBottom, soft);
        // These two strips sit on the outer sides of the holes.
        g.fill(lx0, eyeTop, lx0 + edge, eyeBottom, soft);
        g.fill(rx1 - edge, eyeTop, rx1, eyeBottom, soft);
        // These last two strips line the inner sides of the holes, next to the bridge.
        g.fill(lx1 - edge, eyeTop, lx1, eyeBottom, soft);
        g.fill(rx0, eyeTop, rx0 + edge, eyeBottom, soft);
    }
}
