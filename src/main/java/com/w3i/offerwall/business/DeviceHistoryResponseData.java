/*
 * Models a device history reply parsed by Gson: offer history entries, the total offer count,
 * currency earnings, and the server's violations and messages. A key missing from the JSON leaves
 * its field null, so callers must check each list before iterating.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

public class DeviceHistoryResponseData {

    /**
     * Each entry is parsed as a GetOfferHistoryResponseData, using that class's key mapping.
     */
    @SerializedName("Offers")
    private List<GetOfferHistoryResponseData> offerHistories;

    /**
     * An Integer, so a missing count is null, and unboxing it to int throws.
     */
    @SerializedName("TotalOfferCount")
    private Integer totalOfferCount;

    @SerializedName("Earnings")
    private List<PublisherCurrency> earnings;

    /**
     * The explicit null matches the default. The field stays null when the reply has no Violations
     * key or sets it to null.
     */
    @SerializedName("Violations")
    private List<Violation> violations = null;

    @SerializedName("Messages")
    private List<Message> messages = null;

    /**
     * @return The violations
     */
    public List<Violation> getViolations() {
        return violations;
    }

    /**
     * @param violations The Violations
     */
    public void setViolations(List<Violation> violations) {
        this.violations = violations;
    }

    /**
     * @return The messages
     */
    public List<Message> getMessages() {
        return messages;
    }

    /**
     * @param messages The Messages
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * @return The totalOfferCount
     */
    public Integer getTotalOfferCount() {
        return totalOfferCount;
    }

    /**
     * @param totalOfferCount The totalOfferCount
     */
    public void setTotalOfferCount(Integer totalOfferCount) {
        this.totalOfferCount = totalOfferCount;
    }

    /**
     * @return The earnings
     */
    public List<PublisherCurrency> getEarnings() {
        return earnings;
    }

    /**
     * @param earnings The earnings
     */
    public void setEarnings(List<PublisherCurrency> earnings) {
        this.earnings = earnings;
    }

    /**
     * @return The offerHistories
     */
    public List<GetOfferHistoryResponseData> getOfferHistories() {
        return offerHistories;
    }

    /**
     * @param offerHistories The offerHistories
     */
    public void setOfferHistories(List<GetOfferHistoryResponseData> offerHistories) {
        this.offerHistories = offerHistories;
    }
}
