/*
 * Immutable value holding the already-authorized uids, a request config, a host and an optional
 * scope, with equality, hashing and a text form built from those four. equals and hashCode call
 * methods directly on the list, config and host, so those three must be non-null, while scope may
 * be null. toString prints fixed text for the other named parameters, which this class does not
 * store.
 */
package auth.oauth;

import runtime.KotlinIntrinsics;

import authcore.AuthHost;

import com.google.android.gms.internal.measurement.H1_2;

import java.util.List;

import util.Ints;

public final class AuthParameters {
    public final List alreadyAuthedUids;
    public final H1_2 requestConfig;
    public final AuthHost host;
    public final String scope;

    public AuthParameters(
            List alreadyAuthedUids,
            H1_2 requestConfig,
            AuthHost host,
            String scope) {
        this.alreadyAuthedUids = alreadyAuthedUids;
        this.requestConfig = requestConfig;
        this.host = host;
        this.scope = scope;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AuthParameters)) {
            return false;
        }
        AuthParameters authState = (AuthParameters)object;
        if (!KotlinIntrinsics.areEqual(null, null)) {
            return false;
        }
        if (!this.alreadyAuthedUids.equals(authState.alreadyAuthedUids)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(null, null)) {
            return false;
        }
        if (!this.requestConfig.equals(authState.requestConfig)) {
            return false;
        }
        if (!this.host.equals(authState.host)) {
            return false;
        }
        String string3 = this.scope;
        String string4 = authState.scope;
        return KotlinIntrinsics.areEqual(string3, string4);
    }

    @Override
    public int hashCode() {
        // Mixes fixed constants with the list hash using int arithmetic that wraps on overflow,
        // then folds in each later field by adding its hash and multiplying by 31; a null scope
        // adds 0.
        int n = (this.alreadyAuthedUids.hashCode() + (-1354885984 * 31 + 49) * 961) * 961;
        n = (Ints.decrement(2) + n) * 31;
        n = (this.requestConfig.hashCode() + n) * 31;
        n = (this.host.hashCode() + n) * 31;
        return (n + (this.scope == null ? 0 : this.scope.hashCode())) * 31;
    }

    @Override
    public String toString() {
        return "AuthParameters(sAppKey=YOUR_APP_KEY, sApiType=1, sDesiredUid=null, sAlreadyAuthedUids=" + this.alreadyAuthedUids
                + ", sSessionId=null, sTokenAccessType=OFFLINE, sRequestConfig=" + this.requestConfig + ", sHost=" + this.host
                + ", sScope=" + this.scope + ", sIncludeGrantedScopes=null)";
    }
}
