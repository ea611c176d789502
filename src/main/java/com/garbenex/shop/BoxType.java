/*
 * Declares the three box materials, each with a string id.
 */
package com.garbenex.shop;

public enum BoxType {
    CARDBOARD("cardboard"),
    WOODEN("wooden"),
    BLACK("black");

    public final String id;

    BoxType(String id) {
        this.id = id;
    }
}
