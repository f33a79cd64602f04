/*
 * Packages one add operation for an EventWorker as a task that can be re-created. It holds the
 * worker and the payload. create makes a fresh copy bound to a new completion, and invoke runs
 * create and then invokeSuspend, which hands the payload to the worker's eventStore.
 */
package com.appodeal.ads.services.stack_analytics.event_service;

import hj.l_2;

import vi.q_2;

@bj.e_2(c = "com.appodeal.ads.services.stack_analytics.event_service.EventWorker$add$1", f = "EventWorker.kt", l = {}, m = "invokeSuspend")
public final class AddEventCoroutine extends bj.h_2 implements l_2 {
    public final EventWorker store;
    public final EventPayload payload;

    public AddEventCoroutine(EventWorker eventWorker, EventPayload eventPayload, zi.d<? super AddEventCoroutine> completion) {
        super(1, (zi.d) completion);
        this.store = eventWorker;
        this.payload = eventPayload;
    }

    @Override
    public final zi.d<q_2> create(zi.d<?> completion) {
        return (zi.d<q_2>) (zi.d) new AddEventCoroutine(this.store, this.payload, (zi.d) completion);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((AddEventCoroutine) (Object) create((zi.d) obj)).invokeSuspend(q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        vi.k_2.b(obj);
        // When the store is a SQLiteEventStore, the payload is queued until its database is open
        // and written directly after that.
        this.store.eventStore.add(this.payload);
        return q_2.a;
    }
}
