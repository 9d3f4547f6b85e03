/*
 * Mutable, Serializable record with an int id and four String fields, set and read through plain
 * accessors.
 */
package com.lorvidor.calendar.model;

import java.io.Serializable;

/**
 * All fields are int or String, so default Java serialization writes the whole object without
 * custom code.
 */
public class DailySignatureData implements Serializable {
    private String draw;
    private String explain; //签解
    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String poem; //典诗
    private String type;

    public String getDraw() {
        return draw;
    }

    public String getExplain() {
        return explain;
    }

    public int getId() {
        return id;
    }

    public String getPoem() {
        return poem;
    }

    public String getType() {
        return type;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPoem(String poem) {
        this.poem = poem;
    }

    public void setType(String type) {
        this.type = type;
    }
}
