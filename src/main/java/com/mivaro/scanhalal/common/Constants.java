package com.mivaro.scanhalal.common;

/**
 * Keys, extras and service addresses shared by the app's screens.
 */
public class Constants {

    // Credential keys: the JSON keys of the session-keys answer and the default-preference keys
    public static final String kCredentialKeySearch = "search_key";
    public static final String kCredentialKeyHappeningNow = "happening_now_key";
    public static final String kCredentialKeyHistory = "history_key";
    public static final String kCredentialKeyAlternative = "alternative_key";

    public static final String kPrefsScanCount = "kPrefsScanCount";
    public static final String kPrefsRemainingCount = "kPrefsRemainingCount";

    public static final String kNOTIFICATIONSDATA = "kNOTIFICATIONSDATA";

    public static final String kExtraNameBarcode = "kExtraNameBarcode";
    public static final String kExtraNameProduct = "kExtraNameProduct";

    // Search types: the "search" parameter of a product lookup, by the place it came from
    public static final String kSearchTypeTyped = "typed";
    public static final String kSearchTypeClicked = "clicked";
    public static final String kSearchTypeTrending = "trending";
    public static final String kSearchTypeNotification = "notification";
    public static final String kSearchTypeHistory = "history";

    // Service addresses
    public static final String WSApiSearchMain = "https://app-service.example/search/main";
    public static final String WSApiTrending = "https://app-service.example/search/trending";
    public static final String WSApiHistory = "https://app-service.example/search/history";
    public static final String WSApiFaq = "https://app-service.example/faq";
}
