// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (the Play services ads library is served
// by no registry the build uses): a banner request, built by AdRequest.Builder. It carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
