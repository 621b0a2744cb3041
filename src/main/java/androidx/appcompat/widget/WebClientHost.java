package androidx.appcompat.widget;

/**
 * What the web client needs of its page's screen: activity, the activity that starts other apps;
 * tag, the tag its log lines carry.
 */
public final class WebClientHost {
    public final Object activity;
    public final Object tag;

    public WebClientHost(Object activity) {
        this.activity = activity;
        // Fixed, so every instance logs under AceWebClient whatever activity it holds.
        this.tag = "AceWebClient";
    }
}
