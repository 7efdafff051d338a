/*
 * Stand-in for Google Analytics v2's Transaction and Transaction.Item (with their builders): plain
 * values that print as "id,totalMicros,affiliation,currency,[sku:name:priceMicros:quantity:category]".
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Transaction {

    private final String id;
    private final long totalCostInMicros;
    private final String affiliation;
    private final String currencyCode;
    private final List<Item> items = new ArrayList<Item>();

    private Transaction(Builder builder) {
        id = builder.id;
        totalCostInMicros = builder.totalCostInMicros;
        affiliation = builder.affiliation;
        currencyCode = builder.currencyCode;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    @Override
    public String toString() {
        return id + "," + totalCostInMicros + "," + affiliation + "," + currencyCode + "," + items;
    }

    public static class Builder {
        private final String id;
        private final long totalCostInMicros;
        private String affiliation;
        private String currencyCode;

        public Builder(String transactionId, long totalCostInMicros) {
            this.id = transactionId;
            this.totalCostInMicros = totalCostInMicros;
        }

        public Builder setAffiliation(String affiliation) {
            this.affiliation = affiliation;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }

    /**
     * An Item keeps only its joined text, so none of its fields can be read back, while the
     * library's Item has getters for them.
     */
    public static class Item {
        private final String text;

        private Item(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        public static class Builder {
            private final String sku;
            private final String name;
            private final long priceInMicros;
            private final long quantity;
            private String category;

            public Builder(String sku, String name, long priceInMicros, long quantity) {
                this.sku = sku;
                this.name = name;
                this.priceInMicros = priceInMicros;
                this.quantity = quantity;
            }

            public Builder setProductCategory(String category) {
                this.category = category;
                return this;
            }

            public Item build() {
                return new Item(sku + ":" + name + ":" + priceInMicros + ":" + quantity + ":" + category);
            }
        }
    }
}
