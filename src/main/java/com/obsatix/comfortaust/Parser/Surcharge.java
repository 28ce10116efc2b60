/*
 * Pairs a surcharge name with its amount, fixed at construction. eReceipt holds a list of these
 * entries.
 */
package com.obsatix.comfortaust.Parser;

public class Surcharge
{
    private String name;
    private double amount;

    public Surcharge(String name, double amount)
    {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }
}
