/*
 * Numbers four options from 0 to 3 in declaration order, and getById maps an id back to its
 * option.
 */
package es.zalmetro.eggwars.enums;

public enum EnumItemNoPerm {
    SHOW(0),
    UNKNOWN(1),
    UNKNOWN_NAME(2),
    EMPTY(3);

    private int id;

    EnumItemNoPerm(int id){
        this.id = id;
    }

    /**
     * Any id that is not listed, such as -1 or 4, resolves to SHOW.
     */
    public static EnumItemNoPerm getById(int id){
        for(EnumItemNoPerm ainp : values()){
            if(ainp.getId() == id){
                return ainp;
            }
        }
        return SHOW;
    }

    public int getId() {
        return id;
    }
}
