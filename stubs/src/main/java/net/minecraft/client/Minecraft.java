// Stand-in of the host's type net.minecraft.client.Minecraft, written from the mod's own calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ArmorStandRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The client singleton. In one process with the server (single player): load() fires the client's
 * loading events, open() joins the server's player, tick() runs a client tick after each server
 * tick, renderFrame() draws one frame (which records the strings drawn and runs the renderers), and
 * setScreen swaps screens (removed() on the old one, init on the new one).
 */
public class Minecraft {
    /** Size of the GUI, in GUI pixels. */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    /** How far entities and block entities are drawn from the camera, in blocks. */
    private static final int RENDER_DISTANCE = 64;

    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final List<RegisterGuiLayersEvent.Entry> guiLayers = new ArrayList<>();
    private final Map<Item, IClientItemExtensions> itemExtensions = new HashMap<>();
    private ClientPacketListener connection;
    private ServerPlayer serverPlayer;
    private Entity cameraEntity;
    private boolean shiftHeld;
    private float partialTick;
    private final DeltaTracker timer = runsNormally -> partialTick;

    private Minecraft() {
        keyMappings.add(options.keyAttack);
        keyMappings.add(options.keyUse);
        keyMappings.add(options.keyJump);
        keyMappings.add(options.keyTogglePerspective);
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen newScreen) {
        Screen old = this.screen;
        this.screen = newScreen;
        if (old != null && old != newScreen) old.removed();
        if (newScreen != null) newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    // ------------------------------------------------------------------ loading

    /**
     * Host use: the client's part of loading the mods, on the mod bus after the registration:
     * client setup, model layers (baked into the model set), renderers, their layers, key
     * mappings, HUD layers, client item extensions and extra models.
     */
    public void load(IEventBus modBus) {
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions()).getLayers()
                .forEach((layer, definition) -> entityModels.register(layer, definition.get()));
        EntityRenderersEvent.RegisterRenderers registered = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(itemRenderer, blockRenderer,
                itemInHandRenderer, entityModels, font);
        // The host's own renderers the mods may add layers to, then the mods' renderers.
        Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
        renderers.put(EntityType.VILLAGER, new VillagerRenderer(context));
        renderers.put(EntityType.ARMOR_STAND, new ArmorStandRenderer(context));
        renderers.put(EntityType.WOLF, new WolfRenderer(context));
        registered.getEntityRenderers().forEach((type, provider) -> renderers.put(type, provider.create(context)));
        Map<PlayerSkin.Model, EntityRenderer<? extends AbstractClientPlayer>> skins = new EnumMap<>(PlayerSkin.Model.class);
        skins.put(PlayerSkin.Model.WIDE, new PlayerRenderer(context, false));
        skins.put(PlayerSkin.Model.SLIM, new PlayerRenderer(context, true));
        renderers.forEach(entityRenderDispatcher::register);
        skins.forEach(entityRenderDispatcher::registerPlayer);
        BlockEntityRendererProvider.Context blockContext = new BlockEntityRendererProvider.Context(itemRenderer,
                entityModels, font);
        registered.getBlockEntityRenderers()
                .forEach((type, provider) -> blockEntityRenderDispatcher.register(type, provider.create(blockContext)));
        modBus.post(new EntityRenderersEvent.AddLayers(renderers, skins, context));
        keyMappings.addAll(modBus.post(new RegisterKeyMappingsEvent()).getMappings());
        guiLayers.addAll(modBus.post(new RegisterGuiLayersEvent()).getLayers());
        itemExtensions.putAll(modBus.post(new RegisterClientExtensionsEvent()).getItems());
        modBus.post(new ModelEvent.RegisterAdditional()).getModels().forEach(modelManager::register);
    }

    /** Host use: every key mapping, the game's first, then the mods' in the order registered. */
    public List<KeyMapping> getKeyMappings() {
        return Collections.unmodifiableList(keyMappings);
    }

    /** Host use: the HUD layers, bottom to top. */
    public List<RegisterGuiLayersEvent.Entry> getGuiLayers() {
        return Collections.unmodifiableList(guiLayers);
    }

    /** Host use: the client extensions registered for the item, or null. */
    public IClientItemExtensions getItemExtensions(Item item) {
        return itemExtensions.get(item);
    }

    // ------------------------------------------------------------------ joining

