package purchases;

/**
 * A purchase waiting in the install tracker's purchase queue until the tracker server took it.
 */
public final class PendingPurchase {

    public final String orderId;
    public final String productId;
    public final String purchaseToken;
    public final long purchaseTime;
    public final long priceMicros;
    public final String currency;

    public PendingPurchase(String orderId, String productId, String purchaseToken, long purchaseTime,
                           long priceMicros, String currency) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }
}
