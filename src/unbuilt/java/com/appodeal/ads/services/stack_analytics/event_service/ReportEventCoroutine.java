/*
 * Packages the report step of EventWorker as a task with no fields: invokeSuspend passes its input
 * to vi.k_2.b and returns q_2.a without touching any store.
 */
package com.appodeal.ads.services.stack_analytics.event_service;

import hj.l_2;

import vi.q_2;

@bj.e_2(c = "com.appodeal.ads.services.stack_analytics.event_service.EventWorker$report$1", f = "EventWorker.kt", l = {}, m = "invokeSuspend")
public final class ReportEventCoroutine extends bj.h_2 implements l_2 {
    public ReportEventCoroutine(zi.d<? super ReportEventCoroutine> completion) {
        super(1, (zi.d) completion);
    }

    @Override
    public final zi.d<q_2> create(zi.d<?> completion) {
        return (zi.d<q_2>) (zi.d) new ReportEventCoroutine((zi.d) completion);
    }

    @Override
    public final Object invoke(Object obj) {
        zi.d completion = (zi.d) obj;
        // Unlike AddEventCoroutine, invoke builds the new instance directly instead of going
        // through create; the resulting instance is the same.
        return new ReportEventCoroutine(completion).invokeSuspend(q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        vi.k_2.b(obj);
        return q_2.a;
    }
}
