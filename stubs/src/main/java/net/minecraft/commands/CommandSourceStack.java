// Stand-in of the host's type net.minecraft.commands.CommandSourceStack, written from the mod's own calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player (or none, for the server console), its permission level, and where replies go. */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;
    private final BiConsumer<Component, Boolean> output;

    /** {@code output} receives each reply and whether it is a failure. */
    public CommandSourceStack(ServerPlayer player, int permissionLevel, BiConsumer<Component, Boolean> output) {
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** {@code broadcastToAdmins} would also tell other operators; the stand-in has only this output. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        output.accept(message.get(), false);
    }

    public void sendFailure(Component message) {
        output.accept(message, true);
    }
}
