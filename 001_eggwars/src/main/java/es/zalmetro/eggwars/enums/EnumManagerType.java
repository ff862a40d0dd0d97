/*
 * Maps each manager kind to its Manager subclass. getManager passes that class to
 * ManagerUtils.getManager, so a constant can stand for a manager instance.
 */
package es.zalmetro.eggwars.enums;

import es.zalmetro.eggwars.managers.ArenaEventManager;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.ArrowParticleManager;
import es.zalmetro.eggwars.managers.CellTypeManager;
import es.zalmetro.eggwars.managers.EbeanManager;
import es.zalmetro.eggwars.managers.ExtrasManager;
import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.managers.InventoryManager;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.managers.Manager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SignManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.managers.SpecialItemManager;
import es.zalmetro.eggwars.managers.VoteManager;
import es.zalmetro.eggwars.utils.ManagerUtils;

public enum  EnumManagerType {
    PLAYER(PlayerManager.class),
    ARENA(ArenaManager.class),
    ARROW(ArrowParticleManager.class),
    CELL(CellTypeManager.class),
    EBEAN(EbeanManager.class),
    EXTRAS(ExtrasManager.class),
    FILE(FileManager.class),
    INVENTORY(InventoryManager.class),
    KIT(KitManager.class),
    SIGN(SignManager.class),
    SOUND(SoundManager.class),
    SPECIAL_ITEM(SpecialItemManager.class),
    VOTE(VoteManager.class),
    EVENTS(ArenaEventManager.class);

    /**
     * Each of the 14 constants names a different class, so a class-keyed lookup gives each
     * constant its own manager.
     */
    private Class<? extends Manager> clazz;

    EnumManagerType(Class<? extends Manager> clazz){
        this.clazz = clazz;
    }

    public Class<? extends Manager> getClazz() {
        return clazz;
    }

    public Manager getManager(){
        return ManagerUtils.getManager(clazz);
    }
}
