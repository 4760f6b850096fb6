package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Umeng SDK's push agent. There is no push server here, so the device is never
 * registered (its registration id stays "") and no message arrives; the agent only keeps what
 * the app gives it (handlers, aliases, tags) in memory for the life of the process.
 */
public class PushAgent {

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();

    /** Alias type -> alias. */
    private final Map<String, String> aliases = new HashMap<>();

    private int muteDurationSeconds;

    private UmengNotificationClickHandler notificationClickHandler;

    private UmengMessageHandler messageHandler;

    private boolean enabled;

    private PushAgent() {
    }

    /** The one agent of the process. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Notifications arriving within this many seconds of the last one would come silently. */
    public void setMuteDurationSeconds(int seconds) {
        muteDurationSeconds = seconds;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** Turns push on. Registering would need the push server, so the registration id stays "". */
    public void enable() {
        enabled = true;
    }

    /** Called at every screen's start; the real agent reports app starts, which needs no work here. */
    public void onAppStart() {
    }

    /** The id the push server gave this device: "", since there is no push server to give one. */
    public String getRegistrationId() {
        return "";
    }

    /** Binds this device to the alias of the given type, replacing an earlier alias of that type. */
    public synchronized void setAlias(String alias, String type) {
        aliases.put(type, alias);
    }

    /** Unbinds the alias of the given type if it is the one bound. */
    public synchronized void removeAlias(String alias, String type) {
        if (alias != null && alias.equals(aliases.get(type))) {
            aliases.remove(type);
        }
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /**
     * The tags this device is subscribed under. The app calls it from background threads.
     */
    public static class TagManager {

        private final Set<String> tags = new LinkedHashSet<>();

        private TagManager() {
        }

        /** Drops every tag. */
        public synchronized void reset() {
            tags.clear();
        }

        public synchronized void add(String... newTags) {
            for (String tag : newTags) {
                tags.add(tag);
            }
        }

        public synchronized void delete(String... oldTags) {
            for (String tag : oldTags) {
                tags.remove(tag);
            }
        }
    }
}
