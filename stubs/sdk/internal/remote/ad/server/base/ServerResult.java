/*
 * Stand-in for the ad SDK's ServerResult (sdk.internal, not part of this project): the parsed
 * answer of an ad request, or the error that kept it from coming.
 */
package sdk.internal.remote.ad.server.base;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;

public class ServerResult<T> {
    static final int NO_ANSWER = 3001;
    static final int BAD_ANSWER = 3002;

    public final T response;
    public final AdError error;

    ServerResult(T response, AdError error) {
        this.response = response;
        this.error = error;
    }
}
