/*
 * Drives the plug-in end to end on a scripted server. start writes an edited config and builds
 * that server, which enables the plug-in, and Steve then joins at 0.5, 64, 0.5 facing positive z.
 * Each test drops items, aims Steve, fires Bukkit events through call and advances the scheduler
 * with tick. It then checks the inventory, the world's entities and sounds, and the packets
 * recorded in ProtocolLibrary.SENT. Those packets and the maps Pickup.getpickupitem and
 * Pickup.isItemPickup are static and outlive a server, but each start makes a new Steve, so
 * entries from earlier tests sit under other keys.
 */
package com.norlatec;

import static org.junit.jupiter.api.Assertions.*;

import com.comphenix.protocol.ProtocolLibrary;
import com.norlatec.event.PlayerFkeyPickupEvent;
import com.norlatec.event.PlayerPickupAvailableEffectEvent;
import com.norlatec.function.Pickup;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.v1_12_R1.OldServer;
import standin.v1_16_R3.StandInServer;
import standin.v1_16_R3.StandInServer.StandInPlayer;

class PickupTest {
	@TempDir
	File dir;
	StandInServer server;
	StandInPlayer steve;

	/** Starts a server; each change replaces a shipped config key ("key: value") or unsets it ("key"). */
	void start(boolean old, String... changes) throws Exception {
		String config = new String(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), "UTF-8");
		for (String change : changes) {
			// A change with a colon blanks every line starting with its key and a colon, then
			// appends the change, so "Use_Fkey: false" replaces that key; a change without one,
			// such as "Use_Right-click", only blanks the line and leaves the key unset.
			config = config.replaceAll("(?m)^" + change.split(":")[0] + ":.*", "") + (change.contains(":") ? change + "\n" : "");
		}
		// With no changes no file is written, so enabling must copy the shipped config itself,
		// which the first test checks.
		if (changes.length > 0) {
			new File(dir, "plugins/Pickup").mkdirs();
			Files.write(new File(dir, "plugins/Pickup/config.yml").toPath(), config.getBytes("UTF-8"));
		}
		// OldServer differs only by its package, v1_12_R1, which the plug-in takes as the server
		// version.
		server = old ? new OldServer(dir) : new StandInServer(dir);
		steve = server.join("Steve");
	}

	Location at(double x, double y, double z) {
		return new Location(server.getWorld("world"), x, y, z, 0, 0);
	}

	Item drop(Material type, double x, double z) {
		// Ids count up per server from Steve's 1, so with only Steve joined the first item dropped
		// is entity 2.
		Item item = server.drop(new ItemStack(type, 3), at(x, 64, z));
		aim(item);
		return item;
	}

	void aim(Item item) {
		steve.look(item.getLocation().add(0, 0.25, 0));
	}

	boolean call(Event event) {
		server.callEvent(event);
		// Takes only cancellable events and reports whether a listener cancelled the event.
		return ((Cancellable) event).isCancelled();
	}

	void tick(int n) {
		for (int i = 0; i < n; i++) {
			server.tick();
		}
	}

	String packets() {
		// Gives "[]" when nothing was sent to this Steve, including packets sent to the Steve of
		// an earlier start.
		return ProtocolLibrary.SENT.getOrDefault(steve, Collections.emptyList()).toString();
	}

	@Test
	void enablingWritesConfigAndStartsTheTask() throws Exception {
		start(false);
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/config.yml")),
				Files.readAllBytes(new File(dir, "plugins/Pickup/config.yml").toPath()));
		drop(Material.DIAMOND, 0.5, 3.5);
		tick(1);
		// One tick lights the aimed item: entity 2 gets flag byte 0x40 at metadata index 0.
		assertEquals("[ENTITY_METADATA {0=2} {0=[0=0x40]}]", packets());
	}

	@Test
	void fKeyPullsTheAimedStackIntoTheInventory() throws Exception {
		start(false);
		StandInPlayer alex = server.join("Alex");
		Item item = drop(Material.DIAMOND, 0.5, 3.5);
		alex.look(item.getLocation().add(0, 0.25, 0));
		// Alex presses first at the same item, yet the stack must still end up with Steve.
		call(new PlayerSwapHandItemsEvent(alex));
		// Steve's press is cancelled and swings his hand once.
		assertTrue(call(new PlayerSwapHandItemsEvent(steve)));
		assertEquals(1, steve.swings);
		// A second press on the queued item still gives one stack of 3 and one pickup sound.
		call(new PlayerSwapHandItemsEvent(steve));
		tick(5);
		assertEquals("[3 DIAMOND]", steve.getInventory().contents().toString());
		assertEquals("[]", alex.getInventory().contents().toString());
		assertFalse(server.getWorld("world").getEntities().contains(item));
		assertEquals(Collections.singletonList("entity.item.pickup"), server.getWorld("world").sounds);
	}

	@Test
	void clicksPickUpWhereSet() throws Exception {
		start(false, "Use_Right-click: true", "Use_Left-click: true");
		for (Action action : new Action[] {Action.RIGHT_CLICK_AIR, Action.LEFT_CLICK_AIR}) {
			drop(Material.DIAMOND, 0.5, 3.5);
			// A click that pulls an item is cancelled.
			assertTrue(call(new PlayerInteractEvent(steve, action)));
			tick(5);
		}
		// The two stacks of 3 merge into one slot.
		assertEquals("[6 DIAMOND]", steve.getInventory().contents().toString());
	}

	@Test
	void configSwitches() throws Exception {
		start(false, "Use_Fkey: false", "Use_Right-click");
		drop(Material.DIAMOND, 0.5, 3.5);
		// With Use_Fkey false the F press is still cancelled, yet nothing is queued.
		assertTrue(call(new PlayerSwapHandItemsEvent(steve)));
		assertFalse(call(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR)));
		assertFalse(call(new PlayerInteractEvent(steve, Action.LEFT_CLICK_AIR)));
		assertFalse(Pickup.getpickupitem.containsKey(steve));
		// Unset rather than false, Use_Fkey lets the F key queue the item.
		start(false, "Use_Fkey");
		drop(Material.DIAMOND, 0.5, 3.5);
		call(new PlayerSwapHandItemsEvent(steve));
		assertTrue(Pickup.getpickupitem.containsKey(steve));
	}

	@Test
	void walkOverPickupIsCancelledButForATridentMovingUp() throws Exception {
		start(false);
		assertTrue(call(new PlayerPickupItemEvent(steve, drop(Material.DIAMOND, 0.5, 1))));
		Item trident = drop(Material.TRIDENT, 0.5, 1);
		trident.setVelocity(new Vector(0, 0.5, 0));
		// On this server a trident rising at 0.5 a tick may be picked up by walking over it, while
		// a falling one may not.
		assertFalse(call(new PlayerPickupItemEvent(steve, trident)));
		trident.setVelocity(new Vector(0, -0.5, 0));
		assertTrue(call(new PlayerPickupItemEvent(steve, trident)));
		// On the 1.12 branch even a rising trident is held back.
		start(true);
		trident = drop(Material.TRIDENT, 0.5, 1);
		trident.setVelocity(new Vector(0, 0.5, 0));
		assertTrue(call(new PlayerPickupItemEvent(steve, trident)));
	}

	@Test
	void highlightFollowsTheAim() throws Exception {
		start(false);
		drop(Material.DIAMOND, 0.5, 3.5);
		// Two ticks send one packet, because the highlight is sent only when the aimed item
		// changes.
		tick(2);
		// Dropping the stone turns Steve to it, so the next tick clears entity 2 and lights entity
		// 3.
		drop(Material.STONE, 3.5, 0.5);
		tick(1);
		// Looking straight up aims at nothing and clears entity 3.
		steve.look(at(0.5, 90, 0.5));
		tick(1);
		assertEquals("[ENTITY_METADATA {0=2} {0=[0=0x40]}, ENTITY_METADATA {0=2} {0=[0=0x00]}, "
				+ "ENTITY_METADATA {0=3} {0=[0=0x40]}, ENTITY_METADATA {0=3} {0=[0=0x00]}]", packets());
	}

	@Test
	void otherPluginsCanHoldBackPickupAndHighlight() throws Exception {
		start(false);
		server.registerEvents(new Listener() {
			@EventHandler
			public void onPickup(PlayerFkeyPickupEvent e) {
				e.setCancelled(true);
			}

			@EventHandler
			public void onEffect(PlayerPickupAvailableEffectEvent e) {
				e.setCancelled(true);
			}
		}, null);
		Item item = drop(Material.DIAMOND, 0.5, 3.5);
		// While isItemPickup is true for Steve, an F press queues nothing.
		Pickup.isItemPickup.put(steve, true);
		call(new PlayerSwapHandItemsEvent(steve));
		assertFalse(Pickup.getpickupitem.containsKey(steve));
		Pickup.isItemPickup.remove(steve);
		// The held-back pickup leaves the item queued and the inventory empty, and the cancelled
		// effect sends no packets.
		call(new PlayerSwapHandItemsEvent(steve));
		tick(5);
		assertEquals("[]", packets());
		assertEquals("[]", steve.getInventory().contents().toString());
		assertEquals(Collections.singletonList(item), Pickup.getpickupitem.get(steve));
	}

	@Test
	void aimTakesTheItemNearestTheLineOfSight() throws Exception {
		start(false);
		Item onLine = server.drop(new ItemStack(Material.DIAMOND, 1), at(0.5, 65.37, 2.5));
		Item nearer = server.drop(new ItemStack(Material.STONE, 1), at(0.7, 65.37, 1.7));
		// The eye is at 65.62 looking level along z, and both items lie 0.25 below that line;
		// onLine is 2 ahead with no sideways offset, nearer is 1.2 ahead and 0.2 aside, so the
		// choice goes by distance from the sight line, not from the eye.
		steve.look(at(0.5, 65.62, 9));
		assertSame(onLine, Pickup.getPickup(steve));
		onLine.remove();
		nearer.remove();
		server.drop(new ItemStack(Material.STONE, 1), at(1.8, 65.37, 2.5));
		server.drop(new ItemStack(Material.STONE, 1), at(0.5, 65.37, 7));
		assertNull(Pickup.getPickup(steve));
		// Yet one 0.9 aside at 1 ahead is taken.
		Item close = server.drop(new ItemStack(Material.STONE, 1), at(1.4, 65.37, 1.5));
		assertSame(close, Pickup.getPickup(steve));
	}

	@Test
	void pulledItemsLeaveTheQueue() throws Exception {
		start(false);
		Item item = drop(Material.DIAMOND, 0.5, 3.5);
		call(new PlayerSwapHandItemsEvent(steve));
		// Changing worlds drops the queued item on the next tick.
		steve.moveTo(new Location(server.getWorld("nether"), 0.5, 64, 0.5, 0, 0));
		tick(1);
		assertTrue(Pickup.getpickupitem.get(steve).isEmpty());
		steve.moveTo(at(0.5, 64, 0.5));
		aim(item);
		call(new PlayerSwapHandItemsEvent(steve));
		// After Steve walks off to z -5, the item leaves the queue without reaching him.
		steve.moveTo(at(0.5, 64, -5));
		tick(5);
		assertTrue(Pickup.getpickupitem.get(steve).isEmpty());
		assertEquals("[]", steve.getInventory().contents().toString());
		item.remove();
		// Thirty-five full stone slots plus 63 diamonds leave room for exactly 1 more diamond.
		for (int i = 0; i < 35; i++) {
			steve.getInventory().addItem(new ItemStack(Material.STONE, 64));
		}
		steve.getInventory().addItem(new ItemStack(Material.DIAMOND, 63));
		steve.moveTo(at(0.5, 64, 0.5));
		item = drop(Material.DIAMOND, 0.5, 3.5);
		call(new PlayerSwapHandItemsEvent(steve));
		tick(5);
		// Of the 3 pulled only 1 fits, so 2 stay on the ground, and Steve's queue entry is removed
		// rather than left empty.
		assertTrue(server.getWorld("world").getEntities().contains(item));
		assertEquals(2, item.getItemStack().getAmount());
		assertFalse(Pickup.getpickupitem.containsKey(steve));
	}

	@Test
	void sneakingPullsLower() throws Exception {
		start(false);
		steve.sneaking = true;
		Item item = drop(Material.DIAMOND, 0.5, 3.5);
		call(new PlayerSwapHandItemsEvent(steve));
		tick(1);
		// Sneaking puts the eye 1.27 up instead of 1.62, and the expected first-tick rise is then
		// 0.5625.
		assertEquals(0.5625, item.getVelocity().getY(), 1e-9);
	}

	@Test
	void olderServersSwingThroughAPacket() throws Exception {
		start(true);
		drop(Material.DIAMOND, 0.5, 3.5);
		call(new PlayerSwapHandItemsEvent(steve));
		// Instead of swingMainHand, an ANIMATION packet goes out, with field 0 holding Steve's id
		// 1 and field 1 holding 0.
		assertEquals(0, steve.swings);
		assertEquals("[ANIMATION {0=1, 1=0}]", packets());
	}
}
