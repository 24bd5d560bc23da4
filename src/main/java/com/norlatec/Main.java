/*
 * Starts the plugin: writes the default config, registers Pickup as a listener, and schedules a
 * repeating task that pulls each player's queued items toward them. The queue is
 * Pickup.getpickupitem, which Pickup.ItemPickup fills on a click or F key press. Each run first
 * prunes items that are gone, in another world or beyond pickup_distance. It then sets each
 * remaining item's velocity toward the player and hands over items within 0.5 blocks, firing
 * PlayerFkeyPickupEvent first. After all players are handled, Pickup.effect_update refreshes the
 * highlighted target.
 */
package com.norlatec;

import com.norlatec.event.PlayerFkeyPickupEvent;
import com.norlatec.function.Pickup;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Main extends JavaPlugin {
    
    //  プラグインが起動した際に実行されます
    @Override
    public void onEnable() {
        //configセット
        saveDefaultConfig();
        
        //  イベントとしてpickupクラスを登録
        Bukkit.getPluginManager().registerEvents(new Pickup(), this);
        
        /***************************************************
         *
         * 回収中アイテムの移動・取得処理
         *
         ***************************************************/
         new BukkitRunnable() {
             // Both passes finish for one player before the next player starts, and effect_update
             // runs once after all players.
             @Override
             public void run() {
                 //  全プレイヤーのgetpickupitemからチェックを行う
            	 for (Player pp:Bukkit.getOnlinePlayers()) {
            		 //  各プレイヤーから範囲外処理
            		 if (Pickup.getpickupitem.containsKey(pp)) {
                		 // This is the live list held in the map, so iter.remove changes the queue
                		 // directly; the put below stores the same list, and a list emptied here
                		 // stays under the player's key.
                		 ArrayList<Item> itemlist = Pickup.getpickupitem.get(pp);
                		 Iterator<Item> iter = itemlist.iterator();
                		 while (iter.hasNext()){
                			 Item item = iter.next();
                			//  異なるワールドのアイテムは回収しない
                     		 // Nor one that is gone (taken by another player), so it is not
                     		 // handed over twice.
                     		 if (!item.isValid() || !item.getWorld().getName().equals(pp.getWorld().getName())) {
                     			 iter.remove();
                     			 //  次のループへ
                     			 continue;
                     		 }
                     		//  プレイヤーの目線アイテムとの距離を図る(configと比較)
                     		 if (pp.getEyeLocation().distance(item.getLocation())>Main.getPlugin(Main.class).getConfig().getDouble("pickup_distance")) {
                     			iter.remove();
                     			 //  次のループへ
                     		 }
                		 }
                		 
                		//  上書き
                		Pickup.getpickupitem.put(pp, itemlist);
                		 
                		 //  アイテム取得処理
                		 if (Pickup.getpickupitem.containsKey(pp)) {
                			 itemlist = Pickup.getpickupitem.get(pp);
                			 //  ループ中にリストから削除するため複製を走査する
                			 for (Item item:new ArrayList<>(itemlist)) {
                        	// getLocation returns a copy, so the add calls below move only this
                        	// target point and not the player.
                        	Location Loc = pp.getLocation();
                        	if (pp.isSneaking()) {
    	                		//  しゃがみ中は低めの位置へ引き寄せる
    	                		Loc.add(0, 0.75, 0);
                        	}else {
                        		// Eye-to-feet height picks the target: above 0.5 the item aims 1
                        		// block over the feet, otherwise it aims at the feet themselves.
                        		double distance = pp.getEyeLocation().distance(pp.getLocation()); //目の高さ
                        		if (distance > 0.5) {
                        			Loc.add(0, 1, 0); //頭の上
                        		}
                        	}
                        	// Velocity is the whole offset scaled by 0.75, so it shrinks as the
                        	// item closes in: an item at (0,0,0) with target (0,1,2) gets velocity
                        	// (0,0.75,1.5).
                        	Vector vector = Pickup.getDirectionBetweenLocations(item.getLocation(), Loc);
                            item.setVelocity(vector.multiply(0.75));
                            
                            // プレイヤーとアイテムの距離が近い場合は取得を行う
                            if (Loc.distance(item.getLocation()) < 0.5){
                            	// A cancelled event leaves the item queued, so it keeps being
                            	// pulled and the event fires again on later runs while it stays
                            	// within 0.5 blocks.
                            	PlayerFkeyPickupEvent event = new PlayerFkeyPickupEvent(pp, item);
                                Bukkit.getPluginManager().callEvent(event);
                            	
                                if (!event.isCancelled()) {//キャンセルされていない場合
                                // addItem returns the leftovers, so no entry means the whole stack
                                // fit. Only then is the entity removed and the sound played; else
                                // the entity keeps only what did not fit.
                                ItemStack rest = pp.getInventory().addItem(item.getItemStack()).get(0);
                                if (rest == null) {
                                	item.remove();
                					pp.getWorld().playSound(pp.getLocation(), "entity.item.pickup", 1, 1);
                                }else {
                                	item.setItemStack(rest);
                                }
                                //取得対象アイテムリストの更新
                        		if (Pickup.getpickupitem.containsKey(pp)){
                        			// A queue of one is removed together with its key, so
                        			// ItemPickup starts a fresh list next time; otherwise only
                        			// this item leaves. Either way the item leaves the queue even
                        			// when part of the stack did not fit, so that rest is no
                        			// longer pulled.
                        			if (Pickup.getpickupitem.get(pp).size()==1) {
                        				Pickup.getpickupitem.remove(pp);
                        			}else {
                        				Pickup.getpickupitem.get(pp).remove(item);
                        			}
                        		}
                            }
                            }
                			 }
            		 }
                	}
                }
                //更新
                Pickup.effect_update();
             }
         }.runTaskTimer(this, 0, 0);
    }
}
