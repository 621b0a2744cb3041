package app.raltatra.app.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's navigation: type 0 one page, 1 a drawer, 2 bottom tabs; navigationCache 1 keeps the
 * pages' fragments.
 */
public class NavigationResult {
    private int type;
    private int navigationCache;
    /**
     * A JSON answer without items leaves this as an empty list, not null.
     */
    private List<NavigationItem> items = new ArrayList<>();

    public NavigationResult() {
    }

    /**
     * This constructor leaves navigationCache at 0, so fragments are not kept.
     */
    public NavigationResult(int type, List<NavigationItem> items) {
        this.type = type;
        this.items = items;
    }

    public int getType() {
        return type;
    }

    public int getNavigationCache() {
        return navigationCache;
    }

    public List<NavigationItem> getItems() {
        return items;
    }
}
