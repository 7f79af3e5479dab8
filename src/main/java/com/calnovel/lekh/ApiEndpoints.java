package com.calnovel.lekh;

public class ApiEndpoints {
    // The system property lekh.api.base points the API at another server, such as one on this
    // machine.
    public static final String API_BASE_URL = System.getProperty("lekh.api.base", "https://api.sketchpad.example");
    public static final String DOCS_BASE_URL = "https://docs.sketchpad.example";
    // Use the full versioned API URL.
    public static final String API_V1_URL = API_BASE_URL + "/v1.1";

    /**
     * The API gets the versioned base URL, while the docs base is passed without a version.
     */
    public static void configureBackend() {
        // Configure the backend using the full API URL.
        AppState.getInstance().getCore().setBackend(API_V1_URL, DOCS_BASE_URL);
    }

    /**
     * Resolves to API_BASE_URL followed by "/v1.1/usage/events".
     */
    public static String usageEventsUrl() {
        // Return full URL for usage events endpoint.
        return API_V1_URL + "/usage/events";
    }
}