    /**
     * Host use: joins the server as its player (single player): a client level viewing the
     * player's level and a local player following it; payloads to that player reach this client.
     */
    public void open(ServerPlayer server) {
        serverPlayer = server;
        level = new ClientLevel(server.level());
        player = new LocalPlayer(level, server.blockPosition(), server.getGameProfile());
        player.copyFrom(server);
        gameMode = new MultiPlayerGameMode(server);
        connection = new ClientPacketListener();
        connection.addPlayerInfo(server.getUUID(), new PlayerInfo(DefaultPlayerSkin.get(server.getUUID())));
        cameraEntity = player;
        PacketDistributor.clientPlayer = () -> player;
        PacketDistributor.serverPlayer = () -> serverPlayer;
    }

    /** Host use: leaves the server: the screen closes and the level and player go. */
    public void close() {
        setScreen(null);
        PacketDistributor.clientPlayer = () -> null;
        PacketDistributor.serverPlayer = () -> null;
        player = null;
        level = null;
        serverPlayer = null;
        gameMode = null;
        connection = null;
        cameraEntity = null;
        hitResult = null;
    }

    /**
     * Host use: the local player takes the server player's state and looks at what is under the
     * crosshair; when it has just died, its open screen (and the menu it shows) closes.
     */
    public void sync() {
        if (player == null || serverPlayer == null) return;
        if (serverPlayer.level().dimension() != level.dimension()) {
            level = new ClientLevel(serverPlayer.level());
            player.setLevel(level);
        }
        boolean died = !player.isDeadOrDying() && serverPlayer.isDeadOrDying();
        player.copyFrom(serverPlayer);
        if (died) {
            setScreen(null);
            if (serverPlayer.containerMenu != serverPlayer.inventoryMenu) serverPlayer.closeContainer();
        }
        pick();
    }

    /** What the crosshair is on: the nearest entity within 3 blocks, else the block within 4.5. */
    private void pick() {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        Vec3 reach = eye.add(look.scale(4.5));
        HitResult block = level.clip(new ClipContext(eye, reach, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        double best = block.getType() == HitResult.Type.MISS ? 9.0 : Math.min(9.0, block.getLocation().distanceToSqr(eye));
        hitResult = block;
        for (Entity e : level.getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(4.5))) {
            if (e.getId() == player.getId()) continue;
            Vec3 at = e.getBoundingBox().clip(eye, eye.add(look.scale(3.0))).orElse(null);
            if (at != null && at.distanceToSqr(eye) < best) {
                best = at.distanceToSqr(eye);
                hitResult = new EntityHitResult(e, at);
            }
        }
    }

    // ------------------------------------------------------------------ ticking and input

    /**
     * Host use: one client tick (after each server tick): ClientTickEvent.Pre, the screen's tick,
     * the key presses not taken yet, the local player's movement input, ClientTickEvent.Post.
     */
    public void tick() {
        sync();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        handleKeybinds();
        if (player != null) player.clientTick(shiftHeld);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * The game's own keys: the camera switch, and the attack/use presses the Pre listeners left
     * (each asked through InteractionKeyMappingTriggered; an attack at nothing swings the arm).
     * The console aims its clicks with its own lines, so a bare press acts on nothing else.
     */
    private void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) {
            options.setCameraType(options.getCameraType().isFirstPerson() ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
        }
        while (options.keyAttack.consumeClick()) {
            if (player != null && interactionKey(options.keyAttack, InteractionHand.MAIN_HAND)) player.swing(InteractionHand.MAIN_HAND);
        }
        while (options.keyUse.consumeClick()) {
            if (player != null) interactionKey(options.keyUse, InteractionHand.MAIN_HAND);
        }
        while (options.keyJump.consumeClick()) {
            // jumping follows the held key, not presses; the server moves the player
        }
    }

    /**
     * Host use: the attack or use key is about to act with the hand (InteractionKeyMappingTriggered);
     * false when a listener cancelled it (the hand swings only if it asked so).
     */
    public boolean interactionKey(KeyMapping key, InteractionHand hand) {
        InputEvent.InteractionKeyMappingTriggered event =
                NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(key, hand));
        if (!event.isCanceled()) return true;
        if (event.shouldSwingHand() && player != null) player.swing(hand);
        return false;
    }

