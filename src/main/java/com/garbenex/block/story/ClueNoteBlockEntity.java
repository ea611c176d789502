/*
 * Holds a clue note's riddle index and its three answer choices. setup() sets them, and they are
 * saved and synced to clients under "Riddle" and "Choices". answer() checks the picked choice
 * against the player's campaign and records whether it matched. It always grants evidence and an
 * evidence bag, then reacts with praise or a scare, and finally burns the block away.
 */
package com.garbenex.block.story;

import com.garbenex.ModAdvancements;
import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.campaign.CampaignData;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.StalkCampaign;
import com.garbenex.entity.DetectiveEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClueNoteBlockEntity extends BlockEntity
{
	private int riddle;
	/**
	 * Stays 0, 1, 2 until setup() or a loaded tag replaces it.
	 */
	private int[] choices = { 0, 1, 2 };

	public ClueNoteBlockEntity( BlockPos pos, BlockState state )
	{
		super( ModContent.CLUE_NOTE_BE.get(), pos, state );
	}

	public int riddle()
	{
		return this.riddle;
	}

	public int[] choices()
	{
		return this.choices;
	}

	public void setup( int riddle, int[] choices )
	{
		this.riddle = riddle;
		this.choices = choices;
		setChanged();
		// The block update pushes the new riddle and choices to clients via getUpdateTag. Without
		// a level, only the saved data changes.
		if ( level != null )
			level.sendBlockUpdated( worldPosition, getBlockState(), getBlockState(), 3 );
	}

	/**
	 * Player picked a choice. The clue counts as solved when it matches the
	 * campaign's next variant; either way the note burns away.
	 */
	public void answer( ServerPlayer player, int idx )
	{
		// An out-of-range index returns early, so nothing is changed, given or removed.
		if ( idx < 0 || idx >= this.choices.length )
			return;
		// Also does nothing off the server or before the entity has a level.
		if ( !( level instanceof ServerLevel sl ) )
			return;

		CampaignData data = CampaignData.get( player.server );
		StalkCampaign c = data.get( player.getUUID() );
		// The answer is right only when the player has a campaign, its nextVariant is non-negative
		// and the picked choice equals it. For example, with choices {4, 7, 2}, idx 1 and
		// nextVariant 7 the answer is right. A nextVariant of -1 never matches.
		boolean right = c != null && c.nextVariant >= 0 && this.choices[idx] == c.nextVariant;
		if ( c != null )
		{
			// A wrong answer sets clueSolved back to false, so the latest answer decides. setDirty
			// marks the campaign data for saving.
			c.clueSolved = right;
			data.setDirty();
		}
		DetectiveEntity.evidence( player, 1 );

		// The paper burns either way - but the evidence comes with it
		ItemStack bag = new ItemStack( ModExtras.EVIDENCE_BAG.get() );
		if ( !player.getInventory().add( bag ) )
			player.drop( bag, false );

		if ( right )
		{
			player.sendSystemMessage( Component.translatable( "garbenex.clue.right" ).withStyle( ChatFormatting.GREEN ) );
			ModAdvancements.award( player, "detective" );
		}
		else
		{
			CampaignManager.ghostSays( player, "garbenex.clue.wrong" );
			CampaignManager.jumpscare( player, 1 );
		}

		sl.sendParticles( ParticleTypes.FLAME, worldPosition.getX() + 0.5, worldPosition.getY() + 0.2, worldPosition.getZ() + 0.5, 15, 0.25, 0.05, 0.25, 0.01 );
		sl.playSound( null, worldPosition, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.8f, 1.4f );
		// Removal comes last, after the particles and sound have used the position. The block
		// entity goes with the block.
		sl.removeBlock( worldPosition, false );
	}

	@Override
	protected void saveAdditional( CompoundTag tag, HolderLookup.Provider r )
	{
		super.saveAdditional( tag, r );
		tag.putInt( "Riddle", this.riddle );
		tag.putIntArray( "Choices", this.choices );
	}

	@Override
	protected void loadAdditional( CompoundTag tag, HolderLookup.Provider r )
	{
		super.loadAdditional( tag, r );
		this.riddle = tag.getInt( "Riddle" );
		int[] ch = tag.getIntArray( "Choices" );
		// Only an array of exactly three is accepted. Any other length, including a missing tag
		// that yields an empty array, keeps the current choices.
		if ( ch.length == 3 )
			this.choices = ch;
	}

	@Override
	public CompoundTag getUpdateTag( HolderLookup.Provider r )
	{
		// Sends the full saved data, riddle and choices included, so the client's copy matches the
		// server.
		return saveWithoutMetadata( r );
	}

	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket()
	{
		return ClientboundBlockEntityDataPacket.create( this );
	}
}
