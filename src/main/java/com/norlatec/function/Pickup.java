/*
 * Replaces vanilla item pickup with aimed pickup: vanilla pickups of dropped items are cancelled,
 * and a right click, left click or F key press runs ItemPickup. ItemPickup ray-marches the
 * player's gaze with getPickup and queues the nearest dropped item in getpickupitem, and Main's
 * timer then pulls that item in. effect_update, called from the same timer, tracks each player's
 * current gaze target in pickupitem and passes old and new targets to CustomPacket with different
 * flag bytes. All state lives in static maps keyed by Player and shared with Main. Version checks
 * on the server package suffix choose between swingMainHand and a ProtocolLib ANIMATION packet,
 * and let upward-moving tridents through vanilla pickup.
 */
package com.norlatec.function;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.norlatec.Main;
import com.norlatec.event.PlayerPickupAvailableEffectEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Registered once in Main.onEnable; the handlers are instance methods, but everything they read
 * and write is static.
 */
public class Pickup implements Listener{

	/**
	 * 座標から座標への方向ベクトルを取得する
	 *
	 * @param Start 座標1
	 * @param End 座標2
	 */
	public static Vector getDirectionBetweenLocations(Location Start, Location End) {
		// Returns End minus Start, not normalized, built on new vectors so neither Location
		// changes: Start (1,0,0) and End (4,0,4) give (3,0,4), length 5.
		Vector from = Start.toVector();
		Vector to = End.toVector();
		return to.subtract(from);
	}
	
	/**************************************
	 * 
	 *  通常のアイテム回収を無効化する
	 *  
	 **************************************/
	@EventHandler
	public void onPlayerPickupItem(PlayerPickupItemEvent e) {
		// Every dropped-item pickup is cancelled except a trident with vertical velocity above
		// zero on a version where isTrident holds; that one goes on to vanilla handling.
		if (e.getItem().getType() == EntityType.DROPPED_ITEM) {
			if (isTrident()) {
				//  ドロップ物の取得
				ItemStack itemstack = e.getItem().getItemStack();
				//  トライデントで無い場合
				if (itemstack.getType()!=Material.TRIDENT) {
					e.setCancelled(true);
				}else {
					//  移動方向が上向きではない場合(トライデント)
					 if (e.getItem().getVelocity().getY() <= 0.0) {
						//  取得しない
						e.setCancelled(true);
					 }
				}
			}else {
				e.setCancelled(true);
			}
		}
	}

