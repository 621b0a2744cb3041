package androidx.appcompat.widget;

/**
 * What the web client needs of its page's screen: a, the activity that starts other apps; b, the
 * tag its log lines carry.
 */
public final class c0_2 {
    public final Object a;
    public final Object b;

    public c0_2(Object activity) {
        this.a = activity;
        this.b = "AceWebClient";
    }
}
