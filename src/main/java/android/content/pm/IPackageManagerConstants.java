/*
 * Holds integer codes for package installs: one success result, one install flag, and negative
 * failure codes, with parse failures grouped from -100 downward.
 */
package android.content.pm;

/**
 * Package install flags and result codes.
 */
public interface IPackageManagerConstants {

    /**
     * The only positive result code; every failure below is negative.
     */
    int INSTALL_SUCCEEDED = 1;

    /**
     * An install flag rather than a result; its value 2 does not clash with the result codes.
     */
    int INSTALL_REPLACE_EXISTING = 2;

    int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;

    int INSTALL_FAILED_MISSING_SHARED_LIBRARY = -9;

    int INSTALL_FAILED_CONTAINER_ERROR = -18;

    int INSTALL_FAILED_INVALID_INSTALL_LOCATION = -19;

    int INSTALL_FAILED_MEDIA_UNAVAILABLE = -20;

    int INSTALL_FAILED_VERIFICATION_TIMEOUT = -21;

    int INSTALL_FAILED_VERIFICATION_FAILURE = -22;

    int INSTALL_PARSE_FAILED_NOT_APK = -100;

    int INSTALL_PARSE_FAILED_BAD_MANIFEST = -101;

    int INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION = -102;

    int INSTALL_PARSE_FAILED_NO_CERTIFICATES = -103;

    int INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES = -104;

    int INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING = -105;

    int INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME = -106;

    int INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID = -107;

    int INSTALL_PARSE_FAILED_MANIFEST_MALFORMED = -108;

    int INSTALL_PARSE_FAILED_MANIFEST_EMPTY = -109;
}
