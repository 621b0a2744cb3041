package app.raltatra.app.lib.bean;

/**
 * One page of the host's navigation: its title, icon name, start URL and whether it loads through
 * the proxy (1).
 */
public class NavigationItem {
    private String name;
    private String icon;
    private String url;
    private int isProxy;

    public NavigationItem(String name, String icon, String url, int isProxy) {
        this.name = name;
        this.icon = icon;
        this.url = url;
        this.isProxy = isProxy;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only exactly 1 means proxied. 0, 2 or any other value loads directly.
     */
    public boolean getIsProxy() {
        return isProxy == 1;
    }
}
