package billing;

/**
 * Marker type passed to package-private constructors.
 */
final class BillingStub {}
