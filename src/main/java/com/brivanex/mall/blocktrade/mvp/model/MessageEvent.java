package com.brivanex.mall.blocktrade.mvp.model;

/**
 * EventBus event. The message names what happened (for example "REQUEST_CODE_HOME_ACTIVITY");
 * id carries an optional value with it, such as the receiveId of the address picked in the
 * address list, and is 0 when none is given.
 */
public class MessageEvent {
    private String message;
    private int id;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, int id) {
        this.message = message;
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public int getId() {
        return id;
    }
}
