/*
 * Serializable vehicle description whose full constructor takes seats first and id last. The
 * no-argument constructor leaves every field unset. Only name and model can be read back, and only
 * color can be changed.
 */
package com.obsatix.comfortaust.Parser;

import java.io.Serializable;

public class CarType implements Serializable {

    private String name;
    private String model;
    private String color;
    private String category;
    private int seats;
    private String id;
    private String imageUrl;

    public CarType() {

    }

    public CarType(int seats,String name, String model, String color, String category,String imageUrl ,String id) {
        this.name = name;
        this.model = model;
        this.color = color;
        this.category = category;
        this.seats = seats;
        this.id=id;
        this.imageUrl=imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getModel() {
        return model;
    }
}
