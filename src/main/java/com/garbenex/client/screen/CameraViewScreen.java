/*
 * Shows a full-screen CCTV feed from security cameras near a monitor. open collects camera block
 * entities from loaded chunks within 48 blocks, sorts them nearest first and opens the screen only
 * if at least one is found. init builds a Marker entity, hides the HUD and makes the marker the
 * camera entity. place puts the marker at the selected camera, tick sweeps its yaw, and removed
 * restores the player view and the previous HUD setting. render paints scanlines, static noise, a
 * REC blink, camera number, clock and corner brackets over the world seen through the marker.
 */
package com.garbenex.client.screen;

import com.garbenex.block.defense.SecurityCameraBlock;
import com.garbenex.block.defense.SecurityCameraBlockEntity;
import com.garbenex.entity.GhostfaceEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import org.lwjgl.glfw.GLFW;

/**
 * CCTV — teljes képernyős kameranézet: egy kliens-oldali markert ültetünk a kamera pozíciójába,
 * és arra kapcsoljuk a nézetet.
 */
public class CameraViewScreen extends Screen {
    /**
     * Positions sorted by distance. The list is never empty, because only open builds this screen
     * and it returns when nothing is found.
     */
    private final List<BlockPos> cameras;
    /**
     * Always kept in 0..cameras.size()-1 by cycle's floorMod.
     */
    private int index;
    /**
     * Stays null until the first init. Because init runs again on resize, the null check stops a
     * second marker from being created and keeps hideGuiBefore from being overwritten with true.
     */
    private Marker eye;
    private boolean hideGuiBefore;
    /**
     * Counts screen ticks and drives the sweep, the blinking and the noise timing.
     */
    private int ticks;
    /**
     * place sets this to 8 and tick decrements it, so static shows for 8 ticks after each switch.
     */
    private int switchFx;

    private CameraViewScreen(List<BlockPos> cameras) {
        super(Component.translatable("garbenex.cctv.title"));
        this.cameras = cameras;
    }

