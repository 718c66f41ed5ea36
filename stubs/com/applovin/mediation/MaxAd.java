package com.applovin.mediation;

/** Stand-in for AppLovin MAX's ad: what a shown or loaded ad tells of itself. */
public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    String getAdUnitId();

    MaxAdFormat getFormat();

    String getPlacement();

    String getNetworkPlacement();
}
