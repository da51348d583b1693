/*
 * Holds one VIP card. Every field except cardAgeLimit has a getter; cardAgeLimit can only be set.
 */
package com.ixlevia.vocabulary.model;

/**
 * 会员卡，来自接口 vipcardapi/list。
 */
public class VipModel {
    private String cardId, cardName, cardDes, price, cardAgeLimit;//卡ID, 卡名, 描述, 价格, 有效期限ID

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardDes() {
        return cardDes;
    }

    public void setCardDes(String cardDes) {
        this.cardDes = cardDes;
    }

    /**
     * price is kept as a String, so it is shown as received and must be parsed before any
     * arithmetic.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCardAgeLimit(String cardAgeLimit) {
        this.cardAgeLimit = cardAgeLimit;
    }
}