    /**
     * Host use: a key pressed (with Shift held or not). An open screen gets it (keyPressed, then
     * the character it types); otherwise each key mapping bound to it is pressed and a client
     * tick runs, as the next tick would take the press. False when nothing took the key.
     */
    public boolean pressKey(int keyCode, boolean shift) {
        sync();
        int modifiers = shift ? 1 : 0;
        if (screen != null) {
            Screen target = screen;
            boolean used = target.keyPressed(keyCode, 0, modifiers);
            char c = typedChar(keyCode, shift);
            if (c != 0 && screen == target) used |= target.charTyped(c, modifiers);
            return used;
        }
        boolean bound = false;
        for (KeyMapping mapping : keyMappings) {
            if (mapping.matches(keyCode, 0)) {
                mapping.click();
                bound = true;
            }
        }
        if (bound) {
            shiftHeld = shift;
            try {
                tick();
            } finally {
                shiftHeld = false;
            }
        }
        return bound;
    }

    /** The character a key types (letters, digits, space), or 0. */
    private static char typedChar(int keyCode, boolean shift) {
        if (keyCode >= 'A' && keyCode <= 'Z') return shift ? (char) keyCode : Character.toLowerCase((char) keyCode);
        if (keyCode >= '0' && keyCode <= '9' || keyCode == ' ') return (char) keyCode;
        return 0;
    }

    // ------------------------------------------------------------------ rendering

    /** One frame: what was rendered in the world (renderer per entity and block entity), the HUD drawn and the screen drawn over it (null when none is open). */
    public record Frame(List<String> rendered, GuiGraphics hud, GuiGraphics screen) {
    }

