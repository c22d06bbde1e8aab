// Stand-in for Play Services' Games (Google Play Games services): the games options, the API a client is
// built with (it has an account when a player is signed in, see Players), the achievements, players and
// leaderboards APIs, sign-out and the server auth code.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.UUID;

public final class Games {
    public static final Achievements Achievements = new Achievements();
    public static final Players Players = new Players();
    public static final Leaderboards Leaderboards = new Leaderboards();

    public static final Api<GamesOptions> API = new Api<GamesOptions>() {
        @Override
        public boolean hasAccount() {
            return Players.current != null;
        }
    };

    public interface GetServerAuthCodeResult extends Result {
        String getCode();
    }

    public static final class GamesOptions {
        private GamesOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }

    public static PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(0));
    }

    /** A new one-time code for the game's server while the client is connected; else SIGN_IN_REQUIRED (4). */
    public static PendingResult<GetServerAuthCodeResult> getGamesServerAuthCode(GoogleApiClient client, String serverClientId) {
        final boolean connected = client.isConnected();
        final String code = connected ? UUID.randomUUID().toString() : null;
        return new PendingResult<GetServerAuthCodeResult>(new GetServerAuthCodeResult() {
            @Override
            public Status getStatus() {
                return new Status(connected ? 0 : 4);
            }

            @Override
            public String getCode() {
                return code;
            }
        });
    }
}
