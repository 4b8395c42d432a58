/*
 * Simple event object that carries one integer type code, set at construction and publicly mutable
 * afterwards.
 */
package com.sydenex.user.chat;

public class EventChat {

    public int type;

    public EventChat(int type) {
        this.type = type;
    }
}
