/*
 * Computes hex fingerprints of the app's first signing certificate. Each public getter names a
 * digest algorithm, and digest reads the certificate through the package manager, hashes its bytes
 * and writes them as uppercase hex. Lookup and algorithm failures propagate to the caller.
 */
package com.customer.base;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Fingerprints of the certificate the app is signed with, in hex.
 */
public final class AppSigning {
    private AppSigning() {}

    public static String getSha1(Context context) throws Exception {
        return digest(context, "SHA-1");
    }

    public static String getMd5(Context context) throws Exception {
        return digest(context, "MD5");
    }

    public static String getSha256(Context context) throws Exception {
        return digest(context, "SHA-256");
    }

    private static String digest(Context context, String algorithm) throws Exception {
        byte[] cert = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                .signatures[0].toByteArray();
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(cert)) {
            // %02X keeps two digits per byte, so SHA-1 gives 40 characters, MD5 32 and SHA-256 64.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