    //  トライデントが存在するバージョン(1.12以前以外)か
    public static boolean isTrident() {
        // True unless the server package suffix matches one of the listed 1.7 to 1.12 suffixes,
        // ignoring case, so an unlisted suffix counts as having tridents; getVersion is recomputed
        // for each comparison.
        return (!Pickup.getVersion().equalsIgnoreCase("v1_7_R1")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_7_R2")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_7_R3")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_7_R4")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_8_R1")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_8_R2")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_8_R3")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_8_R4")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_9_R1")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_9_R2")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_9_R3")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_9_R4")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_10_R1")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_10_R2")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_10_R3")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_10_R4")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_11_R1")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_11_R2")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_11_R3")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_12_R1")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_12_R2")
        		&& !Pickup.getVersion().equalsIgnoreCase("v1_12_R3"));
    }

    
    /**************************************
     * プレイヤーに取得可能表示のパケットを送信
     * ※ProtocolLibが存在する場合に行う
     **************************************/
    public static void effect_update() {
    	// Needs both the ProtocolLib plugin and pickup_available_effect set to true; otherwise
    	// nothing is sent and pickupitem is left as it is.
    	if (Bukkit.getPluginManager().getPlugin("ProtocolLib")!=null) {
    		if (Main.getPlugin(Main.class).getConfig().getBoolean("pickup_available_effect")) {
    			for (Player pp:Bukkit.getOnlinePlayers()) {
    				//  取得対象のアイテムを取得する
    				Item pickup = Pickup.getPickup(pp);
    				// PlayerPickupAvailableEffectEventイベント
        			PlayerPickupAvailableEffectEvent event = new PlayerPickupAvailableEffectEvent(pp, pickup);
        			// A cancelled event skips the player for this run, leaving the stored target
        			// and its marking unchanged.
        			Bukkit.getPluginManager().callEvent(event);
    				if (!event.isCancelled()) {
        				//  アイテムが取得可能な場合
        				if (pickup!=null) {
        					// エフェクトを更新
        					if (pickupitem.containsKey(pp)) {
        						// Old and new targets are compared by hashCode; when they match
        						// nothing is sent, so a target that stays in sight is not
        						// re-marked on every run.
        						if (pickup.hashCode() != pickupitem.get(pp).hashCode()) {
        							// 前のアイテムのエフェクトを解除する
        							ArrayList<Entity> targetList = new ArrayList<>();
        							//  リストに追加
        							targetList.add(pickupitem.get(pp));
        							// The old target gets byte 0x00 and the new one gets 0x40,
        							// each sent in its own one-entity list.
        							CustomPacket.customPacket(pp, targetList, (byte) 0x00);
        							// 新しいアイテムにエフェクトをつける
        							targetList = new ArrayList<>();
        							//  リストに追加
        							targetList.add(pickup);
        							CustomPacket.customPacket(pp, targetList, (byte) 0x40);
        							//  マップに上書き
        							pickupitem.put(pp, pickup);
        						}
        					}else {
        						// 新しいアイテムにエフェクトをつける
    							ArrayList<Entity> targetList = new ArrayList<>();
    							//  リストに追加
    							targetList.add(pickup);
    							// This player has no stored target yet, so only the new item is
    							// marked.
    							CustomPacket.customPacket(pp, targetList, (byte) 0x40);
    							//  マップに上書き
    							pickupitem.put(pp, pickup);
        					}
        				}else {
        					//取得可能なアイテムが無い場合に前のアイテムリセット
        					if (pickupitem.containsKey(pp)) {
        						ArrayList<Entity> targetList = new ArrayList<>();
        						
        						//  リストに追加
        						targetList.add(pickupitem.get(pp));
        						// The gaze has left every item: the previous target gets 0x00 and
        						// the key is removed, so the next target found takes the
        						// first-target branch above.
        						CustomPacket.customPacket(pp, targetList, (byte) 0x00);
        						//  マップから消去
        						pickupitem.remove(pp);
        					}
        				}
    				}
    			}
    		}
    	}
    }
    
    
  //  マインクラフトのバージョンを取得
    public static String getVersion() {
        // Takes the last segment of the server class's package, so org.bukkit.craftbukkit.v1_12_R1
        // yields v1_12_R1; with no dot, lastIndexOf gives -1 and the whole name is returned.
        String packageName = Bukkit.getServer().getClass().getPackage().getName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
    
    //  クリックでアイテムを拾う
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {

    	// Clicks trigger pickup only when the config key is present and true, and the click is
    	// cancelled only when ItemPickup queued an item, so clicks that hit no item keep their
    	// normal effect.
    	if (e.getAction() == Action.RIGHT_CLICK_AIR
                || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
        		//  右クリックの場合
            if (Main.getPlugin(Main.class).getConfig().isSet("Use_Right-click")) {
            	if (Main.getPlugin(Main.class).getConfig().getBoolean("Use_Right-click")) {
            		if (ItemPickup(e.getPlayer())) {
            			e.setCancelled(true);
            		}
                }
            }
    	}
    	if (e.getAction() == Action.LEFT_CLICK_AIR
                || e.getAction() == Action.LEFT_CLICK_BLOCK) {
    		//  左クリックの場合
    		if (Main.getPlugin(Main.class).getConfig().isSet("Use_Left-click")) {
    			if (Main.getPlugin(Main.class).getConfig().getBoolean("Use_Left-click")) {
    				if (ItemPickup(e.getPlayer())) {
    					e.setCancelled(true);
    				}
    			}
    		}
    	}
    }
    
    //  オフハンドの無効！
    @EventHandler
    public void onPlayerSwapHandItems(PlayerSwapHandItemsEvent e) {
    	// Unlike the click keys, an unset Use_Fkey means pickup is on.
    	if (Main.getPlugin(Main.class).getConfig().isSet("Use_Fkey")) {
    		if (Main.getPlugin(Main.class).getConfig().getBoolean("Use_Fkey")) {
        		ItemPickup(e.getPlayer());
            }
    	}else {
    		ItemPickup(e.getPlayer());
    	}
    	// The swap is cancelled in every case, even when Use_Fkey is false, so hands cannot be
    	// swapped while this listener is registered.
    	e.setCancelled(true);
    }
    /**
     * Any player with an entry here, whatever its value, makes ItemPickup return false at once.
     */
    public static HashMap<Player, Boolean> isItemPickup = new HashMap<>();
    
    
    /**
     * Returns true only when getPickup found an item and that item is in the queue; the swing
     * motion is best effort, and a failed packet send still returns true.
     */
    public static boolean ItemPickup(Player player) {
    	//  isItemPickupから該当プレイヤーをチェックする
    	if (!isItemPickup.containsKey(player)) {
    		//  アイテムの取得対象を取得
			Item pickup = getPickup(player);
			if (pickup !=null) {
				ArrayList<Item> itemlist;
				if (getpickupitem.containsKey(player)) {
					itemlist = getpickupitem.get(player);
					// An item aimed at again before it arrives is not queued twice, so it is handed
					// over once.
					if (!itemlist.contains(pickup)) {
						itemlist.add(pickup);
					}
					getpickupitem.put(player, itemlist);
				}else {
					// A missing key starts a one-item queue, which Main removes along with the key
					// once its last item is handed over.
					itemlist = new ArrayList<>();
					itemlist.add(pickup);
					getpickupitem.put(player, itemlist);
				}
				//  この時点でアイテムの取得は関係なし
				//  アイテムを拾うモーションを再生
				if (isswingMainHand()) {
            		// Where isswingMainHand is false, the swing is sent as an ANIMATION packet
            		// naming the player, and only while ProtocolLib is loaded; without it no swing
            		// is shown.
            		player.swingMainHand();
            	}else {
            		if (Bukkit.getPluginManager().getPlugin("ProtocolLib")!=null) {
 					   // ProtocolManagerのインスタンス作成
 					   ProtocolManager manager = ProtocolLibrary.getProtocolManager();
 					   // ANIMATIONパケットを作成する
 					   PacketContainer packet = manager.createPacket(PacketType.Play.Server.ANIMATION, false);
 					   // アニメーションを再生するプレイヤー
 					   packet.getEntityModifier(player.getWorld()).write(0, player);
 					   // どのようなアニメーションか
 					   packet.getIntegers().write(1, 0);
 					   // 送信
 					   try {
 						   // The packet goes to this player only, and a send failure is printed
 						   // and otherwise ignored.
 						   manager.sendServerPacket(player, packet);
 					   } catch (InvocationTargetException e) {
 						   e.printStackTrace();
 					   }
            		}
            	}
				//  取得可能なのでtrueを返す
				return true;
			}
    	}else {
    		//  処理は行わない
        	return false;
    	}
    	return false;
	}
    
    //  swingMainHandの有効可否
    public static boolean isswingMainHand() {
    	// False for the listed 1.9 to 1.15 suffixes and true for any other suffix, including the
    	// 1.7 and 1.8 ones.
    	return (!Pickup.getVersion().equalsIgnoreCase("v1_9_R1")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_9_R2")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_9_R3")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_9_R4")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_10_R1")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_10_R2")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_10_R3")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_10_R4")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_11_R1")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_11_R2")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_11_R3")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_12_R1")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_12_R2")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_12_R3")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_13_R1")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_13_R2")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_13_R3")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_14_R1")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_14_R2")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_14_R3")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_15_R1")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_15_R2")
    			&& !Pickup.getVersion().equalsIgnoreCase("v1_15_R3"));
    }
    
    //  プレイヤーから取得可能なアイテムを渡す
    public static HashMap<Player, Boolean> isPickup = new HashMap<>();
    /**
     * Current marked target for each player, written and cleared by effect_update.
     */
    public static HashMap<Player, Item> pickupitem = new HashMap<>();
    /**
     * Per-player queue of items being pulled: ItemPickup appends without duplicates, and Main's
     * timer removes items on handover, range loss or world change.
     */
    public static HashMap<Player, ArrayList<Item>> getpickupitem = new HashMap<Player, ArrayList<Item>>();
    
	/**
	 * Ray-marches from the eyes and returns the dropped item whose closest sample point is
	 * nearest, or null when no item lies within pickup_radius of any sample.
	 */
	public static Item getPickup(Player player) {
        Location Loc1 = player.getEyeLocation();
        // The end point starts 1.5 above the feet rather than at the eyes, then runs
        // pickup_distance along the look direction.
        Location Loc2 = player.getLocation().add(0,1.5,0).add(player.getEyeLocation().getDirection().multiply(Main.getPlugin(Main.class).getConfig().getDouble("pickup_distance")));
        Vector vector = Pickup.getDirectionBetweenLocations(Loc1, Loc2).normalize();

        HashMap<Entity,Double> minDistance = new HashMap<>();
        // Step length between samples; it stays 1.0 when pickup_accuracy is unset.
        double pickup_accuracy = 1.0;
        //  accuracyが設定されている場合
        if (Main.getPlugin(Main.class).getConfig().isSet("pickup_accuracy")) {
        	pickup_accuracy = Main.getPlugin(Main.class).getConfig().getDouble("pickup_accuracy");
        }
        // Samples lie i blocks from the eyes, from 1.0 up to the ray length: with length 4 and
        // step 0.5 they fall at 1.0, 1.5 and so on up to 4.0. An item nearer than 1 block is found
        // only if it lies within pickup_radius of the first sample, and each sample scans every
        // entity in the world.
        for (double i=1.0;i<=Loc1.distance(Loc2);i+=pickup_accuracy) {
            // Scaling the unit vector by i places the sample point i blocks out from the eyes.
            vector.multiply(i);
            Loc1.add(vector);
            for(Entity ee:player.getWorld().getEntities()) {
                 if (ee.getType() == EntityType.DROPPED_ITEM) {
                	 // Measures to a point 0.25 above the item's location; only the smallest such
                	 // distance across all samples is kept for each item.
                	 double distance = Loc1.distance(ee.getLocation().add(0,0.25,0));
                	 //  アイテムの当たり判定
                     if (distance <= Main.getPlugin(Main.class).getConfig().getDouble("pickup_radius")) {
                    	 //  最小値判定
                    	 if (minDistance.containsKey(ee)) {
                    		 if (minDistance.get(ee)>distance) {
                    			 //  更新
                    			 minDistance.put(ee, distance);
                    		 }
                    	}else {
                    		minDistance.put(ee, distance);
                    	}
                     }
                 }
             }
            // The scaled vector must be subtracted before normalizing, so Loc1 returns to the eyes
            // and vector returns to unit length; each step then starts from the same origin, and
            // the loop bound stays constant.
            Loc1.subtract(vector);
            vector.normalize();
        }
        //  最小値判定
        double lowestDistance = Double.MAX_VALUE;
        //  対象のアイテムエンティティ
        Entity entity = null;
        // 各エンティティの各距離の最小値を探す
        for (Entity ee:player.getWorld().getEntities()) {
        	// Only dropped items are in minDistance, so the final cast to Item holds; the strict
        	// comparison keeps the first of equal distances in the world's entity order.
        	if (minDistance.containsKey(ee)) {
        		// 現在の最小値よりも小さい値だった場合、その値を最小値とする
                if (lowestDistance > minDistance.get(ee)) {
                	lowestDistance = minDistance.get(ee);
                	//  entityに再代入
                	entity = ee;
                	// Set to true whenever a nearer item is found; this method never sets it to
                	// false.
                	isPickup.put(player, true); //拾ってもいい
                }
        	}
        }
        //  Itemにキャストする
		//	取得可能なアイテムを返す
		return (Item) entity;
    }
}
