package com.DorleVo.model;

/**
 * One video: url holds its YouTube video id. A model with all fields empty is a blank row, the
 * list's ad slot. There is no equals, so lists find a model by identity.
 */
public class ListModel {

    /**
     * None of the fields may be null, because adapters call url.isEmpty() and build image URLs
     * from url.
     */
    public String id, name, url, description;

    public ListModel(String id, String name, String url, String description) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.description = description;
    }
}
