// Stand-in for the Minecraft server that loads the plug-in (the host cannot be had here; see README).
// Its package's last segment is the version that Pickup.getVersion() reads.
package standin.v1_16_R3;

import com.comphenix.protocol.ProtocolLibrary;
import java.io.*;
import java.lang.reflect.*;
import java.net.URL;
import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<String, StandInWorld> worlds = new HashMap<>();
	private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private long ticks;
	private int lastId;

	/** Becomes Bukkit's server and enables each plug-in whose plugin.yml is on the class path. */
	public StandInServer(File folder) throws Exception {
		// Plug-ins come from every plugin.yml on the class path, not from jars in a plugins
		// folder, and are enabled in that order, with none of Bukkit's depend or softdepend
		// sorting.
		Bukkit.setServer(this);
		HandlerList.unregisterAll();
		Enumeration<URL> descriptions = getClass().getClassLoader().getResources("plugin.yml");
		while (descriptions.hasMoreElements()) {
			Map<String, Object> description;
			try (InputStream in = descriptions.nextElement().openStream()) {
				description = new Yaml().load(in);
			}
			JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
			plugin.init(new File(folder, "plugins/" + description.get("name")));
			plugins.put((String) description.get("name"), plugin);
			plugin.onEnable();
		}
	}

	public PluginManager getPluginManager() { return this; }

	public Collection<StandInPlayer> getOnlinePlayers() { return new ArrayList<>(players.values()); }

	public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task(runnable, ticks + delay, Math.max(1, period));
		tasks.add(task);
		return task;
	}

	public Plugin getPlugin(String name) { return plugins.get(name); }

	/**
	 * Listeners run in registration order with no priorities or ignoreCancelled, and a listener's
	 * exception reaches the caller, where Bukkit would log it and go on.
	 */
	public void callEvent(Event event) {
		event.getHandlers().getRegisteredListeners().forEach(listener -> listener.accept(event));
	}

	/**
	 * The plugin argument is ignored, so null works; Bukkit refuses a plug-in that is not enabled.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				try {
					HandlerList list = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
					method.setAccessible(true);
					list.register(event -> {
						try {
							method.invoke(listener, event);
						} catch (InvocationTargetException e) {
							throw new IllegalStateException(e.getCause());
						} catch (ReflectiveOperationException e) {
							throw new IllegalStateException(e);
						}
					});
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException(method + " has no event with a handler list", e);
				}
			}
		}
	}

	/** Runs the tasks that are due, then moves every dropped item by its velocity. */
	public void tick() {
		for (Task task : new ArrayList<>(tasks)) {
			if (ticks >= task.next) {
				task.next = ticks + task.period;
				task.runnable.run();
			}
		}
		for (StandInWorld world : worlds.values()) {
			for (Entity entity : world.getEntities()) {
				// Items keep their velocity and pass through blocks; the game would add gravity,
				// drag and collisions.
				if (entity instanceof StandInItem) {
					((StandInItem) entity).location.add(entity.getVelocity());
				}
			}
		}
		ticks++;
	}

	/**
	 * An unknown name creates an empty world, while Bukkit's getWorld returns null for a world
	 * that is not loaded.
	 */
	public StandInWorld getWorld(String name) { return worlds.computeIfAbsent(name, StandInWorld::new); }

	public StandInPlayer join(String name) {
		// No PlayerJoinEvent fires here, unlike on a real server.
		StandInPlayer player = new StandInPlayer(name, new Location(getWorld("world"), 0.5, 64, 0.5, 0, 0));
		players.put(name, player);
		return player;
	}

	public StandInItem drop(ItemStack stack, Location location) { return new StandInItem(stack, location); }

	/** Reads one player action a line from standard input and prints what follows. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty()) {
				continue;
			}
			StandInPlayer player = w.length > 1 ? server.players.get(w[1]) : null;
			switch (w[0]) {
				case "join":
					server.join(w[1]);
					break;
				case "drop":
					StandInItem item = server.drop(new ItemStack(Material.valueOf(w[1]), Integer.parseInt(w[2])),
							new Location(server.getWorld("world"), d(w[3]), d(w[4]), d(w[5]), 0, 0));
					System.out.println("item " + item.getEntityId());
					break;
				case "look":
					player.look(new Location(player.world, d(w[2]), d(w[3]), d(w[4]), 0, 0));
					break;
				case "move":
					player.moveTo(new Location(server.getWorld(w.length > 5 ? w[5] : player.world.name), d(w[2]), d(w[3]), d(w[4]), 0, 0));
					break;
				case "sneak":
					player.sneaking = w[2].equals("on");
					break;
				case "press":
					Event event = w[2].equals("f") ? new PlayerSwapHandItemsEvent(player)
							: new PlayerInteractEvent(player, w[2].equals("right") ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR);
					server.callEvent(event);
					System.out.println(w[2] + (((Cancellable) event).isCancelled() ? " cancelled" : " not cancelled"));
					break;
				case "touch":
					for (Entity entity : player.world.getEntities()) {
						if (entity.getEntityId() == Integer.parseInt(w[2])) {
							PlayerPickupItemEvent pickup = new PlayerPickupItemEvent(player, (Item) entity);
							server.callEvent(pickup);
							System.out.println("pickup " + (pickup.isCancelled() ? "cancelled" : "not cancelled"));
						}
					}
					break;
				case "tick":
					for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
						server.tick();
					}
					break;
				case "show":
					System.out.println("inventory " + player.inventory.contents());
					server.worlds.values().forEach(world -> world.getEntities().forEach(entity -> {
						if (entity instanceof StandInItem) {
							System.out.println("left " + entity);
						}
					}));
					System.out.println("packets " + ProtocolLibrary.SENT.getOrDefault(player, new ArrayList<>()));
					break;
				default:
					System.out.println("unknown action " + w[0]);
			}
		}
	}

	private static double d(String number) { return Double.parseDouble(number); }

	private static class Task implements BukkitTask {
		private final Runnable runnable;
		private final long period;
		private long next;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	public static class StandInWorld implements World {
		private final String name;
		private final List<Entity> entities = new ArrayList<>();
		/** Each sound played, as its name. */
		public final List<String> sounds = new ArrayList<>();

		StandInWorld(String name) { this.name = name; }

		public String getName() { return name; }

		public List<Entity> getEntities() { return new ArrayList<>(entities); }

		public void playSound(Location location, String sound, float volume, float pitch) {
			sounds.add(sound);
			System.out.println("sound " + sound + " at " + location);
		}
	}

	private abstract class StandInEntity implements Entity {
		private final int id = ++lastId;
		StandInWorld world;
		Location location;
		private Vector velocity = new Vector(0, 0, 0);

		StandInEntity(Location location) { moveTo(location); }

		public void moveTo(Location to) {
			remove();
			world = (StandInWorld) to.getWorld();
			world.entities.add(this);
			location = to.clone();
		}

		public Location getLocation() { return location.clone(); }

		public World getWorld() { return world; }

		public Vector getVelocity() { return velocity; }

		public void setVelocity(Vector velocity) { this.velocity = velocity; }

		public void remove() {
			if (world != null) {
				world.entities.remove(this);
			}
		}

		public boolean isValid() { return world.entities.contains(this); }

		public int getEntityId() { return id; }
	}

	public class StandInItem extends StandInEntity implements Item {
		private ItemStack stack;

		StandInItem(ItemStack stack, Location location) {
			super(location);
			this.stack = stack;
		}

		public EntityType getType() { return EntityType.DROPPED_ITEM; }

		public ItemStack getItemStack() { return stack; }

		public void setItemStack(ItemStack stack) { this.stack = stack; }

		public String toString() { return "item " + getEntityId() + " " + stack + " at " + location; }
	}

	public class StandInPlayer extends StandInEntity implements Player {
		private final String name;
		private final StandInInventory inventory = new StandInInventory();
		public boolean sneaking;
		public int swings;

		StandInPlayer(String name, Location location) {
			super(location);
			this.name = name;
		}

		/** Turns the eyes to a point. */
		public void look(Location at) {
			location.setDirection(at.toVector().subtract(getEyeLocation().toVector()));
		}

		public EntityType getType() { return EntityType.PLAYER; }

		public Location getEyeLocation() { return getLocation().add(0, sneaking ? 1.27 : 1.62, 0); }

		public boolean isSneaking() { return sneaking; }

		public StandInInventory getInventory() { return inventory; }

		/**
		 * Only counts and prints; a real server shows the swing to nearby players.
		 */
		public void swingMainHand() {
			swings++;
			System.out.println(name + " swings");
		}
	}

	/** 36 slots that stack up to 64. */
	public static class StandInInventory implements PlayerInventory {
		private final ItemStack[] slots = new ItemStack[36];

		public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
			HashMap<Integer, ItemStack> left = new HashMap<>();
			for (int i = 0; i < items.length; i++) {
				int amount = items[i].getAmount();
				for (int pass = 0; pass < 2; pass++) {
					for (int s = 0; s < slots.length && amount > 0; s++) {
						if (pass == 0 ? slots[s] != null && slots[s].getType() == items[i].getType() : slots[s] == null) {
							if (slots[s] == null) {
								slots[s] = new ItemStack(items[i].getType(), 0);
							}
							// Every material stacks to 64 here, while Bukkit uses each material's
							// own limit, so a trident would fill a slot alone.
							int moved = Math.min(amount, 64 - slots[s].getAmount());
							slots[s].setAmount(slots[s].getAmount() + moved);
							amount -= moved;
						}
					}
				}
				if (amount > 0) {
					left.put(i, new ItemStack(items[i].getType(), amount));
				}
			}
			return left;
		}

		public List<ItemStack> contents() {
			List<ItemStack> contents = new ArrayList<>();
			for (ItemStack slot : slots) {
				if (slot != null) {
					contents.add(slot);
				}
			}
			return contents;
		}
	}
}
