// Stand-in for Play Services' wearable Node: one device of the in-process data layer ("phone" or "watch").
package com.google.android.gms.wearable;

public class Node {

    private final String id;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
