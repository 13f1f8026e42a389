/*
 * Lists the stats, each with a lowercase id used in stored-data names, modifier names and
 * translation keys of the form adventurers_stats.stat.<id>.name, .description or
 * .description_short.
 */
package com.fenvitra.adventurersstats.stats;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public enum RpgStat {
    /**
     * Declaration order sets the ordinals that index allocation arrays and the per-stat fields of
     * the sync packet.
     */
    STR("str"),
    INT("int"),
    VIT("vit"),
    AGI("agi"),
    DEX("dex"),
    CRT("crt"),
    LUCK("luck");

    private final String id;

    RpgStat(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public class_5250 displayName() {
        return class_2561.method_43471("adventurers_stats.stat." + id + ".name");
    }

    public class_5250 description() {
        return class_2561.method_43471("adventurers_stats.stat." + id + ".description");
    }

    public class_5250 shortDescription() {
        return class_2561.method_43471("adventurers_stats.stat." + id + ".description_short");
    }
}
