package com.uber.autodispose.android.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.OutsideScopeException;
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction;
import com.uber.autodispose.lifecycle.LifecycleEndedException;
import com.uber.autodispose.lifecycle.LifecycleScopeProvider;
import com.uber.autodispose.lifecycle.LifecycleScopes;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;

/**
 * Scope provider tied to an Android Lifecycle; the factories choose how the current event maps to
 * the event that ends the scope.
 */
public final class b_2 implements LifecycleScopeProvider<Lifecycle.Event> {

    /**
     * The scope ends at endEvent regardless of the lifecycle state at subscribe time.
     */
    public static b_2 a(
            LifecycleOwner lifecycleOwner, final Lifecycle.Event endEvent) {
        return a(lifecycleOwner.getLifecycle(), endEvent);
    }

    public static b_2 a(
            Lifecycle lifecycle, final Lifecycle.Event endEvent) {
        return a(lifecycle, new b_3(endEvent));
    }

    // Maps the last lifecycle event to the event that ends its scope
    static {
        // Once ON_STOP, ON_DESTROY or ON_ANY was the last event, the default branch throws, since
        // no later end event is defined here.
        CorrespondingEventsFunction<Lifecycle.Event> correspondingEvents =
                new CorrespondingEventsFunction<Lifecycle.Event>() {
                    @Override
                    public Lifecycle.Event apply(Lifecycle.Event lastEvent) throws LifecycleEndedException {
                        switch (lastEvent) {
                            case ON_CREATE:
                                return Lifecycle.Event.ON_DESTROY;

                            case ON_START:
                                return Lifecycle.Event.ON_STOP;

                            case ON_RESUME:
                                return Lifecycle.Event.ON_PAUSE;

                            // A paused scope ends at ON_STOP, not at the next ON_RESUME.
                            case ON_PAUSE:
                                return Lifecycle.Event.ON_STOP;

                            default:
                                throw new LifecycleEndedException("Lifecycle has ended! Last event was " + lastEvent);

                        }
                    }
                };
    }

    public static b_2 a(
            Lifecycle lifecycle, CorrespondingEventsFunction<Lifecycle.Event> correspondingEvents) {
        return new b_2(lifecycle, correspondingEvents);
    }

    private final CorrespondingEventsFunction<Lifecycle.Event> a_5;
    private final LifecycleEventsObservable b;

    private b_2(Lifecycle lifecycle, CorrespondingEventsFunction<Lifecycle.Event> correspondingEvents) {
        this.b = new LifecycleEventsObservable(lifecycle);
        this.a_5 = correspondingEvents;
    }

    /**
     * Calls b.backfillEvents() before reading b.getValue(); keep that order.
     */
    @Override
    public Lifecycle.Event peekLifecycle() {
        b.backfillEvents();
        return b.getValue();
    }

    @Override
    public CorrespondingEventsFunction<Lifecycle.Event> correspondingEvents() {
        return a_5;
    }

    @Override
    public Observable<Lifecycle.Event> lifecycle() {
        return b;
    }

    /**
     * The scope completes when lifecycle() emits the end event that correspondingEvents gives for
     * the current event.
     */
    @Override
    public CompletableSource requestScope() {
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

    // Always returns the given end event, whatever the last event was
    private static class b_3 implements CorrespondingEventsFunction<Lifecycle.Event> {

        private final Lifecycle.Event b;

        b_3(Lifecycle.Event event) {
            this.b = event;
        }

        @Override
        public Lifecycle.Event apply(Lifecycle.Event event) throws OutsideScopeException {
            return b;
        }
    }
}
