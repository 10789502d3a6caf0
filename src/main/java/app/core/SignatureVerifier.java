package app.core;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks RSA signatures over string data, using Base64-encoded keys and signatures.
 */
public class SignatureVerifier {
    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IOException if the key specification is invalid
     */
    public static PublicKey decodePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input; that is not caught
            // here and reaches the caller unchanged.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // RSA is always available on Android, so a missing algorithm is treated as a fatal
            // error, not a bad input.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            throw new IOException(msg);
        }
    }

    /**
     * Verifies that the Base64-encoded signature matches the signed data.
     *
     * @param publicKey   the public key
     * @param signedData  the signed data
     * @param signature   the Base64-encoded signature for the data
     */
    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        Signature sig;
        byte[] signatureBytes;
        try {
            // A malformed signature counts as a verification failure instead of an exception.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);

        } catch (IllegalArgumentException e) {
            return false;
        }

        try {
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // getBytes() uses the platform default charset, so the signer must have encoded the
            // data the same way.
            sig.update(signedData.getBytes());

            if (!sig.verify(signatureBytes)) {
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // An invalid key or a broken signature falls through to the final return false.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
        } catch (SignatureException e) {
        }
        return false;
    }

    /**
     * Verifies that the data was signed with given signature
     * @param base64LicensePublicKey Base64-encoded license public key
     * @param statusPostDataString the signed data
     * @param signature the Base64-encoded signature
     */
    public static boolean verifySignedData(String base64LicensePublicKey, String statusPostDataString, String signature) throws IOException {
        // A null or empty argument returns false before any decoding. A non-empty but malformed
        // key can still throw IOException.
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(base64LicensePublicKey) || TextUtils.isEmpty(statusPostDataString)) {
            return false;
        }
        PublicKey key = decodePublicKey(base64LicensePublicKey);
        return verifySignature(key, statusPostDataString, signature);
    }
}
