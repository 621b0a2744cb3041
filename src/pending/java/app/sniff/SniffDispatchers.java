package app.sniff;

import app.livedata.SniffSourceLiveData;

import app.mode.DefaultMode;

import java.util.ArrayList;

/**
 * Process-wide holders; sources is a plain list that any caller may modify or replace.
 */
public final class SniffDispatchers {
    public static final SniffSourceLiveData loader = new SniffSourceLiveData<>(DefaultMode.INSTANCE);
    public static ArrayList<SniffSource> sources = new ArrayList<>();
}
