package com.solnorel.procg.event;

/**
 * EventBus event with a type and an optional payload, handled by BaseFragment.onMessageEvent.
 */
public class EventMessage {
    public int type;
    public Object data;

    public EventMessage(int type) {
        this.type = type;
    }

    public EventMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
