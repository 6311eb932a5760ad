/*
 * A bot entity whose name and URL are set by the code that lists bots, not read from the core.
 */
package com.belrazo.binder.model.entity;

/**
 * A bot of a binder, as BOARD_GET_BOTS lists it.
 */
public class Bot extends EntityBase {
    private String name;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
