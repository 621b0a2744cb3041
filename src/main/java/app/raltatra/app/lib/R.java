package app.raltatra.app.lib;

public final class R {

    private R() {
    }
}