    /** A monitor körüli 7x7 chunkban, 48 blokkon belül gyűjtjük a kamera-block-entity-ket,
     *  távolság szerint rendezve. */
    public static void open(BlockPos monitor) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        List<BlockPos> found = new ArrayList<>();
        // The 7x7 chunk grid always covers the 48-block radius horizontally. Chunk cx-3 starts at
        // least 48 blocks west of the monitor, and chunk cx+3 ends at least 48 blocks east of it.
        // The squared-distance test below also counts height.
        int cx = monitor.getX() >> 4, cz = monitor.getZ() >> 4;
        for (int x = cx - 3; x <= cx + 3; x++)
            for (int z = cz - 3; z <= cz + 3; z++) {
                // Chunks that are not loaded on the client are skipped.
                if (!mc.level.hasChunk(x, z)) continue;
                LevelChunk chunk = mc.level.getChunk(x, z);
                for (BlockEntity be : chunk.getBlockEntities().values())
                    if (be instanceof SecurityCameraBlockEntity
                            && be.getBlockPos().distSqr(monitor) < 48 * 48)
                        found.add(be.getBlockPos());
            }
        // With no cameras found, an action-bar message is shown and no screen opens.
        if (found.isEmpty()) {
            mc.player.displayClientMessage(Component.translatable("garbenex.cctv.none")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // Sorting makes CAM 01 the nearest camera.
        found.sort(Comparator.comparingDouble(p -> p.distSqr(monitor)));
        mc.setScreen(new CameraViewScreen(found));
    }

    @Override
    protected void init() {
        Minecraft mc = Minecraft.getInstance();
        if (eye == null && mc.level != null) {
            eye = new Marker(EntityType.MARKER, mc.level);
            hideGuiBefore = mc.options.hideGui;
            // The HUD is hidden while the feed is open. The player's own setting was saved in
            // hideGuiBefore just above, and removed restores it.
            mc.options.hideGui = true;
            place();
            mc.setCameraEntity(eye);
        }
    }

    private void place() {
        Minecraft mc = Minecraft.getInstance();
        BlockPos pos = cameras.get(index);
        BlockState bs = mc.level.getBlockState(pos);
        // If the block is no longer a camera, the view falls back to NORTH instead of reading a
        // FACING property that would not exist.
        Direction facing = bs.getBlock() instanceof SecurityCameraBlock
                ? bs.getValue(SecurityCameraBlock.FACING) : Direction.NORTH;
        // The eye is pushed 0.55 along the facing from the block centre, just past its 0.5
        // half-width. For a camera facing east, stepX is 1, so x = pos + 1.05.
        double x = pos.getX() + .5 + facing.getStepX() * .55;
        double y = pos.getY() + .55;
        double z = pos.getZ() + .5 + facing.getStepZ() * .55;
        eye.setPos(x, y, z);
        // Old and previous positions match the new one, so frame interpolation does not slide the
        // view from the last camera.
        eye.xo = x; eye.yo = y; eye.zo = z;
        eye.xOld = x; eye.yOld = y; eye.zOld = z;
        float yaw = facing.toYRot();
        eye.setYRot(yaw); eye.yRotO = yaw;
        // A pitch of 22 degrees tilts the view downward.
        eye.setXRot(22f); eye.xRotO = 22f;
        switchFx = 8;
    }

    private void cycle(int delta) {
        // floorMod wraps both ways. For example, index 0 with delta -1 and 3 cameras gives 2.
        index = Math.floorMod(index + delta, cameras.size());
        place();
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.6f, 0.4f));
    }

    @Override
    public void tick() {
        ticks++;
        if (switchFx > 0) switchFx--;
        // lassú pásztázás a kamera iránya körül
        Minecraft mc = Minecraft.getInstance();
        BlockPos pos = cameras.get(index);
        // The block check must come before getValue(FACING), which the block would not have once
        // the camera is gone.
        if (mc.level == null || !(mc.level.getBlockState(pos).getBlock() instanceof SecurityCameraBlock)) {
            onClose(); // a kamera már nincs meg -> bezárás
            return;
        }
        Direction facing = mc.level.getBlockState(pos).getValue(SecurityCameraBlock.FACING);
        // The sweep swings ±35 degrees around the facing. Its period is 2π/0.02 ≈ 314 ticks, about
        // 15.7 s at 20 ticks per second.
        float yaw = facing.toYRot() + Mth.sin(ticks * 0.02f) * 35f;
        // The previous-rotation fields are set before the new yaw so rendering interpolates
        // smoothly. Copying xRot into xRotO keeps the pitch steady.
        eye.yRotO = eye.getYRot();
        eye.setYRot(yaw);
        eye.xRotO = eye.getXRot();
    }

    /**
     * Counts as motion when any Ghostface is inside the camera block's box grown by 14 blocks on
     * every side, a 29-block cube. render calls this every frame.
     */
    private boolean motion() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null && !mc.level.getEntitiesOfClass(GhostfaceEntity.class,
                new AABB(cameras.get(index)).inflate(14)).isEmpty();
    }

    @Override
    public boolean keyPressed(int keyCode, int scan, int mods) {
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_A) { cycle(-1); return true; }
        if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_D) { cycle(1); return true; }
        // Other keys, such as Escape, fall through to the default handling.
        return super.keyPressed(keyCode, scan, mods);
    }

    /**
     * The game keeps running so the feed stays live.
     */
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void removed() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.setCameraEntity(mc.player);
        mc.options.hideGui = hideGuiBefore;
        super.removed();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // nincs sötétítés
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        int w = width, h = height;
        // scanline + sötét felső és alsó sáv
        for (int y = 0; y < h; y += 3) g.fill(0, y, w, y + 1, 0x22000000);
        g.fill(0, 0, w, 12, 0x55000000); g.fill(0, h - 14, w, h, 0x55000000);

        // képzaj: jel-hiba villanás kameraváltáskor, vagy mozgásnál időnként
        boolean move = motion();
        // Static appears during the 8 switch ticks, or with motion on 2 of every 9 ticks. The 40
        // streaks get pseudo-random positions from ticks and k, and each is 30+3k pixels wide,
        // clipped to the screen width.
        if (switchFx > 0 || (move && ticks % 9 < 2))
            for (int k = 0; k < 40; k++) {
                int y = (int) ((ticks * 131L + k * 977L) % h);
                int x = (int) ((ticks * 71L + k * 313L) % w);
                g.fill(x, y, Math.min(w, x + 30 + k * 3), y + 1, 0x66FFFFFF);
            }

        // REC + kamera-azonosító + óra
        if (ticks / 10 % 2 == 0) g.fill(8, 4, 13, 9, 0xFFFF2020);
        g.drawString(font, "REC", 16, 3, 0xFFFF4040, false);
        String cam = "CAM " + String.format("%02d", index + 1) + " / "
                + String.format("%02d", cameras.size());
        g.drawString(font, cam, w - 8 - font.width(cam), 3, 0xFFFFFF, false);
        // Adding 6000 makes day time 0 read as 06:00. Hours come from t/1000 and minutes from the
        // remainder, so t = 13500 gives 13:30. Seconds come from the screen's own tick count, not
        // the world clock.
        long t = Minecraft.getInstance().level == null ? 0
                : (Minecraft.getInstance().level.getDayTime() + 6000) % 24000;
        String time = String.format("%02d:%02d:%02d", t / 1000, (t % 1000) * 60 / 1000, (ticks / 20) % 60);
        g.drawString(font, time, 8, h - 11, 0xFFFFFF, false);
        Component help = Component.translatable("garbenex.cctv.hint");
        g.drawString(font, help, w - 8 - font.width(help), h - 11, 0xAAAAAA, false);

        // "MOTION DETECTED": pulzáló piros felirat
        if (move && ticks / 6 % 2 == 0) {
            Component m = Component.translatable("garbenex.cctv.motion")
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
            g.drawCenteredString(font, m, w / 2, 20, 0xFF3030);
        }

        // sarok-keretek + kis célkereszt
        int c = 0xCCFFFFFF, m = 20;
        g.fill(m, m, m + 20, m + 1, c); g.fill(m, m, m + 1, m + 20, c);
        g.fill(w - m - 20, m, w - m, m + 1, c); g.fill(w - m - 1, m, w - m, m + 20, c);
        g.fill(m, h - m - 1, m + 20, h - m, c); g.fill(m, h - m - 20, m + 1, h - m, c);
        g.fill(w - m - 20, h - m - 1, w - m, h - m, c); g.fill(w - m - 1, h - m - 20, w - m, h - m, c);
        g.fill(w / 2 - 6, h / 2, w / 2 + 6, h / 2 + 1, 0x88FFFFFF);
        g.fill(w / 2, h / 2 - 6, w / 2 + 1, h / 2 + 6, 0x88FFFFFF);
    }
}
