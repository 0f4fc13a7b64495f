/*
 * Fetches package zips over HTTP, checks each against its expected MD5 and passes it to
 * PackageInstallManager, reporting through PackageDownloadListener. downloadPackages starts one
 * asynchronous download per model, and each path through a download ends in a per-package callback
 * carrying null or an Error. A shared countdown fires the batch callback after the last of these
 * callbacks. Installed models and errors are gathered in guarded lists because downloads can
 * finish concurrently and in any order.
 */
package ctrip.android.pkg;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

/** Downloads package zips, checks them against their MD5 and hands them to the installer. */
public class PackageDownloader {

    /**
     * One shared instance. The class keeps no per-download fields, so concurrent batches do not
     * share state.
     */
    private static final PackageDownloader instance = new PackageDownloader();

    public static PackageDownloader getInstance() {
        return instance;
    }

    /**
     * With a null listener the results are only collected and never reported.
     */
    public void startDownloadHybridPackagesV2(List<PackageModel> models) {
        downloadPackages(models, null);
    }

    /** Each package is reported to the listener as it ends, then the whole batch. */
    public void downloadPackages(final List<PackageModel> models, final PackageDownloadListener listener) {
        // Guarded lists and an atomic counter, since per-package callbacks may arrive concurrently
        // and in completion order rather than list order.
        final List<PackageModel> installed = Collections.synchronizedList(new ArrayList<PackageModel>());
        final List<Error> errors = Collections.synchronizedList(new ArrayList<Error>());
        final AtomicInteger left = new AtomicInteger(models.size());
        // With no models the loop below never runs, so the countdown could never reach zero. Here
        // the batch callback fires at once with two empty lists.
        if (models.isEmpty() && listener != null) {
            listener.onPackagesDownloadCallback(installed, errors);
        }
        for (final PackageModel model : models) {
            download(model, new PackageDownloadListener() {
                @Override
                public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
                    if (error == null) {
                        installed.add(packageModel);
                    } else {
                        errors.add(error);
                    }
                    if (listener != null) {
                        listener.onPackageDownloadCallback(packageModel, error);
                    }
                    // Only the callback that brings the counter to zero reports the batch, after
                    // its own per-package report. For example, with three models the third
                    // completion sends both lists, whichever package it is.
                    if (left.decrementAndGet() == 0 && listener != null) {
                        listener.onPackagesDownloadCallback(installed, errors);
                    }
                }
            });
        }
    }

    private void download(final PackageModel model, final PackageDownloadListener done) {
        LogUtil.d("PackageDownloader", "download " + model + " from " + model.pkgURL);
        CtripHTTPClientV2.getInstance().asyncGetWithTimeout(model.pkgURL, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                done.onPackageDownloadCallback(model, new Error(Error.NETWORK, "download failed: " + failure.getException()));
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                Response http = response.getResponse();
                // A status other than 200, or a missing body, counts as a network failure, so only
                // a full 200 response reaches the checksum step.
                if (http.code() != 200 || http.body() == null) {
                    done.onPackageDownloadCallback(model, new Error(Error.NETWORK, "download failed: HTTP " + http.code()));
                    return;
                }
                // Reads the whole zip into memory; the same bytes are hashed and then unpacked.
                byte[] zip = http.body().bytes();
                // A null or empty expected MD5 skips the check. Otherwise the comparison ignores
                // case, because md5() yields lowercase hex.
                if (model.md5 != null && !model.md5.isEmpty() && !model.md5.equalsIgnoreCase(md5(zip))) {
                    done.onPackageDownloadCallback(model, new Error(Error.CHECK_FAILED, "md5 mismatch for " + model.productName));
                    return;
                }
                // The install result becomes the per-package result: null on success, otherwise
                // the installer's Error.
                done.onPackageDownloadCallback(model, PackageInstallManager.installPackage(model, zip));
            }
        }, 60000);
    }

    /**
     * Returns lowercase hex padded to 32 digits. The digest is read as a positive BigInteger,
     * which drops leading zero bytes, and %032x puts them back. Returns "" if hashing throws,
     * which then mismatches any non-empty expected value.
     */
    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            return "";
        }
    }
}
