/*
 * Holds one offer as read from JSON by Gson; the SerializedName annotations map the server's key
 * names onto the Java fields. Two fields have no annotation and get their values only through
 * their setters: a Drawable for the small icon and a parent offer id. Every field is a nullable
 * reference with a plain getter and setter, so a key missing from the JSON leaves its field null.
 */
package com.w3i.offerwall.business;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

public class CTAOffer {
    @SerializedName("Id")
    private Long offerId;
    @SerializedName("DisplayName")
    private String displayName;
    @SerializedName("SmallIconUrl")
    private String smallIconUrl;
    @SerializedName("LargeIconUrl")
    private String largeIconUrl;
    @SerializedName("ShortConversionActionMessage")
    private String shortMessage;
    /**
     * Kept as a Double, so a missing price stays null rather than 0.0.
     */
    @SerializedName("PurchasePrice")
    private Double purchasePrice;
    /**
     * Unlike the fields above it has no SerializedName, so its value comes from
     * setSmallIconDrawable rather than from the server's named keys.
     */
    private Drawable smallIconDrawable;
    /**
     * Also unannotated, so getParentOfferId returns null until setParentOfferId is called.
     */
    private Long parentOfferId;

    public Drawable getSmallIconDrawable() {
        return smallIconDrawable;
    }

    public void setSmallIconDrawable(Drawable smallIconDrawable) {
        this.smallIconDrawable = smallIconDrawable;
    }

    public Long getParentOfferId() {
        return parentOfferId;
    }

    public void setParentOfferId(Long parentOfferId) {
        this.parentOfferId = parentOfferId;
    }

    /**
     * @return The offerId
     */
    public Long getOfferId() {
        return offerId;
    }

    /**
     * @param offerId The offerId
     */
    public void setOfferId(Long offerId) {
        this.offerId = offerId;
    }

    /**
     * @return The displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName The displayName
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return The smallIconUrl
     */
    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    /**
     * @param smallIconUrl The smallIconUrl
     */
    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    /**
     * @return The largeIconUrl
     */
    public String getLargeIconUrl() {
        return largeIconUrl;
    }

    /**
     * @param largeIconUrl The largeIconUrl
     */
    public void setLargeIconUrl(String largeIconUrl) {
        this.largeIconUrl = largeIconUrl;
    }

    /**
     * @return The purchasePrice
     */
    public Double getPurchasePrice() {
        return purchasePrice;
    }

    /**
     * @param purchasePrice The purchasePrice
     */
    public void setPurchasePrice(Double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public void setShortMessage(String shortMessage) {
        this.shortMessage = shortMessage;
    }

}
