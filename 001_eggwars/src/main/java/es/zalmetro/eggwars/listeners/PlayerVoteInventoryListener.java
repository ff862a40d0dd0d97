package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.managers.VoteManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.votes.VoteItem;
import es.zalmetro.eggwars.votes.VoteSection;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * The vote menu ("votes": one entry per section) and a section's menu ("voteSection": its
 * options). VoteSection.open records the section the player is looking at, so a click in the
 * section menu is matched against it.
 */
public class PlayerVoteInventoryListener implements Listener {

	@EventHandler
	public void votesMenu(MultiInventoryClickEvent e) {
		if (!e.getMultiInventory().getId().equals("votes")) return;
		e.setCancelled(true);

		VoteSection section = ManagerUtils.getManager(VoteManager.class).getSectionBySlot(e.getMultiSlot());
		if (section == null) return;
		SoundManager.playSound("votes.openSection", e.getPlayer());
		section.open(ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer()));
	}

	@EventHandler
	public void sectionMenu(MultiInventoryClickEvent e) {
		if (!e.getMultiInventory().getId().equals("voteSection")) return;
		e.setCancelled(true);

		EwPlayer ewp = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		VoteSection section = ewp.getLastVoteSection();
		if (section == null) return;
		VoteItem item = section.getItem(e.getMultiSlot());
		if (item == null) return;
		// vote checks the arena state and the option's permission and tells the player.
		if (section.vote(ewp, item)) {
			SoundManager.playSound("votes.voted", e.getPlayer());
			e.getPlayer().closeInventory();
		} else {
			SoundManager.playSound("votes.cannotVote", e.getPlayer());
		}
	}
}
