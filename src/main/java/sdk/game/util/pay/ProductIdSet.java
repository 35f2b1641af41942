/*
 * Holds a fixed set of product id strings that the constructor fills, shares one instance created
 * on first request, and answers exact-match membership checks against that set.
 */
package sdk.game.util.pay;

import java.util.HashSet;
import java.util.Set;

public class ProductIdSet {
    /**
     * Set on the first getInstance call; it is public and non-final, so callers can replace it.
     */
    public static ProductIdSet instance = null;
    public Set<String> ids;

    public ProductIdSet() {
        ids = new HashSet<>();
        // The set was just created, so this check always passes and populate runs once for every
        // new instance.
        if (ids.isEmpty()) {
            populate();
        }
    }

    public static ProductIdSet getInstance() {
        if (instance == null) {
            instance = new ProductIdSet();
        }
        return instance;
    }

    public boolean contains(String s) {
        // Compares each stored id with equals, so matching is exact and case-sensitive; a null
        // argument returns false because no stored id is null.
        for (String id : ids) {
            if (id.equals(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds 23 fixed ids; calling it again changes nothing because the set ignores duplicates.
     */
    public void populate() {
        ids.add("rebirth.origin.universe.1"); // 1
        ids.add("rebirth.origin.universe.3"); // 2
        ids.add("rebirth.origin.universe.6"); // 3
        ids.add("rebirth.origin.universe.9"); // 4
        ids.add("rebirth.origin.universe.10"); // 5
        ids.add("rebirth.origin.universe.12"); // 6
        ids.add("rebirth.origin.universe.18"); // 7
        ids.add("rebirth.origin.universe.30"); // 8
        ids.add("rebirth.origin.universe.36"); // 9
        ids.add("rebirth.origin.universe.38"); // 10
        ids.add("rebirth.origin.universe.68"); // 11
        ids.add("rebirth.origin.universe.88"); // 12
        ids.add("rebirth.origin.universe.98"); // 13
        ids.add("rebirth.origin.universe.120"); // 14
        ids.add("rebirth.origin.universe.128"); // 15
        ids.add("rebirth.origin.universe.168"); // 16
        ids.add("rebirth.origin.universe.198"); // 17
        ids.add("rebirth.origin.universe.228"); // 18
        ids.add("rebirth.origin.universe.248"); // 19
        ids.add("rebirth.origin.universe.328"); // 20
        ids.add("rebirth.origin.universe.388"); // 21
        ids.add("rebirth.origin.universe.488"); // 22
        ids.add("rebirth.origin.universe.648"); // 23
    }
}
