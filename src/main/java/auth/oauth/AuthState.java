/*
 * Holds the parameters of one authorization request together with a PKCE verifier and challenge
 * made fresh on each constructor call. The constructor first builds the PKCE pair, then applies
 * defaultsMask to swap chosen arguments for defaults, and stores the result; only authStateNonce
 * can change afterwards. equals, hashCode and toString cover every stored field.
 */
package auth.oauth;

import app.factories.ErrorFactory;

import collections.Lists;

import helpers.IntentFactory;

import authcore.AuthHost;
import authcore.PkceManager;

import com.google.android.gms.internal.measurement.H1_2;

import encoding.Base64Encoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import runtime.KotlinIntrinsics;

import util.Ints;

public final class AuthState {

    public final AuthHost host;
    public final PkceManager pkceManager;
    /**
     * Starts null and is the only non-final field; it takes part in equals and hashCode, so
     * changing it while the object sits in a hash-based collection breaks lookups.
     */
    public String authStateNonce;
    public final String appKey;
    public final String apiType;
    public final String desiredUid;
    public final List alreadyAuthedUids;
    public final String sessionId;
    public final int tokenAccessType;
    public final H1_2 requestConfig;
    public final String scope;
    public final int includeGrantedScopes;

    // Each set bit in defaultsMask replaces the matching argument with its default value.
    public AuthState(
            AuthHost host,
            String appKey,
            String apiType,
            String desiredUid,
            List alreadyAuthedUids,
            String sessionId,
            int tokenAccessType,
            H1_2 requestConfig,
            String scope,
            int includeGrantedScopes,
            int defaultsMask) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Runs before defaultsMask is applied, so even a fully defaulted state gets its own random
        // verifier.
        PkceManager pkceManager = new PkceManager();
        final StringBuilder stringBuilder = new StringBuilder();
        // Builds 128 characters, each picked by an index from 0 to 65 into the 66-character
        // unreserved set, drawn with the shared PkceManager.random.
        for (int i = 0; i < 128; i++) {
            int charToSelect = PkceManager.random.nextInt("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~".length());
            stringBuilder.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~".charAt(charToSelect));
        }
        String codeVerifier = pkceManager.codeVerifier = stringBuilder.toString();
        String codeChallenge;
        try {
            // The challenge is the SHA-256 digest of the verifier's ASCII bytes in URL-safe Base64
            // with trailing '=' removed; a 32-byte digest encodes to 43 characters plus one '=',
            // which the regex strips.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes("US-ASCII"));
            String base64 = Base64Encoder.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", digest);
            codeChallenge = base64.replaceAll("=+$", "");
        } catch (NoSuchAlgorithmException e) {
            throw ErrorFactory.wrap("Impossible", e);
        } catch (UnsupportedEncodingException e) {
            throw ErrorFactory.wrap("Impossible", e);
        }
        pkceManager.codeChallenge = codeChallenge;
        // Bit values: 0x1 host, 0x10 appKey, 0x20 apiType, 0x40 desiredUid, 0x80 uid list, 0x100
        // sessionId, 0x200 tokenAccessType, 0x400 requestConfig, 0x800 scope, 0x1000
        // includeGrantedScopes; bits 0x2 to 0x8 are not read. A set 0x80 gives Lists.EMPTY, the
        // two int fields fall to 0 and the rest fall to null; for example, mask 0x81 nulls host
        // and empties the list.
        List listOfUids = (defaultsMask & 0x80) != 0 ? Lists.EMPTY : alreadyAuthedUids;
        String appKey2 = (defaultsMask & 0x10) != 0 ? null : appKey;
        String apiType2 = (defaultsMask & 0x20) != 0 ? null : apiType;
        String desiredUid2 = (defaultsMask & 0x40) != 0 ? null : desiredUid;
        String sessionId2 = (defaultsMask & 0x100) != 0 ? null : sessionId;
        int tokenAccessType2 = (defaultsMask & 0x200) != 0 ? 0 : tokenAccessType;
        H1_2 requestConfig2 = (defaultsMask & 0x400) != 0 ? null : requestConfig;
        String scope2 = (defaultsMask & 0x800) != 0 ? null : scope;
        int includeGrantedScopes2 = (defaultsMask & 0x1000) == 0 ? includeGrantedScopes : 0;
        this.host = (defaultsMask & 1) != 0 ? null : host;
        this.pkceManager = pkceManager;
        this.authStateNonce = null;
        this.appKey = appKey2;
        this.apiType = apiType2;
        this.desiredUid = desiredUid2;
        this.alreadyAuthedUids = listOfUids;
        this.sessionId = sessionId2;
        this.tokenAccessType = tokenAccessType2;
        this.requestConfig = requestConfig2;
        this.scope = scope2;
        this.includeGrantedScopes = includeGrantedScopes2;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AuthState)) {
            return false;
        }
        // Compares every stored field, so two states built from identical arguments still differ
        // if their PkceManager objects are not equal.
        AuthState other = (AuthState) object;
        if (!KotlinIntrinsics.areEqual(this.host, other.host)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(null, null)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.pkceManager, other.pkceManager)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.authStateNonce, other.authStateNonce)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.appKey, other.appKey)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.apiType, other.apiType)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.desiredUid, other.desiredUid)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.alreadyAuthedUids, other.alreadyAuthedUids)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.sessionId, other.sessionId)) {
            return false;
        }
        if (this.tokenAccessType != other.tokenAccessType) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.requestConfig, other.requestConfig)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.scope, other.scope)) {
            return false;
        }
        return this.includeGrantedScopes == other.includeGrantedScopes;
    }

    @Override
    public int hashCode() {
        // Null references hash as 0, and each int code adds 0 when zero or Ints.decrement of the
        // code otherwise; pkceManager is always set, and alreadyAuthedUids must be non-null, which
        // bit 0x80 ensures by using Lists.EMPTY.
        int n = (this.host == null ? 0 : this.host.hashCode()) * 961;
        n = (this.pkceManager.hashCode() + n) * 31;
        n = (n + (this.authStateNonce == null ? 0 : this.authStateNonce.hashCode())) * 31;
        n = (n + (this.appKey == null ? 0 : this.appKey.hashCode())) * 31;
        n = (n + (this.apiType == null ? 0 : this.apiType.hashCode())) * 31;
        n = (n + (this.desiredUid == null ? 0 : this.desiredUid.hashCode())) * 31;
        n = (this.alreadyAuthedUids.hashCode() + n) * 31;
        n = (n + (this.sessionId == null ? 0 : this.sessionId.hashCode())) * 31;
        n = (n + (this.tokenAccessType == 0 ? 0 : Ints.decrement(this.tokenAccessType))) * 31;
        n = (n + (this.requestConfig == null ? 0 : this.requestConfig.hashCode())) * 31;
        n = (n + (this.scope == null ? 0 : this.scope.hashCode())) * 31;
        return n + (this.includeGrantedScopes != 0 ? Ints.decrement(this.includeGrantedScopes) : 0);
    }

    @Override
    public String toString() {
        // The int codes are printed through IntentFactory name lookups; result is printed as fixed
        // null text because it is not stored.
        return "State(mHost=" + this.host + ", result=null, mPKCEManager=" + this.pkceManager + ", mAuthStateNonce="
                + this.authStateNonce + ", mAppKey=" + this.appKey + ", mApiType=" + this.apiType + ", mDesiredUid="
                + this.desiredUid + ", mAlreadyAuthedUids=" + this.alreadyAuthedUids + ", mSessionId=" + this.sessionId
                + ", mTokenAccessType=" + IntentFactory.tokenAccessTypeName(this.tokenAccessType) + ", mRequestConfig="
                + this.requestConfig + ", mScope=" + this.scope + ", mIncludeGrantedScopes="
                + IntentFactory.includeGrantedScopesName(this.includeGrantedScopes) + ")";
    }

}
