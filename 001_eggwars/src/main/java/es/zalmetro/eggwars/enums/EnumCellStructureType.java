/*
 * Builds the cell structures that enclose a player's spawn point, one constant per shape, and
 * gives each shape a map item to show it. Each constant carries a numeric id and an image URL. The
 * constructor links the constant to a map through the data config. generateCell places blocks in a
 * 3 by 5 by 3 box centred horizontally on the cell location, starting at its Y. FULL_UPDOWN,
 * FULL_UPDOWN_FULL and NORMAL_UPDOWN first build FULL_NORMAL or NORMAL and then replace floor and
 * roof blocks with the wall material.
 */
package es.zalmetro.eggwars.enums;

import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.objects.EwCell;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.MapAPI;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public enum EnumCellStructureType {
    NORMAL(0, "http://i.imgur.com/RQffalE.png"),
    FULL_NORMAL(1, "http://i.imgur.com/a8nEqtI.png"),
    FULL_UPDOWN_FULL(2, "http://i.imgur.com/6iMz5qo.png"),
    FULL_UPDOWN(3, "http://i.imgur.com/Ito0FsG.png"),
    NORMAL_UPDOWN(4, "http://i.imgur.com/4UTLlG2.png"),
    H_OUTLINE(5, "http://i.imgur.com/Ddr3hJs.png"),
    H_EGG(6, "http://i.imgur.com/UpolyMQ.png"),
    EGG(7, "http://i.imgur.com/ViEfvNc.png");

    /**
     * Matches the declaration order, 0 to 7, and is the key used by getById.
     */
    private int id;
    private URL image;
    /**
     * Shared map stack for this shape, handed out only as clones through getMap.
     */
    private ItemStack map;

    /**
     * Runs once per constant when the enum class first initialises, so the FileManager lookup and
     * any config save happen the first time any constant is referenced.
     */
    EnumCellStructureType(int id, String image){
        this.id = id;
        try{
            this.image = new URL(image);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        ConfigAccessor data = ManagerUtils.getManager(FileManager.class).getData();
        // A stored "cell.<NAME>" entry holds the map's durability, so the same map is rebuilt from
        // that number instead of making a new one each time the plugin starts.
        if(data.getConfig().contains("cell." + this.name())){
            map = new ItemStack(Material.MAP, 1, (short)data.getConfig().getInt("cell." + this.name()));
        } else {
            // On the first run for a shape, the map is created from the image, and its durability
            // is saved under the constant's name so later runs take the branch above.
            map = MapAPI.getCustomMap(this.image);
            data.getConfig().set("cell." + this.name(), map.getDurability());
            data.saveConfig();
        }
    }

    public int getId() {
        return id;
    }

    public URL getImage() {
        return image;
    }

    /**
     * Returns a copy so callers can change amount or meta without altering the stack the constant
     * holds.
     */
    public ItemStack getMap() {
        return map.clone();
    }

    /**
     * A linear search over the eight constants, and any id outside 0 to 7 falls back to NORMAL.
     */
    public static EnumCellStructureType getById(int id){
        for(EnumCellStructureType t : values()){
            if(t.getId() == id){
                return t;
            }
        }
        return NORMAL;
    }

    /**
     * Places the structure for this shape around cell.getCellLoc() in that location's world.
     * cellMaterial is used for the shell, wallMaterial for the accents where the shape uses them,
     * and the data bytes are applied after the type only when they are non-zero.
     */
    @SuppressWarnings("deprecation")
	public void generateCell(final Material cellMaterial, final Material wallMaterial,
                             final byte cellData, final byte wallData, final EwCell cell){
        EwLocation loc = cell.getCellLoc();
        World world = loc.getBlockLocation().getWorld();
        final int x = loc.getBlockX();
        final int y = loc.getBlockY();
        final int z = loc.getBlockZ();
        Block block;
        switch(this){
            // Starts from 45 positions: x-1..x+1, y..y+4, z-1..z+1.
            case EGG:
                for(int i = x - 1; i < (x + 2); i++){
                    for(int j = y; j < (y + 5); j++){
                        for(int k = z - 1; k < (z + 2); k++){
                            // Skips a position only when it is a corner column, with both i and k
                            // off-centre, on the bottom or top layer. For x=10, z=10 that is i=9
                            // or 11 with k=9 or 11 at j=y or y+4, so 8 positions are skipped and
                            // 37 blocks are placed.
                            if(i != x && k != z &&
                                    (i == (x + 1) || i == (x - 1) || k == (z + 1) || k == (z - 1)) &&
                                    (j == (y + 4) || j == y)){
                                continue;
                            }
                            block = world.getBlockAt(i, j, k);
                            block.setType(cellMaterial);
                            // A zero data byte means setData is not called, and the block keeps
                            // whatever data setType left.
                            if(cellData != 0) {
                                block.setData(cellData);
                            }
                        }
                    }
                }
                // Clears the centre column for y+1..y+3, which leaves a hollow space three blocks
                // high inside the shell.
                world.getBlockAt(x, y + 1, z).setType(Material.AIR);
                world.getBlockAt(x, y + 2, z).setType(Material.AIR);
                world.getBlockAt(x, y + 3, z).setType(Material.AIR);
                break;
            // Uses the same box and corner skips as EGG, but splits the materials between cell and
            // wall.
            case H_EGG:
                for(int i = x - 1; i < (x + 2); i++){
                    for(int j = y; j < (y + 5); j++){
                        for(int k = z - 1; k < (z + 2); k++){
                            if(i != x && k != z &&
                                    (i == (x + 1) || i == (x - 1) || k == (z + 1) || k == (z - 1)) &&
                                    (j == (y + 4) || j == y)){
                                continue;
                            }
                            block = world.getBlockAt(i, j, k);
                            // The cross-shaped column positions in the middle layers get
                            // cellMaterial. Every other placed block gets wallMaterial: the
                            // middle-layer corners and the five-block crosses on the floor and
                            // roof. The centre of the cross is set here but is cleared to air
                            // below.
                            if((i == x || k == z) && (j != (y + 4) && j != y)) {
                                block.setType(cellMaterial);
                                if (cellData != 0) {
                                    block.setData(cellData);
                                }
                            } else {
                                block.setType(wallMaterial);
                                if (wallData != 0) {
                                    block.setData(wallData);
                                }
                            }
                        }
                    }
                }
                world.getBlockAt(x, y + 1, z).setType(Material.AIR);
                world.getBlockAt(x, y + 2, z).setType(Material.AIR);
                world.getBlockAt(x, y + 3, z).setType(Material.AIR);
                break;
            // Same material split as H_EGG, but with no corner skip. All 45 positions are placed,
            // so the floor and roof corners also become wall.
            case H_OUTLINE:
                for(int i = x - 1; i < (x + 2); i++){
                    for(int j = y; j < (y + 5); j++){
                        for(int k = z - 1; k < (z + 2); k++){
                            block = world.getBlockAt(i, j, k);
                            if((i == x || k == z) && (j != (y + 4) && j != y)) {
                                block.setType(cellMaterial);
                                if (cellData != 0) {
                                    block.setData(cellData);
                                }
                            } else {
                                block.setType(wallMaterial);
                                if (wallData != 0) {
                                    block.setData(wallData);
                                }
                            }
                        }
                    }
                }
                world.getBlockAt(x, y + 1, z).setType(Material.AIR);
                world.getBlockAt(x, y + 2, z).setType(Material.AIR);
                world.getBlockAt(x, y + 3, z).setType(Material.AIR);
                break;
            // Builds the full hollow box, then swaps only the centre block of the floor and of the
            // roof to wallMaterial.
            case FULL_UPDOWN:
                EnumCellStructureType.FULL_NORMAL.generateCell(cellMaterial, wallMaterial, cellData, wallData, cell);
                block = world.getBlockAt(x, y, z);
                block.setType(wallMaterial);
                if(wallData != 0) {
                    block.setData(wallData);
                }
                block = world.getBlockAt(x, y + 4, z);
                block.setType(wallMaterial);
                if(wallData != 0) {
                    block.setData(wallData);
                }
                break;
            // Builds the full hollow box, then replaces the whole 3 by 3 floor at y and roof at
            // y+4 with wallMaterial.
            case FULL_UPDOWN_FULL:
                EnumCellStructureType.FULL_NORMAL.generateCell(cellMaterial, wallMaterial, cellData, wallData, cell);
                for(int i = x - 1; i < x + 2; i++){
                    for(int k = z - 1; k < z + 2; k++){
                        block = world.getBlockAt(i, y, k);
                        block.setType(wallMaterial);
                        if(wallData != 0)
                            block.setData(wallData);
                        block = world.getBlockAt(i, y + 4, k);
                        block.setType(wallMaterial);
                        if(wallData != 0)
                            block.setData(wallData);
                    }
                }
                break;
            // Fills all 45 positions with cellMaterial, then hollows the centre column for
            // y+1..y+3.
            case FULL_NORMAL:
                for(int i = x - 1; i < x + 2; i++){
                    for(int j = y; j < (y + 5); j++){
                        for(int k = z - 1; k < z + 2; k++){
                            block = world.getBlockAt(i, j, k);
                            block.setType(cellMaterial);
                            if(cellData != 0)
                                block.setData(cellData);
                        }
                    }
                }
                world.getBlockAt(x, y + 1, z).setType(Material.AIR);
                world.getBlockAt(x, y + 2, z).setType(Material.AIR);
                world.getBlockAt(x, y + 3, z).setType(Material.AIR);
                break;
            // Places 14 blocks: the floor centre at y, the four side neighbours of the centre
            // column on each of y+1, y+2 and y+3, and the roof centre at y+4. The centre column
            // between floor and roof is never set.
            case NORMAL:
                world.getBlockAt(x, y, z).setType(cellMaterial);
                world.getBlockAt(x,y+1,z+1).setType(cellMaterial);
                world.getBlockAt(x,y+1,z-1).setType(cellMaterial);
                world.getBlockAt(x+1,y+1,z).setType(cellMaterial);
                world.getBlockAt(x-1,y+1,z).setType(cellMaterial);
                world.getBlockAt(x,y+2,z+1).setType(cellMaterial);
                world.getBlockAt(x,y+2,z-1).setType(cellMaterial);
                world.getBlockAt(x+1,y+2,z).setType(cellMaterial);
                world.getBlockAt(x-1,y+2,z).setType(cellMaterial);
                world.getBlockAt(x,y+3,z+1).setType(cellMaterial);
                world.getBlockAt(x,y+3,z-1).setType(cellMaterial);
                world.getBlockAt(x+1,y+3,z).setType(cellMaterial);
                world.getBlockAt(x-1,y+3,z).setType(cellMaterial);
                world.getBlockAt(x,y+4,z).setType(cellMaterial);

                // Data goes onto the same 14 positions in a second pass, only when cellData is
                // non-zero.
                if(cellData != 0) {
                    world.getBlockAt(x, y, z).setData(cellData);
                    world.getBlockAt(x, y + 1, z + 1).setData(cellData);
                    world.getBlockAt(x, y + 1, z - 1).setData(cellData);
                    world.getBlockAt(x + 1, y + 1, z).setData(cellData);
                    world.getBlockAt(x - 1, y + 1, z).setData(cellData);
                    world.getBlockAt(x, y + 2, z + 1).setData(cellData);
                    world.getBlockAt(x, y + 2, z - 1).setData(cellData);
                    world.getBlockAt(x + 1, y + 2, z).setData(cellData);
                    world.getBlockAt(x - 1, y + 2, z).setData(cellData);
                    world.getBlockAt(x, y + 3, z + 1).setData(cellData);
                    world.getBlockAt(x, y + 3, z - 1).setData(cellData);
                    world.getBlockAt(x + 1, y + 3, z).setData(cellData);
                    world.getBlockAt(x - 1, y + 3, z).setData(cellData);
                    world.getBlockAt(x, y + 4, z).setData(cellData);
                }

                break;
            // Builds NORMAL, then replaces its floor and roof centre blocks with wallMaterial.
            case NORMAL_UPDOWN:
                EnumCellStructureType.NORMAL.generateCell(cellMaterial, wallMaterial, cellData, wallData, cell);
                block = world.getBlockAt(x, y, z);
                block.setType(wallMaterial);
                if(wallData != 0) {
                    block.setData(wallData);
                }
                block = world.getBlockAt(x, y + 4, z);
                block.setType(wallMaterial);
                if(wallData != 0) {
                    block.setData(wallData);
                }
                break;
        }
    }
}
