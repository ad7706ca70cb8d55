package me.elbero.treegravity.events;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Both handlers receive every block break. Each acts only on its own log types, only where no
 * other listener cancelled the break, and only while a stone, iron, golden or diamond axe is in
 * either hand.
 */
public class EventsClass implements Listener {
//  ============================================= //SINGLE LOG BREAK (OAK, BIRCH, SPRUCE) =============================================
  @EventHandler
  public void onSingleLogBreak(final BlockBreakEvent event) {
    if (event.isCancelled()) {
      return;
    }
    //initializing the event objects
    final Block blok = event.getBlock(); //one high 
    final Player player = event.getPlayer();
    final ItemStack mainItem = player.getInventory().getItemInMainHand();
    final ItemStack offItem = player.getInventory().getItemInOffHand();
    final Location b_loc = blok.getLocation(); //one high
    //verifying the type of tool held
    if (mainItem.getType() == Material.STONE_AXE || offItem.getType() == Material.STONE_AXE || mainItem.getType() == Material.IRON_AXE || offItem.getType() == Material.IRON_AXE || mainItem.getType() == Material.GOLDEN_AXE || offItem.getType() == Material.GOLDEN_AXE || mainItem.getType() == Material.DIAMOND_AXE || offItem.getType() == Material.DIAMOND_AXE ) { 
        // verifying block type when axes the held
      if (blok.getType() == Material.OAK_LOG || blok.getType() == Material.BIRCH_LOG || blok.getType() == Material.SPRUCE_LOG ){
        //initializing some objects for the location, world and such
        double x1 = b_loc.getBlockX();
        double y1 = b_loc.getBlockY(); //one high
        double z1 = b_loc.getBlockZ();
        double x2 = x1; double y2 = y1; double z2 = z1; //base of the bottom log in the tree trunk
        double x3 = x1; double y3 = y1; double z3 = z1; //top of the top log in the trunk of the tree
        final World world = blok.getWorld();
        Location base_loc = new Location(world, x2, y2, z2); //base location 
        Material base_type = base_loc.getBlock().getType(); //base log type
        Location top_loc = new Location(world, x3, y3, z3); //top location
        Material top_type = top_loc.getBlock().getType(); // top log type
        Location leaf_loc = new Location(world, x3, y3, z3); //The unknown leaf location
        //leaf verification
        Material leaf_type = leaf_loc.getBlock().getType(); //unknown leaf type
        if(blok.getType() == Material.OAK_LOG || blok.getType() == Material.BIRCH_LOG || blok.getType() == Material.SPRUCE_LOG) {
          // The event fires before the block is removed, so the broken log still reads as its own
          // type and the walk starts at it. It stops at the first block of any other type, even
          // another log species.
          while (top_type == blok.getType()) { //iterates to find the top of the tree
            y3 += 1;
            top_loc = new Location(world,x3,y3,z3);
            top_type = top_loc.getBlock().getType(); //updates top type
          }
        leaf_loc = new Location(world,x3,y3,z3);
        leaf_type = leaf_loc.getBlock().getType(); //updates leaf
        // Any of the three leaf types passes, whatever the log's species. With no such leaves
        // directly above the column the handler returns and the break goes on as usual.
        if (leaf_type == Material.OAK_LEAVES || leaf_type == Material.BIRCH_LEAVES || leaf_type == Material.SPRUCE_LEAVES ){
            while (base_type == blok.getType()){
              y2 -= 1;
              base_loc = new Location(world,x2,y2,z2);
              base_type = base_loc.getBlock().getType();
            }
          // The downward walk stops one block below the trunk, so this moves y2 back to the lowest
          // log.
          y2 += 1; //gravity to the ground for the base log
      } else {
        return;
      }
        }
//        ============================================= //BREAKING IN THE LOG =============================================
        Material sapling_type = Material.OAK_SAPLING;
        if (blok.getType() == Material.OAK_LOG){
          sapling_type = Material.OAK_SAPLING;
        } else if (blok.getType() == Material.BIRCH_LOG){
          sapling_type = Material.BIRCH_SAPLING;
        } else if (blok.getType() == Material.SPRUCE_LOG){
          sapling_type = Material.SPRUCE_SAPLING;
        } else {
        return;
        }
            base_loc = new Location(world, x2, y2, z2); //resets the base location
            Location new_top_loc = new Location(world, x3, y3, z3);
            // Drops spawn two blocks above the lowest log, in the broken block's column.
            double y_drop = y2 + 2; 
// initializing bounds of the tree
            int base_x = base_loc.getBlockX()-1;
            int base_y = base_loc.getBlockY();
            int base_z = base_loc.getBlockZ()-1;
            int top_x = new_top_loc.getBlockX()-1;
            int top_y = new_top_loc.getBlockY();
            int top_z = new_top_loc.getBlockZ()-1;
// starting at the bottom corner of of the surrounding area
            int current_x = base_x;
            int current_y = base_y;
            int current_z = base_z;
            ArrayList<String> item_list = new ArrayList<String>(); //list of items to drop
              int count = 0; //keeps track of where the string is added in the array list
            Location lower_loc = new Location(world,base_x,base_y,base_z);
            Location upper_loc = new Location(world,top_x,top_y,top_z);
            Location current_loc = lower_loc;
          // Layers run from the lowest log up to but not including y3, the leaf block found above
          // the column, so the canopy is left standing. Logs at y 64 to 68 with leaves at 69 clear
          // five layers of nine blocks.
          while(current_loc.getBlockY() < upper_loc.getBlockY()) {
            current_x = base_x; current_loc.setX(current_x);
            current_z = base_z; current_loc.setZ(current_z);
            for (int x = 0; x < 3; x++) {
              if (current_loc.getBlock().getType() != Material.AIR){
                // count always equals the list size here, so this appends.
                item_list.add(count,current_loc.getBlock().getType().toString());
                count++;
              }
              // Every block in the square becomes air whatever its type, including the broken log
              // itself and any non-log block beside the trunk at those heights.
              current_loc.getBlock().setType(Material.AIR);
              current_x++;
              current_loc.setX(current_x);
            }
            current_x = base_x; current_loc.setX(current_x);
            current_z++; current_loc.setZ(current_z);
            for (int x = 0; x < 3; x++) {
              if (current_loc.getBlock().getType() != Material.AIR){
                item_list.add(count,current_loc.getBlock().getType().toString());
                count++;
              }
              current_loc.getBlock().setType(Material.AIR);
              current_x++;
              current_loc.setX(current_x);
            }
            current_x = base_x; current_loc.setX(current_x);
            current_z++; current_loc.setZ(current_z);
            for (int x = 0; x < 3; x++) {
              if (current_loc.getBlock().getType() != Material.AIR){
                item_list.add(count,current_loc.getBlock().getType().toString());
                count++;
              }
              current_loc.getBlock().setType(Material.AIR);
              current_x++;
              current_loc.setX(current_x);
            }
            current_y++; current_loc.setY(current_y);
          }
          int length = item_list.size();
          final Location drop_loc =  new Location(world, x3, y_drop, z3);
      for (int x = 0; x < length; x++){
        // Leaves give nothing and grass blocks give dirt. Every other cleared block with an item
        // form gives one of itself, recorded by enum name and looked up again by that name.
        String item = item_list.get(x);
        if (item == Material.OAK_LEAVES.toString() || item == Material.BIRCH_LEAVES.toString() || item == Material.SPRUCE_LEAVES.toString()) { //does not drop leaves
        } else if (item == Material.GRASS_BLOCK.toString()){
          final Material drop_type = Material.DIRT; 
          ItemStack dirt_drop = new ItemStack(drop_type, 1);
          world.dropItem(drop_loc, dirt_drop);
        } else if (Material.getMaterial(item).isItem()) {
          final Material drop_type = Material.getMaterial(item);
          ItemStack log_drop = new ItemStack(drop_type, 1);
          world.dropItem(drop_loc, log_drop);
        }
      }
        // One sapling of the log's species per tree, on top of the block drops.
        ItemStack sapling_drop = new ItemStack(sapling_type, 1);
        world.dropItem(drop_loc, sapling_drop);
              return;
      }  
    }
  }
//  ============================================= //DOUBLE LOG BREAK (DARK OAK, JUNGLE) =============================================
/*  The main difference between the double trees and  the single trees 
is that since the trees are 2x2, I need to account for all 4 possible
base logs*/
  @EventHandler
  public void onDoubleLogBreak(final BlockBreakEvent event) {
    if (event.isCancelled()) {
      return;
    }
    //initializing the event objects
    final Block blok = event.getBlock(); //one high 
    final Player player = event.getPlayer();
    final ItemStack mainItem = player.getInventory().getItemInMainHand();
    final ItemStack offItem = player.getInventory().getItemInOffHand();
    final Location b_loc = blok.getLocation(); //one high
    //verifying the type of tool held
    if (mainItem.getType() == Material.STONE_AXE || offItem.getType() == Material.STONE_AXE || mainItem.getType() == Material.IRON_AXE || offItem.getType() == Material.IRON_AXE || mainItem.getType() == Material.GOLDEN_AXE || offItem.getType() == Material.GOLDEN_AXE || mainItem.getType() == Material.DIAMOND_AXE || offItem.getType() == Material.DIAMOND_AXE ) { 
        // verifying block type when axes the held
      if (blok.getType() == Material.DARK_OAK_LOG || blok.getType() == Material.JUNGLE_LOG){
        //initializing some objects for the location, world and such
        double x1 = b_loc.getBlockX();
        double y1 = b_loc.getBlockY(); //one high
        double z1 = b_loc.getBlockZ();
        double x2 = x1; double y2 = y1; double z2 = z1; //base of the bottom log in the tree trunk
        double x3 = x1; double y3 = y1; double z3 = z1; //top of the top log in the trunk of the tree
        double x4 = x1; double y4 = y1; double z4 = z1; //neighbour of base log
        final World world = blok.getWorld();
        Location base_loc = new Location(world, x2, y2, z2); //base location
        Material base_type = base_loc.getBlock().getType(); //base log type
        Location top_loc = new Location(world, x3, y3, z3); //top location
        Material top_type = top_loc.getBlock().getType(); // top log type
        Location leaf_loc = new Location(world, x3, y3, z3); //The unknown leaf location
        Material leaf_type = leaf_loc.getBlock().getType(); //unknown leaf type
        Location base_loc2 = new Location(world, x2, y2, z2); //same as base_loc

        if(blok.getType() == Material.DARK_OAK_LOG || blok.getType() == Material.JUNGLE_LOG) {
          // The walk follows only the broken block's own column, so y3 is the first non-matching
          // block above it.
          while (top_type == blok.getType()) { //iterates to find the top of the tree
            y3 += 1;
            top_loc = new Location(world,x3,y3,z3);
            top_type = top_loc.getBlock().getType(); //updates top type
          }
        leaf_loc = new Location(world,x3,y3,z3);
        leaf_type = leaf_loc.getBlock().getType(); //updates leaf
        if (leaf_type == Material.DARK_OAK_LEAVES || leaf_type == Material.JUNGLE_LEAVES) {
            while (base_type == blok.getType()){
              y2 -= 1;
              base_loc = new Location(world,x2,y2,z2);
              base_type = base_loc.getBlock().getType();
            }
          base_loc = new Location(world,x2,y2,z2);
          top_loc = new Location(world,x3,y3,z3);
          base_loc2 = base_loc;
          // The downward walk stops one block below the trunk, so this moves y2 back to the lowest
          // log of the broken column.
          y2 += 1;
            // Finds a second trunk column: x+1 if it holds the same log, otherwise x-1 without
            // checking. Then z+1 from that column, otherwise z-1. (x4, z4) thus ends diagonal to
            // the broken column. A broken log at x 10, z 5 in a trunk covering x 10 to 11 and z 4
            // to 5 gives x4 11, z4 4.
            y4 = y2; x4 = x2; z4 = z2; 
            x4 += 1;
            base_loc2 = new Location(world, x4, y4, z4);
            base_loc = new Location(world,x2,y4,z4);
            if(base_loc2.getBlock().getType() != blok.getType()){
              x4 = x2;
              x4 += -1;
              base_loc2 = new Location(world, x4, y4, z4);
              } 
            z4 += 1;
            base_loc2 = new Location(world, x4, y4, z4);
            if(base_loc2.getBlock().getType() != blok.getType()){
              z4 = z2;
              z4 += -1;
              base_loc2 = new Location(world, x4, y4, z4);
              }  
      } else {
        return;
      }
        }
//        ============================================= //BREAKING IN THE DOUBLE LOG =============================================      
        Material sapling_type = Material.OAK_SAPLING;
        if (blok.getType() == Material.DARK_OAK_LOG){
          sapling_type = Material.DARK_OAK_SAPLING;
        } else if (blok.getType() == Material.JUNGLE_LOG){
          sapling_type = Material.JUNGLE_SAPLING;
        }
        // y4 equals y2 here, the lowest log's height.
        base_loc = new Location(world, x2, y4, z2);
        base_loc2 = new Location(world, x4, y4, z4);
        top_loc = new Location(world, x3, y3, z3);
        double y_drop = y2 + 2; 
        double x5 =  x2; double z5 =  z2;
        // The smaller of each pair gives the low corner of the 2x2 trunk; in the example above, x5
        // 10 and z5 4.
        if(x2 < x4){
            x5 = x2;
          } else {
            x5 = x4;
          }
        if(z2 < z4){
            z5 = z2;
          } else {
            z5 = z4;
          }
        
        Location double_tree_low = new Location(world,x5,y4,z5);
          // One block below the low corner plus four columns spans a 4x4 square, the 2x2 trunk
          // with a one-block ring: x 9 to 12 and z 3 to 6 in the example.
          int base_x = double_tree_low.getBlockX()-1;
            int base_y = double_tree_low.getBlockY();
            int base_z = double_tree_low.getBlockZ()-1;
            int top_x = top_loc.getBlockX()-1;
            int top_y = top_loc.getBlockY();
            int top_z = top_loc.getBlockZ()-1;
            int current_x = base_x;
            int current_y = base_y;
            int current_z = base_z;
            ArrayList<String> item_list = new ArrayList<String>(); 
              int count = 0;
            Location lower_loc = new Location(world,base_x,base_y,base_z);
            Location upper_loc = new Location(world,top_x,top_y,top_z);
            Location current_loc = lower_loc;
          // Same layer rule as single trees: from the lowest log up to the leaf block above the
          // broken column, exclusive. Only that column's height is measured.
          while(current_loc.getBlockY() < upper_loc.getBlockY()) {
            current_x = base_x; current_loc.setX(current_x);
            current_z = base_z; current_loc.setZ(current_z);
            for (int x = 0; x < 4; x++) {
              if (current_loc.getBlock().getType() != Material.AIR){
                item_list.add(count,current_loc.getBlock().getType().toString());
                count++;
              }
              current_loc.getBlock().setType(Material.AIR);
              current_x++;
              current_loc.setX(current_x);
            }
            current_x = base_x; current_loc.setX(current_x);
            current_z++; current_loc.setZ(current_z);
            for (int x = 0; x < 4; x++) {
              if (current_loc.getBlock().getType() != Material.AIR){
                item_list.add(count,current_loc.getBlock().getType().toString());
                count++;
              }
              current_loc.getBlock().setType(Material.AIR);
              current_x++;
              current_loc.setX(current_x);
            }
            current_x = base_x; current_loc.setX(current_x);
            current_z++; current_loc.setZ(current_z);
            for (int x = 0; x < 4; x++) {
              if (current_loc.getBlock().getType() != Material.AIR){
                item_list.add(count,current_loc.getBlock().getType().toString());
                count++;
              }
              current_loc.getBlock().setType(Material.AIR);
              current_x++;
              current_loc.setX(current_x);
            }
            current_x = base_x; current_loc.setX(current_x);
            current_z++; current_loc.setZ(current_z);
            for (int x = 0; x < 4; x++) {
              if (current_loc.getBlock().getType() != Material.AIR){
                item_list.add(count,current_loc.getBlock().getType().toString());
                count++;
              }
              current_loc.getBlock().setType(Material.AIR);
              current_x++;
              current_loc.setX(current_x);
            }
            current_y++; current_loc.setY(current_y);
          }
          int length = item_list.size();
          final Location drop_loc =  new Location(world, x3, y_drop, z3);
      for (int x = 0; x < length; x++){
        String item = item_list.get(x);
        // All five leaf types give nothing here.
        if (item == Material.OAK_LEAVES.toString() || item == Material.BIRCH_LEAVES.toString() || item == Material.SPRUCE_LEAVES.toString()
            || item == Material.DARK_OAK_LEAVES.toString() || item == Material.JUNGLE_LEAVES.toString()) { //does not drop leaves
        } else if (item == Material.GRASS_BLOCK.toString()){
          final Material drop_type = Material.DIRT;
        
          ItemStack dirt_drop = new ItemStack(drop_type, 1);
          world.dropItem(drop_loc, dirt_drop);
        } else if (Material.getMaterial(item).isItem()) {
          final Material drop_type = Material.getMaterial(item);
          ItemStack log_drop = new ItemStack(drop_type, 1);
          world.dropItem(drop_loc, log_drop);
        }
      }
        ItemStack sapling_drop = new ItemStack(sapling_type, 1);
        world.dropItem(drop_loc, sapling_drop);
              return;
      } 
    }
  }
}
