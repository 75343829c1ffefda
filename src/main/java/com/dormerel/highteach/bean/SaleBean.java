package com.dormerel.highteach.bean;

/**
 * One price tier: the price in yuan and its points rate.
 */
public class SaleBean {

    /**
     * Whole yuan only; sale is a double so fractional rates fit.
     */
    private int price;
    private double sale;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public double getSale() {
        return sale;
    }

    public void setSale(double sale) {
        this.sale = sale;
    }
}
