package avalon.selfiecam.filters.ui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static lookup of the selectable filters. filterNames fixes the order in which they are listed,
 * and filterIds maps each name to an int id. Both are filled once, by the static initializer, when
 * the class is first used. List order differs from id order: AMARO is second in the list with id
 * 23, and WARM is third with id 12. Names are stored uppercase; FilterAdapter lowercases them for
 * display and for thumbnail file names.
 */
public class FilterTable {

    /**
     * Holds 40 entries with ids 0 to 39, each used once; looking up a name that is not here
     * returns null.
     */
    public static HashMap<String, Integer> filterIds = new HashMap<String, Integer>();
    /**
     * Public and mutable; FilterAdapter copies it in setFilters, so edits made after the adapter
     * is filled do not reach the screen.
     */
    public static ArrayList<String> filterNames = new ArrayList<String>();

    static {
        // Each name is added to the list and the map together, keeping both in step. A new filter
        // needs both lines, plus an asset named filter_thumb_ followed by the lowercase name and
        // .png for its thumbnail.
        filterNames.add("NONE");
        filterIds.put("NONE", 0);
        filterNames.add("AMARO");
        filterIds.put("AMARO", 23);
        filterNames.add("WARM");
        filterIds.put("WARM", 12);
        filterNames.add("FAIRYTALE");
        filterIds.put("FAIRYTALE", 1);
        filterNames.add("SUNRISE");
        filterIds.put("SUNRISE", 2);
        filterNames.add("SUNSET");
        filterIds.put("SUNSET", 3);
        filterNames.add("WHITECAT");
        filterIds.put("WHITECAT", 4);
        filterNames.add("BLACKCAT");
        filterIds.put("BLACKCAT", 5);
        filterNames.add("BEAUTY");
        filterIds.put("BEAUTY", 6);
        filterNames.add("SKINWHITEN");
        filterIds.put("SKINWHITEN", 7);
        filterNames.add("HEALTHY");
        filterIds.put("HEALTHY", 8);
        filterNames.add("SWEETS");
        filterIds.put("SWEETS", 9);
        filterNames.add("ROMANCE");
        filterIds.put("ROMANCE", 10);
        filterNames.add("SAKURA");
        filterIds.put("SAKURA", 11);
        filterNames.add("ANTIQUE");
        filterIds.put("ANTIQUE", 13);
        filterNames.add("NOSTALGIA");
        filterIds.put("NOSTALGIA", 14);
        filterNames.add("CALM");
        filterIds.put("CALM", 15);
        filterNames.add("LATTE");
        filterIds.put("LATTE", 16);
        filterNames.add("TENDER");
        filterIds.put("TENDER", 17);
        filterNames.add("COOL");
        filterIds.put("COOL", 18);
        filterNames.add("EMERALD");
        filterIds.put("EMERALD", 19);
        filterNames.add("EVERGREEN");
        filterIds.put("EVERGREEN", 20);
        filterNames.add("CRAYON");
        filterIds.put("CRAYON", 21);
        filterNames.add("SKETCH");
        filterIds.put("SKETCH", 22);
        filterNames.add("BRANNAN");
        filterIds.put("BRANNAN", 24);
        filterNames.add("BROOKLYN");
        filterIds.put("BROOKLYN", 25);
        filterNames.add("EARLYBIRD");
        filterIds.put("EARLYBIRD", 26);
        filterNames.add("FREUD");
        filterIds.put("FREUD", 27);
        filterNames.add("HEFE");
        filterIds.put("HEFE", 28);
        filterNames.add("HUDSON");
        filterIds.put("HUDSON", 29);
        filterNames.add("INKWELL");
        filterIds.put("INKWELL", 30);
        filterNames.add("KEVIN");
        filterIds.put("KEVIN", 31);
        filterNames.add("LOMO");
        filterIds.put("LOMO", 32);
        filterNames.add("N1977");
        filterIds.put("N1977", 33);
        filterNames.add("NASHVILLE");
        filterIds.put("NASHVILLE", 34);
        filterNames.add("PIXAR");
        filterIds.put("PIXAR", 35);
        filterNames.add("RISE");
        filterIds.put("RISE", 36);
        filterNames.add("SIERRA");
        filterIds.put("SIERRA", 37);
        filterNames.add("SUTRO");
        filterIds.put("SUTRO", 38);
        filterNames.add("TOASTER2");
        filterIds.put("TOASTER2", 39);
    }

}
