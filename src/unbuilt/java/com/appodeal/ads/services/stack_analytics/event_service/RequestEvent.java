/*
 * Pairs an events-table row id with its decoded payload, as produced by
 * SQLiteEventStore.getEvents, with value equality over both fields.
 */
package com.appodeal.ads.services.stack_analytics.event_service;

import app.ads.PathUtils;

public final class RequestEvent {
    public final long eventId;
    public final EventPayload payload;

    public RequestEvent(long eventId, EventPayload eventPayload) {
        ij.k_2.e(eventPayload, "payload");
        this.eventId = eventId;
        this.payload = eventPayload;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RequestEvent)) {
            return false;
        }
        RequestEvent requestEvent = (RequestEvent) obj;
        if (this.eventId != requestEvent.eventId) {
            return false;
        }
        if (!ij.k_2.a(this.payload, requestEvent.payload)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long id = this.eventId;
        // Example: eventId 5 gives (5 ^ 0) * 31 = 155, plus the payload's hash; for ids at or
        // above 2^32 the XOR folds the upper half into the lower.
        return this.payload.hashCode() + (((int) (id ^ (id >>> 32))) * 31);
    }

    @Override
    public final String toString() {
        // Appends eventId, payload and a closing parenthesis after the RequestEvent(eventId=
        // prefix, using the payload's own toString.
        StringBuilder builder = PathUtils.builderOf("RequestEvent(eventId=");
        builder.append(this.eventId);
        builder.append(", payload=");
        builder.append(this.payload);
        builder.append(')');
        return builder.toString();
    }
}