    /**
     * Host use: draws one frame: the camera angles and fog (ViewportEvent), the entities and block
     * entities within 64 blocks of the camera through their renderers and layers, the hands in first
     * person (RenderHandEvent, then the item's hand transform), the HUD layers bottom to top, then
     * the open screen. A renderer that fails is listed with its error.
     */
    public Frame renderFrame(float partialTick) {
        sync();
        setPartialTick(partialTick);
        List<String> rendered = new ArrayList<>();
        if (level != null && player != null) {
            PoseStack pose = new PoseStack();
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            Entity camera = cameraEntity != null ? cameraEntity : player;
            boolean firstPerson = options.getCameraType().isFirstPerson() && camera == player;
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(partialTick,
                    Mth.lerp(partialTick, camera.yRotO, camera.getYRot()), Mth.lerp(partialTick, camera.xRotO, camera.getXRot()), 0.0F));
            pose.mulPose(Axis.ZP.rotationDegrees(angles.getRoll()));
            pose.mulPose(Axis.XP.rotationDegrees(angles.getPitch()));
            pose.mulPose(Axis.YP.rotationDegrees(angles.getYaw() + 180.0F));
            float far = RENDER_DISTANCE * 3.0F;
            NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(partialTick, 0.62F, 0.75F, 1.0F));
            NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(partialTick, FogRenderer.FogMode.FOG_SKY, far, 0.0F, FogShape.SPHERE));
            NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(partialTick, FogRenderer.FogMode.FOG_TERRAIN, far, far * 0.9F, FogShape.CYLINDER));
            Vec3 cam = camera.getEyePosition(partialTick);
            AABB near = new AABB(cam, cam).inflate(RENDER_DISTANCE);
            for (Entity e : level.getEntitiesOfClass(Entity.class, near)) {
                Entity shown = e;
                if (e == serverPlayer) {
                    if (firstPerson) continue; // one's own body is not seen in first person
                    shown = player;
                }
                renderEntity(shown, cam, partialTick, pose, buffers, rendered);
            }
            for (BlockEntity be : level.getAllBlockEntities()) {
                renderBlockEntity(be, cam, partialTick, pose, buffers, rendered);
            }
            if (firstPerson) renderHands(partialTick, rendered);
        }
        GuiGraphics hud = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        for (RegisterGuiLayersEvent.Entry entry : guiLayers) {
            if (entry.layer() != null) entry.layer().render(hud, timer);
        }
        return new Frame(rendered, hud, renderScreen());
    }

    /** Host use: the open screen drawn on its own (mouse outside it), or null when none is open. */
    public GuiGraphics renderScreen() {
        if (screen == null) return null;
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        screen.render(graphics, -1, -1, partialTick);
        return graphics;
    }

    private <E extends Entity> void renderEntity(E e, Vec3 cam, float pt, PoseStack pose,
                                                 MultiBufferSource buffers, List<String> rendered) {
        EntityRenderer<? super E> renderer = entityRenderDispatcher.getRenderer(e);
        if (renderer == null) return;
        String what = renderer.getClass().getSimpleName() + " " + EntityType.getKey(e.getType()) + " #" + e.getId();
        if (renderer instanceof LivingEntityRenderer<?, ?> living && !living.getLayers().isEmpty()) {
            List<String> layers = new ArrayList<>();
            for (Object layer : living.getLayers()) layers.add(layer.getClass().getSimpleName());
            what += " with layers " + String.join(", ", layers);
        }
        try {
            double x = Mth.lerp(pt, e.xo, e.getX()) - cam.x;
            double y = Mth.lerp(pt, e.yo, e.getY()) - cam.y;
            double z = Mth.lerp(pt, e.zo, e.getZ()) - cam.z;
            entityRenderDispatcher.render(e, x, y, z, Mth.lerp(pt, e.yRotO, e.getYRot()), pt, pose, buffers,
                    light(e.blockPosition()));
            if (renderer instanceof LivingEntityRenderer<?, ?> living && living.getModel() instanceof HumanoidModel<?> h
                    && (h.rightArmPose != HumanoidModel.ArmPose.EMPTY || h.leftArmPose != HumanoidModel.ArmPose.EMPTY)) {
                what += ", arm poses " + h.rightArmPose + " " + h.leftArmPose;
            }
            rendered.add(what);
        } catch (RuntimeException | LinkageError ex) {
            rendered.add(what + " failed: " + describe(ex));
        }
    }

    private <T extends BlockEntity> void renderBlockEntity(T be, Vec3 cam, float pt, PoseStack pose,
                                                           MultiBufferSource buffers, List<String> rendered) {
        BlockEntityRenderer<T> renderer = blockEntityRenderDispatcher.getRenderer(be);
        if (renderer == null) return;
        BlockPos pos = be.getBlockPos();
        if (Vec3.atCenterOf(pos).distanceTo(cam) > renderer.getViewDistance()) return;
        String what = renderer.getClass().getSimpleName() + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ();
        try {
            pose.pushPose();
            pose.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
            renderer.render(be, pt, pose, buffers, light(pos), OverlayTexture.NO_OVERLAY);
            pose.popPose();
            rendered.add(what);
        } catch (RuntimeException | LinkageError ex) {
            rendered.add(what + " failed: " + describe(ex));
        }
    }

    /**
     * Each hand in first person, posed from the camera: RenderHandEvent (cancelling hides it), then
     * the held item's hand transform; where the item ends up is listed.
     */
    private void renderHands(float pt, List<String> rendered) {
        float swing = player.swinging ? Math.min(1.0F, (player.swingTime + pt) / 6.0F) : 0.0F;
        HumanoidArm main = player.getMainArm();
        for (InteractionHand hand : InteractionHand.values()) {
            PoseStack pose = new PoseStack();
            String what = "hand " + hand.name().toLowerCase(Locale.ROOT);
            try {
                if (NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, pose, pt)).isCanceled()) {
                    rendered.add(what + " hidden");
                    continue;
                }
                ItemStack stack = player.getItemInHand(hand);
                if (stack.isEmpty()) continue;
                what += " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
                HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? main : main == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
                IClientItemExtensions extensions = itemExtensions.get(stack.getItem());
                if (extensions != null) {
                    extensions.applyForgeHandTransform(pose, player, arm, stack, pt, 0.0F, hand == player.swingingArm ? swing : 0.0F);
                }
                Matrix4f at = pose.last().pose();
                Vector3f move = at.getTranslation(new Vector3f());
                Vector3f turn = at.getEulerAnglesZYX(new Vector3f()).mul(Mth.RAD_TO_DEG);
                rendered.add(String.format(Locale.ROOT, "%s at %.2f %.2f %.2f turned %.0f %.0f %.0f",
                        what, move.x, move.y, move.z, turn.x, turn.y, turn.z));
            } catch (RuntimeException | LinkageError ex) {
                rendered.add(what + " failed: " + describe(ex));
            }
        }
    }

    private int light(BlockPos pos) {
        return LightTexture.pack(level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos));
    }

    /** An error in a line: its type and message, and where in the mod's code it happened. */
    private static String describe(Throwable ex) {
        StringBuilder sb = new StringBuilder(ex.toString());
        for (StackTraceElement el : ex.getStackTrace()) {
            if (el.getClassName().startsWith("com.garbenex")) {
                sb.append(" at ").append(el.getFileName()).append(':').append(el.getLineNumber());
                break;
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ the rest the mod reads

    public DeltaTracker getTimer() {
        return timer;
    }

    /** Host use: the partial tick of the frame being drawn. */
    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Host use: connected (or null when not). */
    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity entity) {
        this.cameraEntity = entity;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    /** Host use: the renderer the entity renderers' context carries. */
    public ItemInHandRenderer getItemInHandRenderer() {
        return itemInHandRenderer;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }
}
