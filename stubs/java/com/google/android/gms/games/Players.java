// Stand-in for Play Services' Players API (Google Play Games services). No games server here: the player
// signed in to Play Games on this device is `current`, which a test sets; null means nobody is, and a
// games client's connect then asks the player to sign in.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    public volatile Player current;

    public Player getCurrentPlayer(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return current;
    }
}
