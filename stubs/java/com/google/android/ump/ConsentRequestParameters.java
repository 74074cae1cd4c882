// Stand-in for the User Messaging Platform's ConsentRequestParameters (com.google.android.ump).
package com.google.android.ump;

public class ConsentRequestParameters {

    ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
