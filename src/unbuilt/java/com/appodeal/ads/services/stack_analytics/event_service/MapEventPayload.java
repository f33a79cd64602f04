/*
 * Wraps a string-keyed map as an event payload; getPayload returns the stored map itself, and
 * toJson builds a new JSONObject from it on each call.
 */
package com.appodeal.ads.services.stack_analytics.event_service;

import java.util.Map;

import org.json.JSONObject;

public final class MapEventPayload implements EventPayload {
    public final Map<String, Object> payload;

    public MapEventPayload(Map<String, ? extends Object> payload) {
        ij.k_2.e(payload, "payload");
        this.payload = (Map<String, Object>) payload;
    }

    @Override
    public final Map<String, Object> getPayload() {
        return this.payload;
    }

    @Override
    public final JSONObject toJson() {
        return new JSONObject(this.payload);
    }
}
