package com.ralvevan.facerrel.model.lock;

/**
 * A lock read from a server SecretKey: its type, its JSON config and the art shown for it.
 * Kept as JSON in preferences, so its fields stay plain.
 */
public class LockKey {

    private final String id;
    private final String type;
    private final String config;
    private final String title;
    private final String description;
    private final String imageUrl;

    public LockKey(String id, String type, String config, String title, String description, String imageUrl) {
        this.id = id;
        this.type = type;
        this.config = config;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getConfig() {
        return config;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
