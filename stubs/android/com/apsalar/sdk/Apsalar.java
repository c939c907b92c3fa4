// Stand-in for the Apsalar attribution SDK: no ad service here, so each event is recorded in memory.
package com.apsalar.sdk;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Apsalar {

    public static final List<Object[]> events = new CopyOnWriteArrayList<>();

    public static void event(String name, JSONObject attributes) {
        events.add(new Object[]{name, attributes});
    }
}
